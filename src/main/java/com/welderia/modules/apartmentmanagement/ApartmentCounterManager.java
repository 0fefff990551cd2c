/*
 * Hands out per-apartment sequence numbers for users, documents, notices, contacts, albums,
 * messages, helpers, contractors, issues, invoices and quotations, all kept in one
 * ApartmentCounter record per apartment. Each public getNext method passes a selector to
 * getAndIncrementCounter, which loads or lazily creates the record, bumps one field and saves the
 * whole record while holding the class lock. Invoice and quotation numbers also pass through their
 * own lock objects, and the invoice methods take invoiceCounterLock before the class lock. Issuing
 * an invoice number also records the due's published date in the apartment settings before the
 * number is taken.
 */
package com.welderia.modules.apartmentmanagement;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.ApartmentCounter;
import com.welderia.database.tables.ApartmentSettings;
import com.welderia.database.tables.DueMaster;

public class ApartmentCounterManager {
    /**
     * Selectors for getAndIncrementCounter's switch; each must stay distinct and have a matching
     * case.
     */
    private static final int USER_COUNTER = 0;
    private static final int DOCUMENT_COUNTER = 1;
    private static final int NOTICE_COUNTER = 2;
    private static final int CONTACT_COUNTER = 3;
    private static final int ALBUM_COUNTER = 4;
    private static final int MESSAGE_COUNTER = 5;
    private static final int HELPER_COUNTER = 6;
    private static final int CONTRACTOR_COUNTER = 7;
    private static final int ISSUE_COUNTER = 8;
    private static final int INVOICE_COUNTER = 9;
    private static final int QUOTATION_COUNTER = 10;

    /**
     * Returns the stored record for the apartment, or creates and saves one holding only the
     * apartment id when the lookup yields null, so later callers find that saved record.
     */
    public static ApartmentCounter getApartmentCounter(int apartmentId) {
        ApartmentCounter apartmentCounter = DBOperations.getApartmentCounter(apartmentId);
        if (apartmentCounter == null) {
            apartmentCounter = new ApartmentCounter();
            apartmentCounter.setApartmentId(apartmentId);
            apartmentCounter.save();
        }
        return apartmentCounter;
    }

    // Stores the incremented counter and returns the value it had before.
    private static synchronized int getAndIncrementCounter(Apartment society, int counterType) {
        // The class lock makes this load, change and save one step for callers in this process, so
        // two callers cannot read the same value and both return it.
        ApartmentCounter apartmentCounter = getApartmentCounter(society.getId());
        // Stays 0 when counterType matches no case; the record is then saved unchanged and 0 is
        // returned.
        int currentCounter = 0;
        switch (counterType) {
            case USER_COUNTER:
                currentCounter = apartmentCounter.getUserCounter();
                // Example: a stored user counter of 5 returns 5 to the caller and saves 6, so the
                // next call returns 6.
                apartmentCounter.setUserCounter(currentCounter + 1);
                break;

            case DOCUMENT_COUNTER:
                currentCounter = apartmentCounter.getDocumentCounter();
                apartmentCounter.setDocumentCounter(currentCounter + 1);
                break;

            case NOTICE_COUNTER:
                currentCounter = apartmentCounter.getNoticeCounter();
                apartmentCounter.setNoticeCounter(currentCounter + 1);
                break;

            case CONTACT_COUNTER:
                currentCounter = apartmentCounter.getContactCounter();
                apartmentCounter.setContactCounter(currentCounter + 1);
                break;

            case ALBUM_COUNTER:
                currentCounter = apartmentCounter.getAlbumCounter();
                apartmentCounter.setAlbumCounter(currentCounter + 1);
                break;

            case MESSAGE_COUNTER:
                currentCounter = apartmentCounter.getMessageCounter();
                apartmentCounter.setMessageCounter(currentCounter + 1);
                break;

            case HELPER_COUNTER:
                currentCounter = apartmentCounter.getHelperCounter();
                apartmentCounter.setHelperCounter(currentCounter + 1);
                break;

            case CONTRACTOR_COUNTER:
                currentCounter = apartmentCounter.getContractorCounter();
                apartmentCounter.setContractorCounter(currentCounter + 1);
                break;

            case ISSUE_COUNTER:
                currentCounter = apartmentCounter.getIssueCounter();
                apartmentCounter.setIssueCounter(currentCounter + 1);
                break;

            case INVOICE_COUNTER:
                currentCounter = apartmentCounter.getInvoiceCounter();
                apartmentCounter.setInvoiceCounter(currentCounter + 1);
                break;

            case QUOTATION_COUNTER:
                currentCounter = apartmentCounter.getQuotationCounter();
                apartmentCounter.setQuotationCounter(currentCounter + 1);
                break;
        }
        // The save happens before returning and still under the class lock, so the next caller
        // reads the incremented value.
        apartmentCounter.save();
        return currentCounter;
    }

