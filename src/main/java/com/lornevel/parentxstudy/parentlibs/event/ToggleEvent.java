/*
 * Holds one boolean flag, set by the sole constructor.
 */
package com.lornevel.parentxstudy.parentlibs.event;

public class ToggleEvent {
    public boolean flag;

    public ToggleEvent(boolean flag) {
        this.flag = flag;
    }
}
