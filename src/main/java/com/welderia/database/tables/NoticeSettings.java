/*
 * Holds per-apartment settings for printing notices: a logo and a header image stored as LOBs,
 * header and footer text of up to 5000 characters, a border-line flag, and page width, height and
 * margin in inches kept as strings. Each page-size getter falls back to a class default while its
 * column is null. Each page-size setter stores a value only if it parses as a double, and
 * otherwise silently keeps the previous value. The class also defines integer codes for the print
 * modes.
 */
package com.welderia.database.tables;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

@Entity
@Table(name = "notice_settings")
public class NoticeSettings extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = -8257232042704414206L;

	/**
	 * These are the fallbacks the page-size getters return for a null column. They are static and
	 * not final, so reassigning one changes the fallback for every instance.
	 */
	public static String DEFAULT_PAGE_WIDTH = "8.3";
	public static String DEFAULT_PAGE_HEIGHT = "11.7";
	public static String DEFAULT_PAGE_BORDER = "0.25";

	/**
	 * Even codes (0, 2, 4) are notice modes and odd codes (1, 3, 5) are the matching circular
	 * modes. Each pair covers the plain case, all selected users, and users who have not read the
	 * notice.
	 */
	public static final int PRINT_AS_NOTICE = 0;
	public static final int PRINT_AS_CIRCULAR = 1;
	public static final int PRINT_AS_NOTICE_ALL_SELECTED_USERS = 2;
	public static final int PRINT_AS_CIRCULAR_ALL_SELECTED_USERS = 3;
	public static final int PRINT_AS_NOTICE_FOR_USERS_NOT_READ = 4;
	public static final int PRINT_AS_CIRCULAR_FOR_USERS_NOT_READ = 5;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	/**
	 * This is a plain integer apartment id, not a mapped relation, so no Apartment is loaded with
	 * these settings.
	 */
	@Column(name = "ApartmentId")
	private int apartmentId;

	@Column(name = "LogoImage")
	@Lob
	private byte[] apartmentLogo;

	@Column(name = "NoticeHeaderImage")
	@Lob
	private byte[] noticeHeaderImage;

	@Column(name = "NoticeHeader", length = 5000)
	private String noticeHeader;

	@Column(name = "NoticeFooter", length = 5000)
	private String noticeFooter;

	/**
	 * Width, height and margin are stored as text, so no range or unit is enforced by the column.
	 * The setters only check that the text is numeric.
	 */
	@Column(name = "PageWidth")
	private String pageWidth; // in inches
	@Column(name = "PageHeight")
	private String pageHeight; // in inches
	@Column(name = "PageMargin")
	private String pageBorderWidth; // in inches

	public byte[] getApartmentLogo() {
		return apartmentLogo;
	}

	public void setApartmentLogo(byte[] apartmentLogo) {
		this.apartmentLogo = apartmentLogo;
	}

	public byte[] getNoticeHeaderImage() {
		return noticeHeaderImage;
	}

	public void setNoticeHeaderImage(byte[] noticeHeaderImage) {
		this.noticeHeaderImage = noticeHeaderImage;
	}

	/**
	 * The border line is off unless explicitly enabled.
	 */
	@Column(name = "IncludeBorderLine", columnDefinition = "Boolean")
	private boolean includePageBorderLine = false;

	public boolean isIncludePageBorderLine() {
		return includePageBorderLine;
	}

	public void setIncludePageBorderLine(boolean includePageBorderLine) {
		this.includePageBorderLine = includePageBorderLine;
	}

	/**
	 * A width that was never set, or was loaded as null, reads as "8.3". A stored value such as
	 * "9" is returned unchanged.
	 */
	public String getPageWidth() {
		return (pageWidth != null ? pageWidth : DEFAULT_PAGE_WIDTH);
	}

	/**
	 * Double.parseDouble serves only as a check. "9.5" is stored, while "wide"
	 * (NumberFormatException) or null (NullPointerException) is caught, so the field keeps its
	 * previous value and the getter keeps returning that value or the default.
	 */
	public void setPageWidth(String pageWidth) {
		try {
			Double.parseDouble(pageWidth); // Just for validation, throws
											// NumberFormatException
			this.pageWidth = pageWidth;
		} catch (Exception nfe) {
		}
	}

	public String getPageHeight() {
		return (pageHeight != null ? pageHeight : DEFAULT_PAGE_HEIGHT);
	}

	/**
	 * Uses the same parse-or-ignore rule as setPageWidth. A rejected value leaves the getter
	 * returning the old height, or "11.7".
	 */
	public void setPageHeight(String pageHeight) {
		try {
			Double.parseDouble(pageHeight); // Just for validation, throws
											// NumberFormatException
			this.pageHeight = pageHeight;
		} catch (Exception nfe) {
		}
	}

	public String getPageBorderWidth() {
		return (pageBorderWidth != null ? pageBorderWidth : DEFAULT_PAGE_BORDER);
	}

	/**
	 * Uses the same parse-or-ignore rule. A rejected value leaves the getter returning the old
	 * margin, or "0.25".
	 */
	public void setPageBorderWidth(String pageBorderWidth) {
		try {
			Double.parseDouble(pageBorderWidth); // Just for validation, throws
													// NumberFormatException
			this.pageBorderWidth = pageBorderWidth;
		} catch (Exception nfe) {
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getApartmentId() {
		return apartmentId;
	}

	public void setApartmentId(int apartmentId) {
		this.apartmentId = apartmentId;
	}

	public String getNoticeHeader() {
		return noticeHeader;
	}

	public void setNoticeHeader(String noticeHeader) {
		this.noticeHeader = noticeHeader;
	}

	public String getNoticeFooter() {
		return noticeFooter;
	}

	public void setNoticeFooter(String noticeFooter) {
		this.noticeFooter = noticeFooter;
	}

}
