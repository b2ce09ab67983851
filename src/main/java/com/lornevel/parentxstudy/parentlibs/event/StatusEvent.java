/*
 * Holds one int status value, set by the sole constructor.
 */
package com.lornevel.parentxstudy.parentlibs.event;

public class StatusEvent {
    public int status;

    public StatusEvent(int status) {
        this.status = status;
    }
}
