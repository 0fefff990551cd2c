/*
 * Persists a scheduling rule linked to a Builder, a member mapping, an apartment and an
 * escalation, together with a time string and recurrence settings: a last-day-of-month flag, a
 * weekday bitmask, an every-X-days count and a day of month. Each weekday is a single-bit
 * constant. isX tests it against dayOfWeek, and setX sets or clears it through setField, so
 * several days can share the one stored integer. The other columns use plain accessors, and the
 * two Str getters pass the boolean columns to Utils.booleanToString.
 */
package com.welderia.database.tables;

import com.welderia.util.Utils;

import java.io.Serializable;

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
@Table(name="ruleengine")
public class RuleEngine extends BaseDatabaseObject implements Serializable{
	
	private static final long serialVersionUID = -92627892285056675L;
	/**
	 * The days are powers of two from 1 to 64, so any combination fits in seven bits. Monday and
	 * Friday together are 2 | 32 = 34.
	 */
	static public final int SUNDAY = 1;
	static public final int MONDAY = 2;
	static public final int TUESDAY = 4;
	static public final int WEDNESDAY = 8;
	static public final int THURSDAY = 16;
	static public final int FRIDAY = 32;
	static public final int SATURDAY = 64;

	/**
	 * The day booleans are transient and never stored. Each setter copies its argument here, but
	 * the isX methods answer from dayOfWeek alone.
	 */
	@Transient
	private boolean sunday = false;
	@Transient
	private boolean monday = false;
	@Transient
	private boolean tuesday = false;
	@Transient
	private boolean wednesday = false;
	@Transient
	private boolean thursday = false;
	@Transient
	private boolean friday = false;
	@Transient
	private boolean saturday = false;
	
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name="Id")
	private int id; 
    
    @Column(name="RuleName")
    private String ruleName;
    
	@ManyToOne(fetch=FetchType.EAGER)
    @JoinColumn(name="groupzbaseid" , referencedColumnName="Id")
	private Builder groupzBase; 
	
	@OneToOne(fetch=FetchType.EAGER)
    @JoinColumn(name="MemberId" , referencedColumnName="Id")
	private UserFlatMapping memberId; 
	
	@OneToOne(fetch=FetchType.EAGER)
    @JoinColumn(name="GroupzId" , referencedColumnName="Id")
	private Apartment groupzId; 
	
	@Column(name="RuleTime")
	private String ruleTime = null;
	
	@Column(name="LastDayOfMonth", columnDefinition="Boolean default false")
	private boolean lastDayOfMonth = false;
	
	/**
	 * A stored -1 has every bit set, so such a row reports true for all seven days. A new object
	 * starts at the int default 0, with no days set, because the field has no initializer.
	 */
	@Column(name="DayOfWeek", columnDefinition="integer default -1")
	private int dayOfWeek; // lets say sunday = 1, monday = 2,tuesday = 4,wednesday = 8,thursday = 16 , friday = 32; saturday = 64;
	
	/**
	 * As with DayOfMonth, the column default is -1, while a new Java object starts at 0 until a
	 * setter runs.
	 */
	@Column(name="EveryXDays", columnDefinition="integer default -1")
	private int everyXDays; // after x days generate the todo
	
	@Column(name="DayOfMonth", columnDefinition="integer default -1")
	private int dayOfMonth;
	
	@Column(name="ExcludeHoliday", columnDefinition="Boolean default false")
	private boolean excludeHoliday = false; // exclude holiday

	@ManyToOne(fetch=FetchType.EAGER)
    @JoinColumn(name="EscalationId" , referencedColumnName="Id")
	private Escalations escalation; 
	
	// Sets or clears the given day bit in dayOfWeek
	private void setField(int value,boolean enable) {
		
		// Only the given bit changes. Enabling Wednesday on 34 gives 34 | 8 = 42, and disabling
		// Monday then gives 42 & ~2 = 40.
		if (enable) {
			dayOfWeek |=value;
		}
		else {
			dayOfWeek&=~value;
		}
		
	}
	
	public boolean isSunday() {
		return  (dayOfWeek&SUNDAY) == SUNDAY;
	}

	public void setSunday(boolean sunday) {
		this.sunday = sunday;
		setField(SUNDAY, sunday);
	}

	public boolean isMonday() {
		return  (dayOfWeek&MONDAY) == MONDAY;
	}

	public void setMonday(boolean monday) {
		this.monday = monday;
		setField(MONDAY, monday);
	}

	public boolean isTuesday() {
		return  (dayOfWeek&TUESDAY) == TUESDAY;
	}

	public void setTuesday(boolean tuesday) {
		this.tuesday = tuesday;
		setField(TUESDAY, tuesday);
	}

	public boolean isWednesday() {
		return  (dayOfWeek&WEDNESDAY) == WEDNESDAY;
	}

	public void setWednesday(boolean wednesday) {
		this.wednesday = wednesday;
		setField(WEDNESDAY, wednesday);
	}

	public boolean isThursday() {
		return  (dayOfWeek&THURSDAY) == THURSDAY;
	}

	public void setThursday(boolean thursday) {
		this.thursday = thursday;
		setField(THURSDAY, thursday);
	}

	public boolean isFriday() {
		return  (dayOfWeek&FRIDAY) == FRIDAY;
	}

	public void setFriday(boolean friday) {
		this.friday = friday;
		setField(FRIDAY, friday);
	}

	public boolean isSaturday() {
		return  (dayOfWeek&SATURDAY) == SATURDAY;
	}

	public void setSaturday(boolean saturday) {
		this.saturday = saturday;
		setField(SATURDAY, saturday);
	}
    
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getRuleName() {
		return ruleName;
	}

	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}

	public Builder getGroupzBase() {
		return groupzBase;
	}

	public void setGroupzBase(Builder groupzBase) {
		this.groupzBase = groupzBase;
	}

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

	public String getRuleTime() {
		return ruleTime;
	}

	public void setRuleTime(String ruleTime) {
		this.ruleTime = ruleTime;
	}

	public boolean isLastDayOfMonth() {
		return lastDayOfMonth;
	}

	public void setLastDayOfMonth(boolean lastDayOfMonth) {
		this.lastDayOfMonth = lastDayOfMonth;
	}

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	/**
	 * Replaces the whole mask and discards earlier per-day setter calls. Passing -1 turns on all
	 * seven days and every higher bit as well.
	 */
	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public int getEveryXDays() {
		return everyXDays;
	}

	public void setEveryXDays(int everyXDays) {
		this.everyXDays = everyXDays;
	}

	public int getDayOfMonth() {
		return dayOfMonth;
	}

	public void setDayOfMonth(int dayOfMonth) {
		this.dayOfMonth = dayOfMonth;
	}

	public boolean isExcludeHoliday() {
		return excludeHoliday;
	}

	public void setExcludeHoliday(boolean excludeHoliday) {
		this.excludeHoliday = excludeHoliday;
	}
	
	/**
	 * Reads the stored column, so the text always follows the last setExcludeHoliday or load. Its
	 * form comes from Utils.booleanToString.
	 */
	public String getExcludeHolidayStr() {
		return Utils.booleanToString(this.excludeHoliday);
	}
	
	public String getLastDayOfMonthStr() {
		return Utils.booleanToString(this.lastDayOfMonth);
	}

	public Escalations getEscalation() {
		return escalation;
	}

	public void setEscalation(Escalations escalation) {
		this.escalation = escalation;
	}
}
