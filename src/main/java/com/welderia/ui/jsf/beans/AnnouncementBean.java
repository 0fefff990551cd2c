/*
 * Backs the announcement form and list pages as a session bean: it holds the announcement being
 * composed or reviewed, plus the recipient, text-style and status flags the page binds to. The
 * save, edit and approve actions share one sequence: field checks, image and promotion checks,
 * recipient resolution (a society group reference or a user-group XML string), link and date
 * normalization, and HTML style wrapping. Each then persists the announcement and an
 * AnnouncementHistory row and resets the form through newAnnouncement; they differ mainly in the
 * approval state written and the history activity. Reject, enable, disable, delete and clearImage
 * act on the selected announcement directly. Recipients come from the UserGroupSelectionBean and
 * SocietySelectionBean session beans and images from ResourceImageManagementBean, so those beans
 * must hold the user's choices when an action runs.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.tables.Announcement;
import com.welderia.database.tables.AnnouncementHistory;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.ResourceImage;
import com.welderia.database.tables.SocietyGroupReference;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.modules.announcement.AnnouncementManager;
import com.welderia.util.DatabaseXmlHelper;
import com.welderia.util.FacesUtil;
import com.welderia.util.HtmlHelper;
import com.welderia.util.SocietyGroupHelper;
import com.welderia.util.Utils;
import com.welderia.util.exception.DefaultValidator;
import com.welderia.util.http.HttpSessionHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlSelectOneRadio;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.validator.ValidatorException;

/**
 * Session-scoped JSF bean holding one user's announcement form state; it extends DefaultValidator
 * so the page can use validateAnnouncement, which relies on the inherited validateEmptyField and
 * validateUserGroupList checks.
 */
public class AnnouncementBean extends DefaultValidator {
    /**
     * The announcement every action reads and writes; it is replaced by a fresh Announcement after
     * each successful save, edit or approve, and after each reject, enable, disable or delete, so
     * the next action starts from a blank form.
     */
    private Announcement selectedAnnouncement = new Announcement();
    /**
     * When true, the local-recipient check accepts an empty user/group/role/division selection,
     * and the flag is written into the user-group XML; editAnnouncementMode reads it back from
     * that XML.
     */
    private boolean allUsersCanReadAnnouncement = false;

    /**
     * Set true only at the very end of a completed save, edit or approve, after newAnnouncement
     * has cleared it, so the page can show a success message.
     */
    private boolean announcementSaveSuccessful = false;
    /**
     * Together with announcementSaveError this reports only the image/text presence and
     * 500-character checks; every other validation failure goes through errorMessageFlag and
     * errorMessage instead.
     */
    private boolean announcementErrorPresent = false;
    /**
     * Each of the five style toggles adds one HTML tag pair to htmlStyleStart and htmlStyleEnd
     * when an announcement is stored; newAnnouncement switches them all off.
     */
    private boolean bold = false;
    private boolean italic = false;
    private boolean underline = false;
    private boolean redColor = false;
    private boolean blink = false;
    /**
     * For network announcements, true means every society of the administered group is targeted
     * and the society selection is ignored; it is also passed to
     * Utils.prepareToUserListFromUserSelection for the recipient summary.
     */
    private boolean allGroupzMembersSelected = false;
    /**
     * Compared case-insensitively with "send_to_local_admins" to decide whether the society group
     * reference is limited to local admins; any other value, including null, clears that limit.
     */
    private String announcementRecepientTarget;
    /**
     * Selects the network branch in save, edit and approve, but only when the current user is also
     * a network group admin; otherwise the local user-group branch runs.
     */
    private boolean networkAnnouncement = false;

    private String announcementSaveError = null;
    /**
     * Inverted error flag: each action sets it true first and switches it to false together with
     * errorMessage when a check fails, so false means a message is showing.
     */
    private boolean errorMessageFlag = false;
    private String errorMessage;

    /**
     * Looks up the session instance registered as "announcementBean", so other beans reach the
     * same state this page works on.
     */
    public static AnnouncementBean getAnnoncementBeanInstance() {
        AnnouncementBean announcementBean = (AnnouncementBean) FacesUtil.getSessionBeanReference("announcementBean");
        return announcementBean;
    }

    public boolean isAllUsersCanReadAnnouncement() {
        return allUsersCanReadAnnouncement;
    }

    public void setAllUsersCanReadAnnouncement(boolean allUsersCanReadAnnouncement) {
        this.allUsersCanReadAnnouncement = allUsersCanReadAnnouncement;
    }

    public boolean isAnnouncementSaveSuccessful() {
        return announcementSaveSuccessful;
    }

    public void setAnnouncementSaveSuccessful(boolean announcementSaveSuccessful) {
        this.announcementSaveSuccessful = announcementSaveSuccessful;
    }

    /**
     * Resets the form for a new announcement: stamps the posted date with the current moment and
     * the posted time as a string, clears style and recipient flags and the user-group selection,
     * and re-initializes the image bean. The success paths of save, edit and approve also call it,
     * which is why they set their success flags only after the call.
     */
    public void newAnnouncement(ActionEvent event) {
        announcementSaveSuccessful = false;
        announcementErrorPresent = false;
        imageStatusFlag = false;
        statusFlag = false;
        nameString = "New Announcement";
        announcementSaveError = "";
        selectedAnnouncement = new Announcement();
        Date now = new Date();
        selectedAnnouncement.setPostedDate(now);
        // Date.getHours and getMinutes are not zero-padded, so at 9:05 the raw string is "9:5";
        // whatever the helper returns gets one leading zero if it is still shorter than five
        // characters, aiming at the "HH:mm" width.
        String postedTime = Utils.padThisTo24HrFormat(now.getHours() + ":" + now.getMinutes());
        if(postedTime.length() < 5) {
            postedTime = "0" + postedTime;
        }
        selectedAnnouncement.setPostedTime(postedTime);
        bold = false;
        underline = false;
        italic = false;
        blink = false;
        redColor = false;
        UserGroupSelectionBean.getUserGroupSelectionBeanInstance().clearSelection();
        // Only network group admins get a fresh society selection; for other users the society
        // selection bean is left as it is.
        if(UserBean.getUserBeanInstance().isNetworkGroupAdmin()) {
            SocietySelectionBean.getSocietySelectionBeanInstance().init();
        }
        allUsersCanReadAnnouncement = false;
        allGroupzMembersSelected = false;
        networkAnnouncement = false;
        announcementRecepientTarget = "send_to_local_admins";
        ResourceImageManagementBean.getResourceImageManagementBeanInstance().initialize();
    }

