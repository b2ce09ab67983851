/*
 * Wraps a list of day items, each a courseDate string with an int status. Dates stay strings, so
 * any ordering of days is left to the caller, and getItems returns the stored list rather than a
 * copy.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

public class DayListBean {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {

        private String courseDate;
        private int status;

        public String getCourseDate() {
            return courseDate;
        }

        public void setCourseDate(String courseDate) {
            this.courseDate = courseDate;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
