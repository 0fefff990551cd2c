/*
 * Collects issue statistics for one reporting period. Callers set plain totals and
 * escalation-level counts directly, while per-category and per-contractor tallies build up through
 * the add methods. The category and contractor maps are LinkedHashMaps, so iteration follows the
 * order in which keys were first added. Open, closed and completed counts go through one private
 * helper that sums Integer values per key. Escalations instead keep an int array per contractor,
 * with one slot for each level from 1 to MAX_ESCALATIONS_COUNT. Getters hand out the live maps, so
 * callers and the add methods share the same state.
 */
package com.welderia.defs;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class SocietyIssueStats
{
	/**
	 * Number of escalation levels tracked per contractor: it sizes the arrays in
	 * contractorWiseEscalationSummary and is the highest level addContractorWiseEscalationCount
	 * accepts.
	 */
	public static final int MAX_ESCALATIONS_COUNT = 4;
	
	private Date statsStartDate;
	
	private Date statsEndDate;
	
	private int totalIssues = 0;
	
	private int totalSocietyIssues = 0;
	
	private int totalUserSpecificIssues = 0;
	
	private String category;
	
	private int apartmentId = 0;
	private int issuesOpen = 0; 
	
	private int issuesNew = 0; 
	
	private int issuesClosed = 0;
	
	private int issuesCompleted = 0;

	private int categoryTotalCount;
	
	private int EscLevel1Count = 0;
	
	private int EscLevel2Count = 0;
	
	private int EscLevel3Count = 0;
	
	private int EscLevel4Count = 0;
	
	private int escLevelTotalCount;
	
	/**
	 * Starts true rather than false and changes only through setTriggered.
	 */
	private boolean triggered = true;

	private String memberWithMaximumIssues;
	
	private String memberWithMinimumIssues;
	
	private List<String> badContractorsList = new ArrayList<String>();
	private List<String> goodContractorsList = new ArrayList<String>();
	
	/**
	 * Keys are category names and values are Integer totals kept by incrementKeyByCount; declared
	 * as HashMap but built as LinkedHashMap so reports list categories in first-added order.
	 */
	private HashMap<String,Object> categoryWiseOpenIssueCount = new LinkedHashMap<String,Object>();
	private HashMap<String,Object> categoryWiseCompletedIssueCount = new LinkedHashMap<String,Object>();
	private HashMap<String,Object> categoryWiseClosedIssueCount = new LinkedHashMap<String,Object>();
	
	/**
	 * The open and closed contractor maps hold Integer values like the category maps, but the
	 * escalation map holds int[] values, so a reader must cast each map's values differently.
	 */
	private HashMap<String,Object> contractorWiseOpenIssueSummary = new LinkedHashMap<String,Object>();
	private HashMap<String,Object> contractorWiseClosedIssueSummary = new LinkedHashMap<String,Object>();
	private HashMap<String,Object> contractorWiseEscalationSummary = new LinkedHashMap<String,Object>();
	
	
	public Date getStatsStartDate() {
		return statsStartDate;
	}

	public void setStatsStartDate(Date statsStartDate) {
		this.statsStartDate = statsStartDate;
	}

	public Date getStatsEndDate() {
		return statsEndDate;
	}

	public void setStatsEndDate(Date statsEndDate) {
		this.statsEndDate = statsEndDate;
	}

	public int getTotalIssues() {
		return totalIssues;
	}

	public void setTotalIssues(int totalIssues) {
		this.totalIssues = totalIssues;
	}

	public int getTotalSocietyIssues() {
		return totalSocietyIssues;
	}

	public void setTotalSocietyIssues(int totalSocietyIssues) {
		this.totalSocietyIssues = totalSocietyIssues;
	}

	public int getTotalUserSpecificIssues() {
		return totalUserSpecificIssues;
	}

	public void setTotalUserSpecificIssues(int totalUserSpecificIssues) {
		this.totalUserSpecificIssues = totalUserSpecificIssues;
	}

	public int getIssuesOpen() {
		return issuesOpen;
	}

	public void setIssuesOpen(int issuesOpen) {
		this.issuesOpen = issuesOpen;
	}

	public int getIssuesClosed() {
		return issuesClosed;
	}

	public void setIssuesClosed(int issuesClosed) {
		this.issuesClosed = issuesClosed;
	}

	public int getIssuesCompleted() {
		return issuesCompleted;
	}

	public void setIssuesCompleted(int issuesCompleted) {
		this.issuesCompleted = issuesCompleted;
	}

	

	/**
	 * A null list, possible after setGoodContractorsList(null), is replaced with a new empty one,
	 * so the returned list is never null.
	 */
	public List<String> getGoodContractorsList() {
		if(goodContractorsList == null)
		{
			goodContractorsList = new ArrayList<String>();
		}
		return goodContractorsList;
	}

	public void setGoodContractorsList(List<String> goodContractorsList) {
		this.goodContractorsList = goodContractorsList;
	}

	public String getMemberWithMaximumIssues() {
		return memberWithMaximumIssues;
	}

	public void setMemberWithMaximumIssues(String memberWithMaximumIssues) {
		this.memberWithMaximumIssues = memberWithMaximumIssues;
	}

	public String getMemberWithMinimumIssues() {
		return memberWithMinimumIssues;
	}

	public void setMemberWithMinimumIssues(String memberWithMinimumIssues) {
		this.memberWithMinimumIssues = memberWithMinimumIssues;
	}

	

	/**
	 * Returns the map itself, not a copy; entries a caller changes are seen by later add calls and
	 * the other way round.
	 */
	public HashMap<String, Object> getCategoryWiseOpenIssueCount() {
		return categoryWiseOpenIssueCount;
	}

	public HashMap<String, Object> getCategoryWiseCompletedIssueCount() {
		return categoryWiseCompletedIssueCount;
	}

	public HashMap<String, Object> getCategoryWiseClosedIssueCount() {
		return categoryWiseClosedIssueCount;
	}

	public HashMap<String, Object> getContractorWiseOpenIssueSummary() {
		return contractorWiseOpenIssueSummary;
	}
	
	public HashMap<String, Object> getContractorWiseClosedIssueSummary() {
		return contractorWiseClosedIssueSummary;
	}
	
	public HashMap<String, Object> getContractorWiseEscalationSummary() {
		return contractorWiseEscalationSummary;
	}
	
	
	
	/**
	 * Adds count to the Integer under key, or stores count itself when the key is absent; for
	 * example, adding 3 and then 2 for "Plumbing" leaves 5, and a negative count lowers the total.
	 * Only maps with Integer values are passed here, because any other value type would fail the
	 * cast.
	 */
	private void incrementKeyByCount(HashMap<String,Object> map,String key,int count)
	{
		Integer countObj = (Integer) map.get(key);
		if(countObj == null)
		{
			countObj = count;
		}
		else
		{
			countObj += count;
		}
		// Integer is immutable, so the new total only takes effect once it is put back.
		map.put(key, countObj);
	}
	
	public void addCategoryOpenIssueCount(String category, int count)
	{
		incrementKeyByCount(this.categoryWiseOpenIssueCount, category, count);
		
	}
	
	public void addCategoryClosedIssueCount(String category, int count)
	{
		incrementKeyByCount(this.categoryWiseClosedIssueCount, category, count);
	}
	
	public void addCategoryCompletedIssueCount(String category, int count)
	{
		incrementKeyByCount(this.categoryWiseCompletedIssueCount, category, count);
	}
	
	public void addContractorOpenIssueCount(String contractor, int count)
	{
		incrementKeyByCount(this.contractorWiseOpenIssueSummary, contractor, count);
	}
	
	public void addContractorClosedIssueCount(String contractor, int count)
	{
		incrementKeyByCount(this.contractorWiseClosedIssueSummary, contractor, count);
	}
	
	/**
	 * Levels are 1-based, and a level outside 1..MAX_ESCALATIONS_COUNT is ignored without notice.
	 * For example, level 2 with count 1 for a new contractor creates {0,0,0,0} and leaves
	 * {0,1,0,0}.
	 */
	public void addContractorWiseEscalationCount(String contractor,int level,int count)
	{
		if (level > MAX_ESCALATIONS_COUNT || level <= 0)
			return;
		
		int[] countObj = (int[]) contractorWiseEscalationSummary.get(contractor);
		
		if(countObj == null)
		{
			countObj = new int[MAX_ESCALATIONS_COUNT];
		}
		
		countObj[level-1] += count;
		// The put matters only for a newly created array; an existing array has already been
		// updated in place.
		contractorWiseEscalationSummary.put(contractor, countObj);
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategory() {
		return category;
	}

	public void setApartmentId(int apartmentId) {
		this.apartmentId = apartmentId; 
	}

	public int getApartmentId() {
		return apartmentId;
	}

	public void setCategoryTotalCount(int categoryTotalCount) {
		this.categoryTotalCount = categoryTotalCount;
	}

	public int getCategoryTotalCount() {
		return categoryTotalCount;
	}

	public void setIssuesNew(int issuesNew) {
		this.issuesNew = issuesNew;
	}

	public int getIssuesNew() {
		return issuesNew;
	}

	public void setEscLevelTotalCount(int escLevelTotalCount) {
		this.escLevelTotalCount = escLevelTotalCount;
	}

	public int getEscLevelTotalCount() {
		return escLevelTotalCount;
	}

	public void setTriggered(boolean triggered) {
		this.triggered = triggered;
	}

	public boolean isTriggered() {
		return triggered;
	}

	/**
	 * The four per-level counters are set by callers and are not derived from
	 * contractorWiseEscalationSummary.
	 */
	public void setEscLevel1Count(int escLevel1Count) {
		EscLevel1Count = escLevel1Count;
	}

	public int getEscLevel1Count() {
		return EscLevel1Count;
	}

	public void setEscLevel2Count(int escLevel2Count) {
		EscLevel2Count = escLevel2Count;
	}

	public int getEscLevel2Count() {
		return EscLevel2Count;
	}

	public void setEscLevel3Count(int escLevel3Count) {
		EscLevel3Count = escLevel3Count;
	}

	public int getEscLevel3Count() {
		return EscLevel3Count;
	}

	public void setEscLevel4Count(int escLevel4Count) {
		EscLevel4Count = escLevel4Count;
	}

	public int getEscLevel4Count() {
		return EscLevel4Count;
	}
	
	
	
	
	
}
