/*
 * A list of subjects, each with an int subjectId and a subjectName. The getter returns the stored
 * list or null, and nothing here sorts or filters it.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

public class TestRecordBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One subject. Its id reads 0 when absent.
     */
    public static class ListBean {

        private int subjectId;
        private String subjectName;

        public int getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(int subjectId) {
            this.subjectId = subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }
    }
}
