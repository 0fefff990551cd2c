package com.welderia.util;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Group;
import com.welderia.database.tables.Person;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.ui.jsf.beans.UserGroupSelectionBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.sql.Time;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static helpers shared by the beans, managers, entities and database operations.
 */
public class Utils {

	public static final String NEWLINE = Constants.LINE_SEPARATOR;

	/** Header name that marks a column holding apartment ids, shown as the groupz name. */
	private static final String GROUPZ_NAME_FROM_ID = "groupznamefromid";
	private static final String GROUPZ_NAME_LABEL = "Groupz Name";
	/** Month label used by the month filters (see ConstantsBean) for dates beyond six months. */
	private static final String BEYOND_180_DAYS = "> 180 days";

	private static final String MYSQL_DATE = "yyyy-MM-dd";
	private static final String MYSQL_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String DAY_MONTH_YEAR = "dd/MM/yyyy";
	private static final String HOUR_WITH_DATE = "dd/MM/yyyy HH:00";

	private static final Pattern DURATION = Pattern.compile("(\\d+)\\s*(min|minute|minutes|hr|hrs|hour|hours|day|days|week|weeks|month|months)");
	private static final Pattern TIME = Pattern.compile("\\s*(\\d{1,2})\\s*:\\s*(\\d{1,2})\\s*");

	/* ---------------- strings ---------------- */

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	public static boolean isNumber(String value) {
		return value != null && value.matches("\\d+");
	}

	public static String booleanToString(boolean value) {
		return value ? "Yes" : "No";
	}

