/*
 * Serializable holder of per-notice counters and accumulated comment text. Counters start at zero
 * and grow through the increment methods or are overwritten by the setters. getReadCountDetails
 * combines the read count and the emailed-copy count into one display string.
 */
package com.welderia.defs;

import com.welderia.database.tables.UserFlatMapping;

import java.io.Serializable;

public class NoticeStatistics implements Serializable
{
  private static final long serialVersionUID = -8768784271406590730L;
  private int noticeId;
  private int readCount = 0;
  private int emailCopyUserCount = 0;
  private int printedCopyUserCount = 0;
  
  public int getReadCount() {
    return readCount;
  }

  public void setReadCount(int readCount) {
    this.readCount = readCount;
  }

  private int acceptedUserCount = 0;
  private int rejectedUserCount = 0;
  /**
   * Both start as empty strings so the add methods can append without a null check.
   */
  private String acceptedUserComments = "";
  private String rejectedUserComments = "";
  
  public int getNoticeId() {
    return noticeId;
  }
  public void setNoticeId(int noticeId) {
    this.noticeId = noticeId;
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
  public void addAcceptedUserComment(UserFlatMapping userFlatDetails, String comments)
  {
    // Null or empty comments are ignored entirely, including the author line. Otherwise
    // userFlatDetails must be non-null, because its toString is called. Each comment is appended
    // after any earlier ones as a block framed by lines of asterisks.
    if(comments != null && comments.length() > 0)
    {
      acceptedUserComments += "**********************\n";
      acceptedUserComments += "Comment by " + userFlatDetails.toString() + "\n";
      acceptedUserComments += comments + "\n";
      acceptedUserComments += "**********************\n";
    }
  }
  
  public void addRejectedUserComment(UserFlatMapping userFlatDetails, String comments)
  {
    // Uses the same block format as accepted comments but writes to the separate rejected text.
    if(comments != null && comments.length() > 0)
    {
      rejectedUserComments += "**********************\n";
      rejectedUserComments += "Comment by " + userFlatDetails.toString() + "\n";
      rejectedUserComments += comments + "\n";
      rejectedUserComments += "**********************\n";
    }
  }
  
  public void incrementEmailUserCopyCount() {
    emailCopyUserCount++;
  }
  
  public void incrementPrintedUserCopyCount() {
    printedCopyUserCount++;
  }
  
  public void incrementReadCount() {
    readCount++;
  }
  
  public void incrementAcceptedUserCount() {
    acceptedUserCount++;
  }
  
  public void incrementRejectedUserCount() {
    rejectedUserCount++;
  }
  
  public int getEmailCopyUserCount() {
    return emailCopyUserCount;
  }
  
  public void setEmailCopyUserCount(int emailCopyUserCount) {
    this.emailCopyUserCount = emailCopyUserCount;
  }
  
  public int getPrintedCopyUserCount() {
    return printedCopyUserCount;
  }
  
  public void setPrintedCopyUserCount(int printedCopyUserCount) {
    this.printedCopyUserCount = printedCopyUserCount;
  }

  public String getReadCountDetails()
  {
    int percent = 0;
    // The percentage is read copies over emailed copies, truncated toward zero: 3 read of 4
    // emailed gives "3/4 ( 75% )", and 2 of 3 gives 66%. With no emailed copies it stays 0, which
    // avoids dividing by zero. More reads than emailed copies give a value above 100.
    if(emailCopyUserCount > 0)
    {
      percent = (int) (((double)readCount/emailCopyUserCount) * 100);
    }
    return readCount + "/" + emailCopyUserCount + " ( " + percent + "% )";
  }
  
  
}
