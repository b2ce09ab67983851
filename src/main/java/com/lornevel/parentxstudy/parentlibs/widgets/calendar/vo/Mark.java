/*
 * A plain holder pairing a date string with the id of the drawable shown for it.
 */
package com.lornevel.parentxstudy.parentlibs.widgets.calendar.vo;

/**
 * A mark drawn above a day of the calendar: id is the day's date string (yyyy-MM-dd) and
 * bgResId the drawable shown.
 */
public class Mark {

    public String id;
    public int bgResId;
}
