/*
 * Holds a two-level grade list. Each GradeListBean has a type string and its own list of ListBean
 * entries, each an int code with a name. Only the nested levels are Serializable, so Java
 * serialization works on a GradeListBean or a ListBean but throws NotSerializableException on the
 * outer bean.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;
import java.util.List;

public class DialogGradeBean {

    private List<GradeListBean> gradeList;

    public List<GradeListBean> getGradeList() {
        return gradeList;
    }

    public void setGradeList(List<GradeListBean> gradeList) {
        this.gradeList = gradeList;
    }

    public static class GradeListBean implements Serializable {

        private String type;
        private List<ListBean> list;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Separate from CourseSubjectBean.ListBean and GradeListBean.ListBean despite the same
         * simple name; here code is an int.
         */
        public static class ListBean implements Serializable {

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
}
