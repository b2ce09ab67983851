/*
 * A request body naming one user and the ids to delete. There are no setters, but the list is
 * stored as passed in, not copied, so the caller's later edits still show through.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

public class OrderDelRequest {

    private String userId;
    private List<String> ids;

    public OrderDelRequest(String userId, List<String> ids) {
        this.userId = userId;
        this.ids = ids;
    }

    public String getUserId() {
        return userId;
    }

    public List<String> getIds() {
        return ids;
    }
}
