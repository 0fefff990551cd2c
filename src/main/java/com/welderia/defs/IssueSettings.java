/*
 * Holds the configurable lists behind service requests (locations, categories with titles split by
 * issue type, root causes, corrective actions, issue states and state-transition rules) and
 * converts them to and from one XML string. fromXml parses with DOM and hands each top-level
 * section to a reader that adds into the fields. toXml writes the sections back in a fixed order,
 * following the insertion order of the LinkedHashMaps. Issue states and flow rules fall back to
 * built-in defaults whenever they are empty, and getIssueNextStateMap turns the rule text into a
 * lookup of allowed next states.
 */
package com.welderia.defs;

import com.welderia.database.tables.Issue;
import com.welderia.util.Utils;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Serializable as a whole, including the nested SRCategory objects; excludePreferredTime,
 * autoAssignSR and successFlag exist only on the object and are not part of the XML form.
 */
public class IssueSettings implements Serializable
{
	private static final long serialVersionUID = -3330417930968106249L;
    /**
     * Location names in insertion order; fromXml clears this list before reading, and addLocation
     * skips names already present ignoring case.
     */
    private List<String> locations = new ArrayList<String>();
    private List<IssueFlowNode> issueStates = new ArrayList<IssueFlowNode>();
    /**
     * Flat map from personal category name to its titles, used by addCategory, addTitle,
     * getTitles, deleteCategory and hasEntries. toXml never writes it; on reading it is rebuilt
     * only from personal categories, with a list separate from the copy inside the matching
     * SRCategory, so edits to one do not show in the other.
     */
    private LinkedHashMap<String,List<String>> categoryToTitlesMap = new LinkedHashMap<String, List<String>>();
    /**
     * Personal, common and management categories are kept in three maps keyed by category name;
     * the LinkedHashMap order decides the order of categories in toXml and in every list built
     * from these maps.
     */
    private LinkedHashMap<String,SRCategory> categoryToTitlesPersonalMap = new LinkedHashMap<String, SRCategory>();
    private LinkedHashMap<String,SRCategory> categoryToTitlesCommonMap = new LinkedHashMap<String, SRCategory>();
    private LinkedHashMap<String,SRCategory> categoryToTitlesManagementMap = new LinkedHashMap<String, SRCategory>();
    /**
     * Newline-separated rules of the form "State->Next1,Next2"; null until read from XML, set, or
     * filled with the defaults by getIssueFlowRules.
     */
    private String issueFlowRules = null;
    private boolean excludePreferredTime;
    private boolean autoAssignSR;
    
    /**
     * Catch-all category name that getCategoriesByType and getAllCategories move to the end of
     * their lists.
     */
    public static final String OTHERS_STRING = "Others";
    private List<String> SRRootCause = new ArrayList<String>();
	
	private List<String> correctiveAction = new ArrayList<String>();
    /**
     * The five default state names; DEFAULT_ISSUE_FLOW_MAP_NODES pairs each one, by index, with an
     * Issue state code.
     */
    public static final String[] DEFAULT_ISSUE_STATES = { "New", "In Progress", "Assigned Technician","Completed", "Closed"  };
    /**
     * Default transition rules, one line per source state; getIssueFlowRules joins them with
     * newlines when no rules are stored.
     */
    public static final String DEFAULT_ISSUE_FLOW_RULE1= "New->In Progress,Assigned Technician,Completed,Closed";
    public static final String DEFAULT_ISSUE_FLOW_RULE2= "In Progress->Assigned Technician,Completed,Closed";
    public static final String DEFAULT_ISSUE_FLOW_RULE3= "Assigned Technician->Assigned Technician,Assigned Technician,Completed,Closed";
    public static final String DEFAULT_ISSUE_FLOW_RULE4= "Completed->In Progress,Closed";
    public static final String DEFAULT_ISSUE_FLOW_RULE5= "Closed->New" ;
    
    /**
     * getIssueStates adds these same node objects, not copies, to an instance's state list
     * whenever that list is empty.
     */
    public static final IssueFlowNode[] DEFAULT_ISSUE_FLOW_MAP_NODES = 
    	{
    	  new IssueFlowNode(DEFAULT_ISSUE_STATES[0],Issue.STATE_NEW),
    	  new IssueFlowNode(DEFAULT_ISSUE_STATES[1],Issue.STATE_INPROGRESS),
    	  new IssueFlowNode(DEFAULT_ISSUE_STATES[2],Issue.STATE_ASSIGNED),
    	  new IssueFlowNode(DEFAULT_ISSUE_STATES[3],Issue.STATE_COMPLETED),
    	  new IssueFlowNode(DEFAULT_ISSUE_STATES[4],Issue.STATE_RESOLVED),
    	};
    /**
     * One category with its titles and issue type. As a non-static inner class, each instance
     * holds a reference to the IssueSettings that created it and is serialized together with it.
     */
    public class SRCategory implements Serializable
    {
		private static final long serialVersionUID = -6187456591851231133L;
		private String categoryName;
		private int categoryType;
		private String categoryTypeStr;
		private List<String> titleList;
		private boolean IVREnabled;
    	
		/**
		 * Matches ignoring case and the argument's surrounding spaces; a null or blank name never
		 * matches.
		 */
		public boolean equalsCategoryName(String name)
		{
			if(name != null && this.categoryName != null && !name.trim().isEmpty())
			{
				if(this.categoryName.equalsIgnoreCase(name.trim()))
					return true;
			}
			return false;
		}
		
