/*
 * Backs a JSF page for editing an apartment's service-request settings. It keeps a working
 * IssueSettings copy, loaded lazily from the current user's apartment settings. Form actions add
 * or delete locations, category titles, issue states, root causes and corrective actions on that
 * copy and set issueSettingsNotSaved, until saveIssueSettings writes the copy out or
 * discardIssueSettings reloads it. Outcomes reach the page through lastError and the success
 * flags. It also checks typed issue-flow rules and keeps head/subhead inventory entries that
 * IssueDBOperations reads and stores per group id.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.operations.IssueDBOperations;
import com.welderia.database.tables.ApartmentSettings;
import com.welderia.database.tables.SRInventory;
import com.welderia.database.tables.ServiceRequestSettings;
import com.welderia.defs.CategoryTitleBean;
import com.welderia.defs.IssueFlowNode;
import com.welderia.defs.IssueSettings;
import com.welderia.modules.apartmentmanagement.ApartmentManager;
import com.welderia.util.FacesUtil;
import com.welderia.util.Utils;
import com.welderia.util.exception.DefaultValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlSelectOneRadio;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.validator.ValidatorException;

/**
 * Extends DefaultValidator for throwValidationException, which validateIssueFlowRules uses to
 * report each rule error to JSF.
 */
public class SRSettingsBean extends DefaultValidator{

	/**
	 * Replaces the working copy with the settings ApartmentManager returns for the user's
	 * apartment id, so unsaved edits are dropped; issueSettingsNotSaved is left as it was.
	 */
	public void reInitializeSRBean(){
	System.out.println("Reintializing SRSettings bean");	
		ApartmentSettings aptSettings = ApartmentManager.getApartmentSettings(UserBean.getUserBeanInstance().getApartmentId());
		issueSettings = aptSettings.getIssueSettings();
	}
	
	/**
	 * Looks the bean up by the name srsettingsBean through FacesUtil, so static callers reach the
	 * same instance the page uses.
	 */
	public static SRSettingsBean getSRSettingsBeanInstance(){
		SRSettingsBean srSettingsBean  = (SRSettingsBean)FacesUtil.getSessionBeanReference("srsettingsBean");
		return 	srSettingsBean;	
	}
	
	//Objects that reflect the data backing the JSF page
	private IssueSettings issueSettings=null;
	/**
	 * Input bound to the location field; add and delete actions both read it.
	 */
	private String location=null;
	private String category=null;
	private String title=null;
	private String issueState=null;
	/**
	 * Message the page shows after an action; several actions reset it to an empty string first.
	 */
	private String lastError=null;
	private boolean categoryTitleAddSuccessful = false;
	private boolean locationAddSuccessful = false;
	private boolean issueStateAddSuccessful = false;
	private boolean issueFlowRuleAddSuccessful = false;
	
	private CategoryTitleBean selectedCategoryTitleBean=null;
	/**
	 * Set true by every add and delete on the working copy, and set false only by save and
	 * discard.
	 */
	private boolean issueSettingsNotSaved = false;
	private boolean issueSettingsValidationSuccessful = false;

	
	private boolean inquirycategoryTitleAddSuccessful = false;
	private CategoryTitleBean selectedInquiryCategoryTitleBean=null;
	private boolean inquirySettingsNotSaved = false;
	/**
	 * Target of the second write in saveIssueSettings; getSrSettings recreates it if it was set to
	 * null.
	 */
	private ServiceRequestSettings srSettings = new ServiceRequestSettings();
	private SRInventory srInventory = new SRInventory();
	/**
	 * Category type passed to addCategoryTitle and getCategoriesByType; set by the radio listener
	 * or the setter, 0 until then.
	 */
	private int catType;
	private  String rootcause;
	private  String correctiveActions;
	private String head;
	private String subHead;
	private String inventoryCategory;
	private String inventoryCorrectiveAction;
	
	/**
	 * Loads through UserBean's apartment settings on first use and after a save has nulled the
	 * field; later calls return the same edited object.
	 */
	public IssueSettings getIssueSettings() {
		if(issueSettings == null){
			issueSettings = UserBean.getUserBeanInstance().getApartmentSettings().getIssueSettings();
		}
		return issueSettings;
	}

