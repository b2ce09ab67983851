/*
 * A callback pair for tab bars that separates the first selection of a tab from a repeated tap on
 * the tab already selected.
 */
package com.lornevel.parentxstudy.parentlibs.widgets;

/**
 * Told when a tab is selected, or tapped again while already selected.
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
