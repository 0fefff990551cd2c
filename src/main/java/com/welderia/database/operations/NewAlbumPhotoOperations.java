/*
 * Builds condition strings for album and photo lookups and hands them to DBOperations, which runs
 * them against the NewAlbum and NewPhoto tables. Both album getters assemble their pieces in the
 * same order: an id, enabled and wait filter, a last-sync lower bound, an optional expiry bound,
 * then an order-by clause whose direction comes from orderDirection. The photo methods filter on
 * AlbumId. getAlbumSize opens its own session from the shared static factory and closes it in
 * finally.
 */
package com.welderia.database.operations;

import com.welderia.database.DatabaseSession;
import com.welderia.database.DatabaseSessionFactory;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.NewAlbum;
import com.welderia.database.tables.NewPhoto;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.util.Utils;

import java.util.List;

public class NewAlbumPhotoOperations {
	private static DatabaseSessionFactory sessionFactory = DatabaseSessionFactory.getInstance();
	
	/**
	 * Returns at most one album, because the whole condition goes to the single-object lookup.
	 * Unlike getApprovalAlbums, it also requires AlbumStatus true with a non-null AlbumStatusDate.
	 * The parameters apt, member, listType, offset and limit are not read here.
	 */
	public NewAlbum getReceivedAlbums(Apartment apt ,UserFlatMapping member,String lastSynchTime,String sortBy,int expiryStatus,int listType,int offset,int limit,int id,boolean enabled){
		NewAlbum receivedAlbum = null;
		String query = "";
		String receiveAlbumQuery = "";
		String approvedAlbumQry=" and AlbumStatus=true and AlbumStatusDate is not null";
		String dateReceivedQry = "";
		String orderReceiveQry = "";
		String expDateQry = "";
		// lastSynchTime passes through quoteLiteral so that quotes and backslashes in it cannot
		// end the single-quoted literal early; a null sync time becomes the text null inside the
		// quotes.
		dateReceivedQry= " and updateddate>='" + quoteLiteral(lastSynchTime) + "' ";
		orderReceiveQry = " order by updateddate ";
		System.out.println("CURRENT TIME IS :"+Utils.getLatestSynchTime());
		orderReceiveQry += orderDirection(sortBy);
		// expiryStatus 1 keeps albums that expire at or before the current sync time, 2 keeps
		// those that expire at or after it, and any other value adds no expiry filter.
		if (expiryStatus == 1) {

			expDateQry = " and expirydate<='" + Utils.getLatestSynchTime()+ " '";

		} else if (expiryStatus == 2) {

			expDateQry = " and expirydate>='" + Utils.getLatestSynchTime()+ " '";
		} else {

			expDateQry = "";
		}
		// Booleans concatenate as text, so id 7 with enabled true gives " albumid=7 and
		// Enabled=true and wait=false".
		query= query+" albumid="+id+" and Enabled="+enabled+" and wait="+false;
		receiveAlbumQuery = query + approvedAlbumQry+dateReceivedQry + expDateQry+ orderReceiveQry ;
		System.out.println("rcv album query is : " + receiveAlbumQuery);
		receivedAlbum = (NewAlbum) DBOperations.getSingleDatabaseObject(
				NewAlbum.class, receiveAlbumQuery);
		if (receivedAlbum != null) {
			return receivedAlbum;
		}
		return null;
	}
	
	/**
	 * Builds the same condition as getReceivedAlbums without the approval-status filter, so an
	 * album matches whether or not it has been approved. The default expiry branch is a single
	 * space, which adds nothing to the condition.
	 */
	public NewAlbum getApprovalAlbums(Apartment apt ,UserFlatMapping member,String lastSynchTime,String sortBy,int expiryStatus,int listType,int offset,int limit,int id,boolean enabled){
		NewAlbum statusAlbums= null;
		String albApprovalQry = "";
		String orderApprovalQry = "";
		String dateApprovalQry = "";
		String expDateQry = "";
		dateApprovalQry = " and updateddate>='" + quoteLiteral(lastSynchTime) + "' ";
		orderApprovalQry = " order by updateddate ";
		orderApprovalQry += orderDirection(sortBy);
		if (expiryStatus == 1) {
			expDateQry = " and expirydate<='" + Utils.getLatestSynchTime()
					+ " '";
		} else if (expiryStatus == 2) {
			expDateQry = " and expirydate>='" + Utils.getLatestSynchTime()
					+ " '";
		} else {
			expDateQry = " ";
		}
		String query = "";
		query = query + " albumid=" + id + " and Enabled=" + enabled + " and wait=" + false;
		albApprovalQry =  query + dateApprovalQry+ expDateQry + orderApprovalQry;
		System.out.println("Album Approval Qry: "+ albApprovalQry);
		statusAlbums = (NewAlbum) DBOperations.getSingleDatabaseObject(
				NewAlbum.class, albApprovalQry);
		if (statusAlbums != null) {
			return statusAlbums;
		}
		return null;
	}
	/**
	 * Prepares text for a single-quoted SQL literal by doubling each backslash and each single
	 * quote; for example, O'Neil becomes O''Neil.
	 */
	private static String quoteLiteral(String value){
		return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * Accepts only asc or desc, in any case and with surrounding spaces trimmed. Null or any other
	 * text yields an empty string, which leaves the database's default ascending order in place.
	 */
	private static String orderDirection(String sortBy){
		if (sortBy != null) {
			String direction = sortBy.trim();
			if (direction.equalsIgnoreCase("asc") || direction.equalsIgnoreCase("desc")) {
				return direction;
			}
		}
		return "";
	}

	public static NewAlbum getNewAlbumById(int albumId){
		return (NewAlbum)DBOperations.getSingleDatabaseObject(NewAlbum.class, "AlbumId ="+albumId+"");
	}

	/**
	 * Counts rows in newphoto with a direct SQL count; the finally block closes the session even
	 * when the query throws.
	 */
	public static int getAlbumSize(int albumId){

		String conditionalString = " AlbumId ="+albumId+"";
		String sqlQuery = "select count(*) from newphoto where "+conditionalString;
		DatabaseSession session = sessionFactory.newDatabaseSession();
		try {
			return DBOperations.executeSingleIntValueQuery(session,sqlQuery);
		} finally {
			session.close();
		}
	}


	public static List<NewPhoto> getAlbumPhotos(int albumId){
		
		String conditionalString = " AlbumId ="+albumId+"";
		return (List<NewPhoto>)DBOperations.getDatabaseObjects(NewPhoto.class, conditionalString);
	}


	/**
	 * start and count are appended as LIMIT start,count, so start is a zero-based row offset;
	 * start 20 with count 10 returns the 21st to 30th rows, with no order clause.
	 */
	public static List<NewPhoto> getAlbumPhotos(int albumId,int start,int count){
		
		String conditionalString = " AlbumId ="+albumId+" LIMIT "+start+","+count;
		return (List<NewPhoto>)DBOperations.getDatabaseObjects(NewPhoto.class, conditionalString);
	}
}