		/**
		 * Adds the trimmed title unless an existing title equals it ignoring case, and returns
		 * false for such a duplicate. Example: with titles ["Leak"], the call with "  leak "
		 * returns false and changes nothing, while "Clog" is appended. A null title throws
		 * NullPointerException.
		 */
		public boolean checkAndAppendTitle(String title)
		{
			if(this.titleList == null)
			{
				this.titleList = new ArrayList<String>();
				this.titleList.add(title.trim());
				return true;
			}
			String titleTrim = title.trim();
			for(String tit:this.titleList)
			{
				if(tit.equalsIgnoreCase(titleTrim))
					return false;
			}
			this.titleList.add(titleTrim);
			return true;
		}
		/**
		 * Fills the fields only when the name is non-blank, the type is one of the three issue
		 * types and the title is non-blank; otherwise the object keeps a null name and a null
		 * title list. The type indexes Issue.ISSUE_TYPE_STRINGS to get its label.
		 */
		SRCategory(String catName,String title,int type)
		{
			if(catName != null && !catName.trim().isEmpty()){
				if(type == Issue.ISSUE_TYPE_COMMON || type == Issue.ISSUE_TYPE_USERSPECIFIC || type == Issue.ISSUE_TYPE_MANAGEMENT){
				if(title != null && !title.trim().isEmpty())
				{
					this.categoryName = catName.trim();
					this.categoryType = type;
					this.categoryTypeStr =  Issue.ISSUE_TYPE_STRINGS[type];
					
					// In a freshly built object titleList is still null here, so this branch runs
					// and the title is stored trimmed.
					if(this.titleList == null)
					{
						this.titleList = new ArrayList<String>();
						this.titleList.add(title.trim());
						return;
					}
						for(String tit:this.titleList)
						{
							if(tit.equalsIgnoreCase(title))
								return;
						}
						this.titleList.add(title);
				}
				}
			}
		}
		/**
		 * Same checks as the single-title constructor, but an empty title list also leaves the
		 * object unfilled. addAll copies the elements into a new list, so later changes to the
		 * caller's list do not reach this category.
		 */
		SRCategory(String catName,List<String> title,int type)
		{
			if(catName != null && !catName.trim().isEmpty()){
				if(type == Issue.ISSUE_TYPE_COMMON || type == Issue.ISSUE_TYPE_USERSPECIFIC || type == Issue.ISSUE_TYPE_MANAGEMENT)
				{
				if(title != null && !title.isEmpty())
				{
					this.categoryName = catName.trim();
					this.categoryType = type;
					this.categoryTypeStr =  Issue.ISSUE_TYPE_STRINGS[type];
					if(this.titleList == null)
					{
						this.titleList = new ArrayList<String>();
					    this.titleList.addAll(title);
						return;
					}
						
				}
				}
			}
		}
		
		 public String getCategoryTypeStr()
		 {
			 return categoryTypeStr;
		 }

		 public void setCategoryTypeStr(String catTypeStr)
		 {
			 if(catTypeStr != null && !catTypeStr.trim().isEmpty())
				this.categoryTypeStr = catTypeStr;
		 }

		 public void setCategoryName(String name)
		 {
			 this.categoryName = name;
		 }
		 
		 public String getCategoryName()
		 {
			 return categoryName;
		 }
		 
		 public void setCategoryType(int catType)
		 {
			 this.categoryType = catType;
		 }
		 public int getCategoryType()
		 {
			 return this.categoryType;
		 }
		 
		 public void setTitleList(List<String> titleList)
		 {
			 this.titleList = titleList;
		 }
		 /**
		  * Never returns null: a null or empty list is replaced by a new empty list, which drops
		  * the link to any empty list passed to setTitleList.
		  */
		 public List<String> getTitleList()
		 {
			 if (this.titleList == null  || this.titleList.isEmpty())
			 {
				 this.titleList = new ArrayList<String>();
			 }
			 return this.titleList;
		 }

		 public void setIVREnabled(boolean iVREnabled) {
			 this.IVREnabled = iVREnabled;
		 }

		 public boolean isIVREnabled() {
			 return IVREnabled;
		 }

		 /**
		  * Writes the name through Utils.encode, the numeric type and each encoded title.
		  * categoryTypeStr and IVREnabled are not written, so after reading back, the label comes
		  * again from the type in the constructor.
		  */
		 public String toXml()
		 {
			 StringBuffer xmlToReturn = new StringBuffer("<category>");
			 xmlToReturn.append("<name>");
			 xmlToReturn.append(Utils.encode(this.categoryName));
			 xmlToReturn.append("</name>");
			 xmlToReturn.append("<type>");
			 xmlToReturn.append(this.categoryType);
			 xmlToReturn.append("</type>");
			 
			 xmlToReturn.append("<titlelist>");
			 for(String title:this.getTitleList())
			 {
				 xmlToReturn.append("<title>");
			      title = Utils.encode(title);
				 xmlToReturn.append(title);
				 xmlToReturn.append("</title>");
			 }
			 xmlToReturn.append("</titlelist>");
			 xmlToReturn.append("</category>");
			 return xmlToReturn.toString();
		 }
	
    }
    public IssueSettings()
    {
        
    }
    
    /**
     * Parses the given XML at construction; a null or blank string leaves the object empty.
     */
    public IssueSettings(String xml)
    {
        fromXml(xml);
    }
    
