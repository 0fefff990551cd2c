/*
 * Backs the JSF screens that edit apartments, builders, registration invitations, society and
 * builder role definitions, follow-ups and builder logo and icon uploads, keeping selections and
 * form inputs in bean fields between requests. Most getters query DBOperations again on every call
 * instead of caching. Many save actions follow one pattern: stamp Utils.getLastSynchTime(), save
 * the entity, then call ApartmentManager.updateModuleTrackActions("GROUPZ", id) for each affected
 * apartment. Division and subdivision metadata for roles is edited through roleInfoManger or
 * gbRoleInfoManger; selection setters create them, add, edit and remove actions change them, and
 * save actions turn them into JSON and then drop them.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.Builder;
import com.welderia.database.tables.GBFollowUp;
import com.welderia.database.tables.GBRoleDefinition;
import com.welderia.database.tables.LocationTable;
import com.welderia.database.tables.RegistrationInvitation;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.defs.ApartmentStats;
import com.welderia.logging.Logger;
import com.welderia.modules.apartmentmanagement.ApartmentManager;
import com.welderia.modules.apartmentmanagement.GBRoleInformation;
import com.welderia.modules.apartmentmanagement.GBRoleInformationManager;
import com.welderia.modules.apartmentmanagement.RoleInformation;
import com.welderia.modules.apartmentmanagement.RoleInformationManager;
import com.welderia.modules.invitation.InvitationManager;
import com.welderia.util.FacesUtil;
import com.welderia.util.Utils;
import com.welderia.util.exception.DefaultValidator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.UUID;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.validator.ValidatorException;
import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;

import org.openfaces.component.table.DataTable;
import org.richfaces.component.UIDataTable;
import org.richfaces.event.UploadEvent;
import org.richfaces.model.selection.SimpleSelection;

/**
 * Extends DefaultValidator so the validator methods below can use its throwValidationException and
 * one-argument validateMaxCount helpers. It is Serializable because
 * getApartmentOperationsBeanInstance fetches the instance by name through
 * FacesUtil.getSessionBeanReference.
 */
@SuppressWarnings("restriction")
public class ApartmentOperationsBean extends DefaultValidator implements Serializable {

	private static final long serialVersionUID = -4457929746294762611L;
	/**
	 * Filled only by getBuilders. saveApartment matches selectedBuilderName against this list, so
	 * getBuilders must have run before a save or the loop there dereferences null.
	 */
	private List<Builder> builders;
	/**
	 * Starts as an empty Apartment so form bindings and getSelectedApartmentStr work before
	 * anything is chosen. newApartment replaces it with a fresh object, and
	 * setSelectedApartmentStr picks one from the apartments list.
	 */
	private Apartment selectedApartment=new Apartment();

	private ApartmentStats selectedApartmentStats=new ApartmentStats();
	private RegistrationInvitation registrationInvitation=new RegistrationInvitation();
	/**
	 * Reloaded by every getInvitations call, so a list set through setInvitations lasts only until
	 * the next read.
	 */
	private List<RegistrationInvitation> invitations;
	private String apartmentNameFilter;
	private String apartmentBuilderFilter;
	private String apartmentAreaFilter;
	/**
	 * Registration link for the invitation last picked in the table, recomputed each time
	 * setSelectedInvitationObject runs.
	 */
	private String lastInvitationAddress;
	private String selectedApartmentStr="";
	public ApartmentOperationsBean(){
	}
	/**
	 * Upload limit for apartment images: 1024*1024*5 = 5,242,880 bytes.
	 */
	public final static int MAX_FILE_SIZE=1024*1024*5; 
	//openFaces
	private DataTable dataTable;
	/**
	 * Shared result flag. Each validator sets it true on entry and false when it rejects a value,
	 * and saveApartment, saveArea and saveAreaEdit set it true once they finish.
	 */
	private boolean apartmentSaveSuccessFul=false;

	public DataTable getDataTable() {
		return dataTable;
	}
	public void setDataTable(DataTable dataTable) {
		this.dataTable = dataTable;
	}

	//end - openFaces
	public String getLastInvitationAddress() {
		return lastInvitationAddress;
	}
	public void setLastInvitationAddress(String lastInvitationAddress) {
		this.lastInvitationAddress = lastInvitationAddress;
	}
	public String getApartmentBuilderFilter() {
		return apartmentBuilderFilter;
	}
	public void setApartmentBuilderFilter(String apartmentBuilderFilter) {
		this.apartmentBuilderFilter = apartmentBuilderFilter;
	}
	public String getApartmentAreaFilter() {
		return apartmentAreaFilter;
	}
	public void setApartmentAreaFilter(String apartmentAreaFilter) {
		this.apartmentAreaFilter = apartmentAreaFilter;
	}
	public String getApartmentNameFilter() {
		return apartmentNameFilter;
	}
	public void setApartmentNameFilter(String apartmentNameFilter) {
		this.apartmentNameFilter = apartmentNameFilter;
	}
	/**
	 * Queries on each read. With an apartment selected, only that apartment's invitations are
	 * returned; otherwise the unfiltered getRegistrationInvitations() result is returned.
	 */
	public List<RegistrationInvitation> getInvitations() {
		if(selectedApartment!=null){
			invitations=InvitationManager.getRegistrationInvitations(selectedApartment);
		}else{
			invitations=InvitationManager.getRegistrationInvitations();
		}
		return invitations;
	}
	public void setInvitations(List<RegistrationInvitation> invitations) {
		this.invitations = invitations;
	}
	public RegistrationInvitation getRegistrationInvitation() {
		return registrationInvitation;
	}
	public void setRegistrationInvitation(
			RegistrationInvitation registrationInvitation) {
		this.registrationInvitation = registrationInvitation;
	}
	public ApartmentStats getSelectedApartmentStats() {
		return selectedApartmentStats;
	}
	public void setSelectedApartmentStats(ApartmentStats selectedApartmentStats) {
		this.selectedApartmentStats = selectedApartmentStats;
	}
	public Builder getSelectedBuilder() {
		return selectedBuilder;
	}
	public void setSelectedBuilder(Builder selectedBuilder) {
		this.selectedBuilder = selectedBuilder;
	}
	private UIDataTable invitationsTable;
	private SimpleSelection selectedInvitation;
	public void setSelectedInvitation(SimpleSelection selectedInvitation) {
		this.selectedInvitation = selectedInvitation;
	}
	private RegistrationInvitation selectedInvitationObject;
	public RegistrationInvitation getSelectedInvitationObject() {
		return selectedInvitationObject;
	}
	/**
	 * Besides storing the row, derives lastInvitationAddress from FacesUtil.getServerAddress() and
	 * that invitation, so the link shown matches the row clicked last.
	 */
	public void setSelectedInvitationObject(
			RegistrationInvitation selectedInvitationObject) {
		this.selectedInvitationObject = selectedInvitationObject;
		lastInvitationAddress=InvitationManager.constructRegistrationUrl(FacesUtil.getServerAddress(), selectedInvitationObject);
	}

	/**
	 * Builder being edited. saveBuilder, newBuilder and reset replace it with an empty Builder.
	 * The upload handlers write logo and icon bytes into it without saving it.
	 */
	private Builder selectedBuilder=new Builder();
	private String selectedBuilderName="";



	/**
	 * Overwrites the field on every read. The selected apartment's builder name wins; otherwise
	 * the first builder from a fresh getBuilders query is used; otherwise the last stored value
	 * stays. A name set through the setter is therefore replaced whenever the selected apartment
	 * has a builder.
	 */
	public String getSelectedBuilderName() {
		if(selectedApartment!=null && selectedApartment.getBuilder()!=null){
			selectedBuilderName=selectedApartment.getBuilder().getName();
		}else{
			final List<Builder> bldrs=getBuilders();
			if(bldrs!=null && bldrs.size()>0){
				selectedBuilderName=bldrs.get(0).getName();
			}
		}
		return selectedBuilderName;
	}
	public void setSelectedBuilderName(String selectedBuilderName) {
		this.selectedBuilderName = selectedBuilderName;
	}
	public UIDataTable getInvitationsTable() {
		return invitationsTable;
	}
	public void setInvitationsTable(UIDataTable invitationsTable) {
		this.invitationsTable = invitationsTable;
	}
	public SimpleSelection getSelectedInvitation() {
		return selectedInvitation;
	}
	public Apartment getSelectedApartment() {
		return selectedApartment;
	}
	public void setSelectedApartment(Apartment selectedApartment) {
		this.selectedApartment = selectedApartment;
	}
	/**
	 * Matches apStr, ignoring case, against toString() of each apartment in the list loaded by the
	 * last getApartments call. If several match, the last one wins. If none match or the argument
	 * is null, the selection is unchanged.
	 */
	public void setSelectedApartmentStr(String apStr){
		if(apStr==null)return;
		for(Apartment ap:apartments){
			if(ap.toString().equalsIgnoreCase(apStr)){
				selectedApartment=ap;
			}
		}
	}
	/**
	 * Returns an empty string until the selected apartment has a name, so a new blank Apartment
	 * shows as no selection.
	 */
	public String getSelectedApartmentStr(){
		if(selectedApartment!=null && selectedApartment.getName()!=null){
			return selectedApartment.toString();
		}
		return "";
	}
	/**
	 * Hits the database on every call and refreshes the builders cache that saveApartment relies
	 * on.
	 */
	public List<Builder> getBuilders() {
		builders=DBOperations.getBuilders();
		return builders;
	}
	public void setBuilders(List<Builder> builders) {
		this.builders = builders;
	}
	private List<Apartment> apartments;
	/**
	 * Hits the database on every call and refreshes the apartments cache that
	 * setSelectedApartmentStr searches.
	 */
	public List<Apartment> getApartments() {
		apartments=DBOperations.getApartments();
		return apartments;
	}
	public void setApartments(List<Apartment> apartments) {
		this.apartments = apartments;
	}
	/**
	 * Set false at the start of saveRole and true only once the role has been stored; the early
	 * returns leave it false.
	 */
	private boolean roleSaveSuccessful=false;
	/**
	 * Role being edited. It must be set before saveRole or addRoleMetaInfo runs, because both
	 * dereference it. saveRole replaces it with a blank RoleDefinition after storing.
	 */
	private RoleDefinition selectedRole;

	private boolean imageStatus ;
	private List<String> segmentList;
	/**
	 * Newline-separated user areas. getTempUsrArea rebuilds it from the database on each read,
	 * while saveArea and saveAreaEdit write whatever the form last set through the setter.
	 */
	private String tempUsrArea;
	private List<String> groupzTypeList;


	/**
	 * Stores selectedRole for the selected apartment after checking its name. The page gets no
	 * message on failure: roleSaveSuccessful simply stays false on every early return.
	 */
	public void saveRole(ActionEvent event){
		roleSaveSuccessful=false;
		final List<RoleDefinition> rolesForSelectedSociety = getRolesForSelectedSociety();
		// A blank role name ends the save here; the result of getVisitingPage is discarded.
		if(Utils.isNullOrEmpty(selectedRole.getRoleName())){
			selectedRole.getVisitingPage();
			return;
		}
		// Rejects a name that equals another role of the same society, ignoring case (for example
		// 'Admin' against 'ADMIN'). The role's own id is skipped, so saving an existing role under
		// its current name is allowed.
		for(RoleDefinition role:rolesForSelectedSociety){
			if(role.getId()==selectedRole.getId()){
				continue;
			}
			if(selectedRole.getRoleName().equalsIgnoreCase(role.getRoleName())){
				return;
			}
		}
		selectedRole.setSociety(selectedApartment);

		try {
			// Without a manager, the role keeps the information it already had. With a manager,
			// its JSON replaces that information in both branches, even when the JSON is null or
			// empty.
			if(roleInfoManger!=null){
			String roleInfoString=roleInfoManger.getDivisionAsJson();
			System.out.println(" Save role function Roleinformation string as json :--> "+roleInfoString);
			if(roleInfoString!=null && !roleInfoString.isEmpty()){
				System.out.println(" RoleInfo is not null ");
			selectedRole.setRoleInformation(roleInfoString);
			}else{
				System.out.println(" RoleInfo is  null ");
				selectedRole.setRoleInformation(roleInfoString);
			}	
			}else{
				System.out.println(" RoleInfo managr is null in Save role method");
			}
		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
		}

		// The role is saved first. Then the apartment is stamped and saved, and module tracking is
		// updated for the apartment.
		selectedRole.save();
		final Date lastSynchTime = Utils.getLastSynchTime();
		selectedApartment.setLastSynchTime(lastSynchTime);
		selectedApartment.save();
		ApartmentManager.updateModuleTrackActions("GROUPZ", selectedApartment.getId());
		// Dropping the manager and the role ends this edit. The next role edit needs
		// setEdiRoleInfn to supply a new manager.
		roleInfoManger=null;
		selectedRole=new RoleDefinition();
		roleSaveSuccessful=true;
		// Clears the apartment's in-memory settings object after everything has been saved.
		selectedApartment.setSettings(null);
	}
	public boolean isRoleSaveSuccessful() {
		return roleSaveSuccessful;
	}
	public void setRoleSaveSuccessful(boolean roleSaveSuccessful) {
		this.roleSaveSuccessful = roleSaveSuccessful;
	}
	/**
	 * Runs a fresh query on every call; returns an empty list when no apartment is selected.
	 */
	public List<RoleDefinition> getRolesForSelectedSociety(){

		if(selectedApartment!=null){
			return DBOperations.getRolesForSelectedUserSociety(selectedApartment);
		}	
		return new ArrayList<RoleDefinition>();


	}

