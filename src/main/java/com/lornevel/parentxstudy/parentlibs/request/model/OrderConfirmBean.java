/*
 * Receives order-confirmation data as public fields: school groups of courses, the address,
 * several amounts, payment types and scholarship entries. Amounts mix String, int and Integer
 * types, so readers must check each field's type. The two Integer fields can be null, while the
 * int ones fall back to 0.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;
import java.util.List;

public class OrderConfirmBean implements Serializable {

    public List<ListBean> list;
    public AddressEditBean mailingAddress;
    public String totalAmount;
    public String orderAmount;
    public String discountAmount;
    public String couponAmount;
    public int totalDiscountAmount;
    public int protocolStatus; //学生是否阅读过协议
    public int needAddress;  //订单中是否包含课包
    public String protocolUrl;
    public String scholarshipAmount;
    public List<String> scholarshipIds;
    public Integer subjectsDiscountAmount;
    public List<PayTypeBean> payTypeList;
    public List<NewOrderCreateRequest.RequestScholarshipBean> scholarshipList;
    public String userCouponId; //选中优惠券id
    public int amount;
    public int discountOfReductionAmount;
    public int originalAmount;
    public String couponName;
    public String couponId;

    public Integer totalTextBookAmount;  //教材费
    public int subjectsDiscountCouponId;

    /**
     * Groups the courses of one school under its id and name.
     */
    public static class ListBean implements Serializable {

        public String schoolId;
        public String schoolName;
        public List<CourseBean> courseList;

    }
}
