/*
 * Holds two course lists, list and items, along with an int hasMore and a classCount.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

public class CourseListBean {

    public int hasMore;
    public int classCount;
    public List<CourseBean> list;
    public List<CourseBean> items;
}