    /**
     * Sections are written in the fixed order locations, categories, root causes, corrective
     * actions, issue states, flow rules; fromXml accepts them in any order.
     */
    public String toXml()
    {
	    StringBuffer xml = new StringBuffer();
	    xml.append("<issuesettings>");
	    
	    //append locations.
	    xml.append("<locationlist>");
	    for(String location:locations)
	    {
	        xml.append("<location>");
	        location  = Utils.encode(location); 
	        xml.append(location);
	        xml.append("</location>");
	    }
	    xml.append("</locationlist>");
	    
	    //append category and titles
	    xml.append("<categorylist>");
	    
	    // Personal categories are written first, then common, then management; each category
	    // carries its own type element so readCategoriesList can sort it back into the right map.
	    Set<String> categoriesPersonal = categoryToTitlesPersonalMap.keySet();
   	    for(String category:categoriesPersonal)
	    {
		    SRCategory catInfo = categoryToTitlesPersonalMap.get(category);
		    
		    xml.append(catInfo.toXml());
	    }
	    
	    Set<String> categoriesCommon = categoryToTitlesCommonMap.keySet();
   	    for(String category:categoriesCommon)
	    {
		    SRCategory catInfo = categoryToTitlesCommonMap.get(category);
		    
		    xml.append(catInfo.toXml());
	    }
   	    
   	    Set<String> categoriesManagement = categoryToTitlesManagementMap.keySet();
   	    for(String category:categoriesManagement)
	    {
		    SRCategory catInfo = categoryToTitlesManagementMap.get(category);
		    
		    xml.append(catInfo.toXml());
	    }
   	    
	    
	    xml.append("</categorylist>");
	    
	    
	    //rootcauselist xml
	    xml.append(this.rootCauseXML());
	    
	    xml.append(this.CorrectiveActionXML());
	    
	    //issue flow states and rules
	    issueStates = this.getIssueStates();
	    // Reading the states through getIssueStates just above seeds the default states when the
	    // list is empty, so the defaults are both written into the XML and stored on this object.
	    if(issueStates != null && issueStates.size() > 0)
	    {
	    	xml.append("<issue-state-list>");
	    	for(IssueFlowNode issueState:issueStates)
	    	{
	    		// States with a null or empty name are left out of the XML.
	    		if(Utils.isNullOrEmpty(issueState.getNodeName()) )
	    		{
	    			continue;
	    		}
	    		xml.append("<issue-state>");
	    		xml.append("<name>"+Utils.encode(issueState.getNodeName())+"</name>");
	    		xml.append("<value>"+issueState.getNodeValue()+"</value>");
	    		xml.append("</issue-state>");
	    	}
	    	xml.append("</issue-state-list>");
	    }
	    
	    // The getter may substitute the default rules first; the whole rule text, newlines
	    // included, goes into a single issue-flow-rule element.
	    if(this.getIssueFlowRules().length()>0)
	    {
	    	xml.append("<issue-flow-rule-list>");
	    	xml.append("<issue-flow-rule>");
	    	String issueFlowRuleEncoded = Utils.encode(issueFlowRules);
	    	xml.append(issueFlowRuleEncoded);
	    	xml.append("</issue-flow-rule>");
	    	xml.append("</issue-flow-rule-list>");
	    }
	    
	    xml.append("</issuesettings>");
	    return xml.toString();
    }
    
    
    /**
     * Wraps each encoded root cause in a rootcause element inside rootcauselist; an empty list
     * still yields the empty wrapper.
     */
    public StringBuffer rootCauseXML()
    {
    		 StringBuffer rootcauseXML = new StringBuffer();
    		 rootcauseXML.append("<rootcauselist>");
    		 for(String rootCause:SRRootCause)
    		 {
    			 rootcauseXML.append("<rootcause>");
    			 rootCause  = Utils.encode(rootCause); 
    			 rootcauseXML.append(rootCause);
    			 rootcauseXML.append("</rootcause>");
    		 }
    		 rootcauseXML.append("</rootcauselist>");
			 return rootcauseXML;
    }
    
    /**
     * Corrective actions are written as name elements directly inside a correctiveaction element;
     * SRCorrectiveAction reads them back by position without checking the element name.
     */
    public StringBuffer CorrectiveActionXML()
    {
    		 StringBuffer caXML = new StringBuffer();
    		 caXML.append("<correctiveaction>");
    		 for(String action:correctiveAction)
    		 {
    			 caXML.append("<name>");
    			 action  = Utils.encode(action); 
    			 caXML.append(action);
    			 caXML.append("</name>");
    		 }
    		 caXML.append("</correctiveaction>");
    		 return caXML;
    }
    /**
     * Null or blank input returns at once without clearing anything. Only locations and the flat
     * category map are cleared. Root causes and corrective actions are appended to, so reading
     * twice repeats them, while categories with the same name replace earlier ones in the typed
     * maps. Any exception, including a bad number in a category type, is printed and stops further
     * reading, leaving the sections read so far in place.
     */
    public void fromXml(String xml)
    {
         if (xml == null || xml.trim().length()==0)
             return;
         
         this.locations.clear();
         this.categoryToTitlesMap.clear();
         try {

             DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
             // With DOCTYPE declarations disallowed, a document that contains one fails to parse
             // and ends in the catch block with nothing read.
             factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
             DocumentBuilder builder = factory.newDocumentBuilder();
             Document doc = builder.parse(new InputSource(
                     new StringReader(xml)));

             doc.getDocumentElement().normalize();
             Element rootElement = doc.getDocumentElement();
             
             if(rootElement != null)
             {
                 String rootNodeName = rootElement.getNodeName();
                 // The root must be named issuesettings, ignoring case; any other root leaves the
                 // fields as they were after the clearing above.
                 if( rootNodeName.equalsIgnoreCase("issuesettings"))
                 {
                     
                     NodeList settingsNodes = rootElement.getChildNodes();
                     
                     Node nextLevelNode = null;
                     // Children are matched by name ignoring case; whitespace text nodes and
                     // unknown elements fail every test and are skipped.
                     for (int childCount = 0; childCount < settingsNodes
                             .getLength(); childCount++)
                     {
                         nextLevelNode = settingsNodes.item(childCount);
                         
                         String nodeName = nextLevelNode.getNodeName();  
                         if( nodeName.equalsIgnoreCase("locationlist"))
                         {
                             readLocationList(nextLevelNode);
                         }
                         if( nodeName.equalsIgnoreCase("categorylist"))
                         {
                             readCategoriesList(nextLevelNode);
                         }
                       //Root Cause as in Service Request Settings
                         if( nodeName.equalsIgnoreCase("rootcauselist"))
                         {
                           readServiceRequestRootCause(nextLevelNode);
                         }
                         if( nodeName.equalsIgnoreCase("correctiveaction"))
                         {
                           SRCorrectiveAction(nextLevelNode);
                         }
                         
                         //issue flow states and rules
                         if( nodeName.equalsIgnoreCase("issue-state-list"))
                         {
                             readIssueStateList(nextLevelNode);
                         }
                         if( nodeName.equalsIgnoreCase("issue-flow-rule-list"))
                         {
                        	 readIssueFlowRuleList(nextLevelNode);
                         }
                     }
                 }
             }

         } catch (Exception e) {
             e.printStackTrace();
         }
    }   
    
    
    
 
    /**
     * Adds the trimmed text of each child's first node. Children with no content, such as
     * whitespace text nodes between elements, have no first child and are skipped. Element names
     * are not checked and no duplicate test is made.
     */
    private void readServiceRequestRootCause(Node rootCauseNode)
    {
         if (rootCauseNode == null)
         {
             return;
         }
         String topNodeName = rootCauseNode.getNodeName();

         if (topNodeName.equalsIgnoreCase("rootcauselist"))
         {
             NodeList nodeList = rootCauseNode.getChildNodes();

             for (int i = 0; i < nodeList.getLength(); i++)
             {
                 Node node = nodeList.item(i);
                 Node firstChild = node.getFirstChild();
                 if (firstChild != null)
                 {
                     String rc = firstChild.getNodeValue();
                     if (rc != null && rc.trim().length() > 0)
                     {
                         SRRootCause.add(rc.trim());
                     }
                 }
             }
         }

    }
    
