/*
 * Serializable carrier of the inputs for picking a scholarship on an order: course ids, the ids
 * selected by default, the user's coupon id, the course request entries, the order confirmation
 * and two flags. It holds no logic, and each field is reached only through its getter and setter.
 * It is written by Java serialization, so every object it holds, the request entries and the
 * confirmation bean included, must be serializable too, or writing it throws
 * NotSerializableException.
 */
package com.lornevel.parentxstudy.parentlibs.ui.scholarship;

import com.lornevel.parentxstudy.parentlibs.request.model.NewOrderCreateRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderConfirmBean;
import java.io.Serializable;
import java.util.List;

public class ScholarshipParamsBean implements Serializable {

    private List<String> courseIds;
    private List<String> defaultSelectedList;
    private String userCouponId;
    private List<NewOrderCreateRequest.RequestCourseBean> requestCourseBeanList;
    /**
     * Its accessors keep the m prefix, getmOrderConfirmBean and setmOrderConfirmBean, so callers
     * must use those exact names.
     */
    private OrderConfirmBean mOrderConfirmBean;
    /**
     * Both flags start false until set, and nothing here ties them to each other or to the lists.
     */
    private boolean unUseScholarship;
    private boolean autoMatch;

    public List<String> getCourseIds() {
        return courseIds;
    }

    public void setCourseIds(List<String> courseIds) {
        this.courseIds = courseIds;
    }

    public List<String> getDefaultSelectedList() {
        return defaultSelectedList;
    }

    public void setDefaultSelectedList(List<String> defaultSelectedList) {
        this.defaultSelectedList = defaultSelectedList;
    }

    public String getUserCouponId() {
        return userCouponId;
    }

    public void setUserCouponId(String userCouponId) {
        this.userCouponId = userCouponId;
    }

    public List<NewOrderCreateRequest.RequestCourseBean> getRequestCourseBeanList() {
        return requestCourseBeanList;
    }

    public void setRequestCourseBeanList(List<NewOrderCreateRequest.RequestCourseBean> requestCourseBeanList) {
        this.requestCourseBeanList = requestCourseBeanList;
    }

    public OrderConfirmBean getmOrderConfirmBean() {
        return mOrderConfirmBean;
    }

    public void setmOrderConfirmBean(OrderConfirmBean mOrderConfirmBean) {
        this.mOrderConfirmBean = mOrderConfirmBean;
    }

    public boolean isUnUseScholarship() {
        return unUseScholarship;
    }

    public void setUnUseScholarship(boolean unUseScholarship) {
        this.unUseScholarship = unUseScholarship;
    }

    public boolean isAutoMatch() {
        return autoMatch;
    }

    public void setAutoMatch(boolean autoMatch) {
        this.autoMatch = autoMatch;
    }
}
