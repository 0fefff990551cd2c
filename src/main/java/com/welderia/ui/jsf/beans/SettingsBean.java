/*
 * Backs the issue settings admin pages by editing an IssueSettings object taken from the current
 * user's ApartmentSettings. The user can add locations, category/title pairs and issue states,
 * delete entries and validate issue flow rules. The IssueSettings is loaded lazily and cached; the
 * add and delete actions change only that cached object and raise issueSettingsNotSaved.
 * saveIssueSettings writes it back as XML plus two flags and drops the cache, while
 * discardIssueSettings replaces it with what the apartment settings return. Each add action
 * reports through lastError and its own success flag, which the page reads afterwards.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.tables.ApartmentSettings;
import com.welderia.defs.CategoryTitleBean;
import com.welderia.defs.InquirySetting;
import com.welderia.defs.IssueFlowNode;
import com.welderia.defs.IssueSettings;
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

public class SettingsBean extends DefaultValidator {
    public IssueSettings getIssueSettings() {
        // Loaded once from the current user's apartment settings and kept until save drops it or
        // discard replaces it, so edits accumulate on the same object until then.
        if (this.issueSettings == null) {
            this.issueSettings =
                    UserBean.getUserBeanInstance().getApartmentSettings().getIssueSettings();
        }
        return this.issueSettings;
    }

    public void setIssueSettings(IssueSettings issueSettings) {
        this.issueSettings = issueSettings;
    }

    public void saveIssueSettings(ActionEvent evt) {
        // With nothing cached there are no edits to write, so only the reset below happens.
        // Otherwise the settings are stored as XML, and the preferred-time and auto-assign flags
        // are also copied into their own ApartmentSettings fields before save().
        if (this.issueSettings != null) {
            ApartmentSettings apartmentSettings =
                UserBean.getUserBeanInstance().getApartmentSettings();
            String xml = this.issueSettings.toXml();
            apartmentSettings.setIssueNewSettingsXml(xml); 
            System.out.println("The Exclude preferred time is set as : " +issueSettings.isExcludePreferredTime());
            apartmentSettings.setDisableSRPreferredTime(issueSettings.isExcludePreferredTime());            
            apartmentSettings.setAutoAssignSR(issueSettings.isAutoAssignSR());
            apartmentSettings.save();
        }
        // Clearing the cache makes the next getIssueSettings reload from the apartment settings;
        // the unsaved flag is lowered as well.
        issueSettings = null;
        this.issueSettingsNotSaved = false;
    }

    public void discardIssueSettings(ActionEvent evt) {
        ApartmentSettings apartmentSettings =
            UserBean.getUserBeanInstance().getApartmentSettings();
        // Replaces the cached object with what the apartment settings return now, so later edits
        // start from there.
        this.issueSettings = apartmentSettings.getIssueSettings();
        this.issueSettingsNotSaved = false;
    }

    public SettingsBean() {
    }

    public String getLocation() {
        return this.location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Blanks the location, category and title inputs and the error before the add dialog is used,
     * so earlier input and messages do not show.
     */
    public void initLocCatTitleAdditions(ActionEvent evt) {
        System.out.println("Inside init settings::");
        this.location = "";
        this.category = "";
        this.title = "";
        this.lastError = "";
    }

    /**
     * Blanks the state input and the error before a new issue state is entered.
     */
    public void initIssueStateAdditions(ActionEvent evt) {
        this.issueState = "";
        this.lastError = "";
    }

    public void addLocation(ActionEvent evt) {
        // Each add action follows the same order. It clears the error and success flag, rejects
        // blank or whitespace-only input, rejects duplicates, then adds, clears the input and
        // marks the settings unsaved. Early returns leave the success flag false and the input in
        // place for correction.
        this.lastError = "";
        this.locationAddSuccessful = false;
        if (this.location == null || this.location.trim().length() == 0) {
            this.lastError = "Error: No location specified";
            return;
        }
        IssueSettings settings = this.getIssueSettings();
        if (settings.doesLocationExist(this.location)) {
            this.lastError = "Error: Location already exists";
            return;
        }
        settings.addLocation(this.location);
        this.location = "";
        this.locationAddSuccessful = true;
        this.issueSettingsNotSaved = true;
    }
    /**
     * Category type chosen by the radio button through catTypeChanged or setCatType. It picks
     * which categories getCategories lists and is passed to addCategoryTitle.
     */
    private int catType;
    public void addCategoryAndTitle(ActionEvent evt) {
        this.lastError = "";
        this.categoryTitleAddSuccessful = false;
        if (this.category == null || this.category.trim().length() == 0) {
            this.lastError = "Error: No category selected";
            return;
        }
        if (this.title == null || this.title.trim().length() == 0) {
            this.lastError = "Error: No title specified";
            return;
        }
        IssueSettings settings = this.getIssueSettings();
        if (settings.doesTitleExist(this.category, this.title)) {
            this.lastError = "Error: Title already exists";
            return;
        }

        System.out.println(" ***** Category - " + this.category + " Title - " + this.title + " Categorytype - " + this.catType);
        // addCategoryTitle can still refuse the pair for this type after the duplicate check
        // passes. A false return keeps the inputs and reports a generic error.
        boolean addStatus = settings.addCategoryTitle(this.category,this.title, this.catType);
        if (!addStatus) {
            System.out.println(" Error in adding category and title for type " + this.catType);
            this.lastError = "Error: Could not add category and title";
            return;
        }
        this.categoryTitleAddSuccessful = true;
        this.issueSettingsNotSaved = true;
        this.title = "";
        this.category = "";
    }

    public void addIssueState(ActionEvent evt) {
        this.lastError = "";
        this.issueStateAddSuccessful = false;
        if (this.issueState == null || this.issueState.trim().length() == 0) {
            this.lastError = "Error: No issue state specified";
            return;
        }
        IssueSettings settings = this.getIssueSettings();
        if (settings.isIssueStateAlreadyDefined(this.issueState)) {
            this.lastError = "Error: Issue state already exists";
            return;
        }

        settings.addNewIssueState(this.issueState);
        this.issueState = "";
        this.issueStateAddSuccessful = true;
        this.issueSettingsNotSaved = true;
    }

    public CategoryTitleBean getSelectedCategoryTitleBean() {
        return this.selectedCategoryTitleBean;
    }

    public void setSelectedCategoryTitleBean(CategoryTitleBean selectedCategoryTitleBean) {
        this.selectedCategoryTitleBean = selectedCategoryTitleBean;
    }
    public void deleteSelectedCategoryAndTitle(ActionEvent evt) {
        // With no row selected nothing is removed, yet the settings are still marked unsaved.
        if (this.selectedCategoryTitleBean != null) {
            this.getIssueSettings().deleteTitle(this.selectedCategoryTitleBean.getCategory(),
                                             this.selectedCategoryTitleBean.getTitle(),this.selectedCategoryTitleBean.getTypeStr());
        }
        this.issueSettingsNotSaved = true;
    }
    
    public void deleteLocation(ActionEvent evt) {
        // Deletes the location named in the location input field. A null or blank value removes
        // nothing, but the settings are still marked unsaved.
        if(location != null && !(location.trim().length() <= 0)){
            this.getIssueSettings().deleteLocation(this.location);    
        }
        this.issueSettingsNotSaved = true;
    }

    public CategoryTitleBean getSelectedInquiryCategoryTitleBean() {
        return this.selectedInquiryCategoryTitleBean;
    }

    public void setSelectedInquiryCategoryTitleBean(CategoryTitleBean selectedInquiryCategoryTitleBean) {
        this.selectedInquiryCategoryTitleBean = selectedInquiryCategoryTitleBean;
    }
    public String getLastError() {
        return this.lastError;
    }

    public void setLastError(String lastError) {
        this.lastError = lastError;
    }

    public boolean isCategoryTitleAddSuccessful() {
        return this.categoryTitleAddSuccessful;
    }

    public void setCategoryTitleAddSuccessful(boolean categoryTitleAddSuccessful) {
        this.categoryTitleAddSuccessful = categoryTitleAddSuccessful;
    }

    public boolean isIssueSettingsNotSaved() {
        return this.issueSettingsNotSaved;
    }

    public void setIssueSettingsNotSaved(boolean issueSettingsNotSaved) {
        this.issueSettingsNotSaved = issueSettingsNotSaved;
    }

    public boolean isLocationAddSuccessful() {
        return this.locationAddSuccessful;
    }

    public void setLocationAddSuccessful(boolean locationAddSuccessful) {
        this.locationAddSuccessful = locationAddSuccessful;
    }

    public void setInquirySettings(InquirySetting inquirySettings) {
        this.inquirySettings = inquirySettings;
    }

    public void setInquirycategoryTitleAddSuccessful(boolean inquirycategoryTitleAddSuccessful) {
        this.inquirycategoryTitleAddSuccessful = inquirycategoryTitleAddSuccessful;
    }

    public boolean isInquirycategoryTitleAddSuccessful() {
        return this.inquirycategoryTitleAddSuccessful;
    }

    public void setInquirySettingsNotSaved(boolean inquirySettingsNotSaved) {
        this.inquirySettingsNotSaved = inquirySettingsNotSaved;
    }

    public boolean isInquirySettingsNotSaved() {
        return this.inquirySettingsNotSaved;
    }

    public String getIssueState() {
        return this.issueState;
    }

    public void setIssueState(String issueState) {
        this.issueState = issueState;
    }

    public boolean isIssueStateAddSuccessful() {
        return this.issueStateAddSuccessful;
    }

    public void setIssueStateAddSuccessful(boolean issueStateAddSuccessful) {
        this.issueStateAddSuccessful = issueStateAddSuccessful;
    }

    public boolean isIssueFlowRuleAddSuccessful() {
        return this.issueFlowRuleAddSuccessful;
    }

    public void setIssueFlowRuleAddSuccessful(boolean issueFlowRuleAddSuccessful) {
        this.issueFlowRuleAddSuccessful = issueFlowRuleAddSuccessful;
    }

    //Validation occurs in 2 phases: first, chk if the tokens are valid(this
    //is done within individual scope) and the later the entire rules are checked
    public void validateIssueFlowRules(FacesContext context,
                                       UIComponent component,
                                       Object value) throws ValidatorException {
        // Empty or missing rule text is accepted as success without any further checks.
        if (value == null || value.toString().length() <= 0) {
            this.issueFlowRuleAddSuccessful = true;
            return;
        }
        // The flag stays false until every check has passed. Each failure goes through
        // throwValidationException, inherited from DefaultValidator, with its message.
        this.issueFlowRuleAddSuccessful = false;
        // Splitting on CR and LF makes each line one rule. A CRLF ending yields no empty token
        // because the tokenizer skips runs of delimiters, and whitespace-only lines are skipped
        // below.
        StringTokenizer st = new StringTokenizer(value.toString(), "\n\r");
        boolean fromNewDefined = false;
        boolean toCloseDefined = false;
        //To keep track of the states on left side that have been defined
        Map<String, String> startNodeMap = new HashMap<String, String>();
        while (st.hasMoreTokens()) {
            String rule = st.nextToken();
            if (rule.trim().length() == 0) continue;
            // Exactly one "->" is required. "a -> b -> c" splits into three parts and "a ->" into
            // one, because split drops trailing empty strings, so both are rejected.
            String[] tokens = rule.split("->");
            if (tokens == null || tokens.length != 2) {
                throwValidationException("Error: Invalid rule " + rule +
                                         " .Should be of the form a -> b,c,d");
            }
            String leftToken = tokens[0].trim();
            String rightToken = tokens[1].trim();

            if (leftToken.equalsIgnoreCase("New")) {
                fromNewDefined = true;
            }
            if (!this.isValidStateToken(leftToken)) {
                throwValidationException("Error: Undefined state " + leftToken);
            }
            // Keys are lower-cased, so "Open" and "open" as left sides count as the same state and
            // the second is reported as defined more than once.
            if (startNodeMap.containsKey(leftToken.toLowerCase())) {
                throwValidationException("Error: State " + leftToken +
                                         " defined more than once");
            }
            startNodeMap.put(leftToken.toLowerCase(), leftToken.toLowerCase());
            // Targets are comma separated. Empty items, such as the gap in "b,,c", are skipped,
            // and each remaining name must be a defined state.
            String[] rightSideTokens = rightToken.split(",");
            for (String rToken : rightSideTokens) {
                rToken = rToken.trim();
                if (rToken.length() == 0) continue;
                if (!this.isValidStateToken(rToken)) {
                    throwValidationException("Error: Undefined state " +
                                             rToken);
                }
                // A rule whose right side names Closed leads to it.
                if (rToken.equalsIgnoreCase("Closed")) {
                    toCloseDefined = true;
                }
            }
        }
        // Worked case, with New, Open and Closed defined: "New -> Open" plus "Open -> Closed"
        // passes both final checks, while "New -> Open" alone fails the Closed check.
        if (!fromNewDefined) {
            throwValidationException("Error: No rule from 'New' state defined");
        }
        if (!toCloseDefined) {
            throwValidationException("Error: No rule defined that leads to 'Closed'");
        }
        this.issueFlowRuleAddSuccessful = true;
    }
    /**
     * Delegates to the cached IssueSettings, loading it first if needed.
     */
    public boolean isValidStateToken(String stateToken) {
        return this.getIssueSettings().isValidStateToken(stateToken);
    }
    public String getIssueFlowValidStrings() {
        List<IssueFlowNode> nodes =
            this.getIssueSettings().getIssueStates();
        // Joins the state names with " , " for display, so New, Open and Closed give "New , Open ,
        // Closed"; no states give an empty string.
        String ret = "";
        for (IssueFlowNode node : nodes) {
            if (ret.length() > 0) ret = ret + " , ";
            ret = ret + node.getNodeName();
        }
        return ret;
    }
    public boolean isIssueSettingsValidationSuccessful() {
        return this.issueSettingsValidationSuccessful;
    }

    public void setIssueSettingsValidationSuccessful(boolean issueSettingsValidationSuccessful) {
        this.issueSettingsValidationSuccessful = issueSettingsValidationSuccessful;
    }
    
    public void catTypeChanged(ValueChangeEvent event) {
        HtmlSelectOneRadio radio = (HtmlSelectOneRadio)event.getComponent();
        // The radio value is read from the component and unboxed to int. It becomes the type used
        // by getCategories and addCategoryAndTitle.
        int value = (Integer)radio.getValue();
        this.catType = value;
        System.out.println("\n value changed  --- " + this.catType);
    }
    
    public void setCatType(int catType) {
        this.catType = catType;
    }

    public int getCatType() {
        return catType;
    }
    
    public List<String> getCategories(){
        List<String> list = this.getIssueSettings().getCategoriesByType(catType);
        // A null or empty result is replaced by a new empty list, so the page always receives a
        // non-null list.
        if(list == null || list.isEmpty()){
            list = new ArrayList<String>();
        }
        return list;
    }


    private IssueSettings issueSettings = null;
    private InquirySetting inquirySettings = null;
    private String location = null;
    private String category = null;
    private String title = null;
    private String issueState = null;
    private String lastError = null;
    private boolean categoryTitleAddSuccessful = false;
    private boolean locationAddSuccessful = false;
    private boolean issueStateAddSuccessful = false;
    /**
     * Result of the last flow-rule validation, read by the page after the validator runs.
     */
    private boolean issueFlowRuleAddSuccessful = false;
    private CategoryTitleBean selectedCategoryTitleBean = null;
    /**
     * Raised by every add that succeeds and by every delete call; lowered by save and discard.
     */
    private boolean issueSettingsNotSaved = false;
    private boolean issueSettingsValidationSuccessful = false;

    private boolean inquirycategoryTitleAddSuccessful = false;
    private CategoryTitleBean selectedInquiryCategoryTitleBean = null;
    private boolean inquirySettingsNotSaved = false;


}
