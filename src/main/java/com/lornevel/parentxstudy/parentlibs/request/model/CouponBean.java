/*
 * Holds one coupon as public fields: ids and dates as strings, flags as ints, a boolean isChecked
 * and a list of SchoolBean. Serializing it needs the SchoolBean elements to be Serializable too.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;
import java.util.List;

public class CouponBean implements Serializable {

    public String userCouponId;
    public String couponId;
    public String couponName;
    public String introduction;
    public String couponContent;
    public int couponType;
    public int couponStatus;
    public String startDate;
    public String endDate;
    public int canUse;
    public int willInvalid;
    public int isDraw;
    public boolean isChecked;
    public List<SchoolBean> excludeBranchList;
}
