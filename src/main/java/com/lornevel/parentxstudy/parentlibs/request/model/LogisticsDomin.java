/*
 * Holds shipping data: one AddressBean and a list of LogisticsBean records. AddressBean keeps the
 * name, phone, province, city, county and address as separate strings. LogisticsBean keeps a
 * handleStatus int plus a title, a logistics company name, a logistics number and a logisticsAt
 * string. All accessors store and return values unchanged, and getLogistics returns the stored
 * list itself, so edits to it change this object.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.util.List;

public class LogisticsDomin {

    private AddressBean address;
    private List<LogisticsBean> logistics;

    public AddressBean getAddress() {
        return address;
    }

    public void setAddress(AddressBean address) {
        this.address = address;
    }

    public List<LogisticsBean> getLogistics() {
        return logistics;
    }

    public void setLogistics(List<LogisticsBean> logistics) {
        this.logistics = logistics;
    }

    /**
     * Has the same address strings as AddressEditBean but no ids, no isDefault and no
     * Serializable, so the two types are not interchangeable.
     */
    public static class AddressBean {

        private String name;
        private String phone;
        private String province;
        private String city;
        private String county;
        private String address;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCounty() {
            return county;
        }

        public void setCounty(String county) {
            this.county = county;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    public static class LogisticsBean {

        private int handleStatus; // 0 not shipped
        private String title;
        private String logisticsCompanyName;
        private String logisticsNo;
        /**
         * logisticsAt is a String, so ordering records by time needs parsing first; the list keeps
         * whatever order it was given.
         */
        private String logisticsAt;

        public int getHandleStatus() {
            return handleStatus;
        }

        /**
         * Only the status int changes; the title and logistics fields keep their values, so a move
         * away from 0 does not fill in logisticsNo.
         */
        public void setHandleStatus(int handleStatus) {
            this.handleStatus = handleStatus;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLogisticsCompanyName() {
            return logisticsCompanyName;
        }

        public void setLogisticsCompanyName(String logisticsCompanyName) {
            this.logisticsCompanyName = logisticsCompanyName;
        }

        public String getLogisticsNo() {
            return logisticsNo;
        }

        public void setLogisticsNo(String logisticsNo) {
            this.logisticsNo = logisticsNo;
        }

        public String getLogisticsAt() {
            return logisticsAt;
        }

        public void setLogisticsAt(String logisticsAt) {
            this.logisticsAt = logisticsAt;
        }
    }
}
