/*
 * Session-scoped JSF backing bean for the planner pages, reached from other code through
 * getPlannerBeanInstance. It picks the planner resources the current user may see and keeps a
 * PlannerDataModel pointed at the chosen resource and date. It saves resources: local ones carry a
 * user-group XML, while network-shared ones also carry a society group reference and one local
 * reference per member apartment. It moves network plan items through their states and appends a
 * history line on each change. It also imports plans from an uploaded CSV. Most methods share the
 * selected resource, planner item and network item fields, so the selection setters or
 * editResource must run before the save and state actions.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.NetworkPlannerItem;
import com.welderia.database.tables.NetworkPlannerResourceLocalReference;
import com.welderia.database.tables.PlannerItem;
import com.welderia.database.tables.PlannerResource;
import com.welderia.database.tables.ResourceImage;
import com.welderia.database.tables.SocietyGroup;
import com.welderia.database.tables.SocietyGroupReference;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.logging.Logger;
import com.welderia.modules.planner.PlannerDataModel;
import com.welderia.modules.planner.PlannerManager;
import com.welderia.modules.resourceimage.ResourceImageManagementManager;
import com.welderia.modules.societygroup.SocietyGroupManager;
import com.welderia.util.CsvParser;
import com.welderia.util.DatabaseXmlHelper;
import com.welderia.util.DateFormatter;
import com.welderia.util.DownloadManager;
import com.welderia.util.FacesUtil;
import com.welderia.util.SocietyGroupHelper;
import com.welderia.util.Utils;
import com.welderia.util.exception.DefaultValidator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.validator.ValidatorException;

import org.richfaces.event.CurrentDateChangeEvent;
import org.richfaces.event.UploadEvent;

/**
 * This class handles all the planner related operations 
 *
 */
public class PlannerBean extends DefaultValidator {

    /**
     * Built once per bean for the user flat mapping selected at construction time.
     * reInitializePlannerDataModel builds a new one for the mapping selected at that moment.
     * setSelectedResource, setSelectedDate and the fetch actions push their values into it.
     */
    private PlannerDataModel plannerDataModel = new PlannerDataModel(UserBean
            .getUserBeanInstance().getSelectedUserFlatMapping());

    /**
     * Cached list that getResources, getEnabledResources and init each overwrite.
     * setSelectedResourceAsString searches it and fills it on demand when it is null.
     */
    private List<PlannerResource> resources = null;

    private Date selectedDate = new Date();

    /**
     * Fed into the user-group XML by saveResource and read back from the selection bean by
     * editResource, so it follows the resource being edited.
     */
    private boolean allUsersCanAccessSelectedResource = false;

    private boolean resourceSaveSuccessful = false;

    private String selectedMonthYear = null;

    /**
     * Planner item being edited on a day. storeDayDetails sets it to null after a successful
     * store.
     */
    private PlannerItem seletedPlannerItem = null;

    /**
     * Target of the accept, reject and date-change actions and of every isCan... check.
     */
    private NetworkPlannerItem selectedNetworkPlannerItem = null;

    /**
     * Set by newDayEvent and cleared whenever an existing item is selected. storeDayDetails passes
     * it to the data model as the new-item flag.
     */
    private boolean newItemAdded = false;

    /**
     * True when a network-shared resource is offered to every member of the administered group. In
     * that case saveResource builds the group reference with an empty society list.
     */
    private boolean allGroupzMembersSelected = false;

    public boolean isAllGroupzMembersSelected() {
        return allGroupzMembersSelected;
    }

    public void setAllGroupzMembersSelected(boolean allGroupzMembersSelected) {
        this.allGroupzMembersSelected = allGroupzMembersSelected;
    }

    /**
     * Returns every field reset here to its initial value and builds a fresh data model for the
     * mapping selected now. fromDate, toDate, acceptNetworkPlansDirectly, showPastPlansAlso, the
     * two pending counters, upload and apartmentResourceImages are not touched.
     */
    public void reInitializePlannerDataModel() {
        plannerDataModel = new PlannerDataModel(UserBean.getUserBeanInstance()
                .getSelectedUserFlatMapping());

        resources = null;

        selectedDate = new Date();

        allUsersCanAccessSelectedResource = false;

        resourceSaveSuccessful = false;

        selectedMonthYear = null;

        seletedPlannerItem = null;

        selectedNetworkPlannerItem = null;

        newItemAdded = false;

        allGroupzMembersSelected = false;


        // dummyResource is static, so nulling it drops the one instance shared by all beans.
        // getDummyResource then creates a new one lazily.
        dummyResource = null;

        selectedMonth = null;

        yearMonths = new ArrayList<String>();

        // The selected resource becomes an empty object, not null. Because of that,
        // getEnabledResources will not auto-select the first resource until something sets the
        // field to null.
        selectedResource = new PlannerResource();
        selectedResourceAsString = "";

        lastError = "";
        lastErrorMessage="";
        plannerSuccessFlag=true;
        seletedPlannerItemToBeDeleted = null;
        newResourceAdded = false;

        freeFlowPlan = false;


        bulkNetworkPlanAcceptStatusBuffer = null;
        networkPlanRequests = null;
        selectedNetworkPlans = null;

        changeRequestSuccessful = false;

        bulkUploadStatusBuffer = null;
        bulkUploadInProgress = false;
        bulkUploadSuccessful = false;
        bulkUploadRejectionListDownloadId = null;
        bulkUploadAcceptedListDownloadId = null;
        bulkUploadLastStatus = null;
        bulkCsvFile = null;
        bulkUploadAcceptedPlanListFile = null;
        bulkUploadRejectedPlansWithErrorDetailsFile = null;

        // randomGen is static, so every bean gets this new generator.
        randomGen = new Random();

        // An empty tab name makes isPlannerTabSelected return false. Only null or "planner" count
        // as the planner tab.
        selectedTab = "";
    }

    // Planner resources

    public List<PlannerResource> getResources() {
        // Builds the list in three passes: the apartment's own resources, then the administered
        // group's resources when the user is a network group admin, then the root resource of each
        // network local reference for the apartment. Only the third pass checks for duplicates, by
        // id.
        Apartment apartment = UserBean.getUserBeanInstance().getApartment();
        resources = PlannerManager.getResources(apartment);

        if (UserBean.getUserBeanInstance().isNetworkGroupAdmin()) {
            SocietyGroup group = UserBean.getUserBeanInstance()
                    .getAdministeredGroup();
            List<PlannerResource> networkResources = PlannerManager
                    .getResources(group);
            resources.addAll(networkResources);
        }

        // Local references tie a network-shared resource to this apartment. Their root resources
        // are what make shared resources appear in the apartment's list.
        List<NetworkPlannerResourceLocalReference> networkPlannerResourceLocalReferences = PlannerManager
                .getNetworkPlannerResourceLocalReferences(apartment);

        for (NetworkPlannerResourceLocalReference localRef : networkPlannerResourceLocalReferences) {
            boolean alreadyPresent = false;
            for (PlannerResource res : resources) {
                if (localRef.getRootPlannerResource() != null
                        && localRef.getRootPlannerResource().getId() == res
                                .getId()) {
                    alreadyPresent = true;
                    break;
                }
            }
            if (!alreadyPresent) {
                resources.add(localRef.getRootPlannerResource());
            }
        }

        return resources;
    }

    /**
     * Calls getEnabledResources, which queries again, overwrites the resources cache and may
     * auto-select the first resource.
     */
    public boolean isEnabledResourcesAvailable() {
        return getEnabledResources().size() > 0;
    }

    /**
     * getEnabledResources returns the resources field itself, so removing non-shared entries
     * through the iterator also prunes the cached list.
     */
    public List<PlannerResource> getEnabledNetworkResources() {
        List<PlannerResource> allResources = getEnabledResources();
        Iterator iterator = allResources.iterator();
        while (iterator.hasNext()) {
            PlannerResource plannerResource = (PlannerResource) iterator.next();
            if (!plannerResource.isNetworkSharedResource()) {
                iterator.remove();
            }
        }
        return allResources;
    }

    /**
     * Starts from the enabled resources for the selected mapping. For a network group admin it
     * then appends each enabled resource of the administered group whose id is not yet in the
     * list. Disabled group resources are skipped.
     */
    public List<PlannerResource> getEnabledResources() {
        UserFlatMapping selectedUserFlatMapping = UserBean
                .getUserBeanInstance().getSelectedUserFlatMapping();
        resources = PlannerManager.getEnabledResourcesForUser(
                selectedUserFlatMapping, true);
        if (UserBean.getUserBeanInstance().isNetworkGroupAdmin()) {
            List<PlannerResource> netResources = PlannerManager
                    .getResources(UserBean.getUserBeanInstance()
                            .getAdministeredGroup());
            for (PlannerResource netResource : netResources) {
                if (netResource.isEnabled()) {
                    boolean alreadyAdded = false;
                    for (PlannerResource res : resources) {
                        if (res.getId() == netResource.getId()) {
                            alreadyAdded = true;
                            break;
                        }
                    }
                    if (!alreadyAdded)
                        resources.add(netResource);
                }
            }
        }

        // Auto-selects the first resource only when nothing is selected yet. The choice is also
        // pushed into the data model so the planner shows that resource.
        if (selectedResource == null && resources.size() > 0) {
            selectedResource = resources.get(0);
            selectedResourceAsString = selectedResource.toString();
            plannerDataModel.setResource(selectedResource);
        }
        return resources;
    }

    private static PlannerResource dummyResource = null;