    /**
     * Same reading rule as readServiceRequestRootCause, filling correctiveAction from the name
     * elements written by CorrectiveActionXML.
     */
    private void SRCorrectiveAction(Node correctiveActionNode)
    {
         if (correctiveActionNode == null)
         {
             return;
         }
         String topNodeName = correctiveActionNode.getNodeName();
        
         if (topNodeName.equalsIgnoreCase("correctiveaction"))
         {
             NodeList nodeList = correctiveActionNode.getChildNodes();

             for (int i = 0; i < nodeList.getLength(); i++)
             {
                 Node node = nodeList.item(i);
                 Node firstChild = node.getFirstChild();
                 if (firstChild != null)
                 {
                     String rc = firstChild.getNodeValue();
                     if (rc != null && rc.trim().length() > 0)
                     {
                         correctiveAction.add(rc.trim());
                     }
                 }
             }
         }

    }

    /**
     * Trims each child's text into locations; blank values are dropped and duplicates are kept,
     * because addLocation's check is not used here.
     */
    private void readLocationList(Node locationsNode)
    {
        if (locationsNode == null)
        {
            return;
        }
        String topNodeName = locationsNode.getNodeName();
       
        if (topNodeName.equalsIgnoreCase("locationlist"))
        {
            NodeList nodeList = locationsNode.getChildNodes();

            for (int i = 0; i < nodeList.getLength(); i++)
            {
                Node node = nodeList.item(i);
                Node firstChild = node.getFirstChild();
                if (firstChild != null)
                {
                    String loc = firstChild.getNodeValue();
                    if (loc != null && loc.trim().length() > 0)
                    {
                        locations.add(loc.trim());
                    }
                }
            }
        }
            
    }

    /**
     * issueFlowRules is reset to an empty string before reading, even when the node name does not
     * match. Each non-blank child's text is decoded and joined with newlines, and the trailing
     * newline is trimmed. An empty result makes getIssueFlowRules fall back to the defaults.
     */
    private void readIssueFlowRuleList(Node issueFlowNode)
    {
        if (issueFlowNode == null)
        {
            return;
        }
        String topNodeName = issueFlowNode.getNodeName();
        issueFlowRules = "";
        if (topNodeName.equalsIgnoreCase("issue-flow-rule-list"))
        {
            NodeList nodeList = issueFlowNode.getChildNodes();

            for (int i = 0; i < nodeList.getLength(); i++)
            {
                Node node = nodeList.item(i);
                Node firstChild = node.getFirstChild();
                if (firstChild != null)
                {
                	String flow = firstChild.getNodeValue();
                    if (flow != null && flow.trim().length() > 0)
                    {
                    	issueFlowRules +=Utils.decode(flow.trim())+"\n" ;
                    }
                }
            }
        }
        
        issueFlowRules = issueFlowRules.trim();
    }
    
    /**
     * Builds one category per category element from its name, type and titlelist children, which
     * may appear in any order. Names and titles are trimmed but not passed through Utils.decode,
     * unlike issue state names and flow rules.
     */
    private void readCategoriesList(Node categoriesListNode)
    {
        if (categoriesListNode == null)
        {
            return;
        }
        String topNodeName = categoriesListNode.getNodeName();
        if (topNodeName.equalsIgnoreCase("categorylist"))
        {
            
            NodeList categories = categoriesListNode.getChildNodes();
            
            for (int i = 0; i < categories.getLength(); i++)
            {
                Node catNode = categories.item(i);
                
                if (catNode.getNodeName().equalsIgnoreCase("category"))
                {
                   
                    NodeList childNodes = catNode.getChildNodes();
                    
                    String category = null;
                    // With no type element the type stays 0, and the category is stored only if 0
                    // equals one of the three Issue type codes.
                    int type = 0;
                    List<String> titleList = new ArrayList<String>();
                    for (int j = 0; j < childNodes.getLength(); j++)
                    {
                        Node childNode = childNodes.item(j);
                        
                        if (childNode.getNodeName()
                                .equalsIgnoreCase("name"))
                        {
                            Node categoryNameNode = childNode.getFirstChild();
                            if (categoryNameNode == null
                                    || categoryNameNode.getNodeValue() == null)
                            {
                                continue;
                            }
                            category = categoryNameNode.getNodeValue().trim();
                        } else if (childNode.getNodeName()
                                .equalsIgnoreCase("titlelist"))
                        {
                            
                            NodeList titleNodes = childNode.getChildNodes();
                            for (int k = 0; k < titleNodes.getLength(); k++)
                            {
                                Node titleNode = titleNodes.item(k);
                                
                                Node titleValueNode = titleNode.getFirstChild();
                                if (titleValueNode == null
                                        || titleValueNode.getNodeValue() == null)
                                {
                                    continue;
                                }
                                String title = titleValueNode.getNodeValue();
                                if(title != null && title.trim().length()>0)
                                {
                                    titleList.add(title.trim());
                                }
                            }
                        
                        }
                        else if (childNode.getNodeName()
                                .equalsIgnoreCase("type"))
                        {
                        	Node typeNode = childNode.getFirstChild();
                            if (typeNode == null
                                    || typeNode.getNodeValue() == null)
                            {
                                continue;
                            }
                            
                            String tpe = typeNode.getNodeValue().trim();
                            // A non-numeric type throws NumberFormatException here; it is not
                            // caught in this method and ends the whole fromXml read.
                            type = Integer.parseInt(tpe);
                        }
                    }
                    
                    // titleList is never null here, so any named category passes. A later category
                    // with the same name replaces the earlier one in its map, and an empty title
                    // list gives an SRCategory whose name and titles stay unset.
                    if(category != null && titleList != null)
                    {
                    	SRCategory src = new SRCategory(category, titleList, type);
                    	if(type == Issue.ISSUE_TYPE_USERSPECIFIC)
                    	{
                    		// Personal categories also go into the flat map, which keeps titleList
                    		// itself while the SRCategory holds its own copy.
                    		categoryToTitlesPersonalMap.put(category, src);
                    		categoryToTitlesMap.put(category,titleList);
                    	}
                    	if(type == Issue.ISSUE_TYPE_COMMON)
                    	{
                    		categoryToTitlesCommonMap.put(category, src);
                    	}
                    	if(type == Issue.ISSUE_TYPE_MANAGEMENT)
                    	{
                    		categoryToTitlesManagementMap.put(category, src);
                    	}
                    }
                }
            }
        }
    }
    
