/*
 * Wraps a list of subject entries, each an int code with a name. The accessors store and return
 * values unchanged, and getList returns the stored list itself, so edits to it change this bean.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

public class CourseSubjectBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        private int code;
        private String name;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
