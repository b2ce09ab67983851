/*
 * Holds one enabled flag; the no-argument constructor leaves it false.
 */
package com.lornevel.parentxstudy.parentlibs.event;

public class EnableEvent {
    public boolean enabled;

    public EnableEvent() {

    }

    public EnableEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
