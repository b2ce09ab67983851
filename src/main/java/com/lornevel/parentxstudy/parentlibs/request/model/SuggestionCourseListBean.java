/*
 * Holds one page of suggested courses with a boolean more-results flag. The list is a public
 * field, while hasMore is reached through its accessor pair.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;
import java.util.List;

public class SuggestionCourseListBean implements Serializable {


    public List<CourseBean> list;
    private boolean hasMore;

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
