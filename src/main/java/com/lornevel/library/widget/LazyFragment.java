/*
 * Recomputes one visibility flag whenever any of four callbacks changes an input, and calls the
 * hooks only when the flag flips, with a one-time load before the first visible call.
 */
package com.lornevel.library.widget;

import android.support.v4.app.Fragment;

/**
 * Fragment that tells when it becomes visible to the user and when it stops being so: resumed,
 * not hidden (FragmentTransaction.hide/show) and, in a ViewPager, the current page. The first
 * time it becomes visible {@link #onLazyLoad} runs before {@link #onVisibleToUser}.
 */
public class LazyFragment extends Fragment {

    /**
     * Last state reported to the hooks; it starts false, so the first visible evaluation fires.
     */
    private boolean visibleToUser = false;
    /**
     * Never reset, so onLazyLoad runs at most once per fragment instance, even across hide and
     * show.
     */
    private boolean loaded = false;

    /**
     * Runs once, the first time the fragment becomes visible.
     */
    protected void onLazyLoad() {
    }

    /**
     * Runs every time the fragment becomes visible.
     */
    protected void onVisibleToUser() {
    }

    /**
     * Runs every time the fragment stops being visible.
     */
    protected void onInvisibleToUser() {
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // May be called before the fragment is attached; isResumed() is false then, so nothing
        // fires until onResume.
        updateVisibility();
    }

    private void updateVisibility() {
        boolean visible = isResumed() && !isRemoving() && !isHidden() && getUserVisibleHint();
        // Several callbacks can report the same state, e.g. onResume and a hint set to true; this
        // check keeps each hook to one call per change.
        if (visible == visibleToUser) {
            return;
        }
        visibleToUser = visible;
        if (visible) {
            if (!loaded) {
                loaded = true;
                onLazyLoad();
            }
            onVisibleToUser();
        } else {
            onInvisibleToUser();
        }
    }
}
