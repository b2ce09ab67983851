/*
 * A page of report items with a hasMore flag, held in public fields. Each item carries a time,
 * title, date, content, int iconType, link and remark.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

public class ReportBean {

    public boolean hasMore;
    public List<ItemsBean> items;

    /**
     * A single report entry. Unlike the message rows, it adds a separate date string and a remark.
     */
    public static class ItemsBean {

        public String messageTime;
        public String messageTitle;
        public String messageDate;
        public String messageContent;
        public int iconType;
        public String linkUrl;
        public String remark;
    }
}
