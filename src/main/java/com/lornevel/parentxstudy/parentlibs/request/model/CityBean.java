/*
 * Plain holder pairing a city's code with its display name.
 */
package com.lornevel.parentxstudy.parentlibs.request.model;

public class CityBean {

    public String code;
    public String name;
}
