/*
 * Holds one page of the order list: a more-results marker and order summaries. Each summary
 * carries amounts as two-decimal strings, a status code and nested title groups.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;
import java.util.List;

public class OrderListBean {

    /**
     * An int rather than a boolean, so callers compare it to a number; SuggestionCourseListBean
     * keeps its more-results flag as a boolean.
     */
    public int hasMore; //否还有更多列表内容(潜在字段：超出的课程个数)
    public List<ListBean> list;

    public static class ListBean {

        public String orderId;//订单ID
        public String amount;//总金额(小数点后两位)
        public String erpOrderId; //ERP订单ID
        public int status;  //订单支付状态：1待付款2已支付;3.订单取消（超时）4.订单取消（主动）;5.退费订单
        public String actualAmount;  //实付（小数点后两位）
        public String discountAmount; //优惠（小数点后两位）
        public String orderNo;
        public int countdownSeconds; //离超时剩余秒数
        public String payTime;  //支付时间
        public String createTime;  //订单创建时间
        public List<String> classTitle;
        public List<ClassTitleBean> classTitleList;
        public int mailingAddressStatus; //标志收货地址填写状态 0未填写  1或其他已填写


        /**
         * A title with its sub-titles; the only type in this file that implements Serializable.
         */
        public static class ClassTitleBean implements Serializable {

            /**
             * classTitle : 标题
             * subClassTitle : ["文字0","文字1"]
             */

            public String classTitle;
            public List<String> subClassTitle;

        }
    }
}
