/*
 * Describes one payment option: a numeric type, a sub-type, a display name and a selected flag.
 * The flag starts false and callers change it with setSelected.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;

public class PayTypeBean implements Serializable {
    /**
     * Pinned explicitly, so deserialization does not rely on a computed default id that would
     * change whenever the class changes.
     */
    private static final long serialVersionUID = -1;
    private int payType;//支付类型 1:微信 2:支付宝 3:ping++  4:Parent Coins ＋5：威富通 6: 微信扫码   7.支付宝扫码 8：流动快管家 9：BCA   11:中信
    private int subPayType;//支付类型 1111：其他
    private String payTypeName; //支付名称
    private boolean selected = false; //是否被选中

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getSubPayType() {
        return subPayType;
    }

    public void setSubPayType(int subPayType) {
        this.subPayType = subPayType;
    }

    public String getPayTypeName() {
        return payTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    @Override
    public String toString() {
        // Quotes the int fields but not the boolean; for example, payType 2 prints as payType='2'
        // and selected prints as selected=false.
        return "PayTypeBean{" +
                "payType='" + payType + '\'' +
                ", subPayType='" + subPayType + '\'' +
                ", payTypeName='" + payTypeName + '\'' +
                ", selected=" + selected +
                '}';
    }
}
