/*
 * Makes rows swipeable by scrolling each row's own content. The main child covers the full width
 * and the menu is laid out just past the right edge, so scrollX from 0 up to the menu width
 * reveals the menu. OnSwipeItemTouchListener, attached to the RecyclerView, decides when a
 * horizontal drag belongs to a row. It moves the row through dragBy while the finger moves and
 * calls settle on release. settle animates with the Scroller, which computeScroll advances each
 * frame. The listener remembers the one open row so that the next touch elsewhere closes it.
 */
package com.lornevel.parentxstudy.parentlibs.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A list row whose first child fills the row and whose second child (the menu, e.g. a delete
 * button) waits beyond its right edge; swiping left slides the menu in. Rows of a RecyclerView
 * are swiped by adding an {@link OnSwipeItemTouchListener} to it.
 */
public class SwipeItemLayout extends ViewGroup {

    /**
     * Runs the open and close animation; computeScroll applies its offsets.
     */
    private final Scroller scroller;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At least one child is required. The first child is the main content and decides the row
        // height.
        View main = getChildAt(0);
        measureChild(main, widthMeasureSpec, heightMeasureSpec);
        // With an UNSPECIFIED parent the row is as wide as the main child; otherwise it takes the
        // given size, for example 1080px from a full-width list.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? main.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int height = main.getMeasuredHeight();
        // Measured again at exactly the row size, so the main child fills the row even if it asked
        // for less.
        main.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        View menu = getMenu();
        if (menu != null) {
            // The menu keeps its own natural width and takes the row's height.
            menu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        getChildAt(0).layout(0, 0, width, height);
        View menu = getMenu();
        if (menu != null) {
            // Placed from x = width, outside the visible area until the row scrolls. A 1080px row
            // with a 240px menu places the menu at 1080 to 1320.
            menu.layout(width, 0, width + menu.getMeasuredWidth(), height);
        }
    }

    private View getMenu() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    int getMenuWidth() {
        View menu = getMenu();
        return menu == null ? 0 : menu.getMeasuredWidth();
    }

    boolean isOpen() {
        // Any positive scroll counts as open, including a row dragged only part of the way.
        return getScrollX() > 0;
    }

    void dragBy(int dx) {
        // Clamped to 0..menu width. With a 240px menu at scrollX 200, dx 100 stops at 240 and dx
        // -300 stops at 0.
        int x = Math.max(0, Math.min(getMenuWidth(), getScrollX() + dx));
        scrollTo(x, 0);
    }

    void settle(boolean open) {
        int target = open ? getMenuWidth() : 0;
        // Animates from the current offset to the target over 200 ms. invalidate leads to
        // computeScroll, which moves the row.
        scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, 200);
        invalidate();
    }

    /**
     * Closes the menu at once.
     */
    private void close() {
        // A running settle is stopped first; otherwise the next computeScroll would move the row
        // again.
        scroller.abortAnimation();
        scrollTo(0, 0);
    }

    /**
     * A row leaving the list (deleted or recycled) comes back closed.
     */
    @Override
    protected void onDetachedFromWindow() {
        close();
        super.onDetachedFromWindow();
    }

    @Override
    public void computeScroll() {
        // Each frame takes the scroller's next x and posts another frame until the animation
        // finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    /**
     * Swipes SwipeItemLayout rows of a RecyclerView: a horizontal drag moves the row under the
     * finger, lifting leaves it open when more than half the menu shows. Touching another row
     * closes the open one.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        /**
         * The minimum horizontal travel, in pixels, before a move counts as a swipe.
         */
        private final int touchSlop;
        /**
         * The row under the current gesture, or null when the finger landed on something else.
         */
        private SwipeItemLayout touched;
        /**
         * The row left open by the last release, or null.
         */
        private SwipeItemLayout opened;
        private float downX, downY, lastX;
        private boolean dragging;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = e.getX();
                    downY = e.getY();
                    dragging = false;
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    // Only direct children that are SwipeItemLayout rows take part. A touch on
                    // anything else sets touched to null, so no swipe follows.
                    touched = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    if (opened != null && opened != touched) {
                        opened.settle(false);
                        opened = null;
                        // Returning true claims the gesture, so this touch only closes the open
                        // row and never reaches the row beneath it.
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (touched == null) {
                        return false;
                    }
                    float dx = e.getX() - downX;
                    float dy = e.getY() - downY;
                    // Horizontal travel must pass the slop and exceed vertical travel. With slop
                    // 8, dx 20 and dy 5 start a drag, while dx 20 and dy 30 leave the list free to
                    // scroll vertically.
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        dragging = true;
                        // lastX restarts here, so the slop distance already travelled is not
                        // applied to the row.
                        lastX = e.getX();
                        // Stops the list's parent from intercepting the rest of this gesture.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (!dragging || touched == null) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // A finger moving left gives a positive difference and scrolls the content
                    // left, which reveals the menu.
                    touched.dragBy((int) (lastX - e.getX()));
                    lastX = e.getX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Stays open only when more than half the menu shows. With a 240px menu, a
                    // release at 121 opens it and a release at 120 closes it.
                    boolean open = touched.getScrollX() > touched.getMenuWidth() / 2;
                    touched.settle(open);
                    // Only a row left open is remembered. Closing clears it, so the next touch
                    // passes straight through.
                    opened = open ? touched : null;
                    dragging = false;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
