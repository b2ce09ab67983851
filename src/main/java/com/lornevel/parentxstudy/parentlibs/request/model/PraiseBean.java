/*
 * Holds whether the current user has liked an item and the list of liked entries, reusing
 * CommentDetailBean.CommentListBean for each entry; the int praise reads 0 when absent.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;
import java.util.List;

public class PraiseBean implements Serializable {

    private int praise; //1 点赞 0自己没有点赞
    private List<CommentDetailBean.CommentListBean> praiseList;

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public List<CommentDetailBean.CommentListBean> getPraiseList() {
        return praiseList;
    }

    public void setPraiseList(List<CommentDetailBean.CommentListBean> praiseList) {
        this.praiseList = praiseList;
    }
}
