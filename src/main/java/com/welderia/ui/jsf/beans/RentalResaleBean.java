/*
 * A JSF session bean that runs the rental/resale ad workflow for one apartment society. The user
 * picks a block, a sub-block and an owner to load owner details, then fills in an ad form and
 * uploads photos. The ad is checked, saved with a published album and routed for approval, and
 * administrators later approve, reject, activate or mark ads sold from a report. A slide-show
 * viewer pages through one album's photos. State lives in fields across requests: rentalResale,
 * currentAlbum and the photo lists back the form, selectedRentalResale backs report actions, and
 * currentlyViewedAlbum with photoOffset backs the viewer, so each action needs the earlier actions
 * that fill those fields.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.operations.RentalResaleOperations;
import com.welderia.database.tables.Album;
import com.welderia.database.tables.ApartmentSettings;
import com.welderia.database.tables.Photo;
import com.welderia.database.tables.RentalResale;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.events.NotificationEvent;
import com.welderia.events.NotificationManager;
import com.welderia.logging.Logger;
import com.welderia.modules.albummanagement.AlbumManagementManager;
import com.welderia.modules.usermanagement.OwnerDetails;
import com.welderia.modules.usermanagement.RentalresaleListener;
import com.welderia.util.FacesUtil;
import com.welderia.util.ImageUtils;
import com.welderia.util.Utils;
import com.welderia.util.exception.DefaultValidator;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.UUID;

import javax.faces.component.html.HtmlSelectOneRadio;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.servlet.http.HttpServletResponse;

import org.richfaces.event.UploadEvent;
import org.richfaces.model.UploadItem;

public class RentalResaleBean extends DefaultValidator implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Upload limit in bytes, 5242880 = 5 × 1024 × 1024. handleFileUpload enforces it on the temp
     * file, and addPhoto enforces a limit 1048576 bytes lower on the data.
     */
    public static final int MAX_FILE_SIZE = 5242880;
    /**
     * Bounding box passed to ImageUtils.scale for the display-size copy that viewPhoto serves when
     * type=1.
     */
    private static final int IMAGE_WIDTH_DISPLAY_LIMIT = 450;
	/**
	 * Base page of the photo links built by getCurrentlyViewedRRPhotoLink and
	 * getCurrentlyViewedPhotoScaledLink.
	 */
	public static final String VIEW_PHOTO_LINK_RENTALRESALE = "viewRentalResaleAlbum.jsf";
    private static final int IMAGE_HEIGHT_DISPLAY_LIMIT = 450;

    /**
     * Thumbnail box passed to ImageUtils.createThumbnail for every added photo.
     */
    private static final int IMAGE_THUMBNAIL_WIDTH = 200;
    private static final int IMAGE_THUMBNAIL_HEIGHT = 200;
    
	private static final String RENTAL_TARGETDATE_AD_MSG = "You have already submitted the Rental ad. Please try again after ";
	private static final String RESALE_TARGETDATE_AD_MSG = "You have already submitted the Resale ad. Please try again after ";
	
	/**
	 * Ad type chosen on the form. saveAds stores 1 as rental and any other value as resale, but
	 * its duplicate checks only test 1 and 2.
	 */
	private int defaultType = 1;
	private RentalResale rentalResale = new RentalResale();
	private String block = "";
	private String subBlock = "";
	private String oname = "";
	private String aptName ="";
	private List<String> subBlockList = new ArrayList<String>();
	private List<String> ownerList = new ArrayList<String>();
	private List<OwnerDetails> ownerDetailsList = null;

	/**
	 * Flat id taken from the last row that ownerDetails loaded. saveAds uses it to find the owner
	 * mapping when an approver posts on an owner's behalf.
	 */
	private Integer usrfltmapngId;
	private String errorMessage;
	private boolean status = false;
	private List<RentalResale> rentalResaleReport = new ArrayList<RentalResale>();
	private RentalResale selectedRentalResale;
	
	
	private int rrtype = 1; // 1 = Rental, otherwise Resale (default Rental)
	/**
	 * Approval, active and sold filters for the report. getRentalResaleReport passes them to
	 * getReports unchanged.
	 */
	private int typeapproved = 3;
	private int typeactive = 1;
	private int typeSold=1;
	private String soldString;
	private String unSoldString;
	private String rentalorResaleString;
	
	/**
	 * Album title mapped to album id, rebuilt by rentalresaleAlbums. Albums with the same title
	 * keep only the last id.
	 */
	private HashMap<String, String> albumList = new HashMap<String, String>();
	private Album currentAlbum;
	private String selectedAlbum;

    /**
     * Albums loaded by rentalresaleAlbums. SelectedAlbums searches this list, so it finds nothing
     * before that call.
     */
    List<Album> albumCollection = new ArrayList<Album>();
    private String descriptionStr = new String();
    private String residentDescription = new String();
    
	/**
	 * Owner mapping loaded by ownerDetails, read there only for its flat description.
	 */
	private UserFlatMapping ownerUFM;
    

    public RentalResaleBean() {

    }
    /**
     * The radio must hold Integer values, because the cast and unboxing fail otherwise. The error
     * is cleared so a message about the old type does not stay on screen.
     */
    public void typeChanged(ValueChangeEvent event) {
        HtmlSelectOneRadio radio = (HtmlSelectOneRadio) event.getComponent();
        int value = (Integer) radio.getValue();
        defaultType = value;
        errorMessage = "";
    }

    /**
     * Choosing a block resets the sub-block and owner choice and loads the new sub-blocks. It then
     * calls clear, so any ad fields and photos being entered are discarded.
     */
    public void checkSubBlocks(ActionEvent e) {
        subBlock = new String();
        oname = new String();
        int aid = UserBean.getUserBeanInstance().getApartmentId();
        subBlockList = new ArrayList<String>();
        subBlockList = RentalResaleOperations.getSubBlocks(aid, block);
        System.out.println("Sub Block List size:" + subBlockList.size());
        clear(e);
    }

    /**
     * Builds one entry per owner mapping as "(door)-(name)-(email)", for example
     * "(12)-(Owner)-(x@y)". oname doubles as the loop variable, so afterwards it holds the last
     * entry, or "" when there are no owners, until the user picks one.
     */
    public void checkOwners(ActionEvent e) {
        oname = new String();
        int aid = UserBean.getUserBeanInstance().getApartmentId();

        ownerList = new ArrayList<String>();
        List<UserFlatMapping> ufm = RentalResaleOperations.UFM(aid, block, subBlock);
        for (UserFlatMapping uf : ufm) {

            oname = "(" + uf.getFlat().getDoorNo() + ")" + "-" + "(" + uf.getFlat().getRegisteredPerson().getName() + ")"
                    + "-" + "(" + uf.getUser().getEmail() + ")";
            ownerList.add(oname);

        }
        System.out.println("Owner List size:" + ownerList.size());
    }
    /**
     * Refreshes the album map first, then parses the chosen owner entry. Tokenizing on '(' and ')'
     * and dropping "-" tokens turns "(12)-(Owner)-(x@y)" into [12, Owner, x@y], which
     * getOwnerdetails receives.
     */
    public void ownerDetails(ActionEvent e) {
        rentalresaleAlbums(e);
        int aid = UserBean.getUserBeanInstance().getApartmentId();
        ownerDetailsList = new ArrayList<OwnerDetails>();
        String h[] = oname.split("()");
        StringTokenizer stzr = new StringTokenizer(oname, "()");
        List<String> stList = new ArrayList<String>();
        int i = 0;
        while(stzr.hasMoreTokens()){
        	h[i] = stzr.nextToken();
            if (!(h[i].equalsIgnoreCase("-"))) {
            	stList.add(h[i]);
            }
            i++;
        }
        // Each result row is read by column position 0 to 6, so the query's column order must
        // match these casts. Null rows are skipped.
        List<Object[]> dummyownerDetailsList = (List<Object[]>) RentalResaleOperations.getOwnerdetails(aid, stList);
        for(Object[] o : dummyownerDetailsList){
        	if(o != null){
        	OwnerDetails ow = new OwnerDetails();
            ow.setSiteSize((Integer)o[0]);
            ow.setOwnerName((String)o[1]);
            ow.setFlatId((Integer)o[2]);
             usrfltmapngId = (Integer)o[2];
            ow.setContactNumber((String)o[3]);
            ow.setDoorNo((String)o[4]);
            ow.setAptName((String)o[5]);
            ow.setEmail((String)o[6]);
            
            			ownerDetailsList.add(ow);
        			}
        	
        }
        // An empty result is stored as null, so the page tests for null rather than for an empty
        // list.
        if(ownerDetailsList.isEmpty()){
           	ownerDetailsList = null;
        }
        
        
        
        // The owner's flat description becomes the default ad description. A blank description, or
        // any exception while loading the mapping or following its flat, leaves descriptionStr
        // empty.
        ownerUFM = DBOperations.getUfm(usrfltmapngId);
        
        
        try{
        	
        	
        	if(rentalResale != null){
        		
        		
        		if(ownerUFM.getFlat().getFlatDescription() != null && !ownerUFM.getFlat().getFlatDescription().trim().isEmpty()){
        			descriptionStr = ownerUFM.getFlat().getFlatDescription();
        			System.out.println(" Getter description string for flat desc  :-- > "+descriptionStr);
        		}else{
        			descriptionStr = "";
        			
        		}
        		
        	} 
        	
        	
        	
           }catch(Exception eer){
        	   descriptionStr = "";
        	eer.printStackTrace();
        	
        }
        
            }

