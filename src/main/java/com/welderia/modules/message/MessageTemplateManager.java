/*
 * Looks up message templates for an apartment by delegating each query to DBOperations, adding for
 * several lookups the ids of the society groups the apartment is connected to. Those lookups first
 * load the SocietyGroupConnection rows whose apartmentid matches, collect each connected group's
 * id as text, and join them with Utils.ListToCommaSeparatorwithoutQuotes before passing the string
 * on. The approved-template and by-name lookups still query when the connection lookup returns
 * null, passing an empty group string, while the two network lookups return an empty list without
 * querying. The remaining methods pass their arguments straight through.
 */
package com.welderia.modules.message;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.MessageTemplate;
import com.welderia.database.tables.SocietyGroupConnection;
import com.welderia.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MessageTemplateManager {
    /**
     * Collects the id of every group the apartment is connected to and passes the joined string
     * with the apartment and type to the approved-template query. A null connection list leaves
     * the string empty, while an empty list is still passed through the joiner.
     */
    public static List<MessageTemplate> getApprovedMessageTemplates(Apartment apartment,int type){
        List<String> strList = new ArrayList();
        String societyGroupStr = "";
        // The filter is built by concatenating the numeric apartment id into the condition text,
        // so apartment must be non-null.
        List<SocietyGroupConnection> societyGroupList = (List<SocietyGroupConnection>)DBOperations.getDatabaseObjects(SocietyGroupConnection.class,"apartmentid="+apartment.getId());
        if(societyGroupList!=null){
            for(SocietyGroupConnection sgc:societyGroupList){
                strList.add(String.valueOf(sgc.getSocietyGroup().getId()));
            }
            societyGroupStr = Utils.ListToCommaSeparatorwithoutQuotes(strList);
        }    
        return DBOperations.getApprovedMessageTemplates(apartment, type, societyGroupStr);
    }
    
    public static List<MessageTemplate> getMessageTemplates(Apartment apartment,int templateStatus, boolean archived){
        return DBOperations.getMessageTemplates(apartment, templateStatus, archived);
    }
    
    public static List<MessageTemplate> getUnreviewedMessageTemplates(Apartment apartment,int templateStatus , boolean archived){
    
     return DBOperations.getUnreviewedMessageTemplates(apartment, archived);
    }
    
    public static List<MessageTemplate> getNetworkMessageTemplates(Apartment apartment,int templateStatus , Integer ufmId , boolean archived){
        List<String> strList = new ArrayList();
        String societyGroupStr = "";
        List<SocietyGroupConnection> societyGroupList = (List<SocietyGroupConnection>)DBOperations.getDatabaseObjects(SocietyGroupConnection.class,"apartmentid="+apartment.getId());
        // A null or empty connection list returns a fresh empty list and no template query runs,
        // so this method never returns null on that branch.
        if(societyGroupList!=null && !societyGroupList.isEmpty() && societyGroupList.size()>0){
             System.out.println("SocietyGroupList size in reviewed:"+societyGroupList.size());
            for(SocietyGroupConnection sgc:societyGroupList){
                 strList.add(String.valueOf(sgc.getSocietyGroup().getId()));
            }
            societyGroupStr = Utils.ListToCommaSeparatorwithoutQuotes(strList);
            return DBOperations.getNetworkMessageTemplates(apartment,societyGroupStr, templateStatus, ufmId, archived);
        }else{
            System.out.println("SocietyGroupList is empty in reviewed");
            return new ArrayList();
        }         
    }
    
    /**
     * Follows the same steps as the network lookup above and ends in the same
     * DBOperations.getNetworkMessageTemplates call with the same arguments.
     */
    public static List<MessageTemplate> getUnreviewedNetworkMessageTemplates(Apartment apartment,int templateStatus , Integer ufmId, boolean archived){
         List<String> strList = new ArrayList();
        String societyGroupStr = "";
        List<SocietyGroupConnection> societyGroupList = (List<SocietyGroupConnection>)DBOperations.getDatabaseObjects(SocietyGroupConnection.class,"apartmentid="+apartment.getId());
        if(societyGroupList!=null && !societyGroupList.isEmpty() && societyGroupList.size()>0){
             System.out.println("SocietyGroupList size in unreviewed:"+societyGroupList.size());
            for(SocietyGroupConnection sgc:societyGroupList){
                 strList.add(String.valueOf(sgc.getSocietyGroup().getId()));
            }
            societyGroupStr = Utils.ListToCommaSeparatorwithoutQuotes(strList);
            return DBOperations.getNetworkMessageTemplates(apartment,societyGroupStr, templateStatus, ufmId, archived);
        }else{
            System.out.println("SocietyGroupList is empty in unreviewed");
            return new ArrayList();
        }
    
    }
    
    public static List<MessageTemplate> getAllMessageTemplates(){
        return DBOperations.getAllMessageTemplates();
    }
    
    public static List<MessageTemplate> getAllUnreviewedMessageTemplates(){
        return DBOperations.getAllUnreviewedMessageTemplates();
    }
    
    public static List<MessageTemplate> getAllSmsMessageTemplates(int templateStatus , boolean archived){
        return DBOperations.getAllSmsMessageTemplates(templateStatus, archived);
    }
    
    public static List<MessageTemplate> getAllUnreviewedSmsMessageTemplates(int templateStatus , boolean archived){
        return DBOperations.getAllUnreviewedSmsMessageTemplates(templateStatus, archived);
    }
    
    /**
     * Looks up one template by name within the apartment and its connected groups; a null
     * connection list sends an empty group string.
     */
    public static MessageTemplate getMessageTemplateByName(Apartment apartment,String name){
        List<String> strList = new ArrayList();
        String societyGroupStr = "";
        List<SocietyGroupConnection> societyGroupList = (List<SocietyGroupConnection>)DBOperations.getDatabaseObjects(SocietyGroupConnection.class,"apartmentid="+apartment.getId());
        if(societyGroupList!=null){
            for(SocietyGroupConnection sgc:societyGroupList){
                strList.add(String.valueOf(sgc.getSocietyGroup().getId()));
            }
            societyGroupStr = Utils.ListToCommaSeparatorwithoutQuotes(strList);
        }        
        return DBOperations.getMessageTemplateByName(apartment, name, societyGroupStr);
    }
    
    /**
     * Existence means a non-null result from the name lookup, so each call runs both the
     * connection query and the template query.
     */
    public static boolean doesMessageTemplateExist(Apartment apartment, String name){
        return getMessageTemplateByName(apartment, name)!=null;
    }
}
