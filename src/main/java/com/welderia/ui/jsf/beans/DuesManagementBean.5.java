package com.welderia.ui.jsf.beans;
import com.welderia.database.operations.DuesDBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.ApartmentSettings;
import com.welderia.database.tables.DueMaster;
import com.welderia.database.tables.DueTemplate;
import com.welderia.database.tables.Flat;
import com.welderia.database.tables.PaymentDetails;
import com.welderia.database.tables.UserDueTracker;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.defs.DueItemMaster;
import com.welderia.modules.dues.DuesManager;
import com.welderia.modules.dues.UserDueStats;
import com.welderia.util.Utils;
import com.welderia.util.exception.DefaultValidator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Backs the dues screens: it builds a member's due items and payable amount, and renders dues
 * receipts and invoices as HTML strings.
 */
public class DuesManagementBean extends DefaultValidator {

	private DueTemplate selectedDueTemplate = new DueTemplate();
	private DueMaster selectedDueMaster = new DueMaster();
	private Apartment society;
	private DueItemMaster selectedItemMaster;
	private UserDueStats selectedUserDueStatistics;
	private List<UserDueTracker> userDueItemsList;
	private List<PaymentDetails> paymentDetailsList;
	private float grandTotal = 0;
	private boolean lockedItem;
	private boolean carryOverFlag = false;
	private boolean uiRequest = false;
	
	private boolean checkTransaction = false;
	private int balance;
	
