/*
 * Groups a user id, a course id and an int buyType as a plain bean. The accessors store values
 * without validation, so the ids stay null and buyType stays 0 until they are set.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

public class AddCartBean {

    private String userId;
    private String courseId;
    private int buyType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public int getBuyType() {
        return buyType;
    }

    public void setBuyType(int buyType) {
        this.buyType = buyType;
    }
}