    /**
     * Replaces the state list even when the node is null, so a section with no valid entries
     * leaves the list empty, and getIssueStates then falls back to the defaults.
     */
    private void readIssueStateList(Node issueListNode)
    {
    	issueStates = new ArrayList<IssueFlowNode>();
    	if (issueListNode == null)
    	{
    		return;
    	}
    	String topNodeName = issueListNode.getNodeName();
    	if (topNodeName.equalsIgnoreCase("issue-state-list"))
    	{

    		NodeList states = issueListNode.getChildNodes();

    		for (int i = 0; i < states.getLength(); i++)
    		{
    			Node stateNode = states.item(i);

    			if (stateNode.getNodeName().equalsIgnoreCase("issue-state"))
    			{

    				NodeList childNodes = stateNode.getChildNodes();

    				String state = null;
    				// -1 marks a missing or unparseable value. A state is kept only when it has a
    				// name and a value other than -1, so a stored value of -1 is also dropped.
    				int value = -1;
    				for (int j = 0; j < childNodes.getLength(); j++)
    				{
    					Node childNode = childNodes.item(j);

    					if (childNode.getNodeName()
    							.equalsIgnoreCase("name"))
    					{
    						Node stateNameNode = childNode.getFirstChild();
    						if (stateNameNode == null
    								|| stateNameNode.getNodeValue() == null)
    						{
    							continue;
    						}
    						state = stateNameNode.getNodeValue().trim();
    					} else if (childNode.getNodeName()
    							.equalsIgnoreCase("value"))
    					{
    						Node stateValueNode = childNode.getFirstChild();
    						if (stateValueNode == null
    								|| stateValueNode.getNodeValue() == null)
    						{
    							continue;
    						}
    						String stateValue = stateValueNode.getNodeValue().trim();
    						try {
    						value = Integer.parseInt(stateValue);
    						}catch(NumberFormatException nfe)
    						{
    							value = -1;
    						}
    					}
    				}

    				if(state != null && value != -1)
    				{
    					// Only the name is decoded; the value is the parsed integer.
    					this.issueStates.add(new IssueFlowNode(Utils.decode(state), value));
    				}
    			}
    		}
    	}
    }
    

    /**
     * Personal categories only, with Others moved last.
     */
    public List<String> getCategories()
    {
    	return getCategoriesByType(Issue.ISSUE_TYPE_USERSPECIFIC); 
    }
    
    /**
     * Combines personal, common and management names in that order. Others is dropped from the
     * personal and management parts, a common name is skipped if an identical name is already
     * listed, and Others is appended at the end when not already present. Example: personal [A,
     * Others], common [A, B] and management [C] give [A, B, C, Others].
     */
    public List<String> getAllCategories()
    {
    	
    	List<String> allCategories = new ArrayList<String>();
    	String[] personalCategory = new String[this.categoryToTitlesPersonalMap.size()];
    	String[] commonCategory = new String[this.categoryToTitlesCommonMap.size()];
    	String[] managementCategory = new String[this.categoryToTitlesManagementMap.size()];
    	
    	categoryToTitlesPersonalMap.keySet().toArray(personalCategory);
    	categoryToTitlesCommonMap.keySet().toArray(commonCategory);
    	categoryToTitlesManagementMap.keySet().toArray(managementCategory);
    	
    	for(String catPersonalStr:personalCategory)
    	{
    		if(!catPersonalStr.trim().equalsIgnoreCase(OTHERS_STRING))
                allCategories.add(catPersonalStr);
    	}
    	
    	for(String catCommonStr:commonCategory)
    	{
    		if(catCommonStr.trim().equalsIgnoreCase(OTHERS_STRING))
    			allCategories.add(catCommonStr);
    		else if (!allCategories.contains(catCommonStr.trim()))
    			allCategories.add(catCommonStr);
    	}
    	
    	for(String catManagementStr:managementCategory)
    	{
    		if(!catManagementStr.trim().equalsIgnoreCase(OTHERS_STRING))
    			allCategories.add(catManagementStr);
    	}
    	
    	if(!allCategories.contains(OTHERS_STRING))
    		allCategories.add(OTHERS_STRING);
    	
    	return allCategories;
    }
    
    /**
     * Takes the keys of the map for the given type; an unknown type gives an empty list. Any key
     * equal to Others ignoring case is dropped and replaced by the constant's spelling at the end.
     * Example: keys [others, Roads] give [Roads, Others].
     */
    public List<String> getCategoriesByType(int srType)
    {
    	String[] catArray = new String[0];
    	if(srType == Issue.ISSUE_TYPE_COMMON)
    	{
    		catArray = new String[this.categoryToTitlesCommonMap.size()];
    		categoryToTitlesCommonMap.keySet().toArray(catArray);
    	}
    	
    	if(srType == Issue.ISSUE_TYPE_USERSPECIFIC)
    	{
    		catArray = new String[this.categoryToTitlesPersonalMap.size()];
    		categoryToTitlesPersonalMap.keySet().toArray(catArray);
    	}
    	if(srType == Issue.ISSUE_TYPE_MANAGEMENT)
    	{
    		catArray = new String[this.categoryToTitlesManagementMap.size()];
    		categoryToTitlesManagementMap.keySet().toArray(catArray);
    	}
    	List<String> categories = new ArrayList<String>();
    	// Ensures Others always ends up in the last position
    	boolean othersRequired = false;
    	for(String category:catArray)
    	{
    		if(!category.trim().equalsIgnoreCase(OTHERS_STRING))	    
    		categories.add(category);
    		else
    			othersRequired = true;
    	}
    	if(othersRequired)
    		categories.add(OTHERS_STRING);
    	
    	//returns only category and not any title
    	return categories;
    }
    
    /**
     * Works only on the flat map. The check is case-sensitive, so "Water" and "water" become
     * separate entries.
     */
    public void addCategory(String category)
    {
        if( !doesCategoryExist(category))
            categoryToTitlesMap.put(category, new ArrayList<String>());
    }
    
