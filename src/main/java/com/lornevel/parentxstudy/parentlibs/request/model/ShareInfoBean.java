/*
 * Gathers the data for an inviter's share page: name and picture, a QR code, owned and to-own
 * values as Strings, an int total, one course, and two lists of invited students. All access goes
 * through getters and setters that store and return the given references, so lists passed in are
 * shared, not copied. The nested types are Serializable too, because Java serialization of a
 * ShareInfoBean walks into the course and student objects. Any non-serializable object there,
 * including TeacherBean, makes that fail.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;
import java.util.List;

public class ShareInfoBean implements Serializable {

    private String inviterName;
    private String inviterHeadPic;
    private String qrCode;
    /**
     * Text here, while ScholarshipInviationBean keeps owned and toOwn as ints, so moving values
     * between the two needs parsing or formatting.
     */
    private String owned;
    private String toOwn;
    /**
     * An int, so it reads 0 when never set, unlike the String amounts, which stay null.
     */
    private int totalAmount;
    /**
     * A single course object rather than a list; it is null until set.
     */
    private CourseBeanBean courseBean;
    /**
     * The two student lists are kept apart by type: successList holds SuccessListBean entries and
     * inTheWays holds InTheWaysBean entries. The two types have the same fields, but their lists
     * cannot be mixed.
     */
    private List<SuccessListBean> successList;
    private List<InTheWaysBean> inTheWays;


    public String getInviterName() {
        return inviterName;
    }

    public void setInviterName(String inviterName) {
        this.inviterName = inviterName;
    }

    public String getInviterHeadPic() {
        return inviterHeadPic;
    }

    public void setInviterHeadPic(String inviterHeadPic) {
        this.inviterHeadPic = inviterHeadPic;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getOwned() {
        return owned;
    }

    public void setOwned(String owned) {
        this.owned = owned;
    }

    public String getToOwn() {
        return toOwn;
    }

    public void setToOwn(String toOwn) {
        this.toOwn = toOwn;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public CourseBeanBean getCourseBean() {
        return courseBean;
    }

    public void setCourseBean(CourseBeanBean courseBean) {
        this.courseBean = courseBean;
    }

    public List<SuccessListBean> getSuccessList() {
        return successList;
    }

    public void setSuccessList(List<SuccessListBean> successList) {
        this.successList = successList;
    }

    public List<InTheWaysBean> getInTheWays() {
        return inTheWays;
    }

    public void setInTheWays(List<InTheWaysBean> inTheWays) {
        this.inTheWays = inTheWays;
    }

    /**
     * One course's display data: ids, prices and amounts as Strings, dates and times as strings,
     * counts and status as ints, plus teachers and discount pictures. Its accessors just read and
     * write the fields. Nothing here checks that dates or times parse, or that remaining counts
     * stay within totals.
     */
    public static class CourseBeanBean implements Serializable {

        private String courseId;

        private String afterDiscountAmout;//优惠后乘以课时的费用
        private String courseTitle;
        private String schoolName;
        private int seqTotalCount;
        /**
         * No relation to seqTotalCount is enforced, so a ratio computed from the two must handle a
         * total of 0, where int division throws ArithmeticException.
         */
        private int seqRemainCount;
        /**
         * Prices and amounts are Strings, so arithmetic needs a parse first; for example, "12.50"
         * must be turned into a decimal before anything is subtracted from it.
         */
        private String sumPrice;
        private String remainAmount;
        private String startDate;
        private String endDate;
        private String startTime;
        private String endTime;
        private int orderCount;
        private int status;
        private String periodStr;
        /**
         * Kept as free text; nothing in this class splits or validates it.
         */
        private String classRoomAddress;
        private int courseType;
        /**
         * Not initialized, so it is null until set, and code that iterates it needs a null check.
         */
        private List<TeacherBean> teacherList;//辅导老师仅在主修课中会有
        /**
         * Also null until set.
         */
        private List<String> discountsPic;

        public String getAfterDiscountAmout() {
            return afterDiscountAmout;
        }

        public void setAfterDiscountAmout(String afterDiscountAmout) {
            this.afterDiscountAmout = afterDiscountAmout;
        }

        public String getClassRoomAddress() {
            return classRoomAddress;
        }

        public void setClassRoomAddress(String classRoomAddress) {
            this.classRoomAddress = classRoomAddress;
        }

        public int getCourseType() {
            return courseType;
        }

        public void setCourseType(int courseType) {
            this.courseType = courseType;
        }

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public String getCourseTitle() {
            return courseTitle;
        }

        public void setCourseTitle(String courseTitle) {
            this.courseTitle = courseTitle;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public int getSeqTotalCount() {
            return seqTotalCount;
        }

        public void setSeqTotalCount(int seqTotalCount) {
            this.seqTotalCount = seqTotalCount;
        }

        public int getSeqRemainCount() {
            return seqRemainCount;
        }

        public void setSeqRemainCount(int seqRemainCount) {
            this.seqRemainCount = seqRemainCount;
        }

        public String getSumPrice() {
            return sumPrice;
        }

        public void setSumPrice(String sumPrice) {
            this.sumPrice = sumPrice;
        }

        public String getRemainAmount() {
            return remainAmount;
        }

        public void setRemainAmount(String remainAmount) {
            this.remainAmount = remainAmount;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getOrderCount() {
            return orderCount;
        }

        public void setOrderCount(int orderCount) {
            this.orderCount = orderCount;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getPeriodStr() {
            return periodStr;
        }

        public void setPeriodStr(String periodStr) {
            this.periodStr = periodStr;
        }

        public List<TeacherBean> getTeacherList() {
            return teacherList;
        }

        public void setTeacherList(List<TeacherBean> teacherList) {
            this.teacherList = teacherList;
        }

        public List<String> getDiscountsPic() {
            return discountsPic;
        }

        public void setDiscountsPic(List<String> discountsPic) {
            this.discountsPic = discountsPic;
        }

    }

    /**
     * One invited student with an int id, name, picture, invite time text, attendance count and an
     * int purchase flag; it has the same field set as InTheWaysBean.
     */
    public static class SuccessListBean implements Serializable {

        private int studentId;
        private String studentName;
        private String headPic;
        private String inviteTime;
        private int attendanceTimes;
        /**
         * An int flag rather than a boolean, so callers compare it to a number; it reads 0 when
         * absent.
         */
        private int isBuyCourse;

        public int getStudentId() {
            return studentId;
        }

        public void setStudentId(int studentId) {
            this.studentId = studentId;
        }

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public String getHeadPic() {
            return headPic;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public String getInviteTime() {
            return inviteTime;
        }

        public void setInviteTime(String inviteTime) {
            this.inviteTime = inviteTime;
        }

        public int getAttendanceTimes() {
            return attendanceTimes;
        }

        public void setAttendanceTimes(int attendanceTimes) {
            this.attendanceTimes = attendanceTimes;
        }

        public int getIsBuyCourse() {
            return isBuyCourse;
        }

        public void setIsBuyCourse(int isBuyCourse) {
            this.isBuyCourse = isBuyCourse;
        }
    }

    /**
     * Same fields as SuccessListBean but declared in a different order. The order does not affect
     * the accessors, and the separate type keeps the two lists distinct.
     */
    public static class InTheWaysBean implements Serializable {

        private int studentId;
        private String studentName;
        private String headPic;
        /**
         * An int count that reads 0 when never set.
         */
        private int attendanceTimes;
        private String inviteTime;
        /**
         * Also an int flag that defaults to 0.
         */
        private int isBuyCourse;

        public int getStudentId() {
            return studentId;
        }

        public void setStudentId(int studentId) {
            this.studentId = studentId;
        }

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public String getHeadPic() {
            return headPic;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public int getAttendanceTimes() {
            return attendanceTimes;
        }

        public void setAttendanceTimes(int attendanceTimes) {
            this.attendanceTimes = attendanceTimes;
        }

        public String getInviteTime() {
            return inviteTime;
        }

        public void setInviteTime(String inviteTime) {
            this.inviteTime = inviteTime;
        }

        public int getIsBuyCourse() {
            return isBuyCourse;
        }

        public void setIsBuyCourse(int isBuyCourse) {
            this.isBuyCourse = isBuyCourse;
        }
    }
}
