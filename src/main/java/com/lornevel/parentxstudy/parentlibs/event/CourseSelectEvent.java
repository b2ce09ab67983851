/*
 * Holds a course id and whether that course is selected.
 */
package com.lornevel.parentxstudy.parentlibs.event;

public class CourseSelectEvent {
    public boolean selected;
    public String courseId;


    public CourseSelectEvent(boolean selected, String courseId) {
        this.selected = selected;
        this.courseId = courseId;
    }
}
