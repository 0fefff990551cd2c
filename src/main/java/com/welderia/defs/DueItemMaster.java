/*
 * Describes one dues line item and computes its charge, the amount payable after discount, a
 * royalty, and the balance against what was paid. Item type, recurrence and rounding are each kept
 * as an integer code and as display text. The string setters match text case-insensitively and
 * store the matching code, while the string getters rebuild the text from the code. setCalcAmount
 * scales itemCost by a period factor from DuePeriodCalculationHelper and by flat size.
 * setRoyaltyCalculated, isBalanceFlag and getBalance all read calcAmount, discount and paidAmount,
 * so they reflect whichever of setCalcAmount or the plain setters ran last.
 */
package com.welderia.defs;

import com.welderia.ui.jsf.beans.UserBean;
import com.welderia.util.DuePeriodCalculationHelper;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;
import net.objecthunter.exp4j.ValidationResult;

public class DueItemMaster implements Serializable {
	private static final long serialVersionUID = -3550198786082093479L;
	public static final int PER_MEMBER = 0;
	public static final int PER_SQ_FT = 1;
	/**
	 * Recurrence codes equal each label's position in getRecurrenceTypeList, which
	 * setRecurrenceTypeStr relies on; for example "Half yearly" sits at index 5, matching
	 * PER_SIXMONTHS.
	 */
	public static final int NO_RECURRENCE = 0;
	public static final int PER_MONTH = 1;
	public static final int PER_QUARTER = 2;
	public static final int PER_SIXMONTHS = 5;
	public static final int PER_TERM = 3;
	public static final int PER_FIVEMONTHS = 4;
	public static final int PER_TENMONTHS = 6;
	public static final int PER_ANNUM = 7;

	/**
	 * Rounding codes likewise equal positions in getRoundingTypeList, so setRoundingType can look
	 * up the label by code.
	 */
	public static final int ROUNDING_NA = 0;
	public static final int ROUNDING_LOW = 1;
	public static final int ROUNDING_HIGH = 2;
	public static final int ROUNDING_BOTH = 3;
	public static final int ROUNDING_MIDDLE = 4;
	private static final String PER_SQ_FT_STR = "Per sq. ft.";
	private static final String PER_MEMBER_STR = "Per User";
	private static final String NO_RECURRENCE_STR = "Not applicable";
	private static final String PER_MONTH_STR = "Monthly";
	private static final String PER_QUARTER_STR = "Quarterly";
	private static final String PER_SIXMONTHS_STR = "Half yearly";
	private static final String PER_ANNUM_STR = "Annual";
	private static final String PER_TERM_STR = "4 months";
	private static final String PER_FIVEMONTHS_STR = "5 months";
	private static final String PER_TENMONTHS_STR = "10 months";
	private static final String ROUNDING_NA_STR = "NA";
	private static final String ROUNDING_LOW_STR = "Low";
	private static final String ROUNDING_HIGH_STR = "High";
	private static final String ROUNDING_BOTH_STR = "Both";
	private static final String ROUNDING_HIGHMID_STR = "Middle";
	private int itemNo;
	private String itemDesc;
	private int itemType;
	private int recurrenceType;
	private float itemCost;
	private int discount;
	private String royaltyFormula;
	private float royaltyCalculated;
	private int roundingType;
	private boolean selectedForRemove;
	private int quantity;
	private String itemName;
	private String itemCategory;
	private String rcm;
	private String itemCode;
	private String itemunit;
	/**
	 * When true, setCalcAmount leaves paidAmount as it is instead of resetting it to calcAmount
	 * minus discount.
	 */
	private boolean paidCalcFlag = false;

