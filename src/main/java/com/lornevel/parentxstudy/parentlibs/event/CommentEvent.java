/*
 * Carries a comment-related change: an int code, a list position, an optional comment count and an
 * optional comment item. Fields that the shorter constructors leave out stay 0 or null, so a
 * reader must check the code before trusting them.
 */
package com.lornevel.parentxstudy.parentlibs.event;

import com.lornevel.parentxstudy.parentlibs.request.model.CommentDetailBean;

public class CommentEvent {

    public int code;
    public int position;
    public int commentCount;
    public CommentDetailBean.CommentListBean commentItem;

    public CommentEvent(int code, int position) {
        this.code = code;
        this.position = position;
    }

    public CommentEvent(int code, int position, int commentCount) {
        this.code = code;
        this.position = position;
        this.commentCount = commentCount;
    }

    public CommentEvent(int code, int position, int commentCount, CommentDetailBean.CommentListBean commentItem) {
        this.code = code;
        this.position = position;
        this.commentCount = commentCount;
        this.commentItem = commentItem;
    }
}
