/*
 * Nests ItemsBean inside CourseDayVO and CourseListBean inside ItemsBean; none of the three
 * declares any members.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

public class CourseDayVO {

    public static class ItemsBean {

        public static class CourseListBean {
        }
    }
}
