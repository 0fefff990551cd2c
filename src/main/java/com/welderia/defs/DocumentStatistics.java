/*
 * Serializable tally of how one document was received: how many users read, accepted or rejected
 * it, against a total user count. Counters are raised one at a time by the increment methods, and
 * accept and reject comments are appended as framed text blocks. getReadCountDetails turns the
 * read count and total into a display string with a whole-number percentage. No method checks the
 * counters against the total.
 */
package com.welderia.defs;

import com.welderia.database.tables.UserFlatMapping;

import java.io.Serializable;

public class DocumentStatistics implements Serializable{

	private static final long serialVersionUID = -8768784271406590730L;
	private int documentId;
	private int readCount = 0;
	private int totalUserCount = 0;
	
	public int getReadCount() {
		return this.readCount;
	}
	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}
	public int getTotalUserCount() {
		return this.totalUserCount;
	}
	public void setTotalUserCount(int totalUserCount) {
		this.totalUserCount = totalUserCount;
	}
	/**
	 * Declared after the first accessors but initialised the same way: counts start at 0 and
	 * comment logs at "".
	 */
	private int acceptedUserCount=0;
	private int rejectedUserCount=0;
	private String acceptedUserComments=  "";
	private String rejectedUserComments= "";
	
	public int getDocumentId() {
		return documentId;
	}
	public void setDocumentId(int documentId) {
		this.documentId = documentId;
	}
	public int getAcceptedUserCount() {
		return acceptedUserCount;
	}
	public void setAcceptedUserCount(int acceptedUserCount) {
		this.acceptedUserCount = acceptedUserCount;
	}
	public int getRejectedUserCount() {
		return rejectedUserCount;
	}
	public void setRejectedUserCount(int rejectedUserCount) {
		this.rejectedUserCount = rejectedUserCount;
	}
	public String getAcceptedUserComments() {
		return acceptedUserComments;
	}
	public void setAcceptedUserComments(String acceptedUserComments) {
		this.acceptedUserComments = acceptedUserComments;
	}
	public String getRejectedUserComments() {
		return rejectedUserComments;
	}
	public void setRejectedUserComments(String rejectedUserComments) {
		this.rejectedUserComments = rejectedUserComments;
	}
	
	/**
	 * Null or empty comments are ignored; otherwise the comment is appended between two asterisk
	 * lines, headed by the mapping's toString, so userFlatDetails must be non-null whenever text
	 * is given.
	 */
	public void addAcceptedUserComment(UserFlatMapping userFlatDetails, String comments){
		if( (comments != null) && (comments.length() > 0) ){
			this.acceptedUserComments += "**********************\n";
			this.acceptedUserComments += "Comment by " + userFlatDetails.toString() + "\n";
			this.acceptedUserComments += comments + "\n";
			this.acceptedUserComments += "**********************\n";
		}
	}
	/**
	 * Same framing and skip rule as the accepted-comment log, written to the rejected log instead.
	 */
	public void addRejectedUserComment(UserFlatMapping userFlatDetails, String comments){
		if( (comments != null) && (comments.length() > 0) ){
			this.rejectedUserComments += "**********************\n";
			this.rejectedUserComments += "Comment by " + userFlatDetails.toString() + "\n";
			this.rejectedUserComments += comments + "\n";
			this.rejectedUserComments += "**********************\n";
		}
	}
	/**
	 * Increments have no upper bound, so readCount can exceed totalUserCount and push the
	 * percentage above 100.
	 */
	public void incrementReadCount(){
		this.readCount ++ ;
	}
	public void incrementAcceptedUserCount(){
		this.acceptedUserCount ++ ;
	}
	public void incrementRejectedUserCount(){
		this.rejectedUserCount ++ ;
	}
	/**
	 * The percentage is truncated rather than rounded, and a total of zero reports 0% instead of
	 * dividing; for example 2 reads of 3 users gives 66.67, shown as "2/3 ( 66% )".
	 */
	public String getReadCountDetails(){
		int percent = 0;
		if( this.totalUserCount > 0 ){
			percent = (int) (((double)this.readCount /(double) this.totalUserCount) * 100);
		}
		return this.readCount + "/" + this.totalUserCount + " ( " + percent + "% )";
	}
	
}
