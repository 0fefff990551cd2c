/*
 * Supplies a RichFaces calendar with one attendance cell per requested date. The model runs in one
 * of two modes: a group report built from an apartment id with role, block and subblock filters,
 * or an individual report for a single UserFlatMapping. getData reloads dataHashTable, keyed by
 * the formatted day, and then builds one item per date whose "absenteesname" entry holds an HTML
 * label. setCurrentDate later reads back that day's item and list, so getData must run first for a
 * picked day to find anything.
 */
package com.welderia.modules.usermanagement;

import com.welderia.database.operations.AttendanceOperations;
import com.welderia.database.operations.DBCommonOpertion;
import com.welderia.database.tables.Attendance;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.faces.event.ValueChangeEvent;

import org.richfaces.model.CalendarDataModel;
import org.richfaces.model.CalendarDataModelItem;

public class AttendanceDataModel implements CalendarDataModel {

    /**
     * Items are held in the order of the last getData date array. setCurrentDate reads them by
     * day-of-month minus one, so that array is expected to begin on the first of the month.
     */
    private CalendarDataModelItem[] items;
    private Date currentDate;
    private String absentNameDescription;
    /**
     * Maps a day string from Utils.formatDateOnly to that day's attendance list. Each load clears
     * the table before refilling it.
     */
    private Hashtable<String, List<Attendance>> dataHashTable = new Hashtable<String, List<Attendance>>();
    private int aptId;
    private String selectedGroupzName;
    private String selectedRole;
    private String selectedBlock;
    private String selectedSubblock;
    private Date selectedMonth;
   private List<Attendance> currentDayAbsentees=null;
   private UserFlatMapping currentUFM=new UserFlatMapping();
   /**
    * When true, getData takes the single-member path.
    */
   private boolean individualReport=false;


   public  AttendanceDataModel(){}
    public AttendanceDataModel( int aid,
    	    							String groupzName,
						        		String role,
						        		String block,
						        		String subblock,
						        		Date monthSelected) {

             this.aptId=aid;
             this.selectedGroupzName=groupzName;
             this.selectedRole=role;
             this.selectedBlock=block;
             this.selectedSubblock=subblock;
             this.selectedMonth=monthSelected;
             this.individualReport=false;

    }

    /**
     * Individual mode leaves the group filter fields unset; only the mapping is used, and only by
     * loadIndividualData.
     */
    public AttendanceDataModel( UserFlatMapping selectedUFM,boolean flag) {

            this.currentUFM=selectedUFM;
            this.individualReport=flag;
            

    }


