/*
 * Shifts an epoch-millisecond time by dateCount days in the default time zone and returns the
 * result as a yyyyMMdd integer; a negative count goes back.
 */
package com.zendalor.kgame.cache.flowdata.impl;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 
 * <p>
 * 游戏数据统计工具类
 * </p>
 */
public class KFlowDataUtilTool {

	public static int getNextDates(long time,int dateCount){
		DateFormat format=new SimpleDateFormat("yyyyMMdd");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
    	// Adding to DAY_OF_YEAR rolls over month and year boundaries.
    	calendar.add(Calendar.DAY_OF_YEAR,dateCount);
	    return Integer.parseInt(format.format(calendar.getTime()));
	}
}