	public void setIssueSettings(IssueSettings issueSettings) {
		this.issueSettings = issueSettings;
	}
	
	/**
	 * Serializes the working settings once and writes the same XML both to the apartment settings
	 * and to the service-request settings. A failure while saving the service-request settings is
	 * printed and reported in lastError, and nothing more is saved: the edits stay unsaved.
	 */
	public void saveIssueSettings(ActionEvent event){
		this.lastError = "";
		// With no working copy nothing is written, yet the unsaved flag below is still cleared.
		if(issueSettings != null){
			ApartmentSettings apartmentSettings = UserBean.getUserBeanInstance().getApartmentSettings();
			// One serialization feeds both stores, so apartment and service-request settings hold
			// the same XML.
			String xml = issueSettings.toXml();
			// This only changes the in-memory apartment settings; if the service-request save
			// fails, they hold the new XML but are not saved.
			apartmentSettings.setIssueNewSettingsXml(xml);
			
			try
			{
				if(srSettings!=null)
					{
					UserBean userbean= UserBean.getUserBeanInstance();
					// The service-request row is keyed by the apartment object taken from the
					// user's flat.
					srSettings.setGroupzId(userbean.getFlat().getApartment());
					srSettings.setBasicSettingsXml(xml);
					srSettings.setRootCause(issueSettings.rootCauseXML().toString());
					srSettings.setCorrectiveAction(issueSettings.CorrectiveActionXML().toString());
					srSettings.save();
					}
				else
					System.out.println(" NULL CONDITION IN SRSETTINGS  ");
			}
			catch(Exception e)
			{
				e.printStackTrace();
				this.lastError = "Error: Settings not saved";
				return;
			}
			// Apartment settings are written only after the service-request settings saved without
			// an exception.
			apartmentSettings.setDisableSRPreferredTime(issueSettings.isExcludePreferredTime());
			apartmentSettings.setAutoAssignSR(issueSettings.isAutoAssignSR());
			apartmentSettings.save();
			// The apartment's last-sync time is stamped and saved, and then a GROUPZ module action
			// is recorded for this apartment id.
			UserBean.getUserBeanInstance().getApartment().setLastSynchTime(Utils.getLastSynchTime());	
			UserBean.getUserBeanInstance().getApartment().save();
			ApartmentManager.updateModuleTrackActions("GROUPZ", apartmentSettings.getApartmentId());
		}
		// Clearing the copy makes the next getIssueSettings call reload the stored settings.
		issueSettings  =null;
		this.issueSettingsNotSaved = false;
	}
	