/**
 * Validates the form, sets owner, approval and album visibility, refuses a second ad of the same
 * type posted the same day, then saves album, photos and ad and sends a notification. Every
 * failure sets errorMessage with status false, and success clears the form.
 */
public void saveAds(ActionEvent e) {
  

	System.out.println("Calling saving ads");
	SocietyProfileBean spb = new SocietyProfileBean();
   // Users who both manage users and can approve post for an owner, so they must pick a block and
   // sub-block. The messages use the society's own labels for these fields.
   if(UserBean.getUserBeanInstance().getRole().isManageUsers() && UserBean.getUserBeanInstance().getRole().isCanApprove()) {
    
     if(block == null || block.isEmpty()) {
	  errorMessage = " Select "+spb.getCurrentSociety().getProfileProperties().getGroupOrBlockTypeString();
	  status = false;
	  return;
    }
    if(subBlock == null || subBlock.isEmpty()) {
	 errorMessage = " Select "+spb.getCurrentSociety().getProfileProperties().getSubDivisonField();
     status = false;
     return;
    }
 }
   
	if (rentalResale == null) {
		errorMessage = "Fields cannot be empty";
		status = false;
		return;
   }
  	// Only an exact empty string is rejected here, and a null furnished value passes.
  	if ("".equals(rentalResale.getFurnished())){
  		errorMessage = "Furnished field cannot be empty";
		status = false;
		return;
   }
	if (rentalResale.getTargetdDate()== null) {
		 errorMessage = "Target Date cannot be empty";
		   status = false;
		   return;
	 }
	// The date is compared with the current instant, so a target date of today at 00:00 is already
	// in the past and is rejected.
	if (rentalResale.getTargetdDate().before(new Date())) {
		 errorMessage = "Target date should be a future date";
		   status = false;
		   return;
	 }
	// Equal bounds pass: from 500 to 500 is accepted, and from 600 to 500 is rejected.
	if (rentalResale.getCostRangeFrom() > rentalResale.getCostRangeTo()) {
		errorMessage = "From cost must be lesser than To cost";
		status = false;
		return;
	}
	if (defaultType == 1 && rentalResale.isSold() && rentalResale.isRental()) {
		errorMessage = "Rental ad is already in use";
		status = false;
		return;
	}
	if(defaultType == 2 && rentalResale.isSold() && rentalResale.isResale()){
		errorMessage = "Resale ad is already in use";
		status = false;
		return;
		
	}

	try{
	if (rentalResale != null) {
		rentalResale.setActive(true);
		rentalResale.setApartment(UserBean.getUserBeanInstance().getApartment());
		rentalResale.setCostRangeFrom(rentalResale.getCostRangeFrom());
		rentalResale.setCostRangeTo(rentalResale.getCostRangeTo());
		rentalResale.setTargetdDate(rentalResale.getTargetdDate());
		// The poster and, by default, the owner are the logged-in user's selected flat mapping.
		// The approver branch below replaces the owner.
		rentalResale.setPostedByUserMappingId(UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
		if(descriptionStr == null || descriptionStr.trim().isEmpty()){
		rentalResale.setRrDescription("");
		}else{
		rentalResale.setRrDescription(descriptionStr);
		}
		if (defaultType == 1) {
			rentalResale.setRental(true);
			rentalResale.setResale(false);
		} else {
			rentalResale.setRental(false);
			rentalResale.setResale(true);
		}
		rentalResale.setPostedDate(new Date());
		rentalResale.setFurnished(rentalResale.getFurnished());
		rentalResale.setOwnerUserMappingId(UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
		// With settings present, the album is limited to the owner plus each manager or approver.
		// Owner 7 with approvers 3 and 9 gives
		// "<userid>7</userid><userid>3</userid><userid>9</userid>". Auto-approval also sets the
		// status date and the settings' approver. Without settings, no visibility XML is set here.
		ApartmentSettings apt = DBOperations.getApartmentSettings(UserBean.getUserBeanInstance().getApartmentId());
	try{
		if(apt != null){
			 if (apt.isAutoApproveRentalresale() == true){
				 rentalResale.setStatusDate(new Date());
				rentalResale.setApproved(true);
				rentalResale.setOwnerUserMappingId(UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
				rentalResale.setApprovedByUserMappingId(apt.getApprovedByUserFlatId());
				
				List<UserFlatMapping> approveUserList = RentalResaleOperations.getManageUserAndApproveList(UserBean.getUserBeanInstance().getApartmentId());
			  	String userIdXml = "<userid>"+rentalResale.getOwnerUserMappingId().getId()+"</userid>";
			  	String str= "";
				for(UserFlatMapping ufm : approveUserList){
					str = "";
					str = "<userid>"+ufm.getId()+"</userid>";
					userIdXml = userIdXml + str;
				}
				currentAlbum.setXmlUserGroups("<usergroup><allUsers>false</allUsers><excludeMe>false</excludeMe><groupsList></groupsList><usersList>"+userIdXml + "</usersList>"+"<rolesList></rolesList>"+"<blocksList></blocksList>"+"</usergroup>");
				
			 }else {
				 rentalResale.setApproved(false);
				 rentalResale.setOwnerUserMappingId(UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
					List<UserFlatMapping> approveUserList = RentalResaleOperations.getManageUserAndApproveList(UserBean.getUserBeanInstance().getApartmentId());
				  	String userIdXml = "<userid>"+rentalResale.getOwnerUserMappingId().getId()+"</userid>";
				  	String str= "";
					for(UserFlatMapping ufm : approveUserList){
						str = "";
						str = "<userid>"+ufm.getId()+"</userid>";
						userIdXml = userIdXml + str;
					}
					currentAlbum.setXmlUserGroups("<usergroup><allUsers>false</allUsers><excludeMe>false</excludeMe><groupsList></groupsList><usersList>"+userIdXml + "</usersList>"+"<rolesList></rolesList>"+"<blocksList></blocksList>"+"</usergroup>");
					
			 }
		}
	}catch(Exception res){
		res.printStackTrace();
		System.out.println("Error in resident process :--- " +res.getMessage());
	}
	 	
	try{
	// For approvers the owner becomes the flat picked in ownerDetails. The ad is approved at once
	// by the logged-in user and the album is visible to that owner alone. The local ownerUFM hides
	// the field of the same name.
	if (UserBean.getUserBeanInstance().getRole().isManageUsers()
	  		&& UserBean.getUserBeanInstance().getRole().isCanApprove()) {
	  UserFlatMapping ownerUFM = DBOperations.getUfm(usrfltmapngId);
	  	
	  	rentalResale.setOwnerUserMappingId(ownerUFM);
	  	rentalResale.setStatusDate(new Date());
	    rentalResale.setApproved(true);
	    rentalResale.setApprovedByUserMappingId(UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
			  		
	    currentAlbum.setXmlUserGroups("<usergroup><allUsers>false</allUsers><excludeMe>false</excludeMe><groupsList></groupsList><usersList><userid>"+rentalResale.getOwnerUserMappingId().getId()+"</userid></usersList><rolesList></rolesList><blocksList></blocksList></usergroup>");
	  		
	  	}
	  	
	  		
	  	}catch(Exception exec){
	  		exec.printStackTrace();
	  		System.out.println("Error in can approve user :---- > "+exec.getMessage());
  	}
	  	
	  	// Every branch builds the same title, "<type>-<block><subdivision><door>-<date>", with no
	  	// separator inside the flat part. The prefix is the field that getRentalorResaleString
	  	// last set.
	  	if (defaultType == 1){
	  		if (UserBean.getUserBeanInstance().getRole().isManageUsers()
	  				&& UserBean.getUserBeanInstance().getRole().isCanApprove()) {
	  			currentAlbum.setTitle(rentalorResaleString+"-"+rentalResale.getOwnerUserMappingId().getFlat().getBlockStreetDetails()
		  				+ rentalResale.getOwnerUserMappingId().getFlat().getSubDivision()+ 
		  				rentalResale.getOwnerUserMappingId().getFlat().getDoorNo() + "-" + Utils.formatDate(new Date()));
	  	  	}else{
	  		  	currentAlbum.setTitle(rentalorResaleString+"-"+rentalResale.getOwnerUserMappingId().getFlat().getBlockStreetDetails()
	  		  			+rentalResale.getOwnerUserMappingId().getFlat().getSubDivision()+ 
	  		  			rentalResale.getOwnerUserMappingId().getFlat().getDoorNo() + "-" + Utils.formatDate(new Date()));
	  	  	}
	  	  } else {
	  		  if (UserBean.getUserBeanInstance().getRole().isManageUsers()
	  		    		&& UserBean.getUserBeanInstance().getRole().isCanApprove()) {

	  		  	currentAlbum.setTitle(rentalorResaleString+"-"+rentalResale.getOwnerUserMappingId().getFlat().getBlockStreetDetails()
	  		  		 +rentalResale.getOwnerUserMappingId().getFlat().getSubDivision()+ 
	  		  		 rentalResale.getOwnerUserMappingId().getFlat().getDoorNo() + "-" + Utils.formatDate(new Date()));  		  			  
	  	  	}else {
	  		  	currentAlbum.setTitle(rentalorResaleString+"-"+rentalResale.getOwnerUserMappingId().getFlat().getBlockStreetDetails()
	  		  			+rentalResale.getOwnerUserMappingId().getFlat().getSubDivision()+ 
	  		  			rentalResale.getOwnerUserMappingId().getFlat().getDoorNo() + "-" + Utils.formatDate(new Date()));
	  	  	}
	  	  }
	  	// Published promotional album, left out of society updates, with public discussion
	  	// allowed.
	  	currentAlbum.setAlbumState(Album.ALBUM_PUBLISHED);
	  	currentAlbum.setPublishedDate(new Date());
	  	currentAlbum.setPromotional(true);
	  	currentAlbum.setDisplayInSocietyUpdates(false);
	  	currentAlbum.setAllowPublicDiscussion(true);

	  	// Duplicate guard. An earlier ad of the same owner and type posted today blocks this one
	  	// if it is still pending (not approved, no status date) or approved with a status date. A
	  	// rejected ad (status date, not approved) does not block. Nothing has been saved yet when
	  	// this returns.
	  	List<RentalResale> rrList = RentalResaleOperations.checkTargetDate(rentalResale.getOwnerUserMappingId(),
	  			defaultType);

	  	if (rrList != null) {
	  		for (RentalResale rr : rrList) {

	  			String targetDateStr = Utils.formatDateOnly(rr.getTargetdDate());

	  			if (defaultType == 1) {

	  				if (rr.isRental() == true && rr.isApproved() == false
	  						&& rr.getStatusDate()==null && isSameDay(rr.getPostedDate(), new Date())) {
	  					errorMessage = "You have already submitted the Rental ad. Please try again after "
	  							+ targetDateStr ;
	  					System.out.println(" Rental error :-----"+errorMessage);
	  					status = false;
	  					return;

	  				}else if (rr.isRental() == true && rr.isApproved() == true
	  						&& rr.getStatusDate()!=null && isSameDay(rr.getPostedDate(), new Date())) {
	  					errorMessage = "You have already submitted the Rental ad. Please try again after "
	  							+ targetDateStr ;
	  					System.out.println(" Rental error :-----"+errorMessage);
	  					status = false;
	  					return;
	  				}

	  			}
	  			if (defaultType == 2) {

	  				if (rr.isResale() == true && rr.isApproved() == false
	  						&& rr.getStatusDate()== null && isSameDay(rr.getPostedDate(),new Date() )) {
	  					errorMessage = "You have already submitted the Resale ad. Please try again after "
	  							+ targetDateStr ;
	  					System.out.println(" Resale error :-----"+errorMessage);
	  					status = false;
	  					return;

	  				} else if (rr.isResale() == true && rr.isApproved() == true
	  						&& rr.getStatusDate()!=null && isSameDay(rr.getPostedDate(),new Date())) {
	  					errorMessage = "You have already submitted the Resale ad. Please try again after "
	  							+ targetDateStr ;
	  					System.out.println(" Rensale error :-----"+errorMessage);
	  					status = false;
	  					return;
	  				}

	  			}
	  			// With auto-approval on, the same conditions are tested again for the same record.
	  			if(apt != null && apt.isAutoApproveRentalresale() == true){
	  				if (defaultType == 1) {
	  	  				
		  				if (rr.isRental() == true && rr.isApproved() == false
		  						&& rr.getStatusDate()==null && isSameDay(rr.getPostedDate(), new Date())) {
		  					errorMessage = "You have already submitted the Rental ad. Please try again after "
		  							+ targetDateStr ;
		  					System.out.println(" Rental error :-----"+errorMessage);
		  					status = false;
		  					return;

		  				}else if (rr.isRental() == true && rr.isApproved() == true
		  						&& rr.getStatusDate()!=null &&  isSameDay(rr.getPostedDate(), new Date())) {
		  					errorMessage = "You have already submitted the Rental ad. Please try again after "
		  							+ targetDateStr ;
		  					System.out.println(" Rental error :-----"+errorMessage);
		  					status = false;
		  					return;
		  				}

		  			}
		  			if (defaultType == 2) {

		  				if (rr.isResale() == true && rr.isApproved() == false
		  						&& rr.getStatusDate()==null && isSameDay(rr.getPostedDate(), new Date())) {
		  					errorMessage = "You have already submitted the Resale ad. Please try again after "
		  							+ targetDateStr ;
		  					System.out.println(" Rental error :-----"+errorMessage);
		  					status = false;
		  					return;

		  				} else if (rr.isResale() == true && rr.isApproved() == true
		  						&& rr.getStatusDate()!=null &&  isSameDay(rr.getPostedDate(), new Date())) {
		  					errorMessage = "You have already submitted the Resale ad. Please try again after "
		  							+ targetDateStr ;
		  					System.out.println(" Rental error :-----"+errorMessage);
		  					status = false;
		  					return;
		  				}

		  			}
	  				}

	  		}
	  	}

	  	// The album is saved first, so photos and the ad can take its id.
	  	AlbumManagementManager.saveAlbum(currentAlbum, UserBean.getUserBeanInstance().getSelectedUserFlatMapping());

	  	// Stored photos whose temporary id was removed from albumPhotoMap, through
	  	// setPhotoToDelete, are deleted from storage.
	  	if (currentAlbum.getId() != null && existingPhotos != null) {//Delete all non existing photos
		  for (Photo existingPhoto : existingPhotos) {
		   if (!albumPhotoMap.containsKey(existingPhoto.getTemporaryId())) {
		    albumPhotos.remove(existingPhoto);
		    existingPhoto.delete();
		   }
		  }
	  	 }

	  	if (currentAlbum != null) {
	  		// Each remaining photo, new or kept, is bound to the album id and saved.
	  		for (Photo photo : albumPhotos) {
	  			photo.setAlbumId(currentAlbum.getId());
	  			photo.save();
	  		}
	  	}

	  	rentalResale.setAlbum(currentAlbum);
	  	rentalResale.save();
	  	
	  	// An approved ad notifies from the poster to the settings' approver, or to the ad's
	  	// approver when there are no settings. A pending notice goes out only when settings exist.
	  	if(rentalResale.isApproved() == true)
		   {
		    System.out.println("approver part in bean ");
		    NotificationManager.notify(NotificationEvent.APPROVE_RENTAL_RESALE_EMAIL_SMS, NotificationEvent.CATEGORY_RENTALRESALE,  UserBean.getUserBeanInstance().getSelectedUserFlatMapping(),apt != null ? apt.getApprovedByUserFlatId() : rentalResale.getApprovedByUserMappingId(),rentalResale);
		   }
		   if(rentalResale.isApproved() == false && apt != null)
		   {
		    System.out.println("pending part in bean ");
		    NotificationManager.notify(NotificationEvent.PENDING_RENTAL_RESALE_EMAIL_SMS, NotificationEvent.CATEGORY_RENTALRESALE,  UserBean.getUserBeanInstance().getSelectedUserFlatMapping(),apt.getApprovedByUserFlatId(),rentalResale);
		   }
	  	
	  	System.out.println("Database updated ");
	  	
	  	// The form is cleared before status is set, so the page shows success with empty fields.
	  	this.resets(null);
	  	
	  	
	  	status = true;
	  	errorMessage = "";
	}
  }catch(Exception exe){
	  exe.printStackTrace();
	  System.out.println(" Error message :--- > "+exe.getMessage());
	  errorMessage = "Unable to save the ad. Please try again";
	  status = false;
	 
  }
	
}

/**
 * Both dates go into Calendars in the default time zone. A null date throws
 * IllegalArgumentException.
 */
public boolean isSameDay(Date date1, Date date2) {
    if (date1 == null || date2 == null) {
        throw new IllegalArgumentException("The date must not be null");
    }
    Calendar cal1 = Calendar.getInstance();
    cal1.setTime(date1);
    Calendar cal2 = Calendar.getInstance();
    cal2.setTime(date2);
    return isSameDays(cal1, cal2);
}

public boolean isSameDays(Calendar cal1, Calendar cal2) {
    if (cal1 == null || cal2 == null) {
        throw new IllegalArgumentException("The date must not be null");
    }
    // Same era, year and day of year means the same calendar day: 23:59 on one day and 00:01 the
    // next differ, even though they are two minutes apart.
    return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                      cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                      cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
}
	
	/**
	 * This and the three radio handlers below store one report filter each. getRentalResaleReport
	 * uses them on its next call.
	 */
	public void rrTypeFn(ValueChangeEvent event) {
		HtmlSelectOneRadio radio = (HtmlSelectOneRadio) event.getComponent();
		int value = (Integer) radio.getValue();
		rrtype = value;
	}

	public void approvedType(ValueChangeEvent event) {
		HtmlSelectOneRadio radio = (HtmlSelectOneRadio) event.getComponent();
		int value = (Integer) radio.getValue();
		typeapproved = value;
	}

	public void activeType(ValueChangeEvent event) {
		HtmlSelectOneRadio radio = (HtmlSelectOneRadio) event.getComponent();
		int value = (Integer) radio.getValue();
		typeactive = value;
	}
	

	public void soldType(ValueChangeEvent event){
		HtmlSelectOneRadio radio =(HtmlSelectOneRadio) event.getComponent();
		int value = (Integer)radio.getValue();
		typeSold = value;
	}

	/**
	 * Runs the report query on every call instead of returning a cached list, so each time the
	 * page reads this getter it queries again.
	 */
	public List<RentalResale> getRentalResaleReport() {

		int aid = UserBean.getUserBeanInstance().getApartmentId();
		rentalResaleReport = RentalResaleOperations.getReports(aid, rrtype, typeapproved, typeactive,typeSold);
		return rentalResaleReport;
	}

	public void rentalresaleAlbums(ActionEvent event) {
		int aid = UserBean.getUserBeanInstance().getApartmentId();
		albumCollection = RentalResaleOperations.getAlbumList(aid);
		albumList = new HashMap<String, String>();
		for (Album a : albumCollection) {
			albumList.put(a.getTitle(), a.getId());
		}

	}

	/**
	 * Linear search by id over the last albumCollection. Returns null when the id is absent or no
	 * albums were loaded.
	 */
	public Album SelectedAlbums(String albumid) {
		Album alb = null;
		for (Album a : albumCollection) {
			if (a.getId().equals(albumid)) {
				alb = a;
				break;
			}
		}
		return alb;
	}
	

	/**
	 * Applies the saveAds date and cost rules to the report's selected ad. The photo steps use
	 * currentAlbum, so the ad's album must first be loaded through setCurrentAlbum or
	 * setSelectedAlbumEditMode. A null selectedRentalResale fails at the first check.
	 */
	public void editRentalResale(ActionEvent event) {
		System.out.println("Editing Rental Resale Ads");
		if (selectedRentalResale.getTargetdDate()== null) {
			 errorMessage = "Target Date cannot be empty";
			   status = false;
			   return;
		 }
		if (selectedRentalResale.getTargetdDate().before(new Date())) {
			 errorMessage = "Target date should be a future date";
			   status = false;
			   return;
		 }
		if (selectedRentalResale.getCostRangeFrom() > selectedRentalResale.getCostRangeTo()) {
			errorMessage = "From cost must be lesser than To cost";
			status = false;
			return;
		}
		if (selectedRentalResale != null) {
			
			selectedRentalResale.setCostRangeFrom(selectedRentalResale.getCostRangeFrom());
			selectedRentalResale.setCostRangeTo(selectedRentalResale.getCostRangeTo());
			selectedRentalResale.setTargetdDate(selectedRentalResale.getTargetdDate());
			selectedRentalResale.setFurnished(selectedRentalResale.getFurnished());
			selectedRentalResale.setRrDescription(selectedRentalResale.getRrDescription());
			
			
			if (currentAlbum.getId() != null && existingPhotos != null) {//Delete all non existing photos
				  for (Photo existingPhoto : existingPhotos) {
				   if (!albumPhotoMap.containsKey(existingPhoto.getTemporaryId())) {
				    albumPhotos.remove(existingPhoto);
				    System.out.println("Deleting photo ID : " + existingPhoto.getId());
				    existingPhoto.delete();
				   }
				  }
			}
			
			if (albumPhotos != null && !albumPhotos.isEmpty()) {
				for (Photo photo : albumPhotos) {
					   photo.setAlbumId(currentAlbum.getId());
					   photo.save();
				}
			}
			
			rentalResale.setAlbum(currentAlbum);
			currentAlbum.save();
			// existingPhotos is reloaded after saving, so a later edit compares against what is
			// now stored.
			existingPhotos = currentAlbum.getPhotos();
			selectedRentalResale.save();
			
			status = true;
			errorMessage = "";
		}
		
	}
	

	/**
	 * The status date set here is what the duplicate guard in saveAds checks. The notification
	 * goes from the approver to the owner.
	 */
	public void approveRentalResale(ActionEvent event) {
		
		if (selectedRentalResale != null) {
			selectedRentalResale.setApproved(true);
			selectedRentalResale.setApprovedByUserMappingId(UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
			selectedRentalResale.setStatusDate(new Date());
			selectedRentalResale.save();
			NotificationManager.notify(NotificationEvent.APPROVE_RENTAL_RESALE_EMAIL_SMS, NotificationEvent.CATEGORY_RENTALRESALE,  UserBean.getUserBeanInstance().getSelectedUserFlatMapping(),selectedRentalResale.getOwnerUserMappingId(),selectedRentalResale);
		}
	
	}
	
	/**
	 * Rejection keeps approved false but sets a status date, so the duplicate guard no longer
	 * counts the ad. Notification arguments are the owner then the approver, the reverse of
	 * approveRentalResale.
	 */
	public void rejectRentalResale(ActionEvent event){
		if (selectedRentalResale != null) {
			selectedRentalResale.setApproved(false);
			selectedRentalResale.setApprovedByUserMappingId(UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
			selectedRentalResale.setStatusDate(new Date());
			selectedRentalResale.save();
			NotificationManager.notify(NotificationEvent.REJECT_RENTAL_RESALE_EMAIL_SMS, NotificationEvent.CATEGORY_RENTALRESALE, selectedRentalResale.getOwnerUserMappingId(), UserBean.getUserBeanInstance().getSelectedUserFlatMapping(), selectedRentalResale);
		}
		
	}

	public void activateRentalResale(ActionEvent event) {
		if (selectedRentalResale != null) {
			selectedRentalResale.setActive(true);
			selectedRentalResale.save();
		
			}
		
		}
	
	public void deActivateRentalResale(ActionEvent event) {
		if (selectedRentalResale != null) {
			selectedRentalResale.setActive(false);
			selectedRentalResale.save();
				}

		}
	
	/**
	 * Requires a non-zero closing amount, compared exactly with 0.0, before marking the ad sold or
	 * rented.
	 */
	public void editSoldOrRent(ActionEvent event) {
		 
		if(selectedRentalResale != null){
			if(selectedRentalResale.getClosingAmount() == 0.0){
			  
				errorMessage = "Cost range cannot empty ";
				status = false;
				return;
			}
			selectedRentalResale.setSold(true);
			selectedRentalResale.save();
		}
		
	}
	/**
	 * Same closing-amount rule, then clears the sold flag so the ad shows as for sale or to let
	 * again.
	 */
	public void editUnSoldOrTolet(ActionEvent event) {
		if(selectedRentalResale != null){
			if(selectedRentalResale.getClosingAmount() == 0.0){
				  
				errorMessage = "Cost range cannot empty ";
				status = false;
				return;
			}
			selectedRentalResale.setSold(false);
			selectedRentalResale.save();
			}
		
		}

	
    
	/**
	 * Value-change form of resets. It does the same except that descriptionStr is kept. Lists
	 * become null rather than empty, so the page must handle null. The old ad object is blanked
	 * before a new one replaces it.
	 */
	public void reset(ValueChangeEvent event) {
		System.out.println("Resetting  value change");
		rentalResale.setCostRangeFrom(0);
		 rentalResale.setCostRangeTo(0);
		 rentalResale.setTargetdDate(null);
		rentalResale.setPostedDate(null);
		rentalResale.setFurnished("");
		rentalResale = new RentalResale();
		ownerDetailsList = null;
		oname = null;
		albumList = new HashMap<String, String>();
		subBlockList = null;
		ownerList = null;
		ownerDetailsList = null;
		subBlock = null;
		block = null;
		errorMessage ="";
		residentDescription="";
		currentAlbum = new Album();
		UserGroupSelectionBean.getUserGroupSelectionBeanInstance().clearSelection();
		photoOffset = 0;
		albumPhotos = new ArrayList<Photo>();
		albumPhotoMap = new LinkedHashMap<String, Photo>();
		existingPhotos = new ArrayList<Photo>();
		
	}
	
	
	/**
	 * Full form reset after a save or on request. It drops block and sub-block choices, owner
	 * data, description, album, group selection and all photo state.
	 */
	public void resets(ActionEvent event) {
		System.out.println("Resetting action change");
		 rentalResale.setCostRangeFrom(0);
		 rentalResale.setCostRangeTo(0);
		 rentalResale.setTargetdDate(null);
		rentalResale.setPostedDate(null);
		rentalResale.setFurnished("");
		rentalResale = new RentalResale();
		ownerDetailsList = null;
		oname = null;
		albumList = new HashMap<String, String>();
		subBlockList = null;
		ownerList = null;
		ownerDetailsList = null;
		subBlock = null;
		block = null;
		errorMessage = "";
		descriptionStr = "";
		residentDescription = "";
		currentAlbum = new Album();
		UserGroupSelectionBean.getUserGroupSelectionBeanInstance().clearSelection();
		photoOffset = 0;
		albumPhotos = new ArrayList<Photo>();
		albumPhotoMap = new LinkedHashMap<String, Photo>();
		existingPhotos = new ArrayList<Photo>();
		
		
	}
	
	
    public List<String> getSubBlockList() {
        return subBlockList;
    }

    public void setSubBlockList(List<String> subBlockList) {
        this.subBlockList = subBlockList;
    }

    public List<String> getOwnerList() {
        return ownerList;
    }

    public void setOwnerList(List<String> ownerList) {
        this.ownerList = ownerList;
    }

    public int getDefaultType() {
        return defaultType;
    }

    public void setDefaultType(int defaultType) {
        this.defaultType = defaultType;
    }

    public RentalResale getRentalResale() {
        return rentalResale;
    }

    public void setRentalResale(RentalResale rentalResale) {
        this.rentalResale = rentalResale;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public String getSubBlock() {
        return subBlock;
    }

    public void setSubBlock(String subBlock) {
        this.subBlock = subBlock;
    }

    public String getOname() {
        return oname;
    }

    public void setOname(String oname) {
        this.oname = oname;
    }

	public List<OwnerDetails> getOwnerDetailsList() {
		return ownerDetailsList;
	}
	public void setOwnerDetailsList(List<OwnerDetails> ownerDetailsList) {
		this.ownerDetailsList = ownerDetailsList;
	}
	
	
	 /**
	  * Recomputed from the session's apartment on each read, so a value given to setAptName is
	  * overwritten.
	  */
	 public String getAptName() {
		    
	    aptName = UserBean.getUserBeanInstance().getApartment().getName();
		return aptName;
	}
	public void setAptName(String aptName) {
		this.aptName = aptName;
	}
	
    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
	public void setRentalResaleReport(List<RentalResale> rentalResaleReport) {
		this.rentalResaleReport = rentalResaleReport;
	}

	public int getRrtype() {
		return rrtype;
	}

	public void setRrtype(int rrtype) {
		this.rrtype = rrtype;
	}

	public int getTypeapproved() {
		return typeapproved;
	}

	public void setTypeapproved(int typeapproved) {
		this.typeapproved = typeapproved;
	}

	public int getTypeactive() {
		return typeactive;
	}

	public void setTypeactive(int typeactive) {
		this.typeactive = typeactive;
	}

	public RentalResale getSelectedRentalResale() {
		return selectedRentalResale;
	}

	public void setSelectedRentalResale(RentalResale selectedRentalResale) {
		this.selectedRentalResale = selectedRentalResale;
	}

	public HashMap<String, String> getAlbumList() {
		return albumList;
	}

	public void setAlbumList(HashMap<String, String> albumList) {
		this.albumList = albumList;
	}

	public String getSelectedAlbum() {
		return selectedAlbum;
	}

	public void setSelectedAlbum(String selectedAlbum) {
		this.selectedAlbum = selectedAlbum;

	}

	public Album getCurrentAlbum() {
		return currentAlbum;
	}

	/**
	 * Loads an album for editing. Lists are cleared, then each stored photo gets a fresh random
	 * temporary id and goes into albumPhotos and albumPhotoMap. existingPhotos holds the same
	 * objects, so saving can find removed photos by their missing keys. The size from the manager
	 * is replaced by the count of loaded photos. A null album leaves the lists empty and
	 * existingPhotos null.
	 */
	public void setCurrentAlbum(Album currentAlbum) {
		this.currentAlbum = currentAlbum;
		photoOffset = 0;
		resetSavedAlbum();
		if (currentAlbum != null) {
	   
			selectedAlbumSize = AlbumManagementManager.getAlbumSize(currentAlbum.getId());
			existingPhotos = currentAlbum.getPhotos();
			for (Photo photo : existingPhotos) {
				String temporaryId = UUID.randomUUID().toString();
				photo.setTemporaryId(temporaryId);
				albumPhotos.add(photo);
				albumPhotoMap.put(temporaryId, photo);
			}
			selectedAlbumSize = albumPhotos.size();
			photoOffset = 0;
		}
	}

	public int getTypeSold(){
		return typeSold;
	}
	public void setTypeSold(int typeSold){
		this.typeSold=typeSold;
	}
	/**
	 * Label by report type: rrtype 1 gives "Rented", any other value gives "Sold".
	 */
	public String getSoldString(){
		if(rrtype == 1){
		soldString="Rented";
		}else 
			soldString = "Sold";
		
		return soldString;
	}
	public void setSoldString(String soldString){
		this.soldString=soldString;
	}

	public String getUnSoldString(){
		if(rrtype == 1){
		unSoldString="To-let";
		}else{
			unSoldString = "For Sale";
		}
		return unSoldString;
	}
	
	/**
	 * Sets the field that saveAds puts at the front of the album title, from defaultType: 1 gives
	 * "Rental", otherwise "Resale".
	 */
	public String getRentalorResaleString(){
		if(defaultType == 1){
			rentalorResaleString = "Rental";
			}else{
				rentalorResaleString = "Resale";
			}
		return rentalorResaleString;
	}
	public void setRentalorResaleString(String rentalorResaleString){
		this.rentalorResaleString = rentalorResaleString;
	}
	
	public String getDescriptionStr() {
		return descriptionStr;
	}
	public void setDescriptionStr(String descriptionStr) {
		this.descriptionStr = descriptionStr;
	}

	
	private String adstr = "";
	/**
	 * Index shared by the edit screen and the slide-show viewer. Setting an album in either place
	 * resets it to 0.
	 */
	private int photoOffset = 0;
	/**
	 * Photos loaded from the stored album being edited. Null means none were loaded, and saving
	 * then deletes nothing.
	 */
	private List<Photo> existingPhotos = null;

  public static RentalResaleBean getRRBeanInstance() {
  	
  // The bean stored in the session under the name "rentalresaleBean".
  RentalResaleBean rrbean = (RentalResaleBean) (FacesUtil.getSessionBeanReference("rentalresaleBean"));
   return rrbean;
  }

  /**
   * Starts a new ad album. resets and reset both run, so the final state is an empty form, a fresh
   * album and empty photo lists.
   */
  public void newRRAlbum(ActionEvent event) {
    
   currentAlbum = new Album();

    UserGroupSelectionBean.getUserGroupSelectionBeanInstance().clearSelection();
    photoOffset = 0;
    albumPhotos = new ArrayList<Photo>();
    albumPhotoMap = new LinkedHashMap<String, Photo>();
    existingPhotos = new ArrayList<Photo>();
    errorMessage = "";
    this.resets(null);
    this.reset(null);
    System.out.println("CALLING NEW ALBUM IN RR BEAN FOR INITIALISATION");
    
    
  
 }

  /**
   * Working photo list for the album being edited. addPhoto puts new photos at the front, so the
   * newest comes first.
   */
  private List<Photo> albumPhotos = new ArrayList<Photo>();
  private String uploadStatus = "Upload Complete";
  /**
   * Photo count shown while editing, incremented by addPhoto.
   */
  private int selectedAlbumSize = 0;
  /**
   * Temporary id mapped to photo. Presence in this map is what keeps a stored photo when the ad is
   * saved.
   */
  private HashMap<String, Photo> albumPhotoMap = new LinkedHashMap<String, Photo>();

  public String getUploadStatus() {
    return uploadStatus;
  }

  public void setUploadStatus(String uploadStatus) {
    this.uploadStatus = uploadStatus;
  }

  /**
   * A null currentAlbum means the upload is only logged. A temp file over MAX_FILE_SIZE is deleted
   * and the upload fails with an exception. An empty or missing file is skipped, and otherwise the
   * file is read, deleted and passed to addPhoto.
   */
  public void handleFileUpload(UploadEvent event) throws Exception {
	  
	   
   if (currentAlbum == null) {
    Logger.getLogger().log("No album selected to upload photos for Rental Resale Module");
    return;
   }

   UploadItem item = event.getUploadItem();
   Logger.getLogger().log("RR Album Uploaded: " + item.getFileName());
   File tempFile = item.getFile();

   if (tempFile.length() > MAX_FILE_SIZE) {
    tempFile.delete();
    throw new Exception("File rejected. Maximum allowed file size is " + MAX_FILE_SIZE);
   }

   if (tempFile.exists() && item.getFileSize() > 0) {
    byte[] data = FacesUtil.readAndDeleteUploadedFile(tempFile);
    addPhoto(item.getFileName(), data);

   }
   Logger.getLogger().log("RR Album Upload complete for " + item.getFileName());
  }

  public void addPhoto(String name, byte[] data) throws Exception {
   this.uploadStatus = "Upload Complete";

   // Stricter limit: 5242880 − 1048576 = 4194304 bytes, reported as 4MB. A 4.5 MB image passes
   // handleFileUpload but is rejected here.
   if (data != null && (data.length > MAX_FILE_SIZE - 1048576)) {
    this.uploadStatus = "Error: Image size cannot exceed " + ((MAX_FILE_SIZE - 1048576) / (1024 * 1024)) + "MB";
    throw new Exception(uploadStatus);
   }

   // Rejects the photo that would take the album past the apartment's maximum: with a limit of 10
   // and 10 photos present, 11 > 10 fails.
   if ((albumPhotos.size() + 1) > UserBean.getUserBeanInstance().getUpdatedApartmentSettings().getMaximumAlbumSizeInt()) {
    String msg = "Maximum album size exceeded , limit = " + UserBean.getUserBeanInstance().getUpdatedApartmentSettings().getMaximumAlbumSize() + " , rejecting file upload";
    Logger.getLogger().log(msg);
    this.uploadStatus = msg;
    throw new Exception(uploadStatus);
   }

   Photo photo = new Photo();
   photo.setName(name);
   photo.setContents(data);

   // If the thumbnail or scaled copy cannot be built, the status message is set and the photo is
   // dropped without an exception.
   try {
    byte[] thumbnailImage = ImageUtils.createThumbnail(data, IMAGE_THUMBNAIL_WIDTH, IMAGE_THUMBNAIL_HEIGHT);

    byte[] scaledImage = ImageUtils.scale(data, IMAGE_WIDTH_DISPLAY_LIMIT, IMAGE_HEIGHT_DISPLAY_LIMIT);

    photo.setScaledImage(scaledImage);
    photo.setThumbnailImage(thumbnailImage);

   } catch (Exception ex) {

    ex.printStackTrace();
    this.uploadStatus = "Error: Unable to process image " + name;
    return;
   }
   // The random temporary id links the photo in the list to its map entry before it has a database
   // id.
   String temporaryPhotoId = UUID.randomUUID().toString();
   photo.setTemporaryId(temporaryPhotoId);
   albumPhotos.add(0, photo);
   albumPhotoMap.put(temporaryPhotoId, photo);
   this.selectedAlbumSize++;
  }
  
  public int getSelectedAlbumSize() {
      return selectedAlbumSize;
     }

     public List<Photo> getAlbumPhotos() {
      return albumPhotos;
     }

     public void setAlbumPhotos(List<Photo> albumPhotos) {
      this.albumPhotos = albumPhotos;
     }


     public int getPhotoOffset() {
      return photoOffset;
     }

     public void setPhotoOffset(int photoOffset) {
      this.photoOffset = photoOffset;
     }

     public Photo getPhotoByTemporaryId(String id) {
      return albumPhotoMap.get(id);
     }

     /**
      * Removing the map entry marks a stored photo for deletion on the next save. A photo not yet
      * saved is simply dropped.
      */
     public void setPhotoToDelete(Photo photo) {
      Photo ph = albumPhotoMap.remove(photo.getTemporaryId());
      if (ph != null) {
       albumPhotos.remove(ph);
      }
     }

     public void setSelectedAlbumEditMode(Album selectedAlbum) {
      setCurrentAlbum(selectedAlbum);
     }

     /**
      * Clears the existing lists in place instead of replacing them, and clears the user-group
      * selection.
      */
     private void resetSavedAlbum() {
      albumPhotos.clear();
      albumPhotoMap.clear();
      existingPhotos = null;
      UserGroupSelectionBean.getUserGroupSelectionBeanInstance().clearSelection();
     }

     private UserFlatMapping residentUser = new UserFlatMapping();
     /**
      * Queried on every read. If the lookup returns null, an empty mapping is returned so page
      * bindings still have an object.
      */
     public UserFlatMapping getResidentUser() {
		 residentUser = RentalResaleOperations.getResidentUserInfo(UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
		 if( residentUser != null)
		  return residentUser;
		 residentUser =  new UserFlatMapping();
		 return residentUser;
	}
	public void setResidentUser(UserFlatMapping residentUser) {
		this.residentUser = residentUser;
	}
	
	
	/**
	 * Reads the flat description of the logged-in user's mapping on every read. Blank text, a null
	 * rentalResale guard failing, or any exception leaves the description empty.
	 */
	public String getResidentDescription() { 
	 
		UserFlatMapping resident = DBOperations.getUfm(UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getId());
		try{
        	
        	
        	if(rentalResale != null){
        		
        		
        		if(resident.getFlat().getFlatDescription() != null && !resident.getFlat().getFlatDescription().trim().isEmpty()){
        			residentDescription = resident.getFlat().getFlatDescription();
        			
        		}else{
        			residentDescription = "";
        			
        		}
        		
        	}
        	
        	
        	
           }catch(Exception eer){
        	   residentDescription = "";
        	eer.printStackTrace();
        	
        }
        
		  return residentDescription;
	}
	public void setResidentDescription(String residentDescription) {
		this.residentDescription = residentDescription;
	}
	
	
	/**
	 * Form reset used when the block changes. It keeps the block, sub-block and sub-block list and
	 * blanks the current ad object in place. The owner list becomes null, so owners must be
	 * reloaded through checkOwners.
	 */
	public void clear(ActionEvent e){
		 rentalResale.setCostRangeFrom(0);
		 rentalResale.setCostRangeTo(0);
		 rentalResale.setTargetdDate(null);
		rentalResale.setPostedDate(null);
		rentalResale.setFurnished("");
		ownerDetailsList = null;
		oname = null;
		albumList = new HashMap<String, String>();
		ownerList = null;
		errorMessage = "";
		descriptionStr = "";
		residentDescription = "";
		currentAlbum = new Album();
		UserGroupSelectionBean.getUserGroupSelectionBeanInstance().clearSelection();
		photoOffset = 0;
		albumPhotos = new ArrayList<Photo>();
		albumPhotoMap = new LinkedHashMap<String, Photo>();
		existingPhotos = new ArrayList<Photo>();
		
	}
	/*   Rental Resale slide show operations for viewing the rental/resale albums       */
	
	private Album currentlyViewedAlbum = new Album();
	/**
	 * Photo count of the viewed album, used by isNextPhotoAvailable and getCurrentPhotoStatus.
	 */
	private int currentlyViewedAlbumSize = 0;

	public Album getCurrentlyViewedAlbum() {
		return currentlyViewedAlbum;
	}

	/**
	 * Opening an album stops the slide show, reads its size and shows its first photo. A null
	 * album leaves the previous photo in place.
	 */
	public void setCurrentlyViewedAlbum(Album currentlyViewedAlbum) {
		this.currentlyViewedAlbum = currentlyViewedAlbum;
		albumTimerEnabled = false;
		if (currentlyViewedAlbum != null) {

			currentlyViewedAlbumSize = AlbumManagementManager.getAlbumSize(currentlyViewedAlbum.getId());
			resetCurrentAlbum(null);

		}
	}
	
	public void resetCurrentAlbum(ActionEvent event) {
		photoOffset = 0;
		fetchCurrentPhoto();
	}

	/**
	 * Loads the photo at photoOffset. When none is returned, or it has no album id, the timer is
	 * switched off, which ends a slide show that has run past the last photo.
	 */
	private void fetchCurrentPhoto() {
		if (currentlyViewedAlbum == null) {
			currentlyViewedPhoto = null;
			return;
		}
		currentlyViewedPhoto = AlbumManagementManager.getAlbumPhoto(currentlyViewedAlbum.getId(), photoOffset);
		if (!isCurrentPhotoAvailable()) {
			this.stopAlbumTimer(null);
		}
		prepareForDiscussion(null);
	}

	/**
	 * Points the discussion bean at the current photo only when the album allows public
	 * discussion, showing two comments per page.
	 */
	public void prepareForDiscussion(ActionEvent event) {
		if (currentlyViewedPhoto !=null && currentlyViewedAlbum != null && currentlyViewedAlbum.isAllowPublicDiscussion()) {
		DiscussionCommentBean.getDiscussionCommentBeanInstance().setPhoto(currentlyViewedPhoto);
		DiscussionCommentBean.getDiscussionCommentBeanInstance().setModuleObjectId(currentlyViewedPhoto.getCombinedId());
		DiscussionCommentBean.getDiscussionCommentBeanInstance().setPageItemCount(2);
		}

	}
	
	public void deletePhoto(ActionEvent event) {
		if (currentlyViewedPhoto != null) {
		AlbumManagementManager.deletePhoto(currentlyViewedPhoto);
		// Reloads at the same offset, so the following photo takes the deleted one's place.
		currentlyViewedPhoto = AlbumManagementManager.getAlbumPhoto(currentlyViewedAlbum.getId(), photoOffset);

			}
		}
	public int getCurrentlyViewedAlbumSize() {
		return currentlyViewedAlbumSize;
	}
    public boolean isCurrentPhotoAvailable() {
    	boolean available = (currentlyViewedPhoto != null && currentlyViewedPhoto.getAlbumId() != null);
        return available;
       }
	public void stopAlbumTimer(ActionEvent event) {
		albumTimerEnabled = false;
	}
	public void setCurrentlyViewedAlbumSize(int currentlyViewedAlbumSize) {
		this.currentlyViewedAlbumSize = currentlyViewedAlbumSize;
	}

	private boolean albumTimerEnabled = false;
	/**
	 * Photo shown by the viewer. Null means no photo at the current offset.
	 */
	private Photo currentlyViewedPhoto = new Photo();
	   public boolean isAlbumTimerEnabled() {
	      return albumTimerEnabled;
	     }
	    
	     public void setAlbumTimerEnabled(boolean albumTimerEnabled) {
	    	 this.albumTimerEnabled = albumTimerEnabled;
	     }
	public Photo getCurrentlyViewedPhoto() {
		return currentlyViewedPhoto;
	}

	public void setCurrentlyViewedPhoto(Photo currentlyViewedPhoto) {
		this.currentlyViewedPhoto = currentlyViewedPhoto;
		// The offset is taken from the photo, so a null argument throws NullPointerException.
		photoOffset = currentlyViewedPhoto.getPhotoOffset();
		prepareForDiscussion(null);
	}
	
	public void stopTimerAndResetCurrentAlbum(ActionEvent event) {
		photoOffset = 0;
		fetchCurrentPhoto();
		albumTimerEnabled = false;
		prepareForDiscussion(null);
	}
	
	 public boolean isAlbumPublishedAndCurrentPhotoAvailable() {
	   
	
	    boolean available = (currentlyViewedPhoto != null && currentlyViewedPhoto.getAlbumId() != null);
	    // Also requires the photo's album to be published and enabled.
	    return available && currentlyViewedPhoto.getAlbum().isPublishedAndEnabled();
	   }
	
	public String getAdstr() {
		if(rrtype == 1){
			adstr = "Rental";
			
		} else {
			adstr = "Resale";
		}
		
		return adstr;
	}
	public void setAdstr(String adstr) {
		this.adstr = adstr;
	}
	public boolean isPreviousPhotoAvailable() {
		// Offsets run from 0 to size − 1. With 5 photos, previous is available at offsets 1 to 4
		// and next at offsets 0 to 3.
		return photoOffset > 0;
	}

	public void previousPhoto(ActionEvent event) {
		photoOffset--;
		fetchCurrentPhoto();
	}

	public boolean isNextPhotoAvailable() {
		return photoOffset < currentlyViewedAlbumSize - 1;
	}

	public void nextPhoto(ActionEvent event) {
		photoOffset++;
		fetchCurrentPhoto();
	}


	public String getCurrentlyViewedPhotoDownloadLink() {
		if (currentlyViewedPhoto != null) {
			// download=1 makes viewPhoto send the photo as an attachment.
			return getCurrentlyViewedRRPhotoLink() + "&download=1";
		}
		return "";
	}

	public String getCurrentlyViewedRRPhotoLink() {
		if (currentlyViewedPhoto != null) {
			// For example "viewRentalResaleAlbum.jsf?album=A&id=P".
			return VIEW_PHOTO_LINK_RENTALRESALE + "?album=" + currentlyViewedPhoto.getAlbumId() + "&id=" + currentlyViewedPhoto.getId();
		}
		return "";
	}

	/**
	 * The viewRentalResaleAlbum page opened with the album and id parameters of the links above:
	 * writes that photo of the viewed album, scaled for type=1, as an attachment for download=1.
	 */
	public void viewPhoto() throws IOException {
		Map<String, String> param = FacesUtil.getRequestParameterMap();
		// Only the id parameter is read. The photo is looked up in the session's currently viewed
		// album, so a link resolves only while that album is being viewed.
		Photo photo = currentlyViewedAlbum == null ? null
				: AlbumManagementManager.getAlbumPhoto(currentlyViewedAlbum.getId(), param.get("id"));
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		if (photo == null) {
			context.responseSendError(HttpServletResponse.SC_NOT_FOUND, "No such photo");
		} else {
			// Content type is guessed from the photo's file name.
			context.setResponseContentType(context.getMimeType(photo.getName()));
			if (param.get("download") != null) {
				context.setResponseHeader("Content-Disposition", "attachment; filename=\"" + photo.getName() + "\"");
			}
			// type=1 sends the scaled copy, and anything else sends the original bytes.
			context.getResponseOutputStream().write("1".equals(param.get("type")) ? photo.getScaledImage() : photo.getContents());
		}
		// Marks the response complete so JSF does not render a page after the image bytes.
		FacesContext.getCurrentInstance().responseComplete();
	}

	public String getCurrentPhotoStatus() {
		if (currentlyViewedPhoto == null) {
			return "No more photos";
		}
		// One-based position: offset 2 in a 10-photo album shows "3/10".
		return (photoOffset + 1) + "/" + currentlyViewedAlbumSize;
	}

	public String getCurrentlyViewedPhotoScaledLink() {
		if (currentlyViewedPhoto != null) {
			return VIEW_PHOTO_LINK_RENTALRESALE + "?album=" + currentlyViewedPhoto.getAlbumId() + "&type=1&id=" + currentlyViewedPhoto.getId();
		}
		return "";
	}

	/**
	 * Turns the timer on and restarts at the first photo. An empty album switches the timer off
	 * again inside fetchCurrentPhoto.
	 */
	public void startAlbumSlideShow(ActionEvent event){
		startAlbumTimer(event);
		
		photoOffset=0;
		fetchCurrentPhoto();
	}
	
	public void startAlbumTimer(ActionEvent event) {
		
		albumTimerEnabled = true;
		
	}

	
	public void stopAlbumSlideShow(ActionEvent event) {
		stopAlbumTimer(event);
		
	}
	
	  /**
	   * Delay kept both as seconds text for the form and as milliseconds for the timer. The two
	   * setters keep them in step.
	   */
	  private String slideShowDelay = "5";
	   private int slideShowDelayInt = 5000;
	   
	    public String getSlideShowDelay() {
	     return slideShowDelay;
	    }

	    public void setSlideShowDelay(String slideShowDelay) {
	     this.slideShowDelay = slideShowDelay;
	     try {
	      // "3" gives 3000 ms. Text that is not a number falls back to "5" and 5000 ms.
	      slideShowDelayInt = Integer.parseInt(slideShowDelay) * 1000;
	     }
	     catch (Exception nfe) {
	      this.slideShowDelay = "5";
	      slideShowDelayInt = 5000;
	     }
	    }

	    

	    public int getSlideShowDelayInt() {
	     return slideShowDelayInt;
	    }

	    public void setSlideShowDelayInt(int slideShowDelayInt) {
	     this.slideShowDelayInt = slideShowDelayInt;
	     // Integer division: 2500 ms is shown as "2".
	     slideShowDelay = String.valueOf(slideShowDelayInt / 1000);
	    }
	   
	   
	   /* Registers the rental/resale notification listener */
	   
	   static
	    {
	    // Runs once when the class is loaded, not once per bean instance, so one listener is
	    // added.
	    NotificationManager.addNotificationListener(new RentalresaleListener());
	    }
	   
	    
}
