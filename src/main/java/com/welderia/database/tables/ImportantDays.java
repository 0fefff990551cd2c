/*
 * JPA entity for a row of the ImportantDays table, with a title, a description, a type string,
 * start and end dates, weekday and day-of-month columns, and eager links to a Builder, a
 * UserFlatMapping and an Apartment. All weekdays share one int column, dayOfWeek, as a bitmask.
 * Each isX() reads one bit from it, and each setX(boolean) sets or clears one bit through
 * setField, so the weekday accessors and getDayOfWeek/setDayOfWeek all work on that single field.
 * The other members are plain field accessors with no checks.
 */
package com.welderia.database.tables;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "ImportantDays")
public class ImportantDays extends BaseDatabaseObject implements Serializable
{

	private static final long serialVersionUID = 1L;
	
	// Bit flags for day of week
	public static final int SUNDAY    = 0x1;
	/**
	 * Each flag is a distinct power of two, from Sunday at bit 0 to Saturday at bit 6, so any set
	 * of weekdays fits in the low seven bits of dayOfWeek; for example, Monday plus Friday is 0x2
	 * | 0x20 = 0x22.
	 */
	public static final int MONDAY    = 0x2;
	public static final int TUESDAY   = 0x4;
	public static final int WEDNESDAY = 0x8;
	public static final int THURSDAY  = 0x10;
	public static final int FRIDAY    = 0x20;
	public static final int SATURDAY  = 0x40;
	
	 
	@Transient
	public static final String IMP_HOLIDAY_TYPE_STR = "Holiday";
	
	@Transient
	private boolean sunday		= false;
	
	@Transient
	private boolean monday		= false;
	
	@Transient
	private boolean tuesday		= false;
	
	@Transient
	private boolean wednesday	= false;
	
	@Transient
	private boolean thursday	= false;
	
	@Transient
	private boolean friday		= false;
	
	@Transient
	private boolean saturday	= false;
	
	/**
	 * The primary key in the Id column is generated with strategy AUTO, which leaves the choice of
	 * generation method to the persistence provider.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int		id;
	
	@Column(name = "Title")
	private String	title;
	
	@Column(name="CreatedDate")
	private Date	createddate;
	
	@Column(name="UpdatedDate")
	private Date	updateddate;

	@Column(name = "Description")
	private String	description;
	
	/**
	 * Masks out the Sunday bit and compares it with the flag, so only that bit matters: 0x21 gives
	 * true and 0x20 gives false. A stored -1 has every bit set, which makes every isX() return
	 * true.
	 */
	public boolean isSunday() {
		return (dayOfWeek & SUNDAY) == SUNDAY;
	}

	/**
	 * Updates both the transient boolean and the Sunday bit and leaves the other weekday bits
	 * alone, so the weekday setters can be called in any order to build up a set.
	 */
	public void setSunday(boolean sunday) {
		this.sunday = sunday;
		this.setField(SUNDAY, sunday);
	}
	
	public boolean isMonday() {
		return (dayOfWeek & MONDAY) == MONDAY;
	}

	public void setMonday(boolean monday) {
		this.monday = monday;
		this.setField(MONDAY, monday);
	}
	
	public boolean isTuesday() {
		return (dayOfWeek & TUESDAY) == TUESDAY;
	}

	public void setTuesday(boolean tuesday) {
		this.tuesday = tuesday;
		this.setField(TUESDAY, tuesday);
	}
	
	public boolean isWednesday() {
		return (dayOfWeek & WEDNESDAY) == WEDNESDAY;
	}

	public void setWednesday(boolean wednesday) {
		this.wednesday = wednesday;
		this.setField(WEDNESDAY, wednesday);
	}
	
	public boolean isThursday() {
		return (dayOfWeek & THURSDAY) == THURSDAY;
	}

	public void setThursday(boolean thursday) {
		this.thursday = thursday;
		this.setField(THURSDAY, thursday);
	}
	
	public boolean isFriday() {
		return (this.dayOfWeek & FRIDAY) == FRIDAY;
	}

	public void setFriday(boolean friday) {
		this.friday = friday;
		this.setField(FRIDAY, friday);
	}
	
	public boolean isSaturday() {
		return (dayOfWeek & SATURDAY) == SATURDAY;
	}