	/**
	 * Replaces the working copy with the one the apartment settings return, throwing away edits
	 * made through this bean.
	 */
	public void discardIssueSettings(ActionEvent event){
		ApartmentSettings apartmentSettings = UserBean.getUserBeanInstance().getApartmentSettings();
		issueSettings = apartmentSettings.getIssueSettings();
		this.issueSettingsNotSaved = false;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Empties the location, category and title inputs and any old error before the add form is
	 * shown.
	 */
	public void initLocCatTitleAdditions(ActionEvent event){
		System.out.println("Inside init settings::");
		this.location="";
		this.category="";
		this.title="";
		this.lastError = "";
	}
	
	public void initIssueStateAdditions(ActionEvent event){
		this.issueState="";
		this.lastError = "";
	}

	/**
	 * Rejects a blank or an existing location with a message in lastError. Otherwise it adds the
	 * location, clears the input and sets both flags.
	 */
	public void addLocation(ActionEvent event){
		this.locationAddSuccessful = false;
		if(this.location == null || this.location.trim().length()==0){
			this.lastError = "Error: No location specified";
			return;
		} else{
			//check if location already exists
			IssueSettings settings = this.getIssueSettings();
			if(settings.doesLocationExist(location)){
				this.lastError = "Error: Location already exists";
				return;
			}
			
		}
		// Same object as the one checked above, because getIssueSettings returns the cached copy.
		IssueSettings s = this.getIssueSettings();
		s.addLocation(this.location);
		this.location="";
		this.locationAddSuccessful = true;
		this.issueSettingsNotSaved = true;
	}
	
	/**
	 * Category and title must both be non-blank, and the title must not already exist in that
	 * category. A false result from addCategoryTitle is logged and reported in lastError, and the
	 * success flag and the unsaved flag are then left unset.
	 */
	public void addCategoryAndTitle(ActionEvent event){
		this.lastError = "";
		this.categoryTitleAddSuccessful = false;
		if(this.category == null || this.category.trim().length()==0){
			this.lastError= "Error: No category selected";
			return;
		} 
		
		if(this.title == null || this.title.trim().length()==0){
			this.lastError= "Error: No title specified";
			return;
		} else{
			//check if title already exists
			IssueSettings settings = this.getIssueSettings();
			if(settings.doesTitleExist(category,title)){
				this.lastError = "Error: Title already exists";
				return;
			}
		}
		IssueSettings settings = this.getIssueSettings();
		// The current catType decides which type the new category/title pair is filed under.
		boolean addStatus = settings.addCategoryTitle(category,title,catType);
		if(!addStatus){
			System.out.println(" Error in adding category and title for type "+catType);
			this.lastError = "Error: Category and title could not be added";
			return;
		}
		this.categoryTitleAddSuccessful = true;
		this.issueSettingsNotSaved = true;
		// Inputs are cleared only on success, so rejected values stay in the form for correction.
		this.title="";
		this.category="";
			
	}
	
	/**
	 * A blank state is rejected. isIssueStateAddSuccessful stays false on any rejection, because
	 * it is reset before the checks.
	 */
	public void addIssueState(ActionEvent event){
		this.lastError = "";
		this.issueStateAddSuccessful = false;
		if(this.issueState == null || this.issueState.trim().length()==0){
			this.lastError= "Error: No issue state specified";
			return;
		}

		IssueSettings settings = this.getIssueSettings();
		if(settings.isIssueStateAlreadyDefined(this.issueState)){
			this.lastError = "Error: Issue state already exists";
			return;
		} 		
		
		settings.addNewIssueState(this.issueState);
		this.issueState="";
		this.issueStateAddSuccessful = true;
		this.issueSettingsNotSaved = true;
	}
	
	public CategoryTitleBean  getSelectedCategoryTitleBean(){
		return this.selectedCategoryTitleBean;
	}
	
	public void setSelectedCategoryTitleBean(CategoryTitleBean selectedCategoryTitleBean){
		this.selectedCategoryTitleBean = selectedCategoryTitleBean;
	}
	
	/**
	 * Deletes using the category, title and type string of the selected row; the unsaved flag is
	 * set even when no row is selected.
	 */
	public void deleteSelectedCategoryAndTitle(ActionEvent event){
		if(this.selectedCategoryTitleBean!=null){
			this.getIssueSettings().deleteTitle(selectedCategoryTitleBean.getCategory()
					,selectedCategoryTitleBean.getTitle(),selectedCategoryTitleBean.getTypeStr());
		}
		this.issueSettingsNotSaved = true;
	}
	
	/**
	 * The location input names the location to delete; a blank input deletes nothing, but the
	 * unsaved flag is still set.
	 */
	public void deleteLocation(ActionEvent event){
		if(this.location!=null && this.location.trim().length()>0){
			this.getIssueSettings().deleteLocation(this.location);
		}
		this.issueSettingsNotSaved = true;
	}
	
	public CategoryTitleBean getSelectedInquiryCategoryTitleBean() {
		return selectedInquiryCategoryTitleBean;
	}

	public void setSelectedInquiryCategoryTitleBean(
			CategoryTitleBean selectedInquiryCategoryTitleBean) {
		this.selectedInquiryCategoryTitleBean = selectedInquiryCategoryTitleBean;
	}

	public String getLastError() {
		return lastError;
	}

	public void setLastError(String lastError) {
		this.lastError = lastError;
	}

	public boolean isCategoryTitleAddSuccessful() {
		return categoryTitleAddSuccessful;
	}

	public void setCategoryTitleAddSuccessful(boolean categoryTitleAddSuccessful) {
		this.categoryTitleAddSuccessful = categoryTitleAddSuccessful;
	}

	public boolean isIssueSettingsNotSaved() {
		return issueSettingsNotSaved;
	}

	public void setIssueSettingsNotSaved(boolean issueSettingsNotSaved) {
		this.issueSettingsNotSaved = issueSettingsNotSaved;
	}

	public boolean isLocationAddSuccessful() {
		return locationAddSuccessful;
	}

	public void setLocationAddSuccessful(boolean locationAddSuccessful) {
		this.locationAddSuccessful = locationAddSuccessful;
	}

	public void setInquirycategoryTitleAddSuccessful(
			boolean inquirycategoryTitleAddSuccessful) {
		this.inquirycategoryTitleAddSuccessful = inquirycategoryTitleAddSuccessful;
	}

	public boolean isInquirycategoryTitleAddSuccessful() {
		return inquirycategoryTitleAddSuccessful;
	}

	public void setInquirySettingsNotSaved(boolean inquirySettingsNotSaved) {
		this.inquirySettingsNotSaved = inquirySettingsNotSaved;
	}

	public boolean isInquirySettingsNotSaved() {
		return inquirySettingsNotSaved;
	}

	public String getIssueState() {
		return issueState;
	}

	public void setIssueState(String issueState) {
		this.issueState = issueState;
	}

	public boolean isIssueStateAddSuccessful() {
		return issueStateAddSuccessful;
	}

	public void setIssueStateAddSuccessful(boolean issueStateAddSuccessful) {
		this.issueStateAddSuccessful = issueStateAddSuccessful;
	}

	public boolean isIssueFlowRuleAddSuccessful() {
		return issueFlowRuleAddSuccessful;
	}

	public void setIssueFlowRuleAddSuccessful(boolean issueFlowRuleAddSuccessful) {
		this.issueFlowRuleAddSuccessful = issueFlowRuleAddSuccessful;
	}
		
	/**
	 * JSF validator for the flow-rule text: each non-blank line must be "state -> state,state,…"
	 * with known states. At least one rule must start at New and one must name Closed. For
	 * example, "New -> Open" and "Open -> Closed" pass. Empty or null text counts as success
	 * without checks.
	 */
	public void validateIssueFlowRules(FacesContext context, UIComponent component, Object value) throws ValidatorException {
		if(value != null && value.toString().length()>0){
			// Reset first, so the flag ends true only when the method runs to its end.
			this.issueFlowRuleAddSuccessful = false;
			String issueFlowRuleTxt = value.toString();
			// Both CR and LF are delimiters, so CRLF line ends never give empty tokens; lines of
			// spaces are skipped just below.
			StringTokenizer st = new StringTokenizer(issueFlowRuleTxt,"\n\r");
			boolean fromNewDefined = false;
			boolean toCloseDefined = false;
			Map<String,String> startNodeMap = new HashMap<String,String>();
			while(st.hasMoreTokens()){
				String str=st.nextToken();
				if(str.trim().length()==0)
					continue;
				// Exactly one arrow is allowed: "a -> b -> c" splits into three parts and is
				// rejected. "a ->" also fails, since split drops the empty trailing part and
				// leaves one part.
				String[] tokens = str.split("->");
				if(tokens==null || tokens.length != 2){
					this.throwValidationException("Error: Invalid rule "+str+" .Should be of the form a -> b,c,d");
				}
				String t1 = tokens[0].trim();
				String t2 = tokens[1].trim();
				// Matched without regard to case, and before the state is checked as defined.
				if(t1.equalsIgnoreCase("New")){
					fromNewDefined = true;
				}
				//validate state token names
				if(!isValidStateToken(t1)){
					this.throwValidationException("Error: Undefined state "+t1);
				} 
				//check if start node has been defined twice
				if(startNodeMap.containsKey(t1.toLowerCase())){
					this.throwValidationException("Error: State "+t1+" defined more than once");
				} else startNodeMap.put(t1.toLowerCase(), t1.toLowerCase());
				
				//check end nodes and validate them
				String[] tokens2 = t2.split(",");
				for(String s : tokens2){
					s=s.trim();
					if(s.length()==0) continue;
					if(!isValidStateToken(s)){
						this.throwValidationException("Error: Undefined state "+s);
					} 
					// A rule whose right-hand list names Closed leads to it.
					if(s.equalsIgnoreCase("Closed")){
						toCloseDefined = true;
					}
				}
				
			}
			
			if(!fromNewDefined){
				this.throwValidationException("Error: No rule from 'New' state defined");
			}
			
			if(!toCloseDefined){
				this.throwValidationException("Error: No rule defined that leads to 'Closed'");
			}
			
			this.issueFlowRuleAddSuccessful=true;
		} else this.issueFlowRuleAddSuccessful=true;
	}
	
	/**
	 * Delegates to the working copy, loading it first if needed.
	 */
	public boolean isValidStateToken(String str){
		return this.getIssueSettings().isValidStateToken(str);
	}
	
	/**
	 * Joins the state names with " , ", for example "New , Open , Closed", and returns an empty
	 * string when no states are defined.
	 */
	public String getIssueFlowValidStrings(){
		List<IssueFlowNode> nodes = this.getIssueSettings().getIssueStates();
		String ret="";
		for(IssueFlowNode node : nodes){
			if(ret.length()>0)
				ret+=" , ";
			ret+=node.getNodeName();
		}
		return ret;
	}

	public boolean isIssueSettingsValidationSuccessful() {
		return issueSettingsValidationSuccessful;
	}

	public void setIssueSettingsValidationSuccessful(
			boolean issueSettingsValidationSuccessful) {
		this.issueSettingsValidationSuccessful = issueSettingsValidationSuccessful;
	}
	
	/**
	 * The radio's value must be an Integer, since it is cast and unboxed into catType.
	 */
	public void catTypeChanged(ValueChangeEvent event){
		 HtmlSelectOneRadio radio = (HtmlSelectOneRadio)event.getComponent();
		 int value=(Integer)radio.getValue();
	     this.catType=value;
	}
	
	public void setCatType(int catType){
		this.catType = catType;
	}
	
	public int getCatType(){
		return this.catType;
	}
	
		
	/**
	 * Reads the field rather than calling getIssueSettings, so the working copy must already be
	 * loaded. A null or empty result becomes a new empty list.
	 */
	public List<String> getCategories(){

		List<String> categories = this.issueSettings.getCategoriesByType(catType);
		if(categories==null || categories.isEmpty())
			{
				categories = new ArrayList<String>();
			}
		return categories;
	}
	/**
	 * When true, getSrInventoryList returns the list it already holds and runs no query.
	 */
	private boolean ack = false;
	/**
	 * Set true by the inventory actions and the list getter after they load or add entries.
	 */
	private boolean dtTable = false;
	/**
	 * Set true once addInventory has saved a new entry.
	 */
	private boolean flagValue = false;
	/**
	 * Entries shown for the chosen category and corrective action; replaced by each query and
	 * appended to by addInventory.
	 */
	private List<SRInventory> srInventoryList = new ArrayList<SRInventory>();
	/**
	 * First non-empty query result, kept by getSrInventoryList while it is non-empty.
	 */
	private List<SRInventory> srInventoryFromDBList = new ArrayList<SRInventory>();
	/**
	 * Result of addInventory's duplicate lookup.
	 */
	private List<SRInventory> inventoryFinalList = new ArrayList<SRInventory>();
	
	public void setSrSettings(ServiceRequestSettings srSettings) {
		this.srSettings = srSettings;
	}

	public ServiceRequestSettings getSrSettings() {
		if(srSettings==null)
		{
			srSettings=new ServiceRequestSettings();
		}
		return srSettings;
	}

	/**
	 * Refuses a root cause the working copy already has; there is no blank check, and lastError is
	 * not cleared on success.
	 */
	public void addRootCause(ActionEvent event)
	{
		IssueSettings s = this.getIssueSettings();
		if(s.CheckRootCauseExist(rootcause))
		{
			lastError = "Root cause already exists";
			return;
		}
		s.addRootCause(rootcause);
		this.issueSettingsNotSaved = true;
	}
	/**
	 * Resets the root-cause, corrective-action, head and subhead inputs; the inventory category
	 * and corrective action keep their values.
	 */
	public void initClear(ActionEvent event){
		rootcause="";
		correctiveActions="";
		head="";
		subHead="";
		lastError = "";
		
	}
	
	public void setRootcause(String rootcause) {
		this.rootcause = rootcause;
	}

	public String getRootcause() {
		return rootcause;
	}

	/**
	 * Same duplicate rule as addRootCause, applied to the corrective-action input.
	 */
	public void addCorrectiveAction(ActionEvent event)
	{
		IssueSettings s = this.getIssueSettings();
		if(s.CheckCorrectiveActionExist(correctiveActions))
		{
			lastError = "CorrectiveAction already exists";
			return;
		}
		s.addCorrectiveAction(correctiveActions);
		this.issueSettingsNotSaved = true;
	}

	public void setCorrectiveActions(String correctiveActions) {
		this.correctiveActions = correctiveActions;
	}

	public String getCorrectiveActions() {
		return correctiveActions;
	}
	
	/**
	 * Besides returning the list, this getter replaces srInventory with a new entry preset to the
	 * first corrective action. It reads the field directly, so the working copy must be loaded.
	 */
	public List<String> getCorrectiveAction(){
		List<String> caList = issueSettings.getCorrectiveAction();
		srInventory = new SRInventory();
		if(caList!=null && caList.size()>0){
			srInventory.setCorrectiveAction(caList.get(0));
		}
		if(caList==null)
		{
			caList = new ArrayList<String>();
		}
		return caList;
	}

	/**
	 * Looks up entries matching the group, category, corrective action, head and subhead, and
	 * refuses the add if any exist. Otherwise it adds and saves a new entry, then clears head and
	 * subhead so more can go under the same category and action.
	 */
	public void addInventory(ActionEvent event){
		dtTable=true;
		UserBean usr = UserBean.getUserBeanInstance();
		int groupzId = usr.getFlat().getApartment().getId();
		System.out.println("1.Head to pass :-- "+ head + "   SUBHEAD :-- "+ subHead +"  Category :-- "+ inventoryCategory +"  CorrectiveAction :--"+ inventoryCorrectiveAction);
		
		// The inventory lookups below filter by the apartment's numeric id, while setGroupzId on a
		// new entry takes the apartment object itself.
		inventoryFinalList = IssueDBOperations.getSRInventoryList(groupzId,inventoryCategory, inventoryCorrectiveAction, head, subHead);
		
		System.out.println("#### INVENTORY SIZE addinventory function --- "+ inventoryFinalList.size());
		if(inventoryFinalList!=null && !inventoryFinalList.isEmpty()){
			this.lastError = " Head and SubHead Exists";
			return;
		}
				
		SRInventory sr = new SRInventory();	
		sr.setHead(head);
		sr.setSubHead(subHead);
		sr.setSRCategory(inventoryCategory);
		sr.setCorrectiveAction(inventoryCorrectiveAction);
		sr.setGroupzId(usr.getFlat().getApartment());
		// The entry joins the displayed list before it is saved.
		srInventoryList.add(sr);
		sr.save();
		flagValue = true;
		head = "";
		subHead = "";
	}
	/**
	 * Heads stored for the current category and corrective action; null or empty becomes a new
	 * empty list.
	 */
	public List<String> getHeadList(){
		UserBean usr = UserBean.getUserBeanInstance();
		int groupzId = usr.getFlat().getApartment().getId();
		List<String> headList = IssueDBOperations.getHeadList(groupzId,inventoryCategory, inventoryCorrectiveAction);
		if(headList==null || headList.isEmpty())
		{
			headList = new ArrayList<String>();
		}
		return headList;
	}
	/**
	 * Same as getHeadList, but for subheads.
	 */
	public List<String> getSubHeadList(){
		UserBean usr = UserBean.getUserBeanInstance();
		int groupzId = usr.getFlat().getApartment().getId();
		List<String> subHeadList = IssueDBOperations.getSubHeadList(groupzId,inventoryCategory, inventoryCorrectiveAction);
		if(subHeadList==null || subHeadList.isEmpty())
		{
			subHeadList = new ArrayList<String>();
		}
		return subHeadList;
	}
	
	/**
	 * Action that reloads the displayed list for the current category and corrective action and
	 * turns dtTable on.
	 */
	public void getSelectedSRCatAndCAList(ActionEvent event)
	{
		UserBean usr = UserBean.getUserBeanInstance();
		int groupzId = usr.getFlat().getApartment().getId();
		srInventoryList = IssueDBOperations.getSRCategoryAndCorrectiveActionList(groupzId,inventoryCategory,inventoryCorrectiveAction);
		System.out.println("\n Final SR INVENOTRY LIST for selected category and corrective action in srbean  -- "+ srInventoryList.size());
		if(srInventoryList==null)
			srInventoryList = new ArrayList<SRInventory>();
		dtTable=true;
	}

	
	public void setSrInventory(SRInventory srInventory) {
		this.srInventory = srInventory;
	}

	public SRInventory getSrInventory() {
		return srInventory;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getHead() {
		return head;
	}

	public void setSubHead(String subHead) {
		this.subHead = subHead;
	}

	public String getSubHead() {
		return subHead;
	}

	public void setSrInventoryList(List<SRInventory> srInventoryList) {
		this.srInventoryList = srInventoryList;
	}

	/**
	 * Unless ack is set, every call queries the database again with the current category and
	 * corrective action.
	 */
	public List<SRInventory> getSrInventoryList() {
		if(ack) return srInventoryList;
		UserBean usr = UserBean.getUserBeanInstance();
		int groupzId = usr.getFlat().getApartment().getId();
		
		srInventoryList = IssueDBOperations.getSRCategoryAndCorrectiveActionList(groupzId,inventoryCategory,inventoryCorrectiveAction);
		System.out.println(" SRINVENTORY LIST SIZE for category and corrective action ---- "+ srInventoryList.size());
		dtTable=true;
		// Snapshots only the first non-empty result; later results do not overwrite it while it
		// still has entries.
		if(srInventoryFromDBList.isEmpty() && !srInventoryList.isEmpty())
		{
			srInventoryFromDBList=srInventoryList;
		}
		return srInventoryList;
	}

	public void setSrInventoryFromDBList(List<SRInventory> srInventoryFromDBList) {
		this.srInventoryFromDBList = srInventoryFromDBList;
	}

	public List<SRInventory> getSrInventoryFromDBList() {
		return srInventoryFromDBList;
	}

	public void setAck(boolean ack) {
		this.ack = ack;
	}

	public boolean isAck() {
		return ack;
	}

	public void setInventoryCategory(String inventoryCategory) {
		this.inventoryCategory = inventoryCategory;
	}

	public String getInventoryCategory() {
		return inventoryCategory;
	}

	public void setInventoryCorrectiveAction(String inventoryCorrectiveAction) {
		this.inventoryCorrectiveAction = inventoryCorrectiveAction;
	}

	public String getInventoryCorrectiveAction() {
		return inventoryCorrectiveAction;
	}
	
	public void setDtTable(boolean dtTable) {
		this.dtTable = dtTable;
	}

	public boolean isDtTable() {
		return dtTable;
	}
	
	/**
	 * The root-cause input names the cause to delete; the unsaved flag is set even when the input
	 * is blank.
	 */
	public void deleteRootcause(ActionEvent event){
		if(this.rootcause!=null && this.rootcause.trim().length()>0){
			this.getIssueSettings().deleteRootCause(this.rootcause);
		}	
		this.issueSettingsNotSaved = true;
	}
	
	/**
	 * Same rule as deleteRootcause, for the corrective-action input.
	 */
	public void deleteCorrectiveAction(ActionEvent event){
		if(this.correctiveActions!=null && this.correctiveActions.trim().length()>0){
			this.getIssueSettings().deleteCorrectiveAction(this.correctiveActions);
		}	
		this.issueSettingsNotSaved = true;
	}

	public void setFlagValue(boolean flagValue) {
		this.flagValue = flagValue;
	}

	public boolean isFlagValue() {
		return flagValue;
	}

	public void setInventoryFinalList(List<SRInventory> inventoryFinalList) {
		this.inventoryFinalList = inventoryFinalList;
	}

	public List<SRInventory> getInventoryFinalList() {
		return inventoryFinalList;
	}
}