    public boolean isNetworkAnnouncement() {
        return networkAnnouncement;
    }

    public void setNetworkAnnouncement(boolean networkAnnouncement) {
        this.networkAnnouncement = networkAnnouncement;
    }

    /**
     * Delegates the recipient summary to Utils using only the two "all" flags; individual user or
     * group selections are not passed.
     */
    public String getToUserList() {
        return Utils.prepareToUserListFromUserSelection(allGroupzMembersSelected, allUsersCanReadAnnouncement);
    }

    /**
     * Lazily turns a null or empty target into "send_to_local_admins" and stores it, so a page
     * reading the getter before any choice sees local admins selected.
     */
    public String getAnnouncementRecepientTarget() {
        if(announcementRecepientTarget == null || announcementRecepientTarget.isEmpty())
            announcementRecepientTarget = "send_to_local_admins";
        return announcementRecepientTarget;
    }

    public void setAnnouncementRecepientTarget(String announcementRecepientTarget) {
        this.announcementRecepientTarget = announcementRecepientTarget;
    }

    public boolean isAllGroupzMembersSelected() {
        return allGroupzMembersSelected;
    }

    public void setAllGroupzMembersSelected(boolean allGroupzMembersSelected) {
        this.allGroupzMembersSelected = allGroupzMembersSelected;
    }

    /**
     * Deletes through AnnouncementManager, then points the form at a new blank announcement titled
     * "New Announcement"; with a null selection it does nothing.
     */
    public void deleteAnnouncement(ActionEvent event) {
        if(selectedAnnouncement != null) {
            AnnouncementManager.deleteAnnouncement(selectedAnnouncement);
            selectedAnnouncement = new Announcement();
            nameString = "New Announcement";
        }
    }

    /**
     * JSF validator method: runs the inherited empty-field check on the submitted value, then the
     * inherited user-group list check with false as its third argument.
     */
    public void validateAnnouncement(FacesContext context, UIComponent component, Object value)
                throws ValidatorException  {
        validateEmptyField(context,component,value);
        validateUserGroupList(context, component, false);
    }

