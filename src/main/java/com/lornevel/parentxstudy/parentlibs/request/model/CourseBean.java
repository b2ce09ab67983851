/*
 * Describes one course as a flat set of public fields added to ScrollBean; CartListBean and
 * CourseListBean hold lists of it. Prices and amounts are strings rather than numbers, counts and
 * flags are ints, and seqId is the only long. There is no logic, so unset strings stay null and
 * unset ints stay 0.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;
import java.util.List;

/**
 * It is Serializable with a superclass. If ScrollBean is not Serializable, its fields are not
 * saved, and ScrollBean needs an accessible no-arg constructor for deserialization to work.
 */
public class CourseBean extends ScrollBean implements Serializable {

    public String courseId;
    public String courseTitle;
    public int courseType;
    public int online; // 1 live online
    public String afterDiscountAmout;
    public String remainAmount;
    public String remainAmount2;
    public String discountAmount2;
    public String textBookAmount;
    public int useSubjectsDiscount;
    public int isTemplateCourse;
    public int remainOrderCount;
    public String discountsDeadline;
    public int buyStatus;
    public int buyType;
    public int status;
    public int isShow;
    public List<String> discountsPic;
    public List<TeacherBean> teacherList;
    public String teacherName;
    public String teacherHeadPic;
    public String tutorName;
    public String tutorHeadPic;
    public String periodStr;
    public String startTime;
    public String endTime;
    public String startDate;
    public String endDate;
    public String address;
    public int totalHour;
    public String discountPrice;
    public String unitPrice;
    public int seqTotalCount;
    public int seqRemainCount;
    public String seqRemainStr;
    public int coverCourseCount;
    public boolean hasInvalidSeq;
    public int assessment;
    public int buyAllSeq;
    public String gradeId;
    public String subjectId;
    public String seasonId;
    public String level;
    public int year;
    public String sumPrice;
    public String customerServicePhone;
    public String orderNo;
    public long seqId;
    public int seq;
    public String seqTitle;
    public String courseDate;
    public String studentId;
    public int iconType;
    public int isNew;
    public int studyReport;
    public int scoreRanking;
    public String analyzeDesc;
}
