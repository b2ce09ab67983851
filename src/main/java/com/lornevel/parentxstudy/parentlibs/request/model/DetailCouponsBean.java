/*
 * Keeps two separate CouponBean lists, couponList and subjectsCouponList. Nothing here merges them
 * or stops the same coupon appearing in both, and each getter returns its stored list itself.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

public class DetailCouponsBean {

    private List<CouponBean> couponList;
    private List<CouponBean> subjectsCouponList;

    public List<CouponBean> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<CouponBean> couponList) {
        this.couponList = couponList;
    }

    public List<CouponBean> getSubjectsCouponList() {
        return subjectsCouponList;
    }

    public void setSubjectsCouponList(List<CouponBean> subjectsCouponList) {
        this.subjectsCouponList = subjectsCouponList;
    }
}
