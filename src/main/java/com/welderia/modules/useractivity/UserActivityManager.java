/*
 * Records user actions as UserActivity rows and turns stored login records into a JFreeChart bar
 * chart. logLoginActivity fills in the apartment and a message and hands off to logActivity, which
 * stamps the current time and saves. getLoginActivitiesChart picks the apartments to chart from
 * the session's UserBean, reads the window length and the unique flag from ChartBean, and loads
 * each apartment's logins through DBOperations. It then counts the logins into hourly buckets for
 * a one-day window or daily buckets otherwise, and builds one TimeSeries per apartment for a
 * clustered XY bar chart.
 */
package com.welderia.modules.useractivity;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.SocietyGroup;
import com.welderia.database.tables.UserActivity;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.modules.apartmentmanagement.ApartmentManager;
import com.welderia.modules.societygroup.SocietyGroupManager;
import com.welderia.ui.jsf.beans.ChartBean;
import com.welderia.ui.jsf.beans.UserBean;
import com.welderia.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.DateTickUnit;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.ClusteredXYBarRenderer;
import org.jfree.data.time.Day;
import org.jfree.data.time.Hour;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.TimeSeriesDataItem;
import org.jfree.data.xy.IntervalXYDataset;

public class UserActivityManager {
	/**
	 * Builds and saves one activity row. The timestamp is always the moment of the call, so a
	 * caller cannot back-date an entry; reference may be null, as the login path passes.
	 */
	public static void logActivity(UserFlatMapping userFlatMapping,
			Apartment apartment,int module, String information, String reference) {
		UserActivity userActivity = new UserActivity();
		userActivity.setApartment(apartment);
		userActivity.setUserFlatMapping(userFlatMapping);
		userActivity.setInformation(information);
		userActivity.setModule(module);
		userActivity.setReferenceId(reference);
		userActivity.setTimestamp(new Date());
		userActivity.save();
	}
	/**
	 * A null mapping logs nothing. Otherwise the apartment and the display name both come from the
	 * mapping's flat, so that flat needs an apartment and a registered person.
	 */
	public static void logLoginActivity(UserFlatMapping userFlatMapping){
		if(userFlatMapping!=null){
			logActivity(userFlatMapping, userFlatMapping.getFlat().getApartment(), UserActivity.MODULE_LOGIN, "User "+userFlatMapping.getFlat().getRegisteredPerson().getName()+" logged in", null);
		}
	}
	/**
	 * A null endDate turns this into a single-day query. Both bounds are widened to whole days, so
	 * a start at 15:30 and an end at 09:00 the next day cover the first day's start through the
	 * second day's end.
	 */
	public static List<UserActivity> getActivitiesForApartment(Apartment apartment,
			int module, Date startDate, Date endDate){
		if(endDate == null){
			endDate = startDate;
		}
		
		startDate = Utils.getDayStart(startDate);
		endDate = Utils.getDayEnd(endDate);
		return DBOperations.getActivitiesForApartment(apartment, module, startDate, endDate);
	}
	/**
	 * Returns null when no apartment is selected or when GenerateLoginBarChart throws. If a later
	 * axis or renderer step throws, the trace is printed and the partly configured chart is still
	 * returned.
	 */
	public static JFreeChart getLoginActivitiesChart(boolean networkChart,int intid) {
		JFreeChart chart = null;
		List<Apartment> apartments = new ArrayList<Apartment>();
		// In a network chart, an administrator of a society group sees all of that group's
		// connected apartments, and anyone else sees the apartment with intid. Outside a network
		// chart, admins see intid and other users see their own apartment.
		if(networkChart){
			SocietyGroup administeredGroup = SocietyGroupManager
					.getAdministeredGroup(UserBean.getUserBeanInstance()
							.getSelectedUserFlatMapping());
			if (administeredGroup != null) {
				List<Apartment> connectedApartments = SocietyGroupManager
						.getConnectedApartments(administeredGroup);
				apartments.addAll(connectedApartments);	
			}else{
				Apartment apartment=ApartmentManager.getApartmentById(intid);
				apartments.add(apartment);
			}
		}else{
			Apartment apartment = null;
			if(UserBean.getUserBeanInstance().isAdmin()){
				apartment = ApartmentManager.getApartmentById(intid);
			}else{
				apartment = UserBean.getUserBeanInstance().getApartment();
			}
			apartments.add(apartment);
			
		}
		int lastNDays = ChartBean.getChartBeanInstance().getLoginActivityDays();
		boolean unique = ChartBean.getChartBeanInstance().isUniqueLogins();
		if(apartments.size() == 0)
			return chart;
		Date endDate = new Date();
		Date startDate = null;
		// The one-day view is a rolling 24 hours (86400000 ms) ending now, not a calendar day.
		// Longer windows start at the beginning of the day lastNDays days back and still end now.
		if(lastNDays == 1){
			startDate = new Date(endDate.getTime() - 86400000L);
		}else{
			startDate = Utils.subtractDaysFromDate(endDate, lastNDays);
			startDate = Utils.getDayStart(startDate);
		}

		TimeSeriesCollection timeSeriesCollection = new TimeSeriesCollection();
		for (Apartment apartment : apartments) {
			TimeSeries series=null;
			// The series period matches the bucket size, Hour for one day and Day otherwise, so
			// the items added below fit the series.
			if(lastNDays ==1){
				 series = new org.jfree.data.time.TimeSeries(
						apartment.getName(), Hour.class);
			}else{
				 series = new org.jfree.data.time.TimeSeries(
						apartment.getName(), Day.class);
			}
			// The one-day view queries DBOperations directly because getActivitiesForApartment
			// would stretch the rolling window out to whole-day boundaries.
			List<UserActivity> loginActivities = lastNDays == 1
					? DBOperations.getActivitiesForApartment(apartment, UserActivity.MODULE_LOGIN, startDate, endDate)
					: getActivitiesForApartment(apartment, UserActivity.MODULE_LOGIN, startDate, endDate);
			// An apartment with no logins still gets its empty series added below, so it keeps its
			// place and legend entry in the cluster.
			if(loginActivities != null && loginActivities.size() > 0){
			LinkedHashMap<String, Double> map = new LinkedHashMap<String, Double>();
			LinkedHashMap<String, String> dateUserMap = new LinkedHashMap<String, String>();
			// Every bucket is seeded with zero in time order, so days or hours without logins plot
			// as 0 and the LinkedHashMap keeps the x order. With lastNDays 7, this makes seven day
			// keys starting at startDate.
			Date dt = startDate;
			if(lastNDays == 1){
				for (int i = 0; i < 24; i++){
					String date = Utils.formatAsHourOnlyWithDate(dt);
					map.put(date, 0d);
					dt = new Date(dt.getTime() + 3600000L);
				}
				
			}else{
				for (int i = 0; i < lastNDays ; i++) {
					String date = Utils.formatDateMonthYear(dt);
					map.put(date, 0d);
					dt = Utils.addDaysToDate(dt, 1);
				}
			}
			for (UserActivity loginActivity : loginActivities) {
				String date ;
				if(lastNDays==1){
					date =Utils.formatAsHourOnlyWithDate(loginActivity.getTimestamp());
				}else{
					date = Utils.formatDateMonthYear(loginActivity.getTimestamp());
				}
				
				// A login whose label matches no seeded bucket gets count null, so it starts at 1
				// and its key is appended after the seeded ones.
				Double count = map.get(date);
				// With unique on, each user adds at most 1 per bucket. Three logins by the same
				// user on one day count as 1, because the user-plus-label key is already recorded.
				String userDateUniqueKey = loginActivity.getUserFlatMapping().getUser().getUserName() + "-" + date;
				if(unique){
					if(dateUserMap.containsKey(userDateUniqueKey)){
						continue;
					}else{
						dateUserMap.put(userDateUniqueKey,userDateUniqueKey);
					}
				}
				if (count == null) {
					count = 1d;
				} else {
					count = count + 1;
				}
				map.put(date, count);
			}
			// Keys and values come out in the same insertion order, so index i pairs a bucket
			// label with its count.
			String[] keys = new String[map.size()];
			map.keySet().toArray(keys);
			double[] values = new double[map.size()];
			
			int k=0;
			for (Iterator<Double> value = map.values().iterator(); value.hasNext(); values[k++] = value.next().doubleValue());
			Date date=null;
			TimeSeriesDataItem item=null;
			for (int i = 0; i < values.length; i++) {
				if (i < keys.length) {
					if(lastNDays ==1){
						date = Utils.parseSimpleHourOnlyDate(keys[i]);
						item = new TimeSeriesDataItem(   new Hour(date),
								values[i]);
					}else{
						// Daily labels are parsed back and snapped to the day start before being
						// wrapped in a Day period.
						date = Utils.parseSimpleDate(keys[i]);
						date =Utils.getDayStart(date);
						item = new TimeSeriesDataItem(   new Day(date),
								values[i]);
					}
					
					
					series.add(item);
				}

			}
			}
			timeSeriesCollection.addSeries(series);
			// Bars span the whole hour or day of their period instead of sitting at a single
			// instant.
			timeSeriesCollection.setDomainIsPointsInTime(false);
		}
	
		
		try{
		
		    chart = GenerateLoginBarChart(timeSeriesCollection);
		    // The cast holds because GenerateLoginBarChart asks ChartFactory for a date domain
		    // axis.
		    DateAxis domainAxis = (DateAxis) chart.getXYPlot().getDomainAxis();
		   
		   	
            // Daily ticks are labelled like "dd-MMM", and hourly ticks also show the hour, as in
            // "h a dd-MMM".
            if(lastNDays !=1){
            	 domainAxis.setTickUnit(new DateTickUnit(2,1));
 		        domainAxis.setDateFormatOverride(new SimpleDateFormat("dd-MMM"));
            }else{
            	 domainAxis.setTickUnit(new DateTickUnit(3,1));
 		        domainAxis.setDateFormatOverride(new SimpleDateFormat("h a dd-MMM"));
            	
            }
		   
		   
		   
		    NumberAxis rangeAxis = (NumberAxis) chart.getXYPlot().getRangeAxis();
		    // Counts are whole logins, so the range axis ticks every 1.
		    rangeAxis.setTickUnit(new NumberTickUnit(1));
		    // The clustered renderer draws each apartment's bar side by side within one period. It
		    // uses a 0.2 margin, and its second argument centres the bars on each period's start
		    // value.
		    ClusteredXYBarRenderer clusteredxybarrenderer = new ClusteredXYBarRenderer(0.2D, true);
		    XYPlot xyplot = chart.getXYPlot();
		    xyplot.setRenderer(clusteredxybarrenderer);
		    clusteredxybarrenderer.setDrawBarOutline(true);
		   
		  
		
     }catch (Exception e){  
    	 e.printStackTrace();
     }
	
		return chart;
	}

	/**
	 * The third argument asks for a date domain axis, which the caller's DateAxis cast depends on.
	 * The last three arguments turn on the legend, tooltips and URLs.
	 */
	public static JFreeChart GenerateLoginBarChart(IntervalXYDataset dataSet)throws Exception {
		JFreeChart chart = ChartFactory.createXYBarChart("User Login",
				"Date", true, "Number of User", dataSet, PlotOrientation.VERTICAL, true, true, true);
		return chart;

	}
}