	public RoleDefinition getSelectedRole() {
		return selectedRole;
	}
	public void setSelectedRole(RoleDefinition selectedRole) {
		this.selectedRole = selectedRole;
	}
	
	/**
	 * Setter hook that builds a RoleInformationManager for the clicked role. That manager backs
	 * the division lists, the add, edit and remove actions, and the JSON written by saveRole. A
	 * null role leaves any earlier manager in place.
	 */
	public void setEdiRoleInfn(RoleDefinition selectedRoleInfo){

		if(selectedRoleInfo!=null ){
			System.out.println(" Inside selected role is not null :-->> "+selectedRoleInfo.getRoleName());
			roleInfoManger=new RoleInformationManager(selectedRoleInfo);
		}else{
			System.out.println("Selected role is null ");
		}	
	}
	/**
	 * A null result from FacesUtil is treated as a rejected oversize file: the message is logged
	 * and thrown, so the upload fails. Accepted bytes are only placed on selectedApartment;
	 * nothing is saved here.
	 */
	public void handleFileUpload(UploadEvent event) throws Exception
	{
		final byte[] data=FacesUtil.getUploadedFileContents(event.getUploadItem(), MAX_FILE_SIZE);
		if(data==null){
			String msg="Uploaded file rejected, maximum allowed size is "+MAX_FILE_SIZE+" bytes";
			Logger.getLogger().log(msg);
			throw new Exception(msg);
		}

		if(selectedApartment!=null){
			selectedApartment.setApartmentImage(data);;
		}

	}
	/**
	 * True means the selected apartment has no image yet. The value is recomputed on each read, so
	 * anything passed to setImageStatus is overwritten the next time the page reads it.
	 */
	public boolean isImageStatus() {
		if(selectedApartment.getApartmentImage()==null){
			imageStatus=true;
		}else{
			imageStatus=false;
		}
		return imageStatus;

	}
	public void setImageStatus(boolean imageStatus) {
		this.imageStatus = imageStatus;
	}
	/**
	 * A short name need only be unique within one builder. The builder is found by the name
	 * currently held in selectedBuilderName, and an apartment under that builder with the same
	 * short name is a clash unless it is the selected apartment itself. An empty value or an
	 * unknown builder name passes.
	 */
	public void validateSocietyShortName(FacesContext context,
			UIComponent component, Object value) throws ValidatorException {
		apartmentSaveSuccessFul = true; 
		if(value != null && value.toString().length() > 0) {
			// Both the builder name and the short name pass through Utils.escapeStringForDbQuery
			// before being quoted into the where clause.
			final Builder builder=(Builder)DBOperations.getSingleDatabaseObject(Builder.class, "name = '"+Utils.escapeStringForDbQuery(selectedBuilderName)+"'");
			if(builder!=null){
				final Apartment ap=(Apartment)DBOperations.getSingleDatabaseObject(Apartment.class, "builderid="+builder.getId()+" and shortname = '"+Utils.escapeStringForDbQuery(value.toString())+"'");
				if(ap!=null){
					if(selectedApartment!=null){
						if(selectedApartment.getId()!=ap.getId()){
							apartmentSaveSuccessFul = false; 
							throwValidationException("Short name is already used. Please choose a different one");
						}
					}else{
						apartmentSaveSuccessFul = false; 
						throwValidationException("Short name is already used. Please choose a different one");
					}
				}
			}
		}
	}
	
	/**
	 * Preconditions: builders has been loaded by getBuilders, and societyCode and shortName are
	 * non-null, since both are trimmed. The first builder whose name equals selectedBuilderName
	 * exactly, with case counting, is attached. If none matches, the apartment keeps its current
	 * builder.
	 */
	public void saveApartment(ActionEvent event){
		for(int i=0;i<builders.size();i++){
			if(builders.get(i).getName().equals(selectedBuilderName)){
				selectedApartment.setBuilder(builders.get(i));
				break;
			}
		}
		selectedApartment.setLastSynchTime(Utils.getLastSynchTime());
		selectedApartment.setSocietyCode(selectedApartment.getSocietyCode().trim());
		selectedApartment.setShortName(selectedApartment.getShortName().trim());

		String countryQry="";
		String stateQry="";
		String cityQry="";


		// The location is looked up only when country, state and city are all filled. In that case
		// a missing row clears locationid. If any of the three is empty, the earlier location is
		// kept.
		if(!Utils.isNullOrEmpty(selectedApartment.getCountry()) && !Utils.isNullOrEmpty(selectedApartment.getState()) && !Utils.isNullOrEmpty(selectedApartment.getCity())){


			countryQry=" country='"+Utils.escapeStringForDbQuery(selectedApartment.getCountry())+"' and ";
			stateQry=" state='"+Utils.escapeStringForDbQuery(selectedApartment.getState())+"' and " ;
			cityQry=" city='"+Utils.escapeStringForDbQuery(selectedApartment.getCity())+"' ";
			// For country X, state Y and city Z this gives " country='X' and  state='Y' and
			// city='Z' " as the where clause.
			final String query=countryQry+stateQry+cityQry;

			final LocationTable locationTable = (LocationTable)(DBOperations.getSingleDatabaseObject(LocationTable.class, query));
			if(locationTable!=null){
				selectedApartment.setLocationid(locationTable);
			}
			else{
				selectedApartment.setLocationid(null);
			}

		}
		
		// Only a non-empty IP address is trimmed; the trimmed value goes out with the settings
		// save below.
		if(selectedApartment.getSettings()!=null && selectedApartment.getSettings().getIpAddress()!=null && !selectedApartment.getSettings().getIpAddress().isEmpty()){
			selectedApartment.getSettings().setIpAddress(selectedApartment.getSettings().getIpAddress().trim()); 
		}
		selectedApartment.save();
		
		// The settings are linked by the apartment id read after the apartment's own save, then
		// saved themselves. getSettings() must be non-null at this point.
		selectedApartment.getSettings().setApartmentId(selectedApartment.getId());
		selectedApartment.getSettings().save();
		ApartmentManager.updateModuleTrackActions("GROUPZ", selectedApartment.getId());
		this.apartmentSaveSuccessFul = true; 
	}

	/**
	 * Ties the form's invitation to the selected apartment and hands it to InvitationManager. The
	 * same form object is kept afterwards, so initInvitation must run before entering a different
	 * invitation.
	 */
	public void saveInvitation(ActionEvent event){
		registrationInvitation.setApartment(selectedApartment);
		InvitationManager.saveInvitation(registrationInvitation);
	}
	public void initInvitation(ActionEvent event){
		registrationInvitation=new RegistrationInvitation();
	}

	/**
	 * Saves selectedBuilder, then updates module tracking for each of its enabled apartments. The
	 * bean then moves on to a blank Builder, even when selectedBuilder was null and nothing was
	 * saved.
	 */
	public void saveBuilder(ActionEvent event){

		String totalAutoDateString="";
		if(selectedBuilder != null){
			// The reset date is rebuilt only when both selectors hold real values: not null, not
			// empty, and not the 'Select Day' or 'Select Month' placeholder (compared ignoring
			// case). For example, month "3" and day "15" give "3-15". Otherwise the stored string
			// is left as it was.
			if(selectedBuilder.getAutoSelectedDay() != null && !selectedBuilder.getAutoSelectedDay().isEmpty() && !selectedBuilder.getAutoSelectedDay().equalsIgnoreCase("Select Day") && selectedBuilder.getAutoSelectedMonth() != null && !selectedBuilder.getAutoSelectedMonth().isEmpty() && !selectedBuilder.getAutoSelectedMonth().equalsIgnoreCase("Select Month")){
				totalAutoDateString=selectedBuilder.getAutoSelectedMonth()+"-"+selectedBuilder.getAutoSelectedDay();
				selectedBuilder.setAutoResetDateString(totalAutoDateString);
			}
				
			// A unique key is generated only when none exists, so saving again keeps the key;
			// autoGenerateGroupzBaseKey is the path that replaces it.
			if(Utils.isNullOrEmpty(selectedBuilder.getGroupzBaseUniqueKey())){
				String gpzBaseUniqueKey=generateGroupzBaseUniqueKey();	
				selectedBuilder.setGroupzBaseUniqueKey(gpzBaseUniqueKey);
				}
			final Date lastSynchTime = Utils.getLastSynchTime();
			selectedBuilder.setLastSynchTime(lastSynchTime);
			selectedBuilder.save();
			// Apartments are found by the builder's id after the save; disabled ones get no module
			// tracking update.
			final List<Apartment> aprtList=(List<Apartment>) DBOperations.getDatabaseObjects(Apartment.class, "Builderid="+selectedBuilder.getId());
			if(aprtList != null && aprtList.size()>0){
				for(Apartment ap:aprtList){
					if(ap.isEnabled())
						ApartmentManager.updateModuleTrackActions("GROUPZ", ap.getId());
				}
			}
		}
		this.selectedBuilder=new Builder();
	}
	
	/**
	 * Unlike saveBuilder, this always replaces the unique key with a new UUID and saves at once,
	 * then updates tracking for the builder's enabled apartments. selectedBuilder is kept, so
	 * editing can continue.
	 */
	public void autoGenerateGroupzBaseKey(ActionEvent e){
		if(selectedBuilder != null){
			String gpzBaseUniqueKey=generateGroupzBaseUniqueKey();	
			selectedBuilder.setGroupzBaseUniqueKey(gpzBaseUniqueKey);
			final Date lastSynchTime = Utils.getLastSynchTime();
			selectedBuilder.setLastSynchTime(lastSynchTime);
			selectedBuilder.save();
			final List<Apartment> aprtList=(List<Apartment>) DBOperations.getDatabaseObjects(Apartment.class, "Builderid="+selectedBuilder.getId());
			if(aprtList != null && aprtList.size()>0){
				for(Apartment ap:aprtList){
					if(ap.isEnabled())
						ApartmentManager.updateModuleTrackActions("GROUPZ", ap.getId());
				}
			}
			}
	}
	
	
	/**
	 * A random UUID in its standard 36-character text form: five hyphen-separated groups of 8, 4,
	 * 4, 4 and 12 hex digits.
	 */
	private String generateGroupzBaseUniqueKey() {
		String messageGroupUniqueId=UUID.randomUUID().toString();
		return messageGroupUniqueId;
	}
	/**
	 * Static lookup of the instance registered under the name 'apartmentOperationsBean', for
	 * callers that hold no reference to this bean.
	 */
	public static ApartmentOperationsBean getApartmentOperationsBeanInstance(){
		ApartmentOperationsBean apartmentOperationsBean=(ApartmentOperationsBean) FacesUtil.getSessionBeanReference("apartmentOperationsBean");
		return apartmentOperationsBean;
	}
	/**
	 * Clears the builder form and hides the default role option; every other selection stays as it
	 * was.
	 */
	public void reset(ActionEvent event){
		selectedBuilder=new Builder();
		this.showDefaultGBRole=false;
	}
	/**
	 * Deletes only the invitation chosen through setSelectedInvitationObject. The field still
	 * references that invitation afterwards, and lastInvitationAddress keeps its link.
	 */
	public void deleteSelectedInvitation(ActionEvent event){
		if(selectedInvitationObject!=null){
			selectedInvitationObject.delete();
		}
	}
	public void newApartment(ActionEvent event){
		selectedApartment=new Apartment();
	}
	public void newBuilder(ActionEvent event){
		selectedBuilder=new Builder();
	}
	/**
	 * Enabling and disabling differ only in the flag. Both stamp the sync time, save, and update
	 * module tracking for the apartment.
	 */
	public void enableApartment(ActionEvent event){
		if(selectedApartment!=null){
			selectedApartment.setEnabled(true);
			selectedApartment.setLastSynchTime(Utils.getLastSynchTime());
			selectedApartment.save();
			ApartmentManager.updateModuleTrackActions("GROUPZ", selectedApartment.getId());
		}
	}
	public void disableApartment(ActionEvent event){
		if(selectedApartment!=null){
			selectedApartment.setEnabled(false);
			selectedApartment.setLastSynchTime(Utils.getLastSynchTime());
			selectedApartment.save();
			ApartmentManager.updateModuleTrackActions("GROUPZ", selectedApartment.getId());
		}
	}
	/**
	 * Deletes the builder without resetting selectedBuilder and without any apartment tracking
	 * update.
	 */
	public void deleteBuilder(ActionEvent event){
		if(selectedBuilder!=null)
			selectedBuilder.delete();
	}

	
	/**
	 * Saves the apartment, then its profile, then updates tracking. getProfile() must be non-null
	 * once an apartment is selected.
	 */
	public void saveProfile(ActionEvent event){
		if(selectedApartment!=null){
			selectedApartment.setLastSynchTime(Utils.getLastSynchTime());
			selectedApartment.save();
			selectedApartment.getProfile().save();

			ApartmentManager.updateModuleTrackActions("GROUPZ", selectedApartment.getId());
		}
	}
	
	
	/**
	 * Compares the trimmed code through ApartmentManager.getApartmentByCode, with no builder
	 * filter, unlike the short-name check. A match is rejected only when it is a different
	 * apartment from the selected one. With no selected apartment the value passes.
	 */
	public void validateSocietyCode(FacesContext context,
			UIComponent component, Object value) throws ValidatorException {

		apartmentSaveSuccessFul = true; 
		if(value != null && value.toString().length() > 0) {

			Apartment ap=ApartmentManager.getApartmentByCode(value.toString().trim());
			if(ap!=null){
				if(selectedApartment!=null){
					if(ap.getId()!=selectedApartment.getId()){
						apartmentSaveSuccessFul = false; 
						throwValidationException("Society code is already used. Please choose a different one");
					}
				}
			}
		}

	}

