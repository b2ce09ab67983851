/*
 * Abstract AppBarLayout offset listener that leaves onOffsetChanged to subclasses and defines the
 * EXPANDED, COLLAPSED and IDLE states.
 */
package com.lornevel.parentxstudy.parentlibs.listener;

import android.support.design.widget.AppBarLayout;

/**
 * AppBarLayout状态变更监听器
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
    
    public enum State {
        EXPANDED,
        COLLAPSED, IDLE
    }
}
