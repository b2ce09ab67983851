/*
 * Builds the seven DayData cells of a Monday-to-Sunday week from any day within it, marking the
 * one equal to the selected date.
 */
package com.lornevel.parentxstudy.parentlibs.widgets.calendar.vo;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Seven days from Monday to Sunday.
 */
public class WeekData {

    private final LocalDate firstDay;
    private final List<DayData> days = new ArrayList<>();

    /**
     * The week holding the given day; selected is the day marked as selected (may be null).
     */
    public WeekData(LocalDate day, LocalDate selected) {
        // Joda moves to the Monday of the same ISO week, so a Sunday input goes back six days.
        firstDay = day.withDayOfWeek(DateTimeConstants.MONDAY);
        for (int i = 0; i < 7; i++) {
            DayData dayData = new DayData(firstDay.plusDays(i));
            // A null selected never equals a date, so no cell is marked.
            dayData.setSelected(dayData.getDate().equals(selected));
            days.add(dayData);
        }
    }

    public LocalDate getFirstDay() {
        return firstDay;
    }

    public LocalDate getLastDay() {
        return firstDay.plusDays(6);
    }

    public List<DayData> getDays() {
        return days;
    }
}