    public static int getNextUserCounter(Apartment society) {
        return getAndIncrementCounter(society, USER_COUNTER);
    }

    public static int getNextAlbumCounter(Apartment society) {
        return getAndIncrementCounter(society, ALBUM_COUNTER);
    }

    public static int getNextContactCounter(Apartment society) {
        return getAndIncrementCounter(society, CONTACT_COUNTER);
    }

    public static int getNextContractorCounter(Apartment society) {
        return getAndIncrementCounter(society, CONTRACTOR_COUNTER);
    }

    public static int getNextDocumentCounter(Apartment society) {
        return getAndIncrementCounter(society, DOCUMENT_COUNTER);
    }

    public static int getNextNoticeCounter(Apartment society) {
        return getAndIncrementCounter(society, NOTICE_COUNTER);
    }

    public static int getNextHelperCounter(Apartment society) {
        return getAndIncrementCounter(society, HELPER_COUNTER);
    }

    public static int getNextMessageCounter(Apartment society) {
        return getAndIncrementCounter(society, MESSAGE_COUNTER);
    }

    public static int getNextIssueCounter(Apartment society) {
        return getAndIncrementCounter(society, ISSUE_COUNTER);
    }

    /**
     * Extra locks that group invoice and quotation operations; the invoice methods take
     * invoiceCounterLock first and the class lock second, never the reverse.
     */
    private static Object invoiceCounterLock = new Object();
    private static Object quotationCounterLock = new Object();
    public static int getNextInvoiceCounter(Apartment society, DueMaster dueMaster,
                                            ApartmentSettings aptsettSettings) {
        synchronized (invoiceCounterLock) {
            // The date is saved before the number is taken, both under the invoice lock; if this
            // save throws, getAndIncrementCounter is never reached and no invoice number is
            // consumed.
            aptsettSettings.setLastInvoiceDate(dueMaster.getPublishedDate());
            aptsettSettings.save();
            return getAndIncrementCounter(society, INVOICE_COUNTER);
        }
    }

    public static int getNextQuotationCounter(Apartment society) {
        synchronized (quotationCounterLock) {
            return getAndIncrementCounter(society, QUOTATION_COUNTER);
        }
    }

    public static int getCurrentInvoiceCounter(Apartment society) {
        synchronized (invoiceCounterLock) {
            // Reads without incrementing, so it reports the value the next getNextInvoiceCounter
            // call will return; like every path here, it creates the record if none exists yet.
            ApartmentCounter apartmentCounter = getApartmentCounter(society.getId());
            return apartmentCounter.getInvoiceCounter();
        }
    }

    public static void setInvoiceCounter(Apartment society, int value) {
        synchronized (invoiceCounterLock) {
            // Taking the class lock keeps this overwrite from interleaving with any increment in
            // getAndIncrementCounter, and acquiring it after invoiceCounterLock matches the order
            // in getNextInvoiceCounter so the two cannot deadlock; value is stored as given, with
            // no range check.
            synchronized (ApartmentCounterManager.class) {
                ApartmentCounter apartmentCounter = getApartmentCounter(society.getId());
                apartmentCounter.setInvoiceCounter(value);
                apartmentCounter.save();
            }
        }
    }
}
