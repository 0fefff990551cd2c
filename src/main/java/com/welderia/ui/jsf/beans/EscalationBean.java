/*
 * Backs a JSF form for defining an escalation: a title plus up to four levels, each with a name, a
 * mobile country code and a mobile number. saveEscalation checks the title, then checks the levels
 * through validateEscalationLevel. It then loads the Builder for the current user's apartment from
 * UserBean, can reject a duplicate title for that builder, and saves through EscalationManager.
 * errorStr and errorStatus are shared with the page, and nextEscalationPage reads errorStatus
 * after an action to choose the navigation outcome. getEscalationsList queries the database again
 * on every call.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Builder;
import com.welderia.database.tables.Escalations;
import com.welderia.modules.apartmentmanagement.EscalationManager;
import com.welderia.util.Utils;
import com.welderia.util.exception.DefaultValidator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.validator.ValidatorException;

import org.openfaces.component.table.DataTable;

/**
 * Extends DefaultValidator to inherit the string form of validateEmailAddress, which the JSF
 * validator method below delegates to.
 */
public class EscalationBean extends DefaultValidator implements
		Serializable {

	private static final long serialVersionUID = -8387824062437484988L;

	/**
	 * Form-bound escalation being edited; saveEscalation and clearEscalationSettings replace it
	 * with a fresh instance.
	 */
	private Escalations selectedEscalation = new Escalations();

	private List<Escalations> escalationsList = new ArrayList<Escalations>();

	/**
	 * Message shown to the user; empty when the last action raised no error.
	 */
	private String errorStr = new String();

	/**
	 * True marks a completed save or a passed email check; every failure path leaves it false.
	 */
	private boolean errorStatus = false;
	
	/**
	 * When true, saveEscalation rejects a title already stored for the same builder; it is reset
	 * to true after each save.
	 */
	private boolean dontCheckEscalationExists = true;
	
	private DataTable dataTable;

	public EscalationBean() {
	}

	/**
	 * Resets the form and any pending message without touching the database.
	 */
	public void clearEscalationSettings(ActionEvent e) {
		System.out.println("Clearing escalation settings");
		selectedEscalation = new Escalations();
		errorStatus = false;
		errorStr = "";

	}

	public void saveEscalation(ActionEvent e) {
		System.out.println("Saving escalation");
		errorStatus = false;
		errorStr = "";
		// -1 is the passing result of validateEscalationLevel; 1 and 2 are the failure codes
		// handled below.
		int validateEscalation = -1;
		if (selectedEscalation != null) {

			if (selectedEscalation.getTitle() == null
					|| selectedEscalation.getTitle().length() == 0) {
				errorStr = "Title cannot be empty";
				// errorStatus stays false on each early return, so nextEscalationPage sends the
				// user back to "selfpage".
				errorStatus = false;
				return;
			}
			
			//at least one escalation level is needed, each with both a name and a mobile number
			validateEscalation = validateEscalationLevel(selectedEscalation); 
			
			if(validateEscalation == 1) {
				errorStr = "Please select atleast one level of escalation";
				errorStatus = false;
				return;
			} else if(validateEscalation == 2) {
				errorStr = "Name and mobile number is mandatory in any level of escalation";
				errorStatus = false;
				return;
			}


			System.out.println("Validate escalation :" + validateEscalation);
			//Retrieve apartment builder information
			Builder builder = (Builder) DBOperations.getSingleDatabaseObject(
					Builder.class,
					"id="
							+ UserBean.getUserBeanInstance().getApartment()
									.getBuilder().getId());
			
			// Without a builder, neither the duplicate check nor the save can be scoped, so the
			// save stops here.
			if(builder == null) { 
				errorStr = "Escalation cannot be saved. Please contact admin";
				errorStatus = false;
				return;
			}
			
			if(dontCheckEscalationExists) {
				
				// Single quotes are doubled to keep the title inside the SQL string literal, so
				// O'Neil becomes O''Neil. The builder id matches the groupzbaseid column.
				String query = " title='" + selectedEscalation.getTitle().replace("'", "''") + "' and groupzbaseid =" + builder.getId();
				//check if the escalation already exists
				Escalations existingEscalation = EscalationManager.checkEscalationExists(query);
				if(existingEscalation !=null) {
					errorStr = "Escalation already exists";
					errorStatus = false;
					return;
				}
			}
			
			// Stores the escalation against the user's selected flat mapping, the flat's apartment
			// and the builder loaded above.
			EscalationManager.saveEscalation(UserBean
					.getUserBeanInstance().getSelectedUserFlatMapping(), UserBean
							.getUserBeanInstance().getFlat()
							.getApartment(), builder, selectedEscalation);
			// Only this success path sets errorStatus to true; the form object and the
			// duplicate-check flag are then reset for the next entry.
			errorStatus = true;
			errorStr = "";
			validateEscalation = -1;
			selectedEscalation = new Escalations();//clear the values
			dontCheckEscalationExists = true;
			builder = new Builder();
		}
	}

	/**
	 * Returns the outcome "escalation" after a successful action and "selfpage" otherwise, so it
	 * must run after the action that set errorStatus.
	 */
	public String nextEscalationPage() {
		if (errorStatus == true)
			return "escalation";
		else
			return "selfpage";
	}

	/**
	 * Builds a new list of ten fixed labels on each call for the page's time selector.
	 */
	public List<Object> getDefaultEscalationTimeList() {
		List<Object> defaultEscalationTimeList = new ArrayList<Object>();
		defaultEscalationTimeList.add("3 hours");
		defaultEscalationTimeList.add("5 hours");
		defaultEscalationTimeList.add("8 hours");
		defaultEscalationTimeList.add("1 day");
		defaultEscalationTimeList.add("2 days");
		defaultEscalationTimeList.add("3 days");
		defaultEscalationTimeList.add("5 days");
		defaultEscalationTimeList.add("1 week");
		defaultEscalationTimeList.add("2 weeks");
		defaultEscalationTimeList.add("1 month");
		return defaultEscalationTimeList;
	}

	public void validateEmailAddress(FacesContext context,
			UIComponent component, Object value) throws ValidatorException {
		// A null or blank value counts as valid. If the inherited check throws ValidatorException,
		// errorStatus is left false.
		if (value != null && !Utils.isNullOrEmpty(value.toString())) {
			errorStatus = false;
			validateEmailAddress(value.toString());
			errorStatus = true;
		} else {
			errorStatus = true;
		}
	}

	public Escalations getSelectedEscalation() {
		return selectedEscalation;
	}

	public void setSelectedEscalation(Escalations selectedEscalation) {
		this.selectedEscalation = selectedEscalation;
	}

	public List<Escalations> getEscalationsList() {
		// Each call discards the previous list, so the builder lookup and escalation query run on
		// every access.
		escalationsList = new ArrayList<Escalations>();
		
		if(escalationsList == null || escalationsList.size() == 0) {
			//Retrieve apartment builder information
			Builder builder = (Builder) DBOperations.getSingleDatabaseObject(
					Builder.class,
					"id="
							+ UserBean.getUserBeanInstance().getApartment()
									.getBuilder().getId());
			// An unknown builder yields an empty list rather than null, so the table always has a
			// list to render.
			if(builder != null) {
				escalationsList = EscalationManager
								.getEscalations(builder);
			} else {
				escalationsList = new ArrayList<Escalations>();
			}
		}
		return escalationsList;
	}

	public void setEscalationsList(List<Escalations> escalationsList) {
		this.escalationsList = escalationsList;
	}

	
	public String getErrorStr() {
		return errorStr;
	}

	public void setErrorStr(String errorStr) {
		this.errorStr = errorStr;
	}

	public DataTable getDataTable() {
		return dataTable;
	}

	public void setDataTable(DataTable dataTable) {
		this.dataTable = dataTable;
	}

	public boolean isErrorStatus() {
		return errorStatus;
	}

	public void setErrorStatus(boolean errorStatus) {
		this.errorStatus = errorStatus;
	}

	/**
	 * Returns -1 when the levels are acceptable, 1 when all twelve level fields are empty, and 2
	 * when any level is partly filled. The code 2 is tested last, but an all-empty escalation
	 * never meets its condition, so it cannot replace a 1.
	 */
	public static int validateEscalationLevel(Escalations validateEscalation) {
		int validate = -1;
		if(Utils.isNullOrEmpty(validateEscalation.getLevelOneEscalationName()) &&
				Utils.isNullOrEmpty(validateEscalation.getLevelOne_mobileCountryCode()) &&
				Utils.isNullOrEmpty(validateEscalation.getLevelOneEscalationNumber_mobilePartOnly()) &&
				Utils.isNullOrEmpty(validateEscalation.getLevelTwoEscalationName()) &&
				Utils.isNullOrEmpty(validateEscalation.getLevelTwo_mobileCountryCode()) &&
				Utils.isNullOrEmpty(validateEscalation.getLevelTwoEscalationNumber_mobilePartOnly()) &&
						Utils.isNullOrEmpty(validateEscalation.getLevelThreeEscalationName()) &&
						Utils.isNullOrEmpty(validateEscalation.getLevelThree_mobileCountryCode()) &&
						Utils.isNullOrEmpty(validateEscalation.getLevelThreeEscalationNumber_mobilePartOnly()) &&
								Utils.isNullOrEmpty(validateEscalation.getLevelFourEscalationName()) &&
								Utils.isNullOrEmpty(validateEscalation.getLevelFour_mobileCountryCode()) &&
								Utils.isNullOrEmpty(validateEscalation.getLevelFourEscalationNumber_mobilePartOnly())) {
			validate = 1;
		}

		
		// A level is partly filled when it has a name but lacks a country code or number, or has
		// no name but has either of them. For example, a level two name "Ravi" with an empty
		// country code gives 2, as does a lone level four number with no name. A level with all
		// three fields empty is ignored.
		if((!Utils.isNullOrEmpty(validateEscalation.getLevelOneEscalationName()) && (Utils.isNullOrEmpty(validateEscalation.getLevelOne_mobileCountryCode()) || Utils.isNullOrEmpty(validateEscalation.getLevelOneEscalationNumber_mobilePartOnly()))) ||  
				(!Utils.isNullOrEmpty(validateEscalation.getLevelTwoEscalationName()) && (Utils.isNullOrEmpty(validateEscalation.getLevelTwo_mobileCountryCode()) || Utils.isNullOrEmpty(validateEscalation.getLevelTwoEscalationNumber_mobilePartOnly()))) ||
						(!Utils.isNullOrEmpty(validateEscalation.getLevelThreeEscalationName()) && (Utils.isNullOrEmpty(validateEscalation.getLevelThree_mobileCountryCode()) || Utils.isNullOrEmpty(validateEscalation.getLevelThreeEscalationNumber_mobilePartOnly()))) ||
								(!Utils.isNullOrEmpty(validateEscalation.getLevelFourEscalationName()) && (Utils.isNullOrEmpty(validateEscalation.getLevelFour_mobileCountryCode()) || Utils.isNullOrEmpty(validateEscalation.getLevelFourEscalationNumber_mobilePartOnly()))) ||
										(((Utils.isNullOrEmpty(validateEscalation.getLevelOneEscalationName())) && (!Utils.isNullOrEmpty(validateEscalation.getLevelOne_mobileCountryCode()) || !Utils.isNullOrEmpty(validateEscalation.getLevelOneEscalationNumber_mobilePartOnly()))) ||
												(((Utils.isNullOrEmpty(validateEscalation.getLevelTwoEscalationName())) && (!Utils.isNullOrEmpty(validateEscalation.getLevelTwo_mobileCountryCode()) || !Utils.isNullOrEmpty(validateEscalation.getLevelTwoEscalationNumber_mobilePartOnly())))) ||
														(((Utils.isNullOrEmpty(validateEscalation.getLevelThreeEscalationName())) && (!Utils.isNullOrEmpty(validateEscalation.getLevelThree_mobileCountryCode()) || !Utils.isNullOrEmpty(validateEscalation.getLevelThreeEscalationNumber_mobilePartOnly())))) || 
																(((Utils.isNullOrEmpty(validateEscalation.getLevelFourEscalationName())) && (!Utils.isNullOrEmpty(validateEscalation.getLevelFour_mobileCountryCode()) || !Utils.isNullOrEmpty(validateEscalation.getLevelFourEscalationNumber_mobilePartOnly())))))) {
			validate = 2;
		}
		return validate;
	}

	public boolean isDontCheckEscalationExists() {
		return dontCheckEscalationExists;
	}

	/**
	 * Lets the page turn off the duplicate-title check for the next save only, since
	 * saveEscalation turns it back on.
	 */
	public void setDontCheckEscalationExists(boolean dontCheckEscalationExists) {
		this.dontCheckEscalationExists = dontCheckEscalationExists;
	}
}
