/*
 * A request body with the course ids to look up coupons for, plus an optional type. Which
 * constructor is used decides whether type is present.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

public class ShoppingCouponRequest {

    private List<String> courseIds;
    private Integer type; // not sent for the cart's picker, which lists every coupon

    /**
     * Leaves type null.
     */
    public ShoppingCouponRequest(List<String> courseIds) {
        this.courseIds = courseIds;
    }

    /**
     * The int is boxed into the Integer field, so type is non-null only when built this way.
     */
    public ShoppingCouponRequest(List<String> courseIds, int type) {
        this.courseIds = courseIds;
        this.type = type;
    }

    public List<String> getCourseIds() {
        return courseIds;
    }

    /**
     * Null when the single-argument constructor was used.
     */
    public Integer getType() {
        return type;
    }
}