    /**
     * Lazily creates the shared "<All>" placeholder with id -1. getEnabledResourcesForUser puts it
     * first and initResource selects it.
     */
    private PlannerResource getDummyResource() {
        if (dummyResource == null) {
            dummyResource = new PlannerResource();
            dummyResource.setId(-1);
            dummyResource.setName("<All>");
        }
        return dummyResource;
    }

    /**
     * Queries with the flag false instead of the true used by getEnabledResources, then inserts
     * the placeholder at index 0. The first entry is therefore always "<All>", even when the query
     * returns nothing.
     */
    public List<PlannerResource> getEnabledResourcesForUser() {
        UserFlatMapping selectedUserFlatMapping = UserBean
                .getUserBeanInstance().getSelectedUserFlatMapping();

        List<PlannerResource> resList = PlannerManager
                .getEnabledResourcesForUser(selectedUserFlatMapping, false);

        PlannerResource dummy = getDummyResource();
        resList.add(0, dummy);
        return resList;
    }

    public void setResources(List<PlannerResource> resources) {
        this.resources = resources;
    }

    /**
     * Selects the placeholder through setSelectedResource, so the data model also receives the id
     * -1 resource.
     */
    public void initResource() {
        setSelectedResource(getDummyResource());
        selectedResourceAsString = selectedResource.toString();
    }

    /**
     * init already selects index 0, which is the placeholder here. initResource then selects it
     * again explicitly.
     */
    public void initForUser(ActionEvent event) {
        init(getEnabledResourcesForUser());
        initResource();
    }

    public void initForManageUser(ActionEvent event) {
        init(getEnabledResources());
    }

    /**
     * Starts the planner on the chosen month when one exists, otherwise on today. It rebinds the
     * model to the current mapping, then selects the first resource. With an empty list, both the
     * selection and its string are null.
     */
    public void init(List<PlannerResource> resList) {
        selectedDate = (selectedMonth != null ? selectedMonth : new Date());

        resources = resList;
        plannerDataModel.setUserFlatMapping(UserBean.getUserBeanInstance()
                .getSelectedUserFlatMapping());
        if (resources.size() > 0) {
            setSelectedResource(resources.get(0));
            selectedResourceAsString = resources.get(0).toString();
        } else {
            selectedResource = null;
            selectedResourceAsString = null;
        }
        freeFlowPlan = false;
    }

    /**
     * Held as the first day of a month when set through setSelectedMonth or setSelectedMonthYear.
     * Both of those also copy it into selectedDate.
     */
    private Date selectedMonth = null;

    /**
     * Defaults to the current instant without moving it to the month start, unlike
     * getSelectedMonth. Utils formats only the month and year.
     */
    public String getSelectedMonthYear() {
        if (selectedMonth == null) {
            selectedMonth = new Date();
        }
        selectedMonthYear = Utils.formatDateWithMonthYearOnly(selectedMonth);
        return selectedMonthYear;
    }

