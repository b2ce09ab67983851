/*
 * Holds grade choices grouped by stage: a list of stage name strings, and three lists of Grade for
 * primarySchool, juniorMiddleSchool and highSchool. Nothing in this class maps a learningStage
 * string to one of the three lists. Each getter returns its stored list, and Grade reports its
 * name through toString.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

public class GradeBean {

    private List<String> learningStage;
    private List<Grade> primarySchool;
    private List<Grade> juniorMiddleSchool;
    private List<Grade> highSchool;

    public List<String> getLearningStage() {
        return learningStage;
    }

    public void setLearningStage(List<String> learningStage) {
        this.learningStage = learningStage;
    }

    public List<Grade> getPrimarySchool() {
        return primarySchool;
    }

    public void setPrimarySchool(List<Grade> primarySchool) {
        this.primarySchool = primarySchool;
    }

    public List<Grade> getJuniorMiddleSchool() {
        return juniorMiddleSchool;
    }

    public void setJuniorMiddleSchool(List<Grade> juniorMiddleSchool) {
        this.juniorMiddleSchool = juniorMiddleSchool;
    }

    public List<Grade> getHighSchool() {
        return highSchool;
    }

    public void setHighSchool(List<Grade> highSchool) {
        this.highSchool = highSchool;
    }

    /**
     * One grade of a stage; the grade picker shows it by its toString().
     */
    public static class Grade {

        private String name;
        private String code;

        @Override
        public String toString() {
            // Returns name directly, so a Grade with no name returns null from toString, and
            // String.valueOf renders it as "null".
            return name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