	public boolean isPaid() {
		return paid;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public int getItemNo() {
		return itemNo;
	}

	public void setItemNo(int itemNo) {
		this.itemNo = itemNo;
	}

	public String getItemDesc() {
		return itemDesc;
	}

	public void setItemDesc(String itemDesc) {
		this.itemDesc = itemDesc;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	private String itemTypeStr;

	private List<String> itemTypeList;

	private String recurrenceTypeStr;

	private List<String> recurrenceTypeList;
	private float calcAmount;
	private float updatedAmount;
	private float paidAmount;
	private float installment;
	private boolean paid;
	private boolean mandatory;
	private float balance;
	private boolean balanceFlag;

	private Date dueDate;

	private String roundingTypeStr;

	private List<String> roundingTypeList;

	private int roundingPercentage;

	/**
	 * Built once and cached, so the second option appears only if the current UserBean reports
	 * residential at the first call; later changes are not reflected unless the list is replaced
	 * through the setter.
	 */
	public List<String> getItemTypeList() {
		if (itemTypeList == null) {
			List<String> strList = new ArrayList<String>();
			strList.add(PER_MEMBER_STR);
			if (UserBean.getUserBeanInstance().isResidential())
				strList.add(PER_SQ_FT_STR);
			itemTypeList = strList;
		}
		return itemTypeList;
	}

	public void setItemTypeList(List<String> itemTypeList) {
		this.itemTypeList = itemTypeList;
	}

	/**
	 * Null or unmatched text leaves itemType unchanged. The itemTypeStr field is not written here,
	 * because getItemTypeStr recomputes it from itemType.
	 */
	public void setItemTypeStr(String itemTypeStr) {
		if (itemTypeStr != null) {
			if (itemTypeStr.equalsIgnoreCase(PER_SQ_FT_STR)) {
				itemType = PER_SQ_FT;
			} else if (itemTypeStr.equalsIgnoreCase(PER_MEMBER_STR)) {
				itemType = PER_MEMBER;
			}
		}
	}

	/**
	 * Returns null for any code other than PER_SQ_FT or PER_MEMBER.
	 */
	public static String getItemTypeStrFromItemType(int type) {
		switch (type) {
		case PER_SQ_FT:
			return PER_SQ_FT_STR;
		case PER_MEMBER:
			return PER_MEMBER_STR;
		default:
			return null;
		}
	}

	public static String getRecurrenceTypeStrFromRecurrenceType(int type) {
		switch (type) {
		case NO_RECURRENCE:
			return NO_RECURRENCE_STR;
		case PER_MONTH:
			return PER_MONTH_STR;
		case PER_QUARTER:
			return PER_QUARTER_STR;
		case PER_SIXMONTHS:
			return PER_SIXMONTHS_STR;
		case PER_ANNUM:
			return PER_ANNUM_STR;
		case PER_FIVEMONTHS:
			return PER_FIVEMONTHS_STR;
		case PER_TENMONTHS:
			return PER_TENMONTHS_STR;
		case PER_TERM:
			return PER_TERM_STR;
		default:
			return null;
		}

	}

	public String getItemTypeStr() {
		itemTypeStr = getItemTypeStrFromItemType(itemType);
		return itemTypeStr;
	}

	public float getItemCost() {
		return itemCost;
	}

	public void setItemCost(float itemCost) {
		this.itemCost = itemCost;
	}

	public void setRecurrenceTypeList(List<String> recurrenceTypeList) {
		this.recurrenceTypeList = recurrenceTypeList;
	}

	public List<String> getRecurrenceTypeList() {
		if (recurrenceTypeList == null) {

			List<String> strList = new ArrayList<String>();
			strList.add(NO_RECURRENCE_STR);
			strList.add(PER_MONTH_STR);
			strList.add(PER_QUARTER_STR);
			strList.add(PER_TERM_STR);
			strList.add(PER_FIVEMONTHS_STR);
			strList.add(PER_SIXMONTHS_STR);
			strList.add(PER_TENMONTHS_STR);
			strList.add(PER_ANNUM_STR);

			recurrenceTypeList = strList;

		}

		return recurrenceTypeList;
	}

	/**
	 * The code becomes the index of the first label that matches case-insensitively, e.g.
	 * "quarterly" gives 2. Unmatched text is still stored but recurrenceType keeps its old value.
	 */
	public void setRecurrenceTypeStr(String recurrenceTypeStr) {

		this.recurrenceTypeStr = recurrenceTypeStr;

		if (recurrenceTypeStr == null) {
			return;
		}

		int count = 0;

		// Called for its side effect of building the list if it is null, so the loop below never
		// iterates a null field.
		getRecurrenceTypeList();

		for (String str : recurrenceTypeList) {
			if (str.equalsIgnoreCase(recurrenceTypeStr)) {
				setRecurrenceType(count);
				break;
			}
			count++;

		}

	}

	/**
	 * Overwrites whatever text setRecurrenceTypeStr stored, so unmatched input is not echoed back.
	 */
	public String getRecurrenceTypeStr() {
		recurrenceTypeStr = getRecurrenceTypeStrFromRecurrenceType(recurrenceType);
		return recurrenceTypeStr;
	}

	public void setRecurrenceType(int recurrenceType) {
		this.recurrenceType = recurrenceType;
	}

	public int getRecurrenceType() {
		return recurrenceType;
	}

	/**
	 * Same index matching as setRecurrenceTypeStr, e.g. "middle" gives 4. It goes through
	 * setRoundingType, which stores the list's own label in place of the caller's text.
	 */
	public void setRoundingTypeStr(String roundingTypeStr) {

		this.roundingTypeStr = roundingTypeStr;

		if (roundingTypeStr == null) {
			return;
		}

		int count = 0;

		getRoundingTypeList();

		for (String str : roundingTypeList) {
			if (str.equalsIgnoreCase(roundingTypeStr)) {
				setRoundingType(count);
				break;
			}
			count++;

		}

	}

	public String getRoundingTypeStr() {
		// A null or empty label also forces roundingType back to ROUNDING_NA, so reading the label
		// can change the code.
		if (roundingTypeStr == null || roundingTypeStr.isEmpty()) {
			roundingType = ROUNDING_NA;
			roundingTypeStr = new String(ROUNDING_NA_STR);
		}
		return roundingTypeStr;
	}

	public void setRoundingTypeList(List<String> roundingTypeList) {
		this.roundingTypeList = roundingTypeList;
	}

	public List<String> getRoundingTypeList() {

		if (roundingTypeList == null) {

			List<String> strList = new ArrayList<String>();
			strList.add(ROUNDING_NA_STR);
			strList.add(ROUNDING_LOW_STR);
			strList.add(ROUNDING_HIGH_STR);
			strList.add(ROUNDING_BOTH_STR);
			strList.add(ROUNDING_HIGHMID_STR);

			roundingTypeList = strList;

		}

		return roundingTypeList;
	}

	public void setRoundingPercentage(int roundingPercentage) {
		this.roundingPercentage = roundingPercentage;
	}

	public int getRoundingPercentage() {
		return roundingPercentage;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public int getDiscount() {
		return discount;
	}

	/**
	 * The code must be a valid index into the rounding list (0 to 4 with the default list), or get
	 * throws IndexOutOfBoundsException before anything is stored.
	 */
	public void setRoundingType(int roundingType) {

		getRoundingTypeList();
		this.roundingTypeStr = roundingTypeList.get(roundingType);

		this.roundingType = roundingType;
	}

	public int getRoundingType() {
		return roundingType;
	}

	public void setCalcAmount(float calcAmount) {
		this.calcAmount = calcAmount;
	}

	public float getCalcAmount() {
		return calcAmount;
	}

	public void setUpdatedAmount(float updatedAmount) {

		this.updatedAmount = updatedAmount;
	}

	public float getUpdatedAmount() {
		return updatedAmount;
	}

	/**
	 * With both dates present, the helper's multiplier times itemCost is the base; if either date
	 * is null, the base is itemCost alone. A flatSize of 0 or more then scales it, so 0 yields 0
	 * and a negative size leaves it unscaled. Example: itemCost 1.5, multiplier 3 and flatSize
	 * 1200 give 5400.00. With discount 400 and the flag false, paidAmount becomes 5000.
	 */
	public void setCalcAmount(Date startDate, Date endDate, int flatSize, boolean PaidCalcFlag) {

		// Locale.ROOT pins the decimal separator to a dot, so the formatted text parses back with
		// Float.valueOf below.
		DecimalFormat deciFormat = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.ROOT));

		float mulFactor;
		paidCalcFlag = PaidCalcFlag;
		Calendar startCal = Calendar.getInstance();
		Calendar endCal = Calendar.getInstance();
		if (startDate != null && endDate != null) {
			startCal.setTime(startDate);
			endCal.setTime(endDate);
			mulFactor = DuePeriodCalculationHelper.calculate(startCal, endCal, recurrenceType, roundingType,
					roundingPercentage);
			calcAmount = mulFactor * itemCost;
		} else {
			calcAmount = itemCost;
		}
		if (flatSize >= 0)
			calcAmount *= flatSize;

		// Rounds to two decimals through formatted text, e.g. 12.3456 becomes "12.35" and then
		// 12.35.
		calcAmount = Float.valueOf(deciFormat.format(calcAmount));
		// updatedAmount is reset on every call, which discards any earlier value set through
		// setUpdatedAmount.
		updatedAmount = calcAmount;
		if (!paidCalcFlag)
			paidAmount = calcAmount - discount;
	}

	public void setSelectedForRemove(boolean selectedForRemove) {
		this.selectedForRemove = selectedForRemove;
	}

	public boolean isSelectedForRemove() {
		return selectedForRemove;
	}

	public void setRoyaltyCalculated(float royaltyCalculated) {

	}

	// The formula is either a plain percentage or an expression over C, D, T and B
	public void setRoyaltyCalculated() {

		try {

			// Reset first so that every failure path below leaves 0 rather than a stale royalty.
			this.royaltyCalculated = 0;

			// A plain number is a percentage of calcAmount minus discount, e.g. "10" with
			// calcAmount 5400 and discount 400 gives 500. A null formula throws
			// NullPointerException here, which the outer catch handles, leaving 0.
			Float royaltyPercent = Float.parseFloat(royaltyFormula);

			this.royaltyCalculated = (royaltyPercent * (this.calcAmount - this.discount)) / 100;
		} catch (NumberFormatException nfe) {
			try {
				System.out.println("The formula is : " + royaltyFormula);
				// A percent sign turns into division by 100, e.g. "T*5%" becomes "T*5/100", giving
				// 250 when T is 5000. An empty formula is skipped, and any exception from build or
				// evaluate is printed, leaving 0.
				String formula = royaltyFormula.replaceAll("%", "/100");
				if (royaltyFormula != null && royaltyFormula.isEmpty() == false) {
					ExpressionBuilder expbuilder = new ExpressionBuilder(formula);
					expbuilder.variables("C", "D", "T", "B");
					Expression exp = expbuilder.build();

					exp.setVariable("C", this.calcAmount);
					exp.setVariable("D", this.discount);
					exp.setVariable("B", this.itemCost);
					// T is the post-discount amount, C the computed amount, D the discount and B
					// the unscaled item cost.
					exp.setVariable("T", this.calcAmount - this.discount);

					ValidationResult vr = exp.validate();
					// An expression that fails validation keeps the royalty at 0 instead of
					// throwing.
					if (vr.isValid()) {

						this.royaltyCalculated = (float) exp.evaluate();
					}

				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.out.println("The royalty calculated is : " + royaltyCalculated);
		return;
	}

	public float getRoyaltyCalculated() {
		return royaltyCalculated;
	}

	public void setPaidAmount(float paidAmount) {
		this.paidAmount = paidAmount;
	}

	public float getPaidAmount() {
		return paidAmount;
	}

	public void setPaidCalcFlag(boolean paidCalcFlag) {
		this.paidCalcFlag = paidCalcFlag;
	}

	public boolean isPaidCalcFlag() {
		return paidCalcFlag;
	}

	public void setBalanceFlag(boolean balanceFlag) {
		this.balanceFlag = balanceFlag;
	}

	/**
	 * Recomputed on every call, so setBalanceFlag has no lasting effect. The result is true only
	 * when the rounded paid amount exceeds the rounded amount due. For example, with 5000 due,
	 * paying 5000.6 rounds to 5001 and gives true, while 5000.4 gives false.
	 */
	public boolean isBalanceFlag() {
		if (Math.round(calcAmount - discount) < Math.round(paidAmount))
			balanceFlag = true;
		else
			balanceFlag = false;
		System.out
				.println("Returning is Balance Flag as " + balanceFlag + " Calc Amount : " + calcAmount + " Paid Amount : " + paidAmount);
		return balanceFlag;
	}

	/**
	 * Returns only the size of the difference, e.g. 5000 due and 5200 paid gives 200;
	 * isBalanceFlag tells which side is larger. The stored balance keeps its sign.
	 */
	public float getBalance() {
		balance = calcAmount - discount - paidAmount;
		return Math.abs(balance);
	}

	public void setBalance(float balance) {
		this.balance = balance;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	public Date getDueDate() {
		return dueDate;
	}

	public float getInstallment() {
		return installment;
	}

	public void setInstallment(float installment) {
		this.installment = installment;
	}

	public String getRoyaltyFormula() {
		return royaltyFormula;
	}

	public void setRoyaltyFormula(String royaltyFormula) {
		this.royaltyFormula = royaltyFormula;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getItemunit() {
		return itemunit;
	}

	public void setItemunit(String itemunit) {
		this.itemunit = itemunit;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemCategory() {
		return itemCategory;
	}

	public void setItemCategory(String itemCategory) {
		this.itemCategory = itemCategory;
	}

	public String getRcm() {
		return rcm;
	}

	public void setRcm(String rcm) {
		this.rcm = rcm;
	}
}
