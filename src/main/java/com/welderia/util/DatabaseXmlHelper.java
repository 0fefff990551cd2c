/*
 * Converts the dues module's records to and from small XML strings, and turns item-master XML into
 * JSON. Writers build text by concatenation from item masters or their JSON form,
 * user/group/role/block selections, issue fields, due comments, payment lists and user-due-tracker
 * entries. Readers parse the same shapes with DOM builders that refuse DOCTYPE declarations. The
 * shapes nest: udt fragments go inside udtList, udtList sits in a payment's udtDetails, and the
 * paymentList is appended last inside the comments element, which is where the comments reader
 * looks for it. Most readers catch any exception, print it and return what they have collected so
 * far.
 */
package com.welderia.util;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.GBInstallments;
import com.welderia.database.tables.GbTaxRule;
import com.welderia.database.tables.PaymentDetails;
import com.welderia.database.tables.UserDueTracker;
import com.welderia.defs.DueItemMaster;
import com.welderia.modules.dues.PaymentUserTracker;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class DatabaseXmlHelper {
	/**
	 * Element names that writers and readers here both use; readers mostly compare node names
	 * case-insensitively, so a rename must be made on both sides or the reader silently skips the
	 * element.
	 */
	private static String ROOT_NODE_NAME_TAG = "masterList";
	private static String ITEMS_LIST_TAG = "items";
	private static String ITEMS_TAG = "item";
	private static String ITEM_NO_TAG = "itemNo";
	private static String ITEM_DESC_TAG = "itemDesc";
	private static String ITEM_NAME_TAG ="itemName";
	private static String ITEM_CATEGORY_TAG = "itemCategory";
	private static String ITEM_RCM_TAG = "rcm";
	private static String ITEM_TYPE_TAG = "itemType";
	private static String ITEM_RECURRENCE_TAG = "recurrenceType";
	private static String ITEM_COST_TAG = "itemCost";
	private static String ITEM_PERIOD_ROUNDING_TAG = "PeriodRoundingType";
	private static String ITEM_PERIOD_ROUNDING_PERCENT_TAG = "PeriodRoundingPercent";
	private static String ITEM_DISCOUNT_TAG = "discount";
	private static String ITEM_ROYALTY_TAG = "royalty";
	private static String ITEM_MANDATORY = "mandatory";
	/**
	 * Item-master due-date element, in lower case. The payment list uses the separate DUEDATE
	 * name; the two are read from different documents, so the case-insensitive comparison never
	 * mixes them.
	 */
	private static String ITEM_DUESDATE_STRING = "duedate";
	private static String ITEM_INSTALLMENT_STRING = "installment";
	/**
	 * Written only when createXMLMasterItemsStringForJson runs with forCreateTemplate true.
	 * createJsonFromXml reads installmentid, taxid, quantity, itemName, itemCategory, rcm and
	 * itemcode; createItemMasterList reads quantity, itemName, itemCategory, rcm and itemcode, but
	 * ignores the two scheme ids.
	 */
	private static String INSTALLMENT_SCHEME_TAG="installmentid";
	private static String TAX_SCHEME_TAG="taxid";
	private static String QUANTITY_TAG="quantity";
	private static String ITEM_CODE_TAG="itemcode";
	private static String USERS_LIST_TAG = "usersList";
	private static String GROUPS_LIST_TAG = "groupsList";
	private static String ROLES_LIST_TAG = "rolesList";
	private static String BLOCKS_LIST_TAG = "blocksList";
	private static String SUB_DIVISIONS_LIST_TAG = "subdivisionsList";
	private static String USER_ID_TAG = "userid";
	private static String GROUP_ID_TAG = "groupid";
	private static String ROLE_ID_TAG = "roleid";
	private static String BLOCK_TAG = "block";
	private static String SUB_DIVISION_TAG = "subdivision";
	/**
	 * Root element for every user-group selection writer and reader here; readers return nothing
	 * when the root has another name.
	 */
	private static String ROOT_USER_GROUP_TAG = "usergroup";
	private static String ALLUSERS_TAG = "allUsers";
	private static String EXCLUDEME_TAG = "excludeMe";
	private static String FILTER_TAG = "filter";
	/**
	 * Tags of the due comments document. bank, check and checkDate are not written by
	 * getXMLForDueAddtionalInfo and are only read in the old-format branch of
	 * getDueAddtionalInfoFromXML.
	 */
	private static String ITEMS_COMMENTS_TAG = "comments";
	private static String ITEMS_COMMENTS_BANK = "bank";
	private static String ITEMS_COMMENTS_CHECKNO = "check";
	private static String ITEMS_COMMENTS_CHECKDATE = "checkDate";
	private static String ITEMS_COMMENTS_USER = "usercomments";
	private static String ITEMS_COMMENTS_ADMIN = "admincomments";
	private static String ITEMS_COMMENTS_INVOICEREF = "invoiceRef";
	private static String ITEMS_COMMENTS_RECEIPTREF = "receiptRef";
	/**
	 * Same text as BLOCK_TAG, but used inside the comments document, not in user-group selections.
	 */
	private static String ITEMS_COMMENTS_BLOCKSTR = "block";
	private static String ITEMS_COMMENTS_VERSION = "version";
	/**
	 * Version written into every comments document. It is padded with spaces when written, so
	 * readers trim before they compare it.
	 */
	private static final String VERSION="1.0";
	/**
	 * Indexes into the seven-entry list from getDueAddtionalInfoFromXML, which adds user comments,
	 * admin comments, invoice ref, receipt ref, block, payment type and cheque date in that order.
	 */
	public static int ITEMS_COMMENTS_USER_OFFSET = 0;
	public static int ITEMS_COMMENTS_ADMIN_OFFSET = 1;
	public static int ITEMS_COMMENTS_INVOICE_OFFSET = 2;
	public static int ITEMS_COMMENTS_RECEIPT_OFFSET = 3;
	public static final int ITEMS_COMMENTS_BLOCK_OFFSET = 4;
	/**
	 * Index of the payment-type entry in that list; it holds ITEMPAYTYPEOLD, ITEMPAYTYPENEW or an
	 * empty string.
	 */
	public static final int ITEMPAYTYPE=5;
	/**
	 * Index of the cheque date, which is set only for old-format comments; in the new format it
	 * stays empty.
	 */
	public static int ITEMS_COMMENTS_CHECKDATE_OFFSET = 6;
	/**
	 * Root element of issue-history XML, written as a literal by createXmlFromHashMap and checked
	 * by issueStatusXml.
	 */
	private static String ROOT_NODE_ISSUEHISTORY_TAG="IssueHistory";
	/**
	 * Keys of the map issueStatusXml returns and element names it accepts. Matching ignores case,
	 * but the stored key always uses the spelling given here.
	 */
	public static String ISSUES_CATEGORY_LABEL = "Category";
	public static String ISSUES_STATE_LABEL = "State";
	public static String ISSUES_TITLE_LABEL = "Title";
	public static String ISSUES_LOCATION_LABEL = "Location";
	public static String ISSUES_INVALID_LABEL = "Invalid";
	public static String ISSUES_PRIORITY_LABEL = "Priority";
	public static String ISSUES_TYPE_LABEL = "Type";
	public static String ISSUES_SCOPE_LABEL = "Scope";
	/**
	 * Payment-type markers placed at index 5. The new marker has the same text as VERSION, so a
	 * caller can see that the payment list came from a versioned document.
	 */
	public static final String ITEMPAYTYPEOLD="old";
	public static final String ITEMPAYTYPENEW="1.0";
	/**
	 * Payment-list tags. createPaymentDetailsXML writes them and getDueAddtionalInfoFromXML reads
	 * them back into PaymentDetails.
	 */
	private static final String PAYMENT="payment";
	private static final String PAYMENTLIST="paymentList";
	private static final String PAYMENTDATE="Date";
	private static final String PAYMENTTYPE="type";
	private static final String PAYMENTAMOUNT="amount";
	private static final String DUEDATE="DueDate";
	private static final String CFAMOUNT="CFAmount";
	private static final String ADJUSTAMOUNT="AdjustAmount";
	private static final String BALANCE="Balance";
	private static final String TOWARDS="towards";
	private static final String TERM="term";
	private static final String DIV="div";
	private static final String SUBDIV="subdiv";
	private static final String CONTAINSMANDATORY="containsmandatory";
	private static final String RECEIPTNO="receiptNo";
	private static final String RECEIPTDATE="receiptDate";
	private static final String PAYMENTCHEQUEDETAILS="ChequeDetails";
	private static final String PAYMENTCHEQUENO="CNo";
	private static final String PAYMENTCHEQUEDATE="CDate";
	private static final String PAYMENTBANKNAME="BankName";
	/**
	 * Tags of the user-due-tracker fragments. generateContent and the amount lookups spell the
	 * same names as literals, so both places must change together.
	 */
	public static final String UDTDETAILS="udtDetails";
	public static final String UDTLIST="udtList";
	public static final String UDT="udt";
	public static final String UDTID="id";
	public static final String UDTSUBITEM="subItem";
	public static final String UDTAMOUNT="Amount";
	/**
	 * Item unit tag; createItemMasterList reads it, but no writer here emits it.
	 */
	public static final String ITEM_UNIT_TAG="itemunit";
	
	/**
	 * Serialises one tracker entry as a udt element holding id, subItem and Amount, each appended
	 * with its string form and no escaping. Example: id 7, sub item 2, amount 50.0 gives
	 * <udt><id>7</id><subItem>2</subItem><Amount>50.0</Amount></udt>. A null tracker gives an
	 * empty string, so fragments from a mix of trackers can be concatenated without gaps.
	 */
	public static String generateContent(UserDueTracker udt) 
	  {
	    String xmlString = "";
	    try
	    {
	      if (udt != null)
	      {
	        // No whitespace is put between the elements; the udt readers call getFirstChild on
	        // every child, so any text between elements would break them.
	        xmlString += "<udt>";
	        xmlString += "<id>";
	        xmlString += udt.getId();
	        xmlString += "</id>";
	        xmlString += "<subItem>";
	        xmlString += udt.getSubItemId();
	        xmlString += "</subItem>";
	        xmlString += "<Amount>";
	        xmlString += udt.getAmountPaid();
	        xmlString += "</Amount>";
	        xmlString += "</udt>";
	      }
	      if (xmlString == null) {
	        return xmlString;
	      }
	      return xmlString;
	    }
	    
	    catch (Exception e)
	    {
	      // Any getter failure lands here and returns the partly built fragment, which may hold
	      // unclosed tags.
	      e.printStackTrace();
	      return xmlString;
	    }
	  }

	  /**
	   * Wraps already concatenated udt fragments in one udtList element, the container that
	   * getUDTDetailsFromXML and the amount lookups search for. A null input returns an empty
	   * string; an empty string input returns an empty udtList pair.
	   */
	  public static String createContentWithTags(String xmlString)
	  {
	    String xmlContent = "";
	    try
	    {
	      if (xmlString != null)
	      {
	        xmlContent += "<udtList>";
	        xmlContent += xmlString;
	        xmlContent += "</udtList>";
	      }
	      if (xmlContent == null) {
	        return xmlContent;
	      }
	      return xmlContent;
	    }
	    
	    catch (Exception e)
	    {
	      e.printStackTrace();
	      return xmlContent;
	    }
	  }
	
	/**
	 * Writes item masters as masterList, then items, then one item per record, in list order. A
	 * null list gives only the masterList pair, which createItemMasterList reads back as an empty
	 * list. Only the description and royalty formula are escaped; the other values are numbers,
	 * booleans or formatted dates appended as their string forms.
	 */
	public static String createXMLMasterItemsString(List<DueItemMaster> masterList)
	{
		String xmlString = "<"+ROOT_NODE_NAME_TAG +">";
		if(masterList != null)
		{
			// The items element is opened only for a non-null list; an empty list still writes an
			// empty items pair.
			xmlString +="<"+ITEMS_LIST_TAG+">";
			Iterator<DueItemMaster> iterator = masterList.iterator();
			while(iterator.hasNext())
			{
				DueItemMaster itemMaster = iterator.next();
				xmlString +="<"+ITEMS_TAG + ">";
				xmlString +="<"+ITEM_NO_TAG+">";
				xmlString += itemMaster.getItemNo();
				xmlString +="</"+ITEM_NO_TAG+">";
				xmlString +="<"+ITEM_DESC_TAG+">";
				xmlString += escapeXmlText(itemMaster.getItemDesc());
				xmlString +="</"+ITEM_DESC_TAG+">";
				xmlString +="<"+ITEM_TYPE_TAG+">";
				xmlString += itemMaster.getItemType();
				xmlString +="</"+ITEM_TYPE_TAG+">";
				xmlString +="<"+ITEM_RECURRENCE_TAG+">";
				xmlString += itemMaster.getRecurrenceType();
				xmlString +="</"+ITEM_RECURRENCE_TAG+">";
				xmlString +="<"+ITEM_COST_TAG+">";
				xmlString += itemMaster.getItemCost();
				xmlString +="</"+ITEM_COST_TAG+">";
				xmlString +="<"+ITEM_PERIOD_ROUNDING_TAG+">";
				// Rounding type and percentage are written as the getters' string forms;
				// createItemMasterList parses both back with Integer.parseInt, so they must stay
				// integer-valued.
				xmlString += itemMaster.getRoundingType();
				xmlString +="</"+ITEM_PERIOD_ROUNDING_TAG+">";
				xmlString +="<"+ITEM_PERIOD_ROUNDING_PERCENT_TAG+">";
				xmlString += itemMaster.getRoundingPercentage();
				xmlString +="</"+ITEM_PERIOD_ROUNDING_PERCENT_TAG+">";
				xmlString +="<"+ITEM_DISCOUNT_TAG+">";
				xmlString += itemMaster.getDiscount();
				xmlString +="</"+ITEM_DISCOUNT_TAG+">";
				xmlString +="<"+ITEM_ROYALTY_TAG+">";
				// A null formula leaves the element empty; passing null to escapeXmlText would
				// write the text null instead.
				if(itemMaster.getRoyaltyFormula() != null)
					xmlString += escapeXmlText(itemMaster.getRoyaltyFormula());
				xmlString +="</"+ITEM_ROYALTY_TAG+">";
				xmlString +="<"+ITEM_MANDATORY+">";
				xmlString += itemMaster.isMandatory();
				xmlString +="</"+ITEM_MANDATORY+">";
				xmlString +="<"+ITEM_DUESDATE_STRING +">";
				// A null due date gives an empty element; createItemMasterList sees no text child
				// there and sets the due date to null.
				if(itemMaster.getDueDate() != null){
					xmlString += Utils.formatDateMonthYear(itemMaster.getDueDate());
				}else{
					xmlString += new String();}
				xmlString +="</"+ITEM_DUESDATE_STRING+">";
				xmlString +="<"+ITEM_INSTALLMENT_STRING+">";
				xmlString += itemMaster.getInstallment();
				xmlString +="</"+ITEM_INSTALLMENT_STRING +">";
				xmlString +="</" +ITEMS_TAG + ">";
			}
			xmlString +="</"+ITEMS_LIST_TAG +">";
		}
		xmlString +="</"+ROOT_NODE_NAME_TAG +">";
		
		
		return xmlString;
		
	}
	
	/**
	 * Builds the same masterList document from the JSON an edit form sends, reading the array
	 * under the items key. itemNo, itemDesc, itemType, recurrenceType, itemCost, the two rounding
	 * keys, discount and mandatory are read with getters that throw when a key is missing. With
	 * forCreateTemplate true, each item also gets scheme ids, quantity, name, category,
	 * reverse-charge flag and code. A date that does not fit the expected pattern throws
	 * ParseException to the caller.
	 */
	public static String createXMLMasterItemsStringForJson(JSONObject json, boolean forCreateTemplate) throws ParseException
	{
		String xmlString = "<"+ROOT_NODE_NAME_TAG +">";
		if(json != null)
		{
			// The JSON array uses the same key as the XML items element, so the caller's payload
			// must match ITEMS_LIST_TAG.
			JSONArray arr = json.getJSONArray(ITEMS_LIST_TAG);
			xmlString +="<"+ITEMS_LIST_TAG+">";
			for(int i=0;i<arr.size();i++)
			{
				JSONObject obj = arr.getJSONObject(i); 
				xmlString +="<"+ITEMS_TAG + ">";
				xmlString +="<"+ITEM_NO_TAG+">";
				xmlString += obj.getInt(ITEM_NO_TAG);
				xmlString +="</"+ITEM_NO_TAG+">";
				xmlString +="<"+ITEM_DESC_TAG+">";
				xmlString += escapeXmlText(obj.getString(ITEM_DESC_TAG));
				xmlString +="</"+ITEM_DESC_TAG+">";
				xmlString +="<"+ITEM_TYPE_TAG+">";
				xmlString += obj.getInt(ITEM_TYPE_TAG);
				xmlString +="</"+ITEM_TYPE_TAG+">";
				xmlString +="<"+ITEM_RECURRENCE_TAG+">";
				xmlString += escapeXmlText(obj.getString(ITEM_RECURRENCE_TAG));
				xmlString +="</"+ITEM_RECURRENCE_TAG+">";
				xmlString +="<"+ITEM_COST_TAG+">";
				// The cost is re-parsed as a float, so a string "150" is written as 150.0; a
				// non-numeric string throws NumberFormatException.
				xmlString += Float.valueOf(obj.getString(ITEM_COST_TAG));
				xmlString +="</"+ITEM_COST_TAG+">";
				xmlString +="<"+ITEM_PERIOD_ROUNDING_TAG+">";
				xmlString += escapeXmlText(obj.getString(ITEM_PERIOD_ROUNDING_TAG));
				xmlString +="</"+ITEM_PERIOD_ROUNDING_TAG+">";
				xmlString +="<"+ITEM_PERIOD_ROUNDING_PERCENT_TAG+">";
				xmlString += escapeXmlText(obj.getString(ITEM_PERIOD_ROUNDING_PERCENT_TAG));
				xmlString +="</"+ITEM_PERIOD_ROUNDING_PERCENT_TAG+">";
				xmlString += "<" + ITEM_DISCOUNT_TAG + ">";
				xmlString += obj.getInt(ITEM_DISCOUNT_TAG);
				xmlString += "</" + ITEM_DISCOUNT_TAG + ">";
				xmlString += "<" + ITEM_ROYALTY_TAG + ">";
				// A missing or empty royalty key leaves the element empty, matching the null case
				// in createXMLMasterItemsString.
				if(obj.containsKey(ITEM_ROYALTY_TAG) && !obj.getString(ITEM_ROYALTY_TAG).isEmpty()){
				xmlString += escapeXmlText(obj.getString(ITEM_ROYALTY_TAG));
				}
				xmlString += "</" + ITEM_ROYALTY_TAG + ">";
				xmlString +="<"+ITEM_MANDATORY+">";
				xmlString += obj.getBoolean(ITEM_MANDATORY);
				xmlString +="</"+ITEM_MANDATORY+">";
				xmlString += "<" + ITEM_DUESDATE_STRING + ">";
				// The date string goes through two SimpleDateFormat patterns, then
				// Utils.StringDateToDate and Utils.formatDateMonthYear, so the stored text has the
				// same form createXMLMasterItemsString writes. A missing or empty key leaves the
				// element empty.
				if (obj.containsKey(ITEM_DUESDATE_STRING) && !obj.getString(ITEM_DUESDATE_STRING).isEmpty()) {
					SimpleDateFormat sdm1=new SimpleDateFormat("yyyy-mm-dd hh:mm:ss");
			        	 SimpleDateFormat sdm2=new SimpleDateFormat("dd/mm/yyyy");
			        	 String sampleDate=obj.getString(ITEM_DUESDATE_STRING);
			        	 System.out.println("SAMPLE DATE "+ sampleDate);
			          	Date date=sdm2.parse(sampleDate);
			        	 String date2=sdm1.format(date);
			        	 System.out.println("SR date "+ date2);
						if (obj.getString(ITEM_DUESDATE_STRING) != null) {
							xmlString += Utils.formatDateMonthYear(Utils.StringDateToDate(date2));
							
						} else {
							xmlString += new String();
						}
					}
				xmlString +="</"+ITEM_DUESDATE_STRING +">";
				xmlString += "<" + ITEM_INSTALLMENT_STRING + ">";
				// A missing installment key writes 0; a present one is re-parsed as a float, so
				// "3" becomes 3.0.
				if (obj.containsKey(ITEM_INSTALLMENT_STRING)) {
					xmlString += Float.valueOf(obj.getString(ITEM_INSTALLMENT_STRING));
				}else
					xmlString +=0;
				xmlString +="</"+ITEM_INSTALLMENT_STRING+">";
				if(forCreateTemplate){
					xmlString +="<"+INSTALLMENT_SCHEME_TAG+">";
					if (obj.containsKey(INSTALLMENT_SCHEME_TAG)) {
						// A non-positive installment scheme id is written as 0; createJsonFromXml
						// reads 0 as no scheme and does no lookup.
						if((obj.getInt(INSTALLMENT_SCHEME_TAG)>0)){
							xmlString += obj.getInt(INSTALLMENT_SCHEME_TAG);
						}else
							xmlString +=0;
					}else
						xmlString +=0;
					xmlString +="</"+INSTALLMENT_SCHEME_TAG+">";
					xmlString +="<"+TAX_SCHEME_TAG+">";
					// Unlike installmentid, a missing taxid key leaves the element empty.
					// createJsonFromXml handles an empty taxid by writing taxid 0 and the text
					// null as taxrule.
					if (obj.containsKey(TAX_SCHEME_TAG)) {
						if((obj.getInt(TAX_SCHEME_TAG)>0))
							xmlString += obj.getInt(TAX_SCHEME_TAG);
						else
							xmlString +=0;
					}
					xmlString +="</"+TAX_SCHEME_TAG+">";
					xmlString +="<"+QUANTITY_TAG+">";
					// Quantity defaults to 1 when the key is missing or the value is zero or
					// negative; -4 becomes 1.
					if (obj.containsKey(QUANTITY_TAG)) {
						if((obj.getInt(QUANTITY_TAG)>0))
							xmlString += obj.getInt(QUANTITY_TAG);
						else {
							System.out.println("Default zero Quantity added");
							xmlString +=1;
						}
					}else
						xmlString +=1;
					xmlString +="</"+QUANTITY_TAG+">";
					xmlString +="<"+ITEM_NAME_TAG+">";
					// A missing or empty name leaves the element empty, so createItemMasterList
					// leaves the record's name unset.
					if (obj.containsKey(ITEM_NAME_TAG)) {
						if (obj.getString(ITEM_NAME_TAG) != null
								&& !obj.getString(ITEM_NAME_TAG).isEmpty())
							xmlString += escapeXmlText(obj.getString(ITEM_NAME_TAG));
						else
							xmlString += "";
					}
					xmlString +="</"+ITEM_NAME_TAG+">";
					xmlString +="<"+ITEM_CATEGORY_TAG+">";
					if (obj.containsKey(ITEM_CATEGORY_TAG)) {
						if (obj.getString(ITEM_CATEGORY_TAG) != null
								&& !obj.getString(ITEM_CATEGORY_TAG).isEmpty()) {
							// Category is matched case-insensitively and stored in upper case:
							// goods becomes GOODS and Services becomes SERVICES. Any other text
							// leaves the element empty.
							if(obj.getString(ITEM_CATEGORY_TAG).equalsIgnoreCase("GOODS"))
							xmlString +="GOODS";
							else if(obj.getString(ITEM_CATEGORY_TAG).equalsIgnoreCase("SERVICES"))
								xmlString +="SERVICES";
							else{
								System.out.println("Invalid Item Category Goods/Services");
								xmlString +="";
							}						
						}else{
							xmlString +="";
						}

					}
					xmlString +="</"+ITEM_CATEGORY_TAG+">";
					xmlString +="<"+ITEM_RCM_TAG+">";
					// The boolean is written as Yes or No; a missing key leaves the element empty
					// rather than writing No.
					if (obj.containsKey(ITEM_RCM_TAG)) {
						boolean isRcm = obj.getBoolean(ITEM_RCM_TAG);
						if(isRcm)
							xmlString +="Yes";
						else
							xmlString +="No";
					}
					xmlString += "</" + ITEM_RCM_TAG + ">";
					xmlString += "<" + ITEM_CODE_TAG + ">";
					// The item code is escaped like the other free-text fields; a missing or empty
					// code leaves the element empty.
					if (obj.containsKey(ITEM_CODE_TAG)) {
						if (obj.getString(ITEM_CODE_TAG) != null
								&& !obj.getString(ITEM_CODE_TAG).isEmpty())
							xmlString += escapeXmlText(obj.getString(ITEM_CODE_TAG));
					}
					xmlString += "</" + ITEM_CODE_TAG + ">";
				}
				xmlString +="</" + ITEMS_TAG + ">";
			}
			xmlString +="</"+ITEMS_LIST_TAG +">";
		}
		xmlString +="</"+ROOT_NODE_NAME_TAG +">";
		return xmlString;
	}
	
  
  /**
   * Writes every map entry as an element named after its key, under IssueHistory, with the value
   * passed through Utils.encode. The key Invalid, in any case, is written under the element name
   * Valid instead. Elements come out in HashMap iteration order, not insertion order. A null or
   * empty map returns an empty string, not an empty IssueHistory pair.
   */
  public static String createXmlFromHashMap(HashMap<String, String> issueValueList) {
    String xml = "";
    if ((issueValueList !=null) && (!issueValueList.isEmpty())) {
      Iterator iterator = issueValueList.keySet().iterator();
      xml = "<IssueHistory>";
      while (iterator.hasNext()) {
        String label = (String)iterator.next();
        String display = "";
        if (label.equalsIgnoreCase(ISSUES_INVALID_LABEL)) {
          display = "Valid";
        } else {
          display = label;
        }
        xml = xml +"<"+display+">";
        String value = issueValueList.get(label);
        xml = xml + Utils.encode(value);
        xml = xml + "</"+display+">";
      }
      xml = xml + "</IssueHistory>";
    }
    return xml;
  }
  
  /**
   * Renders the root element's children as table cells: each child's name, then the text of its
   * direct text children joined together, so nested elements add nothing to the value cell.
   * Example: <r><a>x</a></r> gives a row with a cell a followed by a cell x. A parse failure still
   * returns the table's opening and closing markup.
   */
  public static String ConvertXMlToHtmlTable(String xmlComments) {
    String returnHTMLValue = "";
    try {
      returnHTMLValue = "<table border=\"0\">";
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      DocumentBuilder builder = factory.newDocumentBuilder();
      Document doc = builder.parse(new InputSource(new StringReader(xmlComments)));
      Element rootElement = doc.getDocumentElement();
      // The root's parent is the Document, and its first child is the root element when nothing,
      // such as a comment, comes before it.
      Node rootNode = rootElement.getParentNode();
      Node childNode = rootNode.getFirstChild();
      
      NodeList childNodeList = childNode.getChildNodes();

      // Whitespace text between the root's children also counts as a child and gets its own row,
      // with #text as its name.
      for (int nd = 0; nd < childNodeList.getLength(); nd++)
      {
        Node firstLevelChild = childNodeList.item(nd);

        String nodeName = firstLevelChild.getNodeName();
        NodeList subChildNodeList = firstLevelChild.getChildNodes();
        
        String NodeName ="";
        String NodeValue ="";
        returnHTMLValue+="<tr><td width=\"100px\">";
        for(int count=0; count<subChildNodeList.getLength(); count++)
        {
          Node valueNode = subChildNodeList.item(count);
          if((valueNode !=null) && (valueNode.getNodeValue() !=null))
          {
            // Element children have a null node value and are skipped, so only text at the first
            // level below each child is shown.
            NodeValue += valueNode.getNodeValue();
          }
        }
        
        if(NodeName !=null)
        {            
          returnHTMLValue+=nodeName;
        }
        returnHTMLValue +="</td><td>";
        if(NodeValue !=null)
        {
          returnHTMLValue+=NodeValue;
        } 
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    returnHTMLValue+="</td></tr></table>\n";
    return returnHTMLValue;
  }
	
   /**
    * Returns the text of a direct child of the root whose name matches xmlTag, ignoring case. The
    * loop does not stop at the first match, so the last match wins: <r><a>1</a><a>2</a></r> with a
    * gives 2. It returns an empty string when nothing matches or parsing fails, and null when the
    * match's first child is an element.
    */
   public static String getXmlTagValueFirst(String xmlString, String xmlTag)
   {
     String returnValue = new String();
     try
     {
       DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
       factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
       DocumentBuilder builder = factory.newDocumentBuilder();
       Document doc = builder.parse(new InputSource(new StringReader(xmlString)));
       Element rootElement = doc.getDocumentElement();
       Node rootNode = rootElement.getParentNode();
       Node childNode = rootNode.getFirstChild();
       NodeList childNodeList = childNode.getChildNodes();
       for (int nd = 0; nd < childNodeList.getLength(); nd++)
       {
         Node firstLevelChild = childNodeList.item(nd);
         
         String nodeName = firstLevelChild.getNodeName();
         if (nodeName != null && nodeName.equalsIgnoreCase(xmlTag)) {
         	Node valueNode = firstLevelChild.getFirstChild();
         	if(valueNode != null)
         	  returnValue = valueNode.getNodeValue();
         	}  
       }
     }
     catch (Exception e)
     {
       e.printStackTrace();
     }
     return returnValue;
   }
   
   /**
    * Reads the first udtList element anywhere in the document and returns one Vector per udt
    * child, holding its non-empty id, subItem and Amount texts in document order. Example: the
    * output of generateContent for id 7, sub item 2, amount 50.0, wrapped by
    * createContentWithTags, gives [[7, 2, 50.0]]. With no udtList, the lookup of item 0 fails and
    * an empty Vector is returned.
    */
   public static Vector getUDTDetailsFromXML(String ContentXML)
	  {
	    Vector returnValues = new Vector();
	    try {
	      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	        DocumentBuilder builder = factory.newDocumentBuilder();
	        Document doc = builder.parse(new InputSource(new StringReader(ContentXML)));
	        doc.getDocumentElement().normalize();
	        // getElementsByTagName matches the name exactly, unlike the case-insensitive checks
	        // used on each child.
	        NodeList UDTList = doc.getElementsByTagName(UDTLIST);
	        NodeList UDTitemsList = UDTList.item(0).getChildNodes();
	        for (int UDTchildCount = 0; UDTchildCount < UDTitemsList.getLength(); UDTchildCount++)
	        {
	          Node UDTChildNode = UDTitemsList.item(UDTchildCount);
	          String UDTnodeName = UDTChildNode.getNodeName();
	          Node node = UDTitemsList.item(UDTchildCount);
	          // Only children named udt are read, so whitespace text between udt elements is
	          // skipped at this level.
	          if ((UDTChildNode != null) && (UDTnodeName.equalsIgnoreCase(UDT)))
	          {
	            NodeList udtChildList = node.getChildNodes();
	            Vector udt = new Vector();
	            for (int udtChildCount = 0; udtChildCount < udtChildList.getLength(); udtChildCount++)
	            {
	              Node udtChild = udtChildList.item(udtChildCount);
	              if (udtChild != null)
	              {
	                String udtName = udtChild.getNodeName();
	                // Every child of a udt must be an element with text. An empty element or
	                // whitespace inside udt throws here, and the catch returns the entries already
	                // added, leaving out the current one.
	                String udtValue = udtChild.getFirstChild().getNodeValue();
	                if ((udtName.equalsIgnoreCase(UDTID)) && (udtValue != null) && (!udtValue.isEmpty())) {
	                  udt.add(udtValue);
	                }
	                if ((udtName.equalsIgnoreCase(UDTSUBITEM)) && (udtValue != null) && (!udtValue.isEmpty())) {
	                  udt.add(udtValue);
	                }
	                if ((udtName.equalsIgnoreCase(UDTAMOUNT)) && (udtValue != null) && (!udtValue.isEmpty())) {
	                  udt.add(udtValue);
	                }
	              }
	            }
	            returnValues.add(udt);
	          }
	        }
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	    return returnValues;
	  }
	  
 /**
  * Reads an IssueHistory document into a map keyed by the label constants. Only direct children
  * whose names match a label, ignoring case, and that have a non-null first-child value are kept;
  * a later duplicate overwrites an earlier one. Example:
  * <IssueHistory><state>Open</state></IssueHistory> gives {State=Open}. A null input returns null,
  * while a parse failure or another root name returns an empty map.
  */
 public static HashMap<String, String> issueStatusXml(String statusXml) {
    HashMap<String, String> issueStatus = new HashMap<String, String>();
    if (statusXml == null) 
    {
      return null;
    }
    try {
          DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
          factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
          DocumentBuilder builder = factory.newDocumentBuilder();
          Document doc = builder.parse(new InputSource(new StringReader(statusXml)));
          doc.getDocumentElement().normalize();
          Element rootElement = doc.getDocumentElement();
          if(rootElement != null)
          {
            String rootNodeName = rootElement.getNodeName();
            if(rootNodeName.equalsIgnoreCase(ROOT_NODE_ISSUEHISTORY_TAG))
            {
              NodeList itemsList = rootElement.getChildNodes();
              Node itemsNode = null;
              for(int childCount=0; childCount< itemsList.getLength(); childCount++)
              {
                String nodeName = itemsList.item(childCount).getNodeName();
                // Only the first child's value is read; an element whose first child is another
                // element has a null value and is skipped.
                itemsNode = itemsList.item(childCount).getFirstChild();
                if(itemsNode !=null)
                {
                  String itemValue = itemsNode.getNodeValue();
                  if((nodeName.equalsIgnoreCase(ISSUES_CATEGORY_LABEL)) && (itemValue !=null))
                  {
                    issueStatus.put(ISSUES_CATEGORY_LABEL, itemValue);
                  }
                  if((nodeName.equalsIgnoreCase(ISSUES_STATE_LABEL)) && (itemValue !=null))
                  {
                    issueStatus.put(ISSUES_STATE_LABEL, itemValue);
                  }
                  if((nodeName.equalsIgnoreCase(ISSUES_TITLE_LABEL)) && (itemValue !=null))
                  {
                    issueStatus.put(ISSUES_TITLE_LABEL, itemValue);
                  }  
                  if((nodeName.equalsIgnoreCase(ISSUES_LOCATION_LABEL)) && (itemValue !=null))
                  {
                    issueStatus.put(ISSUES_LOCATION_LABEL, itemValue);
                  }
                  if((nodeName.equalsIgnoreCase(ISSUES_INVALID_LABEL)) && (itemValue !=null))
                  {
                    issueStatus.put(ISSUES_INVALID_LABEL, itemValue);
                  }
                  if((nodeName.equalsIgnoreCase(ISSUES_PRIORITY_LABEL)) && (itemValue !=null))
                  {
                    issueStatus.put(ISSUES_PRIORITY_LABEL, itemValue);
                  }
                  if((nodeName.equalsIgnoreCase(ISSUES_TYPE_LABEL)) && (itemValue !=null))
                  {
                    issueStatus.put(ISSUES_TYPE_LABEL, itemValue);
                  }
                  if((nodeName.equalsIgnoreCase(ISSUES_SCOPE_LABEL)) && (itemValue !=null))
                  {
                    issueStatus.put(ISSUES_SCOPE_LABEL, itemValue);
                  }
                  
                }
              }
            }
          }
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }
       return issueStatus;
	}
	/**
	 * Writes a usergroup element with usersList, rolesList and blocksList, each only when its list
	 * is non-null. An empty list still writes an empty pair. Entries are cast to String, so any
	 * other element type throws ClassCastException, which this method does not catch. Values are
	 * appended without escaping.
	 */
	public static String createXMLGroupContentString(List userids, List roleids, List blocks)
		{
			String xmlString = "<"+ROOT_USER_GROUP_TAG +">";
			if(userids != null)
			{
				String xmlUserString="<"+USERS_LIST_TAG+">";
				for(int userCount=0; userCount<userids.size(); userCount++)
				{
					xmlUserString +="<"+USER_ID_TAG + ">";
					String userId = (String) userids.get(userCount);
					xmlUserString +=userId;
					xmlUserString +="</"+USER_ID_TAG +">";
				}
				xmlUserString +="</"+USERS_LIST_TAG+">";
				xmlString+=xmlUserString;
			}
			
			if(roleids != null)
			{
				String xmlUserString="<"+ROLES_LIST_TAG+">";
				for(int roleCount=0; roleCount<roleids.size(); roleCount++)
				{
					xmlUserString +="<"+ROLE_ID_TAG + ">";
					String roleId = (String) roleids.get(roleCount);
					xmlUserString +=roleId;
					xmlUserString +="</"+ROLE_ID_TAG +">";
				}
				xmlUserString +="</"+ROLES_LIST_TAG+">";
				xmlString+=xmlUserString;
			}
			
			if(blocks != null)
			{
				String xmlUserString="<"+BLOCKS_LIST_TAG+">";
				for(int blockCount=0; blockCount<blocks.size(); blockCount++)
				{
					xmlUserString +="<"+BLOCK_TAG + ">";
					String block = (String) blocks.get(blockCount);
					xmlUserString +=block;
					xmlUserString +="</"+BLOCK_TAG +">";
				}
				xmlUserString +="</"+BLOCKS_LIST_TAG+">";
				xmlString+=xmlUserString;
			}
			xmlString +="</"+ROOT_USER_GROUP_TAG +">";
			return xmlString;
		}
	
	/**
	 * Writes the allUsers and excludeMe flags as true or false first, then, only when allUsers is
	 * false, the non-null groups, users, roles and blocks lists, in that order. With allUsers true
	 * the lists are left out whatever is passed, and getUserGroupList then returns only the flag.
	 * The list entries must be Strings.
	 */
	public static String createXMLUserGroupString(List groupids, List userids, List roleids, List blocks, boolean allUsers, boolean excludeMe)
	{
		String xmlString = "<"+ROOT_USER_GROUP_TAG +">";
		xmlString +="<"+ALLUSERS_TAG+">"+allUsers+"</"+ALLUSERS_TAG+">";
		xmlString +="<"+EXCLUDEME_TAG+">"+excludeMe+"</"+EXCLUDEME_TAG+">";
		if(allUsers == false)
		{
			if(groupids!=null){
				String xmlGroupString="<"+GROUPS_LIST_TAG+">";
				for(int grpCount=0; grpCount<groupids.size(); grpCount++)
				{
					xmlGroupString +="<"+GROUP_ID_TAG + ">";
					String groupId = (String) groupids.get(grpCount);
					xmlGroupString +=groupId;
					xmlGroupString +="</"+GROUP_ID_TAG +">";
				}
				xmlGroupString +="</"+GROUPS_LIST_TAG+">";
				xmlString+=xmlGroupString;
			}
			if(userids != null)
			{
				String xmlUserString="<"+USERS_LIST_TAG+">";
				for(int userCount=0; userCount<userids.size(); userCount++)
				{
					xmlUserString +="<"+USER_ID_TAG + ">";
					String userId = (String) userids.get(userCount);
					xmlUserString +=userId;
					xmlUserString +="</"+USER_ID_TAG +">";
				}
				xmlUserString +="</"+USERS_LIST_TAG+">";
				xmlString+=xmlUserString;
			}
			
			if(roleids != null)
			{
				String xmlUserString="<"+ROLES_LIST_TAG+">";
				for(int roleCount=0; roleCount<roleids.size(); roleCount++)
				{
					xmlUserString +="<"+ROLE_ID_TAG + ">";
					String roleId = (String) roleids.get(roleCount);
					xmlUserString +=roleId;
					xmlUserString +="</"+ROLE_ID_TAG +">";
				}
				xmlUserString +="</"+ROLES_LIST_TAG+">";
				xmlString+=xmlUserString;
			}
			
			if(blocks != null)
			{
				String xmlUserString="<"+BLOCKS_LIST_TAG+">";
				for(int blockCount=0; blockCount<blocks.size(); blockCount++)
				{
					xmlUserString +="<"+BLOCK_TAG + ">";
					String block = (String) blocks.get(blockCount);
					xmlUserString +=block;
					xmlUserString +="</"+BLOCK_TAG +">";
				}
				xmlUserString +="</"+BLOCKS_LIST_TAG+">";
				xmlString+=xmlUserString;
			}
		}
		xmlString +="</"+ROOT_USER_GROUP_TAG +">";
		return xmlString;
		
	}
	
	/**
	 * Produces exactly what createXMLUserGroupString produces for the same arguments; the two
	 * bodies are the same, so a change to one should be made to the other.
	 */
	public static String createXMLUserGroupStringForJson(List groupids, List userids, List roleids, List blocks, boolean allUsers, boolean excludeMe)
	{
		String xmlString = "<"+ROOT_USER_GROUP_TAG +">";
		xmlString +="<"+ALLUSERS_TAG+">"+allUsers+"</"+ALLUSERS_TAG+">";
		xmlString +="<"+EXCLUDEME_TAG+">"+excludeMe+"</"+EXCLUDEME_TAG+">";
		if(allUsers == false)
		{
			if(groupids!=null){
				String xmlGroupString="<"+GROUPS_LIST_TAG+">";
				for(int grpCount=0; grpCount<groupids.size(); grpCount++)
				{
					xmlGroupString +="<"+GROUP_ID_TAG + ">";
					String groupId = (String) groupids.get(grpCount);
					xmlGroupString +=groupId;
					xmlGroupString +="</"+GROUP_ID_TAG +">";
				}
				xmlGroupString +="</"+GROUPS_LIST_TAG+">";
				xmlString+=xmlGroupString;
			}
			if(userids != null)
			{
				String xmlUserString="<"+USERS_LIST_TAG+">";
				for(int userCount=0; userCount<userids.size(); userCount++)
				{
					xmlUserString +="<"+USER_ID_TAG + ">";
					String userId = (String) userids.get(userCount);
					xmlUserString +=userId;
					xmlUserString +="</"+USER_ID_TAG +">";
				}
				xmlUserString +="</"+USERS_LIST_TAG+">";
				xmlString+=xmlUserString;
			}
			
			if(roleids != null)
			{
				String xmlUserString="<"+ROLES_LIST_TAG+">";
				for(int roleCount=0; roleCount<roleids.size(); roleCount++)
				{
					xmlUserString +="<"+ROLE_ID_TAG + ">";
					String roleId = (String) roleids.get(roleCount);
					xmlUserString +=roleId;
					xmlUserString +="</"+ROLE_ID_TAG +">";
				}
				xmlUserString +="</"+ROLES_LIST_TAG+">";
				xmlString+=xmlUserString;
			}
			
			if(blocks != null)
			{
				String xmlUserString="<"+BLOCKS_LIST_TAG+">";
				for(int blockCount=0; blockCount<blocks.size(); blockCount++)
				{
					xmlUserString +="<"+BLOCK_TAG + ">";
					String block = (String) blocks.get(blockCount);
					xmlUserString +=block;
					xmlUserString +="</"+BLOCK_TAG +">";
				}
				xmlUserString +="</"+BLOCKS_LIST_TAG+">";
				xmlString+=xmlUserString;
			}
		}
		xmlString +="</"+ROOT_USER_GROUP_TAG +">";
		return xmlString;
		
	}
	
	/**
	 * Extends the user-group format with a filter flag and a subdivisionsList after the blocks.
	 * Both appear in the output only when allUsers is false, apart from the filter flag, which is
	 * always written. getUserGroupRawList is the reader that understands the two extra parts.
	 */
	public static String createRawXMLUserGroupString(List groupids, List userids, List roleids, List blocks, List subBlocks, boolean allUsers, boolean excludeMe, boolean filter)
	{
		String xmlString = "<"+ROOT_USER_GROUP_TAG +">";
		xmlString +="<"+ALLUSERS_TAG+">"+allUsers+"</"+ALLUSERS_TAG+">";
		xmlString +="<"+EXCLUDEME_TAG+">"+excludeMe+"</"+EXCLUDEME_TAG+">";
		xmlString +="<"+FILTER_TAG+">"+filter+"</"+FILTER_TAG+">";
		if(allUsers == false)
		{
			if(groupids!=null){
				String xmlGroupString="<"+GROUPS_LIST_TAG+">";
				for(int grpCount=0; grpCount<groupids.size(); grpCount++)
				{
					xmlGroupString +="<"+GROUP_ID_TAG + ">";
					String groupId = (String) groupids.get(grpCount);
					xmlGroupString +=groupId;
					xmlGroupString +="</"+GROUP_ID_TAG +">";
				}
				xmlGroupString +="</"+GROUPS_LIST_TAG+">";
				xmlString+=xmlGroupString;
			}
			if(userids != null)
			{
				String xmlUserString="<"+USERS_LIST_TAG+">";
				for(int userCount=0; userCount<userids.size(); userCount++)
				{
					xmlUserString +="<"+USER_ID_TAG + ">";
					String userId = (String) userids.get(userCount);
					xmlUserString +=userId;
					xmlUserString +="</"+USER_ID_TAG +">";
				}
				xmlUserString +="</"+USERS_LIST_TAG+">";
				xmlString+=xmlUserString;
			}
			
			if(roleids != null)
			{
				String xmlUserString="<"+ROLES_LIST_TAG+">";
				for(int roleCount=0; roleCount<roleids.size(); roleCount++)
				{
					xmlUserString +="<"+ROLE_ID_TAG + ">";
					String roleId = (String) roleids.get(roleCount);
					xmlUserString +=roleId;
					xmlUserString +="</"+ROLE_ID_TAG +">";
				}
				xmlUserString +="</"+ROLES_LIST_TAG+">";
				xmlString+=xmlUserString;
			}
			
			if(blocks != null)
			{
				String xmlUserString="<"+BLOCKS_LIST_TAG+">";
				for(int blockCount=0; blockCount<blocks.size(); blockCount++)
				{
					xmlUserString +="<"+BLOCK_TAG + ">";
					String block = (String) blocks.get(blockCount);
					xmlUserString +=block;
					xmlUserString +="</"+BLOCK_TAG +">";
				}
				xmlUserString +="</"+BLOCKS_LIST_TAG+">";
				xmlString+=xmlUserString;
			}
			
			if(subBlocks != null)
			{
				String xmlUserString="<"+SUB_DIVISIONS_LIST_TAG+">";
				for(int subdivisionCount=0; subdivisionCount<subBlocks.size(); subdivisionCount++)
				{
					xmlUserString +="<"+SUB_DIVISION_TAG + ">";
					String subdivision = (String) subBlocks.get(subdivisionCount);
					xmlUserString +=subdivision;
					xmlUserString +="</"+SUB_DIVISION_TAG +">";
				}
				xmlUserString +="</"+SUB_DIVISIONS_LIST_TAG+">";
				xmlString+=xmlUserString;
			}
		}
		xmlString +="</"+ROOT_USER_GROUP_TAG +">";
		return xmlString;
		
	}
	
	
	/**
	 * Appends the text of every child of a groupsList node to grpsList, and does nothing for a
	 * null node or one with another name. Each child must be an element with text, as the writers
	 * produce. Whitespace or an empty groupid throws, and the caller's catch stops the whole
	 * parse.
	 */
	private static void getGroupsList(Node groupsNode, List<String> grpsList)
	{
		if(groupsNode == null)
			return;
		String topNodeName = groupsNode.getNodeName();
		if(topNodeName.equalsIgnoreCase(GROUPS_LIST_TAG))
		{
			NodeList nodeList = groupsNode.getChildNodes();
			for(int count=0; count<nodeList.getLength(); count++)
			{
				Node groupNode = nodeList.item(count);
				String groupId = groupNode.getFirstChild().getNodeValue();
				if(groupId !=null)
					grpsList.add(groupId);
			}
		}
	}
	
	/**
	 * Same rule as getGroupsList, for usersList nodes; entries are appended to the list the caller
	 * passed in, which is never cleared.
	 */
	private static void getUsersList(Node usersNode, List<String> usersList)
	{
		if(usersNode == null)
			return;
		String topNodeName = usersNode.getNodeName();
		if(topNodeName.equalsIgnoreCase(USERS_LIST_TAG))
		{
			NodeList nodeList = usersNode.getChildNodes();
			for(int count=0; count<nodeList.getLength(); count++)
			{
				Node userNode = nodeList.item(count);
				String userId = userNode.getFirstChild().getNodeValue();
				if(userId !=null)
					usersList.add(userId);
			}
		}
	}
	
	/**
	 * Same rule as getGroupsList, for rolesList nodes; rolesList must be non-null when the XML
	 * holds roles.
	 */
	private static void getRolesList(Node rolesNode, List<String> rolesList)
	{
		if(rolesNode == null)
			return;
		String topNodeName = rolesNode.getNodeName();
		if(topNodeName.equalsIgnoreCase(ROLES_LIST_TAG))
		{
			NodeList nodeList = rolesNode.getChildNodes();
			for(int count=0; count<nodeList.getLength(); count++)
			{
				Node userNode = nodeList.item(count);
				String roleId = userNode.getFirstChild().getNodeValue();
				if(roleId !=null)
					rolesList.add(roleId);
			}
		}
	}
	
	/**
	 * Same rule as getGroupsList, for blocksList nodes; blocksList must be non-null when the XML
	 * holds blocks.
	 */
	private static void getBlocksList(Node blocksNode, List<String> blocksList)
	{
		if(blocksNode == null)
			return;
		String topNodeName = blocksNode.getNodeName();
		if(topNodeName.equalsIgnoreCase(BLOCKS_LIST_TAG))
		{
			NodeList nodeList = blocksNode.getChildNodes();
			for(int count=0; count<nodeList.getLength(); count++)
			{
				Node userNode = nodeList.item(count);
				String block = userNode.getFirstChild().getNodeValue();
				if(block !=null)
					blocksList.add(block);
			}
		}
	}
	
	/**
	 * Same rule as getGroupsList, for the subdivisionsList nodes that createRawXMLUserGroupString
	 * writes.
	 */
	private static void getSubBlockList(Node subBlocksNode, List<String> subBlockList)
	{
		if(subBlocksNode == null)
			return;
		String topNodeName = subBlocksNode.getNodeName();
		if(topNodeName.equalsIgnoreCase(SUB_DIVISIONS_LIST_TAG))
		{
			NodeList nodeList = subBlocksNode.getChildNodes();
			for(int count=0; count<nodeList.getLength(); count++)
			{
				Node userNode = nodeList.item(count);
				String subBlock = userNode.getFirstChild().getNodeValue();
				if(subBlock !=null)
					subBlockList.add(subBlock);
			}
		}
	}
	
	/**
	 * Reads an element's text as a flag: yes or true, ignoring case, gives true. Anything else, a
	 * missing node or an empty element gives false, so the true and false the writers emit read
	 * back as true and false.
	 */
	private static boolean getBooleanValue(Node node)
	{
		boolean retValue = false;
		if(node ==null || node.getFirstChild() ==null)
			return retValue;
		String nodeValue = node.getFirstChild().getNodeValue();
		if(nodeValue !=null)
		{
		    retValue =  nodeValue.equalsIgnoreCase("yes") || nodeValue.equalsIgnoreCase("true");
		}
		return retValue;
	}
	
	/**
	 * Fills the caller's lists from a usergroup document and sets the ALLUSERS and EXCLUDEME
	 * entries in flags. Lists are appended to, never cleared, so a reused list keeps its old
	 * entries. Any filter or subdivisionsList element is ignored here. flags must be non-null,
	 * because it is written before any other check.
	 */
	public static void getUserGroupList(String xmlUserGroupsString, List<String> userIdList, List<String> groupIdList, List<String> roleIdList, List<String> blockList, Hashtable<String, Boolean> flags)
	{
		try
	    {
			// Flags are reset before the null checks, so a caller that passes null XML still finds
			// both flags as false.
			flags.put("ALLUSERS", false);
			flags.put("EXCLUDEME", false);
	      // Only the XML, the user list and the group list are checked; roleIdList and blockList
	      // must be non-null whenever the XML holds those lists.
	      if ((xmlUserGroupsString == null) || (userIdList == null) || (groupIdList == null)) {
	        return;
	      }
	      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	      DocumentBuilder builder = factory.newDocumentBuilder();
	      
	      Document doc = builder.parse(new InputSource(new StringReader(xmlUserGroupsString)));
	      // normalize merges adjacent text nodes but keeps whitespace between elements, so the
	      // list helpers still need compact XML.
	      doc.getDocumentElement().normalize();
	      
	      Element rootElement = doc.getDocumentElement();
	      if(rootElement != null)
	      {
	        String rootNodeName = rootElement.getNodeName();
	        if(rootNodeName.equalsIgnoreCase(ROOT_USER_GROUP_TAG))
	        {
	          NodeList usergroupsList = rootElement.getChildNodes();
	          Node nextLevelNode = null;
	          for(int childCount=0; childCount< usergroupsList.getLength(); childCount++)
	          {
	        	nextLevelNode = usergroupsList.item(childCount);
	            String nodeName = nextLevelNode.getNodeName();
	            if(nodeName.equalsIgnoreCase(GROUPS_LIST_TAG))
	            {
	                getGroupsList(nextLevelNode, groupIdList);
	            }
	            else if (nodeName.equalsIgnoreCase(USERS_LIST_TAG))
	            {
                    getUsersList(nextLevelNode, userIdList);
	            }
	            else if(nodeName.equalsIgnoreCase(ROLES_LIST_TAG)) 
	            {
                    getRolesList(nextLevelNode, roleIdList);
	            }
	            else if(nodeName.equalsIgnoreCase(BLOCKS_LIST_TAG))
	            {
                    getBlocksList(nextLevelNode, blockList);
	            }
	            else if(nodeName.equalsIgnoreCase(ALLUSERS_TAG))
	            {
	            	boolean isAllUsers = getBooleanValue(nextLevelNode);
	            	flags.put("ALLUSERS", isAllUsers);
	            }
	            else if(nodeName.equalsIgnoreCase(EXCLUDEME_TAG))
	            {
	            	boolean isExcludeMe = getBooleanValue(nextLevelNode);
	            	flags.put("EXCLUDEME", isExcludeMe);
	            }
	          }
	        }
	      }
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	}
	
	/**
	 * Reader for createRawXMLUserGroupString's output. It works like getUserGroupList but also
	 * sets FILTER and fills subBlockList from subdivisionsList. All three flags start as false, so
	 * the defaults hold when the XML is null or an element is missing.
	 */
	public static void getUserGroupRawList(String xmlUserGroupsString, List<String> userIdList, List<String> groupIdList, List<String> roleIdList, List<String> blockList, List<String> subBlockList, Hashtable<String, Boolean> flags)
	{
		try
	    {
			flags.put("ALLUSERS", false);
			flags.put("EXCLUDEME", false);
			flags.put("FILTER", false);
	      if ((xmlUserGroupsString == null) || (userIdList == null) || (groupIdList == null)) {
	        return;
	      }
	      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	      DocumentBuilder builder = factory.newDocumentBuilder();
	      
	      Document doc = builder.parse(new InputSource(new StringReader(xmlUserGroupsString)));
	      doc.getDocumentElement().normalize();
	      
	      Element rootElement = doc.getDocumentElement();
	      if(rootElement != null)
	      {
	        String rootNodeName = rootElement.getNodeName();
	        if(rootNodeName.equalsIgnoreCase(ROOT_USER_GROUP_TAG))
	        {
	          NodeList usergroupsList = rootElement.getChildNodes();
	          Node nextLevelNode = null;
	          for(int childCount=0; childCount< usergroupsList.getLength(); childCount++)
	          {
	        	nextLevelNode = usergroupsList.item(childCount);
	            String nodeName = nextLevelNode.getNodeName();
	            if(nodeName.equalsIgnoreCase(GROUPS_LIST_TAG))
	            {
	                getGroupsList(nextLevelNode, groupIdList);
	            }
	            else if (nodeName.equalsIgnoreCase(USERS_LIST_TAG))
	            {
                    getUsersList(nextLevelNode, userIdList);
	            }
	            else if(nodeName.equalsIgnoreCase(ROLES_LIST_TAG)) 
	            {
                    getRolesList(nextLevelNode, roleIdList);
	            }
	            else if(nodeName.equalsIgnoreCase(BLOCKS_LIST_TAG))
	            {
                    getBlocksList(nextLevelNode, blockList);
	            }
	            else if(nodeName.equalsIgnoreCase(SUB_DIVISIONS_LIST_TAG))
	            {
                    getSubBlockList(nextLevelNode, subBlockList);
	            }
	            else if(nodeName.equalsIgnoreCase(ALLUSERS_TAG))
	            {
	            	boolean isAllUsers = getBooleanValue(nextLevelNode);
	            	flags.put("ALLUSERS", isAllUsers);
	            }
	            else if(nodeName.equalsIgnoreCase(EXCLUDEME_TAG))
	            {
	            	boolean isExcludeMe = getBooleanValue(nextLevelNode);
	            	flags.put("EXCLUDEME", isExcludeMe);
	            }
	            else if(nodeName.equalsIgnoreCase(FILTER_TAG))
	            {
	            	boolean isFilter = getBooleanValue(nextLevelNode);
	            	flags.put("FILTER", isFilter);
	            }
	          }
	        }
	      }
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	}

	/**
	 * Reads only users, roles and blocks from a usergroup document; groupsList and the flag
	 * elements are skipped and no flags are set. Only the XML and the user list are checked for
	 * null.
	 */
	public static void getUserCreatedGroupList(String xmlUserGroupsString, List<String> userIdList, List<String> roleIdList, List<String> blockList)
	{
		try
	    {
	      if ((xmlUserGroupsString == null) || (userIdList == null))
	      {
	        return;
	      }
	      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	      DocumentBuilder builder = factory.newDocumentBuilder();
	      
	      Document doc = builder.parse(new InputSource(new StringReader(xmlUserGroupsString)));
	      doc.getDocumentElement().normalize();
	      
	      Element rootElement = doc.getDocumentElement();
	      if(rootElement != null)
	      {
	        String rootNodeName = rootElement.getNodeName();
	        if(rootNodeName.equalsIgnoreCase(ROOT_USER_GROUP_TAG))
	        {
	          NodeList usergroupsList = rootElement.getChildNodes();
	          Node nextLevelNode = null;
	          for(int childCount=0; childCount< usergroupsList.getLength(); childCount++)
	          {
	        	nextLevelNode = usergroupsList.item(childCount);
	            String nodeName = nextLevelNode.getNodeName();
	            if (nodeName.equalsIgnoreCase(USERS_LIST_TAG))
	            {
	            getUsersList(nextLevelNode, userIdList);
	            }
	            else if(nodeName.equalsIgnoreCase(ROLES_LIST_TAG)) 
	            {
	            getRolesList(nextLevelNode, roleIdList);
	            }
	            else if(nodeName.equalsIgnoreCase(BLOCKS_LIST_TAG))
	            {
	            getBlocksList(nextLevelNode, blockList);
	            }
	          }
	        }
	      }
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	}
	
	/**
	 * Parses masterList XML back into DueItemMaster records, one per child of the first items
	 * element. Numeric tags use Integer.parseInt or Float parsing, so an empty numeric element
	 * throws. The catch then returns the records finished so far, without the current one. A null
	 * input, another root name or a parse failure gives an empty or partial list, never null.
	 */
	public static List<DueItemMaster> createItemMasterList(String xmlMasterItemData)
	{
		List<DueItemMaster> itemMasterList = new ArrayList();
		try
	    {
	      if (xmlMasterItemData == null) {
	        return itemMasterList;
	      }
	      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	      DocumentBuilder builder = factory.newDocumentBuilder();
	      
	      Document doc = builder.parse(new InputSource(new StringReader(xmlMasterItemData)));
	      doc.getDocumentElement().normalize();
	      
	      Element rootElement = doc.getDocumentElement();
	      if(rootElement != null)
	      {
	        String rootNodeName = rootElement.getNodeName();
	        if(rootNodeName.equalsIgnoreCase(ROOT_NODE_NAME_TAG))
	        {
	          NodeList itemsList = rootElement.getChildNodes();
	          Node itemsNode = null;
	          // Only the first items element is used; later ones are ignored.
	          for(int childCount=0; childCount< itemsList.getLength(); childCount++)
	          {
	            String nodeName = itemsList.item(childCount).getNodeName();
	            if(nodeName.equalsIgnoreCase(ITEMS_LIST_TAG))
	            {
	              itemsNode = itemsList.item(childCount);
	              break;
	            }
	          }
	          if(itemsNode != null)
	          {
	            NodeList itemList = itemsNode.getChildNodes();
	            // Every child of items becomes a record, so whitespace between item elements would
	            // add empty DueItemMaster objects.
	            for(int itemCount=0; itemCount<itemList.getLength(); itemCount++)
	            {
	              DueItemMaster dueItemRec = new DueItemMaster();
	              Node itemNode = itemList.item(itemCount);
	              NodeList itemContentList = itemNode.getChildNodes();
	              for(int subItemCount=0; subItemCount<itemContentList.getLength(); subItemCount++)
	              {
	                Node itemInfo = itemContentList.item(subItemCount);
	                if(itemInfo.getNodeName().equalsIgnoreCase(ITEM_NO_TAG))
	                {
	                  dueItemRec.setItemNo( Integer.parseInt(itemInfo.getFirstChild().getNodeValue()));
	                }
	                if(itemInfo.getNodeName().equalsIgnoreCase(ITEM_DESC_TAG))
	                {
	                  dueItemRec.setItemDesc( itemInfo.getFirstChild().getNodeValue());
	                }
	                if(itemInfo.getNodeName().equalsIgnoreCase(QUANTITY_TAG))
	                {
	                  dueItemRec.setQuantity( Integer.parseInt(itemInfo.getFirstChild().getNodeValue()));
	                }
	                if(itemInfo.getNodeName().equalsIgnoreCase(ITEM_NAME_TAG)) {
	                	 // Text fields are set only when the element has non-empty text, so an
	                	 // empty element leaves the record's default value.
	                	 if(itemInfo.getFirstChild()!=null && !itemInfo.getFirstChild().getNodeValue().isEmpty()){
	                    String itemNames = itemInfo.getFirstChild().getNodeValue();
	                     dueItemRec.setItemName(itemNames);
	                  }
	                }
	                if(itemInfo.getNodeName().equalsIgnoreCase(ITEM_CATEGORY_TAG)) {
	                	if(itemInfo.getFirstChild()!=null && !itemInfo.getFirstChild().getNodeValue().isEmpty()){
	                    String itemCategory = itemInfo.getFirstChild().getNodeValue();
	                    dueItemRec.setItemCategory(itemCategory);}
	                 }
	                if(itemInfo.getNodeName().equalsIgnoreCase(ITEM_RCM_TAG)) {
	                	if(itemInfo.getFirstChild()!=null && !itemInfo.getFirstChild().getNodeValue().isEmpty()){
	                    String rcm = itemInfo.getFirstChild().getNodeValue();
	                    dueItemRec.setRcm(rcm);}
	                 }
	                if(itemInfo.getNodeName().equalsIgnoreCase(ITEM_CODE_TAG)) {
	                	if(itemInfo.getFirstChild()!=null && !itemInfo.getFirstChild().getNodeValue().isEmpty()){
	                    String itemCode = itemInfo.getFirstChild().getNodeValue();
	                    dueItemRec.setItemCode(itemCode);}
	                 }
	                if(itemInfo.getNodeName().equalsIgnoreCase(ITEM_TYPE_TAG))
	                {
	                  dueItemRec.setItemType( Integer.parseInt(itemInfo.getFirstChild().getNodeValue()));
	                }
	                if(itemInfo.getNodeName().equalsIgnoreCase(ITEM_UNIT_TAG)) {
	                	if(itemInfo.getFirstChild()!=null && !itemInfo.getFirstChild().getNodeValue().isEmpty()){
	                    String itemunit = itemInfo.getFirstChild().getNodeValue();
	                    dueItemRec.setItemunit(itemunit);}
	                 }
	                if(itemInfo.getNodeName().equalsIgnoreCase(ITEM_RECURRENCE_TAG))
	                {
	                  dueItemRec.setRecurrenceType(Integer.parseInt(itemInfo.getFirstChild().getNodeValue()));
	                }
	                // Cost is read as a float, so the 150.0 written by the JSON writer parses back
	                // to 150.0.
	                if(itemInfo.getNodeName().equalsIgnoreCase(ITEM_COST_TAG))
	                {
	                  dueItemRec.setItemCost(Float.valueOf(itemInfo.getFirstChild().getNodeValue()));
	                }
	                if(itemInfo.getNodeName().equalsIgnoreCase(ITEM_PERIOD_ROUNDING_TAG))
	                {
	                  dueItemRec.setRoundingType(Integer.parseInt(itemInfo.getFirstChild().getNodeValue()));
	                }
	                if(itemInfo.getNodeName().equalsIgnoreCase(ITEM_PERIOD_ROUNDING_PERCENT_TAG))
	                {
	                  dueItemRec.setRoundingPercentage(Integer.parseInt(itemInfo.getFirstChild().getNodeValue()));
	                }
	                if(itemInfo.getNodeName().equalsIgnoreCase(ITEM_DISCOUNT_TAG))
	                {
	                  dueItemRec.setDiscount(Integer.parseInt(itemInfo.getFirstChild().getNodeValue()));
	                }
	                if(itemInfo.getNodeName().equalsIgnoreCase(ITEM_ROYALTY_TAG))
	                {
	                	// A blank royalty element leaves the formula unset, which
	                	// createXMLMasterItemsString then writes back as an empty element.
	                	if(itemInfo.getFirstChild() != null && itemInfo.getFirstChild().getNodeValue()!=null && (!itemInfo.getFirstChild().getNodeValue().equalsIgnoreCase("")) && !itemInfo.getFirstChild().getNodeValue().isEmpty())
	                dueItemRec.setRoyaltyFormula(itemInfo.getFirstChild().getNodeValue());
	                }
	                if(itemInfo.getNodeName().equalsIgnoreCase(ITEM_MANDATORY))
	                {
	                	System.out.println("itemInfo.getFirstChild().getNodeValue() MANDATORY"+itemInfo.getFirstChild().getNodeValue());
	                	// Only true, ignoring case, sets mandatory; false, any other text, or an
	                	// empty element reaches getNodeValue on a missing child and throws.
	                	if(itemInfo.getFirstChild().getNodeValue().equalsIgnoreCase("true"))
	                		dueItemRec.setMandatory(true);
	                	else
	                		dueItemRec.setMandatory(false);
	                }
	                if(itemInfo.getNodeName().equalsIgnoreCase(ITEM_INSTALLMENT_STRING))
	                {
		                  dueItemRec.setInstallment( Float.parseFloat(itemInfo.getFirstChild().getNodeValue()));

	                }
	                if(itemInfo.getNodeName().equalsIgnoreCase(ITEM_DUESDATE_STRING))
	                {
	                // An empty due-date element, as the writers produce for no date, sets the due
	                // date to null; text goes through Utils.parseSimpleDate.
	                if(itemInfo.getFirstChild() != null){
	                	System.out.println("itemInfo.getFirstChild().getNodeValue() Due Date"+itemInfo.getFirstChild().getNodeValue());
	                	if(itemInfo.getFirstChild().getNodeValue()!=null){
	                	dueItemRec.setDueDate(Utils.parseSimpleDate(itemInfo.getFirstChild().getNodeValue()));
	                	}
	                	}
	                else {
	                	System.out.println("The due for this item is NULL");
	                	dueItemRec.setDueDate(null);
		                }
	                }
	              }
	              itemMasterList.add(dueItemRec);
	            }
	          }
	          return itemMasterList;
	        }
	      }
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	    return itemMasterList;
	}
	
	/**
	 * Walks masterList XML like createItemMasterList, but builds one JSON object per item and
	 * looks up scheme and tax names through DBOperations. The result nests as masterList, then
	 * items, then item, where item holds the array. Example: one item with itemNo 5 gives
	 * {"masterList":{"items":{"item":[{"itemNo":5,...}]}}}. A null input returns an empty JSON
	 * object. When no item was collected, including a parse failure before the first item, the
	 * method returns null.
	 */
	public static JSONObject createJsonFromXml(String xmlMasterItemData)
	{
		List<DueItemMaster> itemMasterList = new ArrayList();
		JSONObject obj=new JSONObject();
		JSONArray array=new JSONArray();
		JSONObject itemsobj=new JSONObject();
		JSONObject masterListObj=new JSONObject();
		try
	    {
	      if (xmlMasterItemData == null) {
	        return obj;
	      }
	      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	      DocumentBuilder builder = factory.newDocumentBuilder();
	      
	      Document doc = builder.parse(new InputSource(new StringReader(xmlMasterItemData)));
	      doc.getDocumentElement().normalize();
	      
	      Element rootElement = doc.getDocumentElement();
	      if(rootElement != null)
	      {
	        String rootNodeName = rootElement.getNodeName();
	        if(rootNodeName.equalsIgnoreCase(ROOT_NODE_NAME_TAG))
	        {
	          NodeList itemsList = rootElement.getChildNodes();
	          Node itemsNode = null;
	          for(int childCount=0; childCount< itemsList.getLength(); childCount++)
	          {
	            String nodeName = itemsList.item(childCount).getNodeName();
	            if(nodeName.equalsIgnoreCase(ITEMS_LIST_TAG))
	            {
	              itemsNode = itemsList.item(childCount);
	              break;
	            }
	          }
	          if(itemsNode != null)
	          {
	        	 
	            NodeList itemList = itemsNode.getChildNodes();
	            for(int itemCount=0; itemCount<itemList.getLength(); itemCount++)
	            {
	              DueItemMaster dueItemRec = new DueItemMaster();
	              JSONObject itemObj=new JSONObject();
	              Node itemNode = itemList.item(itemCount);
	              NodeList itemContentList = itemNode.getChildNodes();
	              for(int subItemCount=0; subItemCount<itemContentList.getLength(); subItemCount++)
	              {
	                Node itemInfo = itemContentList.item(subItemCount);
	                if(itemInfo.getNodeName().equalsIgnoreCase(ITEM_NO_TAG))
	                {
	                  dueItemRec.setItemNo( Integer.parseInt(itemInfo.getFirstChild().getNodeValue()));
	                  itemObj.put(ITEM_NO_TAG, Integer.parseInt(itemInfo.getFirstChild().getNodeValue()));
	                }
	                if(itemInfo.getNodeName().equalsIgnoreCase(ITEM_DESC_TAG))
	                {
	                  dueItemRec.setItemDesc( itemInfo.getFirstChild().getNodeValue());
	                  itemObj.put(ITEM_DESC_TAG, itemInfo.getFirstChild().getNodeValue());
	                }
	                
	                if(itemInfo.getNodeName().equalsIgnoreCase(ITEM_TYPE_TAG))
	                {
	                  dueItemRec.setItemType( Integer.parseInt(itemInfo.getFirstChild().getNodeValue()));
	                  itemObj.put(ITEM_TYPE_TAG, Integer.parseInt(itemInfo.getFirstChild().getNodeValue()));
	                }
	                if(itemInfo.getNodeName().equalsIgnoreCase(ITEM_RECURRENCE_TAG))
	                {
	                  dueItemRec.setRecurrenceType(Integer.parseInt(itemInfo.getFirstChild().getNodeValue()));
	                  itemObj.put(ITEM_RECURRENCE_TAG, Integer.parseInt(itemInfo.getFirstChild().getNodeValue()));
	                }
	                if(itemInfo.getNodeName().equalsIgnoreCase(ITEM_COST_TAG))
	                {
	                  dueItemRec.setItemCost(Float.valueOf(itemInfo.getFirstChild().getNodeValue()));
	                  // Cost is stored as a float, so JSON clients see 150.0 rather than the
	                  // string.
	                  itemObj.put(ITEM_COST_TAG, Float.valueOf(itemInfo.getFirstChild().getNodeValue()).floatValue());
	                }
	                if(itemInfo.getNodeName().equalsIgnoreCase(ITEM_PERIOD_ROUNDING_TAG))
	                {
	                  dueItemRec.setRoundingType(Integer.parseInt(itemInfo.getFirstChild().getNodeValue()));
	                  itemObj.put(ITEM_PERIOD_ROUNDING_TAG, Integer.parseInt(itemInfo.getFirstChild().getNodeValue()));
	                }
	                if(itemInfo.getNodeName().equalsIgnoreCase(ITEM_PERIOD_ROUNDING_PERCENT_TAG))
	                {
	                  dueItemRec.setRoundingPercentage(Integer.parseInt(itemInfo.getFirstChild().getNodeValue()));
	                  itemObj.put(ITEM_PERIOD_ROUNDING_PERCENT_TAG, Integer.parseInt(itemInfo.getFirstChild().getNodeValue()));
	                }
	                if(itemInfo.getNodeName().equalsIgnoreCase(ITEM_DISCOUNT_TAG))
	                {
	                  dueItemRec.setDiscount(Integer.parseInt(itemInfo.getFirstChild().getNodeValue()));
	                  itemObj.put(ITEM_DISCOUNT_TAG, Integer.parseInt(itemInfo.getFirstChild().getNodeValue()));
	                }
	                if(itemInfo.getNodeName().equalsIgnoreCase(ITEM_ROYALTY_TAG))
	                {
	                	if(itemInfo.getFirstChild() != null && itemInfo.getFirstChild().getNodeValue()!=null && (!itemInfo.getFirstChild().getNodeValue().equalsIgnoreCase("")) && !itemInfo.getFirstChild().getNodeValue().isEmpty()){
	                dueItemRec.setRoyaltyFormula(itemInfo.getFirstChild().getNodeValue());
	                itemObj.put(ITEM_ROYALTY_TAG, itemInfo.getFirstChild().getNodeValue());
	                	}
	                }
	                if(itemInfo.getNodeName().equalsIgnoreCase(ITEM_MANDATORY))
	                {
	                	System.out.println("itemInfo.getFirstChild().getNodeValue() MANDATORY"+itemInfo.getFirstChild().getNodeValue());
	                	if(itemInfo.getFirstChild().getNodeValue().equalsIgnoreCase("true")){
	                		dueItemRec.setMandatory(true);
		                itemObj.put(ITEM_MANDATORY, true);
	                	}else{
	                		dueItemRec.setMandatory(false);
		                itemObj.put(ITEM_MANDATORY, false);
	                	}
	                }
	                
	                if(itemInfo.getNodeName().equalsIgnoreCase(ITEM_INSTALLMENT_STRING))
	                {
		                dueItemRec.setInstallment( Float.parseFloat(itemInfo.getFirstChild().getNodeValue()));
		                itemObj.put(ITEM_INSTALLMENT_STRING, Float.parseFloat(itemInfo.getFirstChild().getNodeValue()));
	                }
	                // A positive scheme id is stored and looked up; the scheme's name goes under
	                // installmentscheme, or an empty string when the name is null, and the key is
	                // absent when no scheme is found. Zero, a negative id or a missing value
	                // stores installmentid as 0.
	                if(itemInfo.getNodeName().equalsIgnoreCase(INSTALLMENT_SCHEME_TAG))
	                {
	                	if(itemInfo.getFirstChild().getNodeValue()!=null){
	                	if((Integer.parseInt(itemInfo.getFirstChild().getNodeValue())>0 )){
		                itemObj.put(INSTALLMENT_SCHEME_TAG, Integer.parseInt(itemInfo.getFirstChild().getNodeValue()));
		                int installmentSchemeId = Integer.parseInt(itemInfo.getFirstChild().getNodeValue());
		   
	                	GBInstallments installment = DBOperations.getInstallemntScheme(installmentSchemeId);
		                	if(installment !=null ){
		                		if(installment.getSchemeName()!=null)
		                		itemObj.put("installmentscheme",installment.getSchemeName());
		                		else{
		                		itemObj.put("installmentscheme","");
		                		}
		                	}
	                	}else{
	                		itemObj.put(INSTALLMENT_SCHEME_TAG, 0);
	                	}
	                	}else{
	                		itemObj.put(INSTALLMENT_SCHEME_TAG, 0);
	                	}
   
	                }
	                
	                if(itemInfo.getNodeName().equalsIgnoreCase(TAX_SCHEME_TAG))
	                {
	                	// An empty or non-positive taxid stores 0 and the text null under taxrule.
	                	// A positive id adds taxrule and taxcategory from the looked-up GbTaxRule,
	                	// with an empty category when it has none. When the rule or its name is
	                	// null, only taxid is stored.
	                	if(itemInfo.getFirstChild() != null && (Integer.parseInt(itemInfo.getFirstChild().getNodeValue())>0 )){
		                itemObj.put(TAX_SCHEME_TAG, Integer.parseInt(itemInfo.getFirstChild().getNodeValue()));
		                int gbtaxRuleId = Integer.parseInt(itemInfo.getFirstChild().getNodeValue());
		                if(gbtaxRuleId > 0){
		                GbTaxRule taxRule = DBOperations.getTaxRuleForBaseOnId(gbtaxRuleId);
		                	if(taxRule !=null && taxRule.getTaxName() !=null){
		                		itemObj.put("taxrule",taxRule.getTaxName());
		                		if(taxRule.getTaxCategory() !=null){
			                		itemObj.put("taxcategory",taxRule.getTaxCategory());
			                	}else{
			                	itemObj.put("taxcategory","");
			                	}
		                	}else{
		                		System.out.println("Null tax rule");
		                	}
		                	}else{
		                		System.out.println("GBTAX RULE IS INVALID "+gbtaxRuleId);
		                	}
	                	}else{
	                		itemObj.put(TAX_SCHEME_TAG, 0);
	                		itemObj.put("taxrule", "null");
	                	}
	                }
	                if(itemInfo.getNodeName().equalsIgnoreCase(QUANTITY_TAG))
	                {
	                	// A zero or negative quantity is stored as 0, unlike the JSON writer,
	                	// which turns it into 1.
	                	if((Integer.parseInt(itemInfo.getFirstChild().getNodeValue())>0 )){
		                itemObj.put(QUANTITY_TAG,  Integer.parseInt(itemInfo.getFirstChild().getNodeValue()));
	                	}
	                	else{
	                	System.out.println("Quantity zero appending as a default value");
	                	itemObj.put(QUANTITY_TAG,  0);}
	                }
	                if(itemInfo.getNodeName().equalsIgnoreCase(ITEM_CODE_TAG)) {
	                	if(itemInfo.getFirstChild()!=null && itemInfo.getFirstChild().getNodeValue()!=null){
	                    String itemCode = itemInfo.getFirstChild().getNodeValue();
	                    itemObj.put(ITEM_CODE_TAG, itemCode.toString());
	                 }
	                }
	                if(itemInfo.getNodeName().equalsIgnoreCase(ITEM_NAME_TAG)) {
	                	
	                	 if(itemInfo.getFirstChild()!=null &&  itemInfo.getFirstChild().getNodeValue()!=null){
	                    String itemNames = itemInfo.getFirstChild().getNodeValue();
	                    itemObj.put(ITEM_NAME_TAG, itemNames.toString());
	                  }
	                }
	                if(itemInfo.getNodeName().equalsIgnoreCase(ITEM_CATEGORY_TAG)) {
	                	if(itemInfo.getFirstChild()!=null && itemInfo.getFirstChild().getNodeValue()!=null){
	                    String itemCategory = itemInfo.getFirstChild().getNodeValue();
	                    itemObj.put(ITEM_CATEGORY_TAG, itemCategory.toString());
	                 }
	                }
	                if(itemInfo.getNodeName().equalsIgnoreCase(ITEM_RCM_TAG)) {
	                	if(itemInfo.getFirstChild()!=null && itemInfo.getFirstChild().getNodeValue()!=null){
	                    String rcm = itemInfo.getFirstChild().getNodeValue();
	                    itemObj.put(ITEM_RCM_TAG, rcm.toString());
	                  }
	                }
	                if(itemInfo.getNodeName().equalsIgnoreCase(ITEM_DUESDATE_STRING))
	                {
	                // A due date with text is stored twice, raw under duedate and reformatted
	                // through changeDueDateFormat under duedateformatted. If that reformat throws,
	                // the outer catch ends the walk, and items already in the array are still
	                // returned.
	                if(itemInfo.getFirstChild() != null){
	                	System.out.println("itemInfo.getFirstChild().getNodeValue() Due Date"+itemInfo.getFirstChild().getNodeValue());
	                	if(itemInfo.getFirstChild().getNodeValue()!=null){
	                	dueItemRec.setDueDate(Utils.parseSimpleDate(itemInfo.getFirstChild().getNodeValue()));
	                   	itemObj.put(ITEM_DUESDATE_STRING, itemInfo.getFirstChild().getNodeValue().toString());
	                   	String formatChangedDate = changeDueDateFormat(itemInfo.getFirstChild().getNodeValue().toString());
	                   	itemObj.put("duedateformatted", formatChangedDate);
	                	}
	                	}	                
	                else {
	                	System.out.println("The due for this item is NULL");
	                	dueItemRec.setDueDate(null);
	                	itemObj.put(ITEM_DUESDATE_STRING, null);
		                	
	                	}
	                }
	              }
	              itemMasterList.add(dueItemRec);
	              array.add(itemObj);
	            }
	          }
	        }
	      }
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	    // The three wrappers are filled only when at least one item was added; otherwise the
	    // caller gets null rather than an empty structure.
	    if(array!=null && array.size()>0){
	    	obj.put(ITEMS_TAG, array);
	    	itemsobj.put(ITEMS_LIST_TAG, obj);
	    	masterListObj.put(ROOT_NODE_NAME_TAG, itemsobj);
	    	return masterListObj;
	    }
	    return null;
	   }
	
/**
 * Builds the comments element of a due: a padded version, then user comment, admin comment,
 * invoice ref, receipt ref and block, each null turned into an empty string and passed through
 * Utils.encode. The payment detail is appended unchanged as the last child, and
 * getDueAddtionalInfoFromXML relies on that position to pick the new format.
 */
public static String getXMLForDueAddtionalInfo(String userComment, String adminComment, String receiptRef, String invoiceRef, String block, String paymentDetail)
{
	String usrcomment;

if(userComment == null){
	usrcomment = "";
}
else{
	usrcomment = userComment;
}
String admincomment;
if(adminComment == null){
	admincomment = "";
}
else{
	admincomment = adminComment;
}
String invoiceRefference;
if(invoiceRef == null){
	invoiceRefference = "";
}
else{
	invoiceRefference = invoiceRef;
}
String receiptRefferecne;
if(receiptRef == null){
	receiptRefferecne = "";
}
else{
	receiptRefferecne = receiptRef;
}
String blockStr;
if(block == null){
	blockStr = "";
}
else{
	blockStr = block;
}
String payment;
// A null or empty payment detail adds no paymentList, so the reader treats the document as old
// format.
if(paymentDetail ==null || paymentDetail.isEmpty()){
	payment="";
}
else{
	payment=paymentDetail;
}
String xmlComment = "<" + ITEMS_COMMENTS_TAG + ">";
// The spaces around the version text are written into the element, so readers must trim it before
// comparing it with VERSION.
xmlComment = xmlComment +"<" + ITEMS_COMMENTS_VERSION + "> " + VERSION+" </" + ITEMS_COMMENTS_VERSION + ">";
xmlComment += "<" + ITEMS_COMMENTS_USER + ">" + Utils.encode(usrcomment) + "</" + ITEMS_COMMENTS_USER + ">";
xmlComment += "<" + ITEMS_COMMENTS_ADMIN + ">" + Utils.encode(admincomment) + "</" + ITEMS_COMMENTS_ADMIN + ">";
xmlComment += "<" + ITEMS_COMMENTS_INVOICEREF + ">" + Utils.encode(invoiceRefference) + "</" + ITEMS_COMMENTS_INVOICEREF + ">";
xmlComment += "<" + ITEMS_COMMENTS_RECEIPTREF + ">" + Utils.encode(receiptRefferecne) + "</" + ITEMS_COMMENTS_RECEIPTREF + ">";
xmlComment += "<" + ITEMS_COMMENTS_BLOCKSTR + ">" + Utils.encode(blockStr) + "</" + ITEMS_COMMENTS_BLOCKSTR + ">";
xmlComment +=payment;
xmlComment += "</" + ITEMS_COMMENTS_TAG + ">";

return xmlComment;
}

/**
 * Parses a comments document into the seven-entry list indexed by the ITEMS_COMMENTS offsets, and
 * appends any payments found to paymentList. Every path, including a null input and an exception,
 * returns exactly seven entries, so callers can index 0 to 6 safely. The document is new format
 * when its last child is paymentList; otherwise its old cheque fields are read. paymentList may be
 * null, and then payments are parsed but not kept.
 */
public static List<String> getDueAddtionalInfoFromXML(String xmlComments,List<PaymentDetails> paymentList )
{	
	ArrayList<String> strArray = new ArrayList();
	boolean paymentFlag=false;
	String version="";
	String chkDate = "";
	String usercomments = "";
	String admincomments = "";
	String invoiceRef = "";
	String receiptRef = "";
	String block = "";
	String type="";
	try
	{
		if(xmlComments == null){
			strArray.add(usercomments);
			strArray.add(admincomments);
			strArray.add(invoiceRef);
			strArray.add(receiptRef);
			System.out.println("*The selected block is : " + block);
			strArray.add(block);
			strArray.add(type);
			strArray.add(chkDate);
			return strArray;
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.parse(new InputSource(new StringReader(xmlComments)));
		doc.getDocumentElement().normalize();
		Element rootElement = doc.getDocumentElement();
		if(rootElement != null)
		{
			String rootNodeName = rootElement.getNodeName();
			if(rootNodeName.equalsIgnoreCase(ITEMS_COMMENTS_TAG))
			{
				// Newer comments end with a payment list node
				Node paymentNode=rootElement.getLastChild();
				if(paymentNode != null && paymentNode.getNodeName().equalsIgnoreCase(PAYMENTLIST))
					paymentFlag=true;
				NodeList itemsList =  rootElement.getChildNodes();
				// In the old format, cheque number, bank and cheque date from different child
				// elements are collected into this single record.
				PaymentDetails paymentDet=new PaymentDetails();
				for(int childCount = 0; childCount <itemsList.getLength(); childCount++)
				{				
					String nodeName = itemsList.item(childCount).getNodeName();
					
					Node firstChild =itemsList.item(childCount).getFirstChild();
					
					if(nodeName.equalsIgnoreCase(ITEMS_COMMENTS_VERSION) && firstChild != null)
					{
					 version = firstChild.getNodeValue();
					}
					if(nodeName.equalsIgnoreCase(ITEMS_COMMENTS_USER) && firstChild != null)
					{
						usercomments = firstChild.getNodeValue();
					}
					if(nodeName.equalsIgnoreCase(ITEMS_COMMENTS_ADMIN) && firstChild != null)
					{
						admincomments = firstChild.getNodeValue();
					}
					if(nodeName.equalsIgnoreCase(ITEMS_COMMENTS_INVOICEREF) && firstChild != null)
					{
						invoiceRef = firstChild.getNodeValue();
					}
					if(nodeName.equalsIgnoreCase(ITEMS_COMMENTS_RECEIPTREF) && firstChild != null)
					{
						receiptRef = firstChild.getNodeValue();
					}
					if(nodeName.equalsIgnoreCase(ITEMS_COMMENTS_BLOCKSTR))
					{
						if(firstChild != null)
							block = firstChild.getNodeValue();
						System.out.println("*block : " + block);
					}
					// In the old format, the payment type becomes old. The cheque fields are
					// gathered, and the payment is added only after the last child, when every
					// field has been seen.
					if(!paymentFlag)
					{
						type=ITEMPAYTYPEOLD;
						if(nodeName.equalsIgnoreCase(ITEMS_COMMENTS_CHECKDATE) && firstChild != null)
						{
							chkDate = firstChild.getNodeValue();
							if(chkDate !=null && !chkDate.isEmpty()){
								paymentDet.setChequeDate(DateFormatter.MysqlStringToDate(chkDate));
							}
						}
						if(nodeName.equalsIgnoreCase(ITEMS_COMMENTS_CHECKNO) && firstChild != null)
						{
							String chkNo = firstChild.getNodeValue();
							if(chkNo !=null && !chkNo.isEmpty()){
								paymentDet.setChequeNo(chkNo);
							}
						}
						if(nodeName.equalsIgnoreCase(ITEMS_COMMENTS_BANK) && firstChild != null)
						{
							String bank = firstChild.getNodeValue();
							if(bank !=null && !bank.isEmpty()){
								paymentDet.setBankName(bank);
							}
						}
						if((itemsList.getLength() == (childCount+1)))
						{
							System.out.println(" IN OLD XML PaymentFlag is False");
							// A version-1.0 document with no paymentList appends nothing. Older
							// documents append the collected record with a tracker marked old, so
							// callers can tell it from a real payment list.
							if(version.trim().equalsIgnoreCase(VERSION)&& !paymentFlag){
								paymentList=null;
								System.out.println(" IN OLD XML PaymentFlag is False VERSION :"+ version);
							}else
							{
								List<PaymentUserTracker> paymentUserTracker = new ArrayList();
								PaymentUserTracker payUT=new PaymentUserTracker();
								payUT.setOldXml("old");
								paymentUserTracker.add(payUT);
								paymentDet.setPaymentUserTracker(paymentUserTracker);
								if(paymentList != null)
								paymentList.add(paymentDet);
							}
						}
					}
					else if(version !=null && version.trim().equalsIgnoreCase(VERSION))
					{
						if(nodeName.equalsIgnoreCase(PAYMENTLIST))
						{
							type=ITEMPAYTYPENEW;
							// Payments are taken from every payment element in the whole document,
							// not only from this paymentList child.
							NodeList paymentNodeList=doc.getElementsByTagName(PAYMENT);
							boolean payCheckType=false;
							for (int payCount = 0; payCount <paymentNodeList.getLength(); payCount++)
				            {
								String payName = paymentNodeList.item(payCount).getNodeName();
								Node payNode=paymentNodeList.item(payCount);
								if(payName.equalsIgnoreCase(PAYMENT))
								{
									NodeList itemList=payNode.getChildNodes();
									PaymentDetails payment=new PaymentDetails();
									for(int subchildCount = 0; subchildCount <itemList.getLength(); subchildCount++)
									{
										Node firstChildNode =itemList.item(subchildCount);	
										if(firstChildNode != null)
										{
											String paynodeName = firstChildNode.getNodeName();
											String firstValue="";
												if(firstChildNode.getFirstChild()!=null)
												{
													firstValue = firstChildNode.getFirstChild().getNodeValue();
													if(firstValue != null && firstValue.isEmpty()) {}
												} 
											// Empty values are skipped, so a zero amount, balance
											// or carry-forward that the writer left empty keeps
											// the PaymentDetails default.
											if(paynodeName.equalsIgnoreCase(PAYMENTDATE) && firstValue !=null && !firstValue.isEmpty())
											{
												payment.setPaymentDate(DateFormatter.MysqlStringToDate(firstValue));
											}
											else if(paynodeName.equalsIgnoreCase(PAYMENTAMOUNT) && firstValue !=null && !firstValue.isEmpty())
											{
												payment.setAmount(Float.valueOf(firstValue));
											}
											else if(paynodeName.equalsIgnoreCase(DUEDATE) && firstValue !=null && !firstValue.isEmpty())
											{
												payment.setDueDate(DateFormatter.MysqlStringToDate(firstValue));
											}
											else if(paynodeName.equalsIgnoreCase(BALANCE) && firstValue !=null && !firstValue.isEmpty())
											{
												payment.setBalance(Float.valueOf(firstValue));
											}
											else if(paynodeName.equalsIgnoreCase(RECEIPTNO) && firstValue !=null && !firstValue.isEmpty())
											{
												payment.setReceiptNo(firstValue);
											}
											else if(paynodeName.equalsIgnoreCase(RECEIPTDATE) && firstValue !=null && !firstValue.isEmpty())
											{
												payment.setReceiptDate(DateFormatter.MysqlStringToDate(firstValue));
											}
											else if(paynodeName.equalsIgnoreCase(ADJUSTAMOUNT) && firstValue !=null && !firstValue.isEmpty())
											{
												payment.setAdjustAmount(Float.valueOf(firstValue));
											}
											else if(paynodeName.equalsIgnoreCase(CFAMOUNT) && firstValue !=null && !firstValue.isEmpty())
											{
												payment.setCarryForwardAmount(Float.valueOf(firstValue));
											}
											else if(paynodeName.equalsIgnoreCase(TOWARDS) && firstValue !=null && !firstValue.isEmpty())
											{
												payment.setTowards(firstValue);
											}
											else if(paynodeName.equalsIgnoreCase(TERM) && firstValue !=null && !firstValue.isEmpty())
											{
												payment.setConsolidationTag(firstValue);
											}
											else if(paynodeName.equalsIgnoreCase(DIV) && firstValue !=null && !firstValue.isEmpty())
											{
												payment.setDivision(firstValue);
											}
											else if(paynodeName.equalsIgnoreCase(SUBDIV) && firstValue !=null && !firstValue.isEmpty())
											{
												payment.setSubDivision(firstValue);
											}
											else if(paynodeName.equalsIgnoreCase(CONTAINSMANDATORY))
											{
												if(firstValue !=null && !firstValue.isEmpty()){
													if(firstValue.equalsIgnoreCase("Yes"))
														payment.setContainingMandatory(true);
													else
														payment.setContainingMandatory(false);}
												else
													payment.setContainingMandatory(false);
											}
											else if(paynodeName.equalsIgnoreCase(PAYMENTTYPE) && firstValue !=null && !firstValue.isEmpty())
											{
												String payType=firstValue;
												// The type text is compared with the cheque and
												// online codes as strings; anything else, including
												// an unknown code, is treated as cash.
												if(payType.equalsIgnoreCase(Integer.toString(PaymentDetails.CHEQUEPAYMENT))) {
						                			payment.setPaymentType(PaymentDetails.CHEQUEPAYMENT);
						                			payment.setPaymentTypeSTR("Cheque");
						                		} else if(payType.equalsIgnoreCase(Integer.toString(PaymentDetails.ONLINEPAYMENT))) {
						                			payment.setPaymentType(PaymentDetails.ONLINEPAYMENT);
						                			payment.setPaymentTypeSTR("Online");
						                		} else {
						                			payment.setPaymentType(PaymentDetails.CASHPAYMENT);
						                			payment.setPaymentTypeSTR("Cash");
						                		}
											}	
											else if(paynodeName.equalsIgnoreCase(PAYMENTCHEQUEDETAILS))
											{
												// Cheque details are read only when the type is
												// already cheque or online, so the type element must
												// come before ChequeDetails, as
												// createPaymentDetailsXML writes them.
												if(payment.getPaymentType()==PaymentDetails.CHEQUEPAYMENT || payment.getPaymentType()==PaymentDetails.ONLINEPAYMENT)
												{
													NodeList cheque = firstChildNode.getChildNodes();
													for(int chequeCount=0; chequeCount < cheque.getLength();chequeCount++)
													{
														Node chequeFirstChild=cheque.item(chequeCount);
														if(chequeFirstChild != null && (chequeFirstChild.getTextContent()!=null))
														{
															String chequeNodeName=chequeFirstChild.getNodeName();
															if(chequeNodeName.equalsIgnoreCase(PAYMENTCHEQUEDATE))
															{
																if(chequeFirstChild != null)
																{															
																	String cDate=chequeFirstChild.getTextContent();
																if((cDate != null) && !cDate.isEmpty()){
																	payment.setChequeDate(DateFormatter.MysqlStringToDate(cDate));
																				}
																}
															}
															else if(chequeNodeName.equalsIgnoreCase(PAYMENTCHEQUENO))
															{
																if(chequeFirstChild != null)
																{
																	payment.setChequeNo(chequeFirstChild.getTextContent());
																}
																
															}
															else if(chequeNodeName.equalsIgnoreCase(PAYMENTBANKNAME))
															{
																if(chequeFirstChild != null)
																	payment.setBankName(chequeFirstChild.getTextContent());
															}
														}
													}
												}
												
											}
											else{
												System.out.println("PAYMENTCHEQUEDETAILS PAYMENTCHEQUEDETAILS ELSE ");
											}
											// udtDetails has its own try, so a bad tracker
											// fragment loses only this payment's trackers and the
											// payment itself is still added.
											if(paynodeName.equalsIgnoreCase(UDTDETAILS))
											{
												try {
													Node UDTNode=firstChildNode.getFirstChild();
														if(UDTNode != null)
														{
															String udtListName=UDTNode.getNodeName();
															List<PaymentUserTracker> paymentUserTracker = new ArrayList();
															if(udtListName.equalsIgnoreCase(udtListName)) {
																NodeList UDTitemsList = UDTNode.getChildNodes();
																for(int UDTchildCount = 0; UDTchildCount <UDTitemsList.getLength(); UDTchildCount++){
																	Node UDTfirstNode =UDTitemsList.item(UDTchildCount);
																	String UDTnodeName = UDTfirstNode.getNodeName();
																	PaymentUserTracker payUT = new PaymentUserTracker();
																	if(UDTfirstNode != null && UDTnodeName.equalsIgnoreCase(UDT)){
																		NodeList udtList = UDTfirstNode.getChildNodes();
																		for(int udtChildCount = 0; udtChildCount <udtList.getLength(); udtChildCount++){
																			Node udtChild =udtList.item(udtChildCount);
																			if (udtChild != null){
																				String udtName = udtChild.getNodeName();
																				String udtValue=udtChild.getNodeValue();
																					// Each udt child must have text; an empty one
																					// throws, and the inner catch drops every tracker of
																					// this payment.
																					udtValue=udtChild.getFirstChild().getNodeValue();
																					if(udtName.equalsIgnoreCase(UDTID) && udtValue !=null && !udtValue.isEmpty())
																						payUT.setUdtId(Integer.parseInt(udtValue));
																					else if(udtName.equalsIgnoreCase(UDTSUBITEM) && udtValue !=null && !udtValue.isEmpty())
																						payUT.setUdtSubItemId(Integer.parseInt(udtValue));
																					else if(udtName.equalsIgnoreCase(UDTAMOUNT) && udtValue !=null && !udtValue.isEmpty())
																						payUT.setAmountPaid(Float.valueOf(udtValue));
																			}
																		}
																		paymentUserTracker.add(payUT);}	
																}
															}
															payment.setPaymentUserTracker(paymentUserTracker);
														}																										
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}	
									}		
									if(paymentList != null)
										paymentList.add(payment);
								}
							}
						}
							
					}
					else
						System.out.println("::: VERSION  FAILS :::");
				}
			}
		}	
		// Entries are added in offset order: user, admin, invoice, receipt, block, type, cheque
		// date.
		strArray.add(usercomments);
		strArray.add(admincomments);
		strArray.add(invoiceRef);
		strArray.add(receiptRef);
		strArray.add(block);
		strArray.add(type);
		strArray.add(chkDate);
	}
	catch(Exception e)
	{
		strArray.add(usercomments);
		strArray.add(admincomments);
		strArray.add(invoiceRef);
		strArray.add(receiptRef);
		strArray.add(block);
		strArray.add(type);
		strArray.add(chkDate);
		e.printStackTrace();
	}
	return strArray;

	
}
/**
 * Serialises payments as a paymentList with one payment element each, in list order; a null or
 * empty list returns an empty string. Zero amounts and null or empty strings become empty
 * elements, which the reader skips, so zero round-trips as the default. Example: amount 0 and
 * balance 250.0 give <amount></amount> and <Balance>250.0</Balance>. Each payment needs a non-null
 * type string; otherwise the exception is caught and the whole list becomes an empty string.
 */
public static String createPaymentDetailsXML(List<PaymentDetails> paymentDetailsList)
{
	StringBuffer paymentDetails=new StringBuffer();
	if(paymentDetailsList != null && !paymentDetailsList.isEmpty())
	{
			
		try {
			paymentDetails.append("<"+PAYMENTLIST+">");
			for(PaymentDetails payment : paymentDetailsList)
			{
				paymentDetails.append("<"+PAYMENT+">");
				paymentDetails.append("<"+PAYMENTDATE+">");
				if(payment.getPaymentDate()!=null)
					paymentDetails.append(Utils.encode(Utils.mySqlFormatterDate(payment.getPaymentDate())));
				else
					paymentDetails.append("");
				paymentDetails.append("</"+PAYMENTDATE+">");
				paymentDetails.append("<"+PAYMENTTYPE+">");
				if(payment.getPaymentTypeSTR()!=null)
					{
					// Type text is turned into the PaymentDetails code: Cheque and Online map to
					// their constants and any other text to the cash code. A null type string
					// leaves the element empty.
					if(payment.getPaymentTypeSTR().equalsIgnoreCase("Cheque"))					
						paymentDetails.append(Utils.encode(Integer.toString(PaymentDetails.CHEQUEPAYMENT)));

						else if(payment.getPaymentTypeSTR().equalsIgnoreCase("Online"))
							paymentDetails.append(Utils.encode(Integer.toString(PaymentDetails.ONLINEPAYMENT)));
						else
							paymentDetails.append(Utils.encode(Integer.toString(PaymentDetails.CASHPAYMENT)));

				}
				else
					paymentDetails.append("");
				paymentDetails.append("</"+PAYMENTTYPE+">");
				paymentDetails.append("<"+PAYMENTAMOUNT+">");
				if(payment.getAmount()!=0)
					paymentDetails.append(payment.getAmount());
				else
					paymentDetails.append("");
				paymentDetails.append("</"+PAYMENTAMOUNT+">");
				paymentDetails.append("<"+ADJUSTAMOUNT+">");
				if(payment.getAdjustAmount()!=0)
					paymentDetails.append(payment.getAdjustAmount());
				else
					paymentDetails.append("");
				paymentDetails.append("</"+ADJUSTAMOUNT+">");
				paymentDetails.append("<"+CFAMOUNT+">");
				if(payment.getCarryForwardAmount()!=0)
					paymentDetails.append(payment.getCarryForwardAmount());
				else
					paymentDetails.append("");
				paymentDetails.append("</"+CFAMOUNT+">");
				paymentDetails.append("<"+RECEIPTNO+">");
				if(payment.getReceiptNo()!=null && !payment.getReceiptNo().isEmpty())
					paymentDetails.append(payment.getReceiptNo());
				else
					paymentDetails.append("");
				paymentDetails.append("</"+RECEIPTNO+">");
				paymentDetails.append("<"+RECEIPTDATE+">");
				if(payment.getReceiptDate()!=null)
				paymentDetails.append(Utils.encode(Utils.mySqlFormatterDate(payment.getReceiptDate())));
				else
					paymentDetails.append("");
				paymentDetails.append("</"+RECEIPTDATE+">");
				paymentDetails.append("<"+DUEDATE+">");
				if(payment.getDueDate()!=null)
				paymentDetails.append(Utils.encode(Utils.mySqlFormatterDate(payment.getDueDate())));
				else
					paymentDetails.append("");
				paymentDetails.append("</"+DUEDATE+">");
				paymentDetails.append("<"+BALANCE+">");
				if(payment.getBalance()!=0)
					paymentDetails.append(payment.getBalance());
				else
					paymentDetails.append("");
				paymentDetails.append("</"+BALANCE+">");
				paymentDetails.append("<"+TOWARDS+">");
				System.out.println("Towards : "+payment.getTowards());
				if(payment.getTowards()!=null && !payment.getTowards().isEmpty())
					paymentDetails.append(Utils.encode(payment.getTowards()));
				else
					paymentDetails.append("");
				paymentDetails.append("</"+TOWARDS+">");
				paymentDetails.append("<"+TERM+">");
				if(payment.getConsolidationTag()!=null && !payment.getConsolidationTag().isEmpty())
					paymentDetails.append(Utils.encode(payment.getConsolidationTag()));
				else
					paymentDetails.append("");
				paymentDetails.append("</"+TERM+">");
				// Division and sub-division are appended without the null check used elsewhere, so
				// a null is written as the text null.
				paymentDetails.append("<"+DIV+">"+payment.getDivision()+"</"+DIV+">");
				paymentDetails.append("<"+SUBDIV+">"+payment.getSubDivision()+"</"+SUBDIV+">");
				String containsMandatoryStr;
				if(payment.isContainingMandatory())
					containsMandatoryStr="yes";
				else
					containsMandatoryStr="no";
				paymentDetails.append("<"+CONTAINSMANDATORY+">"+containsMandatoryStr +"</"+CONTAINSMANDATORY+ ">");
				// Cheque details are written only for Cheque or Online payments, which is the same
				// condition the reader uses before it reads them.
				if(payment.getPaymentTypeSTR().equalsIgnoreCase("Cheque") || payment.getPaymentTypeSTR().equalsIgnoreCase("Online"))
					{
				paymentDetails.append("<"+PAYMENTCHEQUEDETAILS+ ">");
				paymentDetails.append("<"+PAYMENTCHEQUEDATE+ ">");
				if(payment.getChequeDate() != null)
				paymentDetails.append(Utils.encode(Utils.mySqlFormatterDate(payment.getChequeDate())));
				else
					paymentDetails.append("");
				paymentDetails.append("</"+PAYMENTCHEQUEDATE+ ">");
				paymentDetails.append("<"+PAYMENTCHEQUENO+ ">");
				if(payment.getChequeNo() != null && !payment.getChequeNo().isEmpty())
				paymentDetails.append(Utils.encode(payment.getChequeNo()));
				else
					paymentDetails.append("");
				paymentDetails.append("</"+PAYMENTCHEQUENO+ ">");
				paymentDetails.append("<"+PAYMENTBANKNAME+ ">");
				if(payment.getBankName() != null && !payment.getBankName().isEmpty())
				paymentDetails.append(Utils.encode(payment.getBankName()));
				else
					paymentDetails.append("");
				paymentDetails.append("</"+PAYMENTBANKNAME+ ">");
				paymentDetails.append("</"+PAYMENTCHEQUEDETAILS+ ">");
			}
				System.out.println("Payment Content : "+ payment.getContent());
				// The payment content is appended unchanged inside udtDetails; the reader expects
				// it to be a udtList, as createContentWithTags builds.
				paymentDetails.append("<"+ UDTDETAILS+">");
				    if(payment.getContent()!=null && !payment.getContent().isEmpty())
				      paymentDetails.append(payment.getContent());
				    else
				      paymentDetails.append("");
				    paymentDetails.append("</"+UDTDETAILS+">");
				paymentDetails.append("</"+PAYMENT+">");
			}
			paymentDetails.append("</"+ "paymentList" +">");
		} catch (Exception e) {
			e.printStackTrace();
			paymentDetails=new StringBuffer();
			return paymentDetails.toString();
		}
		System.out.println("paymentDetails : \n "+ paymentDetails);
	return paymentDetails.toString();
}
else
	{
	return paymentDetails.toString();
	}
}
/**
 * Returns the Amount of the first udt whose id equals itemid and whose subItem equals subitemid. A
 * null or empty input, a missing udtList, no match or a parse error all return -1, so -1 means not
 * found and 0 means a recorded zero. A udt that lacks id or subItem keeps -1 for it and can match
 * a request for -1.
 */
public static float getPaymentUserTracker(String ContentXML,int itemid,int subitemid)
{
	  if(ContentXML == null || ContentXML.isEmpty())
		  return -1;
  try
  {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      DocumentBuilder builder = factory.newDocumentBuilder();
      Document doc = builder.parse(new InputSource(new StringReader(ContentXML)));
      doc.getDocumentElement().normalize();
      NodeList UDTList = doc.getElementsByTagName("udtList");
      NodeList UDTitemsList = UDTList.item(0).getChildNodes();
      for (int UDTchildCount = 0; UDTchildCount < UDTitemsList.getLength(); UDTchildCount++)
      {
        Node UDTChildNode = UDTitemsList.item(UDTchildCount);
        String UDTnodeName = UDTChildNode.getNodeName();
        Node node = UDTitemsList.item(UDTchildCount);
        // The keys reset for each udt, so values never carry over from the previous entry.
        int localItemId=-1;
        int localSubItemId=-1;
        float amount=0;
        if ((UDTChildNode != null) && (UDTnodeName.equalsIgnoreCase("udt")))
        {
          NodeList udtChildList = node.getChildNodes();
          for (int udtChildCount = 0; udtChildCount < udtChildList.getLength(); udtChildCount++)
          {
            Node udtChild = udtChildList.item(udtChildCount);
            if (udtChild != null)
            {
              String udtName = udtChild.getNodeName();
              String udtValue = udtChild.getNodeValue();
              // Every child of a udt must hold text; an empty child throws and the method returns
              // -1.
              udtValue = udtChild.getFirstChild().getNodeValue();
              if ((udtName.equalsIgnoreCase("id")) && (udtValue != null) && (!udtValue.isEmpty())){
                localItemId=Integer.parseInt(udtValue);
              } else if ((udtName.equalsIgnoreCase("subItem")) && (udtValue != null) && (!udtValue.isEmpty())){
                localSubItemId=Integer.parseInt(udtValue);
              } else if ((udtName.equalsIgnoreCase("Amount")) && (udtValue != null) && (!udtValue.isEmpty())) {
                amount=Float.parseFloat(udtValue);
              }
            }
          }
          if(localItemId == itemid && localSubItemId == subitemid)
        	  return amount;
        }
      }
      return -1;
  }
  catch (Exception e)
  {
    e.printStackTrace();
  }
  return -1;
}

/**
 * Same search as getPaymentUserTracker, but with 0 as the default: no match, a null or unparsable
 * input, or a udt lacking id or subItem gives 0. A caller therefore cannot tell an unpaid sub-item
 * from a missing one here. The first matching udt wins.
 */
public static float getAmountPaidForThisSubItem(String content, int udtId, int subItemId)
{
  float subItemAmount = 0.0F;
  try
  {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    DocumentBuilder builder = factory.newDocumentBuilder();
    Document doc = builder.parse(new InputSource(new StringReader(content)));
    doc.getDocumentElement().normalize();
    NodeList UDTList = doc.getElementsByTagName("udtList");
    NodeList UDTitemsList = UDTList.item(0).getChildNodes();
    for (int UDTchildCount = 0; UDTchildCount < UDTitemsList.getLength(); UDTchildCount++)
    {
      Node UDTChildNode = UDTitemsList.item(UDTchildCount);
      String UDTnodeName = UDTChildNode.getNodeName();
      Node node = UDTitemsList.item(UDTchildCount);
      if ((UDTChildNode != null) && (UDTnodeName.equalsIgnoreCase("udt")))
      {
        NodeList udtChildList = node.getChildNodes();
        // Missing id or subItem elements leave 0, so a request for udtId 0 and subItemId 0 can
        // match such an entry.
        int id = 0;
        int itemId = 0;
        float amt = 0.0F;
        for (int udtChildCount = 0; udtChildCount < udtChildList.getLength(); udtChildCount++)
        {
          Node udtChild = udtChildList.item(udtChildCount);
          if (udtChild != null)
          {
            String udtName = udtChild.getNodeName();
            String udtValue = udtChild.getFirstChild().getNodeValue();
            if ((udtName.equalsIgnoreCase("id")) && (udtValue != null) && (!udtValue.isEmpty())) {
              id = Integer.parseInt(udtValue);
            }
            if ((udtName.equalsIgnoreCase("subItem")) && (udtValue != null) && (!udtValue.isEmpty())) {
              itemId = Integer.parseInt(udtValue);
            }
            if ((udtName.equalsIgnoreCase("Amount")) && (udtValue != null) && (!udtValue.isEmpty()))
            {
              amt = Float.parseFloat(udtValue);
            }
          }
        }
        if ((id == udtId) && (itemId == subItemId))
        {
          subItemAmount = amt;
          break;
        }
      }
    }
  }
  catch (Exception e)
  {
    e.printStackTrace();
  }
  return subItemAmount;
}
/**
 * Re-renders a due-date string from the pattern of sdf1 to the pattern of sdf2. It is used by
 * createJsonFromXml for the duedateformatted value. An unparsable string leaves date1 null, and
 * formatting that throws out of this method to the caller.
 */
public static String changeDueDateFormat(String date){
	String resDate="";
	SimpleDateFormat sdf1 = new SimpleDateFormat("dd/mm/yyyy");
	SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-mm-dd hh:mm:ss");
	Date date1 = null;
	try {
		 date1 = sdf1.parse(date);
	} catch (ParseException e) {
		e.printStackTrace();
	}
	resDate=sdf2.format(date1);
	return resDate;
}

/**
 * Escapes the five XML-significant characters for use as element text; every other character
 * passes through. A null becomes the text "null" through String.valueOf. Example: A&B <x> becomes
 * A&amp;B &lt;x&gt;.
 */
private static String escapeXmlText(Object value) {
	String text = String.valueOf(value);
	StringBuilder sb = new StringBuilder(text.length());
	for (int i = 0; i < text.length(); i++) {
		char c = text.charAt(i);
		switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
		}
	}
	return sb.toString();
}
}
