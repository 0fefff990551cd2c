/*
 * Backs a multi-select of societies, that is apartments. Building the options, from all apartments
 * or a restricted set, also fills a table from id string to Apartment. Selections are held as id
 * strings and turned back into apartments through that table, so an id missing from the last built
 * list is dropped. The init methods take the group the user administers, select it in
 * SocietyGroupBean, and limit the choices to its societies.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.SocietyGroup;
import com.welderia.util.FacesUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.faces.event.ActionEvent;
import javax.faces.model.SelectItem;

public class SocietySelectionBean {
	/**
	 * Filled only by getListAsSelection and emptied by clearSocietySelection, so lookups succeed
	 * only after a list has been built.
	 */
	private Hashtable<String, Apartment> societyHashTable = new Hashtable<String,Apartment>();
	private SelectItem[] societyListAsSelection;
	/**
	 * Holds id strings bound by the page. Entries are matched by toString, so any value type works
	 * as long as it prints as the id.
	 */
	private List<Object> selectedSocieties = new ArrayList<Object>();
	private List<Apartment> societySetToSelectFrom = null;
	
	public SocietySelectionBean() {
	}

	public List<Apartment> getSocietySetToSelectFrom() {
		return societySetToSelectFrom;
	}

	public void setSocietySetToSelectFrom(List<Apartment> societySetToSelectFrom) {
		this.societySetToSelectFrom = societySetToSelectFrom;
	}

	public SelectItem[] getSocietyListAsSelection() {
		return getListAsSelection(DBOperations.getApartments());
	}
	
	public SelectItem[] getSpecifiedSocietyListAsSelection() {
		return getListAsSelection(societySetToSelectFrom);
	}

	/**
	 * A null or empty input returns a fresh empty array without touching the table or the cached
	 * array, so earlier mappings remain.
	 */
	private SelectItem[] getListAsSelection(List<Apartment> apartments) {
		if (apartments == null || apartments.size() == 0) {
			return new SelectItem[0];
		}
		int counter = 0;
		// Cleared so that only apartments in the list now being built can be resolved.
		societyHashTable.clear();
		societyListAsSelection = new SelectItem[apartments.size()];
		Iterator<Apartment> iter = apartments.iterator();
		while (iter.hasNext()) {
			Apartment ap = iter.next();
			SelectItem item = new SelectItem(Integer.toString(ap.getId()),ap.getName());
			societyListAsSelection[counter++] = item;
			societyHashTable.put(Integer.toString(ap.getId()),ap);
		}
		return societyListAsSelection;
	}
	public void setSocietyListAsSelection(SelectItem[] societyListAsSelection) {
		this.societyListAsSelection = societyListAsSelection;
	}

	public static SocietySelectionBean getSocietySelectionBeanInstance() {
		SocietySelectionBean societySelectionBean = (SocietySelectionBean) FacesUtil.getSessionBeanReference("societySelectionBean");
		return societySelectionBean;
	}

	public void setSelectedSocietyObjects(Collection<Apartment> list) {
		selectedSocieties.clear();
		if (list != null) {
			Iterator<Apartment> iter = list.iterator();
			while (iter.hasNext()) {
				Apartment mapping = iter.next();
				// Stores the id as text, so an apartment with id 7 is selected as "7".
				selectedSocieties.add(Integer.toString(mapping.getId()));
			}
		}
	}

	public Collection<Apartment> getSelectedSocietyObjects() {
		Collection<Apartment> list = new ArrayList<Apartment>();
		Iterator<Object> iter = selectedSocieties.iterator();
		while (iter.hasNext()) {
			Object id = iter.next();
			// Ids with no table entry, for example after clearSocietySelection, are skipped.
			Apartment ap = societyHashTable.get(id.toString());
			if (ap != null) {
				list.add(ap);
			}
		}
		return list;
	}

	/**
	 * After this, selections cannot resolve to apartments until a list is built again.
	 */
	public void clearSocietySelection() {
		selectedSocieties.clear();
		societyHashTable.clear();
	}
	public void clearSelection() {
		clearSocietySelection();
	}

	public void clearSelection(ActionEvent event) {
		clearSelection();
	}
	
	public List<Object> getSelectedSocieties() {
		return selectedSocieties;
	}

	public void setSelectedSocieties(List<Object> selectedSocieties) {
		this.selectedSocieties = selectedSocieties;
	}
	public void initEvent(ActionEvent event) {
		init();
	}
	public void init() {
		SocietyGroup selectedGroup = UserBean.getUserBeanInstance().getAdministeredGroup();
		SocietyGroupBean.getSocietyBeanInstance().setSelectedGroup(selectedGroup);
		clearSelection();
		setSocietySetToSelectFrom(selectedGroup.getSocieties());
	}
	/**
	 * Unlike init, keeps the current selection and only narrows the list to choose from.
	 */
	public void initEdit() {
		SocietyGroup selectedGroup = UserBean.getUserBeanInstance().getAdministeredGroup();
		SocietyGroupBean.getSocietyBeanInstance().setSelectedGroup(selectedGroup);
		setSocietySetToSelectFrom(selectedGroup.getSocieties());
	}

	/**
	 * Drops societies whose profile has surveys disabled before offering the rest, removing them
	 * through the iterator of the list returned by getSocieties.
	 */
	public void initForSurveyEnabledSocieties() {
		SocietyGroup selectedGroup = UserBean.getUserBeanInstance().getAdministeredGroup();
		SocietyGroupBean.getSocietyBeanInstance().setSelectedGroup(selectedGroup);
		clearSelection();		
		List<Apartment> societies = selectedGroup.getSocieties();
		Iterator<Apartment> iter = societies.iterator();
		while (iter.hasNext()) {
			Apartment ap = iter.next();
			if (!ap.getProfile().isSurveysEnabled()) {
				iter.remove();
			}
		}
		setSocietySetToSelectFrom(societies);		
	}
	
}
