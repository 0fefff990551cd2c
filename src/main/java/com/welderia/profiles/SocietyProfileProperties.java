/*
 * Gives each society type code a profile of display labels and flags, read from a classpath
 * properties file, so screens can word themselves per type. Class initialization loads every file
 * listed in SOCIETY_PROFILE_DATA into profileData and the titles into supportedSocietyTypes, then
 * builds one shared instance per type code. Callers reach these instances only through
 * getSocietyProfileInstance. Each instance getter calls getProperty with a key and a built-in
 * default, so a type whose file failed to load still answers with defaults. getTypeFromTitle and
 * getTitleFromType convert between codes and the loaded titles.
 */
package com.welderia.profiles;

import com.welderia.logging.Logger;
import com.welderia.util.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class SocietyProfileProperties {
    /**
     * Codes 0 to 11 are the keys of profileData and the cases of getSocietyProfileInstance. A new
     * code needs a row in SOCIETY_PROFILE_DATA, an instance field, a constructor call in the
     * static block and a switch case.
     */
    public static final int APARTMENT_OWNERS_ASSOCIATION        = 0;
    public static final int HOME_OR_RESIDENTIAL_ASSOCIATION     = 1;
    public static final int FACILITIES_MANAGEMENT               = 2;
    public final static  int CLUB                               = 3;
    public final static  int FEDERATED_SOCIETY                  = 4;
    public static final int PARENT_TEACHERS_ASSOCIATION         = 5;
    public static final int ALUMUNI_ASSOCIATION                 = 6;
    public static final int PROFESSIONAL_ASSOCIATION            = 7;
    public static final int SCHOOLS                             = 8;
    public static final int INDIAN_CONSTITUENCY                 = 9;
    public static final int MASTER_FRANCHISE                    = 10;
    public static final int PRESCHOOLS                          = 11;
        
    
    /**
     * Each row is {type code, resource path}. Row order, not numeric code order, sets the order of
     * profileData keys and of supportedSocietyTypes, so the alumni profile comes first. The paths
     * are relative, so Class.getResourceAsStream looks them up under this class's package
     * directory.
     */
    private static final Object[][] SOCIETY_PROFILE_DATA = {
        { ALUMUNI_ASSOCIATION,                    "resources/AlumniAssociation.txt" },
        { APARTMENT_OWNERS_ASSOCIATION,           "resources/ApartmentOwnersAssociation.txt" },
        { CLUB,                                   "resources/Club.txt" },
        { FACILITIES_MANAGEMENT,                  "resources/FacilitiesManagement.txt" },
        { FEDERATED_SOCIETY,                      "resources/FederatedSociety.txt" },
        { HOME_OR_RESIDENTIAL_ASSOCIATION,        "resources/HomeOrResidentialWelfareAssociation.txt" },
        { PARENT_TEACHERS_ASSOCIATION,            "resources/ParentTeachersAssociation.txt" },
        { PROFESSIONAL_ASSOCIATION,               "resources/ProfessionalAssociation.txt" },
        { SCHOOLS,                                "resources/Schools.txt" },
        { INDIAN_CONSTITUENCY,                    "resources/IndianConstituency.txt" },
        { MASTER_FRANCHISE,                       "resources/MasterFranchise.txt" },
        { PRESCHOOLS,                             "resources/PreSchools.txt" }
        
    };

    
    
    /**
     * Both collections must stay declared above the static block, because static initializers run
     * in text order and loadProfileData would otherwise fill still-null fields. LinkedHashMap
     * keeps insertion order, so when two profiles share a title, getTypeFromTitle returns the code
     * of the earlier row.
     */
    private static Map<Integer, Properties> profileData = new LinkedHashMap<Integer, Properties>();
    private static Collection<String> supportedSocietyTypes = new ArrayList<String>();
    
    /**
     * Returns the live list itself, so a caller's change is seen by every later caller. It holds
     * only the titles of profiles that loaded, in table order.
     */
    public static Collection<String> getSupportedSocietyTypes() {
        return supportedSocietyTypes;
    }
    
    
    /**
     * Loads the rows one at a time. A missing resource, a read failure or a file without a title
     * key is logged and skipped, which leaves that type with no entry, so its getters fall back to
     * their defaults. Nothing is thrown, so class initialization still completes.
     */
    private static void loadProfileData() {
        for (int i = 0; i < SOCIETY_PROFILE_DATA.length; i++) {
            String fileName = (String)SOCIETY_PROFILE_DATA[i][1];
            InputStream in = SocietyProfileProperties.class.getResourceAsStream(fileName);
            if (in == null) {
                Logger.getLogger().log("Error: Unable to load profile " + fileName);
            } else {
                Properties prop = new Properties();
                // The stream is closed on both paths. The continue in the failure path skips the
                // title check for a partly read Properties.
                try {
                    prop.load(in);
                    in.close();
                } catch (Exception ex) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                    Logger.getLogger().log("Error: Unable to load profile " + fileName);
                    continue;
                }
                // A profile counts as loaded only if it has a title. Its title then goes into the
                // supported list, and its Properties go into profileData under the row's type
                // code.
                String title = prop.getProperty("title");
                if (title == null) {
                    Logger.getLogger().log("Error: Corrupt profile " + fileName);
                } else {
                    supportedSocietyTypes.add(title);
                    profileData.put((Integer)SOCIETY_PROFILE_DATA[i][0], prop);
                }
            }
        }
    }
    
    private static SocietyProfileProperties aluminiAssociationInstance;
    private static SocietyProfileProperties apartmentOwnersAssociationInstance;
    private static SocietyProfileProperties clubInstance;
    private static SocietyProfileProperties facilitiesManagementInstance;
    private static SocietyProfileProperties federatedSocietyInstance;
    private static SocietyProfileProperties homeOrResidentialAssociationInstance;
    private static SocietyProfileProperties parentTeachersAssociationInstance;
    private static SocietyProfileProperties professionalAssociationInstance;
    private static SocietyProfileProperties schoolInstance;
    private static SocietyProfileProperties indianConstituencyInstance;
    private static SocietyProfileProperties masterFranchiseInstance;
    private static SocietyProfileProperties preSchoolInstance;
    
    static {
        // Instances only store their code and read profileData on each getter call, so every type
        // gets an instance even when its file failed to load.
        loadProfileData();
        aluminiAssociationInstance          = new SocietyProfileProperties(ALUMUNI_ASSOCIATION);
        apartmentOwnersAssociationInstance  = new SocietyProfileProperties(APARTMENT_OWNERS_ASSOCIATION);
        clubInstance                        = new SocietyProfileProperties(CLUB);
        facilitiesManagementInstance        = new SocietyProfileProperties(FACILITIES_MANAGEMENT);
        federatedSocietyInstance            = new SocietyProfileProperties(FEDERATED_SOCIETY);
        homeOrResidentialAssociationInstance = new SocietyProfileProperties(HOME_OR_RESIDENTIAL_ASSOCIATION);
        parentTeachersAssociationInstance   = new SocietyProfileProperties(PARENT_TEACHERS_ASSOCIATION);
        professionalAssociationInstance      = new SocietyProfileProperties(PROFESSIONAL_ASSOCIATION);
        schoolInstance                      = new SocietyProfileProperties(SCHOOLS);
        indianConstituencyInstance          = new SocietyProfileProperties(INDIAN_CONSTITUENCY);
        masterFranchiseInstance             = new SocietyProfileProperties(MASTER_FRANCHISE);
        preSchoolInstance                   = new SocietyProfileProperties(PRESCHOOLS);
    }
    
    
    
    /**
     * Any code outside 0 to 11, such as the -1 that getTypeFromTitle returns, falls through the
     * switch and gets the apartment owners' instance. The result is therefore never null once the
     * class is initialized.
     */
    public static SocietyProfileProperties getSocietyProfileInstance(int type) {
        switch (type) {
            case ALUMUNI_ASSOCIATION:
                return aluminiAssociationInstance;
            case APARTMENT_OWNERS_ASSOCIATION:
                return apartmentOwnersAssociationInstance;
            case CLUB:
                return clubInstance;
            case FACILITIES_MANAGEMENT:
                return facilitiesManagementInstance;
            case FEDERATED_SOCIETY:
                return federatedSocietyInstance;
            case HOME_OR_RESIDENTIAL_ASSOCIATION:
                return homeOrResidentialAssociationInstance;
            case PARENT_TEACHERS_ASSOCIATION:
                return parentTeachersAssociationInstance;
            case PROFESSIONAL_ASSOCIATION:
                return professionalAssociationInstance;
            case SCHOOLS:
                return schoolInstance;
            case INDIAN_CONSTITUENCY:
                return indianConstituencyInstance;
            case MASTER_FRANCHISE:
                return masterFranchiseInstance;
            case PRESCHOOLS:
                return preSchoolInstance;
        }
        
        return apartmentOwnersAssociationInstance;

    }
    
    /**
     * An unknown code yields the apartment owners' title. If that file did not load, it yields
     * getTitle's default "Society".
     */
    public static String getTitleFromType(int type) {
        return getSocietyProfileInstance(type).getTitle();
    }
    
    /**
     * Compares the input, ignoring case, with each loaded title in table order and returns the
     * first matching code. Null, empty or unmatched input gives -1. For example, if the profile
     * under code 3 is titled "Club", then "CLUB" returns 3.
     */
    public static int getTypeFromTitle(String title) {
        if (Utils.isNullOrEmpty(title)) {
            return -1;
        }
        Iterator<Integer> iter = profileData.keySet().iterator();
        while (iter.hasNext()) {
            Integer key = iter.next();
            Properties values = profileData.get(key);
            String t = values.getProperty("title", "Society");
            if (title.equalsIgnoreCase(t)) {
                return key;
            }
        }
        return -1;
    }
    
    /**
     * The code this instance uses to find its Properties; the private constructor sets it once.
     */
    private int societyType = 0;
    
    
    /**
     * Defaults to true, so a profile without the key counts as residential; isCommercial and
     * isSchool default to false.
     */
    public boolean isResidential() {
        return getBooleanProperty("residential", true);
    }
    
    /**
     * A missing or blank key yields defaultValue through getProperty. A value that is present is
     * true only when it equals "true" in any letter case, so "yes" or "1" reads as false, not as
     * the default.
     */
    private boolean getBooleanProperty(String name, boolean defaultValue) {
        String value = getProperty(name, Boolean.toString(defaultValue));
        try {
            return Boolean.parseBoolean(value);
        } catch (Exception ex) {
            return defaultValue;
        }
    }
    public boolean isCommercial() {
        return getBooleanProperty("commercial", false);
    }
    
    public boolean isSchool(){
        return getBooleanProperty("school", false);
    }
    private SocietyProfileProperties(int societyType) {
        this.societyType = societyType;
    }
    
    public String getTitle() {
        return getProperty("title", "Society");
    }
    
    public String getIdTypeString() {
        return getProperty("IdTypeString", "Number");
    }
    
    public String getRegisteredPersonGenderString() {
        return getProperty("RegisteredPersonGenderString", "Gender");
    }
    
    /**
     * A commercial profile never shows this field, whatever its key says. Any other profile shows
     * it only when the key is true.
     */
    public boolean isDisplayRegisteredPersonHealthIssue() {
        if (isCommercial()) {
            return false;
        }
        return getBooleanProperty("DisplayRegisteredPersonHealthIssue", false);
    }
    
    /**
     * Same rule as the health issue flag: hidden for commercial profiles, and otherwise shown only
     * when the key is true.
     */
    public boolean isDisplayRegisteredPersonStartDate() {
        if (isCommercial()) {
            return false;
        }
        return getBooleanProperty("DisplayRegisteredPersonStartDate", false);
    }
    
    public String getHealthIssuesString() {
        return getProperty("HealthIssuesString", "Health Issues");
    }
    
    /**
     * After the commercial check, the default passed is always true. Unlike the health issue and
     * start date flags, a missing key therefore shows the occupation field.
     */
    public boolean isDisplayRegisteredPersonOccupation() {
        if (isCommercial()) {
            return false;
        }
        return getBooleanProperty("DisplayRegisteredPersonOccupation", !isCommercial());
    }
    
    public String getRegisteredPersonOccupationDetailsString() {
        return getProperty("RegisteredPersonOccupationDetailsString", "Occupation Details");
    }
    
    public String getNameString() {
        return getProperty("NameString", "Name");
    }
    
    public String getJoinDateString() {
        return getProperty("JoinDateString", "Start Date");
    }
    
    /**
     * Reads the key BlockTypeString, so profile files must use that key and not one that matches
     * the method name.
     */
    public String getGroupOrBlockTypeString() {
        return getProperty("BlockTypeString", "Block");
    }
    
    /**
     * Looks up this instance's Properties. A missing or whitespace-only value becomes
     * defaultValue, and the result is trimmed: "  Flat  " returns "Flat", and "   " returns
     * defaultValue. When the type has no loaded profile, defaultValue is returned untrimmed.
     */
    public String getProperty(String name, String defaultValue) {
        Properties props = profileData.get(societyType);
        if (props != null) {
            String data = props.getProperty(name, defaultValue);
            if (data == null || data.trim().length() == 0) {
                data = defaultValue;
            }
            return data.trim();
        }
        return defaultValue;
    }
    
    public String getNoticeTypeString() {
        return getProperty("NoticeTypeString", "Notice");
    }

    public String getDuesTypeString() {
        return getProperty("DuesTypeString", "Due");
    }

    public String getDuesTrackingString() {
        return getProperty("DuesTrackingString", "Track Dues");
    }
    
    public String getNewDuesString() {
        return getProperty("NewDuesString", "New Dues");
    }
    
    public String getMeetingTypeString() {
        return getProperty("MeetingTypeString", "Meeting");
    }
    
    /**
     * The key is MeetingResourceString, in the singular, unlike the method name.
     */
    public String getMeetingResourcesString() {
        return getProperty("MeetingResourceString", "Resources");
    }
    
    public String getAllMeetingTypeString() {
        return getProperty("AllMeetingsTypeString", "All Meetings");
    }
    
    public String getJobCardString() {
        return getProperty("JobCardString", "Job Card");
    }
    
    public String getManagerString() {
        return getProperty("ManagerString", "Manager");
    }
    public String getHomeDuesLabelString() {
        return getProperty("HomeDuesLabelString", "My Dues");
    }
    
    public String getHomeNoticesLabelString() {
        return getProperty("HomeNoticesLabelString", "Received Notices");
    }
    
    public String getHomeDocumentsLabelString() {
        return getProperty("HomeDocumentsLabelString", "My Documents");
    }
    
    public String getHomeSurveyLabelString() {
        return getProperty("HomeSurveyLabelString", "My Surveys");
    }
    
    public String getHomeMeetingsLabelString() {
        return getProperty("HomeMeetingsLabelString", "My Meetings");
    }
    
    public String getDuesAdditionalString() {
        return getProperty("DuesAdditionalString", "Additional Info");
    }

    public String getDuesImportIgnoreColumn() {
        return getProperty("DuesImportIgnoreColumn", "Total");
    }
    
    public String getFlatStartDate() {
        return getProperty("FlatStartDate", "Start Date");
    }
    
    public String getFlatEndDate() {
        return getProperty("FlatEndDate", "Lease Termination Date");
    }
    
    public String getPickupRequiredField()
    {
    	return getProperty("PickupRequiredField","Vacant");
    }
    
    public String getSubDivisonField()
    {
    	// Reads the key SubDivisionField, which is spelled differently from the method name.
    	return getProperty("SubDivisionField","Sub Division");
    }
    
    /**
     * Reads the title and both flags through getProperty on each call, so the text follows the
     * loaded profile.
     */
    @Override
    public String toString() {
        return getTitle() + " (residential = " + isResidential() + " , commercial = " + isCommercial();
    }
    
}
