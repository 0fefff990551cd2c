/*
 * Holds one user's pending resource image across the upload, preview and save requests. An upload
 * goes from handleFileUpload into addResourceImage. That method checks the size, builds two
 * thumbnails and keeps the result in selectedImage under a random temporary id. viewResourceImage
 * streams either that unsaved image, matched by its temporary id, or a saved one loaded by numeric
 * id. saveSelectedImage attaches the current user's apartment, flat mapping and date before
 * persisting the image.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.tables.ResourceImage;
import com.welderia.logging.Logger;
import com.welderia.modules.resourceimage.ResourceImageManagementManager;
import com.welderia.util.FacesUtil;
import com.welderia.util.ImageUtils;
import com.welderia.util.exception.DefaultValidator;
import com.welderia.util.http.HttpSessionHelper;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.servlet.http.HttpServletResponse;

import org.richfaces.event.UploadEvent;
import org.richfaces.model.UploadItem;

public class ResourceImageManagementBean extends DefaultValidator{
	
	/**
	 * This is 5 MiB (5242880 bytes), checked against the uploaded temp file. addResourceImage
	 * applies a tighter 4194304-byte limit to the data, so a 4.5 MiB file passes here and is
	 * rejected there.
	 */
	public static final int MAX_FILE_SIZE = 1024 * 1024 * 5;
		
	/**
	 * Listener method for handling the uploaded image.
	 * 
	 * @param event
	 * @throws Exception
	 */
	public void handleFileUpload(UploadEvent event) throws Exception {
		UploadItem item = event.getUploadItem();
		Logger.getLogger().log("Uploaded: " + item.getFileName());
		File tempFile = item.getFile();
		// An oversized temp file is deleted before throwing, so it is not left on disk.
		if(tempFile.length() > MAX_FILE_SIZE){
			tempFile.delete();
			throw new Exception("File rejected. Maximum allowed file size is "+MAX_FILE_SIZE);
		}
		// Empty uploads are skipped without error: nothing is added and selectedImage keeps its
		// previous value.
		if(tempFile.exists() && item.getFileSize() > 0){
			byte[] data = FacesUtil.readAndDeleteUploadedFile(tempFile);
			
			addResourceImage(item.getFileName(),data);
		}
		Logger.getLogger().log("Upload complete for " + item.getFileName());
	}

	private String uploadStatus="Upload Complete";
	
	
	public String getUploadStatus() {
		return uploadStatus;
	}

	public void setUploadStatus(String uploadStatus) {
		this.uploadStatus = uploadStatus;
	}

	public void initialize(){
		selectedImage = null;
    	previewImageLink = "";
    	previewStatus = false;
	}

	public void addResourceImage(String name, byte[] data) throws Exception{
		// Cleared first so that every failed path below leaves no image selected, and
		// saveSelectedImage then does nothing.
		selectedImage = null;
		uploadStatus="Upload Complete";
		if(data!=null && data.length>4194304){
			uploadStatus="Error: Image size cannot exceed 4MB";
			throw new Exception(uploadStatus);
		}
		ResourceImage image = new ResourceImage();
		image.setName(name);
		image.setContents(data);
		// Create thumbnail image of original image
		try {
			byte[] thumbnailImage = ImageUtils.createThumbnail(data, ResourceImage.IMAGE_THUMBNAIL_WIDTH, ResourceImage.IMAGE_THUMBNAIL_HEIGHT);
			image.setThumbnailImage(thumbnailImage);
			byte[] smallThumbnailImage = ImageUtils.createThumbnail(data, ResourceImage.SMALL_IMAGE_THUMBNAIL_WIDTH, ResourceImage.SMALL_IMAGE_THUMBNAIL_HEIGHT);
			image.setSmallThumbnailImage(smallThumbnailImage);
		} catch (Exception ex) {
			ex.printStackTrace();
			uploadStatus="Error: Image could not be processed";
			return;
		}
		// The temporary id lets viewResourceImage serve this not-yet-saved image to a request
		// whose id equals it.
		String temporaryPhotoId = UUID.randomUUID().toString();
		image.setTemporaryId(temporaryPhotoId);
		selectedImage = image;		
	}
	
	
	
	/**
	 * The image the page works on. It is either a fresh unsaved upload or one set through
	 * setSelectedImage, and it is null after initialize, clearImage or a failed upload.
	 */
	private ResourceImage selectedImage = new ResourceImage();
	
	/**
	 * Static method to get the Managed Bean reference from a non JSF
	 * class
	 * @return ResourceImageManagementBean
	 */
	public static ResourceImageManagementBean getResourceImageManagementBeanInstance(){
		// Looks the bean up by its session name, so code outside JSF request handling reaches the
		// same per-session state.
		ResourceImageManagementBean resourceManagementBean = (ResourceImageManagementBean)FacesUtil.getSessionBeanReference("resourceImageManagementBean");
		return resourceManagementBean;
	}
	

	/**
	 * 
	 * @return List<ResourceImage>
	 */
	public List<ResourceImage> getUserUploadedResourceImages(){
		return ResourceImageManagementManager.getResourceUploadedByUser(UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
	}

	/**
	 * 
	 * @return List<ResourceImage>
	 */
	public List<ResourceImage> getApartmentResourceImages(){
		// Users whose role can manage users see every image of the apartment; everyone else sees
		// only their own uploads.
		if(UserBean.getUserBeanInstance().getRole().isManageUsers()){
			return ResourceImageManagementManager.getApartmentResourceImages(UserBean.getUserBeanInstance().getApartment());
		}else{
			return getUserUploadedResourceImages();
		}
	}
	
	
	/**
	 * 
	 * @return ResourceImage
	 */
	public ResourceImage getSelectedImage(){
		return selectedImage;
	}
	
	public void saveSelectedImage(){		
		// The apartment, uploader and date come from the current user at save time, not at upload
		// time.
		if(selectedImage!=null){	
			selectedImage.setApartment(UserBean.getUserBeanInstance().getApartment());
			selectedImage.setUploadedByUser(UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
			selectedImage.setUploadedDate(new Date());
			selectedImage.save();
			System.out.println("New Image Added : "+selectedImage.getId());
		}
	}

	/**
	 * 
	 * @param selectedImage
	 */
	public void setSelectedImage(ResourceImage selectedImage) {
		this.selectedImage = selectedImage;
	}
	
	
	private String previewImageLink = "";
	private boolean previewStatus = false;

	public void previewImage(ActionEvent event) {
		String serverLink = HttpSessionHelper.getServerURL();
		previewImageLink = serverLink+"/previewImage.jsf";
		if(previewImageLink.equalsIgnoreCase("")){
			previewStatus = false;		
		}else{
			previewStatus = true;		
		}
	}
	
	
	public void clearImage(ActionEvent event) {
		previewImageLink = "";
		previewStatus = false;
		selectedImage = null;
	}	
	
	
	public String getPreviewImageLink() {
		return previewImageLink;
	}
	public void setPreviewImageLink(String previewImageLink) {
		this.previewImageLink = previewImageLink;
	}
	public boolean isPreviewStatus() {
		return previewStatus;
	}
	public void setPreviewStatus(boolean previewStatus) {
		this.previewStatus = previewStatus;
	}


	public static final String VIEW_RESOURCE_IMAGE_LINK = "viewResourceImage.jsf";

	/**
	 * The viewResourceImage, viewResourceImageSessionless and previewImage pages: write the saved
	 * image named by the id parameter, or the uploaded unsaved one (unsaved=1, or no id), as its
	 * thumbnail for type=2 and small thumbnail for type=3.
	 */
	public void viewResourceImage() throws IOException {
		Map<String, String> param = FacesUtil.getRequestParameterMap();
		String id = param.get("id");
		ResourceImage image = selectedImage;
		// For example, id=42 loads saved image 42, and Integer.parseInt throws on a non-numeric
		// id. With unsaved=1, the session image is served only if its temporary id equals id;
		// otherwise the result is a 404. With no id at all, the session image is served as is.
		if (id != null && !"1".equals(param.get("unsaved"))) {
			image = ResourceImageManagementManager.getResourceImageById(Integer.parseInt(id));
		} else if (id != null && image != null && !id.equals(image.getTemporaryId())) {
			image = null;
		}
		ExternalContext context = FacesContext.getCurrentInstance().getExternalContext();
		if (image == null || image.getContents() == null) {
			context.responseSendError(HttpServletResponse.SC_NOT_FOUND, "No such image");
		} else {
			// String.valueOf turns a missing type into the text null, which selects the full
			// contents with a MIME type taken from the file name.
			String type = String.valueOf(param.get("type"));
			// thumbnails are JPEG whatever the uploaded file was
			context.setResponseContentType(type.equals("2") || type.equals("3") ? "image/jpeg" : context.getMimeType(image.getName()));
			context.getResponseOutputStream().write(type.equals("2") ? image.getThumbnailImage()
					: type.equals("3") ? image.getSmallThumbnailImage() : image.getContents());
		}
		// Marks the response finished so JSF renders no page after the image bytes already
		// written.
		FacesContext.getCurrentInstance().responseComplete();
	}
}
