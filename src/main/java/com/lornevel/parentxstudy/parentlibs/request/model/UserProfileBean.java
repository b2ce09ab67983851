/*
 * Carries the data returned at login as public, unvalidated fields: a token, the signed-in user
 * and a list of children, with the children type nested inside the user type and reused at both
 * levels.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;
import java.util.List;

/**
 * 登录时返回给客户端的信息
 */
public class UserProfileBean implements Serializable {
    public String     token;
    public UserBean   user;
    /**
     * This top-level list and UserBean.children share a type but are separate fields; this class
     * does not keep them in sync.
     */
    public List<UserBean.ChildrenBean> children;


    public static class UserBean implements Serializable {
        public String phone;
        public String loginNo;
        public String name;
        public int    defaultUser;
        public int    type;
        /**
         * A String here while ChildrenBean.userId is a long, so comparing a parent id with a child
         * id needs a conversion.
         */
        public String   userId;
        public String avatar;
        public String nickname;
        public String activityUrl;
        public int newMessages;
        public int firstLogin;
        public String loginPhone;
        public int isPrimaryAccount;
        //默认账号手机号码
        public String defaultPhone;
        public List<ChildrenBean> children;

        //    用于显示的孩子的列表数据
        public List<ChildrenBean> showChlidren;
        public String inviteTitle;
        public String inviteDesc;
        public String invitePic1;
        public String invitePic2;

        public int    messageCount;//消息数量
        public int platform;

        public int gender ; // 性别

        public int isNewUser;

        public static class ChildrenBean implements Serializable {

            public String avatar;
            public String gradeName; // 年级名称
            public int contactsRelation; // 联系人关系
            public int studentRelationStatus; // 关系状态
            public String loginNo;
            public long userId;
            public String nickname;
            public String name;
            public String token;
            public String grade; // 年级编号
            public int gender ; // 性别
            public int passwordLevel ; // 密码强度
            public int loginStatus ;
            /**
             * Starts false like any boolean field, and nothing in this class sets it.
             */
            public boolean isRefresh;//标记是否需要刷新某个item
            public int type;
            public int erpId;
            public String phone;
            public String headPic;
            public int messageCount;//消息数量
            //弹框显示内容
            public String removeLoginMessage;
            public int platform;
        }
    }
}
