/*
 * A Serializable holder for a teacher's long userId, name, avatar string and int type, in public
 * fields.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;

public class TeacherBean implements Serializable {

    public long userId;
    public String name;
    public String avatar;
    /**
     * An absent type reads 0, which the rule in the comment counts as a tutor.
     */
    public int type; // 2 lecturer, otherwise tutor
}
