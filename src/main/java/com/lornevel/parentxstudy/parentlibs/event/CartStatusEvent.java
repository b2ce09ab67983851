/*
 * Event carrying only the id of the course just added to the cart.
 */
package com.lornevel.parentxstudy.parentlibs.event;

/**
 * Tells course lists that a course went into the selection list (cart), so its row shows as
 * bought.
 */
public class CartStatusEvent {
    public String courseId;

    public CartStatusEvent(String courseId) {
        this.courseId = courseId;
    }
}
