/*
 * Holds one address as public fields, with each region's name kept beside its int id. Being
 * Serializable, it carries every field when serialized.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

import java.io.Serializable;

public class AddressEditBean implements Serializable {

    public int id;
    public String name;
    public String phone;
    public String province;
    public String city;
    public String county;
    public String address;
    public int provinceId;
    public int cityId;
    public int countyId;
    public int isDefault;
}