    /**
     * Stores a new announcement posted by the current user. Checks run in order and the first
     * failure sets a message and returns: text, end date, end time, end date not before posted
     * date, promotion image and title, text/image presence and length, then recipients. Only after
     * all of them pass are the group reference, image and announcement written and a "Posted"
     * history row added.
     */
    public void saveAnnouncement(ActionEvent event) {
        imageStatusFlag = false;
        statusFlag = false;
        announcementSaveSuccessful = false;
        announcementErrorPresent = false;
        // Assume success; each failing check below flips this to false along with its own message.
        errorMessageFlag = true;
        if(selectedAnnouncement.getText() == null || selectedAnnouncement.getText().isEmpty()) {
            errorMessageFlag = false;
            errorMessage =  "Please specify announcement text";
        } else if(selectedAnnouncement.getEndDate() == null) {
            errorMessageFlag = false;
            errorMessage = "End Date cannot be empty";
        } else if(selectedAnnouncement.getEndTime() == null || selectedAnnouncement.getEndTime().isEmpty()) {
            errorMessageFlag = false;
            errorMessage = "End time cannot be empty";
        } else if(selectedAnnouncement.getEndDate().before(selectedAnnouncement.getPostedDate())) {
            errorMessageFlag = false;
            errorMessage = "End Date should be after posted date";
        } else {
            // Poster and apartment come from the user's currently selected flat mapping; for
            // network announcements the apartment id is overwritten with -1 further down.
            UserFlatMapping currentUser = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
            selectedAnnouncement.setPostedByUserMappingId(currentUser.getId());
            selectedAnnouncement.setApartmentId(currentUser.getFlat().getApartment().getId());
            ResourceImageManagementBean imageBean = ResourceImageManagementBean.getResourceImageManagementBeanInstance();
            ResourceImage selectedImage = imageBean.getSelectedImage();

            // A promotion needs an image with a non-blank name taken from the image bean's current
            // selection.
            if(selectedAnnouncement.isPromotion()){
                   if (selectedImage == null || selectedImage.getName() == null || selectedImage.getName().trim().isEmpty()) {
                       errorMessageFlag = false;
                       errorMessage =  "Please pick or upload an image";
                       return;
                   }
            }
            if(selectedAnnouncement.isPromotion()){
                  // A title of only spaces is rejected, because it is trimmed before the emptiness
                  // test.
                  if (selectedAnnouncement.getTitle() == null || selectedAnnouncement.getTitle().trim().isEmpty() || selectedAnnouncement.getTitle().length() == 0) {
                      errorMessageFlag = false;
                      errorMessage =  "Promotion title cannot be empty";
                      return;
                  }
            }

            // Any picked image with a non-blank name is attached and marked for use, whether or
            // not the announcement is a promotion.
            if(selectedImage != null && selectedImage.getName() != null && !selectedImage.getName().trim().isEmpty() ) {
                selectedAnnouncement.setResourceImage(selectedImage);
                selectedAnnouncement.setUseResourceImage(true);
            }

            String text = selectedAnnouncement.getText();
            if(Utils.isNullOrEmpty(text) && selectedImage == null) {
                announcementErrorPresent = true;
                announcementSaveError = "Error posting announcement. No image or text specified.";
                return;
            } else if(text != null && text.length() > 500) {
                announcementErrorPresent = true;
                announcementSaveError = "Error posting announcement. Maximum text size is 500 characters";
                return;
            }

            // Network branch: recipients are recorded as a saved SocietyGroupReference rather than
            // a user-group XML string.
            if(isNetworkAnnouncement() && UserBean.getUserBeanInstance().isNetworkGroupAdmin()) {
                Collection<Apartment> selectedSocieties = SocietySelectionBean.getSocietySelectionBeanInstance().getSelectedSocietyObjects();
                // "All members" replaces the society selection with every society of the
                // administered group, or with an empty list when there is none; that empty list
                // still passes the next check because allGroupzMembersSelected is true.
                if(allGroupzMembersSelected) {
                    if(UserBean.getUserBeanInstance().getAdministeredGroup() != null) {
                        selectedSocieties = UserBean.getUserBeanInstance().getAdministeredGroup().getSocieties();
                    } else {
                        selectedSocieties = new ArrayList<Apartment>();
                    }
                }
                if(selectedSocieties.size() == 0 && !allGroupzMembersSelected) {
                    errorMessageFlag = false;
                    errorMessage =  "Please select user / group";
                    return;
                }
                // The helper receives the administered group, the all-members flag and the
                // resolved societies; the local-admins limit is set on its result before it is
                // saved.
                SocietyGroupReference groupRef = SocietyGroupHelper.createSocietyGroupReference(UserBean.getUserBeanInstance().getAdministeredGroup(), allGroupzMembersSelected,selectedSocieties );

                if (announcementRecepientTarget != null && announcementRecepientTarget.equalsIgnoreCase("send_to_local_admins"))
                    groupRef.setLocalAdminsOnly(true);
                else
                    groupRef.setLocalAdminsOnly(false);

                // Saved right away, ahead of the announcement; no check after this point returns
                // early, so the reference and the announcement are written in the same call.
                groupRef.save();


                // A network announcement stores apartment id -1 in place of the poster's
                // apartment, and its user-group XML is cleared so the group reference is its only
                // recipient record.
                selectedAnnouncement.setApartmentId(-1);

                selectedAnnouncement.setSocietyGroupReference(groupRef);
                selectedAnnouncement.setXmlUserGroups(null);

            } else {
                // Local branch: the four recipient lists come from the UserGroupSelectionBean
                // session bean.
                List<Object> selectedUsers = null;
                List<Object> selectedGroups = null;
                List<Object> selectedRoles=null;
                List<Object> selectedBlocks=null;
                selectedUsers = UserGroupSelectionBean.getUserGroupSelectionBeanInstance().getSelectedUsers();
                selectedGroups = UserGroupSelectionBean.getUserGroupSelectionBeanInstance().getSelectedGroups();
                selectedRoles = UserGroupSelectionBean.getUserGroupSelectionBeanInstance().getSelectedRoles();
                selectedBlocks=UserGroupSelectionBean.getUserGroupSelectionBeanInstance().getSelectedBlocks();

                // Society updates and promotions may be stored with no explicit recipients; any
                // other announcement needs at least one user, group, role or division, or the
                // all-users flag.
                if (!selectedAnnouncement.isDisplayInSocietyUpdates() && !selectedAnnouncement.isPromotion()) {
                    if ((selectedUsers.size() == 0 || selectedUsers == null) && (selectedGroups.size() == 0 || selectedGroups == null) && (selectedRoles.size()==0 || selectedRoles==null ) && (selectedBlocks.size()==0 ||selectedBlocks==null ) && !allUsersCanReadAnnouncement) {
                        errorMessageFlag = false;
                        errorMessage = "Please add atleast one user/group/role/division ";
                        return;
                    }
                }
                // The recipient XML records the four lists, the all-users flag and the selection
                // bean's exclude-me flag.
                selectedAnnouncement.setXmlUserGroups(DatabaseXmlHelper.createXMLUserGroupString(selectedGroups, selectedUsers,selectedRoles,selectedBlocks, allUsersCanReadAnnouncement,UserGroupSelectionBean.getUserGroupSelectionBeanInstance().isExcludeMeFlag()));

            }

            String link = selectedAnnouncement.getLink();
            if(!Utils.isNullOrEmpty(link)) {
                String lLink = link.toLowerCase();
                if(!(lLink.startsWith("https:") ||  lLink.startsWith("http:"))) {
                    link = "http://" + link;
                    selectedAnnouncement.setLink(link);
                }
            }
            // The posted moment is the posted date merged with the posted-time string, clamped to
            // the present: a form set for 10:00 but saved at 10:15 is stored as 10:15. A missing
            // posted date counts as now.
            Date postedDate = selectedAnnouncement.getPostedDate();
            Date now = new Date();
            if(postedDate == null)
                postedDate = now;
            Date postedDateCombined = Utils.combineDate(postedDate, selectedAnnouncement.getPostedTime(),0 ,0);
            if(postedDateCombined.before(now))
                postedDateCombined = now;
            // The end moment merges end date and end-time string the same way but is not clamped.
            Date endDateCombined = Utils.combineDate(selectedAnnouncement.getEndDate(), selectedAnnouncement.getEndTime(),0 ,0);
            // Markup is built in a fixed order (red, bold, italic, underline, blink), and closing
            // tags are appended in the same order as the opening ones: with red and bold set,
            // start is "<font color='red'><b>" and end is "</font></b>".
            String htmlStyleStart = "";
            String htmlStyleEnd = "";
            if (redColor) {
                htmlStyleStart = htmlStyleStart + "<font color='red'>";
                htmlStyleEnd = htmlStyleEnd + "</font>";
            }
            if (bold) {
                htmlStyleStart = htmlStyleStart + "<b>";
                htmlStyleEnd = htmlStyleEnd + "</b>";
            }
            if (italic) {
                htmlStyleStart = htmlStyleStart + "<i>";
                htmlStyleEnd = htmlStyleEnd + "</i>";
            }
            if (underline) {
                htmlStyleStart = htmlStyleStart + "<u>";
                htmlStyleEnd = htmlStyleEnd + "</u>";
            }
            if (blink) {
                htmlStyleStart = htmlStyleStart + "<blink>";
                htmlStyleEnd = htmlStyleEnd + "</blink>";
            }

            selectedAnnouncement.setHtmlStyleStart(htmlStyleStart);
            selectedAnnouncement.setHtmlStyleEnd(htmlStyleEnd);
            // The merged moments replace the date-only values the form supplied.
            selectedAnnouncement.setPostedDate(postedDateCombined);
            selectedAnnouncement.setEndDate(endDateCombined);

            // The image bean's selection is saved before the announcement itself, and the default
            // link below reads the image id only after that save.
            if(selectedAnnouncement.getResourceImage()!= null ) {

                     imageBean.saveSelectedImage();

                     String serverLink = HttpSessionHelper.getServerURL();

                     // Without an explicit link, point the announcement at its image
                     if(Utils.isNullOrEmpty(selectedAnnouncement.getLink())) {
                          link = serverLink + "/viewResourceImageSessionless.jsf?id=" + selectedAnnouncement.getResourceImage().getId();
                          selectedAnnouncement.setLink(link);
                     }

            }

            // Society updates and promotions need approval unless the poster may approve
            if(selectedAnnouncement.isDisplayInSocietyUpdates() || selectedAnnouncement.isPromotion() ) {
                // The poster approves directly only when the role has both the manage-users and
                // can-approve rights; otherwise the item stays unapproved and no approval date is
                // written here.
                if(UserBean.getUserBeanInstance().getRole().isManageUsers() && UserBean.getUserBeanInstance().getRole().isCanApprove()) {
                    selectedAnnouncement.setApproval(true);
                    selectedAnnouncement.setApprovalDate(new Date());
                } else {
                    selectedAnnouncement.setApproval(false);
                }
            } else {
                selectedAnnouncement.setApproval(true);
                selectedAnnouncement.setApprovalDate(new Date());
            }
            // Modified-by is the current user for every action that saves, while posted-by is
            // taken from the current user only in this method.
            selectedAnnouncement.setModifiedByUserMappingId(currentUser.getId());
            selectedAnnouncement.save();


            // Written after the announcement save, so it reads the id the announcement carries
            // once saved; save uses a local record, not the shared announcementHistory field.
            AnnouncementHistory announcementHistory = new AnnouncementHistory();
            announcementHistory.setAnnouncementId(selectedAnnouncement.getId());
            announcementHistory.setModifiedBy(currentUser.getId());
            announcementHistory.setActivity("Posted");
            announcementHistory.setModifiedDate(new Date());
            announcementHistory.save();

            errorMessage = "";
            // newAnnouncement clears announcementSaveSuccessful, so the success flags are set
            // again after it.
            newAnnouncement(event);

            UserGroupSelectionBean.getUserGroupSelectionBeanInstance().clearSelection();
            selectedAnnouncement = new Announcement();
            errorMessageFlag = true;
            announcementSaveSuccessful = true;
            announcementErrorPresent = false;
            announcementSaveError = "";
        }

    }


