package com.welderia.ui.jsf.beans;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.Flat;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.modules.dues.DuesManager;
import com.welderia.modules.dues.UserDueStats;
import com.welderia.util.DownloadManager;
import com.welderia.util.FacesUtil;
import com.welderia.util.NumbersToWords;
import com.welderia.util.exception.DefaultValidator;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.faces.event.ActionEvent;

public class DuesManagementBean extends DefaultValidator {
	private UserDueStats selectedUserDueStatistics;
	private String colon = " :";
	private float grandTotal = 0;
	private boolean networkTemplateSelected = false;
	private boolean allSocietyMembersSelected;
	private boolean validationSuccessful = false;
	private boolean templateApplicableForSocietyGroups = false;
	private boolean grandTotalNegative = false;

	public String getFooterDetails(Flat userFlat, boolean isRecepit, boolean isack) {
		String htmlHeader = new String();
		if (!UserBean.getUserBeanInstance().getApartmentSettings().isPrintHalfReceipt() && (isRecepit == true)) {
			for (int i = 0; i < 2; i++)
				htmlHeader += "<br/>";
		}
		htmlHeader += ("<table border=\"0%\"   width=\"95%\" style=\" margin:5px 1px 1px 1px; text-align:right; \">");
		htmlHeader += ("<tr>");
		htmlHeader += "<td>";
		boolean invoice = true;
		if (isRecepit) {
			htmlHeader += "  This is computer generated receipt,signature is not required";
			invoice = true;
		}

		else {
			htmlHeader += ("  This is computer generated invoice,signature is not required");
			invoice = false;
		}
		htmlHeader += "</td>";
		htmlHeader += "</tr>";
		if (!isRecepit) {
			htmlHeader += "<tr>";
			htmlHeader += "<td>";
			if (invoice == true) {
				htmlHeader += "Authorised Signatory.";
			}
			htmlHeader += "</td>";
			htmlHeader += "</tr>";

		}

		htmlHeader += ("</table>");
		return htmlHeader;
	}

	/**
	 * Emits a row and then "</table>" without opening a table, so it must follow markup that left
	 * a table open. If the words conversion fails, the trace is printed and the row is still built
	 * without the amount in words.
	 */
	public String getNumberToWordsDetails(float value, String forSTR, String towards) {
		String htmlHeader = new String();
		try {
			htmlHeader += ("<tr>");
			htmlHeader += "<td align=\"left\"; colspan=\"3\" >";
			htmlHeader += ("Received a sum of rupees ");
			htmlHeader += "<B>" + NumbersToWords.NumberToWordsTranasation(value) + " only </B>";
		} catch (Exception e) {
			e.printStackTrace();
		}
		htmlHeader += getTowardsDetails(towards);
		if (UserBean.getUserBeanInstance().getApartment().getProfileProperties().isSchool())
			htmlHeader += getForDetails(forSTR);
		htmlHeader += "</td>";
		htmlHeader += "</tr>";
		htmlHeader += ("</table>");

		return htmlHeader;
	}

