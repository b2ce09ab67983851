/*
 * The result of one assessment paper. It holds the score and a suggestion text, an int status that
 * picks the next step, and a per-question answer list. It also carries stuCourseId, year,
 * courseType, classSeasonId, gradeId and subjectId. These are the same values
 * ExamDespActivity.start takes to open the instructions page.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

public class TestResultBean {

    private String paperId;
    private String stuCourseId;
    /**
     * The year is stored as a String.
     */
    private String year;
    /**
     * Boxed Integer, so it is null when absent, unlike the primitive status.
     */
    private Integer courseType;
    /**
     * A string as received.
     */
    private String classType;
    private String classSeasonId;
    private String gradeId;
    private String subjectId;
    /**
     * The score is a String and is shown as given. Compare it numerically only after parsing.
     */
    private String studentScore;
    private String suggestion;
    /**
     * A missing status reads 0, meaning no further step.
     */
    private int status; // 0 no further step, 1 see suggested classes, 2 test again
    /**
     * Null when absent. Each entry marks one question as right or not.
     */
    private List<AnswerListBean> answerList;

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getStuCourseId() {
        return stuCourseId;
    }

    public void setStuCourseId(String stuCourseId) {
        this.stuCourseId = stuCourseId;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public Integer getCourseType() {
        return courseType;
    }

    public void setCourseType(Integer courseType) {
        this.courseType = courseType;
    }

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public String getClassSeasonId() {
        return classSeasonId;
    }

    public void setClassSeasonId(String classSeasonId) {
        this.classSeasonId = classSeasonId;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getStudentScore() {
        return studentScore;
    }

    public void setStudentScore(String studentScore) {
        this.studentScore = studentScore;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<AnswerListBean> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<AnswerListBean> answerList) {
        this.answerList = answerList;
    }

    /**
     * The outcome for one question of the paper.
     */
    public static class AnswerListBean {

        private String topicId;
        /**
         * The question's number as a string, separate from its topicId.
         */
        private String topicNo;
        /**
         * Any value but 1, including the default 0, counts as not right.
         */
        private int result; // 1 right

        public String getTopicId() {
            return topicId;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public String getTopicNo() {
            return topicNo;
        }

        public void setTopicNo(String topicNo) {
            this.topicNo = topicNo;
        }

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }
    }
}
