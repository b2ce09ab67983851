/*
 * Describes the children under an account: an int isPrimaryAccount flag and a list of ChildrenBean
 * entries. Each entry holds a long user id, a name, a grade name, a login number, an avatar,
 * status ints and two booleans, editor and confirm. The accessors store and return references
 * unchanged. getChildren returns the stored list itself, not a copy, so edits made through it
 * change this bean.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

public class ChildInfoBean {

    private int isPrimaryAccount;
    /**
     * Null until setChildren runs, so a caller that iterates it must handle null as well as an
     * empty list.
     */
    private List<ChildrenBean> children;

    public int getIsPrimaryAccount() {
        return isPrimaryAccount;
    }

    public void setIsPrimaryAccount(int isPrimaryAccount) {
        this.isPrimaryAccount = isPrimaryAccount;
    }

    public List<ChildrenBean> getChildren() {
        return children;
    }

    public void setChildren(List<ChildrenBean> children) {
        this.children = children;
    }

    /**
     * One child entry; no field is derived from another, and each setter changes only its own
     * field.
     */
    public static class ChildrenBean {

        private long userId;
        private String name;
        private String gradeName;
        private String loginNo;
        private String avatar;
        private int loginStatus; // 1 the child logged in now
        private int operation;
        /**
         * editor and confirm start false and change only through their setters; nothing here links
         * them to loginStatus or operation.
         */
        private boolean editor;
        private boolean confirm;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGradeName() {
            return gradeName;
        }

        public void setGradeName(String gradeName) {
            this.gradeName = gradeName;
        }

        public String getLoginNo() {
            return loginNo;
        }

        public void setLoginNo(String loginNo) {
            this.loginNo = loginNo;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getLoginStatus() {
            return loginStatus;
        }

        public void setLoginStatus(int loginStatus) {
            this.loginStatus = loginStatus;
        }

        public int getOperation() {
            return operation;
        }

        public void setOperation(int operation) {
            this.operation = operation;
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
