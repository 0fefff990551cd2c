/*
 * Gives access to stored service categories and contacts by passing lookups to DBOperations and
 * saves to each entity's own save(). getAllContacts loads every contact and keeps only those the
 * given user may see, judged by emergency flag, ownership and the contact's scope. All methods are
 * static and synchronized, so they share one class-wide lock and run one at a time.
 */
package com.welderia.modules.importantnumbersmanagement;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.ImportantNumber;
import com.welderia.database.tables.ServiceCategory;
import com.welderia.database.tables.UserFlatMapping;

import java.util.ArrayList;
import java.util.List;

public class ImportantNumbersManagementManager {
    public ImportantNumbersManagementManager() {
    }

    public synchronized static List<ServiceCategory> getApartmentServiceCategories(int apartmentId) {
        return DBOperations.getApartmentServiceCategories(apartmentId);
    }

    public synchronized static void saveServiceCategory(ServiceCategory serviceCategory) {
        serviceCategory.save();
    }

    public synchronized static List<ImportantNumber> getMyContacts(UserFlatMapping userMapping) {
        return DBOperations.getMyContacts(userMapping.getId());
    }

    /**
     * With emergencyOnly true, a contact lacking the emergency flag is dropped before any other
     * test; kept contacts stay in the order DBOperations returned them.
     */
    public synchronized static List<ImportantNumber> getAllContacts(UserFlatMapping currentUser, boolean emergencyOnly) {
        List<ImportantNumber> allContacts = DBOperations.getAllContacts();
        List<ImportantNumber> retContacts = new ArrayList<ImportantNumber>();
        for (ImportantNumber contact : allContacts) {
            if(!emergencyOnly || contact.isEmergencyFlag()) {
                // A contact the user owns is kept whatever its scope, and continue skips the scope
                // switch for it.
                if(currentUser.getId() == contact.getUserFlatMappingId()) {
                    retContacts.add(contact);
                    continue;
                }
                int scope = contact.getScope();
                boolean sameApartment = currentUser.getFlat().getApartment().getId() ==  contact.getApartment().getId();
                switch(scope) {
                case ImportantNumber.SCOPE_PERSONAL : {
                    if(currentUser.getId() == contact.getUserFlatMappingId())
                        retContacts.add(contact);
                    break;
                }
                // E.g. a user whose role can manage users and who lives in apartment 5 sees
                // office-bearer contacts of apartment 5 but not those of apartment 6.
                case ImportantNumber.SCOPE_OFFICE_BEARERS : {
                    if(currentUser.getRole().isManageUsers() && sameApartment)
                        retContacts.add(contact);
                    break;
                }
                case ImportantNumber.SCOPE_SOCIETY : {
                    if(sameApartment)
                        retContacts.add(contact);
                    break;
                }
                // Cross-society contacts reach every user; a scope matching no case adds nothing.
                case ImportantNumber.SCOPE_ACROSS_SOCIETIES : {
                    retContacts.add(contact);
                    break;
                }
                }
            }
        }
        return retContacts;
    }

    public synchronized static void saveImportantNumber(ImportantNumber number) {
        number.save();
    }
}
