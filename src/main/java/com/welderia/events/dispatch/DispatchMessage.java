package com.welderia.events.dispatch;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.ApartmentSettings;
import com.welderia.database.tables.Builder;
import com.welderia.modules.apartmentmanagement.ApartmentManager;
import com.welderia.util.Utils;

import java.sql.Time;
import java.util.Date;

/**
 * This class represents the message which is to be dispatched. The outside world constructs one of the implementation classes of DispatchMessage and adds it to the dispatch message queue.
 *
 *It leaves the Creation of Address and Message to the sub classes
 */
public abstract class DispatchMessage 
{	
	
	/**
	 * whether or not to show this message in news and updates
	 */
	private boolean displayInSocietyUpdates = false;
	private int moduleId = 0;
	private int moduleMessageId = 0;

	public boolean isDisplayInSocietyUpdates() {
		return displayInSocietyUpdates;
	}

	public void setDisplayInSocietyUpdates(boolean displayInSocietyUpdates) {
		this.displayInSocietyUpdates = displayInSocietyUpdates;
	}

	public int getModuleId() {
		return moduleId;
	}

	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}
	
	
	
	public int getModuleMessageId() {
		return moduleMessageId;
	}

	public void setModuleMessageId(int moduleMessageId) {
		this.moduleMessageId = moduleMessageId;
	}
	
	
	
	

	
	
	
	/**
	 * Null until set. This class only stores them and never checks that date and time are set
	 * together.
	 */
	private Date scheduledFutureDate = null;
	private Time scheduledFutureTime = null;
	
	public Date getScheduledFutureDate() {
		return scheduledFutureDate;
	}

	public void setScheduledFutureDate(Date scheduledFutureDate) {
		this.scheduledFutureDate = scheduledFutureDate;
	}

	public Time getScheduledFutureTime() {
		return scheduledFutureTime;
	}

	public void setScheduledFutureTime(Time scheduledFutureTime) {
		this.scheduledFutureTime = scheduledFutureTime;
	}

	
	
	
	
	private int fromId = -1;

	public int getFromId() {
		return fromId;
	}

	public void setFromId(int fromId) {
		this.fromId = fromId;
	}

	/**
	 * Read by constructXmlProviderTag to find the provider settings; stays -1 until setApartmentId
	 * is called.
	 */
	protected int apartmentId = -1;
	
	/**
	 * Pipe-separated ids of the users the message has been sent to
	 */
	private String toUserIdList = "";
	
	private String senderId = null;
	private boolean saveCopyToSentFolder = false;
	/**
	 * DispatchMessageQueue queues a draft even when hasRecepient is false; other messages without
	 * a recipient are dropped there.
	 */
	private boolean saveAsDraft = false; //set to true, if the module saves the message as draft. 

	/**
	 * Any custom data that is stored along with this message instance
	 */
	private String customData = null;
	
	/**
	 * Whether or not to inform the apartment admins/managers
	 */
	private boolean informApartmentAdministrators = false;
	private int referenceId=0;
	
	private String messageSetUniqueId = null;
	
	
	
	public String getMessageSetUniqueId() {
		return messageSetUniqueId;
	}

	public void setMessageSetUniqueId(String messageUniqueId) {
		this.messageSetUniqueId = messageUniqueId;
	}

	/**
	 * @return the saveAsDraft
	 */
	public boolean isSaveAsDraft() {
		return saveAsDraft;
	}

	/**
	 * @param saveAsDraft the saveAsDraft to set
	 */
	public void setSaveAsDraft(boolean saveAsDraft) {
		this.saveAsDraft = saveAsDraft;
	}

	public int getReferenceId() {
		return referenceId;
	}

	public void setReferenceId(int referenceId) {
		this.referenceId = referenceId;
	}

	public boolean isInformApartmentAdministrators() {
		return informApartmentAdministrators;
	}

	public void setInformApartmentAdministrators(
			boolean informApartmentAdministrators) {
		this.informApartmentAdministrators = informApartmentAdministrators;
	}

	/**
	 * 
	 * @return Notification message
	 */
	public abstract String getMessage();
	
	/**
	 * @return to Addresses Xml Tag Set
	 */
	public abstract String getAddressAsXml();
	
	public int getApartmentId()
	{
		return apartmentId;
	}
	
	public void setApartmentId(int apartmentId)
	{
		this.apartmentId = apartmentId;
	}

	
	/**
	 * Keeps every id wrapped in pipes. Starting from empty, adding 5 then 12 gives "|5|" then
	 * "|5|12|", so a search for "|5|" never matches 15 or 51.
	 */
	public void addUserIdToSentIdList(int userId)
	{
		if (toUserIdList.length()==0)
		{
			toUserIdList+="|";
		}
		toUserIdList+= userId+"|";
	}
	public String getToUserIdList()
	{
		return toUserIdList;
	}
	
	public String getSenderId() {
		return senderId;
	}
	
	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}
	
	public String getCustomData() {
		return customData;
	}

	public void setCustomData(String customData) {
		this.customData = customData;
	}
	
	

	public boolean isSaveCopyToSentFolder() {
		return saveCopyToSentFolder;
	}

	public void setSaveCopyToSentFolder(boolean saveCopyToSentFolder) {
		this.saveCopyToSentFolder = saveCopyToSentFolder;
	}

	/**
	 * Builds the SMS provider block from the apartment's settings, or from the Builder record when
	 * the apartment has no settings, so apartmentId must be set first. Returns an empty string
	 * when there is no provider code. Username and password are added only inside a provider
	 * block, and only when non-empty.
	 */
	protected String constructXmlProviderTag()
	{
		ApartmentSettings settings = ApartmentManager.getApartmentSettings(apartmentId);
		String xml = "";
		if(settings!=null)
		{
			if(!Utils.isNullOrEmpty(settings.getSmsProviderCode()))
			{
				xml += "<provider>";
				xml += "<code>";
				xml += settings.getSmsProviderCode();
				xml += "</code>";
				if(!Utils.isNullOrEmpty(settings.getSmsProviderUserName()))
				{
					xml += "<username>";
					xml += settings.getSmsProviderUserName();
					xml += "</username>";
				}
				if(!Utils.isNullOrEmpty(settings.getSmsProviderPassword()))
				{
					xml += "<password>";
					xml += settings.getSmsProviderPassword();
					xml += "</password>";
				}
				
				xml += "</provider>";
			}
		}
		else
		{
			// Reached only when no ApartmentSettings exist. A builder without a provider code also
			// yields an empty string.
			Builder builder = (Builder)DBOperations.getSingleDatabaseObject(Builder.class, "id=" + DBOperations.getApartmentById(String.valueOf(apartmentId)).getBuilder().getId());
			if(builder != null)
			{
				if(!Utils.isNullOrEmpty(builder.getSmsProviderCode()))
				{
					xml += "<provider>";
					xml += "<code>";
					xml += builder.getSmsProviderCode();
					xml += "</code>";
					if(!Utils.isNullOrEmpty(builder.getSmsProviderUserName()))
					{
						xml += "<username>";
						xml += builder.getSmsProviderUserName();
						xml += "</username>";
					}
					if(!Utils.isNullOrEmpty(builder.getSmsProviderPassword()))
					{
						xml += "<password>";
						xml += builder.getSmsProviderPassword();
						xml += "</password>";
					}
					
					xml += "</provider>";
				}
				
			}
		}
		
		return xml;
	}
	/**
	 * Is there any recepient for this message?
	 * @return
	 */
	public abstract boolean hasRecepient();
	
	/**
	 * Defaults to true, unlike the other flags here, which default to false.
	 */
	private boolean messageApproval = true ;

	public boolean isMessageApproval() {
		return messageApproval;
	}

	public void setMessageApproval(boolean messageApproval) {
		this.messageApproval = messageApproval;
	}
	
	/**
	 * Empty string rather than null by default, so callers can concatenate it or test its length
	 * without a null check.
	 */
	private String userGroupAddress="";

	public String getUserGroupAddress() {
		return userGroupAddress;
	}

	public void setUserGroupAddress(String userGroupAddress) {
		this.userGroupAddress = userGroupAddress;
	}
	
	
}