	public void setSaturday(boolean saturday) {
		this.saturday = saturday;
		this.setField(SATURDAY, saturday);
	}

	public Date getCreateddate() {
		return createddate;
	}

	public void setCreateddate(Date createddate) {
		this.createddate = createddate;
	}

	public Date getUpdateddate() {
		return updateddate;
	}

	public void setUpdateddate(Date updateddate) {
		this.updateddate = updateddate;
	}
	
    
	@Column(name = "optional", columnDefinition = "Boolean")
	private boolean optional= false;
	
	/**
	 * Many ImportantDays rows can point at one Builder through the groupzbaseid column; EAGER
	 * loads that Builder together with this entity.
	 */
	@ManyToOne(fetch = FetchType.EAGER) 
	@JoinColumn(name = "groupzbaseid", referencedColumnName = "Id") 
	private Builder groupzBase;

	public Builder getGroupzBase() {
		return groupzBase;
	}

	public void setGroupzBase(Builder groupzBase) {
		this.groupzBase = groupzBase;
	}
	
	/**
	 * memberId and groupzId hold whole entities rather than numeric ids; they are joined through
	 * the MemberId and GroupzId columns and loaded eagerly.
	 */
	@OneToOne(fetch = FetchType.EAGER) 
	@JoinColumn(name = "MemberId", referencedColumnName = "Id") 
	private UserFlatMapping memberId;
	
	@OneToOne(fetch = FetchType.EAGER) 
	@JoinColumn(name = "GroupzId", referencedColumnName = "Id")
	private Apartment groupzId;
	
	public UserFlatMapping getMemberId() {
		return memberId;
	}

	public void setMemberId(UserFlatMapping memberId) {
		this.memberId = memberId;
	}
	
	public Apartment getGroupzId() {
		return groupzId;
	}

	public void setGroupzId(Apartment groupzId) {
		this.groupzId = groupzId;
	}

	/**
	 * Stored as free text; nothing in this class checks it against IMP_HOLIDAY_TYPE_STR or any
	 * other value.
	 */
	@Column(name = "importantdayType")
	private String importantdayType;
	
	// Combination of the day-of-week flags above
	@Column(name = "DayOfWeek", columnDefinition = "integer default -1")
	private int dayOfWeek;
	
	/**
	 * Like DayOfWeek, the -1 default exists only in the column definition; a new Java object holds
	 * 0 here until a setter runs.
	 */
	@Column(name = "DayOfMonth", columnDefinition = "integer default -1")
	private int dayOfMonth;
	
	public String getimportantdayType() {
		return importantdayType;
	}

	public void setimportantdayType(String importantdayType) {
		this.importantdayType = importantdayType;
	}

	
    @Column(name = "DisplayAsHoliday", columnDefinition = "Boolean")
	private boolean displayasholiday = false;
	
	@Column(name = "StartDate")
	private Date startdate;
	
	@Column(name = "EndDate")
	private Date enddate;	
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isOptional() {
		return optional;
	}

	public void setOptional(boolean isOptional) {
		this.optional = isOptional;
	}

	public boolean isDisplayasholiday() {
		return displayasholiday;
	}

	public void setDisplayasholiday(boolean displayasholiday) {
		this.displayasholiday = displayasholiday;
	}

	public Date getStartdate() {
		return startdate;
	}

	public void setStartdate(Date startdate) {
		this.startdate = startdate;
	}

	public Date getEnddate() {
		return enddate;
	}

	public void setEnddate(Date enddate) {
		this.enddate = enddate;
	}
	
	public int getDayOfWeek() {
		return dayOfWeek;
	}

	/**
	 * Replaces the whole mask at once, so 0x41 selects Sunday and Saturday; the transient booleans
	 * are not updated.
	 */
	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public int getDayOfMonth() {
		return dayOfMonth;
	}

	public void setDayOfMonth(int dayOfMonth) {
		this.dayOfMonth = dayOfMonth;
	}

	/**
	 * Sets the bit with OR when enable is true and clears it with AND of the complement otherwise.
	 * Starting from 0x22, clearing MONDAY gives 0x22 & ~0x2 = 0x20. Setting a bit that is already
	 * set, or clearing one that is already clear, leaves the mask unchanged.
	 */
	private void setField(int field, boolean enable) {
		if (enable)
			dayOfWeek |= field;
		else
			dayOfWeek &= ~field;
	}
}
