/*
 * Holds the calendar's position and selection as Joda LocalDates. current is the unit shown, and
 * activeMonth is the month the header names. prev, next, selectDay and toggleView all go through
 * show, which recomputes current and activeMonth and tells the MonthChangeListener only when
 * activeMonth really changes. The MonthData and WeekData returned by getCurrentUnit are built
 * fresh from current and selected on each call.
 */
package com.lornevel.parentxstudy.parentlibs.widgets.calendar.manager;

import com.lornevel.parentxstudy.parentlibs.widgets.calendar.vo.MonthData;
import com.lornevel.parentxstudy.parentlibs.widgets.calendar.vo.WeekData;

import org.joda.time.LocalDate;

/**
 * State of a calendar: the selected day, the month or week shown (MONTH or WEEK state), and the
 * range it may move in. The range is taken by whole months: from the first day of minDate's
 * month to the last day of maxDate's month.
 */
public class CalendarManager {

    public enum State {
        MONTH, WEEK
    }

    /**
     * Told the header text (yyyy年M月) and the selected day whenever the shown month changes, and
     * once when set.
     */
    public interface MonthChangeListener {
        void onMonthChanged(String month, LocalDate selectedDate);
    }

    /**
     * Read once at construction, so a manager kept past midnight still reports the day it was
     * made.
     */
    private final LocalDate today;
    private final LocalDate minDate;
    private final LocalDate maxDate;
    private State state;
    private LocalDate selected;
    // First day of the month shown in MONTH state, or Monday of the week shown in WEEK state.
    private LocalDate current;
    private LocalDate activeMonth;
    private MonthChangeListener monthChangeListener;

    public CalendarManager(LocalDate selected, State state, LocalDate minDate, LocalDate maxDate) {
        this.today = LocalDate.now();
        this.selected = selected;
        this.state = state;
        this.minDate = minDate.withDayOfMonth(1);
        // Widened to the end of maxDate's month. A maxDate on the 10th of a month becomes that
        // month's last day; adding a month and then subtracting one day works for months of 28 to
        // 31 days.
        this.maxDate = maxDate.withDayOfMonth(1).plusMonths(1).minusDays(1);
        // activeMonth is still null here, so show does not notify; the first notification comes
        // from setMonthChangeListener.
        show(selected);
    }

    public void setMonthChangeListener(MonthChangeListener listener) {
        this.monthChangeListener = listener;
        notifyMonthChanged();
    }

    public LocalDate getToday() {
        return today;
    }

    public LocalDate getSelectedDate() {
        return selected;
    }

    public State getState() {
        return state;
    }

    /**
     * First day of the month the header names.
     */
    public LocalDate getActiveMonth() {
        return activeMonth;
    }

    /**
     * A MonthData in MONTH state, a WeekData in WEEK state.
     */
    public Object getCurrentUnit() {
        if (state == State.MONTH) {
            // A new object is returned on each call, so changing it does not reach the manager.
            return new MonthData(current, selected);
        }
        return new WeekData(current, selected);
    }

    public String getHeaderText() {
        return activeMonth.toString("yyyy年M月");
    }

    public boolean hasPrev() {
        // With minDate on the 1st of March and current on the 1st of March, the day before is the
        // last day of February, which is before minDate, so hasPrev is false. In WEEK state the
        // previous Sunday only needs to be on or after minDate.
        return !lastDayOfPrev().isBefore(minDate);
    }

    public boolean hasNext() {
        // In WEEK state a week that starts on or before maxDate is still reachable, even if its
        // later days pass the range.
        return !firstDayOfNext().isAfter(maxDate);
    }

    public String getPrevText() {
        // In WEEK state this names the month of the Sunday before the shown week.
        return lastDayOfPrev().toString("M月");
    }

    public String getNextText() {
        return firstDayOfNext().toString("M月");
    }

    public boolean prev() {
        if (!hasPrev()) {
            return false;
        }
        // Paging moves only the shown unit; the selected day stays where it was.
        show(state == State.MONTH ? current.minusMonths(1) : current.minusWeeks(1));
        return true;
    }

    public boolean next() {
        if (!hasNext()) {
            return false;
        }
        show(state == State.MONTH ? current.plusMonths(1) : current.plusWeeks(1));
        return true;
    }

    /**
     * Selects a day within the range and shows its month or week. Returns false, changing
     * nothing, for a day out of the range.
     */
    public boolean selectDay(LocalDate date) {
        // Both bounds are inclusive and are compared with the whole-month range set in the
        // constructor.
        if (date.isBefore(minDate) || date.isAfter(maxDate)) {
            return false;
        }
        selected = date;
        show(date);
        return true;
    }

    /**
     * Switches between MONTH and WEEK state, keeping the selected day in view when it is in the
     * unit shown.
     */
    public void toggleView() {
        LocalDate day = activeMonth;
        if (state == State.MONTH) {
            state = State.WEEK;
            // Leaving MONTH state shows the week of the selected day only when that day lies in
            // the month shown; otherwise it shows the week holding the 1st of that month.
            if (selected.getYear() == activeMonth.getYear() && selected.getMonthOfYear() == activeMonth.getMonthOfYear()) {
                day = selected;
            }
        } else {
            state = State.MONTH;
            // Returning to MONTH state opens the selected day's month if that day is in the shown
            // week, or else the month the header already named.
            day = selected.isBefore(current) || selected.isAfter(current.plusDays(6)) ? activeMonth : selected;
        }
        show(day);
    }

    private void show(LocalDate day) {
        LocalDate oldMonth = activeMonth;
        if (state == State.MONTH) {
            current = day.withDayOfMonth(1);
            activeMonth = current;
        } else {
            // selected is not needed here; the WeekData only supplies the Monday of the week that
            // holds day.
            current = new WeekData(day, null).getFirstDay();
            // When a week spans two months, the header follows the selected day if it is in the
            // week, and otherwise the day passed in.
            LocalDate inWeek = selected.isBefore(current) || selected.isAfter(current.plusDays(6)) ? day : selected;
            activeMonth = inWeek.withDayOfMonth(1);
        }
        // The comparison is by date, so paging between weeks of the same month sends no
        // notification.
        if (oldMonth != null && !oldMonth.equals(activeMonth)) {
            notifyMonthChanged();
        }
    }

    private LocalDate lastDayOfPrev() {
        return current.minusDays(1);
    }

    private LocalDate firstDayOfNext() {
        return state == State.MONTH ? current.plusMonths(1) : current.plusWeeks(1);
    }

    private void notifyMonthChanged() {
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChanged(getHeaderText(), selected);
        }
    }
}
