/*
 * Declares Retrofit service methods, each binding one relative HTTP path and verb to a typed Call
 * whose response body the Retrofit converter turns into the declared model, Integer, String or
 * list. Callers create the service from a Retrofit instance, fill a string map or build an okhttp
 * RequestBody, then run the returned Call once with execute or enqueue. Parameters go one of three
 * ways: a @QueryMap map is expanded into the query string, a @Body map is serialized by the
 * converter into the request body, and a @Body RequestBody is sent as it is. Paths have no leading
 * slash, so each resolves against the base URL of the Retrofit instance. The interface keeps no
 * state; every method only describes a request.
 */
package com.lornevel.parentxstudy.parentlibs.request;

import com.lornevel.library.http.OriginalModel;
import com.lornevel.parentxstudy.parentlibs.request.model.ADBean;
import com.lornevel.parentxstudy.parentlibs.request.model.ActiveBean;
import com.lornevel.parentxstudy.parentlibs.request.model.ActiveSwitchBean;
import com.lornevel.parentxstudy.parentlibs.request.model.AddressEditBean;
import com.lornevel.parentxstudy.parentlibs.request.model.BannerBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CartListBean;
import com.lornevel.parentxstudy.parentlibs.request.model.ChildInfoBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CityBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CommentDetailBean;
import com.lornevel.parentxstudy.parentlibs.request.model.ContactBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponsBeans;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseDetailBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseListBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseSubjectBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CreateStudentBean;
import com.lornevel.parentxstudy.parentlibs.request.model.DayListBean;
import com.lornevel.parentxstudy.parentlibs.request.model.DetailCouponsBean;
import com.lornevel.parentxstudy.parentlibs.request.model.DialogGradeBean;
import com.lornevel.parentxstudy.parentlibs.request.model.FollowBean;
import com.lornevel.parentxstudy.parentlibs.request.model.GradeBean;
import com.lornevel.parentxstudy.parentlibs.request.model.GradeListBean;
import com.lornevel.parentxstudy.parentlibs.request.model.InformationBean;
import com.lornevel.parentxstudy.parentlibs.request.model.LogisticsDomin;
import com.lornevel.parentxstudy.parentlibs.request.model.MessageBean;
import com.lornevel.parentxstudy.parentlibs.request.model.MessageCountBean;
import com.lornevel.parentxstudy.parentlibs.request.model.MomentMessageBean;
import com.lornevel.parentxstudy.parentlibs.request.model.NewSchoolBean;
import com.lornevel.parentxstudy.parentlibs.request.model.OptionBean;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderConfirmBean;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderCreateBean;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderDetailBean;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderListBean;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderStatusBean;
import com.lornevel.parentxstudy.parentlibs.request.model.PraiseBean;
import com.lornevel.parentxstudy.parentlibs.request.model.ProvinceBean;
import com.lornevel.parentxstudy.parentlibs.request.model.QiniuTokenBean;
import com.lornevel.parentxstudy.parentlibs.request.model.QrCodeBean;
import com.lornevel.parentxstudy.parentlibs.request.model.RankingDataBean;
import com.lornevel.parentxstudy.parentlibs.request.model.RegisterPhoneBean;
import com.lornevel.parentxstudy.parentlibs.request.model.ReportBean;
import com.lornevel.parentxstudy.parentlibs.request.model.ScholarshipInviationBean;
import com.lornevel.parentxstudy.parentlibs.request.model.ScholarshipRuleBean;
import com.lornevel.parentxstudy.parentlibs.request.model.SchoolPhoneBean;
import com.lornevel.parentxstudy.parentlibs.request.model.SearchAutoBean;
import com.lornevel.parentxstudy.parentlibs.request.model.SeasonAndPeriodFilterBean;
import com.lornevel.parentxstudy.parentlibs.request.model.ServiceMoudleBean;
import com.lornevel.parentxstudy.parentlibs.request.model.ShareBean;
import com.lornevel.parentxstudy.parentlibs.request.model.ShareInfoBean;
import com.lornevel.parentxstudy.parentlibs.request.model.ShareInformationBean;
import com.lornevel.parentxstudy.parentlibs.request.model.SubjectViewBena;
import com.lornevel.parentxstudy.parentlibs.request.model.SuggestionCourseListBean;
import com.lornevel.parentxstudy.parentlibs.request.model.TeacherMomentBean;
import com.lornevel.parentxstudy.parentlibs.request.model.TestRecordBean;
import com.lornevel.parentxstudy.parentlibs.request.model.TestRecordDetailBean;
import com.lornevel.parentxstudy.parentlibs.request.model.TestResultBean;
import com.lornevel.parentxstudy.parentlibs.request.model.UpdateInfoBean;
import com.lornevel.parentxstudy.parentlibs.request.model.UserProfileBean;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ParentApi2 {

    /**
     * Every map entry becomes one query parameter, so {"a":"1","b":"2"} is sent as
     * article/list?a=1&b=2; Retrofit throws IllegalArgumentException for a null map, a null key or
     * a null value before anything is sent.
     */
    @GET("article/list")
    Call<InformationBean> getArticleList(@QueryMap Map<String, String> params);

    /**
     * Same query mapping as getArticleList but on a different path, and the reply is parsed into
     * the same InformationBean type, so one handler can serve both lists.
     */
    @GET("article/collect/list")
    Call<InformationBean> getArticleCollectList(@QueryMap Map<String, String> params);

    /**
     * The converter must turn the whole response body into a single Integer, not a wrapped object.
     */
    @GET("messages/new")
    Call<Integer> getNewMessages(@QueryMap Map<String, String> params);

    @POST("parent/account/student/add")
    Call<String> addStudent(@Body Map<String, String> params);

    /**
     * The reply is parsed as CreateStudentBean, the same type updateProfileWithoutLogin returns.
     */
    @POST("parent/account/profile")
    Call<CreateStudentBean> updateAccountProfile(@Body Map<String, String> params);

    /**
     * Returns UserProfileBean, the same type as login, loginWithVerification and changePhone.
     */
    @POST("parent/account/phone/binding/student/not/login")
    Call<UserProfileBean> bindStudentPhoneNoLogin(@Body Map<String, String> params);

    @POST("parent/account/delete/student")
    Call<String> deleteStudent(@Body Map<String, String> params);

    /**
     * The linkage grade data is read with GET and parsed as GradeBean, a different type from the
     * GradeListBean of getGradeData.
     */
    @GET("base/data/linkage/grade")
    Call<GradeBean> getLinkageGrade(@QueryMap Map<String, String> params);

    /**
     * Uses both forms at once: params becomes the POST body while paramsGet becomes the query
     * string, so a key present in both maps is sent twice, once in each place.
     */
    @POST("parent/courseDetail")
    Call<CourseDetailBean> getCourseDetail(@Body Map<String, String> params,
                                     @QueryMap Map<String, String> paramsGet);

    /**
     * A prebuilt okhttp RequestBody skips the converter and is sent with its own content type, so
     * the caller decides the encoding.
     */
    @POST("erp/parent/shopping/cart/confirm")
    Call<OrderConfirmBean> confirmShoppingCart(@Body RequestBody params);

    /**
     * Shares CourseListBean with the other course list endpoints, so the same parsing and display
     * code can take any of their replies.
     */
    @GET("parent/study/calendar/seq/list")
    Call<CourseListBean> getStudyCalendarSeqList(@QueryMap Map<String, String> params);

    @GET("parent/study/calendar")
    Call<DayListBean> getStudyCalendar(@QueryMap Map<String, String> params);

    @GET("parent/study/class/end/subject/list")
    Call<CourseSubjectBean> getClassEndSubjectList(@QueryMap Map<String, String> params);

    /**
     * Returns a bare Integer count converted straight from the body.
     */
    @GET("shopping/cart/course/count/userId")
    Call<Integer> getCartCourseCount(@QueryMap Map<String, String> params);

    /**
     * Logistics for an order are read with GET and parsed as LogisticsDomin.
     */
    @GET("erp/parent/orderLogistics/findOrderLogistics")
    Call<LogisticsDomin> getOrderLogistics(@QueryMap Map<String, String> params);

    /**
     * Address insert, update and delete all post a map body and take the reply as a plain String.
     */
    @POST("erp/parent/studentAddress/insert")
    Call<String> insertStudentAddress(@Body Map<String, String> params);

    @POST("erp/parent/studentAddress/update")
    Call<String> updateStudentAddress(@Body Map<String, String> params);

    /**
     * Although it only searches, it is a POST with the map as body, and the reply is converted
     * into a list of AddressEditBean.
     */
    @POST("erp/parent/studentAddress/search")
    Call<List<AddressEditBean>> searchStudentAddress(@Body Map<String, String> params);

    /**
     * The region tree comes back as a top-level list of ProvinceBean, not wrapped in another
     * object.
     */
    @GET("erp/parent/region/tree")
    Call<List<ProvinceBean>> getRegionTree(@QueryMap Map<String, String> params);

    @POST("erp/parent/studentAddress/delete")
    Call<String> deleteStudentAddress(@Body Map<String, String> params);

    /**
     * Returns the raw String body, unlike getAppUpdateInfo, which parses its reply into
     * UpdateInfoBean.
     */
    @GET("base/system/update")
    Call<String> checkSystemUpdate(@QueryMap Map<String, String> params);

    /**
     * Same two-part body plus query shape as getCourseDetail on a different path, parsed into the
     * same CourseDetailBean.
     */
    @POST("parent/courseDetail2")
    Call<CourseDetailBean> getCourseDetail2(@Body Map<String, String> params,
                                     @QueryMap Map<String, String> paramsGet);

    /**
     * Posts a raw RequestBody like confirmShoppingCart and is parsed into the same
     * OrderConfirmBean.
     */
    @POST("erp/parent/shopping/cart/count")
    Call<OrderConfirmBean> getCartCount(@Body RequestBody params);

    @POST("parent/order/pay")
    Call<String> payOrder(@QueryMap Map<String, String> params,
                              @Body Map<String, String> fieldMap);

    /**
     * Cart deletion takes a raw RequestBody, while removeInvalidCartItems posts a map.
     */
    @POST("shopping/cart/del")
    Call<String> deleteCartItems(@Body RequestBody params);

    /**
     * The order is created from a raw RequestBody and the reply parsed as OrderCreateBean.
     */
    @POST("erp/parent/createOrder")
    Call<OrderCreateBean> createOrder(@Body RequestBody params);

    /**
     * Both this and getConfirmOrderScholarshipList post a raw body and return a list of
     * CouponBean.
     */
    @POST("erp/parent/shopping/cart/course/coupon/list")
    Call<List<CouponBean>> getCouponList(@Body RequestBody params);

    /**
     * Returns a bare Integer converted from the reply.
     */
    @POST("erp/parent/received/friend/scholarship")
    Call<Integer> receiveFriendScholarship(@Body RequestBody params);

    @POST("erp/parent/confirm/order/course/scholarship/list")
    Call<List<CouponBean>> getConfirmOrderScholarshipList(@Body RequestBody params);

    /**
     * Unlike login, which posts a map, this takes a prebuilt RequestBody, yet both return
     * UserProfileBean.
     */
    @POST("parent/account/verification/login")
    Call<UserProfileBean> loginWithVerification(@Body RequestBody params);

    /**
     * The coupon check reply is a bare Integer.
     */
    @POST("erp/parent/confirm/order/check/coupon")
    Call<Integer> checkCoupon(@Body RequestBody params);

    /**
     * The reply is parsed into OriginalModel, as for the other moment and article actions that
     * post a raw body.
     */
    @POST("moment/favorite/teacher")
    Call<OriginalModel> favoriteTeacher(@Body RequestBody params);

    @POST("parent/login")
    Call<UserProfileBean> login(@Body Map<String, String> params);

    /**
     * Teacher praise is the one raw-body moment action parsed into PraiseBean instead of
     * OriginalModel.
     */
    @POST("moment/teacher/praise")
    Call<PraiseBean> praiseTeacher(@Body RequestBody params);

    /**
     * Logout is a GET, so its parameters travel in the query string.
     */
    @GET("parent/logout")
    Call<String> logout(@QueryMap Map<String, String> params);

    @POST("moment/praise")
    Call<OriginalModel> praiseMoment(@Body RequestBody params);

    /**
     * The reset parameters are sent as a map body and the reply taken as a String.
     */
    @POST("parent/password/reset")
    Call<String> resetPassword(@Body Map<String, String> params);

    @POST("moment/comment/delete")
    Call<OriginalModel> deleteMomentComment(@Body RequestBody params);

    /**
     * Returns RegisterPhoneBean, whereas the next registration step, registerProfile, returns
     * UserProfileBean.
     */
    @POST("parent/register/cellphone")
    Call<RegisterPhoneBean> registerByCellphone(@Body Map<String, String> params);

    @POST("article/collect")
    Call<OriginalModel> collectArticle(@Body RequestBody params);

    @POST("parent/register/profile")
    Call<UserProfileBean> registerProfile(@Body Map<String, String> params);

    @POST("article/comment")
    Call<OriginalModel> commentArticle(@Body RequestBody params);

    /**
     * The SMS requests are GETs carrying their parameters in the query string and returning the
     * body as a String.
     */
    @GET("sms/password/forgot")
    Call<String> sendForgotPasswordSms(@QueryMap Map<String, String> params);

    @GET("sms/register")
    Call<String> sendRegisterSms(@QueryMap Map<String, String> params);

    @GET("sms/cellphone/bind")
    Call<String> sendBindCellphoneSms(@QueryMap Map<String, String> params);

    @POST("feedbacks/login")
    Call<String> submitFeedback(@Body Map<String, String> params);

    /**
     * The new cellphone data is posted as a map body.
     */
    @POST("parent/cellphone")
    Call<String> updateCellphone(@Body Map<String, String> params);

    /**
     * The token reply is parsed into QiniuTokenBean.
     */
    @GET("common/QiniuToken")
    Call<QiniuTokenBean> getQiniuToken(@QueryMap Map<String, String> params);

    /**
     * Order list and order detail are separate GETs with their own bean types.
     */
    @GET("parent/orderList")
    Call<OrderListBean> getOrderList(@QueryMap Map<String, String> params);

    @GET("parent/orderDetail")
    Call<OrderDetailBean> getOrderDetail(@QueryMap Map<String, String> params);

    /**
     * Same path and verb as getMessageDetail; the two differ only in the type the reply is
     * converted into, MessageBean here and ReportBean there.
     */
    @GET("messages/messageId")
    Call<MessageBean> getMessageById(@QueryMap Map<String, String> params);

    /**
     * GET and POST share the parent/profile path: the GET reads it into the nested
     * UserProfileBean.UserBean, the POST below sends changes as a body.
     */
    @GET("parent/profile")
    Call<UserProfileBean.UserBean> getProfile(@QueryMap Map<String, String> params);

    @POST("parent/profile")
    Call<String> updateProfile(@Body Map<String, String> params);

    /**
     * Takes no parameters, so the request URL is the bare path; the reply is a list of CityBean.
     */
    @GET("base/city/list")
    Call<List<CityBean>> getCityList();

    /**
     * Also parameterless; the login check result is a bare Integer.
     */
    @GET("parent/login/check")
    Call<Integer> checkLogin();

    /**
     * Parameterless; the reply is a list of ScholarshipRuleBean.
     */
    @GET("parent/get/scholarship/rule/pic")
    Call<List<ScholarshipRuleBean>> getScholarshipRulePic();

    /**
     * Parameterless; the reply is parsed as ScholarshipInviationBean.
     */
    @GET("erp/parent/get/friend/scholarship")
    Call<ScholarshipInviationBean> getFriendScholarship();

    @GET("base/data/grade")
    Call<GradeListBean> getGradeData(@QueryMap Map<String, String> params);

    /**
     * The three season and period endpoints share SeasonAndPeriodFilterBean and differ only in
     * path.
     */
    @GET("base/season/period/list")
    Call<SeasonAndPeriodFilterBean> getSeasonList(@QueryMap Map<String, String> params);

    @GET("base/season/period/list/season")
    Call<SeasonAndPeriodFilterBean> getSeasonPeriodList(@QueryMap Map<String, String> params);

    @GET("base/season/period/list/period")
    Call<SeasonAndPeriodFilterBean> getPeriodList(@QueryMap Map<String, String> params);

    @GET("base/subjectList")
    Call<SubjectViewBena> getSubjectList(@QueryMap Map<String, String> params);

    /**
     * A POST with only a query map: Retrofit sends an empty body and all parameters in the URL.
     */
    @POST("parent/cancel/order")
    Call<String> cancelOrder(@QueryMap Map<String, String> params);

    /**
     * The update info is parsed into UpdateInfoBean.
     */
    @GET("system/app")
    Call<UpdateInfoBean> getAppUpdateInfo(@QueryMap Map<String, String> params);

    /**
     * The device data is posted as a map body and the reply taken as a String.
     */
    @POST("devices")
    Call<String> registerDevice(@Body Map<String, String> params);

    @GET("parent/courseList")
    Call<CourseListBean> getCourseList(@QueryMap Map<String, String> params);

    /**
     * Index course list and index search both parse into CourseListBean.
     */
    @GET("parent/index/courseList")
    Call<CourseListBean> getIndexCourseList(@QueryMap Map<String, String> params);

    @GET("parent/index/course/search")
    Call<CourseListBean> searchIndexCourse(@QueryMap Map<String, String> params);

    /**
     * Returns the nested CourseDetailBean.CourseBean directly, not the outer CourseDetailBean.
     */
    @GET("parent/personal/course/detail")
    Call<CourseDetailBean.CourseBean> getPersonalCourseDetail(@QueryMap Map<String, String> params);

    @GET("shopping/cart/list/userId")
    Call<CartListBean> getCartList(@QueryMap Map<String, String> params);

    /**
     * Unlike deleteCartItems, this posts a map body.
     */
    @POST("shopping/cart/remove/invalid")
    Call<String> removeInvalidCartItems(@Body Map<String, String> params);

    /**
     * POST with only query parameters, so the body is empty.
     */
    @POST("parent/pay/third/access")
    Call<String> accessThirdPartyPay(@QueryMap Map<String, String> params);

    /**
     * The coupon list is parsed into DetailCouponsBean.
     */
    @GET("erp/parent/course/coupon/list2")
    Call<DetailCouponsBean> getDetailCouponList(@QueryMap Map<String, String> params);

    /**
     * The banner endpoint's reply is parsed into ServiceMoudleBean, while getCityIconShow returns
     * a list of BannerBean.
     */
    @GET("parent/index/banner")
    Call<ServiceMoudleBean> getServiceModules(@QueryMap Map<String, String> params);

    @GET("parent/city/icon/show")
    Call<List<BannerBean>> getCityIconShow(@QueryMap Map<String, String> params);

    @GET("parent/personal/course/list")
    Call<CourseListBean> getPersonalCourseList(@QueryMap Map<String, String> params);

    @GET("parent/teacher/recommend/courseList")
    Call<CourseListBean> getTeacherRecommendCourses(@QueryMap Map<String, String> params);

    /**
     * Personal coupons, drawCoupon and getPersonalScholarshipList all parse into CouponsBeans.
     */
    @GET("erp/parent/personal/coupon/list")
    Call<CouponsBeans> getPersonalCouponList(@QueryMap Map<String, String> params);

    /**
     * A POST whose parameters are all in the query string, so the body is empty.
     */
    @POST("erp/parent/coupon/draw")
    Call<CouponsBeans> drawCoupon(@QueryMap Map<String, String> params);

    @GET("erp/parent/coupon/course/list")
    Call<CourseListBean> getCouponCourseList(@QueryMap Map<String, String> params);

    /**
     * The order status is read by GET and parsed as OrderStatusBean.
     */
    @GET("parent/getOrderStatus/orderNo")
    Call<OrderStatusBean> getOrderStatus(@QueryMap Map<String, String> params);

    /**
     * The token reply is returned as a raw String for the caller to parse.
     */
    @GET("common/hangzhou/AliyunStsToken")
    Call<String> getAliyunStsToken(@QueryMap Map<String, String> params);

    /**
     * Adding to the cart takes a raw RequestBody and returns the body as a String.
     */
    @POST("shopping/cart/add")
    Call<String> addToCart(@Body RequestBody params);

    /**
     * The password change is posted as a map body.
     */
    @POST("parent/account/modify/password")
    Call<String> modifyPassword(@Body Map<String, String> params);

    @GET("parent/account/check/verifyCode")
    Call<String> checkVerifyCode(@QueryMap Map<String, String> params);

    /**
     * Returns UserProfileBean, while checkChangePhone below is a GET returning a String.
     */
    @POST("parent/account/change/phone")
    Call<UserProfileBean> changePhone(@Body Map<String, String> params);

    @GET("parent/account/check/change/phone")
    Call<String> checkChangePhone(@QueryMap Map<String, String> params);

    /**
     * Grade list for a dialog, parsed into DialogGradeBean.
     */
    @GET("base/gradeList/new")
    Call<DialogGradeBean> getGradeListNew(@QueryMap Map<String, String> params);

    /**
     * Autocomplete parameters go in the query string; the reply is parsed into SearchAutoBean.
     */
    @GET("parent/search/automatic/completion")
    Call<SearchAutoBean> getSearchCompletion(@QueryMap Map<String, String> params);

    /**
     * Returns a list of OptionBean directly.
     */
    @GET("base/parent/course/type")
    Call<List<OptionBean>> getParentCourseType(@QueryMap Map<String, String> params);

    /**
     * Region data is parsed into NewSchoolBean.
     */
    @GET("erp/regions/area/beside-city")
    Call<NewSchoolBean> getBesideCityRegions(@QueryMap Map<String, String> params);

    @GET("parent/activity/elastic/frame/pic")
    Call<ActiveBean> getElasticFramePic(@QueryMap Map<String, String> params);

    @GET("parent/activity/scholarship/on/off")
    Call<ActiveSwitchBean> getScholarshipOnOff(@QueryMap Map<String, String> params);

    /**
     * The two share endpoints differ in path and in reply type, ShareInfoBean and
     * ShareInformationBean.
     */
    @GET("parent/new/user/activity/share/before")
    Call<ShareInfoBean> getShareBeforeActivity(@QueryMap Map<String, String> params);

    @GET("parent/new/user/activity/share/info")
    Call<ShareInformationBean> getShareInfo(@QueryMap Map<String, String> params);

    /**
     * The startup chart is parsed into ADBean.
     */
    @GET("parent/get/startup/chart")
    Call<ADBean> getStartupChart(@QueryMap Map<String, String> params);

    /**
     * Like reportBannerClick, a GET whose String reply is the raw body.
     */
    @GET("parent/startup/chart/clicks/ratio")
    Call<String> getStartupChartClicksRatio(@QueryMap Map<String, String> params);

    /**
     * The code reply is parsed into QrCodeBean.
     */
    @GET("wx/acode/unlimit")
    Call<QrCodeBean> getWxUnlimitQrCode(@QueryMap Map<String, String> params);

    @GET("parent/account/phone/list")
    Call<ContactBean> getPhoneList(@QueryMap Map<String, String> params);

    /**
     * Phone binding posts a map body and returns a String.
     */
    @POST("parent/account/binding/phone")
    Call<String> bindPhone(@Body Map<String, String> params);

    /**
     * Returns the nested FollowBean.ItemsBean for one teacher, while getFavoriteTeacherList
     * returns the outer FollowBean.
     */
    @GET("moment/teacher/info")
    Call<FollowBean.ItemsBean> getMomentTeacherInfo(@QueryMap Map<String, String> params);

    @GET("moment/favorite/teacher/list")
    Call<FollowBean> getFavoriteTeacherList(@QueryMap Map<String, String> params);

    /**
     * Moment message list, parsed into MomentMessageBean.
     */
    @GET("moment/message/list")
    Call<MomentMessageBean> getMomentMessageList(@QueryMap Map<String, String> params);

    @GET("moment/list")
    Call<TeacherMomentBean> getMomentList(@QueryMap Map<String, String> params);

    /**
     * The new message count is wrapped in MessageCountBean, unlike getNewMessages, which returns a
     * bare Integer.
     */
    @GET("moment/new/message/count")
    Call<MessageCountBean> getNewMessageCount(@QueryMap Map<String, String> params);

    /**
     * Unlike the other moment actions, the comment is posted as a map body and the reply is a bare
     * Integer.
     */
    @POST("moment/comment")
    Call<Integer> postMomentComment(@Body Map<String, String> params);

    /**
     * Dynamic info for one teacher, parsed into CommentDetailBean.
     */
    @GET("moment/teacher/dynamic/info")
    Call<CommentDetailBean> getTeacherDynamicInfo(@QueryMap Map<String, String> params);

    @GET("moment/share/info")
    Call<ShareBean> getMomentShareInfo(@QueryMap Map<String, String> params);

    /**
     * A GET used to record a click, with its data in the query string and the reply taken as a
     * String.
     */
    @GET("parent/index/banner/clicks/ratio")
    Call<String> reportBannerClick(@QueryMap Map<String, String> params);

    /**
     * Both study report course endpoints parse into CourseListBean.
     */
    @GET("parent/study/report/course/list")
    Call<CourseListBean> getSubjectCourseList(@QueryMap Map<String, String> params);

    @GET("parent/study/report/course/seqs")
    Call<CourseListBean> getStudyReportCourseSeqs(@QueryMap Map<String, String> params);

    /**
     * Ranking data is parsed into RankingDataBean.
     */
    @GET("parent/seq/score/ranking2")
    Call<RankingDataBean> getSeqScoreRanking(@QueryMap Map<String, String> params);

    @GET("parent/weixin/share/log")
    Call<String> logWeixinShare(@QueryMap Map<String, String> params);

    @GET("parent/ranking/click/statistics")
    Call<String> getRankingClickStatistics(@QueryMap Map<String, String> params);

    /**
     * Returns a bare Integer converted from the body.
     */
    @GET("parent/course/student/assessment/check")
    Call<Integer> checkStudentAssessment(@QueryMap Map<String, String> params);

    @GET("erp/parent/personal/scholarship/list")
    Call<CouponsBeans> getPersonalScholarshipList(@QueryMap Map<String, String> params);

    /**
     * The assessment endpoints each use their own reply type, several only a raw String.
     */
    @GET("parent/assessment/recommend/course2")
    Call<SuggestionCourseListBean> getAssessmentRecommendCourses(@QueryMap Map<String, String> params);

    @GET("parent/assessment/works/report")
    Call<TestResultBean> getAssessmentWorksReport(@QueryMap Map<String, String> params);

    @GET("parent/assessment/record")
    Call<TestRecordBean> getAssessmentRecord(@QueryMap Map<String, String> params);

    @GET("parent/assessment/subject/record")
    Call<TestRecordDetailBean> getAssessmentSubjectRecord(@QueryMap Map<String, String> params);

    @GET("parent/assessment/size")
    Call<String> getAssessmentSize(@QueryMap Map<String, String> params);

    @GET("parent/assessment/check")
    Call<String> checkAssessment(@QueryMap Map<String, String> params);

    /**
     * A GET that returns a bare Integer.
     */
    @GET("shopping/cart/replace/course")
    Call<Integer> replaceCartCourse(@QueryMap Map<String, String> params);

    /**
     * Same request as getMessageById; only the result type, ReportBean, differs.
     */
    @GET("messages/messageId")
    Call<ReportBean> getMessageDetail(@QueryMap Map<String, String> params);

    @GET("parent/assessment/school/phone")
    Call<SchoolPhoneBean> getAssessmentSchoolPhone(@QueryMap Map<String, String> params);

    /**
     * Returns UserProfileBean.UserBean, the same nested type as getProfile.
     */
    @GET("sms/validate/code")
    Call<UserProfileBean.UserBean> validateSmsCode(@QueryMap Map<String, String> params);

    /**
     * Posts a map body and returns CreateStudentBean, as updateAccountProfile does.
     */
    @POST("parent/account/no/login/profile")
    Call<CreateStudentBean> updateProfileWithoutLogin(@Body Map<String, String> params);

    /**
     * The student list is parsed into ChildInfoBean.
     */
    @GET("parent/account/student/list")
    Call<ChildInfoBean> getStudentList(@QueryMap Map<String, String> params);

    /**
     * The invite count is a bare Integer.
     */
    @GET("parent/invite/count")
    Call<Integer> getInviteCount(@QueryMap Map<String, String> params);

}