    public boolean doesCategoryExist(String category)
    {
    	if(category == null)
    		return false;
        return categoryToTitlesMap.containsKey(category);
    }
    /**
     * Returns the live list from the flat map, or null for an unknown category.
     */
    public List<String> getTitles(String category)
    {
        return categoryToTitlesMap.get(category);    
    }
    /**
     * The category must match exactly; the title is compared ignoring case.
     */
    public boolean doesTitleExist(String category,String title)
    {
        if(doesCategoryExist(category))
        {
            List<String> titles = getTitles(category);
            if(titles != null)
            {
            	for(String t:titles)
            	{
            		if(t.equalsIgnoreCase(title))
            			return true;
            	}
            }
        }
        return false;
    }
    
    /**
     * Creates the category in the flat map if needed and appends the title without any duplicate
     * test.
     */
    public void addTitle(String category, String title)
    {
        addCategory(category);
        List<String> titles = getTitles(category);
        titles.add(title);
    }

    /**
     * Clears the list before removing it, so a caller still holding the list from getTitles sees
     * it empty.
     */
    public void deleteCategory(String category)
    {
        List<String> titles = getTitles(category);
        if(titles != null)
        {
            titles.clear();
        }
        
        categoryToTitlesMap.remove(category);
    }
    /**
     * typeStr selects the map by the words Personal, Common or Management, ignoring case; any
     * other value does nothing, and the flat map is never touched. The category key must match
     * exactly. The first title equal ignoring case is removed, and the break leaves the for-each
     * at once instead of continuing over the list it just changed. When the last title goes, the
     * whole category is removed from that map.
     */
    public void deleteTitle(String category, String title,String typeStr)
    {
    	if("Personal".equalsIgnoreCase(typeStr)){
    		List<String> titles = new ArrayList<String>();
      SRCategory  personal = categoryToTitlesPersonalMap.get(category);
       if(personal != null){
    	    titles = personal.getTitleList();
    	   if(titles != null)
    	        {
    	        	for(String t:titles)
    	        	{
    	        		if(t.equalsIgnoreCase(title))
    	        		{
    	        			System.out.println("\n Removed Personal Title is --- "+t);
    	        			titles.remove(t);
    	        			break;
    	        		}
    	        	}
    	        	if(titles.size() == 0)
    	        	    categoryToTitlesPersonalMap.remove(category);
    	        }
       }
    	}
    	 if("Common".equalsIgnoreCase(typeStr)){
    		 List<String> titles = new ArrayList<String>();
    		 SRCategory common =    categoryToTitlesCommonMap.get(category);
    		 if(common != null){
        		 titles = common.getTitleList();
        		 if(titles != null)
     	        {
     	        	for(String t:titles)
     	        	{
     	        		if(t.equalsIgnoreCase(title))
     	        		{
     	        			System.out.println("\n Removed Common Title is --- "+t);
     	        			titles.remove(t);
     	        			break;
     	        		}
     	        	}
     	        	if(titles.size() == 0)
     	        		categoryToTitlesCommonMap.remove(category);
     	        } 
    		 }
    	 }

    	 if("Management".equalsIgnoreCase(typeStr)){
    		 List<String> titles = new ArrayList<String>();
    		 SRCategory management =     categoryToTitlesManagementMap.get(category);
    		 if(management != null){
    			 titles = management.getTitleList();
    			 if(titles != null)
    			 {
    				 for(String t:titles)
    				 {
    					 if(t.equalsIgnoreCase(title))
    					 {
    						 System.out.println("\n Removed management Title is --- "+t);
    						 titles.remove(t);
    						 break;
    					 }
    				 }
    				 if(titles.size() == 0)
    					 categoryToTitlesManagementMap.remove(category);
    			 }
    		 }
    	 }
        
    }
    
    /**
     * List.remove matches with equals, so only an entry with the same case is removed.
     */
    public void deleteLocation(String loc)
    {
        locations.remove(loc);
    }
    
    /**
     * Compares ignoring case; a null argument never matches.
     */
    public boolean doesLocationExist(String loc)
    {
        for(String locaion:locations)
        {
            if(locaion.equalsIgnoreCase(loc))
                return true;
        }
       return false;  
    }
    
    public void addLocation(String loc)
    {
        if( !doesLocationExist(loc))
            locations.add(loc);
    }
    
    /**
     * The existence test ignores case, but List.remove still needs an exact match to remove
     * anything.
     */
    public void removeLocation(String loc)
    {
        if(doesLocationExist(loc))
            locations.remove(loc);
    }
    
    /**
     * Picks the map for the type and returns false for an unknown type. A category matched
     * ignoring case gets the title through checkAndAppendTitle, whose result is returned.
     * Otherwise a new SRCategory is stored under catName as given, while the object trims its own
     * name; a blank title still stores an object with unset fields and returns true. catName must
     * not be null when the map has entries.
     */
    public boolean addCategoryTitle(String catName,String catTitle,int catType)
    {
    	LinkedHashMap<String,SRCategory> targetList = null;
    	
    	if(catType == Issue.ISSUE_TYPE_COMMON)
    		targetList = categoryToTitlesCommonMap;
    	if(catType == Issue.ISSUE_TYPE_USERSPECIFIC)
    		targetList = categoryToTitlesPersonalMap;
    	if(catType == Issue.ISSUE_TYPE_MANAGEMENT)
    		targetList = categoryToTitlesManagementMap;
    	
    	if(targetList == null)
    		return false;
    	
    	Set<String> categoryList = targetList.keySet();
    	for(String cat:categoryList)
    	{
    		System.out.println("Pursuing category : "+cat);
    		if(cat.equalsIgnoreCase(catName.trim()))
    		{
    			SRCategory srCat = targetList.get(cat);
    			System.out.println(srCat.toXml());
    			
    			boolean ret = srCat.checkAndAppendTitle(catTitle);
    			return ret;
    		}
    	}
    	SRCategory src = new SRCategory(catName, catTitle, catType);
    	targetList.put(catName,src);
    	
    	return true;
    }
    
    
    /**
     * Round-trip demo: parses a sample, prints its XML, parses that output back into the same
     * object and prints again. The sample categories have no type element, so where they land
     * follows the type default of 0.
     */
    public static void main(String[] args)
    {
        String testStr = "<issuesettings><locationlist>          <location>              park          </location>          <location>              block A          </location></locationlist><categorylist><category>     <name>            plumbing      </name>      <titlelist>          <title>              standard water leakage           </title>          <title>                clog in bath room            </title>       </titlelist></category><category>     <name>            Electricity      </name>      <titlelist>          <title>              Park light is not ON           </title>          <title>              electricity leakage           </title>       </titlelist></category></categorylist></issuesettings>";
        IssueSettings settings = new IssueSettings(testStr);
        System.out.println(settings.toXml());
        settings.fromXml(settings.toXml());
        System.out.println(settings.toXml());
    }
    
