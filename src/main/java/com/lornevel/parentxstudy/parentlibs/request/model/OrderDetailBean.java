/*
 * Describes one order's details as public fields: amounts, status, countdown, the purchased
 * courses, fee-change entries and payment types. Unlike most beans alongside it, neither it nor
 * its nested classes implement Serializable. Java object serialization of an instance therefore
 * throws NotSerializableException.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

public class OrderDetailBean {


    public String orderId;
    public String orderNo;
    public String createTime;
    public String amount;   //订单金额
    public String couponName;
    public String couponAmount;
    public String discountAmount;
    public String actualAmount; //实付
    public int status;  //状态：1待付款2已支付;3.订单取消（超时）4.订单取消（主动）;5.退费订单
    /**
     * This bean never decrements it, so a caller showing a live timer must track the elapsed time
     * itself.
     */
    public int countdownSeconds;
    public String schoolId;
    public String payTime;
    public String tel;
    public String scholarshipAmount;
    public List<CourseListBean> courseList;
    public List<PayInfoBean> payInfo;
    public List<PayTypeBean> payTypeList;
    public AddressEditBean mailingAddress;
    public String textBookAmount;
    /**
     * Integer rather than int, so it is null when absent instead of 0.
     */
    public Integer subjectsDiscountAmount;

    /**
     * One purchased course with its schedule, template flags and prices; prices are Strings while
     * counts and codes are ints that default to 0.
     */
    public static class CourseListBean {

        public String courseId;
        public String courseTitle;
        public String schoolId;
        public String schoolName;
        public String seasonId;  //学期ID
        public String seasonName;  //学期名称
        public int seqTotalCount;
        public int seqRemainCount;
        public String sumPrice;
        public String remainAmount;
        public String startDate;
        public String endDate;
        public String startTime;
        public String endTime;
        public int maxOrderCount;
        public int orderCount;
        public int status;
        public String actualAmount;
        public String subjectId;
        public String subjectName;
        public String gradeId;
        public String gradeName;
        public String textBookAmount; //教材费用

        public String tutorId;
        public String tutorName;
        public int courseType;
        public int buyType;
        public int totalHour;
        public List<String> period; //课包内每单独课为一条记录
        public String teacherId;
        public String teacherName;
        public String unitPrice;
        public String periodStr;
        public String afterDiscountAmout;
        public int isTemplateCourse;  //是否为模板生成课程
        public int isShow; //课程模板是否显示0不显示，1显示
        public int coverCourseCount; //模板覆盖课程总数

    }


    /**
     * One line of the fee breakdown, with its amount as text and a numeric type code.
     */
    public static class PayInfoBean {

        public String context;  //费用名称
        public String amount;
        public int type;  //1:增加，2:减少
        public String changeTime;
        public String title;  //留空时优先显示context

    }
}
