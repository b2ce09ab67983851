/*
 * Holds one page of article items with a boolean hasMore. Each item has a long articleId, a title,
 * a cover string and an int pageView. Only ItemsBean is Serializable, so a single item can be
 * serialized but the page wrapper cannot.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;
import java.util.List;

public class InformationBean {

    private boolean hasMore;
    private List<ItemsBean> items;

    /**
     * The getter is named isHasMore because the boolean field is hasMore and the bean pattern puts
     * "is" before boolean getter names.
     */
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

    public static class ItemsBean implements Serializable {

        private long articleId;
        private String title;
        private String cover;
        /**
         * An int, so it cannot hold counts above 2147483647.
         */
        private int pageView;

        public long getArticleId() {
            return articleId;
        }

        public void setArticleId(long articleId) {
            this.articleId = articleId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public int getPageView() {
            return pageView;
        }

        public void setPageView(int pageView) {
            this.pageView = pageView;
        }
    }
}