    /**
     * Flattens the three typed maps into one bean per title: personal first, then common, then
     * management, in map order. Categories without titles give no bean, only a console message;
     * getTitleList never returns null, so only the empty test matters.
     */
    public List<CategoryTitleBean> getCategoriesAndTitles()
    {
    	List<CategoryTitleBean> ctb = new ArrayList<CategoryTitleBean>();
    	Set<String> keySet = categoryToTitlesPersonalMap.keySet();
    	
    	for(String cat:keySet){
			SRCategory src = categoryToTitlesPersonalMap.get(cat);
			List<String> titleList = new ArrayList<String>();
			if(src != null){
				titleList = src.getTitleList();
				 String typeStr = src.getCategoryTypeStr();
				
				if(titleList != null && !titleList.isEmpty() ){
					for(String title:titleList){
					ctb.add(new CategoryTitleBean(cat, title,typeStr)); 
					}
				}else{
				System.out.println(" ****** TITLELIST IS EMPTY IN PERSONAL SR ***** ");
			    }
			}else{
			    System.out.println("\n PERSONAL LIST  IS EMPTY");
		    }
		}
		
		keySet = categoryToTitlesCommonMap.keySet();
    	for(String cat:keySet){
			SRCategory src = categoryToTitlesCommonMap.get(cat);
			List<String> titleList = new ArrayList<String>();
			if(src != null){
				titleList = src.getTitleList();
				 String typeStr = src.getCategoryTypeStr();
				
				if(titleList != null && !titleList.isEmpty()){
					for(String title:titleList){
					ctb.add(new CategoryTitleBean(cat, title,typeStr));
					}
				}else{
				System.out.println(" %%%%%% TITLELIST IS EMPTY IN COMMONS SR %%%%%%");
			    }
			}else{
			    System.out.println("\n COMMONLIST IS EMPTY");
		    }
		}
    	
    	keySet = categoryToTitlesManagementMap.keySet();
    	for(String cat:keySet){
			SRCategory src = categoryToTitlesManagementMap.get(cat);
			List<String> titleList = new ArrayList<String>();
			if(src != null){
				titleList = src.getTitleList();
				 String typeStr = src.getCategoryTypeStr();
				
				if(titleList != null && !titleList.isEmpty() ){
					for(String title:titleList){
					ctb.add(new CategoryTitleBean(cat, title,typeStr)); 
					}
				}else{
				System.out.println(" TITLELIST IS EMPTY IN Management SR ");
			    }
			}else{
			    System.out.println("\n COMMONLIST IS EMPTY");
		    }
		}
    	
    	
    	return ctb;
    }

	/**
	 * True only when there is at least one location and at least one entry in the flat personal
	 * category map; the typed maps are not consulted.
	 */
	public boolean hasEntries() {
		
		return (locations.size()>0 && categoryToTitlesMap.size()>0); 
	}

	/**
	 * Returns the live list, so changes made by the caller change these settings.
	 */
	public List<String> getLocations() {
		return locations;
	}

	public void setLocations(List<String> locations) {
		this.locations = locations;
	}
	
   	/**
   	 * Seeds the default nodes and stores them whenever the list is null or empty, so this getter
   	 * changes state. toXml, isValidStateToken and addNewIssueState depend on it never returning an
   	 * empty list.
   	 */
   	public List<IssueFlowNode> getIssueStates() {
		if(issueStates == null || this.issueStates.size() == 0 )
		{
			if(issueStates == null)
				issueStates = new ArrayList<IssueFlowNode>();
			for(IssueFlowNode node:DEFAULT_ISSUE_FLOW_MAP_NODES)
			{
				this.issueStates.add(node);
			}
		}
		return issueStates;
	}

	public boolean isIssueStateAlreadyDefined(String state)
	{
		List<IssueFlowNode> allStates = getIssueStates();
		
		for(IssueFlowNode node:allStates)
		{
			if(node.getNodeName().equalsIgnoreCase(state))
			{
				return true;
			}
		}
		return false;
	}
	/**
	 * Blank names and names already defined (ignoring case) are ignored. The new value is one more
	 * than the highest value present, so if existing values run from 0 to 4, the new state gets 5.
	 * The result is at least 0, because the search starts from -1.
	 */
	public void addNewIssueState(String state)
	{
		if(Utils.isNullOrEmpty(state)){
			return;
		}
		
		List<IssueFlowNode> allStates = getIssueStates();
		int value = -1;
		
		if(isIssueStateAlreadyDefined(state))
		{
			return;
		}
		
		for(IssueFlowNode node:allStates)
		{
			if(node.getNodeValue() > value)
			{
				value = node.getNodeValue();
			}
		}
		value++;
		
		IssueFlowNode newNode = new IssueFlowNode(state,value);
		this.issueStates.add(newNode);
	}
	
	public void setIssueStates(List<IssueFlowNode> issueStates) {
		this.issueStates = issueStates;
	}

	/**
	 * When Utils.isNullOrEmpty reports the rules empty, fills in the five default rules joined by
	 * newlines and stores them, so they become the current rules from then on.
	 */
	public String getIssueFlowRules() {
		
		if(Utils.isNullOrEmpty(this.issueFlowRules))
		{
			this.issueFlowRules = DEFAULT_ISSUE_FLOW_RULE1+"\n";
			this.issueFlowRules += DEFAULT_ISSUE_FLOW_RULE2+"\n";
			this.issueFlowRules += DEFAULT_ISSUE_FLOW_RULE3+"\n";
			this.issueFlowRules += DEFAULT_ISSUE_FLOW_RULE4+"\n";
			this.issueFlowRules += DEFAULT_ISSUE_FLOW_RULE5;
		}
	    return issueFlowRules;
	}

