/*
 * One page of moment messages: hasMore flags whether another page follows, and items holds the
 * rows. Each row ties a comment, by its long commentId, to a moment, by its long momentId. It also
 * carries the commenter's name and head picture, the text, a creation-time string and an isView
 * read flag. The getters hand back stored references unchanged.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

public class MomentMessageBean {

    /**
     * Reads false when absent, which a pager would take as the last page.
     */
    private boolean hasMore;
    /**
     * Null when never set. The list is returned as stored, not copied.
     */
    private List<ItemsBean> items;

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * A row for one comment on a moment. Both ids are long, so values past the int range are kept
     * whole.
     */
    public static class ItemsBean {

        private long momentId;
        private long commentId;
        /**
         * An int code for the moment's content type. It reads 0 when absent.
         */
        private int momentContentType;
        private String headPic;
        private String commentUserName;
        /**
         * The comment text as received. It is null if absent.
         */
        private String content;
        private String createTime;
        /**
         * Only the value 1 marks a row as unread. The default 0 and any other value do not, so a
         * missing isView shows the row as already seen.
         */
        private int isView; // 1 not read yet

        public long getMomentId() {
            return momentId;
        }

        public void setMomentId(long momentId) {
            this.momentId = momentId;
        }

        public long getCommentId() {
            return commentId;
        }

        public void setCommentId(long commentId) {
            this.commentId = commentId;
        }

        public int getMomentContentType() {
            return momentContentType;
        }

        public void setMomentContentType(int momentContentType) {
            this.momentContentType = momentContentType;
        }

        public String getHeadPic() {
            return headPic;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public String getCommentUserName() {
            return commentUserName;
        }

        public void setCommentUserName(String commentUserName) {
            this.commentUserName = commentUserName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getIsView() {
            return isView;
        }

        public void setIsView(int isView) {
            this.isView = isView;
        }
    }
}
