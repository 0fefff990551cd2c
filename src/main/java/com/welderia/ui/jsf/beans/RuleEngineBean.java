/*
 * Backs the rule-engine settings page: it validates, saves and deletes the rule held in
 * selectedRuleEngine and serves the builder's rules and escalations. saveRuleEngine reads the
 * escalation title and the day-of-month text set by the page. It then resolves the builder of the
 * current user's apartment and links the rule to the escalation with the matching title. Each
 * failure leaves a message in errorRoleEngineStr with errorRoleEngineStatus false. Only a
 * successful save sets the status true, which nextRuleEnginePage uses to pick the navigation
 * outcome.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Builder;
import com.welderia.database.tables.Escalations;
import com.welderia.database.tables.RuleEngine;
import com.welderia.modules.apartmentmanagement.EscalationManager;
import com.welderia.modules.apartmentmanagement.RuleEngineManager;
import com.welderia.util.Utils;
import com.welderia.util.exception.DefaultValidator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.faces.event.ActionEvent;

import org.openfaces.component.table.DataTable;

public class RuleEngineBean extends DefaultValidator implements Serializable{

	private static final long serialVersionUID = -6544488210830256959L;

	private RuleEngine selectedRuleEngine = new RuleEngine();
	private List<RuleEngine> ruleEngineList = new ArrayList<RuleEngine>();
	private String errorRoleEngineStr = new String();
	private boolean errorRoleEngineStatus = false;
	private List<Escalations> availableEscalationList = new ArrayList<Escalations>();
	/**
	 * When true, saveRuleEngine rejects a name already used by one of the builder's rules; when
	 * false, that check is skipped. A successful save sets it back to true.
	 */
	private boolean dontCheckRuleEngine = true;
	private List<String> ruleEscalationList = new ArrayList<String>();
	private String selectedEscalation = new String();
	private DataTable dataTable;
	/**
	 * Text from the day selector. Select Day means no day was chosen; any other value must be a
	 * whole number, because saveRuleEngine parses it with Integer.parseInt.
	 */
	private String dayOfMonth = "";
	
	public void clearRuleEngineSettings(ActionEvent e){
		selectedRuleEngine = new RuleEngine();
		errorRoleEngineStatus = false;
		errorRoleEngineStr = "";
	}
	
	/**
	 * Checks run in this order, and the first failure returns with its message: name, time,
	 * escalation, at least one schedule condition, builder, unique name, known escalation.
	 */
	public void saveRuleEngine(ActionEvent e){
		System.out.println("Saving rule engine settings");
		errorRoleEngineStatus = false;
		errorRoleEngineStr = "";
		if(selectedRuleEngine != null){
			if(selectedRuleEngine.getRuleName() == null || selectedRuleEngine.getRuleName().length() == 0){
				errorRoleEngineStr = "Name cannot be empty";
				errorRoleEngineStatus = false;
				return;
			}if(selectedRuleEngine.getRuleTime() == null || selectedRuleEngine.getRuleTime().length() == 0){
				errorRoleEngineStr = "Time cannot be empty";
				errorRoleEngineStatus = false;
				return;
			}if(Utils.isNullOrEmpty(selectedEscalation)){
				errorRoleEngineStr = "Please select atleast one escalation";
				errorRoleEngineStatus = false;
				return;
			}if(dayOfMonth.equalsIgnoreCase("Select Day") && selectedRuleEngine.getDayOfMonth() == 0 && selectedRuleEngine.getDayOfWeek() == 0 && !selectedRuleEngine.isLastDayOfMonth() && selectedRuleEngine.getEveryXDays() == 0 && !selectedRuleEngine.isExcludeHoliday()){
				errorRoleEngineStr = "Please select any one of the conditions";
				errorRoleEngineStatus = false;
				return;
			}
			Builder builder = (Builder) DBOperations.getSingleDatabaseObject(Builder.class, "id="
					+ UserBean.getUserBeanInstance().getApartment().getBuilder().getId());
			if (builder == null){
				System.out.println("Not a valid builder");
				errorRoleEngineStr = "Rule engine cannot be saved. Please contact admin";
				errorRoleEngineStatus = false;
				return;
			}
			System.out.println("dontCheckRuleEngine:-->"+dontCheckRuleEngine);
			if(dontCheckRuleEngine){
				RuleEngine existingRuleEngine = findRuleEngineByName(builder, selectedRuleEngine.getRuleName());
				if(existingRuleEngine != null) {
					errorRoleEngineStr = "Rule already exists";
					errorRoleEngineStatus = false;
					return;
				}
			}
			if(!dayOfMonth.equalsIgnoreCase("Select Day")){
				selectedRuleEngine.setDayOfMonth(Integer.parseInt(dayOfMonth));
			}
			// Matched by exact title among the builder's escalations. The title is the field the
			// page set, not getSelectedEscalation, which would recompute it.
			Escalations existingEscalation = findEscalationByTitle(builder, selectedEscalation);
			if(existingEscalation == null){
				System.out.println("Not a valid escalation");
				errorRoleEngineStr = "Rule engine cannot be saved. Please contact admin";
				errorRoleEngineStatus = false;
				return;
			}
			selectedRuleEngine.setEscalation(existingEscalation);
			RuleEngineManager.saveRuleEngine(selectedRuleEngine,builder,UserBean.getUserBeanInstance().getFlat().getApartment(),UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
			// A true status with an empty message marks success; the rule and the name-check flag
			// are then reset for the next entry.
			errorRoleEngineStatus = true;
			errorRoleEngineStr = "";
			selectedRuleEngine = new RuleEngine();
			dontCheckRuleEngine = true;
			builder = new Builder();
		}
	}
	
	
	/**
	 * Returns the builder's first rule whose name equals ruleName exactly, case included, or null.
	 * ruleName is non-empty here because saveRuleEngine checked it first.
	 */
	private RuleEngine findRuleEngineByName(Builder builder, String ruleName){
		List<RuleEngine> rules = RuleEngineManager.getRuleEngineListForSelectedBuilder(builder);
		if(rules != null){
			for(RuleEngine rule : rules){
				if(rule != null && ruleName.equals(rule.getRuleName())){
					return rule;
				}
			}
		}
		return null;
	}
	
	private Escalations findEscalationByTitle(Builder builder, String title){
		List<Escalations> escalations = EscalationManager.getEscalations(builder);
		if(escalations != null){
			for(Escalations escalation : escalations){
				if(escalation != null && title.equals(escalation.getTitle())){
					return escalation;
				}
			}
		}
		return null;
	}
	
	public void deleteRuleEngine(ActionEvent e){
		System.out.println("deleting rule engine");
		if(selectedRuleEngine != null){
			RuleEngineManager.deleteRuleEngine(selectedRuleEngine);
			// Replacing the deleted rule with an empty one keeps the form from showing it.
			selectedRuleEngine = new RuleEngine();
		}
	}
	
	/**
	 * 
	 * @return String
	 */
	public String nextRuleEnginePage(){
		// Returns the outcome ruleengine only after a successful save; an error, or no save yet,
		// stays on the current page.
		if(errorRoleEngineStatus) {			
			return "ruleengine";
		}
		return "selfpage";	
	}
	
	public RuleEngine getSelectedRuleEngine() {
		return selectedRuleEngine;
	}

	public void setSelectedRuleEngine(RuleEngine selectedRuleEngine) {
		this.selectedRuleEngine = selectedRuleEngine;
	}
	
	/**
	 * 
	 * @return List
	 */
	public List<RuleEngine> getRuleEngineList() {
		// The list is reset just before the emptiness test, so the test always passes and every
		// call reloads the rules. When no builder is found, the result is an empty list.
		ruleEngineList = new ArrayList<RuleEngine>();
		if(ruleEngineList == null || ruleEngineList.size() == 0){
			Builder builder = (Builder) DBOperations.getSingleDatabaseObject(Builder.class, "id="
					+ UserBean.getUserBeanInstance().getApartment().getBuilder().getId());
			if(builder!=null){
				ruleEngineList = RuleEngineManager.getRuleEngineListForSelectedBuilder(builder);
			}else{
				ruleEngineList = new ArrayList<RuleEngine>();
			}
		}
		return ruleEngineList;
	}

	public List<Escalations> getAvailableEscalationList() {
		availableEscalationList = EscalationManager.getEscalations(UserBean.getUserBeanInstance().getApartment().getBuilder());
		return availableEscalationList;
	}

	public void setAvailableEscalationList(
			List<Escalations> availableEscalationList) {
		this.availableEscalationList = availableEscalationList;
	}

	public List<String> getRuleEscalationList() {
		// Rebuilt on each call from the builder's escalations in their returned order; as a side
		// effect, it also refreshes availableEscalationList.
		ruleEscalationList = new ArrayList<String>();
			availableEscalationList = EscalationManager.getEscalations(UserBean.getUserBeanInstance().getApartment().getBuilder());			
			if(availableEscalationList != null && availableEscalationList.size() > 0){				
				for(Escalations esca:availableEscalationList){
					ruleEscalationList.add(esca.getTitle());
				}
			}
		return ruleEscalationList;
	}

	public void setRuleEscalationList(List<String> ruleEscalationList) {
		this.ruleEscalationList = ruleEscalationList;
	}

	public String getSelectedEscalation() {
		// The stored value is discarded on every read. The page sees the selected rule's
		// escalation title, else the first listed title, else an empty string. For example, a rule
		// with no escalation and titles Level 1 and Level 2 shows Level 1.
		selectedEscalation = new String();
		getRuleEscalationList(); // to refresh escalation list
		if(Utils.isNullOrEmpty(selectedEscalation)){
			if(selectedRuleEngine != null){
				if(selectedRuleEngine.getEscalation() != null){
					selectedEscalation = selectedRuleEngine.getEscalation().getTitle();
				}else if(ruleEscalationList != null && ruleEscalationList.size() > 0){
					selectedEscalation = ruleEscalationList.get(0);
				}
			}else if(ruleEscalationList != null && ruleEscalationList.size() > 0){
				selectedEscalation = ruleEscalationList.get(0);
			}
		}
		return selectedEscalation;
	}

	public void setSelectedEscalation(String selectedEscalation) {
		this.selectedEscalation = selectedEscalation;
	}

	public boolean isDontCheckRuleEngine() {
		return dontCheckRuleEngine;
	}

	public void setDontCheckRuleEngine(boolean dontCheckRuleEngine) {
		this.dontCheckRuleEngine = dontCheckRuleEngine;
	}
	
	public void setRuleEngineList(List<RuleEngine> ruleEngineList) {
		this.ruleEngineList = ruleEngineList;
	}

	public String getErrorRoleEngineStr() {
		return errorRoleEngineStr;
	}

	public void setErrorRoleEngineStr(String errorRoleEngineStr) {
		this.errorRoleEngineStr = errorRoleEngineStr;
	}

	public boolean isErrorRoleEngineStatus() {
		return errorRoleEngineStatus;
	}

	public void setErrorRoleEngineStatus(boolean errorRoleEngineStatus) {
		this.errorRoleEngineStatus = errorRoleEngineStatus;
	}

	public DataTable getDataTable() {
		return dataTable;
	}

	public void setDataTable(DataTable dataTable) {
		this.dataTable = dataTable;
	}

	public String getDayOfMonth() {
		return dayOfMonth;
	}

	public void setDayOfMonth(String dayOfMonth) {
		this.dayOfMonth = dayOfMonth;
	}

}