	public void setIssueFlowRules(String issueFlowRules) {
		this.issueFlowRules = issueFlowRules;
	}
	
	/**
	 * Case-insensitive lookup among the current states; through getIssueStates it also seeds the
	 * defaults when there are none.
	 */
	public boolean isValidStateToken(String str)
	{
		for(IssueFlowNode node:this.getIssueStates())
		{
			if(node.getNodeName().equalsIgnoreCase(str))
			{
				return true;
			}
		}
		return false;
	}
	/**
	 * Splits the rule text into lines on \n or \r, then each line on "->". Lines without exactly
	 * one arrow, or with an unknown source state, are skipped; unknown target states are dropped,
	 * and a rule left with no targets is skipped. Keys are lowercased source states, while values
	 * keep the spelling from the rule. Example: "Completed->In Progress,Closed" gives completed ->
	 * [In Progress, Closed]. A later rule for the same source replaces an earlier one, and
	 * repeated targets, as in DEFAULT_ISSUE_FLOW_RULE3, stay repeated.
	 */
	public Map<String,List<String>> getIssueNextStateMap()
	{
		
		StringTokenizer st = new StringTokenizer(getIssueFlowRules().toString(), "\n\r");
		
		// LinkedHashMap keeps the rules' order in the result.
		HashMap<String,List<String>> map = new LinkedHashMap<String,List<String>>();
		
		while(st.hasMoreTokens()) 
		{
			String rule = st.nextToken();
			if(rule.trim().length()==0)
			{
				continue;
			}
			
			String[] tokens = rule.split("->");
			
			
			if(tokens == null || tokens.length != 2)
			{
				continue;
			}
			
			String leftToken = (tokens[0]).trim();
			String rightToken = (tokens[1]).trim();
			
			if(!isValidStateToken(leftToken))
			{
				continue;
			}
			
			String[] rightSideTokens = rightToken.split(",");
			List<String> nextStates = new ArrayList<String>();
			
			for(String rToken:rightSideTokens)
			{
				rToken = rToken.trim();
				if(rToken.length()!=0 && isValidStateToken(rToken))
				{
					nextStates.add(rToken);
				}
			}
			if(nextStates.size()>0)
			{
				map.put(leftToken.toLowerCase(), nextStates);
			}
		}
		return map;
	}

	public void setExcludePreferredTime(boolean excludePreferredTime) {
		this.excludePreferredTime = excludePreferredTime;
	}

	public boolean isExcludePreferredTime() {
		return excludePreferredTime;
	}

	public void setAutoAssignSR(boolean autoAssignSR) {
		this.autoAssignSR = autoAssignSR;
	}

	public boolean isAutoAssignSR() {
		return autoAssignSR;
	}

	/**
	 * Looks up the trimmed category by exact key in the map for the type and returns that
	 * SRCategory's live title list. An unknown type or category, or a null or blank name, gives a
	 * new empty list.
	 */
	public List<String> SRTypeList(int catType,String category)
	{
		List<String> retList = new ArrayList<String>();
		SRCategory src ;
		if(catType == Issue.ISSUE_TYPE_USERSPECIFIC && category != null && !category.trim().isEmpty())
		{
			src = categoryToTitlesPersonalMap.get(category.trim());
			if(src != null)
			{
				retList = src.getTitleList();
			}
			
		}
		
		if(catType == Issue.ISSUE_TYPE_COMMON && category != null && !category.trim().isEmpty())
		{
			src = categoryToTitlesCommonMap.get(category.trim());
			if(src != null)
			{
				retList = src.getTitleList();
			}
			
		}
		
		if(catType == Issue.ISSUE_TYPE_MANAGEMENT && category != null && !category.trim().isEmpty())
		{
			src = categoryToTitlesManagementMap.get(category.trim());
			if(src != null)
			{
				retList = src.getTitleList();
			}
			
		}
		
		return retList;
	}

	public List<String> getSRRootCause() {
		return SRRootCause;
	}

	public void setSRRootCause(List<String> sRRootCause) {
		SRRootCause = sRRootCause;
	}
	/**
	 * Set to true by addRootCause and addCorrectiveAction when they add something, and never set
	 * back to false by them. A caller clears it with setSuccessFlag(false) before an add to learn
	 * whether that add happened.
	 */
	private boolean successFlag = false; 
	/**
	 * Skips root causes already present ignoring case, and returns the live list either way.
	 */
	public List<String> addRootCause(String rootCause)
	{
		if(!this.CheckRootCauseExist(rootCause))
		{
			this.SRRootCause.add(rootCause);
			this.successFlag = true;
		}
		return  this.SRRootCause;
	}
	
	public void setCorrectiveAction(List<String> correctiveAction) {
		this.correctiveAction = correctiveAction;
	}

	public List<String> getCorrectiveAction() {
		return correctiveAction;
	}

	/**
	 * Skips corrective actions already present ignoring case, and returns the live list either
	 * way.
	 */
	public List<String> addCorrectiveAction(String correctiveaction)
	{
		if(!this.CheckCorrectiveActionExist(correctiveaction))
		{
			this.correctiveAction.add(correctiveaction);
			this.successFlag = true;
		}
		return  this.correctiveAction;
	}
	/**
	 * The check ignores case, but List.remove removes only an exact match.
	 */
	public void deleteRootCause(String rootCause)
	{
		if(this.CheckRootCauseExist(rootCause))
		{
			this.SRRootCause.remove(rootCause);
		}
	}
	
	public void deleteCorrectiveAction(String ca)
	{
		if(this.CheckCorrectiveActionExist(ca))
		{
			this.correctiveAction.remove(ca);
		}
	}

	public void setSuccessFlag(boolean successFlag) {
		this.successFlag = successFlag;
	}

	public boolean isSuccessFlag() {
		return successFlag;
	}
	
	/**
	 * Compares ignoring case; a null argument never matches.
	 */
	public boolean CheckRootCauseExist(String rootCause)
	{
		for(String sr:this.SRRootCause)
		{
			if(sr.equalsIgnoreCase(rootCause))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Compares ignoring case against each corrective action; a null argument never matches.
	 */
	public boolean CheckCorrectiveActionExist(String ca)
	{
		for(String corAction:this.correctiveAction)
		{
			if(corAction.equalsIgnoreCase(ca))
			{
				return true;
			}
		}
		return false;
	}
}