	/**
	 * Needs selectedUserDueStatistics to be set first, because its role name and consolidation tag
	 * are read here. The table is left open; getNumberToWordsDetails later emits the row that
	 * closes it.
	 */
	public String getReceiptDetails(Apartment apartment, String receiptDate, String receiptNo, Flat userFlat,
			boolean ackFlag, String chequeNo, String bank, float total, String receiptRef, String checkDate,
			int isPaidByCheque, Date startDate, Date endDate, String forStr, String term, String receiptnoprefix) {
		String htmlHeader = new String();

		// "#.00" always prints two decimals and no leading zero, e.g. 5 gives "5.00" and 0.5 gives
		// ".50".
		DecimalFormat df = new DecimalFormat("#.00");
		htmlHeader += ("<table border=\"0%\" width=\"98%\" style=\" margin:2px 1px 1px 1px;\">");
		htmlHeader += ("<tr>");
		if (ackFlag == true) {
			htmlHeader += "<td>";
			htmlHeader += ("Groupz Code " + colon + escapeHtml(String.valueOf(apartment.getSocietyCode())));
			htmlHeader += "</td>";
		}

		String uniqueId = userFlat.getUniqueId();
		if (uniqueId != null && !uniqueId.trim().isEmpty()) {
			htmlHeader += "<td>";
			htmlHeader += ("UId" + colon + escapeHtml(userFlat.getUniqueId()));
			htmlHeader += "</td>";
		}

		htmlHeader += "<td>";
		htmlHeader += (" Date " + colon + escapeHtml(receiptDate));
		htmlHeader += "</td>";
		htmlHeader += ("</tr>");

		htmlHeader += ("<tr>");

		if (apartment.getSettings().isDisplaySystemReceipt()) {
			htmlHeader += "<td>";
			// A null or blank prefix becomes "", so the receipt number is printed on its own.
			if (receiptnoprefix == null || receiptnoprefix.trim().length() == 0) {
				receiptnoprefix = "";
			}
			if (receiptNo != null && !receiptNo.isEmpty()) {
				htmlHeader += ("Receipt No " + colon + escapeHtml(receiptnoprefix) + escapeHtml(receiptNo));
			} else {
				htmlHeader += ("");
			}

			htmlHeader += "</td>";
		}

		if (receiptRef != null && !receiptRef.isEmpty()) {
			htmlHeader += "<td>";
			htmlHeader += ("Receipt Ref" + colon + escapeHtml(receiptRef));
			htmlHeader += "</td>";
		}

		// Without an acknowledgement, the name starts a new row and is followed by the block cell.
		// With one, it shares the receipt-number row.
		if (!ackFlag) {
			htmlHeader += ("</tr>");
			htmlHeader += ("<tr>");
		}
		htmlHeader += "<td>";
		htmlHeader += (escapeHtml(selectedUserDueStatistics.getUserFlatMapping().getRole().getRoleName()) + " Name "
				+ colon + escapeHtml(userFlat.getRegisteredPerson().getName()));
		htmlHeader += "</td>";
		if (ackFlag) {
			htmlHeader += ("</tr>");
		}
		if (!ackFlag) {
			htmlHeader += "<td>";
			htmlHeader += (apartment.getProfileProperties().getGroupOrBlockTypeString() + colon
					+ escapeHtml(String.valueOf(userFlat.getBlockStreetDetails())));
			htmlHeader += "</td>";
			htmlHeader += ("</tr>");
		}

		htmlHeader += ("<tr>");
		htmlHeader += getPeriodDetails(startDate, endDate);
		if (ackFlag) {
			htmlHeader += "<td>";
			htmlHeader += ("Total" + " : Rs " + df.format(total));
			htmlHeader += "</td>";
		} else {

			htmlHeader += "<td>";
			htmlHeader += (apartment.getProfileProperties().getDuesAdditionalString() + colon
					+ escapeHtml(String.valueOf(selectedUserDueStatistics.getUserDueMaster().getConsolidationTag())));
			htmlHeader += "</td>";
		}
		htmlHeader += ("</tr>");

		if (ackFlag) {
			htmlHeader += createBankDetails(chequeNo, bank, checkDate, isPaidByCheque);
		}

		return htmlHeader;
	}

