/*
 * Drives a page for defining checklist forms for the current builder. createMetaForm validates the
 * form being edited and saves it with a role and rule through CheckListManager. addFormFields then
 * attaches and saves fields one by one to that same form object. resetMetaForm and saveMetaForm
 * start over with a new empty form. The list getters query the managers afresh on each call, and
 * errorStr with errorStatus carry the outcome of the last action to the page.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.tables.GBRoleDefinition;
import com.welderia.database.tables.MetaForm;
import com.welderia.database.tables.MetaFormFields;
import com.welderia.database.tables.RuleEngine;
import com.welderia.modules.apartmentmanagement.ApartmentManager;
import com.welderia.modules.apartmentmanagement.RuleEngineManager;
import com.welderia.modules.checklist.CheckListManager;
import com.welderia.util.FacesUtil;
import com.welderia.util.Utils;
import com.welderia.util.exception.DefaultValidator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.faces.event.ActionEvent;

import net.sf.json.JSONArray;

import org.openfaces.component.table.DataTable;

public class CheckListBean extends DefaultValidator implements Serializable {

	private static final long serialVersionUID = 6513525565620452225L;

	private String errorStr = "";
	private boolean errorStatus = false;

	/**
	 * addFormFields links each new field to whatever object this holds, so replacing it starts a
	 * fresh form.
	 */
	private MetaForm selectedFormSettings = new MetaForm();
	private MetaFormFields selectedFormFeilds = new MetaFormFields();

	private List<MetaForm> metaFormSettingsList = new ArrayList<MetaForm>();
	private List<MetaFormFields> metaFormFieldsList = new ArrayList<MetaFormFields>();
	
	private String selectedRule = new String();
	private String selectedRole = new String();

	private List<String> availableRoleList = new ArrayList<String>();
	private List<String> availableRuleList = new ArrayList<String>();
	private boolean showCreateButton = false;
	
	private boolean dontCheckFormExists = false;
	private DataTable dataTable;
	
	public static CheckListBean getCheckListBeanInstance() {
		CheckListBean checkListBean;
		checkListBean = (CheckListBean) FacesUtil.getSessionBeanReference("checklistBean");
		return checkListBean;
	}


	public void resetMetaForm(ActionEvent e) {
		System.out.println("Resetting form settings and form fields");
		showCreateButton = false;
		errorStr = "";
		errorStatus = false;
		
		this.selectedFormSettings = new MetaForm();
		this.selectedFormFeilds = new MetaFormFields();
		
	}
	
	
	/**
	 * Checks title, role, rule (unless the form is on demand) and description in that order,
	 * returning on the first failure with errorStatus set. It then rejects a title the builder
	 * already uses, and only then saves. Nothing happens when selectedFormSettings is null.
	 */
	public void createMetaForm(ActionEvent e) {
		System.out.println("Create mata form settings");
		showCreateButton = false;
		errorStr = "";
		errorStatus = false;

		JSONArray selectedRoleJSON = null;
		
		if (selectedFormSettings != null) {
			
			if (Utils.isNullOrEmpty(selectedFormSettings.getTitle())) {
				errorStr = "Title cannot be empty";
				errorStatus = true;
				return;
			}
			
			if (Utils.isNullOrEmpty(selectedRole)) {
				errorStr = "Please select role";
				errorStatus = true;
				return;
			}
			
			if (selectedFormSettings.isOnDemand() == false) {
				if (Utils.isNullOrEmpty(selectedRule)) {
					errorStr = "Please select either rule or on demand";
					errorStatus = true;
					return;
				}
			}
			
			
			
			if (Utils.isNullOrEmpty(selectedFormSettings.getDescription())) {
				errorStr = "Description cannot be empty";
				errorStatus = true;
				return;
			}
			
			// Quotes in the title are doubled so it stays a single SQL literal
			String query = " title='" + selectedFormSettings.getTitle().replace("'", "''") + "' and groupzbaseid ="+UserBean.getUserBeanInstance().getApartment().getBuilder().getId();
			
			// The query compares the title together with the builder id, so the same title may
			// exist under another builder.
			MetaForm existingMetaForm = CheckListManager.checkMetaFormExists(query);
			
			if (existingMetaForm != null){
				errorStr = "Form already exists";
				errorStatus = true;
				return;
			}
			
			selectedRoleJSON = new JSONArray();
			
			// On-demand forms are saved with an empty role array; otherwise the array holds the
			// single selected role name.
			if (selectedFormSettings.isOnDemand() == false) {
				selectedRoleJSON.add(selectedRole);	
			}
			else{
				selectedRoleJSON = new JSONArray(); 
			}
			
			// The selected rule is passed even for on-demand forms, where it may be empty.
			CheckListManager.saveMetaForm(selectedFormSettings, selectedRoleJSON, selectedRule, UserBean.getUserBeanInstance().getApartment(), UserBean.getUserBeanInstance().getSelectedUserFlatMapping(), UserBean.getUserBeanInstance().getApartment().getBuilder());
			
			// Success is signalled by showCreateButton turning true with no error.
			showCreateButton = true;
			errorStr = "";
			errorStatus = false;
		}
		
		
	}
	
	
	/**
	 * Only resets the flags and swaps in a new empty form; nothing is persisted here.
	 */
	public void saveMetaForm(ActionEvent e) {
		System.out.println("Create mata form settings");
		showCreateButton = false;
		errorStr = "";
		errorStatus = false;
		
		selectedFormSettings = new MetaForm();
		
	}
	
	
	
	public void addFormFields(ActionEvent e) {
		System.out.println("Adding form fields");
		
		errorStr = "";
		errorStatus = false;
		
		// Links the field to the current form, saves it, then replaces it with an empty field so
		// the next entry starts blank.
		selectedFormFeilds.setMetaformId(selectedFormSettings);
		selectedFormFeilds.save();
		selectedFormFeilds = new MetaFormFields();
	}
	
	
	public List<MetaForm> getMetaFormSettingsList() {

		// The field is replaced by an empty list first, so the manager query runs on every call.
		this.metaFormSettingsList = new ArrayList<MetaForm>();
		if ((this.metaFormSettingsList == null || this.metaFormSettingsList.size() == 0)) {
			this.metaFormSettingsList = CheckListManager.getFormSettingsListForSelectedGroupzBase(UserBean.getUserBeanInstance().getBuilder());
		}
	
		return metaFormSettingsList;
	}
	
	
	public List<MetaFormFields> getMetaFormFieldsList() {
		
		// Same pattern as the form list; with no selected form the result is an empty list.
		this.metaFormFieldsList = new ArrayList<MetaFormFields>();
		if ((this.metaFormFieldsList == null || this.metaFormFieldsList.size() == 0)) {
			if(selectedFormSettings != null){
				this.metaFormFieldsList = CheckListManager.getMetaFormFieldList(selectedFormSettings);
			}
		}
		
		return metaFormFieldsList;
	}


	public void setMetaFormSettingsList(List<MetaForm> metaFormSettingsList) {
		this.metaFormSettingsList = metaFormSettingsList;
	}


	public void setMetaFormFieldsList(List<MetaFormFields> metaFormFieldsList) {
		this.metaFormFieldsList = metaFormFieldsList;
	}


	public List<String> getAvailableRoleList() {
		// Rebuilt from the builder's role definitions on each call, keeping only the names; a null
		// or empty result gives an empty list.
		List<GBRoleDefinition> roleList = ApartmentManager.getAvailableRoleListForSelectedBuilder(UserBean.getUserBeanInstance().getApartment().getBuilder());
		
		this.availableRoleList = new ArrayList<String>();
		if (roleList != null && roleList.size() > 0) {
			for (GBRoleDefinition role : roleList) {
				this.availableRoleList.add(role.getRoleName());
			}
		}
		return availableRoleList;
	}


	/**
	 * Rule names for the builder, rebuilt the same way as the role list.
	 */
	public List<String> getAvailableRuleList() {
		List<RuleEngine> ruleEngineList = RuleEngineManager.getRuleEngineListForSelectedBuilder(UserBean.getUserBeanInstance().getApartment().getBuilder());
		
		this.availableRuleList = new ArrayList<String>();
		if (ruleEngineList != null && ruleEngineList.size() > 0) {
			for (RuleEngine rule : ruleEngineList) {
				this.availableRuleList.add(rule.getRuleName());
			}
		}
		return availableRuleList;
	}


	/**
	 * Refreshes the role list, then defaults a blank selection to the first role; for example,
	 * blank with roles A and B returns A. A non-blank selection is kept even if it is no longer in
	 * the list.
	 */
	public String getSelectedRole() {
		getAvailableRoleList();
		if ((selectedRole == null || selectedRole.trim().length() == 0)) {
			if(availableRoleList != null && availableRoleList.size() > 0){
				selectedRole = availableRoleList.get(0);
			}
		}
		return selectedRole;
	}


	/**
	 * Same defaulting as getSelectedRole, applied to rule names.
	 */
	public String getSelectedRule() {
		getAvailableRuleList();
		if ((selectedRule == null || selectedRule.trim().length() == 0)) {
			if(availableRuleList != null && availableRuleList.size() > 0){
				selectedRule = availableRuleList.get(0);
			}
		}
		return selectedRule;
	}


	public MetaForm getSelectedFormSettings() {
		return selectedFormSettings;
	}


	public void setSelectedFormSettings(MetaForm selectedFormSettings) {
		this.selectedFormSettings = selectedFormSettings;
	}


	public MetaFormFields getSelectedFormFeilds() {
		return selectedFormFeilds;
	}


	public void setSelectedFormFeilds(MetaFormFields selectedFormFeilds) {
		this.selectedFormFeilds = selectedFormFeilds;
	}


	public String getErrorStr() {
		return errorStr;
	}


	public void setErrorStr(String errorStr) {
		this.errorStr = errorStr;
	}


	public boolean isErrorStatus() {
		return errorStatus;
	}


	public void setErrorStatus(boolean errorStatus) {
		this.errorStatus = errorStatus;
	}


	public void setAvailableRoleList(List<String> availableRoleList) {
		this.availableRoleList = availableRoleList;
	}


	public void setAvailableRuleList(List<String> availableRuleList) {
		this.availableRuleList = availableRuleList;
	}


	public void setSelectedRule(String selectedRule) {
		this.selectedRule = selectedRule;
	}


	public void setSelectedRole(String selectedRole) {
		this.selectedRole = selectedRole;
	}


	public boolean isShowCreateButton() {
		return showCreateButton;
	}


	public void setShowCreateButton(boolean showCreateButton) {
		this.showCreateButton = showCreateButton;
	}


	public boolean isDontCheckFormExists() {
		return dontCheckFormExists;
	}


	public void setDontCheckFormExists(boolean dontCheckFormExists) {
		this.dontCheckFormExists = dontCheckFormExists;
	}


	public DataTable getDataTable() {
		return dataTable;
	}


	public void setDataTable(DataTable dataTable) {
		this.dataTable = dataTable;
	}
	
	

}