    /**
     * History record shared by edit, approve and reject, and exposed to the page through its
     * getter and setter; each of those actions replaces it with a new instance once its own save
     * has run. Save, enable and disable use local records instead.
     */
    private AnnouncementHistory announcementHistory = new AnnouncementHistory();

    /**
     * Stores changes to an existing announcement. Checks and assembly follow saveAnnouncement,
     * with three differences: the poster and apartment already on the announcement are kept, a
     * promotion that already has an image needs no new pick, and the result is always left
     * unapproved with an "Updated" history entry.
     */
    public void editAnnouncement(ActionEvent event) {
        imageStatusFlag = false;
        announcementSaveSuccessful = false;
        announcementErrorPresent = false;
        errorMessageFlag = true;
        if(selectedAnnouncement.getText() == null || selectedAnnouncement.getText().isEmpty()) {
            errorMessageFlag = false;
            errorMessage =  "Please specify announcement text";
        } else if(selectedAnnouncement.getEndDate() == null) {
            errorMessageFlag = false;
            errorMessage = "End Date cannot be empty";
        } else if(selectedAnnouncement.getEndTime() == null || selectedAnnouncement.getEndTime().isEmpty()) {
            errorMessageFlag = false;
            errorMessage = "End time cannot be empty";
        } else if(selectedAnnouncement.getEndDate().before(selectedAnnouncement.getPostedDate())) {
            errorMessageFlag = false;
            errorMessage = "End Date should be after posted date";
        } else {
            UserFlatMapping currentUser = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
            // Poster and apartment are written back with their existing values, so the editor does
            // not become the poster.
            selectedAnnouncement.setPostedByUserMappingId(selectedAnnouncement.getPostedByUserMappingId());
            selectedAnnouncement.setApartmentId(selectedAnnouncement.getApartmentId());
            ResourceImageManagementBean imageBean = ResourceImageManagementBean.getResourceImageManagementBeanInstance();
            ResourceImage selectedImage = imageBean.getSelectedImage();

            if(selectedAnnouncement.isPromotion()){
                  // An image already attached to the promotion satisfies the image rule, unlike in
                  // saveAnnouncement.
                  if(selectedAnnouncement.getResourceImage() == null){
                     if (selectedImage == null || selectedImage.getName() == null || selectedImage.getName().trim().isEmpty()) {
                         errorMessageFlag = false;
                         errorMessage =  "Please pick or upload an image";
                         return;
                     }
                  }
            }
            if(selectedAnnouncement.isPromotion()){
                  if (selectedAnnouncement.getTitle() == null || selectedAnnouncement.getTitle().trim().isEmpty() || selectedAnnouncement.getTitle().length() == 0 ) {
                      errorMessageFlag = false;
                      errorMessage =  "Promotion title cannot be empty";
                      return;
                  }
            }

            if(selectedImage != null && selectedImage.getName() != null && !selectedImage.getName().trim().isEmpty() ) {
                selectedAnnouncement.setResourceImage(selectedImage);
                selectedAnnouncement.setUseResourceImage(true);
            }
            String text = selectedAnnouncement.getText();
            if(Utils.isNullOrEmpty(text) && selectedImage == null) {
                announcementErrorPresent = true;
                announcementSaveError = "Error posting announcement. No image or text specified.";
                return;
            } else if(text != null && text.length() > 500) {
                announcementErrorPresent = true;
                announcementSaveError = "Error posting announcement. Maximum text size is 500 characters";
                return;
            }

            // Same network/local recipient resolution as in saveAnnouncement; a network edit saves
            // the group reference built from the current society selection.
            if(isNetworkAnnouncement() && UserBean.getUserBeanInstance().isNetworkGroupAdmin()) {
                Collection<Apartment> selectedSocieties = SocietySelectionBean.getSocietySelectionBeanInstance().getSelectedSocietyObjects();
                if(allGroupzMembersSelected) {
                    if(UserBean.getUserBeanInstance().getAdministeredGroup() != null) {
                        selectedSocieties = UserBean.getUserBeanInstance().getAdministeredGroup().getSocieties();
                    } else {
                        selectedSocieties = new ArrayList<Apartment>();
                    }
                }
                if(selectedSocieties.size() == 0 && !allGroupzMembersSelected) {
                    errorMessageFlag = false;
                    errorMessage =  "Please select user / group";
                    return;
                }
                SocietyGroupReference groupRef = SocietyGroupHelper.createSocietyGroupReference(UserBean.getUserBeanInstance().getAdministeredGroup(), allGroupzMembersSelected,selectedSocieties );

                if (announcementRecepientTarget != null && announcementRecepientTarget.equalsIgnoreCase("send_to_local_admins"))
                    groupRef.setLocalAdminsOnly(true);
                else
                    groupRef.setLocalAdminsOnly(false);

                groupRef.save();


                selectedAnnouncement.setApartmentId(-1);

                selectedAnnouncement.setSocietyGroupReference(groupRef);
                selectedAnnouncement.setXmlUserGroups(null);

            } else {
                List<Object> selectedUsers = null;
                List<Object> selectedGroups = null;
                List<Object> selectedRoles=null;
                List<Object> selectedBlocks=null;
                selectedUsers = UserGroupSelectionBean.getUserGroupSelectionBeanInstance().getSelectedUsers();
                selectedGroups = UserGroupSelectionBean.getUserGroupSelectionBeanInstance().getSelectedGroups();
                selectedRoles = UserGroupSelectionBean.getUserGroupSelectionBeanInstance().getSelectedRoles();
                selectedBlocks=UserGroupSelectionBean.getUserGroupSelectionBeanInstance().getSelectedBlocks();

                if (!selectedAnnouncement.isDisplayInSocietyUpdates() && !selectedAnnouncement.isPromotion()) {
                    if ((selectedUsers.size() == 0 || selectedUsers == null) && (selectedGroups.size() == 0 || selectedGroups == null) && (selectedRoles.size()==0 || selectedRoles==null ) && (selectedBlocks.size()==0 ||selectedBlocks==null ) && !allUsersCanReadAnnouncement) {
                        errorMessageFlag = false;
                        errorMessage = "Please add atleast one user/group/role/division ";
                        return;
                    }

                }
                selectedAnnouncement.setXmlUserGroups(DatabaseXmlHelper.createXMLUserGroupString(selectedGroups, selectedUsers,selectedRoles,selectedBlocks, allUsersCanReadAnnouncement,UserGroupSelectionBean.getUserGroupSelectionBeanInstance().isExcludeMeFlag()));

            }
            String link = selectedAnnouncement.getLink();
            if(!Utils.isNullOrEmpty(link)) {
                String lLink = link.toLowerCase();
                if(!(lLink.startsWith("https:") ||  lLink.startsWith("http:"))) {
                    link = "http://" + link;
                    selectedAnnouncement.setLink(link);
                }
            }
            Date postedDate = selectedAnnouncement.getPostedDate();
            Date now = new Date();
            if(postedDate == null)
                postedDate = now;
            Date postedDateCombined = Utils.combineDate(postedDate, selectedAnnouncement.getPostedTime(),0 ,0);
            if(postedDateCombined.before(now))
                postedDateCombined = now;
            Date endDateCombined = Utils.combineDate(selectedAnnouncement.getEndDate(), selectedAnnouncement.getEndTime(),0 ,0);
            // Style tags are rebuilt from the bean's current toggles rather than read from the
            // stored announcement.
            String htmlStyleStart = "";
            String htmlStyleEnd = "";
            if (redColor) {
                htmlStyleStart = htmlStyleStart + "<font color='red'>";
                htmlStyleEnd = htmlStyleEnd + "</font>";
            }
            if (bold) {
                htmlStyleStart = htmlStyleStart + "<b>";
                htmlStyleEnd = htmlStyleEnd + "</b>";
            }
            if (italic) {
                htmlStyleStart = htmlStyleStart + "<i>";
                htmlStyleEnd = htmlStyleEnd + "</i>";
            }
            if (underline) {
                htmlStyleStart = htmlStyleStart + "<u>";
                htmlStyleEnd = htmlStyleEnd + "</u>";
            }
            if (blink) {
                htmlStyleStart = htmlStyleStart + "<blink>";
                htmlStyleEnd = htmlStyleEnd + "</blink>";
            }

            selectedAnnouncement.setHtmlStyleStart(htmlStyleStart);
            selectedAnnouncement.setHtmlStyleEnd(htmlStyleEnd);
            selectedAnnouncement.setPostedDate(postedDateCombined);
            selectedAnnouncement.setEndDate(endDateCombined);

            if(selectedAnnouncement.getResourceImage()!= null ) {

                     imageBean.saveSelectedImage();

                     String serverLink = HttpSessionHelper.getServerURL();

                     if(Utils.isNullOrEmpty(selectedAnnouncement.getLink())) {
                          link = serverLink + "/viewResourceImageSessionless.jsf?id=" + selectedAnnouncement.getResourceImage().getId();
                          selectedAnnouncement.setLink(link);
                     }

            }

            // An edited announcement has to be approved again
            selectedAnnouncement.setApproval(false);
            // The approval date is cleared as well, so the record shows no approval until
            // approveAnnouncement runs.
            selectedAnnouncement.setApprovalDate(null);
            selectedAnnouncement.setModifiedByUserMappingId(currentUser.getId());
            selectedAnnouncement.save();

            // Uses the shared announcementHistory field, which the success path below replaces
            // with a new instance.
            announcementHistory.setAnnouncementId(selectedAnnouncement.getId());
            announcementHistory.setModifiedBy(currentUser.getId());
            announcementHistory.setActivity("Updated");
            announcementHistory.setModifiedDate(new Date());
            announcementHistory.save();

            errorMessage = "";
            newAnnouncement(event);

            UserGroupSelectionBean.getUserGroupSelectionBeanInstance().clearSelection();
            selectedAnnouncement = new Announcement();
            announcementHistory = new AnnouncementHistory();
            errorMessageFlag = true;
            announcementSaveSuccessful = true;
            announcementErrorPresent = false;
            announcementSaveError = "";
        }

    }