	public List<UserDueTracker> getUserDueItemsList() {
		DueMaster dm = null;
		UserFlatMapping ufm = null;
		
		startCalculateTime (" getUserDueItemsList --- Begin");					
		
		// When uiRequest is true, nothing is recomputed and the list from the last run is returned
		// as it stands.
		if (uiRequest == false) {
			balance = 0;
			carryOverFlag = false;
			userDueItemsList = null;
			
			if (selectedUserDueStatistics != null) {				
				paymentDetailsList = new ArrayList<PaymentDetails>();
				System.out.println ("Clearing paymentDetailsList");

				if (selectedUserDueStatistics.getUserFlatMapping() != null)
						ufm = selectedUserDueStatistics.getUserFlatMapping();
				if (selectedUserDueStatistics.getUserDueMaster() != null)
						dm = selectedUserDueStatistics.getUserDueMaster();
				
			}
			
			float tobePay = 0;
			if (selectedUserDueStatistics != null && dm != null && ufm != null) {
				System.out.println("GEt User Due Items list for UserFlatMapping ID "+ ufm.getId() + " User Item Master ID " + dm.getId());
				userDueItemsList = DuesManager.getUserDueItemsList(dm, ufm);
				

				if (userDueItemsList != null) {
					
					grandTotal = 0;
					lockedItem = false;
					float amountPaid = 0;
					float grandtotal = 0;
					Date futureDueDate = null;
					Iterator<UserDueTracker> iterItem = userDueItemsList.iterator();
					while (iterItem.hasNext()) {
						UserDueTracker udt = iterItem.next();
						// futureDueDate is declared outside this loop and is never reset, so the
						// first item with subItemId 1 fixes the cut-off date for every later item.
						if (udt.getSubItemId() == 1) {
							// Find the nearest due date with an outstanding balance
							Iterator<UserDueTracker> iterItemFuture = userDueItemsList.iterator();
							while (iterItemFuture.hasNext()) {
								UserDueTracker udtForFuture = iterItemFuture.next();
								if(udtForFuture.isVoidItem() == false) {
									float balAmount = udtForFuture.getCalcAmount() - udtForFuture.getAmountPaid() - udtForFuture.getDiscount();
									if (futureDueDate == null && balAmount > 0 && Utils.compareDate(udtForFuture.getDueDate(),
											Calendar.getInstance().getTime()) >= 0) {
										futureDueDate = udtForFuture.getDueDate();
									}
									System.out.println("Balance Amount : " + balAmount + " Current Future Date : "
											+ futureDueDate + " UDT due date : " + udt.getDueDate());
									// This lowers the cut-off to any earlier date on which a
									// non-void item still owes money.
									if (balAmount > 0 && Utils.compareDate(futureDueDate, udtForFuture.getDueDate()) > 0) {
										futureDueDate = udtForFuture.getDueDate();
										
									}
								}
							}
						}
						
						// If nothing is outstanding, today is the cut-off, so only items already
						// due count toward the amount to pay.
						if (futureDueDate == null)
							futureDueDate = Calendar.getInstance().getTime();
						
						System.out.println("The nearest future date set is : " +futureDueDate);
						
						// Void items still take part in the date scan above but add nothing to the
						// totals.
						if (udt.isVoidItem())
								continue;
						
						if (udt.isLockedItem() == true) {
							lockedItem = true;
						}
						
						float total = udt.getCalcAmount() - udt.getDiscount();
						
						float diffToPay = total - udt.getAmountPaid();
						
						float installment = udt.getInstallment();
						
						// The installment caps what is asked for now. For example, calc 1200,
						// discount 200 and paid 300 give 700 left; an installment of 250 makes it
						// 250.
						if(installment > 0 && installment < diffToPay){
							diffToPay = installment;
						}

						// Only items due on or before the cut-off add to tobePay and get a
						// to-be-paid value.
						if (Utils.compareDate(udt.getDueDate(), futureDueDate) <= 0) {
							tobePay += diffToPay;
							udt.setToBePay(diffToPay);
						}
						grandtotal+= total;
						
						// Only fully paid items count, and at their whole total; part payments add
						// nothing to amountPaid.
						if (udt.isPaid() == true) {
							amountPaid += total;
						}
					}
					
					grandTotal = Math.round(grandtotal);

					// The first item carries the receipt, invoice, block and payment data for the
					// whole due, which is copied onto dm. A non-null list must hold at least one
					// item here.
					UserDueTracker firstItem = userDueItemsList.get(0);
					
					if (firstItem != null) {
						
						firstItem.getUserComments();
						dm.setAdminComment(firstItem.getAdminComment());
						dm.setReceiptDate(firstItem.getReceiptDate());
						String receipt = firstItem.getReceiptNo();
						dm.setReceiptNum(receipt);
						dm.setInvoiceNo(firstItem.getInvoiceNo());
						dm.setInvoiceRef(firstItem.getInvoiceRef());
						dm.setReceiptRef(firstItem.getReceiptRef());
						dm.setSelectedBlock(firstItem.getSelectedBlock());
						
						System.out.println ("The selected block is : " + firstItem.getSelectedBlock());
						
						paymentDetailsList = firstItem.getPaymentList();
						
						// An empty payment list becomes null, so later code tests one state only.
						if (paymentDetailsList == null || paymentDetailsList.isEmpty()) {
							paymentDetailsList = null;
						}
						
							
						// getPaymentType must not be null here. For "old" payments, the first
						// payment shows the rounded sum of the fully paid items.
						if ( firstItem.getPaymentType().equalsIgnoreCase("old") ) {
							
							
							if (paymentDetailsList != null && !paymentDetailsList.isEmpty()) {
								PaymentDetails payment = paymentDetailsList.get(0);
								payment.setAmount(Math.round(amountPaid));
								
								
							}						
						}
						
						if ( firstItem.getPaymentType().equalsIgnoreCase("1.0")) {
							int count = 0;
								
							float adjustAmount = 0;
							if (paymentDetailsList != null && !paymentDetailsList.isEmpty()) {
								for (PaymentDetails pay : paymentDetailsList) {
									// The adjust amount is summed from the in-memory value before
									// the stored record overwrites it below.
									adjustAmount+=pay.getAdjustAmount();
									if (firstItem.getInvoiceNo() != null && !firstItem.getInvoiceNo().isEmpty()) {
										// The invoice number must be numeric, or parseInt throws
										// NumberFormatException.
										pay.setInvoiceNo(Integer.parseInt(firstItem.getInvoiceNo()));
									}
									
									pay.setInvoiceDate(firstItem.getDueMaster().getPublishedDate());
									pay.setUserFlatMapping(firstItem.getUserFlatMapping());
									pay.setDueMaster(firstItem.getDueMaster());
									pay.setApartment(firstItem.getApartment());
									
									String[] colName = { "ApartmentId", "duesid", "userFlatMappingId", "receiptNo" };
									// The stored payment is looked up by apartment, due, flat
									// mapping and receipt number, and its fields replace the
									// in-memory ones.
									PaymentDetails payment = DuesDBOperations.getPayment(colName, Integer.toString(pay.getApartment().getId()),						
											Integer.toString(pay.getDueMaster().getId()), Integer.toString(pay.getUserFlatMapping().getId()),
											pay.getReceiptNo());
									if(payment != null) {
										pay.setId(payment.getId());
										pay.setContent(payment.getContent());
										pay.setPaymentDate(payment.getPaymentDate());
										pay.setCleared(payment.isCleared());
										pay.setConsolidationTag(payment.getConsolidationTag());
										pay.setReference(payment.getReference());
										pay.setTowards(payment.getTowards());
										pay.setCarryForwardAmount(payment.getCarryForwardAmount());
										pay.setAdjustAmount(payment.getAdjustAmount());
										pay.setConsolidationTag(payment.getConsolidationTag());
										pay.setComment(payment.getComment());
										pay.setBounce(payment.isBounce());
										pay.setCancelled(payment.isCancelled());
										pay.setArchive(payment.isArchive());
										pay.setLocked(payment.isLocked());
										pay.setPaymentStatusSTR(payment.getPaymentStatusSTR());
										pay.setReceiptNoPrefix(payment.getReceiptNoPrefix());
										
										// The last payment decides the carry-over date and balance
										if (count == paymentDetailsList.size()-1) {
											
											if (firstItem.getDueMaster().getDueDate() != null) {
												carryOverFlag = true;
												dm.setCarryoverDate(firstItem.getDueMaster().getDueDate());
												dm.setBalance(payment.getBalance());

												System.out.println ("Within the FirstItem.DueMaster.DueDate : "+ firstItem.getDueMaster().getDueDate());

												System.out.println ("Within the FirstItem.DueMaster.DueDate : "+ firstItem.getDueMaster().getDueDate());


											} else {
												carryOverFlag = false;
												// With a single payment and no due date on the due
												// master, the carry-over date is left unchanged.
												if(count>0) {
													PaymentDetails previousPymt = paymentDetailsList.get(count-1);
													
													PaymentDetails dbPreviousPymt = DuesDBOperations.getPayment(colName, Integer.toString(previousPymt.getApartment().getId()),						
															Integer.toString(previousPymt.getDueMaster().getId()), Integer.toString(previousPymt.getUserFlatMapping().getId()),
															previousPymt.getReceiptNo());
													dm.setCarryoverDate(dbPreviousPymt.getDueDate());
												}
											}
											// The sign is dropped and the fraction cut off. For
											// example, -152.7 becomes 152.
											balance = (int)Math.abs(payment.getBalance());
										}
										
									}else {
										System.out.println(" Payment is null");
									}
									count++;
								}
								firstItem.setAdjustAmount(adjustAmount);

							}

						}
						if (uiRequest == false)
							checkTransaction = firstItem.isPaidByCheck();
					}
				}

				
												
				float carryForwardAmount = 0;
				if (ufm != null) {
					carryForwardAmount = DuesManager.getLastPaymentCarryForwardAmount(ufm);
				}

				// selectedUserDueStatistics is non-null in this branch because the guard above
				// checked it.
				selectedUserDueStatistics.getUserDueMaster().setCarryForwardAmount(carryForwardAmount);
				// The payable amount is rounded to a whole number. For example, 1249.6 becomes
				// 1250.
				selectedUserDueStatistics.getUserDueMaster().setAmount ((int)Math.round(tobePay));
							
				
			} else {
				
				// Callers get an empty list, not null, when no member or due is selected.
				userDueItemsList = new ArrayList<UserDueTracker>();
			}
			endCalculateTime ("getUserDueItemsList  END");

		}
		if (paymentDetailsList != null)
			System.out.println(" The payment details size : "  +paymentDetailsList.size()  );
		
		return userDueItemsList;
	}
	
