/*
 * Gathers the Monday-to-Sunday weeks that cover a whole month. It steps one week at a time from
 * the 1st of the month, and adds a final week when the stepping stops short of the month's last
 * day.
 */
package com.lornevel.parentxstudy.parentlibs.widgets.calendar.vo;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * The weeks that hold the days of one month, the first and last possibly starting or ending in the
 * months beside it.
 */
public class MonthData {

    private final LocalDate firstDay;
    private final List<WeekData> weeks = new ArrayList<>();

    public MonthData(LocalDate day, LocalDate selected) {
        firstDay = day.withDayOfMonth(1);
        LocalDate lastDay = firstDay.plusMonths(1).minusDays(1);
        // Each step builds the week holding d, so the first row starts on the Monday at or before
        // the 1st.
        for (LocalDate d = firstDay; !d.isAfter(lastDay); d = d.plusWeeks(1)) {
            weeks.add(new WeekData(d, selected));
        }
        WeekData last = weeks.get(weeks.size() - 1);
        // For a 31-day month whose 1st is a Sunday, the steps land on the 1st, 8th, 15th, 22nd and
        // 29th. The week of the 29th ends that day, so the week holding the 31st is added, giving
        // 6 rows. A 28-day month starting on a Monday ends on a Sunday and keeps 4 rows.
        if (last.getLastDay().isBefore(lastDay)) {
            weeks.add(new WeekData(lastDay, selected));
        }
    }

    public LocalDate getFirstDay() {
        return firstDay;
    }

    public List<WeekData> getWeeks() {
        return weeks;
    }
}