	public static int parseIntObject(Object value) {
		if (value == null) {
			return 0;
		}
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			return Integer.parseInt(value.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Zero-pads the number to the given count of digits: (5, 2) gives "05". */
	public static String formatDigits(int value, int digits) {
		StringBuilder text = new StringBuilder(Integer.toString(Math.abs(value)));
		while (text.length() < digits) {
			text.insert(0, '0');
		}
		return value < 0 ? "-" + text : text.toString();
	}

	/** Literal (not regex) replacement of every occurrence; a null replacement counts as "". */
	public static String replaceAll(String text, String find, String replacement) {
		if (text == null || find == null || find.length() == 0) {
			return text;
		}
		return text.replace(find, replacement == null ? "" : replacement);
	}

	/** Replaces every occurrence of find in the buffer, in place. */
	public static void replaceStringAllOccurances(StringBuffer buffer, String find, String replacement) {
		if (buffer == null || find == null || find.length() == 0) {
			return;
		}
		String with = replacement == null ? "" : replacement;
		int index = buffer.indexOf(find);
		while (index >= 0) {
			buffer.replace(index, index + find.length(), with);
			index = buffer.indexOf(find, index + with.length());
		}
	}

	/** Commas become spaces, so the text can sit in one CSV cell. */
	public static String replaceComma(String text) {
		return text == null ? "" : text.replace(',', ' ');
	}

	/** Splits on the literal delimiter, not a regular expression. */
	public static String[] split(String text, String delimiter) {
		if (text == null) {
			return new String[0];
		}
		return text.split(Pattern.quote(delimiter));
	}

	/** Removes the double quotes around a CSV field and undoes doubled quotes inside it. */
	public static String stripQuotes(String text) {
		if (text == null) {
			return null;
		}
		String value = text.trim();
		if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
			value = value.substring(1, value.length() - 1).replace("\"\"", "\"").trim();
		}
		return value;
	}

	public static String truncateString(String text, int length) {
		if (text == null || text.length() <= length) {
			return text;
		}
		return text.substring(0, length) + "...";
	}

	/** True when value is one of the "|"-separated entries, e.g. ("b", "a|b|c"). */
	public static boolean isStringPresentInPipeSeperatedString(String value, String pipeSeparated) {
		if (value == null || pipeSeparated == null) {
			return false;
		}
		for (String entry : pipeSeparated.split("\\|")) {
			if (entry.trim().equals(value.trim())) {
				return true;
			}
		}
		return false;
	}

	/** Human readable size of a byte count, e.g. "512 bytes", "12.5 KB", "3.2 MB". */
	public static String formatSize(long bytes) {
		DecimalFormat format = new DecimalFormat("#.#");
		if (bytes < 1024) {
			return bytes + " bytes";
		}
		if (bytes < 1024L * 1024) {
			return format.format(bytes / 1024.0) + " KB";
		}
		if (bytes < 1024L * 1024 * 1024) {
			return format.format(bytes / (1024.0 * 1024)) + " MB";
		}
		return format.format(bytes / (1024.0 * 1024 * 1024)) + " GB";
	}

	/**
	 * The registrable domain of a host: "portal.example.com" gives "example.com" and
	 * "www.example.co.in" gives "example.co.in". IP addresses and single names are returned as is.
	 */
	public static String getDomainName(String host) {
		if (host == null) {
			return null;
		}
		if (host.indexOf(':') >= 0 || host.matches("[0-9.]+")) {
			return host;
		}
		String[] labels = host.split("\\.");
		if (labels.length <= 2) {
			return host;
		}
		int keep = 2;
		String last = labels[labels.length - 1];
		String secondLast = labels[labels.length - 2];
		if (last.length() == 2 && secondLast.length() <= 3) {
			keep = 3;
		}
		StringBuilder domain = new StringBuilder();
		for (int i = labels.length - keep; i < labels.length; i++) {
			if (domain.length() > 0) {
				domain.append('.');
			}
			domain.append(labels[i]);
		}
		return domain.toString();
	}

	/* ---------------- people ---------------- */

	/** "Female" for female relations (mother, daughter, wife, ...), otherwise "Male". */
	public static String getGender(String relationship) {
		if (relationship != null) {
			String relation = relationship.toLowerCase();
			String[] female = { "mother", "daughter", "sister", "wife", "aunt", "niece", "female", "grandma", "lady", "madam" };
			for (String word : female) {
				if (relation.contains(word)) {
					return "Female";
				}
			}
		}
		return "Male";
	}

	/** Title to put before a name, with its trailing space. */
	public static String getTitleByGender(String gender) {
		return (gender != null && gender.equalsIgnoreCase("female")) ? "Ms. " : "Mr. ";
	}

	public static String getTitleByRelationship(String relationship) {
		if (isNullOrEmpty(relationship)) {
			return "";
		}
		return getTitleByGender(getGender(relationship));
	}

	/** A new, unsaved Person with the source's details; id and flat are left for the caller. */
	public static Person clonePerson(Person source) {
		if (source == null) {
			return null;
		}
		Person person = new Person();
		person.setName(source.getName());
		person.setOccupation(source.getOccupation());
		person.setOccupationDetails(source.getOccupationDetails());
		person.setRelationship(source.getRelationship());
		person.setDateOfBirth(source.getDateOfBirth());
		person.setGender(source.getGender());
		person.setPhone(source.getPhone());
		person.setTitle(source.getTitle());
		person.setReceiveMessages(source.isReceiveMessages());
		person.setVisibility(source.getVisibility());
		person.setMobile(source.getMobile());
		person.setEmail(source.getEmail());
		person.setBloodgroup(source.getBloodgroup());
		person.setPhoto(source.getPhoto());
		person.setHobbies(source.getHobbies());
		person.setComments(source.getComments());
		person.setHealthIssues(source.getHealthIssues());
		person.setPoints(source.getPoints());
		person.setStartDate(source.getStartDate());
		person.setProfilePhotoId(source.getProfilePhotoId());
		person.setDisable(source.isDisable());
		person.setGcmId(source.getGcmId());
		person.setFcmId(source.getFcmId());
		person.setDeviceType(source.getDeviceType());
		return person;
	}

	/* ---------------- lists ---------------- */

	public static List<Object> getArrayAsList(Object[] values) {
		List<Object> list = new ArrayList<Object>();
		if (values != null) {
			list.addAll(Arrays.asList(values));
		}
		return list;
	}

	/** Adds to target the text of every source entry it does not hold yet. */
	public static void mergeList(List<String> target, List<?> source) {
		if (target == null || source == null) {
			return;
		}
		for (Object item : source) {
			if (item != null && !target.contains(item.toString())) {
				target.add(item.toString());
			}
		}
	}

	/** SQL list of quoted, escaped values: 'a','b'. An empty list gives ''. */
	public static String ListToCommaSeparator(List<String> values) {
		StringBuilder text = new StringBuilder();
		if (values != null) {
			for (String value : values) {
				if (text.length() > 0) {
					text.append(',');
				}
				text.append('\'').append(escapeForDbQuery(value == null ? "" : value)).append('\'');
			}
		}
		return text.length() == 0 ? "''" : text.toString();
	}

	/** The values joined with commas as they are, e.g. ids: 1,2,3. */
	public static String ListToCommaSeparatorwithoutQuotes(List<String> values) {
		StringBuilder text = new StringBuilder();
		if (values != null) {
			for (String value : values) {
				if (text.length() > 0) {
					text.append(',');
				}
				text.append(value);
			}
		}
		return text.toString();
	}

	/**
	 * Text naming who the current selection reaches: every member of every groupz, every member,
	 * or the users, groups, roles and blocks chosen in the user/group selection bean.
	 */
	public static String prepareToUserListFromUserSelection(boolean allGroupzMembersSelected, boolean allUsersSelected) {
		if (allGroupzMembersSelected) {
			return "All members of all groupz";
		}
		if (allUsersSelected) {
			return "All members";
		}
		UserGroupSelectionBean selection = UserGroupSelectionBean.getUserGroupSelectionBeanInstance();
		if (selection == null) {
			return "";
		}
		List<String> names = new ArrayList<String>();
		Collection<UserFlatMapping> users = selection.getSelectedUserObjects();
		if (users != null) {
			for (UserFlatMapping mapping : users) {
				if (mapping.getFlat() != null && mapping.getFlat().getRegisteredPerson() != null) {
					names.add(mapping.getFlat().getRegisteredPerson().getName());
				}
			}
		}
		if (selection.getSelectedGroups() != null) {
			for (Object id : selection.getSelectedGroups()) {
				Group group = DBOperations.getGroup(parseIntObject(id));
				if (group != null) {
					names.add(group.toString());
				}
			}
		}
		if (selection.getSelectedRoles() != null) {
			for (Object id : selection.getSelectedRoles()) {
				RoleDefinition role = DBOperations.getRoleForId(parseIntObject(id));
				if (role != null) {
					names.add(role.getRoleName());
				}
			}
		}
		if (selection.getSelectedBlocks() != null) {
			for (Object block : selection.getSelectedBlocks()) {
				names.add(decodeId(block.toString()));
			}
		}
		return ListToCommaSeparatorwithoutQuotes(names).replace(",", ", ");
	}

	/* ---------------- escaping and encoding ---------------- */

	/** Escapes text for use between XML tags or inside an attribute. Null gives "". */
	public static String encode(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder encoded = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': encoded.append("&amp;"); break;
			case '<': encoded.append("&lt;"); break;
			case '>': encoded.append("&gt;"); break;
			case '"': encoded.append("&quot;"); break;
			case '\'': encoded.append("&apos;"); break;
			default: encoded.append(c);
			}
		}
		return encoded.toString();
	}

	/** Reverses encode. */
	public static String decode(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&#39;", "'").replace("&amp;", "&");
	}

	/**
	 * Makes a value usable as a component value/id and inside stored XML and quoted SQL: letters
	 * and digits stay, every other character becomes "_" and four hex digits ("Block A" gives
	 * "Block_0020A"). decodeId reverses it.
	 */
	public static String encodeForQualifyingAsId(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder encoded = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				encoded.append(c);
			} else {
				encoded.append('_').append(String.format("%04X", (int) c));
			}
		}
		return encoded.toString();
	}

	public static String decodeId(String id) {
		if (id == null) {
			return null;
		}
		StringBuilder decoded = new StringBuilder();
		int i = 0;
		while (i < id.length()) {
			char c = id.charAt(i);
			if (c == '_' && i + 5 <= id.length()) {
				try {
					decoded.append((char) Integer.parseInt(id.substring(i + 1, i + 5), 16));
					i += 5;
					continue;
				} catch (NumberFormatException e) {
					// not an encoded character: keep the underscore
				}
			}
			decoded.append(c);
			i++;
		}
		return decoded.toString();
	}

	/** Escapes text for a single-quoted MariaDB string literal. */
	public static String escapeForDbQuery(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	public static String escapeStringForDbQuery(String value) {
		return escapeForDbQuery(value);
	}

	/** Escapes the LIKE wildcards, so a search string matches literally inside '%...%'. */
	public static String escape(String searchString) {
		if (searchString == null) {
			return null;
		}
		return searchString.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
	}

	/** Turns HTML entities back into characters. */
	public static String unescapeHtml(String text) {
		if (text == null || text.indexOf('&') < 0) {
			return text;
		}
		Matcher matcher = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z]+);").matcher(text);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			String entity = matcher.group(1);
			String replacement = null;
			if (entity.startsWith("#x") || entity.startsWith("#X")) {
				replacement = codePointText(entity.substring(2), 16);
			} else if (entity.startsWith("#")) {
				replacement = codePointText(entity.substring(1), 10);
			} else if (entity.equals("lt")) {
				replacement = "<";
			} else if (entity.equals("gt")) {
				replacement = ">";
			} else if (entity.equals("amp")) {
				replacement = "&";
			} else if (entity.equals("quot")) {
				replacement = "\"";
			} else if (entity.equals("apos")) {
				replacement = "'";
			} else if (entity.equals("nbsp")) {
				replacement = "\u00a0";
			}
			matcher.appendReplacement(result, Matcher.quoteReplacement(replacement != null ? replacement : matcher.group()));
		}
		matcher.appendTail(result);
		return result.toString();
	}

	/** The character for a numeric entity, or null when the number is not a valid code point. */
	private static String codePointText(String digits, int radix) {
		try {
			int codePoint = Integer.parseInt(digits, radix);
			return Character.isValidCodePoint(codePoint) ? new String(Character.toChars(codePoint)) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Escapes text for HTML; null gives an empty string. */
	public static String escapeHtml(Object value) {
		String text = value == null ? "" : value.toString();
		StringBuilder escaped = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<': escaped.append("&lt;"); break;
			case '>': escaped.append("&gt;"); break;
			case '&': escaped.append("&amp;"); break;
			case '"': escaped.append("&quot;"); break;
			case '\'': escaped.append("&#39;"); break;
			default: escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/** Closes each stream that is set; a failure is logged and the remaining streams are still closed. */
	public static void closeQuietly(java.io.Closeable... streams) {
		for (java.io.Closeable stream : streams) {
			if (stream != null) {
				try {
					stream.close();
				} catch (java.io.IOException e) {
					com.welderia.logging.Logger.getLogger().log("Unable to close stream - " + e.getMessage());
				}
			}
		}
	}

	/* ---------------- stored credentials ---------------- */

	/** AES with the application key; the text is Base64 of a random IV followed by the cipher text. */
	public static String encrypt(String plainText) {
		if (plainText == null) {
			return null;
		}
		try {
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, credentialsKey(), new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
			byte[] stored = new byte[iv.length + encrypted.length];
			System.arraycopy(iv, 0, stored, 0, iv.length);
			System.arraycopy(encrypted, 0, stored, iv.length, encrypted.length);
			return Base64.getEncoder().encodeToString(stored);
		} catch (Exception e) {
			throw new IllegalStateException("Could not encrypt the value", e);
		}
	}

	/** Reverses encrypt. A value that is not in the encrypted form (older clear text) is returned as is. */
	public static String decrypt(String storedText) {
		if (storedText == null) {
			return null;
		}
		try {
			byte[] stored = Base64.getDecoder().decode(storedText);
			if (stored.length < 32) {
				return storedText;
			}
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, credentialsKey(), new IvParameterSpec(stored, 0, 16));
			byte[] plain = cipher.doFinal(stored, 16, stored.length - 16);
			return new String(plain, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return storedText;
		}
	}

	private static SecretKeySpec credentialsKey() throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(PropertiesUtil.getProperty("credentials_secret").getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
	}

	/* ---------------- HTTP ---------------- */

	/** GETs the URL and returns the response body, or null when the call fails. */
	public static String ConnectandRecieve(String urlString) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(urlString).openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(30000);
			int status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in == null) {
				return "";
			}
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) != -1) {
					body.write(buffer, 0, read);
				}
				return new String(body.toByteArray(), StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/* ---------------- report tables ---------------- */

	/** One table row per result row; a "groupznamefromid" column shows the groupz name. */
	public static String DBResultsToHTMLTable(List<Object[]> rows, List<String> headers) {
		StringBuilder html = new StringBuilder("<table class=\"reportTable\" width=\"100%\">");
		html.append("<tr class=\"tableHeaderRow\">");
		for (String header : headers) {
			html.append("<th>").append(escapeHtml(headerLabel(header))).append("</th>");
		}
		html.append("</tr>");
		if (rows == null || rows.isEmpty()) {
			html.append("<tr><td class=\"reportTableFieldName\" colspan=\"").append(headers.size())
					.append("\">No records found</td></tr>");
		} else {
			for (Object[] row : rows) {
				html.append("<tr>");
				for (int i = 0; i < row.length; i++) {
					boolean groupzColumn = i < headers.size() && GROUPZ_NAME_FROM_ID.equalsIgnoreCase(headers.get(i));
					html.append("<td class=\"reportTableFieldName\">")
							.append(escapeHtml(groupzColumn ? groupzName(row[i]) : row[i])).append("</td>");
				}
				html.append("</tr>");
			}
		}
		html.append("</table>");
		return html.toString();
	}

	/**
	 * Renders "group by ... with rollup" rows: the leading columns are the groups, the last column
	 * the count. Each first-level group gets a heading row, its detail rows, and its total; the
	 * final rollup row is the grand total. headers name the first column and the count column.
	 */
	public static String DBAggregateResultsToHTMLTable(List<Object[]> rows, List<String> headers) {
		boolean firstIsGroupz = !headers.isEmpty() && GROUPZ_NAME_FROM_ID.equalsIgnoreCase(headers.get(0));
		StringBuilder html = new StringBuilder("<table class=\"reportTable\" width=\"100%\">");
		html.append("<tr class=\"tableHeaderRow\">");
		html.append("<th>").append(escapeHtml(headers.isEmpty() ? "" : headerLabel(headers.get(0)))).append("</th>");
		html.append("<th>").append(escapeHtml(headers.size() < 2 ? "Count" : headerLabel(headers.get(headers.size() - 1)))).append("</th>");
		html.append("</tr>");
		if (rows == null || rows.isEmpty()) {
			html.append("<tr><td class=\"reportTableFieldName\" colspan=\"2\">No records found</td></tr>");
			html.append("</table>");
			return html.toString();
		}
		Object currentGroup = null;
		boolean inGroup = false;
		for (int r = 0; r < rows.size(); r++) {
			Object[] row = rows.get(r);
			int groupColumns = row.length - 1;
			int level = rollupLevel(rows, r);
			String first = firstIsGroupz ? groupzName(row[0]) : String.valueOf(row[0]);
			String label;
			boolean bold = false;
			if (level == 0) {
				label = "Grand Total";
				bold = true;
			} else if (groupColumns == 1) {
				label = first;
			} else {
				if (!inGroup || !row[0].equals(currentGroup)) {
					currentGroup = row[0];
					inGroup = true;
					html.append("<tr><td class=\"tableHeaderRow\" colspan=\"2\"><b>").append(escapeHtml(first)).append("</b></td></tr>");
				}
				if (level < groupColumns) {
					label = level == 1 ? "Total" : "Total " + joinColumns(row, 1, level);
					bold = true;
				} else {
					label = joinColumns(row, 1, groupColumns);
				}
			}
			html.append("<tr><td class=\"reportTableFieldName\">").append(bold ? "<b>" : "").append(escapeHtml(label)).append(bold ? "</b>" : "")
					.append("</td><td class=\"reportTableFieldName\">").append(bold ? "<b>" : "").append(escapeHtml(row[groupColumns]))
					.append(bold ? "</b>" : "").append("</td></tr>");
		}
		html.append("</table>");
		return html.toString();
	}

	/**
	 * For rollup rows whose first column is an apartment id: one line per groupz with its total
	 * count, then the grand total.
	 */
	public static String formHashMapAggregated(List<Object[]> rows) {
		Map<Object, Long> totals = new LinkedHashMap<Object, Long>();
		long grandTotal = 0;
		if (rows != null) {
			for (int r = 0; r < rows.size(); r++) {
				Object[] row = rows.get(r);
				if (row[0] == null || rollupLevel(rows, r) < row.length - 1) {
					continue;
				}
				long count = toLong(row[row.length - 1]);
				Long total = totals.get(row[0]);
				totals.put(row[0], total == null ? count : total + count);
				grandTotal += count;
			}
		}
		StringBuilder html = new StringBuilder("<table class=\"reportTable\" width=\"100%\">");
		html.append("<tr class=\"tableHeaderRow\"><th>").append(GROUPZ_NAME_LABEL).append("</th><th>Count</th></tr>");
		for (Map.Entry<Object, Long> entry : totals.entrySet()) {
			html.append("<tr><td class=\"reportTableFieldName\">").append(escapeHtml(groupzName(entry.getKey())))
					.append("</td><td class=\"reportTableFieldName\">").append(entry.getValue()).append("</td></tr>");
		}
		html.append("<tr><td class=\"reportTableFieldName\"><b>Grand Total</b></td><td class=\"reportTableFieldName\"><b>")
				.append(grandTotal).append("</b></td></tr>");
		html.append("</table>");
		return html.toString();
	}

	/**
	 * How many leading group columns a rollup row is grouped by: all of them for a detail row,
	 * fewer for a subtotal (its trailing group columns are null and it is the last row of its
	 * group), 0 for the grand total. A null that is not followed by the end of its group is a
	 * real null value in a detail row.
	 */
	private static int rollupLevel(List<Object[]> rows, int index) {
		Object[] row = rows.get(index);
		int groupColumns = row.length - 1;
		int level = 0;
		while (level < groupColumns && row[level] != null) {
			level++;
		}
		if (level == groupColumns) {
			return level;
		}
		for (int i = level + 1; i < groupColumns; i++) {
			if (row[i] != null) {
				return groupColumns;
			}
		}
		if (index + 1 < rows.size()) {
			Object[] next = rows.get(index + 1);
			boolean samePrefix = true;
			for (int i = 0; i < level; i++) {
				if (next[i] == null || !next[i].equals(row[i])) {
					samePrefix = false;
					break;
				}
			}
			if (samePrefix) {
				return groupColumns;
			}
		}
		return level;
	}

	private static String joinColumns(Object[] row, int from, int to) {
		StringBuilder text = new StringBuilder();
		for (int i = from; i < to; i++) {
			if (text.length() > 0) {
				text.append(" / ");
			}
			text.append(row[i] == null ? "-" : row[i].toString());
		}
		return text.toString();
	}

	private static String headerLabel(String header) {
		return GROUPZ_NAME_FROM_ID.equalsIgnoreCase(header) ? GROUPZ_NAME_LABEL : header;
	}

	private static String groupzName(Object apartmentId) {
		if (apartmentId == null) {
			return "";
		}
		String name = DBOperations.getApartmentName(parseIntObject(apartmentId));
		return name == null ? apartmentId.toString() : name;
	}

	private static long toLong(Object value) {
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		try {
			return value == null ? 0 : Long.parseLong(value.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/* ---------------- formatting dates ---------------- */

	private static String format(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
	}

	private static Date parse(String text, String pattern) {
		if (text == null) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
		format.setLenient(false);
		try {
			return format.parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/** yyyy-MM-dd, the date form the SQL callers put between quotes. */
	public static String mySqlFormatterDate(Date date) {
		return format(date, MYSQL_DATE);
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String getFormattedDateStr(Date date) {
		return format(date, MYSQL_DATE_TIME);
	}

	/** yyyy-MM-dd: sorts in date order as text. */
	public static String getFormattedDateString(Date date) {
		return format(date, MYSQL_DATE);
	}

	/** A getFormattedDateString key shown as "15 Mar 2024"; other text is returned as is. */
	public static String parseReadableDateFormat(String dateKey) {
		Date date = parse(dateKey, MYSQL_DATE);
		return date == null ? dateKey : format(date, "dd MMM yyyy");
	}

	/** The current time as yyyy-MM-dd HH:mm:ss. */
	public static String getLatestSynchTime() {
		return format(new Date(), MYSQL_DATE_TIME);
	}

	/** The current time to stamp on changed rows, in whole seconds as the database keeps it. */
	public static Date getLastSynchTime() {
		long now = System.currentTimeMillis();
		return new Date(now - now % 1000);
	}

	/** dd-MMM-yyyy HH:mm */
	public static String formatDate(Date date) {
		return format(date, "dd-MMM-yyyy HH:mm");
	}

	/** dd-MMM-yyyy HH:mm:ss */
	public static String formatDateTime(Date date) {
		return format(date, "dd-MMM-yyyy HH:mm:ss");
	}

	/** dd-MMM-yyyy hh:mm AM/PM */
	public static String formatDate12HourFormat(Date date) {
		return format(date, "dd-MMM-yyyy hh:mm a");
	}

	/** dd-MMM-yyyy */
	public static String formatDateOnly(Date date) {
		return format(date, "dd-MMM-yyyy");
	}

	/** dd MMM yyyy, the month by name. */
	public static String formatDateMonthOnly(Date date) {
		return format(date, "dd MMM yyyy");
	}

	/** dd/MM/yyyy, read back by parseSimpleDate. */
	public static String formatDateMonthYear(Date date) {
		return format(date, DAY_MONTH_YEAR);
	}

	/** HH:mm */
	public static String formatTime(Date date) {
		return format(date, "HH:mm");
	}

	/** yyyy-MM-dd HH:mm */
	public static String formatYearMonthTime(Date date) {
		return format(date, "yyyy-MM-dd HH:mm");
	}

	/** dd MMM yyyy hh:mm AM/PM */
	public static String formatAsReadableTime(Date date) {
		return format(date, "dd MMM yyyy hh:mm a");
	}

	/** The hour a time falls in, with its date (dd/MM/yyyy HH:00); read back by parseSimpleHourOnlyDate. */
	public static String formatAsHourOnlyWithDate(Date date) {
		return format(date, HOUR_WITH_DATE);
	}

	/** yyyyMMdd_HHmmss */
	public static String formatDateForFileName(Date date) {
		return format(date, "yyyyMMdd_HHmmss");
	}

	/** "MMM yyyy", the month labels of the planner, attendance and month filters. */
	public static String formatDateWithMonthYearOnly(Date date) {
		return format(date, "MMM yyyy");
	}

	/** "MMM-yyyy", as the SR analysis query labels its months. */
	public static String formatDateWithMonthHiphenYearOnly(Date date) {
		return format(date, "MMM-yyyy");
	}

	public static String formatDateAsMonthOnly(Date date) {
		return format(date, "MMM yyyy");
	}

	/**
	 * The "MMM yyyy" month label matched by the month filters of ConstantsBean: with
	 * futureMonths the filter lists this month and the next five, otherwise this month and the
	 * previous five; a date beyond those six months in that direction gives "> 180 days".
	 */
	public static String formatDateAsMonthOnly(Date date, boolean futureMonths) {
		if (date == null) {
			return "";
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		int months = (then.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12 + then.get(Calendar.MONTH) - now.get(Calendar.MONTH);
		if ((futureMonths && months >= 6) || (!futureMonths && months <= -6)) {
			return BEYOND_180_DAYS;
		}
		return formatDateAsMonthOnly(date);
	}

	/** Time taken from filed to completed, e.g. "2 days 3 hours 5 minutes". */
	public static String issueCompletionTime(Date completedTime, Date filedTime) {
		if (completedTime == null || filedTime == null) {
			return "";
		}
		long minutes = Math.max(0, (completedTime.getTime() - filedTime.getTime()) / 60000);
		long days = minutes / (24 * 60);
		long hours = (minutes / 60) % 24;
		minutes = minutes % 60;
		StringBuilder text = new StringBuilder();
		if (days > 0) {
			text.append(days).append(days == 1 ? " day" : " days");
		}
		if (hours > 0) {
			text.append(text.length() > 0 ? " " : "").append(hours).append(hours == 1 ? " hour" : " hours");
		}
		if (minutes > 0 || text.length() == 0) {
			text.append(text.length() > 0 ? " " : "").append(minutes).append(minutes == 1 ? " minute" : " minutes");
		}
		return text.toString();
	}

	/* ---------------- parsing dates and times ---------------- */

	/** Parses dd/MM/yyyy (also d/M/yyyy); null when the text is not such a date. */
	public static Date parseSimpleDate(String text) {
		return parse(text, DAY_MONTH_YEAR);
	}

	public static Date parseSimpleHourOnlyDate(String text) {
		return parse(text, HOUR_WITH_DATE);
	}

	/** Parses yyyy-MM-dd HH:mm:ss, or a plain yyyy-MM-dd. */
	public static Date StringDateToDate(String text) {
		Date date = parse(text, MYSQL_DATE_TIME);
		return date != null ? date : parse(text, MYSQL_DATE);
	}

	/** A duration such as "8 hours", "2 days", "1 week" or "1 month" in milliseconds; 0 if unreadable. */
	public static long parseDateString(String duration) {
		if (duration == null) {
			return 0;
		}
		Matcher matcher = DURATION.matcher(duration.trim().toLowerCase());
		if (!matcher.matches()) {
			return 0;
		}
		long amount = Long.parseLong(matcher.group(1));
		String unit = matcher.group(2);
		long minute = 60L * 1000;
		if (unit.startsWith("min")) {
			return amount * minute;
		}
		if (unit.startsWith("h")) {
			return amount * 60 * minute;
		}
		if (unit.startsWith("d")) {
			return amount * 24 * 60 * minute;
		}
		if (unit.startsWith("w")) {
			return amount * 7 * 24 * 60 * minute;
		}
		return amount * 30 * 24 * 60 * minute;
	}

	/** A 24-hour "H:mm" time: hours 0-23, minutes 0-59. */
	public static boolean isValidTimeString(String time) {
		return com.welderia.util.exception.DefaultValidator.isValidTime(time);
	}

	/** "9:5" gives "09:05"; text that is not h:m is returned as is. */
	public static String padThisTo24HrFormat(String time) {
		if (time == null) {
			return null;
		}
		Matcher matcher = TIME.matcher(time);
		if (!matcher.matches()) {
			return time;
		}
		return formatDigits(Integer.parseInt(matcher.group(1)), 2) + ":" + formatDigits(Integer.parseInt(matcher.group(2)), 2);
	}

	/** "HH:mm" as a java.sql.Time; null when the text is not a time. */
	public static Time toSqlTime(String time) {
		if (time == null || !isValidTimeString(time.trim())) {
			return null;
		}
		return Time.valueOf(padThisTo24HrFormat(time.trim()) + ":00");
	}

	/**
	 * The day of date at the "HH:mm" time; when time is missing or not a valid time, at
	 * defaultHours:defaultMinutes.
	 */
	public static Date combineDate(Date date, String time, int defaultHours, int defaultMinutes) {
		if (date == null) {
			return null;
		}
		int hours = defaultHours;
		int minutes = defaultMinutes;
		if (time != null && isValidTimeString(time.trim())) {
			String[] parts = time.trim().split(":");
			hours = Integer.parseInt(parts[0].trim());
			minutes = Integer.parseInt(parts[1].trim());
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, hours);
		calendar.set(Calendar.MINUTE, minutes);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/* ---------------- date arithmetic ---------------- */

	/** 00:00:00 of the date's day. */
	public static Date getDayStart(Date date) {
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/** 23:59:59 of the date's day. */
	public static Date getDayEnd(Date date) {
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	/** The first day of the date's month, at 00:00. */
	public static Date getMonthStart(Date date) {
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(getDayStart(date));
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTime();
	}

	/** The last day of the date's month (time of day kept). */
	public static Date getMonthEnd(Date date) {
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		return calendar.getTime();
	}

	public static Date getNextDay(Date date) {
		return addDaysToDate(date, 1L);
	}

	public static Date getNextMonth(Date date) {
		return date == null ? null : new DateUtil().getNextMonth(date);
	}

	public static Date getPreviousMonth(Date date) {
		return date == null ? null : new DateUtil().getPreviousMonth(date);
	}

	public static Date addDaysToDate(Date date, long days) {
		if (date == null) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, (int) days);
		return calendar.getTime();
	}

	public static Date subtractDaysFromDate(Date date, long days) {
		return addDaysToDate(date, -days);
	}

	public static boolean isSameDay(Date first, Date second) {
		if (first == null || second == null) {
			return false;
		}
		return compareDate(first, second) == 0;
	}

	/**
	 * Compares the calendar days only (-1, 0 or 1). A null date counts as later than any date.
	 */
	public static int compareDate(Date first, Date second) {
		if (first == null || second == null) {
			return first == second ? 0 : (first == null ? 1 : -1);
		}
		Calendar a = Calendar.getInstance();
		a.setTime(first);
		Calendar b = Calendar.getInstance();
		b.setTime(second);
		int dayA = a.get(Calendar.YEAR) * 1000 + a.get(Calendar.DAY_OF_YEAR);
		int dayB = b.get(Calendar.YEAR) * 1000 + b.get(Calendar.DAY_OF_YEAR);
		return dayA < dayB ? -1 : (dayA == dayB ? 0 : 1);
	}
}
