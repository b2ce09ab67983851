/*
 * Holds one page of coupons with a hasMore flag; coupons is public and also has accessors, and
 * both routes reach the same list.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

public class CouponsBeans {

    public boolean hasMore;
    public List<CouponBean> coupons;

    public List<CouponBean> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<CouponBean> coupons) {
        this.coupons = coupons;
    }
}
