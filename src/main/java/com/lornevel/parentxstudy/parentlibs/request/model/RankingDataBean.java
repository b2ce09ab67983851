/*
 * Ranking data for a course. It holds a title and a message, int scoreRankingView and
 * aiExerciseStatus values with an aiExerciseMessage, and a list of ranked students. Each
 * ScoreRankingListBean row has a ranking number, head picture, student and school names, a
 * totalScore string and a mine flag. The row order is whatever the list holds, since nothing here
 * sorts it.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

public class RankingDataBean {

    private String courseTitle;
    private String message;
    /**
     * An int code stored as received. It reads 0 when absent.
     */
    private int scoreRankingView;
    /**
     * Paired with aiExerciseMessage. Both are stored as received and are 0 and null when absent.
     */
    private int aiExerciseStatus;
    private String aiExerciseMessage;
    /**
     * Null when no ranking came back. Callers need to tell that apart from an empty list.
     */
    private List<ScoreRankingListBean> scoreRankingList;

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getScoreRankingView() {
        return scoreRankingView;
    }

    public void setScoreRankingView(int scoreRankingView) {
        this.scoreRankingView = scoreRankingView;
    }

    public int getAiExerciseStatus() {
        return aiExerciseStatus;
    }

    public void setAiExerciseStatus(int aiExerciseStatus) {
        this.aiExerciseStatus = aiExerciseStatus;
    }

    public String getAiExerciseMessage() {
        return aiExerciseMessage;
    }

    public void setAiExerciseMessage(String aiExerciseMessage) {
        this.aiExerciseMessage = aiExerciseMessage;
    }

    public List<ScoreRankingListBean> getScoreRankingList() {
        return scoreRankingList;
    }

    public void setScoreRankingList(List<ScoreRankingListBean> scoreRankingList) {
        this.scoreRankingList = scoreRankingList;
    }

    /**
     * One ranked student.
     */
    public static class ScoreRankingListBean {

        /**
         * The rank as given in the data. Nothing here derives it from the list position.
         */
        private int ranking;
        private String headPic;
        private String studentName;
        private String schoolName;
        /**
         * A String, not a number, so comparing two scores as text would put "9" after "10". Parse
         * it first if scores must be compared.
         */
        private String totalScore;
        /**
         * True on the row that belongs to the current student. It is false by default when absent.
         */
        private boolean mine;

        public int getRanking() {
            return ranking;
        }

        public void setRanking(int ranking) {
            this.ranking = ranking;
        }

        public String getHeadPic() {
            return headPic;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public String getStudentName() {
            return studentName;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public void setSchoolName(String schoolName) {
            this.schoolName = schoolName;
        }

        public String getTotalScore() {
            return totalScore;
        }

        public void setTotalScore(String totalScore) {
            this.totalScore = totalScore;
        }

        public boolean isMine() {
            return mine;
        }

        public void setMine(boolean mine) {
            this.mine = mine;
        }
    }
}