    /**
     * Approves the selected announcement after the same checks and assembly as editAnnouncement,
     * so changes made during review are stored with the approval. It sets approval true with the
     * current time and records an "Approved" history entry.
     */
    public void approveAnnouncement(ActionEvent event) {
        imageStatusFlag = false;
        announcementSaveSuccessful = false;
        announcementErrorPresent = false;
        errorMessageFlag = true;
        if(selectedAnnouncement.getText() == null || selectedAnnouncement.getText().isEmpty()) {
            errorMessageFlag = false;
            errorMessage =  "Please specify announcement text";
        } else if(selectedAnnouncement.getEndDate() == null) {
            errorMessageFlag = false;
            errorMessage = "End Date cannot be empty";
        } else if(selectedAnnouncement.getEndTime() == null || selectedAnnouncement.getEndTime().isEmpty()) {
            errorMessageFlag = false;
            errorMessage = "End time cannot be empty";
        } else if(selectedAnnouncement.getEndDate().before(selectedAnnouncement.getPostedDate())) {
            errorMessageFlag = false;
            errorMessage = "End Date should be after posted date";
        } else {
            UserFlatMapping currentUser = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
            selectedAnnouncement.setPostedByUserMappingId(selectedAnnouncement.getPostedByUserMappingId());
            selectedAnnouncement.setApartmentId(selectedAnnouncement.getApartmentId());
            ResourceImageManagementBean imageBean = ResourceImageManagementBean.getResourceImageManagementBeanInstance();
            ResourceImage selectedImage = imageBean.getSelectedImage();

            if(selectedAnnouncement.isPromotion()){
                  if(selectedAnnouncement.getResourceImage() == null){
                     if (selectedImage == null || selectedImage.getName() == null || selectedImage.getName().trim().isEmpty()) {
                         errorMessageFlag = false;
                         errorMessage =  "Please pick or upload an image";
                         return;
                     }
                  }
            }
            if(selectedAnnouncement.isPromotion()){
                  if (selectedAnnouncement.getTitle() == null || selectedAnnouncement.getTitle().trim().isEmpty() || selectedAnnouncement.getTitle().length() == 0 ) {
                      errorMessageFlag = false;
                      errorMessage =  "Promotion title cannot be empty";
                      return;
                  }
            }

            if(selectedImage != null && selectedImage.getName() != null && !selectedImage.getName().trim().isEmpty() ) {
                selectedAnnouncement.setResourceImage(selectedImage);
                selectedAnnouncement.setUseResourceImage(true);
            }

            String text = selectedAnnouncement.getText();
            if(Utils.isNullOrEmpty(text) && selectedImage == null) {
                announcementErrorPresent = true;
                announcementSaveError = "Error posting announcement. No image or text specified.";
                return;
            } else if(text != null && text.length() > 500) {
                announcementErrorPresent = true;
                announcementSaveError = "Error posting announcement. Maximum text size is 500 characters";
                return;
            }

            // Recipients are resolved again from the selection beans, so the reviewer's current
            // selection is what gets stored with the approval.
            if(isNetworkAnnouncement() && UserBean.getUserBeanInstance().isNetworkGroupAdmin()) {
                Collection<Apartment> selectedSocieties = SocietySelectionBean.getSocietySelectionBeanInstance().getSelectedSocietyObjects();
                if(allGroupzMembersSelected) {
                    if(UserBean.getUserBeanInstance().getAdministeredGroup() != null) {
                        selectedSocieties = UserBean.getUserBeanInstance().getAdministeredGroup().getSocieties();
                    } else {
                        selectedSocieties = new ArrayList<Apartment>();
                    }
                }
                if(selectedSocieties.size() == 0 && !allGroupzMembersSelected) {
                    errorMessageFlag = false;
                    errorMessage =  "Please select user / group";
                    return;
                }
                SocietyGroupReference groupRef = SocietyGroupHelper.createSocietyGroupReference(UserBean.getUserBeanInstance().getAdministeredGroup(), allGroupzMembersSelected,selectedSocieties );

                if (announcementRecepientTarget != null && announcementRecepientTarget.equalsIgnoreCase("send_to_local_admins"))
                    groupRef.setLocalAdminsOnly(true);
                else
                    groupRef.setLocalAdminsOnly(false);

                groupRef.save();


                selectedAnnouncement.setApartmentId(-1);

                selectedAnnouncement.setSocietyGroupReference(groupRef);
                selectedAnnouncement.setXmlUserGroups(null);

            } else {
                List<Object> selectedUsers = null;
                List<Object> selectedGroups = null;
                List<Object> selectedRoles=null;
                List<Object> selectedBlocks=null;
                selectedUsers = UserGroupSelectionBean.getUserGroupSelectionBeanInstance().getSelectedUsers();
                selectedGroups = UserGroupSelectionBean.getUserGroupSelectionBeanInstance().getSelectedGroups();
                selectedRoles = UserGroupSelectionBean.getUserGroupSelectionBeanInstance().getSelectedRoles();
                selectedBlocks=UserGroupSelectionBean.getUserGroupSelectionBeanInstance().getSelectedBlocks();

                if (!selectedAnnouncement.isDisplayInSocietyUpdates() && !selectedAnnouncement.isPromotion()) {
                    if ((selectedUsers.size() == 0 || selectedUsers == null) && (selectedGroups.size() == 0 || selectedGroups == null) && (selectedRoles.size()==0 || selectedRoles==null ) && (selectedBlocks.size()==0 ||selectedBlocks==null ) && !allUsersCanReadAnnouncement) {
                        errorMessageFlag = false;
                        errorMessage = "Please add atleast one user/group/role/division ";
                        return;
                    }
                }
                selectedAnnouncement.setXmlUserGroups(DatabaseXmlHelper.createXMLUserGroupString(selectedGroups, selectedUsers,selectedRoles,selectedBlocks, allUsersCanReadAnnouncement,UserGroupSelectionBean.getUserGroupSelectionBeanInstance().isExcludeMeFlag()));

            }
            String link = selectedAnnouncement.getLink();
            if(!Utils.isNullOrEmpty(link)) {
                String lLink = link.toLowerCase();
                if(!(lLink.startsWith("https:") ||  lLink.startsWith("http:"))) {
                    link = "http://" + link;
                    selectedAnnouncement.setLink(link);
                }
            }
            Date postedDate = selectedAnnouncement.getPostedDate();
            Date now = new Date();
            if(postedDate == null)
                postedDate = now;
            Date postedDateCombined = Utils.combineDate(postedDate, selectedAnnouncement.getPostedTime(),0 ,0);
            if(postedDateCombined.before(now))
                postedDateCombined = now;
            Date endDateCombined = Utils.combineDate(selectedAnnouncement.getEndDate(), selectedAnnouncement.getEndTime(),0 ,0);
            String htmlStyleStart = "";
            String htmlStyleEnd = "";
            if (redColor) {
                htmlStyleStart = htmlStyleStart + "<font color='red'>";
                htmlStyleEnd = htmlStyleEnd + "</font>";
            }
            if (bold) {
                htmlStyleStart = htmlStyleStart + "<b>";
                htmlStyleEnd = htmlStyleEnd + "</b>";
            }
            if (italic) {
                htmlStyleStart = htmlStyleStart + "<i>";
                htmlStyleEnd = htmlStyleEnd + "</i>";
            }
            if (underline) {
                htmlStyleStart = htmlStyleStart + "<u>";
                htmlStyleEnd = htmlStyleEnd + "</u>";
            }
            if (blink) {
                htmlStyleStart = htmlStyleStart + "<blink>";
                htmlStyleEnd = htmlStyleEnd + "</blink>";
            }

            selectedAnnouncement.setHtmlStyleStart(htmlStyleStart);
            selectedAnnouncement.setHtmlStyleEnd(htmlStyleEnd);
            selectedAnnouncement.setPostedDate(postedDateCombined);
            selectedAnnouncement.setEndDate(endDateCombined);

            if(selectedAnnouncement.getResourceImage()!= null ) {

                     imageBean.saveSelectedImage();

                     String serverLink = HttpSessionHelper.getServerURL();

                     if(Utils.isNullOrEmpty(selectedAnnouncement.getLink())) {
                          link = serverLink + "/viewResourceImageSessionless.jsf?id=" + selectedAnnouncement.getResourceImage().getId();
                          selectedAnnouncement.setLink(link);
                     }

            }

            // Approval and its timestamp are set here without the role test that saveAnnouncement
            // applies.
            selectedAnnouncement.setApproval(true);
            selectedAnnouncement.setApprovalDate(new Date());

            selectedAnnouncement.setModifiedByUserMappingId(currentUser.getId());
            selectedAnnouncement.save();


            announcementHistory.setAnnouncementId(selectedAnnouncement.getId());
            announcementHistory.setModifiedBy(currentUser.getId());
            announcementHistory.setActivity("Approved");
            announcementHistory.setModifiedDate(new Date());
            announcementHistory.save();

            errorMessage = "";
            newAnnouncement(event);
            UserGroupSelectionBean.getUserGroupSelectionBeanInstance().clearSelection();
            selectedAnnouncement = new Announcement();
            announcementHistory = new AnnouncementHistory();

            errorMessageFlag = true;
            announcementSaveSuccessful = true;
            announcementErrorPresent = false;
            announcementSaveError = "";
        }

    }


