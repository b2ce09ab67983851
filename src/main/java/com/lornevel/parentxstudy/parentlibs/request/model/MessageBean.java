/*
 * One page of message items: hasMore says whether another page exists, and items holds the rows.
 * Each row is an ItemsBean with an int iconType and string link, time, title and content. The
 * fields are private with getter/setter pairs, so a bean-style mapper or the caller fills them one
 * by one.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

public class MessageBean {

    /**
     * A boolean field starts false, so a response that omits it reads as having no further page.
     */
    private boolean hasMore;
    /**
     * Null until setItems runs. The getter returns the stored list itself, not a copy, so changes
     * made through it alter this bean.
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
     * A single message row. The time is kept as a string exactly as received, so any parsing or
     * formatting is left to whoever displays it.
     */
    public static class ItemsBean {

        /**
         * Starts at 0 when the value is absent.
         */
        private int iconType;
        private String linkUrl;
        private String messageTime;
        private String messageTitle;
        private String messageContent;

        public int getIconType() {
            return iconType;
        }

        public void setIconType(int iconType) {
            this.iconType = iconType;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public String getMessageTime() {
            return messageTime;
        }

        public void setMessageTime(String messageTime) {
            this.messageTime = messageTime;
        }

        public String getMessageTitle() {
            return messageTitle;
        }

        public void setMessageTitle(String messageTitle) {
            this.messageTitle = messageTitle;
        }

        public String getMessageContent() {
            return messageContent;
        }

        public void setMessageContent(String messageContent) {
            this.messageContent = messageContent;
        }
    }
}