	/**
	 * A print flag of 0 prints for the logged-in member's flat, and 1 prints for the selected
	 * member. A non-numeric flag throws NumberFormatException.
	 */
	public String getPrintDues(String duesPrintFlag, String headerString, String acknowledgementString) {
		int printFlag = -1;
		if (duesPrintFlag != null && duesPrintFlag.isEmpty() == false) {
			printFlag = Integer.parseInt(duesPrintFlag);
		}
		String printHtml = null;
		boolean headerFlag = false;
		boolean acknowledgementFlag = false;
		
		// The society is filled in on first use from the logged-in member's flat.
		if (society == null) {
			society = UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment();
		}
		
		final ApartmentSettings apartmentSettings = UserBean.getUserBeanInstance().getApartment().getSettings();

		List<UserDueTracker> udt = null;
		if (printFlag == 0 || printFlag == 1) {
			udt = getUserDueItemsList();
		}

		if (udt == null) {
			System.out.println ("udt is  NULL in print ") ;
			
			return null;
		}
			// A non-blank header or acknowledgement argument overrides the apartment setting.
			// Boolean.valueOf gives true only for "true", in any case.
			if (headerString != null && headerString.trim().isEmpty() == false) {
				headerFlag = Boolean.valueOf(headerString);
			} else {
				headerFlag = apartmentSettings.isPrintReceiptHeader();
			}

			if (acknowledgementString != null && acknowledgementString.trim().isEmpty() == false) {
				acknowledgementFlag = Boolean.valueOf(acknowledgementString);
			} else {
				acknowledgementFlag = apartmentSettings.isPrintReceiptAcknowledgement();
			}

		switch (printFlag) {
			case 0:
				// for Individual
				Flat userFlat = UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat();
				printHtml = getDuesPrint(udt, userFlat, headerFlag, acknowledgementFlag);
			break;
			
			case 1:
				// For Users
				if (selectedUserDueStatistics != null) {
						userFlat = selectedUserDueStatistics.getUserFlatMapping().getFlat();
						printHtml = getDuesPrint(udt, userFlat, headerFlag, acknowledgementFlag);
				}
			break;
			case 2:
				UserFlatMapping ufm = null;
				ufm = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
			
			if (selectedDueMaster != null) {
				if (selectedUserDueStatistics != null) {
					udt = getUserDueItemsList();
					if (udt != null) {
						userFlat = selectedUserDueStatistics.getUserFlatMapping().getFlat();
						printHtml = getDuesPrint(udt, userFlat, headerFlag, acknowledgementFlag);
					}
				}
				
				selectedDueTemplate = new DueTemplate();
				selectedItemMaster = new DueItemMaster();
				selectedDueMaster = new DueMaster();
			}
			break;
			default:
				return null;
		}
		return printHtml;
	}
	
