/*
 * Wraps a list of entries, each with a string code and a name, as public fields.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

public class GradeListBean {

    public List<ListBean> list;

    public static class ListBean {

        public String code;
        public String name;
    }
}
