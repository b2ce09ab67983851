/*
 * Holds one calendar cell: a fixed date and a selected flag set by whoever builds the week. Its
 * date is formatted three ways: the bare day number for display, and two full date strings for
 * matching.
 */
package com.lornevel.parentxstudy.parentlibs.widgets.calendar.vo;

import org.joda.time.LocalDate;

/**
 * One day cell of the calendar.
 */
public class DayData {

    private final LocalDate date;
    private boolean selected;

    public DayData(LocalDate date) {
        this.date = date;
    }

    public LocalDate getDate() {
        return date;
    }

    /**
     * The day of the month, as shown in the cell.
     */
    public String getText() {
        // The day number is not padded, so the 5th shows as "5".
        return String.valueOf(date.getDayOfMonth());
    }

    /**
     * yyyy-MM-dd, the form of the course dates the marks are keyed by.
     */
    public String getDateString() {
        return date.toString("yyyy-MM-dd");
    }

    /**
     * yyyyMMdd.
     */
    public String getShortDateString() {
        return date.toString("yyyyMMdd");
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
