/*
 * Wraps a list of teacher items. Each item holds a long teacherId, an int teacherType, a name, a
 * head picture, a label and an int favoriteStatus. The accessors store and return values
 * unchanged, and getItems hands back the stored list itself.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

public class FollowBean {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {

        /**
         * A long, so it holds ids above Integer.MAX_VALUE without overflow.
         */
        private long teacherId;
        private int teacherType;
        private String name;
        private String headPic;
        private String teacherLabel;
        private int favoriteStatus; // 1 followed

        public long getTeacherId() {
            return teacherId;
        }

        public void setTeacherId(long teacherId) {
            this.teacherId = teacherId;
        }

        public int getTeacherType() {
            return teacherType;
        }

        public void setTeacherType(int teacherType) {
            this.teacherType = teacherType;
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

        public String getTeacherLabel() {
            return teacherLabel;
        }

        public void setTeacherLabel(String teacherLabel) {
            this.teacherLabel = teacherLabel;
        }

        public int getFavoriteStatus() {
            return favoriteStatus;
        }

        /**
         * Changes only this item's flag; setting it from 1 to 0 updates nothing else in the item
         * or in the list.
         */
        public void setFavoriteStatus(int favoriteStatus) {
            this.favoriteStatus = favoriteStatus;
        }
    }
}
