/*
 * Holds the state of a society group administrator, looked up as the session bean
 * "societyGroupBean". It covers choosing societies from the administered group and reviewing user
 * transfer requests between groupz. The selection dialog is driven through SocietySelectionBean,
 * whose current selection decides isSelectionSuccessful. For transfers, setTransferRequest fixes
 * the request being handled and resets the approval state. approveGroupzTransfer then resolves the
 * chosen target name against getTargetGroupzForTransfer before handing the request to
 * SocietyGroupManager, while rejectGroupzTransfer hands it over directly.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.SocietyGroup;
import com.welderia.database.tables.UserTransferRequest;
import com.welderia.modules.societygroup.SocietyGroupManager;
import com.welderia.util.FacesUtil;
import com.welderia.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.faces.event.ActionEvent;


public class SocietyGroupBean
{
    public SocietyGroupBean()
    {
    }

    public SocietyGroup getSelectedGroup()
    {
        return selectedGroup;
    }

    public void setSelectedGroup(SocietyGroup selectedGroup)
    {
        this.selectedGroup = selectedGroup;
    }

    private SocietyGroup selectedGroup = null;

    public List<Apartment> getSelectedSocieties()
    {
        return this.selectedSocieties;
    }

    public void setSelectedSocieties(List<Apartment> arg)
    {
        this.selectedSocieties = arg;
    }
    public void initSelectionDialog(ActionEvent event)
    {
       // Clears any earlier choice first, then offers only the societies of the group the current
       // user administers.
       SocietySelectionBean.getSocietySelectionBeanInstance().clearSelection();
       SocietySelectionBean.getSocietySelectionBeanInstance().setSocietySetToSelectFrom(UserBean.getUserBeanInstance().getAdministeredGroup().getSocieties());            
            
 
    }
    public void saveSelection(ActionEvent event)
    {
        // Clears the all-society-members flag on the report, issue report, dues report and dues
        // management session beans.
        ReportGenerationBean reportGenerationBean = (ReportGenerationBean)FacesUtil.getSessionBeanReference("reportGenerationBean");
        reportGenerationBean.setAllSocietyMembersSelected(false);
        IssueReportGenerationBean issueReportGenerationBean = (IssueReportGenerationBean)FacesUtil.getSessionBeanReference("issueReportGenerationBean");
        issueReportGenerationBean.setAllSocietyMembersSelected(false);
        DuesReportGenerationBean duesReportGenerationBean = (DuesReportGenerationBean)FacesUtil.getSessionBeanReference("duesReportGenerationBean");
        duesReportGenerationBean.setAllSocietyMembersSelected(false);
        DuesManagementBean duesManagementBean = (DuesManagementBean)FacesUtil.getSessionBeanReference("duesManagementBean");
        duesManagementBean.setAllSocietyMembersSelected(false);
        IssueManagementBean issueManagementBean = (IssueManagementBean)FacesUtil.getSessionBeanReference("issueManagementBean");
    }
    public boolean isSelectionSuccessful()
    {
        // Recomputed on every read from SocietySelectionBean. It is true only when at least one
        // society is selected; a null or empty selection gives false.
        Collection<Apartment> list = SocietySelectionBean.getSocietySelectionBeanInstance().getSelectedSocietyObjects();
        this.selectionSuccessful = (list != null && list.size() > 0);
        return this.selectionSuccessful;
    }
    public void setSelectionSuccessful(boolean arg)
    {
        this.selectionSuccessful = arg;
    }

    private boolean allMembersSelected = false;

    public boolean isAllMembersSelected()
    {
        return allMembersSelected;
    }

    public void setAllMembersSelected(boolean allMembersSelected)
    {
        this.allMembersSelected = allMembersSelected;
    }
    public static SocietyGroupBean getSocietyBeanInstance()
    {
         SocietyGroupBean societyGroupBean =
                 (SocietyGroupBean)FacesUtil.getSessionBeanReference("societyGroupBean");
         return societyGroupBean;
    }
    private boolean selectionSuccessful = false;
    private List<Apartment> selectedSocieties = null;
    private boolean newRequestsOnly = false;
    public boolean isNewRequestsOnly()
    {
        return newRequestsOnly;
    }

    public void setNewRequestsOnly(boolean newRequestsOnly)
    {
        this.newRequestsOnly = newRequestsOnly;
    }
    
    public List<UserTransferRequest> getTransferRequests(){
        // Queried from the database on each call for the administered group, with newRequestsOnly
        // passed as the filter flag.
        return DBOperations.getUserTransferRequests(UserBean.getUserBeanInstance().getAdministeredGroup(),newRequestsOnly);
    }
    
    
    
    /**
     * Fixed labels offered as transfer request states. Arrays.asList gives a fixed-size list, so
     * add or remove on what getAllStates returns throws UnsupportedOperationException.
     */
    private static final List<String> STATE_LIST
        = Arrays.asList(new String[]{"New",
                                     "Approved","Rejected","Local admin approved","Local admin rejected"});
    public List<String> getAllStates() {
        return STATE_LIST;
    }
    
    private UserTransferRequest transferRequest = null;

    public UserTransferRequest getTransferRequest()
    {
        return transferRequest;
    }

    public void setTransferRequest(UserTransferRequest transferRequest)
    {
        this.transferRequest = transferRequest;
        // Choosing a request also resets the approval form: the target name is prefilled from the
        // request, and the success flag and error are cleared.
        this.initTransferApproval();
    }
    
    /**
     * Candidate targets are the societies of the request's group, minus the one whose id equals
     * the source groupz id; the loop stops at the first match. Removal goes through the iterator
     * of the list that getSocieties returned. With no request or no group, a new empty list is
     * returned.
     */
    public List<Apartment> getTargetGroupzForTransfer(){
        if(transferRequest != null && transferRequest.getSocietyGroup() != null){
            List<Apartment> list = transferRequest.getSocietyGroup().getSocieties();
            Iterator<Apartment> iter = list.iterator();
            while(iter.hasNext()){
                Apartment ap = iter.next();
                if(ap.getId() == transferRequest.getSourceGroupz().getId()){
                    iter.remove();
                    break;
                }
            }
            return list;
        }
        return new ArrayList<Apartment>();
    }
    
    private String selectedTargetGroupzForTransfer = null;

    public String getSelectedTargetGroupzForTransfer()
    {
        return selectedTargetGroupzForTransfer;
    }

    public void setSelectedTargetGroupzForTransfer(String selectedTargetGroupzForTransfer)
    {
        this.selectedTargetGroupzForTransfer = selectedTargetGroupzForTransfer;
    }
    
    public void initTransferApproval(){
        if(transferRequest != null && transferRequest.getTargetGroupz() != null){
            // Prefills the choice with the target's name when the request already has one;
            // otherwise the choice starts empty.
            selectedTargetGroupzForTransfer = transferRequest.getTargetGroupz().getName();
        }else{
            selectedTargetGroupzForTransfer = null;
        }
        this.transferSuccessful = false;
        this.userTransferError = "";
    }
    
    public void approveGroupzTransfer(ActionEvent event){
        if(this.transferRequest == null){
            return;
        }
        
        // The processing user is recorded before any check, so it is set on the request even when
        // an error below stops the approval.
        transferRequest.setProcessedByUserFlatMapping(UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
        this.transferSuccessful = false;
        this.userTransferError = "";
        
        // request already approved
        if(transferRequest.getState() == UserTransferRequest.APPROVED_REQUEST){
            this.userTransferError = "Error: Request already approved";
            return;
        }
        
        if(Utils.isNullOrEmpty(selectedTargetGroupzForTransfer)){
            this.userTransferError = "Error: No target Groupz selected";
            return;
        }
        
        List<Apartment> targetGroupzForTransfer =
            this.getTargetGroupzForTransfer();
        
        for(Apartment apartment : targetGroupzForTransfer){
            // The selected text is matched case-insensitively against each candidate's toString,
            // and disabled societies are skipped. The first match becomes the target.
            if(apartment.isEnabled() && apartment.toString().equalsIgnoreCase(selectedTargetGroupzForTransfer)){
                transferRequest.setTargetGroupz(apartment);
                break;
            }
        }
        // If the request already carried a target, it stays set even when no candidate matched, so
        // this check fails only when there was none before.
        if(transferRequest.getTargetGroupz() == null){
            this.userTransferError = "Error: Target Groupz is not available";
            return;
        }
        
        // The approval itself happens in SocietyGroupManager; success is flagged only after that
        // call returns.
        SocietyGroupManager.approveGroupzTransfer(transferRequest);
        
        this.transferSuccessful = true;
      
    }
    
    public void rejectGroupzTransfer(ActionEvent event){
        if(this.transferRequest == null){
            return;
        }
        this.userTransferError = "";
        // Rejection records the processor and delegates without checks, leaving the success flag
        // as it was.
        transferRequest.setProcessedByUserFlatMapping(UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
        SocietyGroupManager.rejectGroupzTransfer(transferRequest);
        
    }
    
    private boolean transferSuccessful = false;
    private String userTransferError = "";

    public boolean isTransferSuccessful()
    {
        return transferSuccessful;
    }

    public void setTransferSuccessful(boolean transferSuccessful)
    {
        this.transferSuccessful = transferSuccessful;
    }
    public String getUserTransferError()
    {
        return userTransferError;
    }

    public void setUserTransferError(String userTransferError)
    {
        this.userTransferError = userTransferError;
    }
}
