/*
 * Holds one item's display state as public fields: message text, image URL list, teacher name and
 * view flags; urlList starts as an empty list rather than null.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NineGridModel implements Serializable {
    private static final long serialVersionUID = 2189052605715370758L;
    public String message;
    public List<String> urlList = new ArrayList<>();
    public int headPic;
    public boolean isShowAll = false;
    public String teacherName;
    public boolean isNormalData = true;
    public boolean isCollapsed = true;
}
