/*
 * Groups cart courses by school in list and keeps expired courses in a separate flat expireList.
 * All fields are public and there is no logic.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

public class CartListBean {

    public List<CartSchoolBean> list;
    public List<CourseBean> expireList;

    public static class CartSchoolBean {

        public String schoolId;
        public String schoolName;
        public String areaName;
        public List<CourseBean> courseList;
    }
}
