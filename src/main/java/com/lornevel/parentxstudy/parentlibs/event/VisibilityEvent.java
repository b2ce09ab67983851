/*
 * Holds one boolean flag, set by the sole constructor.
 */
package com.lornevel.parentxstudy.parentlibs.event;

public class VisibilityEvent {
    public boolean flag;

    public VisibilityEvent(boolean flag) {
        this.flag = flag;
    }
}