    /**
     * Rejects without any field checks. It normalizes the posted and end moments like the other
     * actions, marks the announcement unapproved while stamping approvalDate with the rejection
     * time, and saves it with a "Rejected" history row.
     */
    public void rejectAnnouncement(ActionEvent event) {
        if(selectedAnnouncement != null) {
            Date postedDate = selectedAnnouncement.getPostedDate();
            Date now = new Date();
            if(postedDate == null)
                postedDate = now;
            Date postedDateCombined = Utils.combineDate(postedDate, selectedAnnouncement.getPostedTime(),0 ,0);
            if(postedDateCombined.before(now))
                postedDateCombined = now;
            Date endDateCombined = Utils.combineDate(selectedAnnouncement.getEndDate(), selectedAnnouncement.getEndTime(),0 ,0);
            selectedAnnouncement.setPostedDate(postedDateCombined);
            selectedAnnouncement.setEndDate(endDateCombined);
            selectedAnnouncement.setApproval(false);
            selectedAnnouncement.setApprovalDate(new Date());
            selectedAnnouncement.setModifiedByUserMappingId(UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getId());

            announcementHistory.setAnnouncementId(selectedAnnouncement.getId());
            announcementHistory.setModifiedBy(UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getId());
            announcementHistory.setActivity("Rejected");
            announcementHistory.setModifiedDate(new Date());

            selectedAnnouncement.save();

            announcementHistory.save();
        }
        // The reset runs whether or not a selection existed, leaving a blank "New Announcement"
        // form.
        selectedAnnouncement = new Announcement();
        announcementHistory = new AnnouncementHistory();
        nameString = "New Announcement";

    }


