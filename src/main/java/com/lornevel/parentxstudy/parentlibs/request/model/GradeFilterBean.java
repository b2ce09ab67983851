package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

public class GradeFilterBean {

    public List<ListBean> list;

    public static class ListBean {

        public int code;
        public String name;
    }
}
