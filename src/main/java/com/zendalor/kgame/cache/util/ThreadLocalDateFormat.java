/*
 * Gives each thread its own SimpleDateFormat for one pattern and optional time zone, because a
 * single SimpleDateFormat shared by several threads can corrupt its results. The formatter lives
 * in a ThreadLocal that belongs to this instance. The constructor fills it for the constructing
 * thread, and getDateFormat creates one lazily for every other thread on its first format or parse
 * call. main starts three endless threads that parse a fixed string through the shared static
 * instance to exercise it.
 */
package com.zendalor.kgame.cache.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * <p>
 * java.text.SimpleDateFormat实例不是线程安全的。
 * 尤其是在parser操作时会出现不明原因的java.lang.NumberFormatException异常，这会导致系统Bug。
 * 同步解决方案是：设置局部的SimpleDateFormat
 * 新的方案是：采用ThreadLocal
 * 
 * </p>
 *
 */
public class ThreadLocalDateFormat {

	public ThreadLocalDateFormat(String dateFormat, TimeZone timeZone) {
		this.dateFormat = dateFormat;
		this.timeZone = timeZone;
		// The ThreadLocal is a fresh object at this point, so only the constructing thread gets a
		// formatter here; other threads get theirs later in getDateFormat.
		if (this.threadLocal.get() == null) {
			DateFormat df = new SimpleDateFormat(this.dateFormat);
			if (timeZone != null)
				df.setTimeZone(timeZone);
			threadLocal.set(df);
		}
	}

	public ThreadLocalDateFormat(String dateFormat) {
		this(dateFormat, null);
	}

	private DateFormat getDateFormat() {
		DateFormat df = this.threadLocal.get();
		// The first call on a thread builds a formatter with the same pattern and zone as the
		// constructor would, and stores it so later calls on that thread reuse it.
		if (df == null) {
			df = new SimpleDateFormat(this.dateFormat);
			if (this.timeZone != null)
				df.setTimeZone(this.timeZone);
			this.threadLocal.set(df);
		}
		return df;
	}

	public String format(Date date) {
		return getDateFormat().format(date);
	}

	/**
	 * DateFormat.format(Object) accepts a Date or a Number taken as epoch milliseconds; any other
	 * type throws IllegalArgumentException.
	 */
	public String format(Object time) {
		return getDateFormat().format(time);
	}

	public Date parse(String source) throws ParseException {
		return getDateFormat().parse(source);
	}

	private final String dateFormat;
	private final TimeZone timeZone;
	private final ThreadLocal<DateFormat> threadLocal = new ThreadLocal<DateFormat>();

	/**
	 * One instance shared by all test threads; each thread still parses with its own formatter.
	 */
	private static ThreadLocalDateFormat DateUtil = new ThreadLocalDateFormat("yyyy-MM-dd HH:mm:ss");

    public static void main(String[] args) {
    	for (int i = 0; i < 3; i++) {
			new TestSimpleDateFormatThreadSafe().start();
		}
	}
    
    
    public static class TestSimpleDateFormatThreadSafe extends Thread {

        @Override
        public void run() {
            while (true) {
                try {
					// A thread joining itself cannot finish while it waits, so this always sleeps
					// the full 2000 ms between parses.
					join(2000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
                try {
                    System.out.println(getName() +":"+ DateUtil.parse("2013-05-24 06:02:20"));
                } catch (ParseException e) {
                	e.printStackTrace();
                }
            }
        }
    }

}
