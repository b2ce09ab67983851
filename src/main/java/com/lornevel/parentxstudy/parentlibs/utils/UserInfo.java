/*
 * Holds the signed-in user's profile in one process-wide instance and mirrors it as JSON in
 * SpUtils storage, alongside separate keys for account, grade, city, location and a switch flag.
 * getInstance creates the instance on first use and restores the profile from storage;
 * synchronizedUserInfo with a profile saves it and copies the first child's grade code and name
 * into their own keys. Token, ids and login state are read from the profile in memory, while the
 * other getters read storage directly.
 */
package com.lornevel.parentxstudy.parentlibs.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.request.model.UserProfileBean;

import java.io.Serializable;

/**
 * desc   :保存用户信息
 */

public class UserInfo implements Serializable {

    private static UserInfo instance;
    // -----------------------------------------------------------------
    // 本地固化信息key
    private final static String DATA_USER_INFO = "user_info";
    private UserProfileBean userProfile;
    public static final String DEFAULT_CITY_XIAMEN_CODE = "350200";
    public static final String DEFAULT_CITY_XIAMEN_NAME = "厦门";


    private UserInfo() {
    }

    public static UserInfo getInstance() {
        if (instance == null) {
            synchronized (UserInfo.class) {
                if (instance == null) {
                    // Assigned before synchronizedUserInfo runs, so the getInstance calls made
                    // during the restore return this same object instead of creating another.
                    instance = new UserInfo();
                    instance.synchronizedUserInfo(null);
                }
            }
        }
        return instance;
    }


    /**
     * Any exception is swallowed. When a profile has no user or children, it is still kept and
     * stored before get(0) throws, so only the grade keys stay unchanged.
     */
    public void synchronizedUserInfo(UserProfileBean profile) {
        try {
            if (profile != null) {
                userProfile = profile;
                String value = JSON.toJSONString(profile);
                Logger2.d("synchronizedUserInfo UserProfileBean:" + value);
                SpUtils.putString(DATA_USER_INFO, value);
                UserInfo.getInstance().saveGradeCode(profile.user.children.get(0).grade);
                UserInfo.getInstance().saveGrade(profile.user.children.get(0).gradeName);
                Logger2.d("synchronizedUserInfo UserProfileBean grade:" + profile.children.get(0).grade);
            } else {
                // If parsing yields null, the in-memory profile is left as it was.
                UserProfileBean bean = JSON.parseObject(SpUtils.getString(DATA_USER_INFO), UserProfileBean.class);
                if (bean != null) {
                    userProfile = bean;
                    UserInfo.getInstance().saveGradeCode(bean.user.children.get(0).grade);
                    UserInfo.getInstance().saveGrade(bean.user.children.get(0).gradeName);
                }
            }
        } catch (Exception e) {
        }
    }


    public void saveLoginAccount(String account) {
        SpUtils.putString("PHONE", account);
    }

    public String getLoginAccount() {
        return SpUtils.getString("PHONE");
    }

    public boolean isLogin() {
        // A profile without a non-empty token counts as logged out.
        return userProfile != null && !TextUtils.isEmpty(userProfile.token);
    }

    public void exit() {
        // Only the profile and its stored JSON are cleared; account, grade and city keys keep
        // their values.
        userProfile = null;
        SpUtils.putString(DATA_USER_INFO, "");
    }


    public String getToken() {
        // Token, login number and user id fall back to an empty string when no profile or user is
        // loaded; getUserInfo instead returns null.
        if (userProfile != null) {
            return userProfile.token;
        }
        return "";
    }

    public String getLoginNo() {
        if (userProfile != null && userProfile.user != null) {
            return userProfile.user.loginNo;
        }
        return "";
    }

    public String getUserId() {
        if (userProfile != null && userProfile.user != null) {
            return userProfile.user.userId;
        }
        return "";
    }

    public UserProfileBean.UserBean getUserInfo() {
        if (userProfile != null) {
            return userProfile.user;
        }
        return null;
    }

    public void saveGrade(String grade) {
        SpUtils.putString("GRADE", grade);
    }

    public String getGrade() {
        return SpUtils.getString("GRADE");
    }

    public void saveGradeCode(String code){SpUtils.putString("GRADECODE",code);}

    public  String getGradeCode(){
        return SpUtils.getString("GRADECODE");
    }

    public void saveAllCity(String citys) {
        SpUtils.putString("CITYS", citys);
    }

    public void saveCityLocation(String city) {
        SpUtils.putString("CITYLOCATION", city);
    }

    public String getCityLocation() {
        return SpUtils.getString("CITYLOCATION");
    }

    public void saveCityName(String cityNowSelect) {
        SpUtils.putString("CITYNOWSELECT", cityNowSelect);
    }

    public String getCityName() {
        String name = SpUtils.getString("CITYNOWSELECT");
        // An empty or missing stored name falls back to the default city name; getCityCode does
        // the same with the default code.
        return TextUtils.isEmpty(name) ? DEFAULT_CITY_XIAMEN_NAME : name;
    }

    public String getCitys() {
        return SpUtils.getString("CITYS");
    }

    public void saveCityCode(String code){
        SpUtils.putString("CITYCODE",code);
    }
    public String getCityCode(){
        String code =SpUtils.getString("CITYCODE");
        return TextUtils.isEmpty(code)?DEFAULT_CITY_XIAMEN_CODE:code;
    }

    public void saveActiveSwitch(boolean isOpen){
        SpUtils.putBoolean("KEY_ACTIVE_SWITCH",isOpen);
    }

    public boolean getActiveSwitch(){
         return SpUtils.getBoolean("KEY_ACTIVE_SWITCH");

    }
    /**
     * Longitude and latitude are kept as strings under their own keys, separate from the selected
     * city keys.
     */
    public void saveLongitude(String longitude){
       SpUtils.putString("CITY_NOW_LONGITUDE",longitude);
    }

    public String getLongitude(){
      return SpUtils.getString("CITY_NOW_LONGITUDE");
    }
    public void saveLatitude(String latitude){
        SpUtils.putString("CITY_NOW_LATITUDE",latitude);
    }

    public String getLatitude(){
        return SpUtils.getString("CITY_NOW_LATITUDE");
    }
    /**
     * Kept apart from the city saved by saveCityName, so a located city and a chosen city can
     * differ.
     */
    public void saveLocationCityName(String name){
        SpUtils.putString("CITY_LOCATION_CHANGE",name);
    }
    public String getLocationCityName(){
        return SpUtils.getString("CITY_LOCATION_CHANGE");
    }
    public void saveLocationCityCode(String code){
        SpUtils.putString("CITY_LOCATION_CODE_CHANGE",code);
    }
    public String getLocationCityCode(){
        return SpUtils.getString("CITY_LOCATION_CODE_CHANGE");
    }
}
