/*
 * Turns touches on a MyCalendarView into paging and view-state changes. onInterceptTouchEvent and
 * onTouchEvent both record the down point and feed every event to one VelocityTracker. decideAxis
 * locks the gesture to the X or Y axis once it passes the touch slop, and from then on
 * interception returns true, so the calendar takes the stream from its day cells. While an X drag
 * lasts, the weeks view follows the finger. ACTION_UP goes to finishGesture, which pages or
 * toggles the state and clears dragAxis so that onDraw can put the weeks back. The tracker is kept
 * across gestures and is released only by recycle.
 */
package com.lornevel.parentxstudy.parentlibs.widgets.calendar.manager;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.lornevel.parentxstudy.parentlibs.widgets.calendar.MyCalendarView;

/**
 * Touch handling of a {@link MyCalendarView}: a horizontal swipe shows the previous or next month
 * (week in WEEK state), the weeks following the finger while it moves; a vertical swipe switches
 * between MONTH and WEEK state when changing to the week view is supported.
 */
public class CalendarGestureHandler {

    private final MyCalendarView calendarView;
    /**
     * Distance in pixels the finger must move from the down point before decideAxis picks an axis.
     */
    private final int touchSlop;
    /**
     * Speed in pixels per second above which a short swipe still pages; it is compared with
     * velocities computed in the same unit.
     */
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    /**
     * When false, decideAxis never chooses AXIS_Y, so vertical moves stay with the children and
     * the state is never toggled.
     */
    private boolean supportChangeWeek = true;
    private float downX;
    private float downY;
    // 0 while undecided, else the axis the current gesture moves on.
    private int dragAxis;
    private static final int AXIS_X = 1;
    private static final int AXIS_Y = 2;

    public CalendarGestureHandler(MyCalendarView calendarView) {
        this.calendarView = calendarView;
        ViewConfiguration configuration = ViewConfiguration.get(calendarView.getContext());
        this.touchSlop = configuration.getScaledTouchSlop();
        this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setIsSupportChangeWeek(boolean supportChangeWeek) {
        this.supportChangeWeek = supportChangeWeek;
    }

    /**
     * Called before the calendar draws its children: once no drag is going on, the weeks are put
     * back in place.
     */
    public void onDraw() {
        View weeks = calendarView.getWeeksView();
        // The weeks are left alone during an X drag so that they keep the finger offset; the
        // non-zero check avoids resetting the translation on every frame.
        if (dragAxis != AXIS_X && weeks != null && weeks.getTranslationX() != 0) {
            weeks.setTranslationX(0);
        }
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without a manager nothing is handled, and returning false leaves the events to the
        // children.
        if (calendarView.getManager() == null) {
            return false;
        }
        track(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Each gesture starts undecided, so an axis from the last gesture cannot carry
                // over.
                dragAxis = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                // Returns true once an axis is chosen, which makes the view take over the gesture;
                // Android then sends ACTION_CANCEL to the child that had it.
                return decideAxis(ev);
            default:
                return false;
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false without a manager means this view never claims the gesture.
        if (calendarView.getManager() == null) {
            return false;
        }
        track(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragAxis = 0;
                // Claiming ACTION_DOWN keeps the rest of the gesture coming to this view when no
                // child took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Runs here too because events that reach onTouchEvent directly never passed
                // through interception.
                decideAxis(ev);
                if (dragAxis == AXIS_X && calendarView.getWeeksView() != null) {
                    // The offset is measured from the down point, so a finger 120 px right of
                    // where it landed moves the weeks 120 px right.
                    calendarView.getWeeksView().setTranslationX(ev.getX() - downX);
                }
                return true;
            case MotionEvent.ACTION_UP:
                finishGesture(ev);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture never pages; invalidate lets onDraw move the weeks back now
                // that dragAxis is 0.
                dragAxis = 0;
                calendarView.invalidate();
                return true;
            default:
                return true;
        }
    }

    public void recycle() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void track(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private boolean decideAxis(MotionEvent ev) {
        if (dragAxis == 0) {
            float dx = Math.abs(ev.getX() - downX);
            float dy = Math.abs(ev.getY() - downY);
            // dx must be strictly larger than dy. With a slop of 16, dx 20 and dy 5 give AXIS_X,
            // while dx equal to dy leaves the gesture undecided.
            if (dx > touchSlop && dx > dy) {
                dragAxis = AXIS_X;
            } else if (dy > touchSlop && dy > dx && supportChangeWeek) {
                dragAxis = AXIS_Y;
            }
        }
        return dragAxis != 0;
    }

    private void finishGesture(MotionEvent ev) {
        // dragAxis is cleared before the final invalidate so that onDraw resets any translation
        // left from the drag.
        int axis = dragAxis;
        dragAxis = 0;
        float velocity = 0;
        if (velocityTracker != null) {
            // 1000 gives pixels per second, the unit of minFlingVelocity. A positive X velocity
            // means the finger moves right.
            velocityTracker.computeCurrentVelocity(1000);
            velocity = axis == AXIS_X ? velocityTracker.getXVelocity() : velocityTracker.getYVelocity();
            // Clearing the tracker keeps this gesture's movement out of the next gesture's
            // velocity.
            velocityTracker.clear();
        }
        if (axis == AXIS_X) {
            float dx = ev.getX() - downX;
            int width = calendarView.getWidth();
            // Either distance or speed is enough. On a 900 px wide view, a drag of more than 300
            // px to the right, or a fast right fling, shows the previous page.
            if (dx > width / 3f || velocity > minFlingVelocity) {
                calendarView.showPreviousMonth();
            } else if (dx < -width / 3f || velocity < -minFlingVelocity) {
                calendarView.next();
            }
        } else if (axis == AXIS_Y) {
            float dy = ev.getY() - downY;
            CalendarManager manager = calendarView.getManager();
            // Only a swipe up in MONTH state or a swipe down in WEEK state toggles the view; a
            // swipe the other way changes nothing.
            boolean toWeek = manager.getState() == CalendarManager.State.MONTH && dy < 0;
            boolean toMonth = manager.getState() == CalendarManager.State.WEEK && dy > 0;
            if (toWeek || toMonth) {
                manager.toggleView();
                calendarView.refreshView();
            }
        }
        calendarView.invalidate();
    }
}
