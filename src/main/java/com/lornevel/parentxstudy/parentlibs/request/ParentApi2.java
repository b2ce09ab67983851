package com.lornevel.parentxstudy.parentlibs.request;

import com.lornevel.library.http.OriginalModel;

import io.reactivex.i;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.a.f;
import retrofit2.a.o;
import retrofit2.a.u;

public interface ParentApi2 {

    @f("article/list")
    i<OriginalModel> getArticleList(@u Map<String, String> params);

    @f("article/collect/list")
    i<OriginalModel> getArticleCollectList(@u Map<String, String> params);

    @f("messages/new")
    i<OriginalModel> getNewMessages(@u Map<String, String> params);

    @o("parent/account/student/add")
    i<OriginalModel> addStudent(@retrofit2.a.a Map<String, String> params);

    @o("parent/account/profile")
    i<OriginalModel> updateAccountProfile(@retrofit2.a.a Map<String, String> params);

    @o("parent/account/phone/binding/student/not/login")
    i<OriginalModel> bindStudentPhoneNoLogin(@retrofit2.a.a Map<String, String> params);

    @o("parent/account/delete/student")
    i<OriginalModel> deleteStudent(@retrofit2.a.a Map<String, String> params);

    @f("base/data/linkage/grade")
    i<OriginalModel> getLinkageGrade(@u Map<String, String> params);

    @o("parent/courseDetail")
    i<OriginalModel> getCourseDetail(@retrofit2.a.a Map<String, String> params,
                                     @u Map<String, String> paramsGet);

    @o("erp/parent/shopping/cart/confirm")
    i<OriginalModel> confirmShoppingCart(@retrofit2.a.a RequestBody params);

    @f("parent/study/calendar/seq/list")
    i<OriginalModel> getStudySeqList(@u Map<String, String> params);

    @f("parent/study/calendar")
    i<OriginalModel> getStudyCalendar(@u Map<String, String> params);

    @f("parent/study/class/end/subject/list")
    i<OriginalModel> getClassEndSubjectList(@u Map<String, String> params);

    @f("shopping/cart/course/count/userId")
    i<OriginalModel> getShoppingCartCount(@u Map<String, String> params);

    @f("erp/parent/orderLogistics/findOrderLogistics")
    i<OriginalModel> getLogistics(@u Map<String, String> params);

    @o("erp/parent/studentAddress/insert")
    i<OriginalModel> insertAddress(@retrofit2.a.a Map<String, String> params);


    @o("erp/parent/studentAddress/update")
    i<OriginalModel> updateStudentAddress(@retrofit2.a.a Map<String, String> params);

    @o("erp/parent/studentAddress/search")
    i<OriginalModel> getAddressList(@retrofit2.a.a Map<String, String> params);

    @f("erp/parent/region/tree")
    i<OriginalModel> getRegionTree(@u Map<String, String> params);

    @o("erp/parent/studentAddress/delete")
    i<OriginalModel> delAddress(@retrofit2.a.a Map<String, String> params);

    @f("base/system/update")
    i<OriginalModel> checkUpdate(@u Map<String, String> params);

    @o("parent/courseDetail2")
    i<OriginalModel> getCourseDetail2(@retrofit2.a.a Map<String, String> params,
                                     @u Map<String, String> paramsGet);

    @o("erp/parent/shopping/cart/count")
    i<OriginalModel> getShoppingCartOrderCount(@retrofit2.a.a RequestBody params);

    @o("parent/order/pay")
    i<OriginalModel> createPayOrder(@u Map<String, String> params,
                              @retrofit2.a.a Map<String, String> fieldMap);

    @o("shopping/cart/del")
    i<OriginalModel> delShoppingRequest(@retrofit2.a.a RequestBody params);

    @o("erp/parent/createOrder")
    i<OriginalModel> createOrder(@retrofit2.a.a RequestBody params);

    @o("erp/parent/shopping/cart/course/coupon/list")
    i<OriginalModel> getCouponList(@retrofit2.a.a RequestBody params);

