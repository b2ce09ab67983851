/*
 * Wraps a list of strings. getList returns null when no list was set, not an empty list.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

public class SearchAutoBean {

    private List<String> list;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