    public CalendarDataModelItem[] getData(Date[] dateArray) {
        // A null or empty request loads nothing and returns null without touching items.
        if (dateArray==null||dateArray.length==0) {
            return null;
        }


        if(individualReport){
        	loadIndividualData(dateArray);
        	items = new CalendarDataModelItem[dateArray.length];
        	
            for (int i = 0; i < dateArray.length; i++) {
             Date absDate=new Date();
            StringBuffer nameBuffer=new StringBuffer();
            String date = Utils.formatDateOnly(dateArray[i]);
            //Display the person name(s) in the Tooltip label
            List<Attendance> individualAttendanceList = dataHashTable.get(date);
            int countAbsent=0;
            int countPresent=0;
            if (individualAttendanceList != null) {
	             // countPresent counts the records visited, and countAbsent moves down by one for
	             // each present record on the cell's day and up for an absent one. The first
	             // absent record adds a red "A" and stops the scan. A green "P" is added only when
	             // the last record is reached with more present than absent matches, for example
	             // one present record gives -1.
	             for (Attendance attendance:individualAttendanceList) {
	                   Date temp=dateArray[i];
			    	   Calendar cal=Calendar.getInstance();
			    	   cal.setTime(attendance.getAttendanceDate());
			    	   countPresent++;

			    	   // Only the day-of-month is compared; month and year are not, and the list
			    	   // already came from a query for this date.
			    	   if(temp.getDate()==cal.getTime().getDate()){
				    	   if(attendance.isPresent()){
				    		 countAbsent--;
				    	   }else{
				    		 countAbsent++;
				    		 nameBuffer.append("<div style=background-color:red><b><label>A</label></b></div>");
				    	   	 absDate=attendance.getAttendanceDate();
			                 break;
				    	   }
			    	 }
			    	   //On the last record, mark present if no absence was found
			    	   if(countPresent==individualAttendanceList.size()&&countAbsent<0){
			    		   nameBuffer.append("<div style=background-color:green><b><label>P</label></b></div>");
			    		   absDate=attendance.getAttendanceDate();
			    	   }
			    	}
            	}

	            // An unmarked day gets an empty label at the cell's own date. A marked day uses
	            // the record's date, which has the same day-of-month.
	            if(nameBuffer.length()==0){
	            	items[i] = createIndividualDataModelItem(dateArray[i], "");
	            }else{
	            	StringBuffer indBuffer=new StringBuffer();
	                indBuffer.append("<html><body>"+nameBuffer.toString()+"</body></html>");
	               	items[i] = createIndividualDataModelItem(absDate, indBuffer.toString());
	            }
        }

    }else{

    	//Load Data for report(All category)
    	loadData(dateArray);
        // Group mode: each cell lists the names from that day's getAbsentees result, grouped under
        // their hour:minute time.
        items = new CalendarDataModelItem[dateArray.length];
        int count=0;
        StringBuffer abName=new StringBuffer();
        for (int i = 0; i < dateArray.length; i++) {
        	count=0;
        	abName =new StringBuffer();
            Date absDate=new Date();
            String date = Utils.formatDateOnly(dateArray[i]);
            //Display the person name(s) in the Tooltip label
            List<Attendance> attendanceList = dataHashTable.get(date);
            List<String> timeNameList=new ArrayList<String>();

            if (attendanceList != null) {
            	for (Attendance attendance:attendanceList) {
            		   int hours=0;
            		   int minutes=0;
            		   String time="";
                       Date temp=dateArray[i];
			    	   Calendar cal=Calendar.getInstance();
			    	   cal.setTime(attendance.getAttendanceDate());
			    	   if(temp.getDate()==cal.getTime().getDate()){
			    		    hours=attendance.getAttendanceDate().getHours();
			    		    minutes=attendance.getAttendanceDate().getMinutes();
			    		    // Minutes are not zero-padded, so 09:05 becomes "9:5". The entry has
			    		    // the form "time,escaped name", which split() later cuts at the comma.
			    		    time=String.valueOf(hours)+":"+String.valueOf(minutes);
			                timeNameList.add(time+","+Utils.escapeHtml(attendance.getUserMappingId().getFlat().getRegisteredPerson().getName()));
			                absDate=attendance.getAttendanceDate();
			    		    count++;
			    	   }
		    	}

	    	// Names are grouped by time. Iterating a CopyOnWriteArrayList walks a snapshot, so
	    	// removing matched entries during the inner loop is allowed. For example,
	    	// ["9:0,A","9:0,B","10:0,C"] becomes "9:0<br/>A<br/>B<br/><br/>10:0<br/>C". Each later
	    	// group opens with two breaks, and entries already removed are not emitted again.
	    	if(timeNameList.size()>0){
	    		//Group the names by attendance time
	    		CopyOnWriteArrayList<String> finalNameTimeList=new CopyOnWriteArrayList<String>();
	    		finalNameTimeList.addAll(timeNameList);
	    		for(String tn:timeNameList){
	    			 boolean groupStarted=false;
	    			 for(String nt:finalNameTimeList){
	    				 if(split(tn).equalsIgnoreCase(split(nt))){
	    					 if(abName.length()>0){
	    						 if(groupStarted){
	    							 abName.append(nt.replace(split(nt),"<br/>").replace(",",""));
	    						 }else{
	    							 abName.append("<br/>");
	    							 abName.append("<br/>");
    								 abName.append(nt.replace(",","<br/>"));
	    						 }
	    					 }else{
    							 abName.append(nt.replace(",","<br/>"));
	    					 }
	    					 groupStarted=true;
	    					 finalNameTimeList.remove(nt);
	    				 }
	    			 }
	    		}
	    		timeNameList.clear();

	    	}else{
	    		timeNameList.clear();
	    	}

          }

          // count is the number of records matching the cell's day; zero gives an empty label at
          // the cell's own date.
          if(count==0){
    		     items[i] = createDataModelItem(dateArray[i], "");
    	  	 }else{
    	  		 StringBuffer fb=new StringBuffer();
    	  		 fb.append("<html><body>"+abName.toString()+"</body></html>");
    	  		 items[i] = createDataModelItem(absDate, fb.toString());
    	  	 }
        }

    }

        return items;

    }

    //Returns the first comma-separated token
    public String split(String str){
   	 String result="";
	     StringTokenizer st = new StringTokenizer(str,",");
	     int count = st.countTokens();
	     String[] tokens = new String[count];
	     int i = 0;
	     if(i<count){
	        result= st.nextToken();
	     }

	     return result;

    }