    /**
     * Expects a month abbreviation and a year separated by whitespace. The month is matched
     * case-insensitively against Jan..Dec, giving index 0 to 11. Input with a token count other
     * than two, an unknown month or a non-numeric year returns without changing anything.
     */
    public void setSelectedMonthYear(String value) {
        String[] months = new String[] { "Jan", "Feb", "Mar", "Apr", "May",
                "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

        StringTokenizer st = new StringTokenizer(value);
        if (st.countTokens() != 2) {
            return;
        }
        String monthStr = st.nextToken();
        String yearStr = st.nextToken();

        int month = -1;
        for (int i = 0; i < months.length; i++) {
            String m = months[i];
            if (m.equalsIgnoreCase(monthStr)) {
                month = i;
                break;
            }
        }
        if (month == -1)
            return;
        else {
            // check if other tokens are valid year
            try {
                int year = Integer.parseInt(yearStr);

                // The deprecated Date constructor counts years from 1900 and months from 0. A year
                // Y and "Mar" therefore become new Date(Y - 1900, 2, 1), the first of March.
                Date firstOfMonth = new Date(year - 1900, month, 1);

                selectedDate = firstOfMonth;
                selectedMonth = firstOfMonth;

                selectedMonthYear = value;

            } catch (NumberFormatException nfe) {
                return;
            }
        }
    }

    /**
     * Filled only by getYearMonths, and only while it is empty.
     */
    private List<String> yearMonths = new ArrayList<String>();

    public PlannerDataModel getPlannerDataModel() {
        return plannerDataModel;
    }

    public void setPlannerDataModel(PlannerDataModel plannerDataModel) {
        this.plannerDataModel = plannerDataModel;
    }

    public Date getSelectedDate() {
        return selectedDate;
    }

    /**
     * A null date is ignored. Any other date is also made the model's current date.
     */
    public void setSelectedDate(Date date) {
        if (date != null) {
            selectedDate = date;
            plannerDataModel.setCurrentDate(date);
        }
    }

    /**
     * On first use, sets selectedDate to now and selectedMonth to the start of the current month.
     * The result is never null.
     */
    public Date getSelectedMonth() {
        if (selectedMonth == null) {
            selectedDate = new Date();
            selectedMonth = Utils.getMonthStart(selectedDate);
        }
        return selectedMonth;
    }

    /**
     * Moves the date to its month start before storing it in both fields. Null is ignored.
     */
    public void setSelectedMonth(Date date) {
        if (date != null) {
            date = Utils.getMonthStart(date);
            selectedDate = date;
            selectedMonth = date;
        }
    }

    private PlannerResource selectedResource;

    public PlannerResource getSelectedResource() {
        return selectedResource;
    }

    /**
     * Only this setter forwards the resource to the data model. newResource,
     * setSelectedResourceEditMode and setSelectedResourceAsString assign the field directly, so
     * the model keeps its old resource until a fetch action runs.
     */
    public void setSelectedResource(PlannerResource selectedResource) {
        this.selectedResource = selectedResource;
        plannerDataModel.setResource(selectedResource);
    }

    /**
     * Selecting a resource in edit mode loads its saved access selection into the selection beans
     * right away.
     */
    public void setSelectedResourceEditMode(PlannerResource selectedResource) {
        this.selectedResource = selectedResource;
        editResource(null);
    }

    public boolean isResourceSelected() {
        return selectedResource != null;
    }

    private String selectedResourceAsString;

    /**
     * Refreshes the string from the current selection. When nothing is selected, it returns
     * whatever string was stored last.
     */
    public String getSelectedResourceAsString() {
        selectedResource = getSelectedResource();
        if (selectedResource != null) {
            selectedResourceAsString = selectedResource.toString();
        }
        return selectedResourceAsString;
    }

    /**
     * The first resource whose toString matches case-insensitively wins. With no match the
     * previous selectedResource stays.
     */
    public void setSelectedResourceAsString(String selectedResourceAsString) {
        this.selectedResourceAsString = selectedResourceAsString;
        if (resources == null) {
            resources = getEnabledResources();
        }

        for (Iterator<PlannerResource> iter = resources.iterator(); iter
                .hasNext();) {
            PlannerResource res = iter.next();
            if (res.toString().equalsIgnoreCase(selectedResourceAsString)) {
                selectedResource = res;
                break;
            }
        }
    }

    public void setFetchAcceptedNetworkPlansOnly(boolean value) {
        plannerDataModel.setFetchAcceptedNetworkPlansOnly(value);
    }

    /**
     * The two fetch actions differ only in the flag. This one shows accepted network plans only;
     * fetchCreatedEntries shows all of them.
     */
    public void fetchEntries(ActionEvent event) {
        if (selectedResource != null) {
            plannerDataModel.setResource(selectedResource);
            plannerDataModel.setFetchAcceptedNetworkPlansOnly(true);
        }
    }

    public void fetchCreatedEntries(ActionEvent event) {
        if (selectedResource != null) {
            plannerDataModel.setResource(selectedResource);
            plannerDataModel.setFetchAcceptedNetworkPlansOnly(false);
        }
    }

    /**
     * Seven labels in order: three months back, the current month, three months ahead. They are
     * computed from today only while the list is empty, and reInitializePlannerDataModel empties
     * it.
     */
    public List<String> getYearMonths() {
        if (yearMonths.size() == 0) {
            Date today = new Date();
            Date prev1 = Utils.getPreviousMonth(today);
            Date prev2 = Utils.getPreviousMonth(prev1);
            Date prev3 = Utils.getPreviousMonth(prev2);

            Date next1 = Utils.getNextMonth(today);
            Date next2 = Utils.getNextMonth(next1);
            Date next3 = Utils.getNextMonth(next2);

            yearMonths.add(Utils.formatDateWithMonthYearOnly(prev3));
            yearMonths.add(Utils.formatDateWithMonthYearOnly(prev2));
            yearMonths.add(Utils.formatDateWithMonthYearOnly(prev1));
            yearMonths.add(Utils.formatDateWithMonthYearOnly(today));
            yearMonths.add(Utils.formatDateWithMonthYearOnly(next1));
            yearMonths.add(Utils.formatDateWithMonthYearOnly(next2));
            yearMonths.add(Utils.formatDateWithMonthYearOnly(next3));
        }
        return yearMonths;
    }

    public void dateChanged(CurrentDateChangeEvent event) {
        plannerDataModel.dateChanged(event);
    }

    public void valueChanged(ValueChangeEvent event) {
        plannerDataModel.valueChanged(event);
    }

    /**
     * Set only by newResource and cleared by editResource. isNetworkSharedSettingEditable needs
     * it.
     */
    private boolean newResourceAdded = false;

    /**
     * Starts an unsaved resource that is not network-shared and clears both selection beans.
     * saveResource then reads an empty user, group and society choice unless the page fills them.
     */
    public void newResource(ActionEvent event) {
        selectedResource = new PlannerResource();
        allUsersCanAccessSelectedResource = false;
        allGroupzMembersSelected = false;
        selectedResource.setNetworkSharedResource(false);
        newResourceAdded = true;
        UserGroupSelectionBean.getUserGroupSelectionBeanInstance()
                .clearSelection();
        SocietySelectionBean.getSocietySelectionBeanInstance().clearSelection();

    }

    private String lastError = "";

    /**
     * Clears the previous outcome first. Each validation failure returns with lastError set and
     * resourceSaveSuccessful still false. With no selected resource, nothing happens and the flag
     * stays false.
     */
    public void saveResource(ActionEvent event) {

        resourceSaveSuccessful = false;
        lastError = "";

        if (selectedResource != null) {
            if (Utils.isNullOrEmpty(selectedResource.getName())) {
                lastError = "Please specify resource name";
                return;
            }

            // The limit applies to the trimmed name, so surrounding spaces do not count toward the
            // 100 characters.
            if (selectedResource.getName().trim().length() > 100) {
                lastError = "Resource name can be of maximum 100 characters";
                return;
            }

            List<Object> selectedUsers = null;
            List<Object> selectedGroups = null;
            List<Object> selectedRoles = null;
            List<Object> selectedBlocks = null;

            selectedUsers = UserGroupSelectionBean
                    .getUserGroupSelectionBeanInstance().getSelectedUsers();
            selectedGroups = UserGroupSelectionBean
                    .getUserGroupSelectionBeanInstance().getSelectedGroups();
            selectedRoles = UserGroupSelectionBean
                    .getUserGroupSelectionBeanInstance().getSelectedRoles();
            selectedBlocks = UserGroupSelectionBean
                    .getUserGroupSelectionBeanInstance().getSelectedBlocks();

            // Built before branching because both paths need it. A local resource stores it on
            // itself; a network resource stores it on this apartment's local reference.
            String xmlUserGroups = DatabaseXmlHelper.createXMLUserGroupString(
                    selectedGroups, selectedUsers, selectedRoles,
                    selectedBlocks, allUsersCanAccessSelectedResource,
                    UserGroupSelectionBean.getUserGroupSelectionBeanInstance()
                            .isExcludeMeFlag());

            Apartment currentApartment = UserBean.getUserBeanInstance()
                    .getFlat().getApartment();

            if (!selectedResource.isNetworkSharedResource()) {
                // The duplicate-name check runs only for an id of 0. Renaming an existing resource
                // to a taken name is not checked here.
                if (selectedResource.getId() == 0
                        && PlannerManager.doesResourceExist(currentApartment,
                                selectedResource.getName())) {
                    lastError = "Resource name already exists";
                    return;
                }

                selectedResource.setApartment(currentApartment);

                selectedResource.setXmlUserGroups(xmlUserGroups);

                // Clear the society group reference if was set because of some
                // reason
                selectedResource.setSocietyGroupReference(null);
                PlannerManager.saveResource(selectedResource);
            } else {
                // Societies chosen in the society selection bean. They are ignored when every
                // group member is selected.
                Collection<Apartment> selectedSocieties = SocietySelectionBean
                        .getSocietySelectionBeanInstance()
                        .getSelectedSocietyObjects();

                SocietyGroupReference groupRef = selectedResource
                        .getSocietyGroupReference();

                // Network resources are checked for name clashes within the administered group,
                // not within the apartment.
                if (selectedResource.getId() == 0
                        && PlannerManager.doesResourceExist(UserBean
                                .getUserBeanInstance().getAdministeredGroup(),
                                selectedResource.getName())) {
                    lastError = "Resource name already exists";
                    return;
                }

                // Only an editor of the resource may change its group reference and sync the
                // per-society local references. Any other user falls through and updates only
                // their own apartment's user selection.
                if (selectedResource.isCanResourceBeEditedByCurrentUser()) {
                    if (groupRef == null) {
                        // The first save of a shared resource creates the group reference. When
                        // all members are selected, an empty society list is passed and the
                        // all-members flag carries the meaning.
                        groupRef = SocietyGroupHelper
                                .createSocietyGroupReference(
                                        UserBean.getUserBeanInstance()
                                                .getAdministeredGroup(),
                                        allGroupzMembersSelected,
                                        (allGroupzMembersSelected) ? new ArrayList<Apartment>()
                                                : selectedSocieties);

                        groupRef.setFreeFlowToGroupzMembers(false);
                        groupRef.save();

                    } else {
                        groupRef.setAllGroupMembers(allGroupzMembersSelected);
                        groupRef.setSocities(selectedSocieties);
                        groupRef.setFreeFlowToGroupzMembers(false);
                        groupRef.save();
                    }
                    selectedResource.setSocietyGroupReference(groupRef);
                    PlannerManager.saveResource(selectedResource);

                    // Sync the resources
                    Collection<Apartment> societies = null;
                    // Every apartment connected to the reference's group. It is the universe
                    // checked for stale references.
                    Collection<Apartment> allGroupSocieties = SocietyGroupManager
                            .getConnectedApartments(groupRef.getSocietyGroup());

                    if (allGroupzMembersSelected) {
                        societies = allGroupSocieties;
                    } else {
                        societies = selectedSocieties;
                    }

                    // delete any old references that might exist for removed
                    if (societies != null) {
                        // Deletes the local reference of each connected apartment that is not in
                        // the target set. Example: the group has A, B and C and only A and C are
                        // selected, so B's reference is deleted.
                        for (Apartment society : allGroupSocieties) {
                            boolean present = false;
                            for (Apartment soc : societies) {
                                if (soc.getId() == society.getId()) {
                                    present = true;
                                    break;
                                }
                            }
                            if (!present) {
                                NetworkPlannerResourceLocalReference localRef = DBOperations
                                        .getNetworkPlannerResourceLocalReference(
                                                selectedResource, society);
                                if (localRef != null) {
                                    localRef.delete();
                                }
                            }
                        }

                        // now add the new references
                        for (Apartment society : societies) {
                            NetworkPlannerResourceLocalReference localRef = DBOperations
                                    .getNetworkPlannerResourceLocalReference(
                                            selectedResource, society);
                            if (localRef == null) {
                                localRef = new NetworkPlannerResourceLocalReference();
                                localRef.setApartment(society);
                                localRef.setRootPlannerResource(selectedResource);
                                localRef.save();
                            }
                        }
                    }
                }

                // Note: to persist the user selection
                NetworkPlannerResourceLocalReference localRef = DBOperations
                        .getNetworkPlannerResourceLocalReference(
                                selectedResource, currentApartment);
                // Only an existing reference is updated. If the current apartment has none, its
                // user selection is not stored.
                if (localRef != null) {
                    localRef.setXmlUserGroups(xmlUserGroups);
                    localRef.save();
                }
            }
            // Reached only when every check passed and the save ran.
            resourceSaveSuccessful = true;
        }
    }

    public String getLastError() {
        return lastError;
    }

    public void setLastError(String lastError) {
        this.lastError = lastError;
    }

    public void enableResource(ActionEvent event) {
        if (selectedResource != null) {
            PlannerManager.enableResource(selectedResource, true);
        }
    }

    public void disableResource(ActionEvent event) {
        if (selectedResource != null) {
            PlannerManager.enableResource(selectedResource, false);
        }
    }

    public boolean isAllUsersCanAccessSelectedResource() {
        return allUsersCanAccessSelectedResource;
    }

    public void setAllUsersCanAccessSelectedResource(
            boolean allUsersCanAccessSelectedResource) {
        this.allUsersCanAccessSelectedResource = allUsersCanAccessSelectedResource;
    }

    /**
     * The network-shared checkbox can change only for a resource just started with newResource by
     * a network group admin. editResource turns this off.
     */
    public boolean isNetworkSharedSettingEditable() {
        return UserBean.getUserBeanInstance().isNetworkGroupAdmin()
                && newResourceAdded;
    }

    /**
     * Resets both selection beans and both flags, then reloads them from what is stored. A shared
     * resource with a group reference uses the reference's societies and all-members flag plus the
     * user-group XML of this apartment's local reference. Any other resource uses its own XML.
     */
    public void editResource(ActionEvent event) {
        if (selectedResource != null) {
            newResourceAdded = false;
            resourceSaveSuccessful = false;
            String userGroupXmlString = selectedResource.getXmlUserGroups();

            UserGroupSelectionBean.getUserGroupSelectionBeanInstance()
                    .clearSelection();

            SocietySelectionBean.getSocietySelectionBeanInstance()
                    .clearSelection();

            allGroupzMembersSelected = false;

            allUsersCanAccessSelectedResource = false;

            if (selectedResource.isNetworkSharedResource()
                    && selectedResource.getSocietyGroupReference() != null) {
                SocietySelectionBean
                        .getSocietySelectionBeanInstance()
                        .setSelectedSocietyObjects(
                                selectedResource.getSocietyGroupReference()
                                        .getSocieties());

                allGroupzMembersSelected = selectedResource
                        .getSocietyGroupReference().isAllGroupMembers();

                NetworkPlannerResourceLocalReference localRef = DBOperations
                        .getNetworkPlannerResourceLocalReference(
                                selectedResource,
                                UserBean.getUserBeanInstance()
                                        .getSelectedUserFlatMapping()
                                        .getFlat().getApartment());

                // Without a local reference for the apartment, the user selection stays cleared
                // and allUsersCanAccessSelectedResource stays false.
                if (localRef != null) {
                    UserGroupSelectionBean
                            .getUserGroupSelectionBeanInstance()
                            .loadSelectionFromUserGroupsXml(
                                    localRef.getXmlUserGroups());

                    allUsersCanAccessSelectedResource = UserGroupSelectionBean
                            .getUserGroupSelectionBeanInstance()
                            .isAllUsersFlag();
                }
            } else {
                UserGroupSelectionBean
                        .getUserGroupSelectionBeanInstance()
                        .loadSelectionFromUserGroupsXml(userGroupXmlString);

                allUsersCanAccessSelectedResource = UserGroupSelectionBean
                        .getUserGroupSelectionBeanInstance().isAllUsersFlag();
            }
        }
    }

    public boolean isResourceSaveSuccessful() {
        return resourceSaveSuccessful;
    }

    public void setResourceSaveSuccessful(boolean resourceSaveSuccessful) {
        this.resourceSaveSuccessful = resourceSaveSuccessful;
    }

    /**
     * Looks up the session bean named "plannerBean" through FacesUtil, so other beans share this
     * session's state.
     */
    public static PlannerBean getPlannerBeanInstance() {
        PlannerBean plannerBean = (PlannerBean) FacesUtil
                .getSessionBeanReference("plannerBean");
        return plannerBean;
    }

    public boolean isPlanExistsForSelectedDate() {
        return plannerDataModel.doesPlanExistForCurrentDate();
    }

    public PlannerItem getSeletedPlannerItem() {
        return seletedPlannerItem;
    }

    /**
     * Choosing an existing item means the next storeDayDetails passes false as the new-item flag.
     */
    public void setSeletedPlannerItem(PlannerItem seletedPlannerItem) {
        this.seletedPlannerItem = seletedPlannerItem;
        newItemAdded = false;
    }

    public void setSeletedPlannerItemAndNetworkItem(
            PlannerItem seletedPlannerItem) {
        setSeletedPlannerItem(seletedPlannerItem);
        // Finds this apartment's network copy of the plan. It may be null, and it goes through the
        // setter so the date-change prefill rule applies.
        selectedNetworkPlannerItem = DBOperations.getNetworkPlannerItem(
                seletedPlannerItem, UserBean.getUserBeanInstance()
                        .getApartment());
        setSelectedNetworkPlannerItem(selectedNetworkPlannerItem);
    }

    public void setSeletedPlannerItemAndNetworkItemAndMarkAsViewed(
            PlannerItem seletedPlannerItem) {
        setSeletedPlannerItemAndNetworkItem(seletedPlannerItem);

        // Changes state only when the network item was just received. See
        // markNetworkPlanAsJustViewed.
        markNetworkPlanAsJustViewed(null);
    }

    private String lastErrorMessage = "";

    private boolean plannerSuccessFlag = true;

    /**
     * Validates in order: start time, end time, short text. Each failure sets a message, clears
     * the success flag and returns. Times are checked only when non-empty, so a blank start or end
     * passes.
     */
    public void storeDayDetails() {

		lastErrorMessage = "";

    if (seletedPlannerItem == null) {
		plannerSuccessFlag = false;
		return;
		}
		if (seletedPlannerItem.getStartTime() != null &&
		!seletedPlannerItem.getStartTime().isEmpty() &&
		!Utils.isValidTimeString(seletedPlannerItem.getStartTime()))
		{
		lastErrorMessage = "\n Error: Invalid Start Time";
		plannerSuccessFlag = false;
		return;
		} if (seletedPlannerItem.getEndTime() != null &&
		!seletedPlannerItem.getEndTime().isEmpty() &&
		!Utils.isValidTimeString(seletedPlannerItem.getEndTime())) {
		lastErrorMessage = "\n Error: Invalid End Time";
		plannerSuccessFlag = false;
		return;
		}

		if (seletedPlannerItem.getShortText() == null ||
		seletedPlannerItem.getShortText().isEmpty()) {
		lastErrorMessage = "\n Error: Please Enter Short Description";
		plannerSuccessFlag = false;
		return;
		}

		// lastErrorMessage is emptied at the start and every failing check returns. This branch is
		// therefore reached only after all checks passed, and it sets the success flag.
		if (lastErrorMessage != null && !lastErrorMessage.isEmpty()) {
			plannerSuccessFlag = false;
			return;
			} else {
			lastErrorMessage = "";
			plannerSuccessFlag = true;
	}

		ResourceImageManagementBean imageBean =ResourceImageManagementBean.getResourceImageManagementBeanInstance();
		
		ResourceImage selectedImage1=imageBean.getSelectedImage();
		
		// Attaches the image picked in the image bean only when it has a non-blank name. The image
		// is bound to the current apartment and saved before the item is stored, so the item can
		// refer to it.
		if(selectedImage1!=null && selectedImage1.getName()!=null && !selectedImage1.getName().trim().isEmpty()){
		selectedImage1.setApartment(UserBean.getUserBeanInstance().getApartment());
		seletedPlannerItem.setResourceImage(selectedImage1);
		
		selectedImage1.save();
		
		System.out.println("PlannerBean Selected Image : "+selectedImage1.getId());
		}

		// The false argument and freeFlowPlan are passed through unchanged. newItemAdded decides
		// between a new and an existing item inside the data model.
		plannerDataModel.storeDayDetails(seletedPlannerItem, newItemAdded, false,
        freeFlowPlan);

		lastErrorMessage = "";

		// To reset the date selection
		plannerDataModel.setCurrentDate(seletedPlannerItem.getDate());

		// Clears the picked image and drops the edited item so the next dialog starts empty. The
		// item's image link is cleared only after it has been stored.
		imageBean.setSelectedImage(null);
		seletedPlannerItem.setResourceImage(null);
		seletedPlannerItem=null;
	}

	/**
	 * A fresh item marked as new. The page fills its fields before storeDayDetails.
	 */
	public void newDayEvent(ActionEvent event) {
		seletedPlannerItem = new PlannerItem();
		newItemAdded = true;
	}

	private PlannerItem seletedPlannerItemToBeDeleted = null;

	public PlannerItem getSeletedPlannerItemToBeDeleted() {
		return seletedPlannerItemToBeDeleted;
	}

	/**
	 * Setting the item deletes it at once through the data model. Null only clears the field.
	 */
	public void setSeletedPlannerItemToBeDeleted(PlannerItem seletedPlannerItemToBeDeleted) {
		this.seletedPlannerItemToBeDeleted = seletedPlannerItemToBeDeleted;
		if (seletedPlannerItemToBeDeleted != null) {
			plannerDataModel.deletePlannerItem(seletedPlannerItemToBeDeleted);
		}
	}

	public boolean isFreeFlowPlan() {
		return freeFlowPlan;
	}

	public void setFreeFlowPlan(boolean freeFlowPlan) {
		this.freeFlowPlan = freeFlowPlan;
	}

	public boolean isNewItemAdded() {
		return newItemAdded;
	}

	public void setNewItemAdded(boolean newItemAdded) {
		this.newItemAdded = newItemAdded;
	}

	/**
	 * Also refreshes pendingNetworkPlanRequests as a side effect of the getter call.
	 */
	public boolean isPendingNetworkPlannerItemsAvailable() {
		return (UserBean.getUserBeanInstance().getRole()
				.isNetworkGroupPublisher() && getPendingNetworkPlannerItems()
				.size() > 0);
	}

	/**
	 * Valid only after getPendingNetworkPlannerItems has run. Nothing else updates it.
	 */
	private int pendingNetworkPlanRequests = 0; // determined from
												// getPendingNetworkPlannerItems()

	public int getPendingNetworkPlanRequests() {
		return pendingNetworkPlanRequests;
	}

	public void setPendingNetworkPlanRequests(int pendingNetworkPlanRequests) {
		this.pendingNetworkPlanRequests = pendingNetworkPlanRequests;
	}

	/**
	 * Valid only after getPendingNetworkPlanApprovalsItems has run.
	 */
	private int pendingNetworkPlanApprovals = 0; // determined from
													// getPendingNetworkPlanApprovalsItems()

	public int getPendingNetworkPlanApprovals() {
		return pendingNetworkPlanApprovals;
	}

	public void setPendingNetworkPlanApprovals(int pendingNetworkPlanApprovals) {
		this.pendingNetworkPlanApprovals = pendingNetworkPlanApprovals;
	}

	public boolean isPendingNetworkPlanApprovalsAvailable() {
		return (UserBean.getUserBeanInstance().isNetworkGroupAdmin() && getPendingNetworkPlanApprovalsItems()
				.size() > 0);
	}

	/**
	 * Network items of the administered group that are waiting for a date-change decision. It also
	 * updates the approval counter.
	 */
	public List<NetworkPlannerItem> getPendingNetworkPlanApprovalsItems() {
		List<NetworkPlannerItem> items = PlannerManager
				.getAllNetworkPlannerItems(UserBean.getUserBeanInstance()
						.getAdministeredGroup(),
						NetworkPlannerItem.DATE_MODIFICATION_REQUESTED);
		pendingNetworkPlanApprovals = items.size();
		return items;
	}

	/**
	 * Items for this apartment that are received, viewed, or have an approved date change, meaning
	 * they still need the apartment's response.
	 */
	public List<NetworkPlannerItem> getPendingNetworkPlannerItems() {
		List<NetworkPlannerItem> items = PlannerManager
				.getNetworkPlannerItems(
						UserBean.getUserBeanInstance().getApartment(),
						new int[] { NetworkPlannerItem.PLANNER_ITEM_RECEIVED, NetworkPlannerItem.PLANNER_ITEM_VIEWED, NetworkPlannerItem.DATE_MODIFICATION_APPROVED });
		pendingNetworkPlanRequests = items.size();
		return items;
	}

	public List<NetworkPlannerItem> getAllNetworkPlannerRequests() {
		return PlannerManager.getAllNetworkPlannerItems(UserBean
				.getUserBeanInstance().getAdministeredGroup());
	}

	/**
	 * An empty list instead of null when no item is selected, so tables can iterate safely.
	 */
	public List<NetworkPlannerItem> getNetworkPlannerRequestsForSelectedPlan() {
		if (seletedPlannerItem != null) {
			return DBOperations
					.getNetworkPlannerItems(seletedPlannerItem);
		} else {
			return new ArrayList<NetworkPlannerItem>();
		}
	}

	private List<NetworkPlannerItem> networkPlanRequests = null;

	private List<NetworkPlannerItem> selectedNetworkPlans = null;

	/**
	 * Reloads requests for this apartment, with or without past plans, and starts a new empty
	 * selection and status buffer for acceptSelectedPlans.
	 */
	public void fetchNetworkPlanRequests(ActionEvent event) {
		networkPlanRequests = PlannerManager.getAllNetworkPlannerItems(
				UserBean.getUserBeanInstance().getApartment(),
				showPastPlansAlso);
		selectedNetworkPlans = new ArrayList<NetworkPlannerItem>();
		bulkNetworkPlanAcceptStatusBuffer = new StringBuffer();
	}

	private StringBuffer bulkNetworkPlanAcceptStatusBuffer = null;

	public String getBulkNetworkPlanAcceptStatus() {
		if (bulkNetworkPlanAcceptStatusBuffer != null) {
			return bulkNetworkPlanAcceptStatusBuffer.toString();
		} else {
			return "";
		}
	}

	public List<NetworkPlannerItem> getSelectedNetworkPlans() {
		return selectedNetworkPlans;
	}

	public void setSelectedNetworkPlans(
			List<NetworkPlannerItem> selectedNetworkPlans) {
		this.selectedNetworkPlans = selectedNetworkPlans;
	}

	public List<NetworkPlannerItem> getSocietyNetworkPlannerRequests() {
		return networkPlanRequests;
	}

	public List<NetworkPlannerItem> getNetworkPlanRequests() {
		return networkPlanRequests;
	}

	public void setNetworkPlanRequests(List<NetworkPlannerItem> networkPlanRequests) {
		this.networkPlanRequests = networkPlanRequests;
	}

	/**
	 * Labels for a state filter. Arrays.asList gives a fixed-size list, so adding or removing
	 * entries throws UnsupportedOperationException.
	 */
	private static final List<String> STATE_LIST = Arrays.asList("Approved",
			"Date Change Request", "Accepted", "New", "Rejected", "Viewed");

	public List<String> getAllStates() {
		return STATE_LIST;
	}

	public NetworkPlannerItem getSelectedNetworkPlannerItem() {
		return selectedNetworkPlannerItem;
	}

	/**
	 * For a pending date-change request, the approved date is prefilled with the requested date,
	 * which approveDateChange then reports. setSelectedNetworkPlannerItemAndMarkViewed assigns the
	 * field directly and skips this prefill.
	 */
	public void setSelectedNetworkPlannerItem(
			NetworkPlannerItem selectedNetworkPlannerItem) {
		this.selectedNetworkPlannerItem = selectedNetworkPlannerItem;
		if (selectedNetworkPlannerItem != null
				&& selectedNetworkPlannerItem.getState() == NetworkPlannerItem.DATE_MODIFICATION_REQUESTED) {
			this.selectedNetworkPlannerItem
					.setApprovedDate(this.selectedNetworkPlannerItem
							.getRequestedDate());
		}
	}

	public void setSelectedNetworkPlannerItemAndMarkViewed(
			NetworkPlannerItem selectedNetworkPlannerItem) {
		this.selectedNetworkPlannerItem = selectedNetworkPlannerItem;
		markNetworkPlanAsJustViewed(null);
	}

	// ///Who can do what option of network items
	private boolean isNetworkPlanForCurrentApartment(NetworkPlannerItem item) {
		if (item == null) {
			return false;
		}
		return (UserBean.getUserBeanInstance().getApartmentId() == item
				.getApartment().getId());
	}

	private boolean isPlanForCurrentApartment() {
		return isNetworkPlanForCurrentApartment(selectedNetworkPlannerItem);
	}

	/**
	 * Acceptable when the item is not expired, belongs to this apartment and is in one of five
	 * states: received, date change requested, viewed, date change approved or rejected. An
	 * already accepted item is not acceptable.
	 */
	private boolean isNetworkPlanCanBeAccepted(NetworkPlannerItem item) {
		if (item == null) {
			return false;
		}
		if (isNetworkPlanExpired(item)) {
			return false;
		}
		int state = item.getState();

		return (isNetworkPlanForCurrentApartment(item) && (state == NetworkPlannerItem.PLANNER_ITEM_RECEIVED
				|| state == NetworkPlannerItem.DATE_MODIFICATION_REQUESTED
				|| state == NetworkPlannerItem.PLANNER_ITEM_VIEWED
				|| state == NetworkPlannerItem.DATE_MODIFICATION_APPROVED || state == NetworkPlannerItem.PLANNER_ITEM_REJECTED));
	}

	/**
	 * Uses the approved date when present, otherwise the planned date, and compares the full time
	 * against now. It does not compare day starts, unlike requestDateChange.
	 */
	private boolean isNetworkPlanExpired(NetworkPlannerItem item) {
		if (item == null) {
			return false;
		}
		Date now = new Date();
		Date date = item.getApprovedDate();
		if (date == null) {
			date = item.getPlannedDate();
		}
		return date.before(now);
	}

	private boolean isSelectedNetworkPlanExpired() {
		return isNetworkPlanExpired(selectedNetworkPlannerItem);
	}

	public boolean isCanPlanBeAccepted() {
		return isNetworkPlanCanBeAccepted(selectedNetworkPlannerItem);
	}

	/**
	 * Same rules as acceptance, except that accepted replaces rejected in the allowed states.
	 */
	public boolean isCanPlanBeRejected() {

		if (selectedNetworkPlannerItem == null)
			return false;

		if (isSelectedNetworkPlanExpired()) {
			return false;
		}

		int state = selectedNetworkPlannerItem.getState();

		return (isPlanForCurrentApartment() && (state == NetworkPlannerItem.PLANNER_ITEM_RECEIVED
				|| state == NetworkPlannerItem.DATE_MODIFICATION_REQUESTED
				|| state == NetworkPlannerItem.PLANNER_ITEM_VIEWED 
				|| state == NetworkPlannerItem.DATE_MODIFICATION_APPROVED || state == NetworkPlannerItem.PLANNER_ITEM_ACCEPTED));

	}

	public boolean isPlanAccepted() {
		if (selectedNetworkPlannerItem == null)
			return false;
		int state = selectedNetworkPlannerItem.getState();

		return (state == NetworkPlannerItem.PLANNER_ITEM_ACCEPTED);
	}

	/**
	 * Allowed in any of the six states for this apartment's items, with no expiry check.
	 */
	public boolean isCanPlanBeRequestedDateChange() {
		if (selectedNetworkPlannerItem == null)
			return false;

		int state = selectedNetworkPlannerItem.getState();

		return (isPlanForCurrentApartment() && (state == NetworkPlannerItem.PLANNER_ITEM_RECEIVED
				|| state == NetworkPlannerItem.DATE_MODIFICATION_REQUESTED
				|| state == NetworkPlannerItem.PLANNER_ITEM_VIEWED
				|| state == NetworkPlannerItem.PLANNER_ITEM_REJECTED
				|| state == NetworkPlannerItem.PLANNER_ITEM_ACCEPTED || state == NetworkPlannerItem.DATE_MODIFICATION_APPROVED));
	}

	/**
	 * Only the state is checked. There is no apartment or expiry test.
	 */
	public boolean isCanPlanBeApprovedDateChange() {
		if (selectedNetworkPlannerItem == null)
			return false;
		int state = selectedNetworkPlannerItem.getState();

		return (state == NetworkPlannerItem.DATE_MODIFICATION_REQUESTED);
	}

	/**
	 * The state change is not checked against isCanPlanBeAccepted here. The history names the
	 * registered person of the current user's flat, and the item is saved after the history is
	 * appended.
	 */
	public void acceptPlan(ActionEvent event) {
		if (selectedNetworkPlannerItem != null) {
			selectedNetworkPlannerItem
					.setState(NetworkPlannerItem.PLANNER_ITEM_ACCEPTED);
			addHistorySting("Plan accepted by "
					+ UserBean.getUserBeanInstance()
							.getSelectedUserFlatMapping().getFlat()
							.getRegisteredPerson().getName());
			selectedNetworkPlannerItem.save();
		}
	}

	public void rejectPlan(ActionEvent event) {
		if (selectedNetworkPlannerItem != null) {
			selectedNetworkPlannerItem
					.setState(NetworkPlannerItem.PLANNER_ITEM_REJECTED);
			addHistorySting("Plan rejected by "
					+ UserBean.getUserBeanInstance()
							.getSelectedUserFlatMapping().getFlat()
							.getRegisteredPerson().getName());
			selectedNetworkPlannerItem.save();
		}
	}

	private boolean changeRequestSuccessful = false;

	public boolean isChangeRequestSuccessful() {
		return changeRequestSuccessful;
	}

	public void setChangeRequestSuccessful(boolean changeRequestSuccessful) {
		this.changeRequestSuccessful = changeRequestSuccessful;
	}

	/**
	 * Rejects a missing requested date or one before today. Both dates are moved to the start of
	 * their day first, so a time earlier today counts as today and is allowed.
	 */
	public void requestDateChange(ActionEvent event) {
		lastError = "";
		changeRequestSuccessful = false;
		if (selectedNetworkPlannerItem != null) {
			Date date = selectedNetworkPlannerItem.getRequestedDate();
			if (date == null) {
				lastError = "Error: No requested date specified";
				return;
			}
			date = Utils.getDayStart(date);

			Date now = new Date();
			now = Utils.getDayStart(now);

			if (date.before(now)) {
				lastError = "Error: Date cannot be requested in the past";
				return;
			}

			selectedNetworkPlannerItem
					.setState(NetworkPlannerItem.DATE_MODIFICATION_REQUESTED);
			addHistorySting("Date change request to "
					+ Utils.formatDateMonthOnly(selectedNetworkPlannerItem
							.getRequestedDate())
					+ " sent by "
					+ UserBean.getUserBeanInstance()
							.getSelectedUserFlatMapping().getFlat()
							.getRegisteredPerson().getName());
			selectedNetworkPlannerItem.save();

			changeRequestSuccessful = true;
		}
	}

	/**
	 * The first entry has no leading newline. Each later one starts on a new line as "[formatted
	 * now] entry". The item is not saved here; every caller saves it.
	 */
	private void addHistoryToPlan(NetworkPlannerItem item, String entry) {
		if (item != null) {
			String history = item.getHistory();
			if (history == null) {
				history = "";
			} else {
				history += "\n";
			}
			history += "[" + Utils.formatDate(new Date()) + "] " + entry;
			item.setHistory(history);
		}
	}

	private void addHistorySting(String entry) {
		addHistoryToPlan(selectedNetworkPlannerItem, entry);
	}

	/**
	 * The history quotes the approved date, which setSelectedNetworkPlannerItem prefilled from the
	 * request unless the page changed it.
	 */
	public void approveDateChange(ActionEvent event) {
		if (selectedNetworkPlannerItem != null) {
			selectedNetworkPlannerItem
					.setState(NetworkPlannerItem.DATE_MODIFICATION_APPROVED);
			addHistorySting("Date change request to "
					+ Utils.formatDateMonthOnly(selectedNetworkPlannerItem
							.getApprovedDate()) + " approved.");
			selectedNetworkPlannerItem.save();
		}
	}

	public void saveNetworkPlan(ActionEvent event) {
		if (selectedNetworkPlannerItem != null) {
			selectedNetworkPlannerItem.save();
		}
	}

	/**
	 * Restores the approved date to the planned date and returns the item to the received state,
	 * so the apartment must respond again.
	 */
	public void rejectDateChange(ActionEvent event) {
		if (selectedNetworkPlannerItem != null) {
			selectedNetworkPlannerItem.setApprovedDate(selectedNetworkPlannerItem.getPlannedDate());
			selectedNetworkPlannerItem.setState(NetworkPlannerItem.PLANNER_ITEM_RECEIVED);
			addHistorySting("Date change request to "
					+ Utils.formatDateMonthOnly(selectedNetworkPlannerItem
							.getRequestedDate()) + " rejected.");
			selectedNetworkPlannerItem.save();
		}
	}

	/**
	 * For a shared resource with a group, only that group's administrators may add plans. A shared
	 * resource without a group needs any administered group. Local resources need the
	 * manage-resources role.
	 */
	public boolean isCanNewPlanBeCreated() {

		if (selectedResource == null)
			return false;

		if (selectedResource.isNetworkSharedResource()) {
			if (selectedResource.getSocietyGroupReference() != null
					&& selectedResource.getSocietyGroupReference()
							.getSocietyGroup() != null) {
				return SocietyGroupManager.isUserGroupAdministrator(UserBean
						.getUserBeanInstance().getSelectedUserFlatMapping(),
						selectedResource.getSocietyGroupReference()
								.getSocietyGroup());
			} else {
				return SocietyGroupManager.getAdministeredGroup(UserBean
						.getUserBeanInstance().getSelectedUserFlatMapping()) != null;
			}
		} else {
			return UserBean.getUserBeanInstance().getRole()
					.isManageResources();
		}
	}

	/**
	 * Live status text. bulkUploadPlans rewrites it per row and getBulkUploadLastStatus prefers it
	 * over the stored string.
	 */
	private StringBuffer bulkUploadStatusBuffer = null;
	private boolean bulkUploadInProgress = false;
	public static final int MAX_FILE_SIZE = 5242880;
	public static final String VIEW_RESOURCE_IMAGE_LINK="viewResourceImage.jsf";

	public boolean isBulkUploadInProgress() {
		return bulkUploadInProgress;
	}

	public void setBulkUploadInProgress(boolean bulkUploadInProgress) {
		this.bulkUploadInProgress = bulkUploadInProgress;
	}

	private boolean bulkUploadSuccessful = false;

	public boolean isBulkUploadSuccessful() {
		return bulkUploadSuccessful;
	}

	public void setBulkUploadSuccessful(boolean bulkUploadSuccessful) {
		this.bulkUploadSuccessful = bulkUploadSuccessful;
	}

	private String bulkUploadRejectionListDownloadId = null;

	public String getBulkUploadRejectionListDownloadId() {
		return bulkUploadRejectionListDownloadId;
	}

	public void setBulkUploadRejectionListDownloadId(
			String bulkUploadRejectionListDownloadId) {
		this.bulkUploadRejectionListDownloadId = bulkUploadRejectionListDownloadId;
	}

	private String bulkUploadAcceptedListDownloadId = null;

	public String getBulkUploadAcceptedListDownloadId() {
		return bulkUploadAcceptedListDownloadId;
	}

	public void setBulkUploadAcceptedListDownloadId(
			String bulkUploadAcceptedListDownloadId) {
		this.bulkUploadAcceptedListDownloadId = bulkUploadAcceptedListDownloadId;
	}

	private File bulkCsvFile = null;

	public File getBulkCsvFile() {
		return bulkCsvFile;
	}

	public void setBulkCsvFile(File bulkCsvFile) {
		this.bulkCsvFile = bulkCsvFile;
	}

	private File bulkUploadAcceptedPlanListFile = null;

	public File getBulkUploadAcceptedPlanListFile() {
		return bulkUploadAcceptedPlanListFile;
	}

	public void setBulkUploadAcceptedPlanListFile(File bulkUploadAcceptedPlanListFile) {
		this.bulkUploadAcceptedPlanListFile = bulkUploadAcceptedPlanListFile;
	}

	private File bulkUploadRejectedPlansWithErrorDetailsFile = null;

	public File getBulkUploadRejectedPlansWithErrorDetailsFile() {
		return bulkUploadRejectedPlansWithErrorDetailsFile;
	}

	public void setBulkUploadRejectedPlansWithErrorDetailsFile(
			File bulkUploadRejectedPlansWithErrorDetailsFile) {
		this.bulkUploadRejectedPlansWithErrorDetailsFile = bulkUploadRejectedPlansWithErrorDetailsFile;
	}

	private String bulkUploadLastStatus = null;

	public void setBulkUploadLastStatus(String bulkUploadLastStatus) {
		this.bulkUploadLastStatus = bulkUploadLastStatus;
	}

	/**
	 * While a buffer exists, its current text replaces the stored value on each read.
	 */
	public String getBulkUploadLastStatus() {
		if (bulkUploadStatusBuffer != null) {
			bulkUploadLastStatus = bulkUploadStatusBuffer.toString();
		}
		return bulkUploadLastStatus;
	}

	/**
	 * Clears results and the status text in place but keeps the temporary files. exitBulkUpload
	 * deletes those.
	 */
	public void initBulkUpload(ActionEvent event) {
		bulkUploadRejectionListDownloadId = null;
		bulkUploadAcceptedListDownloadId = null;
		bulkUploadInProgress = false;
		bulkUploadSuccessful = false;
		if (bulkUploadStatusBuffer != null) {
			bulkUploadStatusBuffer.delete(0, bulkUploadStatusBuffer.length());
		}
	}

	/**
	 * The value is treated as a server-side file path, and both checks report through the
	 * inherited throwValidationException.
	 */
	public void validateCsvFile(FacesContext context, UIComponent component,
			Object value) throws ValidatorException {
		if (value == null || value.toString().trim().length() == 0) {
			throwValidationException("No CSV file specified");
		}

		File file = new File(value.toString());
		if (!file.exists()) {
			throwValidationException("CSV file does not exist");
		}
	}

	private static Random randomGen = new java.util.Random();

	/**
	 * Reads the whole upload with Integer.MAX_VALUE as the size limit and replaces any earlier
	 * CSV. The temp file name combines a random int and a timestamp; createTempFile uses the
	 * suffix as given.
	 */
	public void handleBulkPlanUpload(UploadEvent event) throws Exception {
		byte[] data = FacesUtil.getUploadedFileContents(event
				.getUploadItem(), Integer.MAX_VALUE);

		if (bulkCsvFile != null && bulkCsvFile.exists()) {
			bulkCsvFile.delete();
		}

		// write to temp folder
		bulkCsvFile = File.createTempFile("bulkregister"
				+ randomGen.nextInt()
				+ "_" + Utils.formatDateForFileName(new Date()), "csv");
		// Closed in finally so the stream is released even if the write fails.
		FileOutputStream fos = new FileOutputStream(bulkCsvFile);
		try {
			fos.write(data);
		} finally {
			fos.close();
		}
	}

	/**
	 * Resets the status, then deletes the two result files and any CSV still on disk.
	 */
	public void exitBulkUpload(ActionEvent event) {
        initBulkUpload(null);
        
        if (bulkUploadAcceptedPlanListFile != null &&
                bulkUploadAcceptedPlanListFile.exists()) {
                bulkUploadAcceptedPlanListFile.delete();
            }

            if (bulkUploadRejectedPlansWithErrorDetailsFile != null &&
                bulkUploadRejectedPlansWithErrorDetailsFile.exists()) {
                bulkUploadRejectedPlansWithErrorDetailsFile.delete();
            }
            
            if (bulkCsvFile != null && bulkCsvFile.exists()) {
                bulkCsvFile.delete();
            }
    }

    /**
     * Creates both result files, then processes the CSV uploaded earlier by handleBulkPlanUpload.
     * Without that upload it reports "No input CSV" and returns. The result files it already
     * created are then removed only by exitBulkUpload.
     */
    public void bulkUpload(ActionEvent event) {
        Logger logger = Logger.getLogger();
        initBulkUpload(null);

        try {
            logger.log("Bulk upload initiated");
            bulkUploadInProgress = true;
            
            bulkUploadAcceptedPlanListFile = File
                .createTempFile("accepted_plan_list", ".txt");
            bulkUploadRejectedPlansWithErrorDetailsFile = File
                .createTempFile("rejectedplanlist", ".txt");

            bulkUploadStatusBuffer = new StringBuffer();

            if (bulkCsvFile == null) {
                logger.log("Bulk registration - No input CSV, exiting...");
                bulkUploadStatusBuffer.append("No input CSV");
                bulkUploadSuccessful = false;
                bulkUploadInProgress = false;
                return;
            }

            logger.log("Bulk registration bulkCsvFile = "
                    + bulkCsvFile.getAbsolutePath());
            logger.log("Bulk registration acceptedUserListFile = "
                    + bulkUploadAcceptedPlanListFile.getAbsolutePath());
            logger
                    .log("Bulk registration rejectUsersWithErrorDetailsFile = "
                            + bulkUploadRejectedPlansWithErrorDetailsFile
                                    .getAbsolutePath());

			// Imports into the currently selected resource for the current mapping. It returns
			// false when any error ends the import.
			bulkUploadSuccessful = bulkUploadPlans(UserBean
                    .getUserBeanInstance().getSelectedUserFlatMapping(),
					selectedResource, bulkCsvFile,
                    bulkUploadAcceptedPlanListFile,
                    bulkUploadRejectedPlansWithErrorDetailsFile,
                    bulkUploadStatusBuffer);

            bulkUploadLastStatus = bulkUploadStatusBuffer.toString();

            // Both result files are registered for download as CSV so the page can link to the
            // accepted and rejected lists.
            bulkUploadAcceptedListDownloadId = DownloadManager
                    .addDownloadData(bulkUploadAcceptedPlanListFile,
                            "text/csv");

            bulkUploadRejectionListDownloadId = DownloadManager
                    .addDownloadData(
                            bulkUploadRejectedPlansWithErrorDetailsFile,
                            "text/csv");

			logger.log("Bulk registration completed for "
					+ selectedResource.getName());

		} catch (Exception e) {
            logger.log("Bulk registration - " + e.getMessage());
            if (bulkUploadStatusBuffer == null) {
                bulkUploadStatusBuffer = new StringBuffer();
            }
            bulkUploadStatusBuffer.append(e.getMessage());
            bulkUploadSuccessful = false;
        } finally {
            // The CSV is always deleted and the field nulled. Running bulkUpload again without a
            // new upload gives "No input CSV".
            if (bulkCsvFile != null && bulkCsvFile.exists()) {
                bulkCsvFile.delete();
                bulkCsvFile = null;
            }
        }
        // Runs after both normal completion and a caught error. The early return clears the flag
        // itself.
        bulkUploadInProgress = false;
	}

	/**
	 * Writes the error on its own line with a newline before and after it, then the rejected raw
	 * line, so each rejection appears as an error line followed by the input line.
	 */
	private static void addErrorTextToFile(
			FileWriter rejectedPlansWithErrorDetailsFileWriter, String line,
			String error) throws IOException {
		Logger.getLogger()
				.log("Bulk plan upload , rejecting line [reason=" + error
						+ "]- " + line);
		rejectedPlansWithErrorDetailsFileWriter.write(Utils.NEWLINE + error
				+ Utils.NEWLINE);
		rejectedPlansWithErrorDetailsFileWriter.write(line + Utils.NEWLINE);
	}

	/**
	 * Reads each CSV row as: date, start time, end time, title, expectation, description. Missing
	 * trailing columns stay null and extra columns are ignored. A row with a bad date, a bad
	 * non-blank time or no title is rejected. Every other row is stored, overwriting an existing
	 * plan with the same resource, date and title.
	 */
	public boolean bulkUploadPlans(UserFlatMapping currentUser,
			PlannerResource resource, File csvFile, File acceptedPlansListFile,
			File rejectPlansWithErrorDetailsFile, StringBuffer statsBuffer) {
		FileWriter acceptedPlansListFileWriter = null;
		FileWriter rejectPlansWithErrorDetailsFileWriter = null;
		BufferedReader reader = null;
		try {
			Logger logger = Logger.getLogger();

			int totalPlans = 0;
			int acceptedPlans = 0;
			int rejectedPlans = 0;

			acceptedPlansListFileWriter = new FileWriter(
					acceptedPlansListFile);
			rejectPlansWithErrorDetailsFileWriter = new FileWriter(
					rejectPlansWithErrorDetailsFile);

			if (csvFile.exists()) {

				reader = new BufferedReader(new FileReader(
						csvFile));

				String line = null;
				CsvParser csvParser = new CsvParser(reader);

				String[] tokens = null;
				while ((tokens = csvParser.splitLineIntoTokens()) != null) {
					line = csvParser.getCurrentLine();

					// Written before this row's counters change, so during the loop the status
					// shows the counts for earlier rows only. The final totals are written after
					// the loop.
					String status = "Total plans = " + totalPlans
							+ " , rejected plans = " + rejectedPlans
							+ " , accepted plans = " + acceptedPlans;

					statsBuffer.delete(0, statsBuffer.length());
					statsBuffer.append(status);

					int tokenIndex = 0;
					int tokenCount = tokens.length;

					totalPlans++;

					String dateStr = null;
					String startTime = null;
					String endTime = null;
					String title = null;
					String expectation = null;
					String description = null;

					Date date = null;

					if (tokenIndex < tokenCount) {
						dateStr = tokens[tokenIndex++];
					}

					if (Utils.isNullOrEmpty(dateStr)) {
						String error = "#Invalid date specified";
						addErrorTextToFile(rejectPlansWithErrorDetailsFileWriter,
								line, error);
						rejectedPlans++;
						continue;
					} else {
						// The date must first pass DateFormatter.getValidDate and then parse. A
						// null at either step rejects the row with "#Check The Date Format".
						String strDate = DateFormatter.getValidDate(dateStr);
						if (strDate != null) {
							date = Utils.parseSimpleDate(strDate);
						}

						if (date == null) {
							String error = "#Check The Date Format";
							addErrorTextToFile(
									rejectPlansWithErrorDetailsFileWriter,
									line, error);
							rejectedPlans++;
							continue;
						}
					}
						
					if (tokenIndex < tokenCount) {
						startTime = tokens[tokenIndex++];
					}
					// Times are optional. Only a non-blank value that fails the time check rejects
					// the row.
					if (!Utils.isNullOrEmpty(startTime) && !Utils.isValidTimeString(startTime)) {
						String error = "#Invalid start time specified";
						addErrorTextToFile(rejectPlansWithErrorDetailsFileWriter,
								line, error);
						rejectedPlans++;
						continue;
					}

					if (tokenIndex < tokenCount) {
						endTime = tokens[tokenIndex++];
					}
					if (!Utils.isNullOrEmpty(endTime) && !Utils.isValidTimeString(endTime)) {
						String error = "#Invalid end time specified";
						addErrorTextToFile(rejectPlansWithErrorDetailsFileWriter, line,
								error);
						rejectedPlans++;
						continue;
					}

					if (tokenIndex < tokenCount) {
						title = tokens[tokenIndex++];
					}
					if (Utils.isNullOrEmpty(title)) {
						String error = "#No title specified";
						addErrorTextToFile(rejectPlansWithErrorDetailsFileWriter,
								line, error);
						rejectedPlans++;
						continue;
					}

					if (tokenIndex < tokenCount) {
						expectation = tokens[tokenIndex++];
					}
					if (tokenIndex < tokenCount) {
						description = tokens[tokenIndex++];
					}

					// An existing plan is found by resource, date and title, so the same title on
					// the same day updates that plan instead of adding another.
					PlannerItem planItem = DBOperations.getPlannerItem(
							resource, date, title);

					boolean newItem = (planItem == null);

					if (newItem) {
						planItem = new PlannerItem();
					}

					// Set all the values from above
					planItem.setDate(date);
					planItem.setResource(resource);

					String startHrTime = Utils.padThisTo24HrFormat(startTime);
					
					planItem.setStartTime(startHrTime);

					String endHrTime = Utils.padThisTo24HrFormat(endTime);

					planItem.setEndTime(endHrTime);

					planItem.setExpectation(expectation);

					planItem.setShortText(title);

					planItem.setDescription(description);

					// Uses the model overload that takes the user, resource and date explicitly,
					// and passes acceptNetworkPlansDirectly through.
					plannerDataModel.storeDayDetails(currentUser, planItem,
                            newItem, false, acceptNetworkPlansDirectly,
                            resource, date);

					// Overwritten rows are marked in the accepted list, one comment line before
					// the row.
					if (!newItem) {
						acceptedPlansListFileWriter.write(Utils.NEWLINE
								+ "#Plan already exists. Overwritten"
								+ Utils.NEWLINE);
					}
					acceptedPlansListFileWriter.write(line + Utils.NEWLINE);
					acceptedPlans++;
				}
			}

			String status = "Total plans = " + totalPlans
					+ " , rejected plans = " + rejectedPlans
					+ " , accepted plans = " + acceptedPlans;

            statsBuffer.delete(0, statsBuffer.length());
            statsBuffer.append(status);
			logger.log("Bulk upload status - " + status);

			// Closed here so the files are complete before the method returns. The finally block
			// closes them quietly again.
			rejectPlansWithErrorDetailsFileWriter.close();
			acceptedPlansListFileWriter.close();

			return true;
		} catch (Throwable th) {
			statsBuffer.append(th.getMessage());
			Logger.getLogger().log("Bulk upload error - " + th.getMessage());
			th.printStackTrace();
			return false;
		} finally {
			Utils.closeQuietly(reader, rejectPlansWithErrorDetailsFileWriter, acceptedPlansListFileWriter);
		}
	}

	/**
	 * Sets the accepted state and writes the same "Plan accepted by" history as acceptPlan.
	 */
	public void markNetworkPlanAsViewed(ActionEvent event) {
		if (selectedNetworkPlannerItem != null) {
			selectedNetworkPlannerItem
					.setState(NetworkPlannerItem.PLANNER_ITEM_ACCEPTED);
			addHistorySting("Plan accepted by "
					+ UserBean.getUserBeanInstance()
							.getSelectedUserFlatMapping().getFlat()
							.getRegisteredPerson().getName());
			selectedNetworkPlannerItem.save();
		}
	}

	/**
	 * Only a received item moves to viewed. In any other state nothing changes, so repeated views
	 * add no history lines.
	 */
	public void markNetworkPlanAsJustViewed(ActionEvent event) {
		if (selectedNetworkPlannerItem != null
				&& selectedNetworkPlannerItem.getState() == NetworkPlannerItem.PLANNER_ITEM_RECEIVED) {
			selectedNetworkPlannerItem
					.setState(NetworkPlannerItem.PLANNER_ITEM_VIEWED);
			addHistorySting("Plan viewed by "
					+ UserBean.getUserBeanInstance()
							.getSelectedUserFlatMapping().getFlat()
							.getRegisteredPerson().getName());
			selectedNetworkPlannerItem.save();
		}
	}

	public String getLastErrorMessage() {
		return lastErrorMessage;
	}

	public void setLastErrorMessage(String lastErrorMessage) {
		this.lastErrorMessage = lastErrorMessage;
	}

	public boolean isPlannerSuccessFlag() {
		return plannerSuccessFlag;
	}

	public void setPlannerSuccessFlag(boolean plannerSuccessFlag) {
		this.plannerSuccessFlag = plannerSuccessFlag;
	}

	/**
	 * fromDate and toDate are only printed by resourcesFetchEntries. The data model is not given
	 * them.
	 */
	private Date fromDate;
	private Date toDate;

	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	/**
	 * Besides printing, it has the same effect as fetchEntries: it binds the resource and shows
	 * accepted network plans only.
	 */
	public void resourcesFetchEntries(ActionEvent event) {
		if (selectedResource != null) {
			plannerDataModel.setResource(selectedResource);

			System.out.println("\n From  Date " + fromDate);
			System.out.println("\n To  Date " + toDate);
			System.out.println("\n The Selected Resource is " + selectedResource);
			plannerDataModel.setFetchAcceptedNetworkPlansOnly(true);
		}
	}

	/**
	 * Returns an empty list when no month is chosen. Otherwise it collects the start of the
	 * month's first day and each getNextDay result up to the end of its last day, has the model
	 * load those days, and returns the items in that range.
	 */
	public List<PlannerItem> getPlannerItemsForSelectedMonth() {
		if (selectedMonth == null) {
			return new ArrayList<PlannerItem>();
		}

		List<Date> dateRangeList = new ArrayList<Date>();

		Date startDay = Utils.getDayStart(Utils.getMonthStart(selectedMonth));
		Date endDay = Utils.getDayEnd(Utils.getMonthEnd(selectedMonth));

		Date date = startDay;
		while (date.before(endDay) || date.equals(endDay)) {
			dateRangeList.add(date);
			date = Utils.getNextDay(date);
		}

		Date[] dateArray = new Date[dateRangeList.size()];

		dateRangeList.toArray(dateArray);

		plannerDataModel.loadData(dateArray);

		return plannerDataModel.getPlannerItems(startDay, endDay);
	}

	private String selectedTab = null;

	public String getSelectedTab() {
		return selectedTab;
	}

	public void setSelectedTab(String selectedTab) {
		this.selectedTab = selectedTab;
	}

	/**
	 * Null counts as the planner tab, so the page shows the planner until another tab is chosen.
	 */
	public boolean isPlannerTabSelected() {
		return (selectedTab == null || selectedTab.equalsIgnoreCase("planner"));
	}

	/**
	 * Each selected plan is checked in order: expired, already accepted, otherwise not acceptable.
	 * Only a plan passing all three is accepted, given history and saved. Every plan gets one
	 * status line, and the selection is cleared at the end.
	 */
	public void acceptSelectedPlans(ActionEvent event) {
		bulkNetworkPlanAcceptStatusBuffer = new StringBuffer();
		if (selectedNetworkPlans == null || selectedNetworkPlans.size() == 0) {
			bulkNetworkPlanAcceptStatusBuffer.append("No plans selected\n");
		} else {
			for (NetworkPlannerItem item : selectedNetworkPlans) {
				if (isNetworkPlanExpired(item)) {
					bulkNetworkPlanAcceptStatusBuffer.append("Error: Cannot accept plan '"
					+ item.getRootPlannerItem().getShortText()
					+ "' (Already expired)\n");
				} else if (item.getState() == NetworkPlannerItem.PLANNER_ITEM_ACCEPTED) {
					bulkNetworkPlanAcceptStatusBuffer.append("Error: Plan '"
							+ item.getRootPlannerItem().getShortText()
							+ "' already accepted.\n");
				} else if (!isNetworkPlanCanBeAccepted(item)) {
					bulkNetworkPlanAcceptStatusBuffer.append("Error: Cannot accept plan '"
							+ item.getRootPlannerItem().getShortText() + "'.\n");
				} else {
					item.setState(NetworkPlannerItem.PLANNER_ITEM_ACCEPTED);
					addHistoryToPlan(item, "Plan accepted by "
							+ UserBean.getUserBeanInstance()
									.getSelectedUserFlatMapping().getFlat()
									.getRegisteredPerson().getName());
					item.save();
					bulkNetworkPlanAcceptStatusBuffer.append("Plan '"
							+ item.getRootPlannerItem().getShortText()
							+ "' accepted.\n");
				}
			}
			selectedNetworkPlans.clear();
		}
	}

	/**
	 * Passed to the data model by storeDayDetails. init resets it to false.
	 */
	private boolean freeFlowPlan = false;

	/**
	 * Used only by the bulk import, which passes it to the data model for every stored row.
	 */
	private boolean acceptNetworkPlansDirectly = false;

	public boolean isAcceptNetworkPlansDirectly() {
		return acceptNetworkPlansDirectly;
	}

	public void setAcceptNetworkPlansDirectly(boolean acceptNetworkPlansDirectly) {
		this.acceptNetworkPlansDirectly = acceptNetworkPlansDirectly;
	}

	private boolean showPastPlansAlso = false;

	public boolean isShowPastPlansAlso() {
		return showPastPlansAlso;
	}

	/**
	 * Refetches only when the value really changes. The field is updated first, so the fetch uses
	 * the new value, and the selection and accept status are also reset.
	 */
	public void setShowPastPlansAlso(boolean showPastPlansAlso) {
		if (this.showPastPlansAlso != showPastPlansAlso) {
			this.showPastPlansAlso = showPastPlansAlso;
			fetchNetworkPlanRequests(null);
		}
		this.showPastPlansAlso = showPastPlansAlso;
	}

	/**
	 * Built from the two access flags of the resource being edited.
	 */
	public String getToUserList() {
		return Utils.prepareToUserListFromUserSelection(allGroupzMembersSelected, allUsersCanAccessSelectedResource);
	}
	
	private String upload="Upload Complete";
	
	public void setUpload(String upload) {
	this.upload = upload;
	}
	
	public String getUpload() {
	return upload;
	}
	
	private List<ResourceImage> apartmentResourceImages;



	public void setApartmentResourceImages(List<ResourceImage> apartmentResourceImages) {
	this.apartmentResourceImages = apartmentResourceImages;
	}

	public List<ResourceImage> getUserUploadedResourceImages() {
	return ResourceImageManagementManager
			.getResourceUploadedByUser(UserBean.getUserBeanInstance()
			.getSelectedUserFlatMapping());
	}

	/**
	 * Users with the manage-users role see every image of the apartment; others see only their own
	 * uploads. The getter queries each time instead of reading apartmentResourceImages.
	 */
	public List<ResourceImage> getApartmentResourceImages() {

	if (UserBean.getUserBeanInstance().getRole().isManageUsers()) {
	return ResourceImageManagementManager.getApartmentResourceImages(UserBean
			.getUserBeanInstance().getApartment());
	}
	return getUserUploadedResourceImages();
	}

	
	/**
	 * Detaches the image from both the image bean and the edited item, then saves the item so the
	 * removal is stored. Without an edited item it does nothing.
	 */
	public void removeImage(ActionEvent event){
		if(seletedPlannerItem!=null){
	System.out.println("\n Inside remove Image function ");
		seletedPlannerItem.getResourceImage().getId();
		ResourceImageManagementBean imageBean=
	ResourceImageManagementBean.getResourceImageManagementBeanInstance();
		imageBean.setSelectedImage(null);
		seletedPlannerItem.setResourceImage(null);
		
		seletedPlannerItem.save();
	}
	}

	
	
}