	/**
	 * This method Prints the Invoice.
	 */
	public String getPrintInvoice(String invoiceFlag, String headerString) {
		int invoiceflag = -1;
		if (invoiceFlag != null && invoiceFlag.isEmpty() == false) {
			invoiceflag = Integer.parseInt(invoiceFlag);
		}
		String printHtml = null;
		boolean headerFlag = false;		
		if (society == null) {
			society = UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment();
		}
		
		List<UserDueTracker> udt = null;
		if (invoiceflag == 0 || invoiceflag == 1) {
			udt = getUserDueItemsList();
		}
			if (headerString != null && headerString.trim().isEmpty() == false) {
				headerFlag = Boolean.valueOf(headerString);
			} else {
				headerFlag = false;
			}
		
		switch (invoiceflag) {
			case 0:
				// for Individual
				Flat userFlat = UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat();
				printHtml = getPrintInvoice(udt, userFlat, headerFlag);
			break;
			default:
				return null;
			}
			return printHtml;
	}

	/* Invoice should happen only for a due */
	private String getPrintInvoice(List<UserDueTracker> udt, Flat userFlat, boolean headerFlag) {

		String htmlItemList = new String();
		String htmlPanDetails = new String();
		String htmlToUserDetails = new String();
		String htmlUserDetails = new String();

		String htmlFooterDetails = new String();
		int counter = 0;
		
		float total = 0;

		String invoiceNumber = "";
		String invoiceRef = "";
		String invoiceDueDate = "";
		String invoiceDate = "";
		
		htmlItemList += itemTableStart();
		for (UserDueTracker item : udt) {
			
			if(item.isVoidItem()){
				continue;
			}
			htmlItemList += "<tr>";
			
			// Invoice number, reference and dates come from the first non-void item only; counter
			// serves just as a first-item flag.
			if (counter == 0) {
				counter++;
				 if (item.getInvoiceNo() != null) {
						invoiceNumber = escapeHtml(item.getInvoiceNo());
				 } else {
					 invoiceNumber = "";
				 }

				 invoiceRef = escapeHtml(item.getInvoiceRef());
				 Date item_dueDate = item.getDueMaster().getDueDate();
				 invoiceDueDate = Utils.formatDateMonthYear (item_dueDate);

				 Date item_publishedDate = item.getDueMaster().getPublishedDate();
				 invoiceDate = Utils.formatDateMonthYear (item_publishedDate);
				 
			 }
			htmlItemList += "<td  width=\"60%\";align=\"left\"; >";
				htmlItemList += escapeHtml(item.getItemDesc());
			htmlItemList += "</td>";
			
			htmlItemList += "<td width=\"40%\"align=\"center\"; >";
				htmlItemList += item.getItemTotalCost();
				total += item.getItemTotalCost();
			htmlItemList += "</td>";
			
			htmlItemList += "</tr>";
		}
		// The grand-total row is added only when the item costs sum to something other than zero.
		if (total != 0) {
			htmlItemList +=  itemTableGrand(total);
		}
		
		Apartment apartment = userFlat.getApartment();
		if (headerFlag == true) {
			htmlUserDetails = getHeader(apartment);
		} else {
			htmlUserDetails = "";
		}
		
		final ApartmentSettings apartmentSettings = apartment.getSettings();
		
		htmlPanDetails  = "<table border=\"0%\"   width=\"350px\" style=\" margin:5px 1px 1px 1px; text-align:left; \">" ;
			htmlPanDetails += invoiceDetails(apartmentSettings, invoiceNumber, invoiceDueDate, invoiceDate, invoiceRef);
			htmlPanDetails += panDetails(apartmentSettings);
		htmlPanDetails += "</table>"; 

		htmlToUserDetails = getUserDetails(userFlat);
		htmlFooterDetails = getFooterDetails(userFlat, false, false);
		
 		String htmlString = createPrintInvoicePage (htmlItemList, htmlUserDetails, htmlPanDetails, htmlToUserDetails, htmlFooterDetails);
		
		return htmlString;
	}

