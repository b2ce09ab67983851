/*
 * Wraps a list of contact items. Each item holds a phone string, an int relation with a separate
 * relationName text, an int phoneType and two booleans, editor and confirm. The accessors only
 * store and return, so setting relation never updates relationName, and setting relationName never
 * updates relation.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

public class ContactBean {

    /**
     * Null until setItems runs; getItems returns this stored list, not a copy.
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {

        private String linkPhone;
        private int relation;
        private String relationName;
        private int phoneType;
        /**
         * editor and confirm start false and change only through their setters; nothing here ties
         * them to the phone or relation fields.
         */
        private boolean editor;
        private boolean confirm;

        public String getLinkPhone() {
            return linkPhone;
        }

        public void setLinkPhone(String linkPhone) {
            this.linkPhone = linkPhone;
        }

        public int getRelation() {
            return relation;
        }

        public void setRelation(int relation) {
            this.relation = relation;
        }

        public String getRelationName() {
            return relationName;
        }

        public void setRelationName(String relationName) {
            this.relationName = relationName;
        }

        public int getPhoneType() {
            return phoneType;
        }

        public void setPhoneType(int phoneType) {
            this.phoneType = phoneType;
        }

        public boolean isEditor() {
            return editor;
        }

        public void setEditor(boolean editor) {
            this.editor = editor;
        }

        public boolean isConfirm() {
            return confirm;
        }

        public void setConfirm(boolean confirm) {
            this.confirm = confirm;
        }
    }
}
