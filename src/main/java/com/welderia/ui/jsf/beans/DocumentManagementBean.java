/*
 * Session-held JSF backing bean (looked up under "documentManagementBean") for sharing documents
 * inside an apartment. Managers upload a file into selectedDocument, choose recipients through
 * UserGroupSelectionBean, then save, publish, enable, disable or delete it through
 * DocumentManagementManager. Members get filtered lists of their published documents, open them
 * (which marks them read), accept or reject them and download them. selectedDocument and the
 * newDocumentMode and documentToBeSentToAllUsers flags are the state shared between these steps:
 * newDocument or editDocument set them, handleFileUpload and the validators read them, and
 * saveDocument resets both flags. Reminders go out as a single queued email-and-SMS message.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.tables.Document;
import com.welderia.database.tables.DocumentContents;
import com.welderia.database.tables.UserDocument;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.events.dispatch.DispatchMessageQueue;
import com.welderia.events.dispatch.EmailAndSmsMessage;
import com.welderia.logging.Logger;
import com.welderia.modules.documentmanagement.DocumentManagementManager;
import com.welderia.util.DatabaseXmlHelper;
import com.welderia.util.DownloadManager;
import com.welderia.util.FacesUtil;
import com.welderia.util.Utils;
import com.welderia.util.exception.DefaultValidator;
import com.welderia.util.http.HttpSessionHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.validator.ValidatorException;

import org.richfaces.event.UploadEvent;
import org.richfaces.model.UploadItem;

public class DocumentManagementBean extends DefaultValidator
{
	/**
	 * Upload limit in bytes: 5 * 1024 * 1024 = 5,242,880. An upload of 5,242,881 bytes is deleted
	 * and rejected by handleFileUpload, while one of exactly 5,242,880 bytes passes.
	 */
	public static final int MAX_FILE_SIZE = 5 * 1024 * 1024;
	private List<Document> apartmentDocuments;
	private List<UserDocument> userDocuments;
	/**
	 * These three label lists are built lazily by their getters on first read and are reused after
	 * that, unless a setter replaces them.
	 */
	private List<Object> documentStateStrings;
	private List<Object> userReadStateStrings;
	private List<Object> userAcceptedStateStrings;
	/**
	 * True from newDocument until the next saveDocument or editDocument. It decides whether
	 * validateDocumentStepOne demands uploaded contents, and whether a published all-users
	 * document locks the all-users checkbox.
	 */
	private boolean newDocumentMode = false;
	/**
	 * Marks the recipients as everyone rather than the UserGroupSelectionBean picks. editDocument
	 * loads it from the stored recipient XML, and saveDocument writes it into that XML and then
	 * resets it to false.
	 */
	private boolean documentToBeSentToAllUsers = false;

	/**
	 * RichFaces upload listener. It stores the uploaded file's name, bytes and size on whichever
	 * document newDocument or editDocument left selected, so the next saveDocument persists them.
	 */
	public void handleFileUpload(UploadEvent event) throws Exception
	{
		UploadItem item = event.getUploadItem();
		Logger.getLogger().log("Uploaded: " + item.getFileName());
		File tempFile = item.getFile();
		// The size check runs on the temp file before anything is read. An oversize file is
		// removed and the exception leaves selectedDocument unchanged.
		if (tempFile.length() > MAX_FILE_SIZE)
		{
			tempFile.delete();
			throw new Exception("File rejected. Maximum allowed file size is " + MAX_FILE_SIZE);
		}

		// An empty or already missing temp file leaves the selected document as it was.
		if (tempFile.exists() && item.getFileSize() > 0)
		{
			byte[] data = FacesUtil.readAndDeleteUploadedFile(tempFile);

			selectedDocument.setDocumentFileName(item.getFileName());
			selectedDocument.setContents(data);
			// The stored size is the length of the bytes actually read, not the size the upload
			// item reports.
			selectedDocument.setDocumentSize(data.length);
		}
	}

	public boolean isDocumentToBeSentToAllUsers()
	{
		return documentToBeSentToAllUsers;
	}

	public void setDocumentToBeSentToAllUsers(boolean documentToBeSentToAllUsers)
	{
		this.documentToBeSentToAllUsers = documentToBeSentToAllUsers;
	}

	public boolean isNewDocumentMode()
	{
		return newDocumentMode;
	}

	public void setNewDocumentMode(boolean newDocumentMode)
	{
		this.newDocumentMode = newDocumentMode;
	}

	public List<Object> getDocumentStateStrings()
	{
		if (documentStateStrings == null)
			documentStateStrings = Utils.getArrayAsList(new String[] { "Saved", "Published" });

		return documentStateStrings;
	}

	public void setDocumentStateStrings(List<Object> documentStateStrings)
	{
		this.documentStateStrings = documentStateStrings;
	}

	/**
	 * Fetches every document of the selected user flat mapping and keeps the visible ones. The
	 * result is also stored in userDocuments, which getTopUserDocuments overwrites with its own
	 * list.
	 */
	public List<UserDocument> getUserDocuments()
	{
		// return documents for the selected user
		List<UserDocument> allDocs = DocumentManagementManager.getUserFlatDocuments(UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
		userDocuments = new ArrayList<UserDocument> ();
		Iterator<UserDocument> iter = allDocs.iterator();
		while (iter.hasNext())
		{
			UserDocument userDoc = iter.next();
			// Keeps only enabled, unexpired documents whose state is DOCUMENT_PUBLISHED. Statistics are read only
			// for the documents kept. The list is rebuilt on every getter call.
			if (userDoc.getDocument().isEnabled() && userDoc.getDocument().getDocumentState() == Document.DOCUMENT_PUBLISHED &&
					!userDoc.getDocument().isDocumentExpired())
			{
				userDoc.getDocument().readDocumentStatistics();
				userDocuments.add(userDoc);
			}
		}

		return userDocuments;
	}

	/**
	 * Returns at most five visible documents, newest published first. With seven visible
	 * documents, only the five with the latest published dates come back, and undated ones only
	 * fill places the dated ones leave. Unlike getUserDocuments, it does not read document
	 * statistics.
	 */
	public List<UserDocument> getTopUserDocuments() 
	{
		// return documents for the selected user
		List<UserDocument> allDocs = DocumentManagementManager.getUserFlatDocuments(UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
		
		// Sorts by published date with the newest first. The comparison results are inverted
		// because Date.compareTo returns only -1, 0 or 1, and documents without a published date
		// come after those with one.
		Collections.sort(allDocs, new Comparator<UserDocument>() {
	          public int compare(UserDocument o1, UserDocument o2) {
	        	  	if ((o1.getDocument().getPublishedDate() != null) && (o2.getDocument().getPublishedDate() != null))
	        	  	{
		        	  	int ret = o1.getDocument().getPublishedDate().compareTo(o2.getDocument().getPublishedDate());
		        	  	// When o1 is dated later than o2, compareTo gives 1, which is returned as
		        	  	// -1, so o1 is placed ahead of o2.
		        	  	if (ret == -1)
		        	  		return 1;
		        	  	else if (ret == 1)
		        	  		return -1;
		        	  	else
		        	  		return 0;
	        	  	}
	        	  	else if (o1.getDocument().getPublishedDate() != null)
	        	  		return -1;
	        	  	else if (o2.getDocument().getPublishedDate() != null)
	        	  		return 1;
	        	  	else
	        	  		return 0;
	          }});
		
		userDocuments = new ArrayList<UserDocument> ();
		int count = 0;
		Iterator<UserDocument> iter = allDocs.iterator();
		while (iter.hasNext())
		{
			UserDocument userDoc = iter.next();
			if (userDoc.getDocument().isEnabled() && userDoc.getDocument().getDocumentState() == Document.DOCUMENT_PUBLISHED &&
					!userDoc.getDocument().isDocumentExpired())
			{
				userDocuments.add(userDoc);
				// The counter rises only for documents that pass the filter, so the loop stops
				// after the fifth one is added or when the list runs out.
				if (++count >= 5)
					break;
			}
		}

		return userDocuments;
	}

	public void setUserDocuments(List<UserDocument> userDocs)
	{
		userDocuments = userDocs;
	}

	/**
	 * Users whose role allows managing users get the apartment's documents from the one-argument
	 * manager call. Everyone else gets the call that also takes their selected user flat mapping.
	 * The list is refetched on every read.
	 */
	public List<Document> getApartmentDocuments()
	{
		if (UserBean.getUserBeanInstance().getRole().isManageUsers())
		{
			apartmentDocuments = DocumentManagementManager.getApartmentDocuments(UserBean.getUserBeanInstance().getFlat().getApartment());
		}
		else
		{
			apartmentDocuments = DocumentManagementManager.getApartmentDocuments(UserBean.getUserBeanInstance().getFlat().getApartment(), UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
		}

		return apartmentDocuments;
	}

	public List<Document> getApartmentPublishedDocuments()
	{
		return DocumentManagementManager.getApartmentPublishedDocuments(UserBean.getUserBeanInstance().getFlat().getApartment());
	}

	private Document selectedDocument = new Document();
	private UserDocument selectedUserDocument;

	/**
	 * Returns false for an existing, published, all-users document, even for managers; otherwise
	 * the result is the manage-users role flag. For example, a manager editing a saved but
	 * unpublished all-users document still gets true.
	 */
	public boolean isAllUsersCheckboxEnabled()
	{
		if (!newDocumentMode && isDocumentToBeSentToAllUsers() && selectedDocument.isPublished())
			return false;

		if (UserBean.getUserBeanInstance().getRole().isManageUsers())
			return true;

		return false;
	}

	public UserDocument getSelectedUserDocument()
	{
		return selectedUserDocument;
	}

	public void setSelectedUserDocument(UserDocument selectedUserDocument)
	{
		this.selectedUserDocument = selectedUserDocument;
	}

	/**
	 * Selecting and marking as read happen together, so a view bound to this setter records the
	 * read as soon as a user opens the document. A null selection clears it without calling the
	 * manager.
	 */
	public void setSelectUserDocumentAndMarkAsRead(UserDocument selectedUserDocument)
	{
		this.selectedUserDocument = selectedUserDocument;
		if (selectedUserDocument != null)
		{
			DocumentManagementManager.markUserDocumentAsRead(selectedUserDocument);
		}
	}

	public Document getSelectedDocument()
	{
		return selectedDocument;
	}

	public void setSelectedDocument(Document selectedDocument)
	{
		this.selectedDocument = selectedDocument;
	}

	/**
	 * Selects the document and runs editDocument, which leaves new-document mode and loads the
	 * document's recipients into UserGroupSelectionBean.
	 */
	public void setSelectedDocumentEditMode(Document selectedDocument)
	{
		this.selectedDocument = selectedDocument;
		editDocument(null);
	}

	public void setApartmentDocuments(List<Document> documents)
	{
		apartmentDocuments = documents;
	}

	/**
	 * Other beans reach this instance through the session with this static accessor, the same way
	 * this bean reaches UserBean and UserGroupSelectionBean.
	 */
	public static DocumentManagementBean getDocumentManagementBeanInstance()
	{
		DocumentManagementBean documentManagementBean = (DocumentManagementBean) FacesUtil.getSessionBeanReference("documentManagementBean");
		return documentManagementBean;
	}

	public void publishDocument(ActionEvent event)
	{
		// Publishes as the selected user flat mapping and passes false, where
		// saveAndRepublishDocument passes true.
		DocumentManagementManager.publishDocument(selectedDocument, UserBean.getUserBeanInstance().getSelectedUserFlatMapping(), false);
	}

	@SuppressWarnings("null")
	public void saveDocument(ActionEvent event)
	{
		// The four selection lists stay null when the document goes to all users. In that case
		// only the all-users flag carries the audience into the XML.
		List<Object> selectedUsers = null;
		List<Object> selectedGroups = null;
		List<Object> selectedRoles = null;
		List<Object> selectedBlocks = null;
		if (!documentToBeSentToAllUsers)
		{
			selectedUsers = UserGroupSelectionBean.getUserGroupSelectionBeanInstance().getSelectedUsers();
			selectedGroups = UserGroupSelectionBean.getUserGroupSelectionBeanInstance().getSelectedGroups();
			selectedRoles = UserGroupSelectionBean.getUserGroupSelectionBeanInstance().getSelectedRoles();
			selectedBlocks = UserGroupSelectionBean.getUserGroupSelectionBeanInstance().getSelectedBlocks();
		}
		
		// Recipients are stored on the document as one XML string, together with the all-users and
		// exclude-me flags. editDocument and validateDocumentStepOne read this same string back.
		selectedDocument.setXmlUserGroups(DatabaseXmlHelper.createXMLUserGroupString(selectedGroups, selectedUsers, selectedRoles, selectedBlocks, 
				documentToBeSentToAllUsers, UserGroupSelectionBean.getUserGroupSelectionBeanInstance().isExcludeMeFlag()));

		DocumentManagementManager.saveDocument(selectedDocument, UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
		// After the save, the bean leaves new-document mode and forgets the recipient choice, so
		// the next document starts from an empty selection.
		newDocumentMode = false;
		UserGroupSelectionBean.getUserGroupSelectionBeanInstance().clearSelection();
		documentToBeSentToAllUsers = false;
	}

	/**
	 * Saves first, then republishes with true only if the document is already published; an
	 * unpublished document is only saved.
	 */
	public void saveAndRepublishDocument(ActionEvent event)
	{
		saveDocument(event);
		if (selectedDocument.isPublished())
		{
			DocumentManagementManager.publishDocument(selectedDocument, UserBean.getUserBeanInstance().getSelectedUserFlatMapping(), true);
		}
	}

	/**
	 * The publish state is read before saveDocument runs. An already published document is saved
	 * and republished, and any other document is saved and then published with false.
	 */
	public void saveAndPublishDocument(ActionEvent event)
	{
		if (selectedDocument.isPublished())
		{
			saveAndRepublishDocument(event);
		}
		else
		{
			saveDocument(event);
			publishDocument(event);
		}
	}

	public void acceptUserDocument(ActionEvent event)
	{
		DocumentManagementManager.acceptUserDocument(selectedUserDocument);
	}

	public void rejectUserDocument(ActionEvent event)
	{
		DocumentManagementManager.rejectUserDocument(selectedUserDocument);
	}

	/**
	 * Nulls the old document's content bytes before dropping it. It then starts an empty Document,
	 * clears the recipient selection and enters new-document mode, which makes
	 * validateDocumentStepOne require an upload.
	 */
	public void newDocument(ActionEvent event)
	{
		if (selectedDocument != null)
		{
			DocumentContents documentContents = selectedDocument.getDocumentContents();
			if (documentContents != null)
				documentContents.setContents(null);

			selectedDocument = null;
		}

		selectedDocument = new Document();
		UserGroupSelectionBean.getUserGroupSelectionBeanInstance().clearSelection();
		newDocumentMode = true;
	}

	/**
	 * Leaves new-document mode. For a selected document, it restores the recipient choice from the
	 * stored XML, so the selection bean and documentToBeSentToAllUsers match what was saved.
	 */
	public void editDocument(ActionEvent event)
	{
		newDocumentMode = false;
		if (selectedDocument != null)
		{
			String userGroupXmlString = selectedDocument.getXmlUserGroups();
			UserGroupSelectionBean.getUserGroupSelectionBeanInstance().loadSelectionFromUserGroupsXml(
					userGroupXmlString);
			documentToBeSentToAllUsers = UserGroupSelectionBean.getUserGroupSelectionBeanInstance().isAllUsersFlag();
		}
	}

	public void enableDocument(ActionEvent event)
	{
		DocumentManagementManager.enableDocument(selectedDocument);
	}

	public void deleteDocument(ActionEvent event)
	{
		DocumentManagementManager.deleteDocument(selectedDocument);
		// After deletion the selection is null until another document is selected or newDocument
		// runs.
		selectedDocument = null;
	}

	public void disableDocument(ActionEvent event)
	{
		DocumentManagementManager.disableDocument(selectedDocument);
	}

	public void enableDocumentDiscussion(ActionEvent event)
	{
		DocumentManagementManager.enableDocumentDiscussion(selectedDocument);
	}

	public void disableDocumentDiscussion(ActionEvent event)
	{
		DocumentManagementManager.disableDocumentDiscussion(selectedDocument);
	}

	/**
	 * JSF validator for the first form step. The value must be non-empty, the recipients are
	 * checked, and a new document must already hold uploaded bytes. For an edited, published
	 * document, the stored recipients are parsed into four lists and passed to
	 * validateUserGroupList as the existing audience; otherwise no existing lists are passed.
	 */
	public void validateDocumentStepOne(FacesContext context, UIComponent component, Object value) throws ValidatorException
	{
		validateEmptyField(context, component, value);

		if (!newDocumentMode && selectedDocument != null && selectedDocument.isPublished())
		{
			// if published and user groups changed then throw exception
			List<String> existingGroups = new ArrayList<String>();
			List<String> existingUsers = new ArrayList<String>();
			List<String> existingRoles = new ArrayList<String>();
			List<String> existingBlocks = new ArrayList<String>();
			Hashtable<String, Boolean> flags = new Hashtable<String, Boolean>();
			// The parser also fills the flags table, but nothing here reads it.
			DatabaseXmlHelper.getUserGroupList(selectedDocument.getXmlUserGroups(), existingUsers, existingGroups, existingRoles, existingBlocks, flags);
			validateUserGroupList(context, component, false, existingUsers, existingGroups, existingRoles, existingBlocks);
		}
		else
		{
			validateUserGroupList(context, component, false);
		}

		// In this bean, bytes reach the document only through handleFileUpload, so without a
		// successful upload the contents are null and the step is rejected with a message.
		if (newDocumentMode && selectedDocument != null)
		{
			// check if document has been uploaded or not
			byte[] data = selectedDocument.getDocumentContents().getContents();
			if (data == null)
				throwValidationException("Please select and upload a file before saving the document.");
		}
	}

	/**
	 * The value and the current date both pass through Utils.getDayEnd before before() compares
	 * them, so two times on the same day are reduced to the same point before the comparison.
	 */
	public void validateExpiryDate(FacesContext context, UIComponent component, Object value) throws ValidatorException
	{
		validateEmptyField(context, component, value);

		// A value that is not a Date skips the past-date check once it has passed the empty-field
		// check.
		if (value != null && value instanceof Date)
		{
			Date dt = (Date) value;
			dt = Utils.getDayEnd(dt);
			Date now = Utils.getDayEnd(new Date());
			if (dt.before(now))
				throwValidationException("Error: Expiry date cannot be in the past.");
		}
	}

	public List<Object> getUserReadStateStrings()
	{
		if (userReadStateStrings == null)
		{
			userReadStateStrings = Utils.getArrayAsList(new String[] { "Read", "Not yet read" });
		}
		return userReadStateStrings;
	}

	public void setUserReadStateStrings(List<Object> userReadStateStrings)
	{
		this.userReadStateStrings = userReadStateStrings;
	}

	public List<Object> getUserAcceptedStateStrings()
	{
		if (userAcceptedStateStrings == null)
		{
			userAcceptedStateStrings = Utils.getArrayAsList(new String[] { "Not yet read", "Only read",
					"Liked", "Disliked" });
		}
		return userAcceptedStateStrings;
	}

	public void setUserAcceptedStateStrings(List<Object> userAcceptedStateStrings)
	{
		this.userAcceptedStateStrings = userAcceptedStateStrings;
	}

	public List<String> getDocumentTypes()
	{
		return DocumentManagementManager.getDocumentTypes(UserBean.getUserBeanInstance().getApartmentId());
	}

	
	/**
	 * Builds the plain-text reminder email. It uses the apartment's configured login URL, or
	 * login.jsf on the current server when none is set. It names the document type ("document" if
	 * blank), the title and the sender's apartment, adds the expiry date if there is one, and
	 * signs with the sender's registered person name.
	 */
	private String prepareReminderMailText(Document document, UserFlatMapping fromAddress)
	{
		String loginLink = document.getApartment().getSettings().getLoginUrl();
		if (Utils.isNullOrEmpty(loginLink))
		{
            String serverLink = HttpSessionHelper.getServerURL();
            loginLink = serverLink + "/" + "login.jsf";
		}
        
		// The portal name comes from the sender's apartment; document.getApartment() supplies only
		// the login URL.
		String groupzName = fromAddress.getFlat().getApartment().getName();
		Date expiryDate = document.getExpiryDate();
		StringBuffer messageBody = new StringBuffer();
		messageBody.append("Dear Member,\n");
		
		String documentType = document.getDocumentType();
		if (Utils.isNullOrEmpty(documentType))
			documentType= "document";
			
		messageBody.append("A gentle reminder to download the "+ documentType +
				" with title '" + document.getTitle() + "' in " + groupzName + " portal.");
		
		messageBody.append("Please pass your comments");
		if (expiryDate != null)
			messageBody.append(" before " + Utils.formatDateMonthYear(expiryDate) + ".\n");
		else
			messageBody.append(".\n");
		messageBody.append("Please click on this link to login " + loginLink + "\n\n");
		messageBody.append("Regards\n");
		messageBody.append(fromAddress.getFlat().getRegisteredPerson().getName());
		return messageBody.toString();
	}
	
	/**
	 * Does nothing when no document is selected or it has expired. Otherwise it builds one message
	 * that carries both an SMS text and an email body. The message is sent from the selected user
	 * flat mapping, is not copied to the sent folder, and is handed to DispatchMessageQueue.
	 */
	public void sendReminders(ActionEvent event)
	{
		if (selectedDocument == null || selectedDocument.isDocumentExpired())
			return;
		
		String emailBody = null;
		String smsBody = null;	
		
		EmailAndSmsMessage message = new EmailAndSmsMessage();
		UserFlatMapping currentUser = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
		
		String documentType = selectedDocument.getDocumentType();
		if (Utils.isNullOrEmpty(documentType))
			documentType= "document";
		// The literal $ContactPersonName stays in the SMS text unexpanded here, and the sender's
		// name is appended after a dash.
		smsBody = "Dear $ContactPersonName, This is a gentle reminder for you to download the " + documentType + " '" + selectedDocument.getTitle()+ "' published in flatcircle secured portal";
		smsBody+=("-" + currentUser.getFlat().getRegisteredPerson().getName());
		emailBody = prepareReminderMailText(selectedDocument, currentUser);

		System.out.println("send reminder :++\n" + smsBody);
		
		List<UserDocument> usersTargetedForDocument = DocumentManagementManager.getUsersTargetedForDocument(selectedDocument.getId());

		// remind only the targeted users who have not read the document yet
		for (UserDocument  document: usersTargetedForDocument)
		{
			// If every targeted user has already read the document, the message is still queued,
			// with no to-addresses.
			if (!document.isUserRead())
				message.addToAddress(document.getUserFlatMapping());
		}

		message.setFromAddress(currentUser);
		message.setTitle("Document Reminder: " + selectedDocument.getTitle());
		message.setBody(emailBody);
		message.setApartmentId(currentUser.getFlat().getApartment().getId());
		message.setText(smsBody);
		message.setSaveCopyToSentFolder(false);
		DispatchMessageQueue.getInstance().addMessageToQueue(message);
	}	
	
	public String getToUserList()
	{
		// Builds the recipient summary from the current user-group selection, passing the
		// all-users flag.
		return Utils.prepareToUserListFromUserSelection(false , documentToBeSentToAllUsers);
	}

	/**
	 * The downloadDocument page (the document's download link): hands the document named by the
	 * id parameter, when the selected user may have it, to DownloadManagerServlet through the
	 * session.
	 */
	public void downloadDocument() throws IOException
	{
		// Earlier download attributes are cleared first, so the download page sees only this
		// request's key or error.
		FacesUtil.cleanLastDownloadAttributes();
		Document document = DocumentManagementManager.verifyAndFetchUserDocumentForUserFlatMapping(
				FacesUtil.getRequestParameter("id"), UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
		// A null result from the combined check-and-fetch sets only the error text. Otherwise the
		// file name, its MIME type from the external context and the bytes are registered with
		// DownloadManager, and the returned key is stored. Both paths end in the redirect.
		if (document == null)
			FacesUtil.setLastDownloadError("The document is not available.");
		else
			FacesUtil.setLastDownloadFileKey(DownloadManager.addDownloadData(document.getDocumentFileName(),
					FacesContext.getCurrentInstance().getExternalContext().getMimeType(document.getDocumentFileName()), document.getContents()));
		FacesContext.getCurrentInstance().getExternalContext().redirect("download");
	}
}