    /**
     * The day field is the day-of-month of the given date. Data is always a HashMap, which the
     * cast in setCurrentDate depends on; "style" names the cell's CSS class.
     */
    protected CalendarDataModelItem createDataModelItem(Date date, String name) {
        AttendanceDataModelItem item = new AttendanceDataModelItem();

        Map data = new HashMap();
        data.put("absenteesname", name);
        data.put("style", "detailsFieldValueFont");


        Calendar c = Calendar.getInstance();
        c.setTime(date);
        item.setDay(c.get(Calendar.DATE));
        item.setEnabled(true);
        item.setData(data);
        return item;
    }

    /**
     * Same as createDataModelItem but without the "style" entry.
     */
    protected CalendarDataModelItem createIndividualDataModelItem(Date date, String name) {
    	AttendanceDataModelItem item = new AttendanceDataModelItem();

        Map data = new HashMap();
        data.put("absenteesname", name);

        Calendar c = Calendar.getInstance();
        c.setTime(date);
        item.setDay(c.get(Calendar.DATE));
        item.setEnabled(true);
        item.setData(data);
        return item;
    }

    /**
     * Makes one getAbsentees call per date with the stored filters. A null result leaves that day
     * out of the table, and getData then treats the day as empty.
     */
    public void loadData(Date[] dateArray) {

        dataHashTable.clear();
        for (int i = 0; i < dateArray.length; i++) {
            Date date = dateArray[i];
            List<Attendance> attendanceItems =null;
            attendanceItems = AttendanceOperations.getAbsentees(aptId, selectedRole,selectedBlock , selectedSubblock, date);
            if(attendanceItems!=null){
            	String dateStr = Utils.formatDateOnly(date);
                dataHashTable.put(dateStr, attendanceItems);
            }

        }
    }
    /**
     * Makes one query per date for the selected mapping, matching records whose date part equals
     * that date. With the no-arg constructor, currentUFM is a fresh blank mapping.
     */
    public void loadIndividualData(Date[] dateArray) {
        dataHashTable.clear();
        for (int i = 0; i < dateArray.length; i++) {
            Date date = dateArray[i];
            List<Attendance> attendanceItems =null;
            String query="usermappingid="+currentUFM.getId()+" and DATE(AttendanceDate) = DATE('"+Utils.mySqlFormatterDate(date)+"')";
            attendanceItems = (List<Attendance>) DBCommonOpertion.getDatabaseObjects(Attendance.class, query);
            if(attendanceItems!=null){
            	String dateStr = Utils.formatDateOnly(date);
                dataHashTable.put(dateStr, attendanceItems);
            }
        }
    }

    /**
     * Calendar value-change listener that forwards the picked date to setCurrentDate.
     */
    public void valueChanged(ValueChangeEvent event) {

        setCurrentDate((Date) event.getNewValue());

    }

    public Object getToolTip(Date date) {
        return null;
    }

    public Date getCurrentDate() {
        return currentDate;
    }

    /**
     * A null date is ignored. Otherwise the picked day's label is copied from items, and the day's
     * list becomes currentDayAbsentees. If the day has no list, the local empty list is not
     * stored, so currentDayAbsentees keeps its previous value.
     */
    public void setCurrentDate(Date currentDate) {
        if (currentDate == null) {
            return;
        }
        this.currentDate=currentDate;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        if(items != null)
        	absentNameDescription = (String) ((HashMap) items[calendar.get(Calendar.DAY_OF_MONTH) - 1].getData()).get("absenteesname");

        String dateStr = Utils.formatDateOnly(currentDate);
        List<Attendance> attendanceItemsList = dataHashTable.get(dateStr);
        if(attendanceItemsList!=null){
		  setCurrentDayAbsentees(attendanceItemsList);
	   	}else{
		  attendanceItemsList= new ArrayList<Attendance>();
	   	}
    }

    public String getAbsentNameDescription() {
        return absentNameDescription;
    }

    public void setAbsentNameDescription(String absentNameDescription) {
        this.absentNameDescription = absentNameDescription;
    }

    public CalendarDataModelItem[] getItems() {
        return items;
    }

    public void setItems(CalendarDataModelItem[] items) {
        this.items = items;
    }
	public List<Attendance> getCurrentDayAbsentees() {
		return currentDayAbsentees;
	}
	public void setCurrentDayAbsentees(List<Attendance> currentDayAbsentees) {
		this.currentDayAbsentees = currentDayAbsentees;
	}


}