    @o("erp/parent/received/friend/scholarship")
    i<OriginalModel> friendSubsidy(@retrofit2.a.a RequestBody params);

    @o("erp/parent/confirm/order/course/scholarship/list")
    i<OriginalModel> getAvailableSubsidies(@retrofit2.a.a RequestBody params);

    @o("parent/account/verification/login")
    i<OriginalModel> loginByCode(@retrofit2.a.a RequestBody params);

    @o("erp/parent/confirm/order/check/coupon")
    i<OriginalModel> checkCoupon(@retrofit2.a.a RequestBody params);

    @o("moment/favorite/teacher")
    i<OriginalModel> careTeacher(@retrofit2.a.a RequestBody params);

    @o("parent/login")
    i<OriginalModel> login(@retrofit2.a.a Map<String, String> params);

    @o("moment/teacher/praise")
    i<OriginalModel> momentPraiseTeacher(@retrofit2.a.a RequestBody params);

    @f("parent/logout")
    i<OriginalModel> logout(@u Map<String, String> params);

    @o("moment/praise")
    i<OriginalModel> momentPraise(@retrofit2.a.a RequestBody params);

    @o("parent/password/reset")
    i<OriginalModel> resetPassword(@retrofit2.a.a Map<String, String> params);

    @o("moment/comment/delete")
    i<OriginalModel> deleteComment(@retrofit2.a.a RequestBody params);

    @o("parent/register/cellphone")
    i<OriginalModel> register(@retrofit2.a.a Map<String, String> params);

    @o("article/collect")
    i<OriginalModel> articleCollection(@retrofit2.a.a RequestBody params);

    @o("parent/register/profile")
    i<OriginalModel> registerProfile(@retrofit2.a.a Map<String, String> params);

    @o("article/comment")
    i<OriginalModel> articleComment(@retrofit2.a.a RequestBody params);

    @f("sms/password/forgot")
    i<OriginalModel> passwordForget(@u Map<String, String> params);

    @f("sms/register")
    i<OriginalModel> getRegisterSms(@u Map<String, String> params);

    @f("sms/cellphone/bind")
    i<OriginalModel> getUpdateCellPhoneSms(@u Map<String, String> params);

    @o("feedbacks/login")
    i<OriginalModel> feedback(@retrofit2.a.a Map<String, String> params);

    @o("parent/cellphone")
    i<OriginalModel> updateCellphone(@retrofit2.a.a Map<String, String> params);

    @f("common/QiniuToken")
    i<OriginalModel> getToken(@u Map<String, String> params);

    @f("parent/orderList")
    i<OriginalModel> getOrderList(@u Map<String, String> params);

    @f("parent/orderDetail")
    i<OriginalModel> getOrderDetail(@u Map<String, String> params);

    @f("messages/messageId")
    i<OriginalModel> getMessageList(@u Map<String, String> params);

    @f("parent/profile")
    i<OriginalModel> getAccountInfo(@u Map<String, String> params);

    @o("parent/profile")
    i<OriginalModel> updateProfile(@retrofit2.a.a Map<String, String> params);

    @f("base/city/list")
    i<OriginalModel> getCityData();

    @f("parent/login/check")
    i<OriginalModel> isLogin();

    @f("parent/get/scholarship/rule/pic")
    i<OriginalModel> getSubsidyRulePicture();

    @f("erp/parent/get/friend/scholarship")
    i<OriginalModel> getFriendSubsidies();

    @f("base/data/grade")
    i<OriginalModel> getZone(@u Map<String, String> params);

    @f("base/season/period/list")
    i<OriginalModel> getSeasonList(@u Map<String, String> params);

    @f("base/season/period/list/season")
    i<OriginalModel> getSeasons(@u Map<String, String> params);

    @f("base/season/period/list/period")
    i<OriginalModel> getPeriod(@u Map<String, String> params);

    @f("base/subjectList")
    i<OriginalModel> getSubjectList(@u Map<String, String> params);

