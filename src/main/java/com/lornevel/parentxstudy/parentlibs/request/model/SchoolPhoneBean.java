/*
 * A list of schools, each with a name and a phone string. The getter returns the stored list, or
 * null if none was set.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

public class SchoolPhoneBean {

    private List<ListBean> schoolList;

    public List<ListBean> getSchoolList() {
        return schoolList;
    }

    public void setSchoolList(List<ListBean> schoolList) {
        this.schoolList = schoolList;
    }

    /**
     * One school's name and phone number.
     */
    public static class ListBean {

        private String name;
        /**
         * Kept as a String, so leading zeros and separators stay exactly as received.
         */
        private String phone;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