    /**
     * Re-enables the selected announcement by clearing its disable flag, saving it and logging
     * "Enabled" in a fresh local history record. No validation or date handling runs, and the form
     * is reset afterwards.
     */
    public void enableAnnouncement(ActionEvent event) {
        if(selectedAnnouncement != null) {
            selectedAnnouncement.setDisable(false);

            AnnouncementHistory announcementHistory = new AnnouncementHistory();
            announcementHistory.setAnnouncementId(selectedAnnouncement.getId());
            announcementHistory.setModifiedBy(UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getId());
            announcementHistory.setActivity("Enabled");
            announcementHistory.setModifiedDate(new Date());

            selectedAnnouncement.save();
            announcementHistory.save();
        }
        selectedAnnouncement = new Announcement();
        nameString = "New Announcement";

    }


    /**
     * Counterpart of enableAnnouncement: sets the disable flag, saves, logs "Disabled" and resets
     * the form.
     */
    public void disableAnnouncement(ActionEvent event) {
        if(selectedAnnouncement != null) {
            selectedAnnouncement.setDisable(true);

            AnnouncementHistory announcementHistory = new AnnouncementHistory();
            announcementHistory.setAnnouncementId(selectedAnnouncement.getId());
            announcementHistory.setModifiedBy(UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getId());
            announcementHistory.setActivity("Disabled");
            announcementHistory.setModifiedDate(new Date());

            selectedAnnouncement.save();
            announcementHistory.save();

        }
        selectedAnnouncement = new Announcement();
        nameString = "New Announcement";

    }


    /**
     * Switches the form into review mode. The "Review Announcement" title is what isStatusFlag
     * tests, and the selection bean is refilled from the stored user-group XML so the recipients
     * appear as saved, with the all-users flag read back from it.
     */
    public void editAnnouncementMode(ActionEvent event) {
        nameString = "Review Announcement";
        if(selectedAnnouncement != null) {
            String userGroupXmlString = selectedAnnouncement.getXmlUserGroups();
            UserGroupSelectionBean.getUserGroupSelectionBeanInstance().loadSelectionFromUserGroupsXml(userGroupXmlString);
            allUsersCanReadAnnouncement = UserGroupSelectionBean.getUserGroupSelectionBeanInstance().isAllUsersFlag();
        }
    }

   /**
    * Builds the viewer URL for the attached image into the imageLink field and the announcement,
    * and turns imageStatusFlag on only if the image has a non-blank name. Without an attached
    * image nothing changes, and imageLink keeps its earlier value.
    */
   public void editAnnouncementImage(ActionEvent event) {
           if (selectedAnnouncement!= null && selectedAnnouncement.getResourceImage() != null){

                  String serverLink = HttpSessionHelper.getServerURL();
                  imageLink = serverLink + "/viewResourceImageSessionless.jsf?id=" + selectedAnnouncement.getResourceImage().getId();

                  selectedAnnouncement.setImageLink(imageLink);

                  if (selectedAnnouncement.getResourceImage().getName() != null && !selectedAnnouncement.getResourceImage().getName().trim().isEmpty()) {
                      imageStatusFlag = true;
                  }
        }
   }