	/**
	 * The length limit is inclusive: 64 characters pass and 65 fail. Null or empty input passes.
	 */
	public void validatePanNumber(FacesContext context,
			UIComponent component, Object value) throws ValidatorException {

		apartmentSaveSuccessFul = true; 
		if(value != null && value.toString().length() > 0) {
			if(value.toString().length() > 64) {
				apartmentSaveSuccessFul = false; 
				throwValidationException("Pan number - Max size is 64 characters");
			}
		}
	}
	
	/**
	 * Same 64-character rule as validatePanNumber, with its own message.
	 */
	public void validateSvcTaxRegNumber(FacesContext context,
			UIComponent component, Object value) throws ValidatorException {

		apartmentSaveSuccessFul = true; 
		if(value != null && value.toString().length() > 0) {
			if(value.toString().length() > 64) {
				apartmentSaveSuccessFul = false; 
				throwValidationException("Service tax reg no. - Max size is 64 characters");
			}
		}
	}

	/**
	 * Clears the success flag, then delegates to the inherited one-argument validateMaxCount.
	 */
	public void validateMaxCount(FacesContext context,
			UIComponent component, Object value) throws ValidatorException {
		apartmentSaveSuccessFul = false; 
		validateMaxCount(value);
	}

	public boolean isApartmentSaveSuccessFul() {
		return apartmentSaveSuccessFul;
	}

	public void setApartmentSaveSuccessFul(boolean apartmentSaveSuccessFul) {
		this.apartmentSaveSuccessFul = apartmentSaveSuccessFul;
	}
	/**
	 * Rebuilt on each read from the first element of DBOperations.getSegmentsList for the selected
	 * builder name, split on newlines. StringTokenizer drops empty lines, so North, an empty line,
	 * then South yields [North, South]. The query result must hold at least one element.
	 */
	public List<String> getSegmentList() {
		segmentList= new ArrayList<String>();
		if(selectedBuilderName != null)
		{
			
			final String stList=(String)DBOperations.getSegmentsList(selectedBuilderName).get(0);
			if(stList != null){
				StringTokenizer st = new StringTokenizer(stList, "\n");
				while (st.hasMoreTokens()) {
					segmentList.add(st.nextToken());
					

				}
			}
		}

		return segmentList;
	}
	public void setSegmentList(List<String> segmentList) {
		this.segmentList = segmentList;
	}
	
	/**
	 * Writes tempUsrArea to the apartment held by UserBean, not to selectedApartment, and reports
	 * success through apartmentSaveSuccessFul.
	 */
	public void saveArea(ActionEvent event) {
		System.out.println("save area:" + tempUsrArea);
		Apartment apts= UserBean.getUserBeanInstance().getApartment();
		apts.setUserarea(tempUsrArea);
		apts.save();
		this.apartmentSaveSuccessFul = true;
	}
	/**
	 * Rebuilt from the database on every read. Admins get an empty string. Others get each
	 * non-empty stored line followed by a newline, so stored A, a blank line, then B becomes "A"
	 * and "B", each ending in a newline. A null stored area gives an empty string.
	 */
	public String getTempUsrArea() {
		this.tempUsrArea = new String();
		if(UserBean.getUserBeanInstance().isAdmin())
		{
		return tempUsrArea;
		}
		if (UserBean.getUserBeanInstance().getApartment().getUserarea() != null) {

			StringTokenizer st = new StringTokenizer(UserBean
					.getUserBeanInstance().getApartment().getUserarea(), "\n");
			while (st.hasMoreTokens()) {

				tempUsrArea = tempUsrArea + st.nextToken() + "\n";

			}
		}

		return tempUsrArea;
	}
	public void setTempUsrArea(String tempUsrArea) {
		this.tempUsrArea = tempUsrArea;
	}
	/**
	 * Same as saveArea, but targets the apartment of the flat in UserManagementBean's selected
	 * user-flat mapping.
	 */
	public void saveAreaEdit(ActionEvent event) {
		System.out.println("save area:" + tempUsrArea);
		Apartment apts = UserManagementBean.getUserManagementBeanInstance()
				.getSelectedUserFlatMapping().getFlat().getApartment();
		apts.setUserarea(tempUsrArea);
		apts.save();
		this.apartmentSaveSuccessFul = true;
	}
	/**
	 * Built the same way as getSegmentList, from the first element returned by
	 * DBOperations.getGroupzTypeList for the selected builder name.
	 */
	public List<String> getGroupzTypeList() {
		groupzTypeList = new ArrayList<String>();
		if (selectedBuilderName != null) {
			final String stList = (String) DBOperations.getGroupzTypeList(
					selectedBuilderName).get(0);
			if (stList != null) {
				StringTokenizer st = new StringTokenizer(stList, "\n");
				while (st.hasMoreTokens()) {
					groupzTypeList.add(st.nextToken());
				}
			}
		}
		return groupzTypeList;
	}
	public void setGroupzTypeList(List<String> groupzTypeList) {
		this.groupzTypeList = groupzTypeList;
	}
	
	
	
	
	
	private boolean ack=false;
	private boolean availableRole=false;
	private boolean flagValue=false;
	private boolean dtTable=false;                     //flag to make dt table to disappear
	/**
	 * Cleared by the subdivision list getters; only its setter can make it true.
	 */
	private boolean dirtyStatusFlag=false;
	private String division;
	private String subDivision;
	/**
	 * Message for the last failed add on the society role metadata form; clearInfo empties it.
	 */
	private String errStr="";
	/**
	 * Max count for the division and subdivision pair being entered. getCountList also overwrites
	 * it with the last count it returns.
	 */
	private int maxCount=0;
	
	private RoleInformation roleInformation=null; 
	private List<RoleInformation> roleInfoList=new ArrayList<RoleInformation>();
    JSONArray finalArray=new JSONArray();
	/**
	 * Holds the division and subdivision entries of the role being edited. It is created by
	 * setEdiRoleInfn, checkRoleInfoDetails or setSelectedCheckEditRoleIfn, and set to null by the
	 * role saves and newRoleDefinition. While it is null, the list getters return empty or
	 * previous lists.
	 */
	private RoleInformationManager roleInfoManger=null; 
	
	/**
	 * Adds a division and subdivision pair with maxCount through roleInfoManger. Both values must
	 * be non-blank. A result of 1 means the pair already exists; any other result marks success
	 * and clears the inputs for the next entry. Messages use the selected role's labels, so the
	 * labels Block and Flat give 'Block and Flat already exists'. Without a manager, the
	 * NullPointerException is caught and reported as 'could not be added'.
	 */
	public void addRoleMetaInfo(ActionEvent event)  throws JSONException{

	    // Set on every call, including adds that fail.
	    dtTable=true;
		if(division!=null && !division.trim().isEmpty() && subDivision!=null && !subDivision.trim().isEmpty()){
			if(division==null && division.trim().isEmpty())
			{
				errStr=selectedRole.getDivisionLabel()+" cannot be empty";
				flagValue=false;
				return;
			}if(subDivision==null && subDivision.trim().isEmpty()) 
			{
				errStr=selectedRole.getSubDivisionLabel()+" cannot be empty" ;
				flagValue=false;
				return;
			}
			try{
				System.out.println(" Values to pass Rolemanager "+this.division+" - "+this.subDivision+" - "+this.maxCount);
				int test=roleInfoManger.addOrUpdate(this.division,this.subDivision,this.maxCount);
				if(test==1){
				errStr=selectedRole.getDivisionLabel()+" and " +selectedRole.getSubDivisionLabel()+" already exists";
				System.out.println(" error message ");
				flagValue=false;
				return;
				}else{
			   flagValue=true;
				}
						
			}catch(Exception ex){
				ex.printStackTrace();
				System.out.println(" Error in saving RolemetaInfo :--> "+ex.getMessage());
				errStr=selectedRole.getDivisionLabel()+" and "+selectedRole.getSubDivisionLabel()+" could not be added";
				flagValue=false;
				return;
			}	
			this.division="";
			this.subDivision="";
			this.maxCount=0;
			
		}else{
			errStr=selectedRole.getDivisionLabel()+" and "+selectedRole.getSubDivisionLabel()+" cannot be empty" ;
			flagValue=false;
			return ;
		}
	}
	
