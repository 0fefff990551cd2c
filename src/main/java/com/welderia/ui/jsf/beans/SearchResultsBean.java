/*
 * Holds the state of a people-search page: the chosen search type and scope, the editable
 * SearchCriteria and the list of Person results. doSearch passes four things to
 * SearchEngine.performPeopleSearch and keeps the list it returns: the criteria, the current user's
 * admin flag, the selected user flat mapping and the scope string. The count getter reads that
 * list. newSearch swaps in fresh criteria and empties the current results, so the count then shows
 * "0" rather than the previous total.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.tables.Person;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.defs.SearchCriteria;
import com.welderia.logging.Logger;
import com.welderia.modules.search.SearchEngine;

import java.util.ArrayList;
import java.util.List;

import javax.faces.event.ActionEvent;

public class SearchResultsBean {
    private List<String> searchTypeList = null;
    private String searchTypeStr;
    private String searchResultCountStr = null;    
    private String searchScope = "Within my society";
    private List<String> searchScopeList = null;
    private boolean searchAcrossSocieties = false;
    public boolean isSearchAcrossSocieties()
    {
        return this.searchAcrossSocieties;
    }
    public void setSearchAcrossSocieties(boolean flag)
    {
        this.searchAcrossSocieties = flag;
    }
    public String getSearchScope()
    {
        return this.searchScope;
    }
    public void setSearchScope(String str)
    {
        this.searchScope = str;
        // Matching is case-insensitive. Only "Across society" turns the cross-society flag on.
        // Null or any other text, including the default "Within my society", turns it off, so the
        // flag always follows the last scope set.
        if(str != null && str.equalsIgnoreCase("Across society"))
        {
            this.searchAcrossSocieties = true;
        }
        else
        {
            this.searchAcrossSocieties = false;
        }
        
    }
    public List<String> getSearchScopeList()
    {
        if(this.searchScopeList == null)
        {
            this.searchScopeList = new ArrayList<String>();
            this.searchScopeList.add("Within my society");
        }
        return this.searchScopeList;
    }
    public void setSearchScopeList(List<String> nList)
    {
        this.searchScopeList = nList;
    }
    /**
     * The count is derived from the results list whenever one exists, so 12 results give "12".
     * With no list yet, it returns whatever was last set, which is initially null.
     */
    public String getSearchResultCountStr() {
        if(this.searchResults != null) this.searchResultCountStr = Integer.toString(this.searchResults.size());
        return this.searchResultCountStr;
    }
    public void setSearchResultCountStr(String searchResultCountStr) {
        this.searchResultCountStr = searchResultCountStr;
    }
    public String getSearchTypeStr() {
        // Defaults to the first entry of the type list, which is "People search" unless the list
        // was replaced. An empty replacement list would make get(0) throw
        // IndexOutOfBoundsException.
        if(this.searchTypeStr == null)
        {
            this.searchTypeStr = this.getSearchTypeList().get(0);
        }
        return searchTypeStr;
    }
    public SearchCriteria getSearchCriteria() {
        return searchCriteria;
    }

    public void setSearchCriteria(SearchCriteria searchCriteria) {
        this.searchCriteria = searchCriteria;
    }

    public void newSearch(ActionEvent evt) {
        this.searchCriteria = new SearchCriteria();
        if(this.searchResults != null) this.searchResults.clear();
    }

    public void setSearchTypeStr(String searchTypeStr) {
        this.searchTypeStr = searchTypeStr;
    }

    public List<String> getSearchTypeList() {
        if(this.searchTypeList == null)
        {
            this.searchTypeList = new ArrayList<String>();
            this.searchTypeList.add("People search");
        }
        return this.searchTypeList;
    }

    public void setSearchTypeList(List<String> searchTypeList) {
        this.searchTypeList = searchTypeList;
    }

    public List<Person> getSearchResults()
    {
        return this.searchResults;
    }    
    public void setSearchResults(List<Person> arg)
    {
        this.searchResults = arg;
    }
    
    public void doSearch(ActionEvent evt)
    {
        Logger.getLogger().log("Search Request from " + UserBean.getCurrentUser().getUserName() + ":\n");
        Logger.getLogger().log(this.searchCriteria.toString());
        boolean isAdmin = UserBean.getCurrentUser().isAdmin();
        UserFlatMapping searchByUser = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
        this.searchResults = SearchEngine.performPeopleSearch(this.searchCriteria, isAdmin, searchByUser,this.searchScope);
    }
    /**
     * Created when the bean is built, so doSearch can log and pass criteria even before newSearch
     * runs.
     */
    private SearchCriteria searchCriteria = new SearchCriteria();
    private List<Person> searchResults = null;    
}