    @o("parent/cancel/order")
    i<OriginalModel> cancelOrder(@u Map<String, String> params);

    @f("system/app")
    i<OriginalModel> checkVersion(@u Map<String, String> params);

    @o("devices")
    i<OriginalModel> registerDevice(@retrofit2.a.a Map<String, String> params);

    @f("parent/courseList")
    i<OriginalModel> getCourseList(@u Map<String, String> params);

    @f("parent/index/courseList")
    i<OriginalModel> getIndexCourseList(@u Map<String, String> params);

    @f("parent/index/course/search")
    i<OriginalModel> getCourseFromIndex(@u Map<String, String> params);

    @f("parent/personal/course/detail")
    i<OriginalModel> getPersonalCourseDetail(@u Map<String, String> params);

    @f("shopping/cart/list/userId")
    i<OriginalModel> getShoppingCartList(@u Map<String, String> params);

    @o("shopping/cart/remove/invalid")
    i<OriginalModel> removeInvalid(@retrofit2.a.a Map<String, String> params);

    @o("parent/pay/third/access")
    i<OriginalModel> startPay(@u Map<String, String> params);

    @f("erp/parent/course/coupon/list2")
    i<OriginalModel> getCourseCouponList(@u Map<String, String> params);

    @f("parent/index/banner")
    i<OriginalModel> getIndexBanner(@u Map<String, String> params);

    @f("parent/city/icon/show")
    i<OriginalModel> getCityIcon(@u Map<String, String> params);

    @f("parent/personal/course/list")
    i<OriginalModel> getPersonalCourseList(@u Map<String, String> params);

    @f("parent/teacher/recommend/courseList")
    i<OriginalModel> getRecommendTeacherList(@u Map<String, String> params);

    @f("erp/parent/personal/coupon/list")
    i<OriginalModel> getPersonalCouponList(@u Map<String, String> params);

    @o("erp/parent/coupon/draw")
    i<OriginalModel> getCoupon(@u Map<String, String> params);

    @f("erp/parent/coupon/course/list")
    i<OriginalModel> getCouponCourseList(@u Map<String, String> params);

    @f("parent/getOrderStatus/orderNo")
    i<OriginalModel> getOrderStatus(@u Map<String, String> params);

    @f("common/hangzhou/AliyunStsToken")
    i<OriginalModel> getAliYunToken(@u Map<String, String> params);

    @o("shopping/cart/add")
    i<OriginalModel> confirmAddTo(@retrofit2.a.a RequestBody params);

    @o("parent/account/modify/password")
    i<OriginalModel> resetPass(@retrofit2.a.a Map<String, String> params);

    @f("parent/account/check/verifyCode")
    i<OriginalModel> checkVerifyCode(@u Map<String, String> params);

    @o("parent/account/change/phone")
    i<OriginalModel> changeBindPhone(@retrofit2.a.a Map<String, String> params);

    @f("parent/account/check/change/phone")
    i<OriginalModel> checkChangePhone(@u Map<String, String> params);

    @f("base/gradeList/new")
    i<OriginalModel> getNewGradeList(@u Map<String, String> params);

    @f("parent/search/automatic/completion")
    i<OriginalModel> searchInputTipsCompletion(@u Map<String, String> params);

    @f("base/parent/course/type")
    i<OriginalModel> getParentCourseType(@u Map<String, String> params);

    @f("erp/regions/area/beside-city")
    i<OriginalModel> getChangeArea(@u Map<String, String> params);

    @f("parent/activity/elastic/frame/pic")
    i<OriginalModel> getActivityPop(@u Map<String, String> params);

    @f("parent/activity/scholarship/on/off")
    i<OriginalModel> getMulActivityPop(@u Map<String, String> params);

    @f("parent/new/user/activity/share/before")
    i<OriginalModel> getUserActivityShareBefore(@u Map<String, String> params);

    @f("parent/new/user/activity/share/info")
    i<OriginalModel> getUserActivityShareInfo(@u Map<String, String> params);

