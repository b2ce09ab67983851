/*
 * A list of icon entries, each with an int code, a name and a picture URL. A caller can lay them
 * out as a grid of tappable icons and use the code to tell them apart.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

public class ServiceMoudleBean {

    private List<IconListBean> list;

    public List<IconListBean> getList() {
        return list;
    }

    public void setList(List<IconListBean> list) {
        this.list = list;
    }

    /**
     * One icon: a label, the image to load and the int code to act on.
     */
    public static class IconListBean {

        /**
         * The value that tells entries apart. It reads 0 when absent, so a missing code cannot be
         * told apart from a real 0.
         */
        private int code;
        private String name;
        private String picUrl;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }
}