	/**
	 * Escapes the five characters that matter in HTML text and quoted attributes. For example,
	 * "A&B <1>" becomes "A&amp;B &lt;1&gt;". Null comes back as null.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Lays out the page top to bottom: the optional header, then the recipient on the left and the
	 * invoice and PAN details on the right, then the item table, then the footer, all inside one
	 * bordered box.
	 */
	private String	createPrintInvoicePage(String htmlItemList, 
												String htmlUserDetails,	
												String htmlPanDetails,
												String htmlToUserDetails, 
												String htmlFooterDetails ) {
			String htmlString = new String();
			
			htmlString = "<br><br><br><br><br><br><br><br><br>";
			htmlString += "<div  width=\"99%\" align=\"center\"  style=\"padding:2px 1px 5px 1px; border:1px gray solid;\" >";
			
			//Apartment Name and Society Name and Phone Number and Address 
			htmlString += "<div width=\"99%\"  style=\"border:0px gray solid;  padding:1px 1px 1px 1px; \" >";
				htmlString += htmlUserDetails;
			htmlString += "</div>";
						
			// User Name, Flat Number, Month, Dues Amount, Total Amount, Remarks  - Start	
			htmlString += "<div width=\"99%\" style=\"border:0px blue solid;  padding:4px 1px 5px 1px; \" >";
				htmlString += "<table><tr><td>";
					htmlString += "<div width=\"50%\" align=\"center\" style=\"border:0px gray solid;text_align:left; float : left;  padding:1px 1px 1px 1px; \">";
						htmlString += htmlToUserDetails;
					htmlString += "</div>";
				htmlString += "</td><td>";
					htmlString += "<div width=\"50%\"style=\"border:0px gray solid;text_align:left; float : right; padding:1px 1px 1px 1px; \">";
						htmlString += htmlPanDetails;
					htmlString += "</div>";
				htmlString += "</td></tr><tr>";
					htmlString += "<div width=\"99%\" style=\"border:0px gray solid;  padding:1px 1px 1px 1px;text_align:left;\" >";
						htmlString += htmlItemList;
					htmlString += "</div>";
				htmlString += "</tr></table>";
			htmlString += "</div>";
			// User Name, Flat Number, Month, Dues Amount, Total Amount, Remarks  - End

			htmlString += "<div width=\"99%\" style=\"border:0px gray solid;  padding:5px 1px 5px 1px;\" >";				
				htmlString += htmlFooterDetails;
			htmlString += "</div>";
			htmlString += "</div>";
			return htmlString;
	}
}
