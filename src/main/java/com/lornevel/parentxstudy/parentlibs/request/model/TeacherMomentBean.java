/*
 * Holds one page of teacher moments as parsed by fastjson: a hasMore flag and three lists that
 * share the nested item type, one for the regular feed and two more for the top and push entries.
 * Each item carries author and content fields, counters, an optional PDF, a list of resources, and
 * lists of comment and praise entries borrowed from CommentDetailBean. The types only store
 * values, and none of the accessors validate, copy or default anything, so every list may be null
 * when its key is absent from the JSON. All three types implement Serializable, so a parsed page
 * can also pass through Java serialization.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class TeacherMomentBean implements Serializable {
    /**
     * Fixed explicitly so Java serialization does not fall back to a computed identifier that
     * changes whenever the shape of the class changes.
     */
    private static final long serialVersionUID = 2189052605715370758L;

    /**
     * hasMore : true
     * topMomentList : [{}]
     * pushMomentList : [{}]
     * list : [{}]
     */

    @JSONField(name = "hasMore")
    private boolean hasMore;
    /**
     * All three lists use the same item type, so code that renders items can treat regular, top
     * and push entries alike; fastjson leaves a list null when its key is missing.
     */
    @JSONField(name = "list")
    private List<ListBean> list;
    @JSONField(name = "topMomentList")
    private List<ListBean> topMomentList;
    @JSONField(name = "pushMomentList")
    private List<ListBean> pushMomentList;



    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<ListBean> getTopMomentList() {
        return topMomentList;
    }

    public void setTopMomentList(List<ListBean> topMomentList) {
        this.topMomentList = topMomentList;
    }

    public List<ListBean> getPushMomentList() {
        return pushMomentList;
    }

    public void setPushMomentList(List<ListBean> pushMomentList) {
        this.pushMomentList = pushMomentList;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {

        /**
         * The nested classes declare 1L, so their identifiers are independent of the outer
         * class's.
         */
        private static final long serialVersionUID = 1L;
        /**
         * The ids are boxed Longs, so a missing key leaves them null and callers that unbox them
         * must check first; the int counters below read as 0 instead.
         */
        @JSONField(name = "momentId")
        private Long momentId;
        @JSONField(name = "teacherId")
        private Long teacherId;
        @JSONField(name = "name")
        private String name;
        @JSONField(name = "headPic")
        private String headPic;
        @JSONField(name = "contentText")
        private String contentText;
        @JSONField(name = "praiseCount")
        private int praiseCount;
        @JSONField(name = "commentCount")
        private int commentCount;
        @JSONField(name = "contentType")
        private int contentType;
        /**
         * No annotation here, so it is bound as momentType through getMomentType and
         * setMomentType.
         */
        private int momentType;
        @JSONField(name = "momentTime")
        private String momentTime;
        @JSONField(name = "pdfName")
        private String pdfName;
        @JSONField(name = "pdfUrl")
        private String pdfUrl;
        @JSONField(name = "topStatus")
        private int topStatus;
        /**
         * Comment and praise entries reuse CommentDetailBean.CommentListBean; both are bound by
         * accessor name and stay null when the response omits them.
         */
        private List<CommentDetailBean.CommentListBean> commentList;
        private List<CommentDetailBean.CommentListBean> praiseList;
        private int teacherType;//  老师类型
        private String momentTitle;//标题
        private String contentIntroduce;//内容介绍
        private String contentPic;//图片Url地址
        /**
         * Stored separately from praiseCount; the two ints are set independently and nothing here
         * keeps them in step.
         */
        private int praise;
        @JSONField(name = "resourceList")
        private List<ResourceListBean> resourceList;

        /**
         * Client-side display flag that starts true for every new item, including those fastjson
         * creates; its accessors are named isCollapsed and setCollapsed, so fastjson treats it as
         * the property collapsed.
         */
        private boolean isCollapsed = true;

        public List<CommentDetailBean.CommentListBean> getCommentList() {
            return commentList;
        }

        public void setCommentList(List<CommentDetailBean.CommentListBean> commentList) {
            this.commentList = commentList;
        }

        public List<CommentDetailBean.CommentListBean> getPraiseList() {
            return praiseList;
        }

        public void setPraiseList(List<CommentDetailBean.CommentListBean> praiseList) {
            this.praiseList = praiseList;
        }


        public boolean isCollapsed() {
            return isCollapsed;
        }


        /**
         * Only this setter changes the flag after construction; a JSON key named collapsed would
         * also reach it during parsing.
         */
        public void setCollapsed(boolean collapsed) {
            isCollapsed = collapsed;
        }


        public Long getMomentId() {
            return momentId;
        }

        public void setMomentId(Long momentId) {
            this.momentId = momentId;
        }

        public Long getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(Long teacherId) {
            this.teacherId = teacherId;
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

        public int getPraiseCount() {
            return praiseCount;
        }

        public void setPraiseCount(int praiseCount) {
            this.praiseCount = praiseCount;
        }

        public int getPraise() {
            return praise;
        }

        public void setPraise(int praise) {
            this.praise = praise;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public int getContentType() {
            return contentType;
        }

        public void setContentType(int contentType) {
            this.contentType = contentType;
        }

        public int getMomentType() {
            return momentType;
        }

        public void setMomentType(int momentType) {
            this.momentType = momentType;
        }

        public String getMomentTime() {
            return momentTime;
        }

        public void setMomentTime(String momentTime) {
            this.momentTime = momentTime;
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

        /**
         * The field is returned by reference, so changes made through the returned list affect
         * this item.
         */
        public List<ResourceListBean> getResourceList() {
            return resourceList;
        }

        public void setResourceList(List<ResourceListBean> resourceList) {
            this.resourceList = resourceList;
        }

        public int getTopStatus() {
            return topStatus;
        }

        public void setTopStatus(int topStatus) {
            this.topStatus = topStatus;
        }

        public int getTeacherType() {
            return teacherType;
        }

        public void setTeacherType(int teacherType) {
            this.teacherType = teacherType;
        }

        public String getMomentTitle() {
            return momentTitle;
        }

        public void setMomentTitle(String momentTitle) {
            this.momentTitle = momentTitle;
        }

        public String getContentIntroduce() {
            return contentIntroduce;
        }

        public void setContentIntroduce(String contentIntroduce) {
            this.contentIntroduce = contentIntroduce;
        }

        public String getContentPic() {
            return contentPic;
        }

        public void setContentPic(String contentPic) {
            this.contentPic = contentPic;
        }

        /**
         * One attached resource: a URL, a seq value and a resourceId. Items keep the order of the
         * JSON array; nothing here sorts by seq.
         */
        public static class ResourceListBean implements Serializable {
            /**
             * resourceUrl : resourceUrl
             * seq : 1
             */
            private static final long serialVersionUID = 1L;
            @JSONField(name = "resourceUrl")
            private String resourceUrl;
            @JSONField(name = "seq")
            private int seq;
            /**
             * Has no annotation and is bound as resourceId through its accessors; as an int it
             * reads as 0 when absent.
             */
            private int resourceId;

            public String getResourceUrl() {
                return resourceUrl;
            }

            public void setResourceUrl(String resourceUrl) {
                this.resourceUrl = resourceUrl;
            }

            public int getSeq() {
                return seq;
            }

            public void setSeq(int seq) {
                this.seq = seq;
            }

            public int getResourceId() {
                return resourceId;
            }

            public void setResourceId(int resourceId) {
                this.resourceId = resourceId;
            }
        }
    }
}
