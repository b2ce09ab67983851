/*
 * Carries the fields of a create-order request as a mutable Serializable bean: callers fill it
 * through setters and read it back through getters. It holds lists of purchased course lines and
 * applied scholarship entries. Amounts mix String fields and int fields, so each one must be
 * formatted in the type its field takes. The two static nested classes each hold one course line
 * or one scholarship entry. Both are Serializable because Java serialization of the request walks
 * into them, and it likewise needs AddressEditBean to be serializable.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;
import java.util.List;

public class NewOrderCreateRequest implements Serializable {

    /**
     * The only named paySource value here. paySource itself is a plain int, so any value can be
     * set, and it stays 0 until setPaySource is called.
     */
    public static final int PAYSOURCE_APP = 1;

    /**
     * Held as text, so no numeric check or rounding happens in this class, and it stays null until
     * set.
     */
    private String orderAmount; //订单原始金额
    private AddressEditBean mailingAddress;
    /**
     * An int, so it reads 0 when never set, while the String amounts in this class stay null.
     */
    private int subjectsDiscountAmount; //订单学科优惠秒杀金额
    /**
     * courseList : [{"courseId":"66f5","courseCount":2,"buyType":1},{"courseId":"66f5","courseCount":2,"buyType":2}]
     * userCouponId : 66f5
     * discountAmount : 2
     * paySource : 1
     */
    private String couponAmount;
    private int paySource;
    /**
     * The setter stores the caller's list reference, so later changes to that list also show up in
     * this request.
     */
    private List<RequestCourseBean> courseList;
    /**
     * OrderConfirmBean exposes a list of this same element type, so a confirmed order's
     * scholarship list can be passed to setScholarshipList without conversion.
     */
    private List<RequestScholarshipBean> scholarshipList;
    private String userCouponId;
    private String discountAmount;
    /**
     * A String rather than a boolean, so whatever flag text the caller sets is kept verbatim.
     */
    private String autoMatchScholarship;

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public AddressEditBean getMailingAddress() {
        return mailingAddress;
    }

    public void setMailingAddress(AddressEditBean mailingAddress) {
        this.mailingAddress = mailingAddress;
    }

    public int getSubjectsDiscountAmount() {
        return subjectsDiscountAmount;
    }

    public void setSubjectsDiscountAmount(int subjectsDiscountAmount) {
        this.subjectsDiscountAmount = subjectsDiscountAmount;
    }

    public String getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(String couponAmount) {
        this.couponAmount = couponAmount;
    }

    public int getPaySource() {
        return paySource;
    }

    public void setPaySource(int paySource) {
        this.paySource = paySource;
    }

    public List<RequestCourseBean> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<RequestCourseBean> courseList) {
        this.courseList = courseList;
    }

    public List<RequestScholarshipBean> getScholarshipList() {
        return scholarshipList;
    }

    public void setScholarshipList(List<RequestScholarshipBean> scholarshipList) {
        this.scholarshipList = scholarshipList;
    }

    public String getUserCouponId() {
        return userCouponId;
    }

    public void setUserCouponId(String userCouponId) {
        this.userCouponId = userCouponId;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getAutoMatchScholarship() {
        return autoMatchScholarship;
    }

    public void setAutoMatchScholarship(String autoMatchScholarship) {
        this.autoMatchScholarship = autoMatchScholarship;
    }

    @Override
    public String toString() {
        // Leaves out orderAmount and mailingAddress, and wraps the int subjectsDiscountAmount in
        // quotes; for example, a value of 5 prints as subjectsDiscountAmount='5'.
        return "NewOrderCreateRequest{" +
                "paySource=" + paySource +
                ", courseList=" + courseList +
                ", scholarshipList=" + scholarshipList +
                ", userCouponId='" + userCouponId + '\'' +
                ", discountAmount='" + discountAmount + '\'' +
                ", couponAmount='" + couponAmount + '\'' +
                ", autoMatchScholarship='" + autoMatchScholarship + '\'' +
                ", subjectsDiscountAmount='" + subjectsDiscountAmount + '\'' +
                '}';
    }

    /**
     * One course line: a text course id plus int count, buy type and per-line amount, each int
     * defaulting to 0 when not set.
     */
    public static class RequestCourseBean implements Serializable {
        /**
         * courseId : 66f5
         * courseCount : 2
         * buyType : 1
         */
        private String courseId;
        private int courseCount;
        private int buyType;
        private int courseAmount;

        public int getCourseAmount() {
            return courseAmount;
        }

        public void setCourseAmount(int courseAmount) {
            this.courseAmount = courseAmount;
        }

        public int getBuyType() {
            return buyType;
        }

        public void setBuyType(int buyType) {
            this.buyType = buyType;
        }

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public int getCourseCount() {
            return courseCount;
        }

        public void setCourseCount(int courseCount) {
            this.courseCount = courseCount;
        }

        @Override
        public String toString() {
            // Prints only courseId and courseCount, so buyType and courseAmount never appear in
            // strings built from it.
            return "RequestCourseBean{" +
                    "courseId=" + courseId +
                    ", courseCount=" + courseCount +
                    '}';
        }
    }

    /**
     * One scholarship applied to the order, keyed by a coupon id, with its amount kept as text.
     */
    public static class RequestScholarshipBean implements Serializable {
        /**
         * userCouponId : 66f5
         * amount : 20
         */
        private String userCouponId;
        private String amount;

        public String getUserCouponId() {
            return userCouponId;
        }

        public void setUserCouponId(String userCouponId) {
            this.userCouponId = userCouponId;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        @Override
        public String toString() {
            // Quotes the amount but not userCouponId, so a null id prints as userCouponId=null.
            return "RequestScholarshipBean{" +
                    "userCouponId=" + userCouponId +
                    ", amount='" + amount + '\'' +
                    '}';
        }
    }
}