	/**
	 * Resets the society metadata inputs and the cached list. The manager and its entries are
	 * untouched, so getRoleInfoList shows them again on its next read.
	 */
	public void clearInfo(ActionEvent event){
		this.errStr="";
		this.division="";
		this.subDivision="";
		this.maxCount=0;
		this.roleInfoList=new ArrayList<RoleInformation>();
	}
	/**
	 * Removes the pair staged in div1 and subDiv1 by setSelectedRoleInformationDelete or
	 * setSelectedNewRoleInformationDelete. Failures, including a null manager, are only printed.
	 */
	public void removeRoleInfo(ActionEvent event){
		System.out.println(" Value to pass remove division :--> "+this.div1+"  Subdivision :--> "+this.subDiv1);
		try {
			roleInfoManger.removeRoleInformation(this.div1, this.subDiv1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Applies editdiv, editsubDiv and editmxcnt to the manager. These are staged by
	 * setSelectedRoleInformation or setSelectedEditNewRoleInformation. Errors are only printed.
	 */
	public void editRoleInfo(ActionEvent event){
		System.out.println(" Value to pass Edit RoleInfo division  :--->  "+this.editdiv+" SubDivision :---> "+ this.editsubDiv);
		try {
			roleInfoManger.editRoleInformation(this.editdiv, this.editsubDiv,this.editmxcnt);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Refreshes subDivisionList for the division currently held in the bean.
	 */
	public void checkRoleSubDiv(ActionEvent event){
		System.out.println(" Inside Rolediviion to get subdivision :--> "+this.division);
		try {
		 this.getSubDivisionList();
		 System.out.println(" SubDivisionList :--> "+this.subDivisionList.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Returns the manager's entries when there are any. Only when the list is empty, or there is
	 * no manager, does it also set dtTable to true. Errors give an empty list.
	 */
	public List<RoleInformation> getRoleInfoList() 
	{
		try {
			if(roleInfoManger!=null){
				roleInfoList= roleInfoManger.getRoleInformationList();
				if(roleInfoList!=null && !roleInfoList.isEmpty() ){
					return roleInfoList;
				}else{
					roleInfoList=new ArrayList<RoleInformation>();
				}	
			}else{
				roleInfoList=new ArrayList<RoleInformation>();
			}
			dtTable=true;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(" Error in GetRoleInfoList :--> "+e.getMessage());
			roleInfoList=new ArrayList<RoleInformation>();
		}	
		return roleInfoList;
	}
	public void setRoleInfoList(List<RoleInformation> roleInfoList) {
		this.roleInfoList = roleInfoList;
	}
	private List<String> divisionList=new ArrayList<String>();

/**
 * Row hook for editing: copies the clicked row into the entry fields and stages the same values as
 * the edit target that editRoleInfo reads.
 */
public void setSelectedRoleInformation(RoleInformation roleInfo){
		this.division=roleInfo.getDivision();
		this.subDivision=roleInfo.getSubDivision();
		this.maxCount=roleInfo.getMaxCount();
		System.out.println("2222 Value inside Property listener event division  "+this.division+" sub-div :-> "+this.subDivision+ " maxcount :->"+this.maxCount);
		edit(this.division,this.subDivision,this.maxCount);
}
	private void edit(String division,String subDivision,int maxCount){
		System.out.println(" FUNCTIOMN EDIT in AP BEAN:-->  division  "+division+" sub-div :-> "+subDivision+ " maxcount :->"+maxCount);
	    this.editdiv=division;
	    this.editsubDiv=subDivision;
	    this.editmxcnt=maxCount;
	}


/**
 * Row hook for deletion: copies the clicked row into the entry fields and stages it in div1,
 * subDiv1 and mxcnt for removeRoleInfo.
 */
public void setSelectedRoleInformationDelete(RoleInformation roleInfn){
	this.division=roleInfn.getDivision();
	this.subDivision=roleInfn.getSubDivision();
	this.maxCount=roleInfn.getMaxCount();
	System.out.println(" 2 ## REMOVE:--> Value inside Property listener event division  "+this.division+" sub-div :-> "+this.subDivision+ " maxcount :->"+this.maxCount);
	remove(this.division,this.subDivision,this.maxCount);
}
	public void remove(String division,String subDivision,int maxCount){
	System.out.println(" FUNCTIOMN REMOVE:--> Value inside Property listener event division  "+division+" sub-div :-> "+subDivision+ " maxcount :->"+maxCount);
	    this.div1=division;
	    this.subDiv1=subDivision;
	    this.mxcnt=maxCount;
	}
	/**
	 * Removal target, staged by remove or removeNewRole and read by removeRoleInfo.
	 */
	private String div1="";
	private String subDiv1="";
	private int mxcnt=0;
	/**
	 * Edit target, staged by edit or editNewRole and read by editRoleInfo; the society role form
	 * and the new-role form both write these fields.
	 */
	private String editdiv="";
	private String editsubDiv="";
	private int editmxcnt=0;
	
	
	
	
	
	public String getDiv1() {
		return div1;
	}
	public void setDiv1(String div1) {
		this.div1 = div1;
	}
	public String getSubDiv1() {
		return subDiv1;
	}
	public void setSubDiv1(String subDiv1) {
		this.subDiv1 = subDiv1;
	}
	public int getMxcnt() {
		return mxcnt;
	}
	public void setMxcnt(int mxcnt) {
		this.mxcnt = mxcnt;
	}
	private List<String> subDivisionList=new ArrayList<String>();  
	/**
	 * Role definition being edited on the builder side. It is null until newGBRoleDefinition or
	 * the setter runs, and saveGBRole and addGBRoleMetaInfo dereference it.
	 */
	private GBRoleDefinition selectedGBRoleDefinition;
	
	

	/**
	 * Counts offered for the current division and subdivision. maxCount ends up as the last
	 * element, so [5, 10, 20] leaves maxCount at 20. The result is empty when there is no manager,
	 * the manager returns null, or an error occurs.
	 */
	public List<Integer> getCountList(){
		List<Integer> countList=new ArrayList<Integer>();
		try {
			if(roleInfoManger!=null){
				countList= roleInfoManger.getCountList(this.division,this.subDivision);
				if(countList!=null){
					for(Integer cnt:countList)
					{
						this.maxCount=cnt;
					}return countList;
				}else{
					countList=new ArrayList<Integer>();
				}	
			}else{
				roleInfoList=new ArrayList<RoleInformation>();
			}
		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
		}	
		return countList;
	}
	
	public boolean isAck() {
		return ack;
	}
	public void setAck(boolean ack) {
		this.ack = ack;
	}
	/**
	 * True when the selected role has a non-blank name. With no selected role, the previous answer
	 * is returned.
	 */
	public boolean isAvailableRole() {
		if(selectedRole!=null){
			if(selectedRole.getRoleName()!=null && !selectedRole.getRoleName().trim().isEmpty()){
				this.availableRole=true;
			}else{
				this.availableRole=false;
			}
		}
		return availableRole;
	}
	public void setAvailableRole(boolean availableRole) {
		this.availableRole = availableRole;
	}
	public String getErrStr() {
		return errStr;
	}
	public void setErrStr(String errStr) {
		this.errStr = errStr;
	}
	public String getDivision() {
		return division;
	}
	public void setDivision(String division) {
		this.division = division;
	}
	public String getSubDivision() {
		return subDivision;
	}
	public void setSubDivision(String subDivision) {
		this.subDivision = subDivision;
	}
	public int getMaxCount() {
		return maxCount;
	}
	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}
	public boolean isDtTable() {
		return dtTable;
	}
	public void setDtTable(boolean dtTable) {
		this.dtTable = dtTable;
	}
	
	public boolean isFlagValue() {
		return flagValue;
	}
	public void setFlagValue(boolean flagValue) {
		this.flagValue = flagValue;
	}
	public RoleInformation getRoleInformation() {
		return roleInformation;
	}
	public void setRoleInformation(RoleInformation roleInformation) {
		this.roleInformation = roleInformation;
	}
	/**
	 * Clears dirtyStatusFlag, then asks the manager for the subdivisions of the current division.
	 * An empty answer becomes a fresh empty list. With no manager, the previous list is returned.
	 */
	public List<String> getSubDivisionList() {
		try {
			dirtyStatusFlag=false;
			if(roleInfoManger!=null){
				subDivisionList= roleInfoManger.getSubivisionList(this.division);
				if(subDivisionList!=null && !subDivisionList.isEmpty() ){
					return subDivisionList;
				}else{
					subDivisionList=new ArrayList<String>();
				}	
			}else{
				roleInfoList=new ArrayList<RoleInformation>();
			}
		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
		}	
		return subDivisionList;
	}
	public void setSubDivisionList(List<String> subDivisionList) {
		this.subDivisionList = subDivisionList;
	}
	/**
	 * Side effect: division is set to the last entry, so [A, B] leaves division as B, which then
	 * drives getSubDivisionList and getCountList. With no manager, the previous divisionList is
	 * returned.
	 */
	public List<String> getDivisionList() {
		try {
			if(roleInfoManger!=null){
				divisionList= roleInfoManger.getdivisionlist();
			
				if(divisionList!=null && !this.divisionList.isEmpty() ){
					for(String div:this.divisionList){
						this.division=div;
					}
					return divisionList;
				}else{
					divisionList=new ArrayList<String>();
				}	
			}else{
				roleInfoList=new ArrayList<RoleInformation>();
			}

		} catch (Exception e) {
			System.out.println(" Error occured in Getdivision-list in AP_bean "+e.getMessage());
			e.printStackTrace();
		}
		return divisionList;
	}
	public void setDivisionList(List<String> divisionList) {
		this.divisionList = divisionList;
	}
	public boolean isDirtyStatusFlag() {
		return dirtyStatusFlag;
	}
	public void setDirtyStatusFlag(boolean dirtyStatusFlag) {
		this.dirtyStatusFlag = dirtyStatusFlag;
	}
	public String getEditdiv() {
		return editdiv;
	}
	public void setEditdiv(String editdiv) {
		this.editdiv = editdiv;
	}
	public String getEditsubDiv() {
		return editsubDiv;
	}
	public void setEditsubDiv(String editsubDiv) {
		this.editsubDiv = editsubDiv;
	}
	public int getEditmxcnt() {
		return editmxcnt;
	}
	public void setEditmxcnt(int editmxcnt) {
		this.editmxcnt = editmxcnt;
	}
	private boolean gbRoleSaveSuccessful=false;
	private boolean availableGBRole=false;
	private boolean GBFlagValue=false;
	private GBRoleInformation gbRoleInformation=null; 
	private List<GBRoleInformation> gbRoleInfoList=new ArrayList<GBRoleInformation>();
	/**
	 * Entries of the builder-side role being edited. Set by setEdiGBRoleInfn, checkGBRoleDiv or
	 * checkRoleInfoDetails; set to null by newGBRoleDefinition and saveGBRole.
	 */
	private GBRoleInformationManager gbRoleInfoManger=null;
	private String gbDivision;
	private String gbSubDivision;
	/**
	 * Message for the last failed builder-side metadata action; cleared by clearGBRoleInfo,
	 * resetGBInfo and the check actions.
	 */
	private String gbErrorStr="";
	private List<String> gbDivisionList=new ArrayList<String>();
	private List<String> gbSubDivisionList=new ArrayList<String>();
	/**
	 * Fills the builder's default role name with the first role's name when it is empty, then
	 * queries again for the return value. The default is only set in memory here. Returns an empty
	 * list with no selected builder.
	 */
	public List<GBRoleDefinition> getRolesForSelectedGroupzBase(){
		if(selectedBuilder!=null){
			if(Utils.isNullOrEmpty(selectedBuilder.getDefaultRoleNameStr()))
			{
				final List<GBRoleDefinition> gbRoleList = DBOperations.getRolesForSelectedGroupzBase(selectedBuilder);
				if(gbRoleList != null && gbRoleList.size()>0)
				{
					selectedBuilder.setDefaultRoleNameStr(gbRoleList.get(0).getRoleName());
				}
			}
			return DBOperations.getRolesForSelectedGroupzBase(selectedBuilder);
		}	
		return new ArrayList<GBRoleDefinition>();
	}
		public void clearGBRoleInfo(ActionEvent event){
		this.gbErrorStr=new String();
		this.gbDivision=new String();
		this.gbSubDivision=new String();
	}
	
	
	/**
	 * Starts a blank role definition and drops any manager, so saveGBRole cannot attach entries
	 * left over from an earlier role.
	 */
	public void newGBRoleDefinition(ActionEvent event){
		selectedGBRoleDefinition=new GBRoleDefinition();
		gbRoleInfoManger=null;
	}
	
	/**
	 * Mirrors saveRole for the selected builder. A blank name, or a name equal ignoring case to
	 * another role of the builder, ends the save silently with gbRoleSaveSuccessful false.
	 */
	public void saveGBRole(ActionEvent event){
		gbRoleSaveSuccessful=false;
		final List<GBRoleDefinition> rolesForSelectedGRoupzBase = getRolesForSelectedGroupzBase();
		if(Utils.isNullOrEmpty(selectedGBRoleDefinition.getRoleName())){
			selectedGBRoleDefinition.getVisitingPage();
			return;
		}
		for(GBRoleDefinition gbRole:rolesForSelectedGRoupzBase){
			if(gbRole.getId()==selectedGBRoleDefinition.getId()){
				continue;
			}
			if(selectedGBRoleDefinition.getRoleName().equalsIgnoreCase(gbRole.getRoleName())){
				return;
			}
		}
		selectedGBRoleDefinition.setGroupzBase(selectedBuilder);

		try {
			if(gbRoleInfoManger!=null){
			String roleInfoString=gbRoleInfoManger.getDivisionAsJson();
			System.out.println(" Save role function Roleinformation string as json :--> "+roleInfoString);
			if(roleInfoString!=null && !roleInfoString.isEmpty()){
				System.out.println(" RoleInfo is not null ");
			// Non-empty JSON is trimmed before storing; a null or empty value is stored as it is.
			selectedGBRoleDefinition.setRoleInformation(roleInfoString.trim());
			}else{
				System.out.println(" RoleInfo is  null ");
				selectedGBRoleDefinition.setRoleInformation(roleInfoString);
			}	
			}else{
				System.out.println(" RoleInfo managr is null in Save role method");
			}
		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
		}
		
		
		// After the role is stored, it is passed to ApartmentManager.updateRoleDefinition. Then
		// the builder is stamped and saved, and each enabled apartment of the builder gets a
		// module tracking update.
		selectedGBRoleDefinition.save();
		ApartmentManager apm=new ApartmentManager();
		apm.updateRoleDefinition(selectedGBRoleDefinition);
		final Date lastSynchTime = Utils.getLastSynchTime();
		selectedBuilder.setLastSynchTime(lastSynchTime);
		selectedBuilder.save();
		final List<Apartment> aprtList=(List<Apartment>) DBOperations.getDatabaseObjects(Apartment.class, "Builderid="+selectedBuilder.getId());
		if(aprtList != null && aprtList.size()>0){
			for(Apartment ap:aprtList){
				if(ap.isEnabled())
					ApartmentManager.updateModuleTrackActions("GROUPZ", ap.getId());
			}
		}
		gbRoleInfoManger=null;
		selectedGBRoleDefinition=new GBRoleDefinition();
		gbRoleSaveSuccessful=true;
	}
	public boolean isGbRoleSaveSuccessful() {
		return gbRoleSaveSuccessful;
	}
	public void setGbRoleSaveSuccessful(boolean gbRoleSaveSuccessful) {
		this.gbRoleSaveSuccessful = gbRoleSaveSuccessful;
	}
	/**
	 * Builds the builder-side manager for the clicked role. A null role leaves the earlier manager
	 * in place.
	 */
	public void setEdiGBRoleInfn(GBRoleDefinition selectedRoleInfo){

		if(selectedRoleInfo!=null ){
			System.out.println(" Inside selected role is not null :-->> "+selectedRoleInfo.getRoleName());
			gbRoleInfoManger=new GBRoleInformationManager(selectedRoleInfo);
		}else{
			System.out.println("Selected role is null ");
		}	
	}
	
	private String gbDiv1="";
	private String gbSubDiv1="";
	private String editGBDiv="";
	private String editGBSubDiv="";
	public String getGbErrorStr() {
		return gbErrorStr;
	}
	
	/**
	 * Trims the row values before staging them in editGBDiv and editGBSubDiv, so the row's
	 * division and subdivision must be non-null.
	 */
	public void setSelectedGBRoleInformation(GBRoleInformation roleInfo){
		this.gbDivision=roleInfo.getDivision();
		this.gbSubDivision=roleInfo.getSubDivision();
		System.out.println("2222 Value inside Property listener event division  "+this.gbDivision+" sub-div :-> "+this.gbSubDivision);
		GBEdit(this.gbDivision.trim(),this.gbSubDivision.trim());
}
	private void GBEdit(String division,String subDivision){
		System.out.println(" FUNCTIOMN EDIT in AP BEAN:-->  division  "+division+" sub-div :-> "+subDivision);
	    this.editGBDiv=division;
	    this.editGBSubDiv=subDivision;
	}
	/**
	 * Stages the row untrimmed in gbDiv1 and gbSubDiv1; removeGBRoleInfo trims them when it uses
	 * them.
	 */
	public void setSelectedGBRoleInformationDelete(GBRoleInformation roleInfn){
		this.gbDivision=roleInfn.getDivision();
		this.gbSubDivision=roleInfn.getSubDivision();
		System.out.println(" 2 ## REMOVE:--> Value inside Property listener event division  "+this.gbDivision+" sub-div :-> "+this.gbSubDivision);
		GBremove(this.gbDivision,this.gbSubDivision);
	}
	
	public void GBremove(String division,String subDivision){
		System.out.println(" FUNCTIOMN REMOVE:--> Value inside Property listener event division  "+division+" sub-div :-> "+subDivision);
	    this.gbDiv1=division;
	    this.gbSubDiv1=subDivision;
	}
	
	/**
	 * Unlike addRoleMetaInfo, this says which input is blank: both, division only, or subdivision
	 * only. A filled division with a blank subdivision gives '<subdivision label> cannot be
	 * empty'. Values are trimmed before the manager call, a result of 1 means a duplicate, and no
	 * max count is involved.
	 */
	public void addGBRoleMetaInfo(ActionEvent event) throws JSONException{
		System.out.println("GB DIV:"+gbDivision+" & GB SUBDIV:"+gbSubDivision);
		if((gbDivision==null || gbDivision.trim().isEmpty()) && (gbSubDivision==null || gbSubDivision.trim().isEmpty()))
		{
			System.out.println("BOTH ARE NULL");
			this.gbErrorStr=selectedGBRoleDefinition.getDivisionLabel()+" and "+selectedGBRoleDefinition.getSubDivisionLabel()+" cannot be empty";
			GBFlagValue=false;
			return;
		}else if(gbDivision==null || gbDivision.trim().isEmpty()){
			System.out.println("GB DIV EMPTY");
			this.gbErrorStr=selectedGBRoleDefinition.getDivisionLabel()+" cannot be empty" ;
			GBFlagValue=false;
			return;
		}
		else if(gbSubDivision==null || gbSubDivision.trim().isEmpty()){
			System.out.println("GB SUBDIV EMPTY");
			this.gbErrorStr=selectedGBRoleDefinition.getSubDivisionLabel()+" cannot be empty" ;
			GBFlagValue=false;
			return;
		}
		else{
			try{
				System.out.println(" Values to pass Rolemanager "+this.gbDivision+" - "+this.gbSubDivision);
				int test=	gbRoleInfoManger.addOrUpdateGBRoleMetaInfo(this.gbDivision.trim(),this.gbSubDivision.trim());
				System.out.println("Test:"+test);
				if(test==1){
				this.gbErrorStr=selectedGBRoleDefinition.getDivisionLabel()+" and " +selectedGBRoleDefinition.getSubDivisionLabel()+" already exists";
				System.out.println(" error message ");
				GBFlagValue=false;
				return;
				}else{
			   GBFlagValue=true;
				}
						
			}catch(Exception ex){
				ex.printStackTrace();
				System.out.println(" Error in saving GBRolemetaInfo :--> "+ex.getMessage());
				this.gbErrorStr=selectedGBRoleDefinition.getDivisionLabel()+" and "+selectedGBRoleDefinition.getSubDivisionLabel()+" could not be added";
				GBFlagValue=false;
				return;
			}	
			this.gbDivision=new String();
			this.gbSubDivision=new String();
		}			
	}
	
	/**
	 * Removes the staged pair after trimming; failures, including a null manager, are only
	 * printed.
	 */
	public void removeGBRoleInfo(ActionEvent event){
		System.out.println(" Value to pass remove division :--> "+this.gbDiv1+"  Subdivision :--> "+this.gbSubDiv1);
		try {
			gbRoleInfoManger.removeGBRoleInformation(this.gbDiv1.trim(), this.gbSubDiv1.trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
/**
 * Clears the builder-side inputs and both cached lists; the manager is kept.
 */
public void resetGBInfo(ActionEvent e){
	System.out.println("Resetting GB info");
	this.gbErrorStr=new String();
	this.gbDivision=new String();
	this.gbSubDivision=new String();
	gbDivisionList=new ArrayList<String>();
	gbSubDivisionList=new ArrayList<String>();
}
	/**
	 * Rebuilds gbRoleInfoManger from selectedGBRoleDefinition, replacing any manager built
	 * earlier, then reloads the division list.
	 */
	public void checkGBRoleDiv(ActionEvent event){
		this.gbErrorStr=new String();
		this.gbSubDivision=new String();
		try {
			gbRoleInfoManger=new GBRoleInformationManager(selectedGBRoleDefinition);
			this.getGbDivisionList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
/**
 * Empties the cached subdivision list and input, then reloads subdivisions for gbDivision.
 */
public void checkGBRoleSubDiv(ActionEvent event){
	this.gbSubDivisionList=new ArrayList<String>();
		this.gbErrorStr=new String();
		this.gbSubDivision=new String();
		try {
		 this.getGbSubDivisionList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * True when the builder-side role has a non-blank name; keeps the previous answer when none is
	 * selected.
	 */
	public boolean isAvailableGBRole() {
		if(selectedGBRoleDefinition!=null){
			if(selectedGBRoleDefinition.getRoleName()!=null && !selectedGBRoleDefinition.getRoleName().trim().isEmpty()){
				this.availableGBRole=true;
			}else{
				this.availableGBRole=false;
			}
		}
		return availableGBRole;
	}
	
 /**
  * Same flow as getRoleInfoList, but for the builder-side manager: dtTable is set only on the
  * empty or no-manager path.
  */
 public List<GBRoleInformation> getGbRoleInfoList() 
	{
		try {
			System.out.println(" Inside getter in roleinfolist\t"+this.roleInfoList.size()) ;
			if(gbRoleInfoManger!=null){
				
				gbRoleInfoList= gbRoleInfoManger.getGbRoleInformationList();
				if(gbRoleInfoList!=null && !gbRoleInfoList.isEmpty() ){
					System.out.println(" Roleinformation List is not null  :--> "+this.roleInfoList.size());
					return gbRoleInfoList;
				}else{
					System.out.println(" RoleInfo is null");
					gbRoleInfoList=new ArrayList<GBRoleInformation>();
				}	
			}else{
				System.out.println(" Roleinfomanager is null in apartmentbean");
				gbRoleInfoList=new ArrayList<GBRoleInformation>();
			}
			dtTable=true;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(" Error in GetRoleInfoList :--> "+e.getMessage());
			gbRoleInfoList=new ArrayList<GBRoleInformation>();
		}	
		return gbRoleInfoList;
	}
	/**
	 * Unlike getDivisionList, this leaves gbDivision unchanged. With no manager, both
	 * gbRoleInfoList and gbDivisionList are emptied.
	 */
	public List<String> getGbDivisionList() {
		try {
			if (gbRoleInfoManger != null) {
				gbDivisionList = gbRoleInfoManger.getdivisionlist();

				if (gbDivisionList != null && !this.gbDivisionList.isEmpty()) {
					for (String div : this.gbDivisionList) {
					}
					return gbDivisionList;
				} else {
					gbDivisionList = new ArrayList<String>();
				}
			} else {
				gbRoleInfoList = new ArrayList<GBRoleInformation>();
				gbDivisionList = new ArrayList<String>();
			}

		} catch (Exception e) {
			System.out
					.println(" Error occured in Getdivision-list in AP_bean "
							+ e.getMessage());
			e.printStackTrace();
		}
		return gbDivisionList;
	}
	/**
	 * Starts from an empty list and clears dirtyStatusFlag, then loads the subdivisions of
	 * gbDivision.
	 */
	public List<String> getGbSubDivisionList() {
		try {
			gbSubDivisionList=new ArrayList<String>();
			dirtyStatusFlag=false;
			if(gbRoleInfoManger!=null){
				gbSubDivisionList= gbRoleInfoManger.getSubivisionList(this.gbDivision);
				if(gbSubDivisionList!=null && !gbSubDivisionList.isEmpty() ){
					return gbSubDivisionList;
				}else{
					gbSubDivisionList=new ArrayList<String>();
				}	
			}else{
				gbRoleInfoList=new ArrayList<GBRoleInformation>();
			}
		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
		}	
		return gbSubDivisionList;
	}
	public GBRoleDefinition getSelectedGBRoleDefinition() {
		return selectedGBRoleDefinition;
	}
	public void setSelectedGBRoleDefinition(
			GBRoleDefinition selectedGBRoleDefinition) {
		this.selectedGBRoleDefinition = selectedGBRoleDefinition;
	}
	public void setAvailableGBRole(boolean availableGBRole) {
		this.availableGBRole = availableGBRole;
	}
	public boolean isGBFlagValue() {
		return GBFlagValue;
	}
	public void setGBFlagValue(boolean gBFlagValue) {
		GBFlagValue = gBFlagValue;
	}
	public GBRoleInformation getGbRoleInformation() {
		return gbRoleInformation;
	}
	public void setGbRoleInformation(GBRoleInformation gbRoleInformation) {
		this.gbRoleInformation = gbRoleInformation;
	}
	public void setGbRoleInfoList(List<GBRoleInformation> gbRoleInfoList) {
		this.gbRoleInfoList = gbRoleInfoList;
	}
	public String getGbSubDivision() {
		return gbSubDivision;
	}
	public void setGbSubDivision(String gbSubDivision) {
		this.gbSubDivision = gbSubDivision;
	}
	public String getGbDivision() {
		return gbDivision;
	}
	public void setGbDivision(String gbDivision) {
		this.gbDivision = gbDivision;
	}
	public String getGbDiv1() {
		return gbDiv1;
	}
	public void setGbDiv1(String gbDiv1) {
		this.gbDiv1 = gbDiv1;
	}
	public String getGbSubDiv1() {
		return gbSubDiv1;
	}
	public void setGbSubDiv1(String gbSubDiv1) {
		this.gbSubDiv1 = gbSubDiv1;
	}
	public String getEditGBDiv() {
		return editGBDiv;
	}
	public void setEditGBDiv(String editGBDiv) {
		this.editGBDiv = editGBDiv;
	}
	public String getEditGBSubDiv() {
		return editGBSubDiv;
	}
	public void setEditGBSubDiv(String editGBSubDiv) {
		this.editGBSubDiv = editGBSubDiv;
	}
	public void setGbErrorStr(String gbErrorStr) {
		this.gbErrorStr = gbErrorStr;
	}
	public void setGbDivisionList(List<String> gbDivisionList) {
		this.gbDivisionList = gbDivisionList;
	}
	public void setGbSubDivisionList(List<String> gbSubDivisionList) {
		this.gbSubDivisionList = gbSubDivisionList;
	}
	
	/**
	 * Names of the builder's roles offered for copying, rebuilt by getAvailableRolesList.
	 */
	private List<String> availableRolesList=new ArrayList<String>();
	/**
	 * Name of the builder-side role chosen for copying into the selected society; it drives
	 * getRolesInformationForSelectedGroupzBase.
	 */
	private String newRole;
	private List<RoleInformation> newRoleInfoList=new ArrayList<RoleInformation>();
	private String newRoleDivLabel;
	private String newRoleSubDivLabel;
	private boolean newRoleFlag=false;
	private String newRoleErrorString;
	private boolean newRoleFlagValue=false;
	private String newRoleDivision;
	private String newRoleSubDivision;
	private int newRoleMaxCount=0;
	/**
	 * Society role being created from a builder-side role, or edited after such a save; reset
	 * after each save.
	 */
	private RoleDefinition newSelectedRole=new RoleDefinition();
	/**
	 * Set true after a successful addNewRoleMetaInfo; only its setter clears it.
	 */
	private boolean newRoleDirtyFlag=false;
	private List<String> newRoleDivisionList=new ArrayList<String>();
	private List<String> newRoleSubDivisionList=new ArrayList<String>();
	/**
	 * Starts a new copy: clears the role, manager, chosen name, labels and cached lists.
	 */
	public void newRoleDefinition(ActionEvent event){
		System.out.println("Calling new role definition");
		newSelectedRole=new RoleDefinition();
		roleInfoManger=null;
		newRole=new String();
		newRoleDivLabel=new String();
		newRoleSubDivLabel=new String();
		availableRolesList=new ArrayList<String>();
		newRoleInfoList=new ArrayList<RoleInformation>();
	}
	
	/**
	 * For each builder-side role named newRole under the apartment's builder, this builds a
	 * builder-side manager, copies the labels and that role's information into newSelectedRole,
	 * and builds the society manager from that copy. With several matches, the last one wins. It
	 * needs selectedApartment with a builder, because the log line dereferences both.
	 */
	public void checkRoleInfoDetails(ActionEvent e){
		System.out.println("Role name:"+newRole+" & Builder:"+selectedApartment.getBuilder().getName());
		List<GBRoleDefinition> roleInformationDetails = getRolesInformationForSelectedGroupzBase();
		if(roleInformationDetails != null && !roleInformationDetails.isEmpty()){
			for(GBRoleDefinition gbr:roleInformationDetails){
				System.out.println("Role name details :"+gbr.getRoleName()+" & Information:"+gbr.getRoleInformation());
				this.gbRoleInfoManger=new GBRoleInformationManager(gbr);
				this.newRoleDivLabel=gbr.getDivisionLabel();
				this.newRoleSubDivLabel=gbr.getSubDivisionLabel();
				String roleInfoString=gbr.getRoleInformation();
				this.newSelectedRole.setRoleInformation(roleInfoString);
				this.roleInfoManger=new RoleInformationManager(this.newSelectedRole);
			}
		}
		
		this.getNewRoleInfoList();
	}
	/**
	 * For a role linked to a builder-side role, merges the role's information with that role's
	 * through the current roleInfoManger before replacing it, so a manager must already exist. A
	 * new manager is then built from the possibly merged role.
	 */
	public void setSelectedCheckEditRoleIfn(RoleDefinition roleInfo)
	{
		System.out.println("Calling edit check role info  Rolename:"+newSelectedRole.getRoleName()+" & GB:"+((newSelectedRole.getGbRoleDefintion()!=null && newSelectedRole.getGbRoleDefintion().getGroupzBase()!=null)?newSelectedRole.getGbRoleDefintion().getGroupzBase().getName():null));
		if(roleInfo.getGbRoleDefintion()!=null){
		this.newRoleDivLabel=roleInfo.getGbRoleDefintion().getDivisionLabel();
		this.newRoleSubDivLabel=roleInfo.getGbRoleDefintion().getSubDivisionLabel();
		String roleInfoString=roleInfoManger.getFinalRoleInformation(roleInfo.getRoleInformation(),roleInfo.getGbRoleDefintion().getRoleInformation());
		System.out.println("role info String:"+roleInfoString);
		roleInfo.setRoleInformation(roleInfoString);
		}
		this.roleInfoManger=new RoleInformationManager(roleInfo);
	}
	
	
	
	
	/**
	 * Creates a society role from the builder-side role named newRole. If any existing role of the
	 * society links the same builder-side role id, or has the same name ignoring case, the save
	 * ends silently with newRoleFlag false. Otherwise the link, name and value are copied, with
	 * the last match winning.
	 */
	public void saveNewRole(ActionEvent e){
		try
		{
			this.newRoleFlag=false;
			final List<RoleDefinition> rolesForSelectedGroupz = getRolesForSelectedSociety();
			if(Utils.isNullOrEmpty(newRole)){
				return;
			}
			List<GBRoleDefinition> roleInformationDetails = getRolesInformationForSelectedGroupzBase();
			if(roleInformationDetails != null && !roleInformationDetails.isEmpty()){
			for(GBRoleDefinition GBRD:roleInformationDetails){
				if(rolesForSelectedGroupz != null && !rolesForSelectedGroupz.isEmpty()){
				for(RoleDefinition role:rolesForSelectedGroupz){
					if(role.getGbRoleDefintion()!=null){
						System.out.println("gb role not null");
						if(role.getGbRoleDefintion().getId()==GBRD.getId()){
							System.out.println("GBRole Id already exists");
							return;
						}
					}
					if(role.getRoleName().equalsIgnoreCase(GBRD.getRoleName())){
						System.out.println("Rolename already exists");
						return;
					}
				}
			}
				newSelectedRole.setGbRoleDefintion(GBRD);
				newSelectedRole.setRoleName(GBRD.getRoleName());
				newSelectedRole.setRoleValue(GBRD.getRoleValue());
			}
			}
			System.out.println("After loop");
			newSelectedRole.setSociety(selectedApartment);

			try {
				if(roleInfoManger!=null){
					String roleInfoString=roleInfoManger.getDivisionAsJson();
					// In both branches, the stored information is getRoleInformationJsonString
					// applied to the manager's division JSON.
					String finalRoleInformation=roleInfoManger.getRoleInformationJsonString(roleInfoString);											  
					System.out.println(" Save new role function Roleinformation string as json :--> "+roleInfoString);
					if(roleInfoString!=null && !roleInfoString.isEmpty()){
						System.out.println(" RoleInfo is not null ");
						newSelectedRole.setRoleInformation(finalRoleInformation);
					}else{
						System.out.println(" RoleInfo is  null ");
						newSelectedRole.setRoleInformation(finalRoleInformation);
					}	
				}else{
					System.out.println(" RoleInfo managr is null in Save role method");
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				e1.getMessage();
			}
			// The apartment is stamped, saved and tracked before the role itself is saved.
			this.selectedApartment.setLastSynchTime(Utils.getLastSynchTime());
			this.selectedApartment.save();
			ApartmentManager.updateModuleTrackActions("GROUPZ", selectedApartment.getId());
			newSelectedRole.save();
			roleInfoManger=null;
			newSelectedRole=new RoleDefinition();
			newRoleFlag=true;
	}catch(Exception e1){
		e1.printStackTrace();
	}
		}
	/**
	 * Saves newSelectedRole, which must already have a society, with JSON from the manager. The
	 * society is stamped, saved and tracked first; then both the role and the manager are reset.
	 */
	public void editNewSavedRole(ActionEvent ef){
		System.out.println("Calling edit new role");
		try {
			if(roleInfoManger!=null){
				String roleInfoString=roleInfoManger.getDivisionAsJson();
				String finalRoleInformation=roleInfoManger.getRoleInformationJsonString(roleInfoString);											  
				System.out.println(" Save new role function Roleinformation string as json :--> "+finalRoleInformation);
				if(finalRoleInformation!=null && !finalRoleInformation.isEmpty()){
					System.out.println(" RoleInfo is not null ");
					newSelectedRole.setRoleInformation(finalRoleInformation);
				}else{
					System.out.println(" RoleInfo is  null ");
					newSelectedRole.setRoleInformation(finalRoleInformation);
				}	
			}else{
				System.out.println(" RoleInfo managr is null in Save role method");
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			e1.getMessage();
		}
		
		newSelectedRole.getSociety().setLastSynchTime(Utils.getLastSynchTime());
		newSelectedRole.getSociety().save();
		ApartmentManager.updateModuleTrackActions("GROUPZ", newSelectedRole.getSociety().getId());
		newSelectedRole.save();
		newSelectedRole=new RoleDefinition();
		roleInfoManger=null;	
	}
	
	
	/**
	 * Clears the new-role inputs, message and cached entry list before a copy starts; the manager
	 * is kept.
	 */
	public void copyGBRoleInformation(ActionEvent e){
		this.newRoleErrorString="";
		this.newRoleDivision="";
		this.newRoleSubDivision="";
		this.newRoleInfoList=new ArrayList<RoleInformation>();
	}
	/**
	 * Same rules as addRoleMetaInfo, except that values are trimmed, labels come from
	 * newRoleDivLabel and newRoleSubDivLabel, and success also sets newRoleDirtyFlag.
	 */
	public void addNewRoleMetaInfo(ActionEvent event) throws JSONException{

		if(newRoleDivision!=null && !newRoleDivision.trim().isEmpty() && newRoleSubDivision!=null && !newRoleSubDivision.trim().isEmpty()){
			if(newRoleDivision==null && newRoleDivision.trim().isEmpty())
			{
				newRoleErrorString=newRoleDivLabel+" cannot be empty";
				this.newRoleFlagValue=false;
				return;
			}if(newRoleSubDivision==null && newRoleSubDivision.trim().isEmpty()) 
			{
				newRoleErrorString=newRoleSubDivLabel+" cannot be empty" ;
				this.newRoleFlagValue=false;
				return;
			}
			try{
				System.out.println(" Values to pass Rolemanager "+this.newRoleDivision+" - "+this.newRoleSubDivision+" - "+this.newRoleMaxCount);
				int test=roleInfoManger.addOrUpdate(this.newRoleDivision.trim(),this.newRoleSubDivision.trim(),this.newRoleMaxCount);
				if(test==1){
					newRoleErrorString=newRoleDivLabel+" and " +newRoleSubDivLabel+" already exists";
				System.out.println(" error message ");
				this.newRoleFlagValue=false;
				return;
				}else{
			   this.newRoleFlagValue=true;
				}
						
			}catch(Exception ex){
				ex.printStackTrace();
				System.out.println(" Error in saving RolemetaInfo :--> "+ex.getMessage());
				newRoleErrorString=newRoleDivLabel+" and "+newRoleSubDivLabel+" could not be added";
				this.newRoleFlagValue=false;
				return;
			}	
			this.newRoleDivision="";
			this.newRoleSubDivision="";
			this.newRoleMaxCount=0;
			this.newRoleDirtyFlag=true;
		}else{
			newRoleErrorString=newRoleDivLabel+" and "+newRoleSubDivLabel+" cannot be empty" ;
			this.newRoleFlagValue=false;
			return ;
		}
	}
	/**
	 * Stages the row into the shared editdiv, editsubDiv and editmxcnt, so editRoleInfo applies
	 * the change to roleInfoManger.
	 */
	public void setSelectedEditNewRoleInformation(RoleInformation roleInfo){
		this.newRoleDivision=roleInfo.getDivision();
		this.newRoleSubDivision=roleInfo.getSubDivision();
		this.newRoleMaxCount=roleInfo.getMaxCount();
		System.out.println("2222 Value inside Property listener event division  "+this.newRoleDivision+" sub-div :-> "+this.newRoleSubDivision+ " maxcount :->"+this.newRoleMaxCount);
		editNewRole(this.newRoleDivision.trim(),this.newRoleSubDivision.trim(),this.newRoleMaxCount);
}
	private void editNewRole(String division,String subDivision,int maxCount){
		System.out.println(" FUNCTIOMN EDIT in AP BEAN:-->  division  "+division+" sub-div :-> "+subDivision+ " maxcount :->"+maxCount);
	    this.editdiv=division;
	    this.editsubDiv=subDivision;
	    this.editmxcnt=maxCount;
	}
	/**
	 * Stages the trimmed row into div1, subDiv1 and mxcnt, so removeRoleInfo removes it from
	 * roleInfoManger.
	 */
	public void setSelectedNewRoleInformationDelete(RoleInformation roleInfn){
		this.newRoleDivision=roleInfn.getDivision();
		this.newRoleSubDivision=roleInfn.getSubDivision();
		this.newRoleMaxCount=roleInfn.getMaxCount();
		System.out.println(" 2 ## REMOVE:--> Value inside Property listener event division  "+this.newRoleDivision+" sub-div :-> "+this.newRoleSubDivision+ " maxcount :->"+this.newRoleMaxCount);
		removeNewRole(this.newRoleDivision.trim(),this.newRoleSubDivision.trim(),this.newRoleMaxCount);
	}
		public void removeNewRole(String division,String subDivision,int maxCount){
		System.out.println(" FUNCTIOMN REMOVE:--> Value inside Property listener event division  "+division+" sub-div :-> "+subDivision+ " maxcount :->"+maxCount);
		this.div1=division;
		this.subDiv1=subDivision;
		this.mxcnt=maxCount;
		}
	/**
	 * Names of the roles of the selected apartment's builder, rebuilt on each read.
	 */
	public List<String> getAvailableRolesList() {
		this.availableRolesList=new ArrayList<String>();
		if(selectedApartment!=null && selectedApartment.getBuilder()!=null){
			List<GBRoleDefinition> availableRoles=DBOperations.getRolesForSelectedGroupzBase(selectedApartment.getBuilder());
			if(availableRoles!=null && !availableRoles.isEmpty()){
				for(GBRoleDefinition rolename:availableRoles){
					this.availableRolesList.add(rolename.getRoleName());
				}
			}
		}
		return availableRolesList;
	}
	/**
	 * Empty unless an apartment with a builder is selected and newRole is non-empty.
	 */
	public List<GBRoleDefinition> getRolesInformationForSelectedGroupzBase(){
		System.out.println("Checking error1");
		List<GBRoleDefinition> roleInformationDetails=new ArrayList<GBRoleDefinition>();
		if(selectedApartment!=null && selectedApartment.getBuilder()!=null && newRole!=null && !newRole.isEmpty()){
			roleInformationDetails=DBOperations.getRoleInformationForSelectedGroupzBase(selectedApartment.getBuilder(),newRole);
		}
		return roleInformationDetails;
	}
	
	
	/**
	 * Starts from an empty list, then returns the manager's entries when there are any; errors and
	 * a missing manager give an empty list.
	 */
	public List<RoleInformation> getNewRoleInfoList() 
	{
		this.newRoleInfoList=new ArrayList<RoleInformation>();
		try {
			if(roleInfoManger!=null){
				newRoleInfoList= roleInfoManger.getRoleInformationList();
				if(newRoleInfoList!=null && !newRoleInfoList.isEmpty() ){
					System.out.println(" Roleinformation List is not null  :--> "+this.roleInfoList.size());
					return newRoleInfoList;
				}else{
					newRoleInfoList=new ArrayList<RoleInformation>();
				}	
			}else{
				System.out.println(" Roleinfomanager is null in new role info list");
				newRoleInfoList=new ArrayList<RoleInformation>();
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(" Error in GetRoleInfoList :--> "+e.getMessage());
			newRoleInfoList=new ArrayList<RoleInformation>();
		}	
		   return newRoleInfoList;
	}
	
	/**
	 * Like getDivisionList, this leaves newRoleDivision at the last entry. With no manager, the
	 * previous list is returned.
	 */
	public List<String> getNewRoleDivisionList() {
		try {
			if (roleInfoManger != null) {
				newRoleDivisionList = roleInfoManger.getdivisionlist();

				if (newRoleDivisionList != null && !this.newRoleDivisionList.isEmpty()) {
					for (String div : this.newRoleDivisionList) {
						this.newRoleDivision = div;
					}
					return newRoleDivisionList;
				} else {
					newRoleDivisionList = new ArrayList<String>();
				}
			} else {
				roleInfoList = new ArrayList<RoleInformation>();
			}

		} catch (Exception e) {
			System.out.println(" Error occured in Getdivision-list in AP_bean "+ e.getMessage());
			e.printStackTrace();
		}
		return newRoleDivisionList;
	}public List<String> getNewRoleSubDivisionList() {
		// Returns the subdivisions of newRoleDivision from the manager, and clears the shared
		// dirtyStatusFlag on the way.
		try {
			dirtyStatusFlag=false;
			if(roleInfoManger!=null){
				newRoleSubDivisionList= roleInfoManger.getSubivisionList(this.newRoleDivision);
				if(newRoleSubDivisionList!=null && !newRoleSubDivisionList.isEmpty() ){
					return newRoleSubDivisionList;
				}else{
					newRoleSubDivisionList=new ArrayList<String>();
				}	
			}else{
				roleInfoList=new ArrayList<RoleInformation>();
			}
		} catch (Exception e) {
			e.printStackTrace();
			e.getMessage();
		}	
		return newRoleSubDivisionList;
	}
	
	public void setNewRoleDivisionList(List<String> newRoleDivisionList) {
		this.newRoleDivisionList = newRoleDivisionList;
	}
	public void setAvailableRolesList(List<String> availableRolesList) {
		this.availableRolesList = availableRolesList;
	}
	public String getNewRole() {
		return newRole;
	}
	public void setNewRole(String newRole) {
		this.newRole = newRole;
	}
	public void setNewRoleInfoList(List<RoleInformation> newRoleInfoList) {
		this.newRoleInfoList = newRoleInfoList;
	}
	public String getNewRoleDivLabel() {
		return newRoleDivLabel;
	}
	public void setNewRoleDivLabel(String newRoleDivLabel) {
		this.newRoleDivLabel = newRoleDivLabel;
	}
	public String getNewRoleSubDivLabel() {
		return newRoleSubDivLabel;
	}
	public void setNewRoleSubDivLabel(String newRoleSubDivLabel) {
		this.newRoleSubDivLabel = newRoleSubDivLabel;
	}
	public boolean isNewRoleFlag() {
		return newRoleFlag;
	}
	public void setNewRoleFlag(boolean newRoleFlag) {
		this.newRoleFlag = newRoleFlag;
	}
	public String getNewRoleErrorString() {
		return newRoleErrorString;
	}
	public void setNewRoleErrorString(String newRoleErrorString) {
		this.newRoleErrorString = newRoleErrorString;
	}
	public boolean isNewRoleFlagValue() {
		return newRoleFlagValue;
	}
	public void setNewRoleFlagValue(boolean newRoleFlagValue) {
		this.newRoleFlagValue = newRoleFlagValue;
	}
	public String getNewRoleDivision() {
		return newRoleDivision;
	}
	public void setNewRoleDivision(String newRoleDivision) {
		this.newRoleDivision = newRoleDivision;
	}
	public String getNewRoleSubDivision() {
		return newRoleSubDivision;
	}
	public void setNewRoleSubDivision(String newRoleSubDivision) {
		this.newRoleSubDivision = newRoleSubDivision;
	}
	public int getNewRoleMaxCount() {
		return newRoleMaxCount;
	}
	public void setNewRoleMaxCount(int newRoleMaxCount) {
		this.newRoleMaxCount = newRoleMaxCount;
	}
	public void setNewRoleSubDivisionList(List<String> newRoleSubDivisionList) {
		this.newRoleSubDivisionList = newRoleSubDivisionList;
	}
	public RoleDefinition getNewSelectedRole() {
		return newSelectedRole;
	}
	public void setNewSelectedRole(RoleDefinition newSelectedRole) {
		this.newSelectedRole = newSelectedRole;
	}
	public boolean isNewRoleDirtyFlag() {
		return newRoleDirtyFlag;
	}
	public void setNewRoleDirtyFlag(boolean newRoleDirtyFlag) {
		this.newRoleDirtyFlag = newRoleDirtyFlag;
	}	
	
	/*FollowUp */
	public void saveGBFollowup1EmailSettings(ActionEvent event) {
		// Saves the builder's first follow-up mail title and text as bound from the form, with a
		// fresh sync time. selectedBuilder must be non-null for the lines after the check.
		if(selectedBuilder != null){
			selectedBuilder.setFollowup1ApprovedMailTitle(selectedBuilder.getFollowup1ApprovedMailTitle());	
		}
		selectedBuilder.setFollowup1ApprovedMailText(selectedBuilder.getFollowup1ApprovedMailText());
		selectedBuilder.setLastSynchTime(Utils.getLastSynchTime());
		selectedBuilder.save();
	}

	public void saveGBFollowUp1SmsAlertSettings(ActionEvent event) {
		// Clears the first follow-up approval flag before saving the SMS text bound from the form.
		if(selectedBuilder != null){
			selectedBuilder.setFollowup1Approval(false);;
		}
		selectedBuilder.setFollowup1ApprovedSMSText(selectedBuilder.getFollowup1ApprovedSMSText());
		selectedBuilder.setLastSynchTime(Utils.getLastSynchTime());
		selectedBuilder.save();
	}

	public void saveGBFollowup2EmailSettings(ActionEvent event) {
		// Saves the second follow-up mail title and text the same way as the first.
		if(selectedBuilder != null){
			selectedBuilder.setFollowup2ApprovedMailTitle(selectedBuilder.getFollowup2ApprovedMailTitle());	
		}
		selectedBuilder.setFollowup2ApprovedMailText(selectedBuilder.getFollowup2ApprovedMailText());
		selectedBuilder.setLastSynchTime(Utils.getLastSynchTime());
		selectedBuilder.save();
	}

	public void saveGBFollowUp2SmsAlertSettings(ActionEvent event) {
		// Clears the second follow-up approval flag before saving its SMS text.
		if(selectedBuilder != null){
			selectedBuilder.setFollowup2Approval(false);
		}
		selectedBuilder.setFollowup2ApprovedSMSText(selectedBuilder.getFollowup2ApprovedSMSText());
		selectedBuilder.setLastSynchTime(Utils.getLastSynchTime());
		selectedBuilder.save();
	}
	
	/**
	 * Follow-up being created or edited; replaced with an empty GBFollowUp after a save, delete or
	 * clear.
	 */
	private GBFollowUp selectedGBFollowup=new GBFollowUp();
	private List<GBFollowUp> gbFollowupList=new ArrayList<GBFollowUp>();
	private String errorGBfollowupStr=new String();
	/**
	 * True only after saveGBFollowUpSettings has stored a follow-up; nextGBFollowupPage navigates
	 * on it.
	 */
	private boolean errorGBFollowupStatus=false;
	/**
	 * SMS text captured when an existing follow-up was chosen; compared with the edited text to
	 * decide whether approval is cleared.
	 */
	private String approvedGBFollowUpSMSText=new String();
	/**
	 * Days value captured when an existing follow-up is chosen; if the value is unchanged, the
	 * duplicate check is skipped.
	 */
	private int existingNoOfDays=0;
	/**
	 * Name of the role whose follow-ups are listed and saved; defaults to the first available
	 * role.
	 */
	private String selectedRoleStr=new String();
	private List<String> availableRoleList=new ArrayList<String>();
	
	public void clearGBFollowUpSettings(ActionEvent e){
		System.out.println("Clearing GB follow up settings");
		this.selectedGBFollowup=new GBFollowUp();
		this.errorGBFollowupStatus=false;
		this.errorGBfollowupStr="";
	}
	
	public void GBFollowupSMSValue(ActionEvent e){
		System.out.println("Calling existing GB follow up");
		if(selectedGBFollowup!=null){
			this.approvedGBFollowUpSMSText=selectedGBFollowup.getFollowupApprovedSMSText();
		}
	}
	
	/**
	 * Resets the error state and captures the follow-up's SMS text and days, which
	 * saveGBFollowUpSettings compares against after editing.
	 */
	public void setSelectedExistingGBFollowup(GBFollowUp existingGBFollowup){
		System.out.println("******* GB existing Follow up:--------------****");
		errorGBFollowupStatus=false;
		errorGBfollowupStr="";
		this.approvedGBFollowUpSMSText=existingGBFollowup.getFollowupApprovedSMSText();
		this.existingNoOfDays=existingGBFollowup.getNoOfDays();
	}
	
	/**
	 * Checks run in order: role chosen, title, time, then days above zero. The first failure sets
	 * errorGBfollowupStr and returns.
	 */
	public void saveGBFollowUpSettings(ActionEvent e){
		System.out.println("Saving gb follow up settings");
		errorGBFollowupStatus=false;
		errorGBfollowupStr="";
		if(selectedRoleStr==null || selectedRoleStr.length()==0){
			errorGBfollowupStr="Please select role";
			errorGBFollowupStatus=false;
			return;
		}
		if(selectedGBFollowup!=null){
			if(selectedGBFollowup.getFollowupTitle()==null || selectedGBFollowup.getFollowupTitle().length()==0){
				this.errorGBfollowupStr="Title cannot be empty";
				this.errorGBFollowupStatus=false;
				return;
			}
			if(selectedGBFollowup.getFollowupTime()==null || selectedGBFollowup.getFollowupTime().length()==0){
				this.errorGBfollowupStr="Time cannot be empty";
				this.errorGBFollowupStatus=false;
				return;
			}
			if(selectedGBFollowup.getNoOfDays()<=0){
				this.errorGBfollowupStr="Number of days should be greater than 0";
				this.errorGBFollowupStatus=false;
				return;
			}
			// The builder is read again by the id of the builder of UserBean's apartment, not
			// taken from selectedBuilder.
			Builder builder=(Builder) DBOperations.getSingleDatabaseObject(Builder.class, "id="+UserBean.getUserBeanInstance().getApartment().getBuilder().getId());
			if(builder==null){
				System.out.println("Not a valid builder");
				this.errorGBfollowupStr="Followup cannot be saved. Please contact admin";
				this.errorGBFollowupStatus=false;
				return;
			}
			GBRoleDefinition roleDef=DBOperations.getRoleDefForSelectedGroupzBase(builder,selectedRoleStr);
			if(roleDef==null){
				System.out.println("Not a valid role selected");
				this.errorGBfollowupStr="Followup cannot be saved. Please contact admin";
				this.errorGBFollowupStatus=false;
				return;
			}
			// Duplicate days are checked only when the value changed. Editing a 7-day follow-up
			// and keeping 7 skips the query; changing it to 14 fails if this builder and role
			// already have a 14-day follow-up.
			if(selectedGBFollowup.getNoOfDays()!=existingNoOfDays){
				GBFollowUp gbFollowUp=(GBFollowUp) DBOperations.getSingleDatabaseObject(GBFollowUp.class, " groupzbaseid="+roleDef.getGroupzBase().getId()+" and roleid="+roleDef.getId()+" and noofdays="+selectedGBFollowup.getNoOfDays());
				if(gbFollowUp!=null){
					this.errorGBfollowupStr="Number of days entered for this role already exists";
					this.errorGBFollowupStatus=false;
					return;
				}
			}
		
			selectedGBFollowup.setFollowupTitle(selectedGBFollowup.getFollowupTitle());
			// An SMS text that differs from the captured text, ignoring case, clears the approval
			// flag. getFollowupApprovedSMSText must be non-null here.
			if(selectedGBFollowup.getFollowupApprovedSMSText().equalsIgnoreCase(this.approvedGBFollowUpSMSText)){
				System.out.println("GBFollowup SMS text not changed ");
			}else{
				System.out.println("GBFollowup SMS text changed");
				selectedGBFollowup.setFollowupApproval(false);
			}
			selectedGBFollowup.setFollowupApprovedSMSText(selectedGBFollowup.getFollowupApprovedSMSText());
			selectedGBFollowup.setFollowupApprovedMailTitle(selectedGBFollowup.getFollowupApprovedMailTitle());
			selectedGBFollowup.setFollowupApprovedMailText(selectedGBFollowup.getFollowupApprovedMailText());
			selectedGBFollowup.setGroupzBase(builder);
			selectedGBFollowup.setRoleId(roleDef.getId());
			selectedGBFollowup.save();
			builder.setLastSynchTime(Utils.getLastSynchTime());
			builder.save();
			// Success is signalled by errorGBFollowupStatus true with an empty message, and the
			// form object is replaced for the next entry.
			this.errorGBFollowupStatus=true;
			this.errorGBfollowupStr="";
			selectedGBFollowup=new GBFollowUp();
			builder=new Builder();
		}
	}
	
	/**
	 * Deletes the follow-up currently held in the form and starts a blank one.
	 */
	public void deleteGBFollowUp(ActionEvent e){
		System.out.println("deleting gb followup");
		if(selectedGBFollowup!=null){
			selectedGBFollowup.delete();
			selectedGBFollowup=new GBFollowUp();
		}
	}
	
	/**
	 * Navigation outcome: 'gbfollowup' after a successful save, otherwise 'selfpage'.
	 */
	public String nextGBFollowupPage(){
		if(errorGBFollowupStatus){
			return  "gbfollowup";
		}else
			return "selfpage";
	}

	/**
	 * Role names of the builder of UserBean's apartment, rebuilt on each read.
	 */
	public List<String> getAvailableRoleList() {
		List<GBRoleDefinition> roleList=DBOperations.getRolesForSelectedGroupzBase(UserBean.getUserBeanInstance().getApartment().getBuilder());
		availableRoleList=new ArrayList<String>();
		if(roleList!=null && roleList.size()>0){
			for(GBRoleDefinition role:roleList){
				availableRoleList.add(role.getRoleName());
			}
		}
		return availableRoleList;
	}

	/**
	 * Defaults to the first available role name when empty, and keeps it for later reads.
	 */
	public String getSelectedRoleStr() {
		if(selectedRoleStr==null || selectedRoleStr.isEmpty() || selectedRoleStr.equals("")){
			getAvailableRoleList();
			if(this.availableRoleList!=null && this.availableRoleList.size()>0){
				selectedRoleStr=this.availableRoleList.get(0);
			}
		}
		return selectedRoleStr;
	}
	
	
	/**
	 * Reloaded on each read: the follow-ups for UserBean's builder and the role named
	 * selectedRoleStr. Empty when the builder or the role is not found.
	 */
	public List<GBFollowUp> getGbFollowupList() {
		gbFollowupList=new ArrayList<GBFollowUp>();
		if(gbFollowupList==null || gbFollowupList.size()==0){
			Builder builder=(Builder) DBOperations.getSingleDatabaseObject(Builder.class, "id="+UserBean.getUserBeanInstance().getApartment().getBuilder().getId());
			if(builder!=null){
				GBRoleDefinition roleDef=DBOperations.getRoleDefForSelectedGroupzBase(builder,selectedRoleStr);
				if(roleDef!=null){
					gbFollowupList=DBOperations.getFollowUpList(builder.getId(),roleDef.getId());
				}
			}else{
				gbFollowupList=new ArrayList<GBFollowUp>();
			}
		}
		return gbFollowupList;
	}

	public void setSelectedRoleStr(String selectedRoleStr) {
		this.selectedRoleStr = selectedRoleStr;
	}

	public void setAvailableRoleList(List<String> availableRoleList) {
		this.availableRoleList = availableRoleList;
	}

	public GBFollowUp getSelectedGBFollowup() {
		return selectedGBFollowup;
	}

	public void setSelectedGBFollowup(GBFollowUp selectedGBFollowup) {
		this.selectedGBFollowup = selectedGBFollowup;
	}
	

	public void setGbFollowupList(List<GBFollowUp> gbFollowupList) {
		this.gbFollowupList = gbFollowupList;
	}

	public String getErrorGBfollowupStr() {
		return errorGBfollowupStr;
	}

	public void setErrorGBfollowupStr(String errorGBfollowupStr) {
		this.errorGBfollowupStr = errorGBfollowupStr;
	}

	public boolean isErrorGBFollowupStatus() {
		return errorGBFollowupStatus;
	}

	public void setErrorGBFollowupStatus(boolean errorGBFollowupStatus) {
		this.errorGBFollowupStatus = errorGBFollowupStatus;
	}

	public String getApprovedGBFollowUpSMSText() {
		return approvedGBFollowUpSMSText;
	}

	public void setApprovedGBFollowUpSMSText(String approvedGBFollowUpSMSText) {
		this.approvedGBFollowUpSMSText = approvedGBFollowUpSMSText;
	}

	public int getExistingNoOfDays() {
		return existingNoOfDays;
	}

	public void setExistingNoOfDays(int existingNoOfDays) {
		this.existingNoOfDays = existingNoOfDays;
	}
	
	/*Followup close*/
	
	/*Groupz Base logo settings*/
	
	private String gbLogoURL=new String();
	private String gbIconURL=new String();
	
	/**
	 * Icon uploads are capped at 500*1024 = 512,000 bytes. A null result is logged and thrown;
	 * accepted bytes are only placed on selectedBuilder.
	 */
	public void handleGroupzBaseIconUpload(UploadEvent event) throws Exception
	{  
		final byte[] data=FacesUtil.getUploadedFileContents(event.getUploadItem(), 500*1024);
		if(data==null){
			String msg="Uploaded file rejected, maximum allowed size is "+(500*1024)+" bytes";
			Logger.getLogger().log(msg);
			throw new Exception(msg);
		}
		if(selectedBuilder!=null){
			selectedBuilder.setGroupzbaseicon(data);
		}
	}
	
	
	/**
	 * Same 512,000-byte limit and handling as the icon upload, storing the logo bytes instead.
	 */
	public void handleGroupzBaseLogoUpload(UploadEvent event) throws Exception
	{  
		final byte[] data=FacesUtil.getUploadedFileContents(event.getUploadItem(), 500*1024);
		if(data==null){
			String msg="Uploaded file rejected, maximum allowed size is "+(500*1024)+" bytes";
			Logger.getLogger().log(msg);
			throw new Exception(msg);
		}
		if(selectedBuilder!=null){
			selectedBuilder.setGroupzbaselogo(data);
		}
	}


	/**
	 * Built from the current request's scheme, host and port, with the port always written, plus a
	 * fixed path and the builder's unique key. With no builder, the last value is returned.
	 */
	public String getGbLogoURL() {
		if(selectedBuilder!=null){
			HttpServletRequest m_requestObj = (HttpServletRequest)(FacesContext.getCurrentInstance()).getExternalContext().getRequest();
			String serverURL = m_requestObj.getScheme() + "://" + m_requestObj.getServerName() + ":" + m_requestObj.getServerPort();
			gbLogoURL= serverURL + "/GroupzMobileApp/GBLogo/" + selectedBuilder.getGroupzBaseUniqueKey();
			System.out.println("GB logo URL:"+gbLogoURL);
		}
		return gbLogoURL;
	}


	public void setGbLogoURL(String gbLogoURL) {
		this.gbLogoURL = gbLogoURL;
	}


	/**
	 * Same construction as getGbLogoURL, with the icon path.
	 */
	public String getGbIconURL() {
		if(selectedBuilder!=null){
			HttpServletRequest m_requestObj = (HttpServletRequest)(FacesContext.getCurrentInstance()).getExternalContext().getRequest();
			String serverURL = m_requestObj.getScheme() + "://" + m_requestObj.getServerName() + ":" + m_requestObj.getServerPort();
			gbIconURL= serverURL + "/GroupzMobileApp/GBIcon/" + selectedBuilder.getGroupzBaseUniqueKey();
			System.out.println("GB icon URL:"+gbIconURL);
		}
		return gbIconURL;
	}


	public void setGbIconURL(String gbIconURL) {
		this.gbIconURL = gbIconURL;
	}
	
	/**
	 * Stamps and saves selectedBuilder, which stores any uploaded logo or icon bytes held on it.
	 */
	public void saveGB(ActionEvent e){
			if(selectedBuilder!=null){
				selectedBuilder.setLastSynchTime(Utils.getLastSynchTime());
				selectedBuilder.save();
		}	
	}
	
	/*groupzbase logo close*/
	
	private boolean showDefaultGBRole =false;


	/**
	 * Only reset and the setter change this flag.
	 */
	public boolean isShowDefaultGBRole() {
		return showDefaultGBRole;
	}


	public void setShowDefaultGBRole(boolean showDefaultGBRole) {
		this.showDefaultGBRole = showDefaultGBRole;
	}
	
}
