/*
 * Holds a course detail view: a nested CourseBean and a shopCartCount int. The nested CourseBean
 * is separate from the top-level CourseBean type. It carries course, price, schedule and location
 * fields, a list of LatLngListBean coordinates and a list of SeqListBean sessions. All fields are
 * public with no logic, and only the nested classes are Serializable.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;
import java.util.List;

public class CourseDetailBean {

    public CourseBean courseBean;
    public int shopCartCount;

    /**
     * This nested class shadows the package's CourseBean inside CourseDetailBean, so CourseBean
     * written here means this type, and the top-level type needs its fully qualified name.
     */
    public static class CourseBean implements Serializable {

        public String courseId;
        public String courseTitle;
        public int courseType;
        public int online;
        public String gradeId;
        public String gradeName;
        public String subjectId;
        public String subjectName;
        public String seasonId;
        public int year;
        public String level;
        public int assessment;
        public int buyAllSeq;
        public int buyStatus;
        public String buyStatusDesc;
        public int purchaseType;
        public int isTemplateCourse;
        public int isShare;
        public int isShow;
        public int status;
        public String activityUrl;
        public String customerServicePhone;
        public String phoneServiceTime;
        public String orderNo;
        public String sumPrice;
        public String afterDiscountAmout;
        public String remainAmount;
        public String remainAmount2;
        public String discountAmount2;
        public String textBookAmount;
        public int remainOrderCount;
        public String discountsDeadline;
        public List<String> discountsPic;
        public boolean hasCoupon;
        public List<String> introduce3;
        public String schoolName;
        public String classRoomAddress;
        public List<LatLngListBean> latLngList;
        public List<TeacherBean> teacherList;
        public String periodStr;
        public String startTime;
        public String endTime;
        public String startDate;
        public String endDate;
        public int totalHour;
        public int seqTotalCount;
        public int seqRemainCount;
        public List<SeqListBean> seqList;

        public static class LatLngListBean implements Serializable {

            public int type; // map type: which map app these coordinates are for
            /**
             * Latitude and longitude are strings, so numeric use needs parsing first; for example,
             * Double.parseDouble on "31.2" gives 31.2.
             */
            public String latitude;
            public String longitude;
        }

        public static class SeqListBean implements Serializable {

            public int seq;
            public String courseTitle;
            public int status;
            /**
             * remainCount is a String here, while the outer seqRemainCount is an int.
             */
            public String remainCount;
            public String courseDate;
            public String courseWeekDay;
            public String startTime;
            public String endTime;
        }
    }
}