	/**
	 * Escapes the five HTML-special characters so user data cannot add markup, e.g. "A&B" becomes
	 * "A&amp;B". A null value yields the text "null" rather than an empty string.
	 */
	private static String escapeHtml(String value) {
		if (value == null)
			return String.valueOf(value);
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public void setGrandTotal(float grandTotal) {
		this.grandTotal = grandTotal;
	}

	public float getGrandTotal() {

		// Math.round on a float returns an int, e.g. 12.5 gives 13 and -12.5 gives -12.
		return Math.round(grandTotal);
	}

	/**
	 * Checks the unrounded total, so -0.3 reports negative even though getGrandTotal shows 0.
	 */
	public boolean getGrandTotalNegative() {
		if (grandTotal < 0)
			grandTotalNegative = true;
		else
			grandTotalNegative = false;
		return grandTotalNegative;
	}

	public void setGrandTotalNegative(boolean isGrandTotalNegative) {
		this.grandTotalNegative = isGrandTotalNegative;
	}

	public boolean isAllSocietyMembersSelected() {
		return allSocietyMembersSelected;
	}

	/**
	 * The flag stays true only while templateApplicableForSocietyGroups is true, so that flag has
	 * to be set first.
	 */
	public void setAllSocietyMembersSelected(boolean allSocietyMembersSelected) {
		this.allSocietyMembersSelected = allSocietyMembersSelected;
		if (!templateApplicableForSocietyGroups)
			this.allSocietyMembersSelected = false;
	}

	public boolean isTemplateApplicableForSocietyGroups() {
		return templateApplicableForSocietyGroups;
	}

	public void setTemplateApplicableForSocietyGroups(boolean templateApplicableForSocietyGroups) {
		this.templateApplicableForSocietyGroups = templateApplicableForSocietyGroups;
		if (!templateApplicableForSocietyGroups) { // Reset allSocietyMemberSelected and Clear selection of list of
													// societies.
			allSocietyMembersSelected = false;
			SocietySelectionBean.getSocietySelectionBeanInstance().clearSelection();
		}
	}

	public boolean isNetworkTemplateSelected() {
		return networkTemplateSelected;
	}

	public void setNetworkTemplateSelected(boolean networkTemplateSelected) {
		this.networkTemplateSelected = networkTemplateSelected;
	}

	private boolean templateEditDisabled = false;
	private boolean networkEditTemplate = false;
	private boolean editTemplateGroupzDisabled = false;

	public boolean isTemplateEditDisabled() {
		return false;
	}

	public void setTemplateEditDisabled(boolean templateEditDisabled) {
		this.templateEditDisabled = templateEditDisabled;

	}

	public void setNetworkEditTemplate(boolean netTemp) {
		this.networkEditTemplate = netTemp;
	}

	public boolean isNetworkEditTemplate() {
		// Overwritten from templateEditDisabled on every read, so a value given to
		// setNetworkEditTemplate is not returned.
		networkEditTemplate = templateEditDisabled;
		return networkEditTemplate;
	}

	public String getCombinedNextReceiptNumber() {
		return DuesManager.getCombinedNextReceiptNumber(UserBean.getUserBeanInstance().getApartment());
	}

	/**
	 * The lookup name must match the session bean's registered name.
	 */
	public static DuesManagementBean getDueManagementBeanInstance() {
		DuesManagementBean duesManagementBean = (DuesManagementBean) FacesUtil
				.getSessionBeanReference("duesManagementBean");
		return duesManagementBean;
	}

	/**
	 * Static, so one file reference is shared by every instance of this bean.
	 */
	private static File bulkDuesCsvFile = null;
	private File bulkRegRejectUsersWithErrorDetailsFile = null;
	private File bulkRegAcceptedUserListFile = null;
	private String bulkRegistrationRejectionListDownloadId = null;
	private String bulkRegistrationAcceptedListDownloadId = null;
	private FileWriter acceptedUserListFileWriter = null;
	private FileWriter rejectUsersWithErrorDetailsFileWriter = null;
	private String bulkRegistrationLastStatus = null;
	StringBuffer acceptedData = null;
	StringBuffer rejectedData = null;
	private boolean bulkDuesRegistrationSuccessful = false;
	private String bulkTitle;
	/**
	 * The first three offsets index the raw CSV columns. The rest index splitTokens, where column
	 * 3 of the row becomes position 0.
	 */
	static final int countryCode_offset = 0;
	static final int mobile_offset = 1;
	static final int rollId_offset = 2;
	static final int fromdate_offset = 0;
	static final int todate_offset = 1;
	static final int term_offset = 2;
	static final int check_offset = 3;
	static final int checkDate_offset = 4;
	static final int tranType_offset = 5;
	static final int bank_offset = 6;
	static final int receiptDate_offset = 7;
	static final int receiptNo_offset = 8;
	static final int comments_offset = 9;
	static final int item1_offset = 10;
	static final int receiptDesc_offset = 3;
	int duesIgnore = 0;

	public void bulkDuesRegister(ActionEvent event) {

		// Does nothing until validation has passed.
		if (validationSuccessful == false)
			return;

		getFileInitialize();
		try {
			if (bulkDuesCsvFile == null) {
				System.out.println("CSV file is null");
				return;
			} else if (!bulkDuesCsvFile.exists()) {
				System.out.println("Empty File");
				return;
			}
			BufferedReader reader = new BufferedReader(new FileReader(bulkDuesCsvFile));
			String line = null;
			int lineCount = 0;
			List<String> itemDesp = new ArrayList<String>();
			// The first line that is neither blank nor a "#" comment is the header. Its columns
			// from index 3 onward become the item descriptions passed to uploadReceipt.
			boolean headerFlag = true;
			while ((line = reader.readLine()) != null) {
				lineCount = lineCount + 1;
				if (line.trim().isEmpty()) {
					System.out.println(" Line is Empty");
					continue;
				}

				else if (line.trim().startsWith("#")) {

					System.out.println("Returned  in #");
					continue;
				}

				if (headerFlag == true) {
					String[] tokenHeader = line.split(",");
					for (int i = receiptDesc_offset; i < tokenHeader.length; i++) {
						itemDesp.add(tokenHeader[i]);
					}

					headerFlag = false;
					continue;
				}

				// String.split drops trailing empty strings, so empty columns at the end of a row
				// lower the count checked against 13.
				String[] tokens = line.split(",");
				int tokenCount = tokens.length;
				if (tokens.length < 13) {
					rejectedData.append(line + "Invalid Data \n");
					continue;
				}
				// Holds every column after the three identifying ones, e.g. a 13-column row gives
				// 10 entries.
				String[] splitTokens = new String[tokenCount - receiptDesc_offset];
				String countryCode = null;
				String mobile = null;
				String rollId = null;
				String formattedMobile = null;
				boolean ErrorValue = false;
				try {
					int index = 0;
					// The first three columns identify the member; the rest are passed on to the receipt upload.
					for (int tokenIndex = 0; tokenIndex < tokens.length; tokenIndex++) {

						if (tokenIndex >= tokens.length) {
							System.out.println("The columns are lesser than expected...not parsing...");
							rejectedData.append(line + "/n");
							return;
						}
						switch (tokenIndex) {
						case countryCode_offset:
							if (tokens[tokenIndex] != null) {
								try {
									countryCode = tokens[tokenIndex].trim();

									validateMobileNumberCountryCode(countryCode);

								} catch (Exception e) {
									e.printStackTrace();
									rejectedData.append("country code Invalid  ");
									ErrorValue = true;
								}
							} else {
								rejectedData.append("country code cannot be empty  ");
								ErrorValue = true;
							}
							break;

						case mobile_offset:
							if (tokens[tokenIndex] != null) {
								try {
									mobile = tokens[tokenIndex].trim();
									// Relies on the country-code column having been read earlier
									// in this same pass, producing the form "+<code>.<mobile>".
									formattedMobile = "+" + countryCode + "." + mobile;
									validateMobileNumber(formattedMobile);

								} catch (Exception e) {
									e.printStackTrace();
									rejectedData.append("Mobile Number Invalid  ");
									ErrorValue = true;
								}
							} else {
								rejectedData.append("Mobile Number cannot be empty  ");
								ErrorValue = true;
							}
							break;

						case rollId_offset:
							if (tokens[tokenIndex] != null) {
								try {
									rollId = tokens[tokenIndex].trim();
									if (rollId.isEmpty()) {
										ErrorValue = true;
										rejectedData.append("Identification cannot be empty  ");

									} else
										ErrorValue = false;
								}

								catch (Exception e) {
									e.printStackTrace();
									rejectedData.append("Identification  Invalid  ");
									ErrorValue = true;
								}
							} else {
								rejectedData.append("Identification cannot be empty  ");
								ErrorValue = true;
							}
							break;

						default:
							if (tokens[tokenIndex] != null) {
								splitTokens[index] = tokens[tokenIndex].trim();
								System.out.println("Splited tokens Index " + index + ": " + splitTokens[index]);
								index = index + 1;
							} else {
								tokens[tokenIndex] = new String();
							}
						}
					}
					// Only rows that passed all three identity checks are looked up and uploaded.
					if (ErrorValue == false) {
						int apartmentId = UserBean.getUserBeanInstance().getApartment().getId();
						UserFlatMapping selectFlatMapping = getMemberUserFlatMapping(apartmentId, formattedMobile,
								rollId);

						String returnString = uploadReceipt(splitTokens, itemDesp, selectFlatMapping, false);
						// An empty result from uploadReceipt means the row was accepted. Any other
						// text is the rejection reason and is appended to the line.
						if (returnString.isEmpty()) {
							acceptedData.append(line + "\n");
							System.out.println("ACCEPTED SuccessFully");

						} else {
							rejectedData.append(line + returnString + "\n ");
							System.out.println("Rejected");
						}

					} else
						rejectedData.append("\n");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			reader.close();

			// Runs only if the whole file was read without an exception escaping the loop.
			writeFileDownload();
		} catch (Exception e) {
			e.printStackTrace();
		}
		bulkDuesRegistrationSuccessful = true;
	}

	private void writeFileDownload() {
		try {
			acceptedUserListFileWriter.write(acceptedData.toString());
			rejectUsersWithErrorDetailsFileWriter.write(rejectedData.toString());

			// Closing flushes the written text, so the files are complete before they are
			// registered for download.
			acceptedUserListFileWriter.close();
			rejectUsersWithErrorDetailsFileWriter.close();

			bulkRegistrationAcceptedListDownloadId = DownloadManager.addDownloadData(bulkRegAcceptedUserListFile,
					"text/csv");
			bulkRegistrationRejectionListDownloadId = DownloadManager
					.addDownloadData(bulkRegRejectUsersWithErrorDetailsFile, "text/csv");
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
