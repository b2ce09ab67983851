/*
 * Holds one moment together with its praise and comment data. It carries the author's name,
 * picture, text and time, the two counts, the user's own praise flag, praiseList and commentList
 * (both typed CommentListBean), an optional PDF name and URL, and a list of
 * TeacherMomentBean.ListBean.ResourceListBean. A nested RecommendBean holds a moment id, a title
 * and a reOrder int. Serializing the whole tree needs every list element, including the resource
 * entries, to be Serializable as well; otherwise Java serialization throws
 * NotSerializableException.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;
import java.util.List;

public class CommentDetailBean implements Serializable {

    private long momentId;
    private String name;
    private String headPic;
    private String contentText;
    private String momentTime;
    /**
     * praiseCount and commentCount are stored apart from the lists, so nothing here keeps them
     * equal to praiseList.size() or commentList.size(); code that adds to a list must update the
     * count as well.
     */
    private int praiseCount;
    private int commentCount;
    private int praise; // 1 the user has praised it
    /**
     * Praise entries reuse CommentListBean, so any field left unset on a praise entry keeps null
     * or 0.
     */
    private List<CommentListBean> praiseList;
    private List<CommentListBean> commentList;
    /**
     * pdfUrl and pdfName are independent, so either one can be null while the other is set.
     */
    private String pdfUrl;
    private String pdfName;
    /**
     * The element type is a nested class of another bean, so a change to
     * TeacherMomentBean.ListBean.ResourceListBean changes what this list holds.
     */
    private List<TeacherMomentBean.ListBean.ResourceListBean> resourceList;

    public long getMomentId() {
        return momentId;
    }

    public void setMomentId(long momentId) {
        this.momentId = momentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public String getMomentTime() {
        return momentTime;
    }

    public void setMomentTime(String momentTime) {
        this.momentTime = momentTime;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getPraise() {
        return praise;
    }

    /**
     * Only the flag changes: going from 0 to 1 while praiseCount is 4 leaves the count at 4 unless
     * setPraiseCount(5) is also called, and praiseList is not touched.
     */
    public void setPraise(int praise) {
        this.praise = praise;
    }

    public List<CommentListBean> getPraiseList() {
        return praiseList;
    }

    public void setPraiseList(List<CommentListBean> praiseList) {
        this.praiseList = praiseList;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it changes this bean without
     * changing commentCount.
     */
    public List<CommentListBean> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommentListBean> commentList) {
        this.commentList = commentList;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public String getPdfName() {
        return pdfName;
    }

    public void setPdfName(String pdfName) {
        this.pdfName = pdfName;
    }

    public List<TeacherMomentBean.ListBean.ResourceListBean> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<TeacherMomentBean.ListBean.ResourceListBean> resourceList) {
        this.resourceList = resourceList;
    }

    /**
     * One entry of praiseList or commentList; it is Serializable so that it can be serialized with
     * the enclosing bean.
     */
    public static class CommentListBean implements Serializable {

        private long commentId;
        private long userId;
        private String userName;
        private String userTitle;
        private String headPic;
        private String commentTime;
        private int commentType; // 2 a reply to answerCommentator
        /**
         * setCommentType does not clear this field, so it keeps any earlier value when commentType
         * moves away from 2.
         */
        private String answerCommentator;
        private String content;

        public long getCommentId() {
            return commentId;
        }

        public void setCommentId(long commentId) {
            this.commentId = commentId;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserTitle() {
            return userTitle;
        }

        public void setUserTitle(String userTitle) {
            this.userTitle = userTitle;
        }

        public String getHeadPic() {
            return headPic;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public String getCommentTime() {
            return commentTime;
        }

        public void setCommentTime(String commentTime) {
            this.commentTime = commentTime;
        }

        public int getCommentType() {
            return commentType;
        }

        public void setCommentType(int commentType) {
            this.commentType = commentType;
        }

        public String getAnswerCommentator() {
            return answerCommentator;
        }

        public void setAnswerCommentator(String answerCommentator) {
            this.answerCommentator = answerCommentator;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * Holds a long moment id, a title string and an int reOrder. It is Serializable and has no
     * logic beyond its accessors.
     */
    public static class RecommendBean implements Serializable {

        private long momentId;
        private String momentTitle;
        private int reOrder;

        public long getMomentId() {
            return momentId;
        }

        public void setMomentId(long momentId) {
            this.momentId = momentId;
        }

        public String getMomentTitle() {
            return momentTitle;
        }

        public void setMomentTitle(String momentTitle) {
            this.momentTitle = momentTitle;
        }

        public int getReOrder() {
            return reOrder;
        }

        public void setReOrder(int reOrder) {
            this.reOrder = reOrder;
        }
    }
}