   /**
    * Detaches the image from both the image bean and the announcement and saves the announcement
    * immediately. The link is cleared only when it equals, ignoring case, the viewer URL recorded
    * by editAnnouncementImage, so a link the user typed survives.
    */
   public void clearImage(ActionEvent event) {

        if(selectedAnnouncement != null) {

            selectedAnnouncement.getResourceImage().getId();

            ResourceImageManagementBean imageBean = ResourceImageManagementBean.getResourceImageManagementBeanInstance();
            imageBean.setSelectedImage(null);

            selectedAnnouncement.setResourceImage(null);
            selectedAnnouncement.setUseResourceImage(false);

            if(imageLink.equalsIgnoreCase(selectedAnnouncement.getLink())) {
                selectedAnnouncement.setLink("");
            }

            selectedAnnouncement.setImageLink("");

            selectedAnnouncement.save();

        }

        imageStatusFlag = false;
        statusFlag = false;

   }

    /**
     * Type filter passed to AnnouncementManager.getAllAnnouncements; starts at 3 and follows the
     * type radio through typeChanged.
     */
    private int defaultType = 3;
    /**
     * Form title; "Review Announcement" makes isStatusFlag return true, and any other value makes
     * it return false.
     */
    private String nameString = "New Announcement";
    private boolean statusFlag = false;
    /**
     * Passed as the last argument of AnnouncementManager.getAllAnnouncements.
     */
    private boolean showDisableAnouncements = false;
    /**
     * Set by editAnnouncementImage when the selected announcement has a named image; the save,
     * edit and approve actions and clearImage switch it off.
     */
    private boolean imageStatusFlag = false;


    /**
     * Copies the radio's value into defaultType; the cast needs the component value to be an
     * Integer, so any other value throws ClassCastException and a null throws NullPointerException
     * on unboxing.
     */
    public void typeChanged(ValueChangeEvent event) {
        HtmlSelectOneRadio radio = (HtmlSelectOneRadio) event.getComponent();
        int value = (Integer)radio.getValue();
        defaultType = value;
    }

    /**
     * Fetches the current user's announcements from AnnouncementManager on every call and renders
     * them as scrolling HTML through HtmlHelper, passing false as the helper's second argument.
     */
    public String getAnnouncementText() {
        UserFlatMapping currentUser = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
        List<Announcement> announcements = AnnouncementManager.getUserAnnouncements(currentUser);
        return HtmlHelper.buildScrollingAnnouncementText(announcements, false);
    }

    /**
     * Lists announcements for the user's apartment. The second argument is true when the role may
     * post announcements or manage users, followed by the type filter and the show-disabled flag.
     */
    public List<Announcement> getAllAnnouncements() {
        Apartment apartment = UserBean.getUserBeanInstance().getApartment();
        return AnnouncementManager.getAllAnnouncements(apartment, UserBean.getUserBeanInstance().getRole().isPostAnnouncements() ||
        UserBean.getUserBeanInstance().getRole().isManageUsers(), defaultType,showDisableAnouncements);
    }

    /**
     * Viewer URL of the selected announcement's image, set by editAnnouncementImage and compared
     * with the announcement link in clearImage.
     */
    private String imageLink = null;

    /**
     * Setter used when a row is picked for review. It stores the announcement, then loads its
     * recipients and image link in that order, and switches the image bean's preview off.
     */
    public void setSelectedAnnouncementEditMode(Announcement selectedAnnouncement) {
        setSelectedAnnouncement(selectedAnnouncement);
        editAnnouncementMode(null);
        editAnnouncementImage(null);
        ResourceImageManagementBean.getResourceImageManagementBeanInstance().setPreviewStatus(false);
    }

    /**
     * Hint text returned only for promotions; every other announcement gets an empty string.
     */
    public String getPromotionalText() {
        if(selectedAnnouncement.isPromotion()) {
            return " Please pick image or select image ";
        } else {
            return "";
        }
    }

    public Announcement getSelectedAnnouncement() {
        return selectedAnnouncement;
    }

    public void setSelectedAnnouncement(Announcement selectedAnnouncement) {
        this.selectedAnnouncement = selectedAnnouncement;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public boolean isRedColor() {
        return redColor;
    }

    public void setRedColor(boolean redColor) {
        this.redColor = redColor;
    }

    public boolean isBlink() {
        return blink;
    }

    public void setBlink(boolean blink) {
        this.blink = blink;
    }

    public String getAnnouncementSaveError() {
        return announcementSaveError;
    }

    public void setAnnouncementSaveError(String announcementSaveError) {
        this.announcementSaveError = announcementSaveError;
    }

    public boolean isAnnouncementErrorPresent() {
        return announcementErrorPresent;
    }

    public void setAnnouncementErrorPresent(boolean announcementErrorPresent) {
        this.announcementErrorPresent = announcementErrorPresent;
    }

    public void setErrorMessageFlag(boolean errorMessageFlag) {
        this.errorMessageFlag = errorMessageFlag;
    }

    public boolean isErrorMessageFlag() {
        return errorMessageFlag;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getDefaultType() {
        return defaultType;
    }

    public void setDefaultType(int defaultType) {
        this.defaultType = defaultType;
    }

    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public String getNameString() {
        return nameString;
    }

    public void setNameString(String nameString) {
        this.nameString = nameString;
    }

    /**
     * Derived on each read: the flag is recomputed from nameString and stored, so a value passed
     * to setStatusFlag lasts only until the next read.
     */
    public boolean isStatusFlag() {
        if(nameString.equalsIgnoreCase("Review Announcement")) {
            statusFlag = true;
        }else {
        statusFlag = false;
        }
        return statusFlag;
    }

    public void setStatusFlag(boolean statusFlag) {
        this.statusFlag = statusFlag;
    }


    public boolean isShowDisableAnouncements() {
        return showDisableAnouncements;
    }

    public void setShowDisableAnouncements(boolean showDisableAnouncements) {
        this.showDisableAnouncements = showDisableAnouncements;
    }

    public boolean isImageStatusFlag() {

        return imageStatusFlag;
    }

    public void setImageStatusFlag(boolean imageStatusFlag) {
        this.imageStatusFlag = imageStatusFlag;
    }


    public AnnouncementHistory getAnnouncementHistory() {
        return announcementHistory;
    }

    public void setAnnouncementHistory(AnnouncementHistory announcementHistory) {
        this.announcementHistory = announcementHistory;
    }
}
