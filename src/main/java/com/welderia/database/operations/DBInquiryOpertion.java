/*
 * Loads an apartment's inquiries whose Status equals any of the given codes, newest CreatedTime
 * first, by passing a where clause to the shared list loader, which returns an empty list on
 * error.
 */
package com.welderia.database.operations;

import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.Inquiry;

import java.util.List;

public class DBInquiryOpertion
{
    public static List<Inquiry> getApartmentInquiry(Apartment apartment, int [] inquiryStates)
    {
        String      orderByField = "CreatedTime";
        String      inquiryStateQuery = "";

        // For states {1,3} and apartment 7, the text becomes groupzId=7 and (Status=1 or Status=3)
        // order by CreatedTime DESC.
        for (int i=0; i<inquiryStates.length; i++)
        {
         inquiryStateQuery += (i!=0?" or ":"") + "Status=" + inquiryStates[i];
        }

        inquiryStateQuery = " and (" + inquiryStateQuery  + ")";

        return (List<Inquiry>) DBCommonOpertion.getDatabaseObjects(Inquiry.class, 
                                "groupzId="+apartment.getId() + inquiryStateQuery + " order by " + orderByField + " DESC");
    }
}
