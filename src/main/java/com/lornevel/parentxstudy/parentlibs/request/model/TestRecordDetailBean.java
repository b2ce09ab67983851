/*
 * One page of past assessment records: hasMore flags whether more pages follow, and list holds the
 * rows. Each row carries a paper id, an assessment record id, grade and subject names, an
 * assessment time string and an int status. All of these are stored exactly as received.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

public class TestRecordDetailBean {

    /**
     * False when absent, which a pager treats as the last page.
     */
    private boolean hasMore;
    /**
     * Null when never set. It is returned without copying.
     */
    private List<ListBean> list;

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * A single assessment record row.
     */
    public static class ListBean {

        /**
         * Both ids are Strings, so they are passed on as given, with no numeric parsing.
         */
        private String paperId;
        private String assessmentRecordId;
        private String gradeName;
        private String subjectName;
        /**
         * A time string exactly as received. Any formatting is left to the display.
         */
        private String assessmentTime;
        /**
         * Because an int defaults to 0, a row whose status is missing reads as expired.
         */
        private int status; // 0 expired

        public String getPaperId() {
            return paperId;
        }

        public void setPaperId(String paperId) {
            this.paperId = paperId;
        }

        public String getAssessmentRecordId() {
            return assessmentRecordId;
        }

        public void setAssessmentRecordId(String assessmentRecordId) {
            this.assessmentRecordId = assessmentRecordId;
        }

        public String getGradeName() {
            return gradeName;
        }

        public void setGradeName(String gradeName) {
            this.gradeName = gradeName;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public String getAssessmentTime() {
            return assessmentTime;
        }

        public void setAssessmentTime(String assessmentTime) {
            this.assessmentTime = assessmentTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