    @f("parent/get/startup/chart")
    i<OriginalModel> getSplashAds(@u Map<String, String> params);

    @f("parent/startup/chart/clicks/ratio")
    i<OriginalModel> clickSplashAds(@u Map<String, String> params);

    @f("wx/acode/unlimit")
    i<OriginalModel> getDyWxacode(@u Map<String, String> params);

    @f("parent/account/phone/list")
    i<OriginalModel> getBindCellPhoneList(@u Map<String, String> params);

    @o("parent/account/binding/phone")
    i<OriginalModel> bindNewPhone(@retrofit2.a.a Map<String, String> params);

    @f("moment/teacher/info")
    i<OriginalModel> momentTeacherInfo(@u Map<String, String> params);

    @f("moment/favorite/teacher/list")
    i<OriginalModel> momentFavoriteTeacherList(@u Map<String, String> params);

    @f("moment/message/list")
    i<OriginalModel> getLikeMessageList(@u Map<String, String> params);

    @f("moment/list")
    i<OriginalModel> getHomeMomentList(@u Map<String, String> params);

    @f("moment/new/message/count")
    i<OriginalModel> hasNewLikeMessage(@u Map<String, String> params);

    @o("moment/comment")
    i<OriginalModel> commitComment(@retrofit2.a.a Map<String, String> params);

    @f("moment/teacher/dynamic/info")
    i<OriginalModel> getTeacherMomentInfo(@u Map<String, String> params);

    @f("moment/share/info")
    i<OriginalModel> getSlogan(@u Map<String, String> params);

    @f("parent/index/banner/clicks/ratio")
    i<OriginalModel> clickHomeBanner(@u Map<String, String> params);

    @f("parent/study/report/course/list")
    i<OriginalModel> getStudyReportCourse(@u Map<String, String> params);

    @f("parent/study/report/course/seqs")
    i<OriginalModel> getStudyReportCourseSeq(@u Map<String, String> params);

    @f("parent/seq/score/ranking2")
    i<OriginalModel> getSeqScoreRanking(@u Map<String, String> params);

    @f("parent/weixin/share/log")
    i<OriginalModel> shareToWx(@u Map<String, String> params);

    @f("parent/ranking/click/statistics")
    i<OriginalModel> homeRankingGlance(@u Map<String, String> params);

    @f("parent/course/student/assessment/check")
    i<OriginalModel> doLevelValuation(@u Map<String, String> params);

    @f("erp/parent/personal/scholarship/list")
    i<OriginalModel> getSuggestList(@u Map<String, String> params);

    @f("parent/assessment/recommend/course2")
    i<OriginalModel> getDispose(@u Map<String, String> params);

    @f("parent/assessment/works/report")
    i<OriginalModel> getAppraiseResult(@u Map<String, String> params);

    @f("parent/assessment/record")
    i<OriginalModel> doExamType(@u Map<String, String> params);

    @f("parent/assessment/subject/record")
    i<OriginalModel> doSubWithSeq(@u Map<String, String> params);

    @f("parent/assessment/size")
    i<OriginalModel> getSubSize(@u Map<String, String> params);

    @f("parent/assessment/check")
    i<OriginalModel> startAssessmentGrade(@u Map<String, String> params);

    @f("shopping/cart/replace/course")
    i<OriginalModel> replaceCart(@u Map<String, String> params);

    @f("messages/messageId")
    i<OriginalModel> getMessageDetail(@u Map<String, String> params);

    @f("parent/assessment/school/phone")
    i<OriginalModel> getPhone(@u Map<String, String> params);

    @f("sms/validate/code")
    i<OriginalModel> verifyCode(@u Map<String, String> params);

    @o("parent/account/no/login/profile")
    i<OriginalModel> noLoginProfile(@retrofit2.a.a Map<String, String> params);

    @f("parent/account/student/list")
    i<OriginalModel> acquireStudents(@u Map<String, String> params);

}
