/*
 * Sends the app's HTTP requests through one lazily created singleton built on BaseApi. Each
 * request method gets a ParentApi2 service from createService and packs its arguments into a
 * String map, or serializes a bean or map to a JSON body with fastjson. It then takes a retrofit
 * Call from the matching service method and passes it to the inherited request, with the response
 * Class or, for generic lists, a TypeReference. getHost reads AppConfig.environment each time it
 * is called to choose the host, and createInterceptor supplies a CommonParamsInterceptor. Many
 * methods read the UserInfo singleton for the user id, login state or city code at the moment they
 * run.
 */
package com.lornevel.parentxstudy.parentlibs.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lornevel.library.http.BaseApi;
import com.lornevel.library.http.DataCallback;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.http.HttpErrorCallback;
import com.lornevel.library.http.OriginalModel;
import com.lornevel.library.util.Logger2;
import com.lornevel.library.util.StringEncoder;
import com.lornevel.parentxstudy.parentlibs.event.StatusCodeEvent;
import com.lornevel.parentxstudy.parentlibs.request.model.ADBean;
import com.lornevel.parentxstudy.parentlibs.request.model.ActiveBean;
import com.lornevel.parentxstudy.parentlibs.request.model.ActiveSwitchBean;
import com.lornevel.parentxstudy.parentlibs.request.model.AddCartBean;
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
import com.lornevel.parentxstudy.parentlibs.request.model.NewOrderCreateRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.NewSchoolBean;
import com.lornevel.parentxstudy.parentlibs.request.model.OptionBean;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderConfirmBean;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderCreateBean;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderDelRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderDetailBean;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderListBean;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderStatusBean;
import com.lornevel.parentxstudy.parentlibs.request.model.PraiseBean;
import com.lornevel.parentxstudy.parentlibs.request.model.ProvinceBean;
import com.lornevel.parentxstudy.parentlibs.request.model.QiniuTokenBean;
import com.lornevel.parentxstudy.parentlibs.request.model.QrCodeBean;
import com.lornevel.parentxstudy.parentlibs.request.model.RankingDataBean;
import com.lornevel.parentxstudy.parentlibs.request.model.ReceivedScholarshipRequest;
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
import com.lornevel.parentxstudy.parentlibs.request.model.ShoppingCouponRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.SmsCodeLoginBean;
import com.lornevel.parentxstudy.parentlibs.request.model.SubjectViewBena;
import com.lornevel.parentxstudy.parentlibs.request.model.SuggestionCourseListBean;
import com.lornevel.parentxstudy.parentlibs.request.model.TeacherMomentBean;
import com.lornevel.parentxstudy.parentlibs.request.model.TestRecordBean;
import com.lornevel.parentxstudy.parentlibs.request.model.TestRecordDetailBean;
import com.lornevel.parentxstudy.parentlibs.request.model.TestResultBean;
import com.lornevel.parentxstudy.parentlibs.request.model.UpdateInfoBean;
import com.lornevel.parentxstudy.parentlibs.request.model.UserProfileBean;
import com.lornevel.parentxstudy.parentlibs.utils.AppConfig;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;

/**
 * 管理家长接口.
 */
public class ParentApi extends BaseApi {
    /**
     * prodHost is public and not final, unlike the other hosts, so other code can reassign it;
     * getHost returns whatever value it holds at that moment when AppConfig.environment is 2.
     */
    public static String prodHost = "https://apps.hosta.example/api/";
    /**
     * The private hosts are read only by getHost in this class, and each maps to one
     * AppConfig.environment value there.
     */
    private static String papsHost = "http://papps.hostb.example/api/";
    private static String testHost = "http://tapps.hostb.example/api/";
    private static String preReleaseHost = "http://apps.hostc.example/api/";
    private static String debugHost = "http://apps.debug.hostc.example/api/";
    private static String localHost = "http://192.168.0.235:8084/api/";

    /**
     * Holds the single instance; it stays null until the first getInstance call and is never reset
     * here.
     */
    private static ParentApi sInstance;

    /**
     * The private constructor means instances come only from getInstance, so all callers share one
     * object.
     */
    private ParentApi() {
    }

    /**
     * static synchronized locks on the class, so two threads calling for the first time cannot
     * both see null and build two instances; every later call still takes the lock even though the
     * instance already exists.
     */
    public synchronized static ParentApi getInstance() {
        if (sInstance == null) {
            sInstance = new ParentApi();
        }

        return sInstance;
    }

    @Override
    protected String getHost() {
        // AppConfig.environment is read on every call, not cached. A change to it takes effect on
        // the next URL that is built from getHost. The checks are not in numeric order (1, 2, 4,
        // 3, 5). Any value not listed, including 0 or a negative value, falls through to testHost.
        if (AppConfig.environment == 1) {
            return papsHost;
        } else if (AppConfig.environment == 2) {
            return prodHost;
        } else if (AppConfig.environment == 4) {
            return preReleaseHost;
        } else if (AppConfig.environment == 3) {
            return localHost;
        } else if (AppConfig.environment == 5) {
            return debugHost;
        } else {
            return testHost;
        }
    }

    @Override
    protected Interceptor createInterceptor() {
        // A new CommonParamsInterceptor is built each time this method is invoked; no instance is
        // cached in this class.
        return new CommonParamsInterceptor();
    }

    @Override
    protected retrofit2.CallAdapter.Factory createCallAdapter() {
        return null;
    }

    @Override
    protected boolean handleLoginError(int statusCode, String errorMessage) {
        // 已登录时收到 8014 或 8004，发送状态码事件
        if ((statusCode == 8014 || statusCode == 8004) && UserInfo
                .getInstance().isLogin()) {
            // The event goes to the default greenrobot EventBus, so any subscriber registered for
            // StatusCodeEvent receives the status code; true is returned only on this path, and
            // every other combination of code and login state returns false without posting.
            EventBus.getDefault().post(new StatusCodeEvent(statusCode));
            return true;
        }

        return false;
    }

    /**
     * 检查最新版本信息.
     */
    public void fetchConfig(HttpErrorCallback<String> callback) {
        // An empty but mutable HashMap is sent here, and errors go to an HttpErrorCallback rather
        // than an HttpCallback.
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        Call<String> call = service.checkSystemUpdate(params);
        request(call, callback, String.class);
    }

    /**
     * 登录
     */
    public void login(String loginNo, String password, HttpCallback<UserProfileBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        params.put("loginNo", loginNo);
        // The password passes through StringEncoder.encode before it is stored, while loginNo goes
        // into the map unchanged; resetPassword and registerPhone encode the password the same
        // way.
        params.put("password", StringEncoder.encode(password));
        Call<UserProfileBean> call = service.login(params);
        request(call, callback, UserProfileBean.class);
    }

    /**
     * 更新配置信息----退出登录
     */
    public void logout(HttpCallback<String> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        // Collections.emptyMap returns a shared immutable map, so any later put on it throws
        // UnsupportedOperationException; it works only while nothing adds entries to the map
        // passed in. The methods with the comment "see logout" rely on the same rule.
        Map<String, String> params = Collections.emptyMap();
        Call<String> call = service.logout(params);
        request(call, callback, String.class);
    }

    /**
     * 注册.
     *
     * @param loginNo    登录账号
     * @param phone      联系方式
     * @param verifyCode 验证码
     * @param password   密码
     * @param callback   回调
     */
    public void resetPassword(String loginNo, String phone, String verifyCode, String password, HttpCallback<String>
            callback) {
        // All four values go to service.resetPassword, and the password is encoded just as in
        // login.
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        params.put("loginNo", loginNo);
        params.put("phone", phone);
        params.put("verifyCode", verifyCode);
        params.put("password", StringEncoder.encode(password));
        Call<String> call = service.resetPassword(params);
        request(call, callback, String.class);
    }

    /**
     * 通过手机号注册.
     *
     * @param phone      联系方式
     * @param verifyCode 验证码
     * @param password   密码
     * @param callback   回调
     */
    public void registerPhone(String phone, String verifyCode, String password, HttpCallback<RegisterPhoneBean>
            callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("verifyCode", verifyCode);
        params.put("password", StringEncoder.encode(password));
        // The request goes to registerByCellphone, and the reply is parsed as RegisterPhoneBean
        // instead of UserProfileBean.
        Call<RegisterPhoneBean> call = service.registerByCellphone(params);
        request(call, callback, RegisterPhoneBean.class);
    }

    /**
     * 创建学生
     *
     * @param loginNo             手机号
     * @param registrationId      注册码
     * @param studentName         学生姓名
     * @param gender              性别
     * @param grade               年级
     * @param contactsRelation    联系人关系
     * @param callback            回调
     */
    public void registerProfile(String loginNo, String registrationId, String studentName,
                              int gender, String grade,
                              int contactsRelation, HttpCallback<UserProfileBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);

        Map<String, String> body = new HashMap<>();
        // loginNo is sent under the key "phone" and registrationId under "regCode".
        body.put("phone", loginNo);
        body.put("regCode", registrationId);
        body.put("studentName", studentName);
        // The int arguments are turned into text by string concatenation, so gender 2 becomes "2"
        // and contactsRelation 1 becomes "1".
        body.put("gender", gender + "");
        body.put("grade", grade);
        body.put("contactsRelation", contactsRelation + "");

        Call<UserProfileBean> call = service.registerProfile(body);
        request(call, callback, UserProfileBean.class);
    }

    /**
     * 绑定手机号
     *
     * @param phone    联系方式
     * @param loginNo  登录账号
     * @param callback 回调
     */
    public void sendResetPwdCode(String phone, String loginNo, HttpCallback<String>
            callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("loginNo", loginNo);
        // Both phone and loginNo go to sendForgotPasswordSms; a null value is stored as a null map
        // entry rather than being left out.
        Call<String> call = service.sendForgotPasswordSms(params);
        request(call, callback, String.class);
    }

    /**
     * 发送验证码
     *
     * @param phone    联系方式
     * @param callback 回调
     */
    public void fetchSendVerifyCode(String phone, HttpCallback<String>
            callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // fetchSendVerifyCode calls sendRegisterSms, while sendRegisterCode below calls
        // sendBindCellphoneSms; both send only the phone key.
        Call<String> call = service.sendRegisterSms(params);
        request(call, callback, String.class);
    }

    /**
     * 发送注册验证码
     *
     * @param phone    联系方式
     * @param callback 回调
     */
    public void sendRegisterCode(String phone, HttpCallback<String> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // The endpoint here is sendBindCellphoneSms, not sendRegisterSms, even though both methods
        // take the same single phone argument.
        Call<String> call = service.sendBindCellphoneSms(params);
        request(call, callback, String.class);
    }

    /**
     * 提交意见反馈
     *
     * @param content 反馈内容
     */
    public void sendFeedback(String content, int feedbackType, String phone, HttpCallback<String>
            callback) {
        ParentApi2 service = createService(ParentApi2.class);

        Map<String, String> body = new HashMap<>();
        body.put("content", content);
        // feedbackType is sent as its decimal text, for example 3 becomes "3".
        body.put("feedbackType", feedbackType + "");
        // Only null leaves phone out; an empty string still passes this check, so phone "" is sent
        // as an empty value.
        if (phone != null) {
            body.put("phone", phone);
        }

        Call<String> call = service.submitFeedback(body);
        request(call, callback, String.class);
    }

    /**
     * 联系人密码校验、手机号
     *
     * @param phone              手机号
     * @param verifyCode         验证码
     * @param callback           回调
     */
    public void verifyContactRelation(String phone, String verifyCode, int contactRelation, HttpCallback<String> callback){
        ParentApi2 service = createService(ParentApi2.class);

        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("verifyCode",verifyCode);
        // contactRelation is sent under the key "contactsRelation", and the request goes to
        // updateCellphone.
        params.put("contactsRelation",String.valueOf(contactRelation));
        Call<String> call = service.updateCellphone(params);
        request(call, callback, String.class);
    }


    /**
     * 获取七牛token
     *
     * @param callback 回调
     */
    public void getQiniuToken(HttpCallback<QiniuTokenBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // transcoding is always sent as the literal "0".
        params.put("transcoding", "0");//转码
        Call<QiniuTokenBean> call = service.getQiniuToken(params);
        request(call, callback, QiniuTokenBean.class);
    }

    /**
     * 获取订单列表
     *
     * @param userId   用户id
     * @param currPage 当前页
     * @param orderStatus   订单状态
     * @param callback 回调
     */
    public void fetchOrderList(String userId, int currPage, int orderStatus, HttpCallback<OrderListBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // String.valueOf on a String picks the Object overload, so a null userId is sent as the
        // four-character text "null" rather than as a null value.
        params.put("userId", String.valueOf(userId));
        // currPage is sent as "pageNo" and orderStatus as "status", each as decimal text, for
        // example page 2 becomes "2".
        params.put("pageNo", String.valueOf(currPage));
        params.put("status", String.valueOf(orderStatus));
        Call<OrderListBean> call = service.getOrderList(params);
        request(call, callback, OrderListBean.class);
    }

    /**
     * 获取订单详情
     *
     * @param orderNo  订单id
     * @param callback 回调
     */
    public void getOrderDetail(String orderNo, HttpCallback<OrderDetailBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // orderNo is the only field, and the reply is parsed as OrderDetailBean.
        params.put("orderNo", orderNo);
        Call<OrderDetailBean> call = service.getOrderDetail(params);
        request(call, callback, OrderDetailBean.class);
    }


    /**
     * 获取报告
     */
    public void getReportList(int pageIndex, HttpCallback<ReportBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(pageIndex));
        // messageId is fixed at 1005, turned into "1005"; getTodayReport sends the same value to
        // the same getMessageDetail endpoint.
        params.put("messageId", String.valueOf(1005));
        Call<ReportBean> call = service.getMessageDetail(params);
        request(call, callback, ReportBean.class);
    }

    /**
     * 获取报告
     */
    public void getTodayReport(String time, int pageIndex, HttpCallback<ReportBean> callback) {
        // This is the same request as getReportList with an added "day" key. A null time is stored
        // as a null map value.
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(pageIndex));
        params.put("day", time);
        params.put("messageId", String.valueOf(1005));
        Call<ReportBean> call = service.getMessageDetail(params);
        request(call, callback, ReportBean.class);
    }


    /**
     * 个人中心
     */
    public void fetchUserByType(int type, HttpCallback<UserProfileBean.UserBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // type is the only field and is sent as decimal text; the reply is parsed into the nested
        // UserBean type.
        params.put("type", String.valueOf(type));
        Call<UserProfileBean.UserBean> call = service.getProfile(params);
        request(call, callback, UserProfileBean.UserBean.class);
    }

    /**
     * 更新用户头像、性别、年级
     *
     * @param avatar   url头像
     * @param gender   性别
     * @param grade    年级
     * @param callback 回调
     */
    public void updateChildInfo(String avatar, int gender, String grade, HttpCallback<String> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // Each field is added only when it carries a value, so updateChildInfo(null, 0, null)
        // sends an empty map to updateProfile, and updateChildInfo("", 1, "") sends only gender
        // "1".
        if (!TextUtils.isEmpty(avatar))
            params.put("avatar", avatar);
        // A gender of zero or below is treated as unset and left out of the request.
        if (gender > 0)
            params.put("gender", String.valueOf(gender));
        if (!TextUtils.isEmpty(grade))
            params.put("grade", grade);
        Call<String> call = service.updateProfile(params);
        request(call, callback, String.class);
    }

    /**
     * 年级列表
     *
     * @param callback 回调
     */
    public void fetchGradeList(HttpCallback<GradeListBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        // The map is immutable; see logout.
        Map<String, String> params = Collections.emptyMap();
        // The reply from getGradeData is parsed as GradeListBean; getGradeList below uses
        // getLinkageGrade with a different bean.
        Call<GradeListBean> call = service.getGradeData(params);
        request(call, callback, GradeListBean.class);
    }

    /**
     * 季节列表
     */
    public void fetchSeasonFilter(String courseType, String gradeId, String subjectId,
            HttpCallback<SeasonAndPeriodFilterBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // When UserInfo has no city code, null or empty, "110000" is sent instead. getCityCode is
        // called twice, so the value sent is the one returned by the second read.
        params.put("cityCode",
                TextUtils.isEmpty(UserInfo.getInstance().getCityCode()) ? "110000"
                        : UserInfo.getInstance().getCityCode());
        if (!TextUtils.isEmpty(courseType)) {
            params.put("courseType", courseType);
        }
        // Only the text "-1" suppresses gradeId; "-1".equals(null) is false, so a null gradeId is
        // stored as a null map value.
        if (!"-1".equals(gradeId)) {
            params.put("gradeId", gradeId);
        }

        // subjectId follows the same rule as gradeId, so "-1" leaves the key out and any other
        // value, including null or "", is sent.
        if (!"-1".equals(subjectId)) {
            params.put("subjectId", subjectId);
        }

        Call<SeasonAndPeriodFilterBean> call = service.getSeasonList(params);
        request(call, callback, SeasonAndPeriodFilterBean.class);
    }

    /**
     * 季节时间段列表
     */
    public void getPeriodFilter(String seasonIds, String courseType,
            String gradeId, String subjectId,
            HttpCallback<SeasonAndPeriodFilterBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // This uses the same "110000" fallback as fetchSeasonFilter for a missing city code.
        params.put("cityCode",
                TextUtils.isEmpty(UserInfo.getInstance().getCityCode()) ? "110000"
                        : UserInfo.getInstance().getCityCode());
        // seasonIds must not be null, because equals is called on it and a null would throw
        // NullPointerException. Only "-1" suppresses seasonIds.
        if (!seasonIds.equals("-1")) {
            params.put("seasonIds", seasonIds);
        }
        if (!TextUtils.isEmpty(courseType)) {
            params.put("courseType", courseType);
        }
        // Unlike fetchSeasonFilter, gradeId and subjectId are always put here, even when they are
        // "-1" or null.
        params.put("gradeId", gradeId);
        params.put("subjectId", subjectId);
        // The request goes to getSeasonPeriodList, while the similarly named getSeasonFilter below
        // goes to getPeriodList.
        Call<SeasonAndPeriodFilterBean> call = service.getSeasonPeriodList(params);
        request(call, callback, SeasonAndPeriodFilterBean.class);
    }

    /**
     * 获取时间段列表
     */
    public void getSeasonFilter(String periods, String courseType,
            String gradeId, String subjectId,
            HttpCallback<SeasonAndPeriodFilterBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // cityCode comes straight from UserInfo with no fallback here, so a null city code is
        // stored as a null map value.
        params.put("cityCode", UserInfo.getInstance().getCityCode());
        // periods must not be null, because equals is called on it; "-1" omits the key, and any
        // other value is sent as "periodIds".
        if (!periods.equals("-1")) {
            params.put("periodIds", periods);
        }
        if (!TextUtils.isEmpty(courseType)) {
            params.put("courseType", courseType);
        }
        // gradeId and subjectId are put unconditionally, as in getPeriodFilter.
        params.put("gradeId", gradeId);
        params.put("subjectId", subjectId);
        Call<SeasonAndPeriodFilterBean> call = service.getPeriodList(params);
        request(call, callback, SeasonAndPeriodFilterBean.class);
    }

    /**
     * 课程科目
     */
    public void fetchSubjectView(String courseType, String gradeId, HttpCallback<SubjectViewBena> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // cityCode has no fallback here, and gradeId is always put even when empty; only
        // courseType is optional.
        params.put("cityCode", UserInfo.getInstance().getCityCode());
        if (!TextUtils.isEmpty(courseType)) {
            params.put("courseType", courseType);
        }
        params.put("gradeId", gradeId);
        Call<SubjectViewBena> call = service.getSubjectList(params);
        request(call, callback, SubjectViewBena.class);
    }

    /**
     * 请求订单支付信息
     *
     * @param orderNo  在途订单号
     * @param callback 回调
     */
    public void cancelOrder(String orderNo, HttpCallback<String> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // orderNo is the only field, and the request goes to service.cancelOrder.
        params.put("orderNo", orderNo);
        Call<String> call = service.cancelOrder(params);
        request(call, callback, String.class);
    }

    /**
     * 检查最新版本
     *
     * @param callback 回调
     */
    public void checkUpdate(HttpCallback<UpdateInfoBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        // The map is immutable; see logout.
        Map<String, String> params = Collections.emptyMap();
        Call<UpdateInfoBean> call = service.getAppUpdateInfo(params);
        request(call, callback, UpdateInfoBean.class);
    }

    /**
     * 注册提交rid
     *
     * @param rid      registrationId
     * @param callback 回调
     */
    public void registerDevice(String rid, HttpCallback<String> callback) {
        ParentApi2 service = createService(ParentApi2.class);

        Map<String, String> body = new HashMap<>();
        // rid is sent under the key "registrationId"; a null rid is stored as a null value.
        body.put("registrationId", rid);

        Call<String> call = service.registerDevice(body);
        request(call, callback, String.class);
    }

    /**
     * 获取课程列表
     *
     * @param rid           registrationId
     * @param gradeId       年级id
     * @param schoolId      学校id
     * @param seasonId      季节id
     * @param subjectId     科目id
     * @param courseTitle   课程名称
     * @param pageNo        第几页
     * @param courseType    课程类型
     * @param periodId      学习时段id
     * @param teacherId     老师id
     * @param teacherType   老师类型
     * @param callback      回调
     */
    public void searchCourses(String rid, String gradeId, String schoolId, String seasonId,
            String subjectId, String courseTitle, int pageNo, String courseType, String periodId, String teacherId, String teacherType, HttpCallback<CourseListBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);

        // Optional filters are added only when they carry a value. The id-like filters (rid,
        // schoolId, seasonId, periodId, subjectId, courseType) also treat "-1" as empty.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(rid)
                && !rid.equals("-1")) {
            params.put("rid", rid);
        }

        // gradeId skips only empty values; unlike the id filters around it, a "-1" gradeId is
        // still sent.
        if (!TextUtils.isEmpty(gradeId)) {
            params.put("gradeId", gradeId);
        }

        if (!TextUtils.isEmpty(schoolId) && !schoolId.equals("-1")) {
            params.put("schoolId", schoolId);
        }

        if (!TextUtils.isEmpty(seasonId) && !seasonId.equals("-1")) {
            // seasonId is sent as "classSeasonId", and periodId below as "period".
            params.put("classSeasonId", seasonId);
        }

        if (!TextUtils.isEmpty(periodId) && !periodId.equals("-1")) {
            params.put("period", periodId);
        }

        if (!TextUtils.isEmpty(subjectId) && !subjectId.equals("-1")) {
            params.put("subjectId", subjectId);
        }

        if (!TextUtils.isEmpty(courseTitle)) {
            params.put("courseTitle", courseTitle);
        }

        if (!TextUtils.isEmpty(courseType) && !courseType.equals("-1")) {
            params.put("courseType", courseType);
        }
        // cityCode is added only when UserInfo has a non-empty value; there is no "110000"
        // fallback here.
        if(!TextUtils.isEmpty(UserInfo.getInstance().getCityCode())) {
            params.put("cityCode",UserInfo.getInstance().getCityCode());
        }
        // teacherId and teacherType check only for empty, so "-1" would be sent for them as given.
        if (!TextUtils.isEmpty(teacherId)) {
            params.put("teacherId", teacherId);
        }
        if (!TextUtils.isEmpty(teacherType)) {
            params.put("teacherType", teacherType);
        }

        // pageNo is always sent. For example, rid "-1", gradeId "3", every other filter empty and
        // pageNo 1 give gradeId "3", pageNo "1" and cityCode only if UserInfo has one.
        params.put("pageNo", "" + pageNo);

        Call<CourseListBean> call = service.getCourseList(params);
        request(call, callback, CourseListBean.class);
    }

    /**
     * 获取课程列表
     * @param grade      年级
     * @param courseTitle 课程名
     * @param subjectId   科目
     * @param pageNo      页码
     * @param callback        回调
     */
    public void getCourseList(String grade, String courseTitle, String subjectId,
            int pageNo, HttpCallback<CourseListBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);

        Map<String, String> params = new HashMap<>();

        // Filters are added only when non-empty; no "-1" check is made in this method.
        if (!TextUtils.isEmpty(grade)) {
            params.put("gradeId", grade);
        }

        if (!TextUtils.isEmpty(subjectId)) {
            params.put("subjectId", subjectId);
        }

        if (!TextUtils.isEmpty(courseTitle)) {
            params.put("courseTitle", courseTitle);
        }

        if(!TextUtils.isEmpty(UserInfo.getInstance().getCityCode())) {
            params.put("cityCode",UserInfo.getInstance().getCityCode());
        }

        params.put("pageNo", "" + pageNo);
        // The endpoint follows courseTitle: empty or null uses getIndexCourseList, and any other
        // value uses searchIndexCourse. The same condition decides whether the courseTitle key is
        // present, so the search endpoint always receives it.
        Call<CourseListBean> call = TextUtils.isEmpty(courseTitle) ?
                 service.getIndexCourseList(params) :service.searchIndexCourse(params);
        request(call, callback, CourseListBean.class);
    }


    /**
     * 获取课程详情
     *
     * @param id         课程id
     * @param callback   回调
     */
    public void getCourseDetail(String id, int accessType, HttpCallback<CourseDetailBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        // The map named headers is passed as the first argument and carries courseId, accessType,
        // userId and isShare, while params holds courseId again.
        Map<String, String> headers = new HashMap<>();
        headers.put("courseId", id);
        headers.put("accessType", String.valueOf(accessType));
        // userId and the active switch are read from UserInfo when this method runs; isShare is
        // "1" when getActiveSwitch is true and "0" otherwise.
        headers.put("userId", UserInfo.getInstance().getUserId());
        headers.put("isShare", UserInfo.getInstance().getActiveSwitch() ? "1" : "0");

        Map<String, String> params = new HashMap<>();
        params.put("courseId", id);
        Call<CourseDetailBean> call;

        // An accessType of exactly 1 uses getCourseDetail2; any other value, including 0 or a
        // negative one, uses getCourseDetail.
        if (accessType == 1) {
            call = service.getCourseDetail2(headers, params);
        } else {
            call = service.getCourseDetail(headers, params);
        }

        request(call, callback, CourseDetailBean.class);
    }

    /**
     * 获取一对多的课程详情
     *
     * @param id         课程id
     * @param callback   回调
     */
    public void getCouponsCourseDetail(String id, HttpErrorCallback<CourseDetailBean.CourseBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // The reply is parsed directly into the nested CourseDetailBean.CourseBean type, and
        // errors go to an HttpErrorCallback.
        params.put("courseId", id);
        Call<CourseDetailBean.CourseBean> call = service.getPersonalCourseDetail(params);
        request(call, callback, CourseDetailBean.CourseBean.class);
    }

    /**
     * 获取购物车
     *
     * @param callback 回调
     */
    public void getCartList(HttpCallback<CartListBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // The user id is taken from UserInfo at call time rather than passed in by the caller.
        params.put("userId", UserInfo.getInstance().getUserId());
        Call<CartListBean> call = service.getCartList(params);
        request(call, callback, CartListBean.class);
    }

    /**
     * 加入购物车：用户id、购买类型、课程ID
     *
     * @param id          课程id
     * @param accessType 课程类型
     * @param callback   回调
     */
    public void addToCart(String id, int accessType, DataCallback<String> callback) {
        ParentApi2 service = createService(ParentApi2.class);

        // This request sends a fastjson JSON body built from AddCartBean instead of a map;
        // accessType is stored as the bean's buyType.
        AddCartBean bean = new AddCartBean();
        bean.setUserId(UserInfo.getInstance().getUserId());
        bean.setCourseId(id);
        bean.setBuyType(accessType);

        // The body is sent with the media type application/json;charset=UTF-8, and the reply goes
        // to a DataCallback.
        Call<String> call = service.addToCart(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                JSON.toJSONString(bean)));
        request(call, callback, String.class);
    }

    /**
     * 获取购物车的件数，删除过期的
     *
     * @param callback 回调
     */
    public void clearInvalidCourses(HttpCallback<String> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        params.put("userId", UserInfo.getInstance().getUserId());
        // The local variable named request does not hide the inherited request method on the next
        // line, because Java keeps method names and variable names apart.
        Call<String> request = service.removeInvalidCartItems(params);
        request(request, callback, String.class);
    }


    /**
     * 创建订单确认
     *
     * @param userCouponId         优惠券ID
     * @param matchCoupons         是否自动匹配奖学金
     * @param courseList           课程集合
     * @param scholarshipList 奖学金集合
     * @param callback             回调
     */
    public void createOrderConfirm(String userCouponId, boolean matchCoupons,
            List<NewOrderCreateRequest.RequestCourseBean> courseList,
            List<NewOrderCreateRequest.RequestScholarshipBean> scholarshipList,
            DataCallback<OrderConfirmBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);

        NewOrderCreateRequest bean = new NewOrderCreateRequest();
        bean.setCourseList(courseList);
        // matchCoupons is sent as the text "Y" or "N", not as a JSON boolean.
        bean.setAutoMatchScholarship(matchCoupons ? "Y" : "N");
        // A coupon id of "0" counts as no coupon, the same as null or empty, so the userCouponId
        // field is not set.
        if (!TextUtils.isEmpty(userCouponId)
                && !userCouponId.equals("0")) {
            bean.setUserCouponId(userCouponId);
        }

        // scholarshipList is set only when it is non-null and has at least one entry. For example,
        // userCouponId "0", matchCoupons true and an empty list leave only courseList and "Y" set
        // on the bean; fastjson's default toJSONString leaves out null fields.
        if (scholarshipList != null
                && scholarshipList.size() > 0) {
            bean.setScholarshipList(scholarshipList);
        }
        Call<OrderConfirmBean> call = service.confirmShoppingCart(RequestBody.create(MediaType
                .parse("application/json;charset=UTF-8"), JSON.toJSONString(bean)));

        // The bean is serialized a second time just for this Logger2.e line, after the Call has
        // already been built.
        Logger2.e("orderConfirmNew request<>" + JSON.toJSONString(bean));
        request(call, callback, OrderConfirmBean.class);
    }


    /**
     * 直接传json请求
     *
     * @param json     请求体
     * @param callback 回调
     */
    public void confirmOrderFromJson(String json,
            DataCallback<OrderConfirmBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        // The caller's json string becomes the body as is, with no parsing or checks here, and
        // goes to the same confirmShoppingCart endpoint as createOrderConfirm.
        Call<OrderConfirmBean> call = service.confirmShoppingCart(RequestBody.create(MediaType
                .parse("application/json;charset=UTF-8"), json));

        // JSON.toJSONString on a String yields a quoted, escaped JSON string, so the log shows the
        // body wrapped in quotes.
        Logger2.e("orderConfirmNew request<>" + JSON.toJSONString(json));
        request(call, callback, OrderConfirmBean.class);
    }

    /**
     * 创建订单确认
     *
     * @param userCouponId         优惠券ID
     * @param courseList           课程集合
     * @param callback             回调
     */
    public void calculateOrder(String userCouponId,
            List<NewOrderCreateRequest.RequestCourseBean> courseList,
            HttpErrorCallback<OrderConfirmBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);

        // Unlike createOrderConfirm, no autoMatchScholarship or scholarshipList is set, only the
        // course list and an optional coupon id with the same "0" rule. The body goes to
        // getCartCount, and errors go to an HttpErrorCallback.
        NewOrderCreateRequest bean = new NewOrderCreateRequest();
        bean.setCourseList(courseList);
        if (!TextUtils.isEmpty(userCouponId)
                && !userCouponId.equals("0")) {
            bean.setUserCouponId(userCouponId);
        }
        Call<OrderConfirmBean> call = service.getCartCount(RequestBody.create(MediaType
                .parse("application/json;charset=UTF-8"), JSON.toJSONString(bean)));

        Logger2.e("orderConfirmNew shopping count<>" + JSON.toJSONString(bean));
        request(call, callback, OrderConfirmBean.class);
    }

    /**
     * 删除购物车
     *
     * @param ids      ID列表
     * @param callback 回调
     */
    public void deleteCartCourses(List<String> ids, HttpCallback<String> callback) {
        ParentApi2 service = createService(ParentApi2.class);

        // The body pairs the current user id from UserInfo with the ids list.
        OrderDelRequest orderDelRequest = new OrderDelRequest(UserInfo.getInstance().getUserId(), ids);

        Call<String> call = service.deleteCartItems(RequestBody.create(MediaType
                .parse("application/json;charset=UTF-8"), JSON.toJSONString(orderDelRequest)));
        request(call, callback, String.class);
    }

    /**
     * 创建订单
     *
     * @param courseList           课程集合
     * @param userCouponId         优惠券ID
     * @param scholarshipList 奖学金集合
     * @param discountAmount       订单优惠金额
     * @param couponMoney          优惠券优惠金额
     * @param subjectIds           科目优惠金额
     * @param payContent           订单金额
     * @param mailingAddress       邮寄地址
     * @param callback             回调
     */
    public void createOrder(List<NewOrderCreateRequest.RequestCourseBean> courseList,
            String userCouponId,
            List<NewOrderCreateRequest.RequestScholarshipBean> scholarshipList,
            String discountAmount,
            String couponMoney,
            Integer subjectIds, String payContent,
            AddressEditBean mailingAddress,
            DataCallback<OrderCreateBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);

        NewOrderCreateRequest bean = new NewOrderCreateRequest();
        // The coupon id follows the same "0", null and empty rule as createOrderConfirm.
        if (!TextUtils.isEmpty(userCouponId)
                && !userCouponId.equals("0")) {
            bean.setUserCouponId(userCouponId);
        }

        // The string amounts couponMoney, discountAmount and payContent are set only when
        // non-empty; payContent lands in the bean's orderAmount field.
        if (!TextUtils.isEmpty(couponMoney)) {
            bean.setCouponAmount(couponMoney);
        }
        bean.setCourseList(courseList);
        if (scholarshipList != null
                && scholarshipList.size() > 0) {
            bean.setScholarshipList(scholarshipList);
        }

        if (!TextUtils.isEmpty(discountAmount)) {
            bean.setDiscountAmount(discountAmount);
        }
        // subjectIds is an Integer that is stored as subjectsDiscountAmount only when it is
        // non-null.
        if (subjectIds != null) {
            bean.setSubjectsDiscountAmount(subjectIds);
        }

        if (!TextUtils.isEmpty(payContent)) {
            bean.setOrderAmount(payContent);
        }
        // mailingAddress is set unconditionally, so a null address leaves that field null.
        bean.setMailingAddress(mailingAddress);

        // paySource is always 1 for orders created through this method.
        bean.setPaySource(1);
        Call<OrderCreateBean> call = service.createOrder(RequestBody.create(MediaType
                .parse("application/json;charset=UTF-8"), JSON.toJSONString(bean)));
        Logger2.e("createOrderNew request<>" + JSON.toJSONString(bean));
        request(call, callback, OrderCreateBean.class);
    }

    /**
     * 支付接口
     *
     * @param orderNo      在途订单号
     * @param payType      支付渠道
     * @param subPayType   子支付渠道
     * @param payContent   应付价格
     * @param orderAmount  实际成交金额
     * @param reqIp        请求IP
     * @param callback     回调
     */
    public void payOrder(String orderNo, int payType, int subPayType, int payContent,
            double orderAmount,
            String reqIp, HttpCallback<String> callback) {
        ParentApi2 service = createService(ParentApi2.class);

        Map<String, String> body = new HashMap<>();
        // The body map and the orderNo params map are passed to payOrder as separate arguments.
        body.put("payType", payType + "");
        body.put("subPayType", subPayType + "");
        // payContent is an int and is sent as "payContent", while the double amount goes
        // separately under "payContentDecimal".
        body.put("payContent", payContent + "");
        // orderAmount is a double turned into text with Double.toString rules, so 12.5 becomes
        // "12.5", 12 becomes "12.0", and 12000000 becomes "1.2E7".
        body.put("payContentDecimal", orderAmount + "");
        body.put("reqIp", reqIp);

        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);

        Call<String> call = service.payOrder(params, body);
        request(call, callback, String.class);
    }

    /**
     * 支付成功后接口调用
     *
     * @param number       在途订单号
     * @param payType      支付渠道
     * @param callback     回调
     */
    public void payOrderByType(String number, int payType, HttpCallback<String> callback) {
        ParentApi2 service = createService(ParentApi2.class);

        Map<String, String> params = new HashMap<>();
        // payType and orderNo go to accessThirdPartyPay in a single map, with the order number
        // taken from the parameter named number.
        params.put("payType", payType + "");
        params.put("orderNo", number);

        Call<String> call = service.accessThirdPartyPay(params);
        request(call, callback, String.class);
    }

    /**
     * 获取购物车的优惠券列表.
     *
     * @param ids      课程ID列表
     * @param callback 回调
     */
    public void getCouponList(List<String> ids, HttpCallback<List<CouponBean>> callback) {
        ParentApi2 service = createService(ParentApi2.class);

        // The one-argument ShoppingCouponRequest carries only the course ids; fetchCouponsByStatus
        // uses the two-argument form to add a type.
        ShoppingCouponRequest shoppingCouponRequest = new ShoppingCouponRequest(ids);

        Call<List<CouponBean>> call = service.getCouponList(RequestBody.create(MediaType
                        .parse("application/json;charset=UTF-8"),
                JSON.toJSONString(shoppingCouponRequest)));
        // The anonymous TypeReference subclass records List<CouponBean>, including the element
        // type, which a plain Class object cannot carry, so that each list item is parsed as
        // CouponBean.
        request(call, callback, new TypeReference<List<CouponBean>>() {
        });
    }

    /**
     * 获取购物车/课程详情的某种状态的优惠券列表.
     *
     * @param ids      课程ID列表
     * @param callback 回调
     */
    public void fetchCouponsByStatus(List<String> ids, int type,
            HttpCallback<List<CouponBean>> callback) {
        ParentApi2 service = createService(ParentApi2.class);

        // The same endpoint as getCouponList, with type added to the request body.
        ShoppingCouponRequest shoppingCouponRequest = new ShoppingCouponRequest(ids, type);

        Call<List<CouponBean>> call = service.getCouponList(RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"),
                JSON.toJSONString(shoppingCouponRequest)));
        // TypeReference keeps the generic element type; see getCouponList.
        request(call, callback, new TypeReference<List<CouponBean>>() {
        });
    }

    /**
     * 获取课程优惠券列表
     *
     * @param courseId courseId
     * @param callback 回调
     */
    public void fetchCouponDetail(String courseId, HttpCallback<DetailCouponsBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> map = new HashMap<>();
        // courseId is the only key, sent to getDetailCouponList.
        map.put("courseId", courseId);
        Call<DetailCouponsBean> call = service.getDetailCouponList(map);
        request(call, callback, DetailCouponsBean.class);
    }

    /**
     * 获取支持的城市
     *
     * @param callback 回调
     */
    public void fetchCities(HttpCallback<List<CityBean>> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        // getCityList takes no arguments, so no map is built; the list type is kept with a
        // TypeReference.
        Call<List<CityBean>> call = service.getCityList();
        request(call, callback, new TypeReference<List<CityBean>>() {
        });
    }

    /**
     * 获取城市banner
     *
     * @param city     城市
     * @param callback 回调
     */
    public void getBanners(String city, HttpCallback<List<BannerBean>> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // A null or empty city is replaced with "110000" before it is stored, and the key here is
        // "city", not "cityCode".
        city = TextUtils.isEmpty(city) ? "110000" : city;
        params.put("city", city);
        Call<List<BannerBean>> call = service.getCityIconShow(params);
        request(call, callback, new TypeReference<List<BannerBean>>() {
        });
    }

    /**
     * 获取首页模块.
     *
     * @param city 城市
     */
    public void getServiceModules(String city, HttpCallback<ServiceMoudleBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // The same "110000" fallback is used, but under the key "cityCode".
        params.put("cityCode", TextUtils.isEmpty(city) ? "110000" : city);
        Call<ServiceMoudleBean> call = service.getServiceModules(params);
        request(call, callback, ServiceMoudleBean.class);
    }

    /**
     * 上报广告位点击.
     *
     * @param id       广告位id
     * @param callback 回调
     */
    public void reportBannerClick(long id, HttpCallback<String> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // The long id is sent as decimal text, for example 42 becomes "42".
        params.put("id", String.valueOf(id));
        Call<String> call = service.reportBannerClick(params);
        request(call, callback, String.class);
    }

    /**
     * 获取推荐课程
     *
     * @param pageNo   第几页
     * @param pageSize 每页个数
     * @param callback 回调
     */
    public void getMineCourseList(int pageNo, int pageSize, HttpCallback<CourseListBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // Only paging is sent; the reply from getPersonalCourseList is parsed as CourseListBean.
        params.put("pageSize", "" + pageSize);
        params.put("pageNo", "" + pageNo);
        Call<CourseListBean> call = service.getPersonalCourseList(params);
        request(call, callback, CourseListBean.class);
    }

    /**
     * 获取更多老师推荐课程.
     *
     * @param recommendId 推荐Id
     * @param pageNo      第几页
     * @param pageSize    每页几个
     * @param callback    回调
     */
    public void getRecommendCourseList(String recommendId, int pageNo, int pageSize,
            HttpCallback<CourseListBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // "" + recommendId turns a null recommendId into the text "null" rather than leaving the
        // key out.
        params.put("recommendId", "" + recommendId);
        params.put("pageSize", "" + pageSize);
        params.put("pageNo", "" + pageNo);
        Call<CourseListBean> call = service.getTeacherRecommendCourses(params);
        request(call, callback, CourseListBean.class);
    }


    /**
     * 获取个人优惠券列表
     *
     * @param status   状态
     * @param currPage 当前页
     * @param pageSize 每页个数
     * @param callback 回调
     */
    public void fetchCouponsPage(int status, int currPage, int pageSize,
            HttpCallback<CouponsBeans> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // status, pageNo and pageSize are all sent as decimal text.
        params.put("status", "" + status);
        params.put("pageNo", String.valueOf(currPage));
        params.put("pageSize", String.valueOf(pageSize));

        Call<CouponsBeans> call = service.getPersonalCouponList(params);
        request(call, callback, CouponsBeans.class);
    }

    /**
     * 领取优惠券
     *
     * @param couponId id
     * @param callback 回调
     */
    public void drawCoupon(String couponId, HttpCallback<CouponsBeans> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // couponId is the only field, and the reply is parsed as CouponsBeans.
        params.put("couponId", couponId);
        Call<CouponsBeans> call = service.drawCoupon(params);
        request(call, callback, CouponsBeans.class);
    }

    /**
     * 获取优惠券可用的课程列表
     *
     * @param id       id
     * @param currPage 当前页
     * @param pageSize 页面尺寸
     * @param callback 回调
     */
    public void fetchCouponCourses(String id, int currPage, int pageSize,
            HttpCallback<CourseListBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // String.valueOf turns a null id into "null"; the id is sent as "couponId" with paging.
        params.put("couponId", String.valueOf(id));
        params.put("pageNo", String.valueOf(currPage));
        params.put("pageSize", String.valueOf(pageSize));
        Call<CourseListBean> call = service.getCouponCourseList(params);
        request(call, callback, CourseListBean.class);
    }

    /**
     * 获取订单状态.
     *
     * @param orderNo  在途订单号
     * @param callback 回调
     */
    public void getOrderStatus(String orderNo, HttpCallback<OrderStatusBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        Call<OrderStatusBean> call = service.getOrderStatus(params);
        request(call, callback, OrderStatusBean.class);
    }

    /**
     * @param callback 回调.
     */
    public void fetchAliyunStsToken(HttpCallback<String> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        // An empty but mutable HashMap is sent, unlike the immutable Collections.emptyMap used in
        // logout.
        Map<String, String> params = new HashMap<>();
        Call<String> call = service.getAliyunStsToken(params);
        request(call, callback, String.class);
    }

    /**
     * 按科目获取课程列表.
     *
     * @param pageIndex   页码
     * @param articleType 文章类型
     * @param subjectId   科目id
     * @param callback    回调
     */
    public void fetchCourseBySubject(int pageIndex, int articleType, String subjectId, int pageNo, int pageSize, HttpCallback<CourseListBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // articleType is sent under the key "code", and paging comes from pageNo and pageSize.
        params.put("code", String.valueOf(articleType));
        params.put("subjectId", subjectId);
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        Call<CourseListBean> call = service.getSubjectCourseList(params);
        request(call, callback, CourseListBean.class);
    }

    /**
     * 根据课程Id查询该课程关联的所有序号.
     *
     * @param courseId 在途课程id
     */
    public void fetchCourseStatus(String courseId, HttpCallback<CourseListBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        params.put("courseId", courseId);
        // courseId goes to getStudyReportCourseSeqs, and the reply is parsed as CourseListBean.
        Call<CourseListBean> call = service.getStudyReportCourseSeqs(params);
        request(call, callback, CourseListBean.class);
    }

    /**
     * 获取某节课的排名信息.
     *
     * @param courseSeqId 课程序号
     */
    public void fetchRankingData(String courseSeqId, HttpCallback<RankingDataBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // courseSeqId is sent under the key "seqId".
        params.put("seqId", courseSeqId);
        Call<RankingDataBean> call = service.getSeqScoreRanking(params);
        request(call, callback, RankingDataBean.class);
    }

    /**
     * 获取未读消息数量.
     */
    public void fetchUnreadCount(HttpCallback<Integer> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // messageId is fixed at "1005". getUnreadMessageCount uses "1007" on the same endpoint.
        params.put("messageId", "1005");
        Call<Integer> call = service.getNewMessages(params);
        request(call, callback, Integer.class);
    }


    /**
     * 上报微信分享事件
     *
     * @param userId      当前登录用户id
     * @param courseId    课程id
     * @param seq         序号Id
     * @param shareResult 分享结果
     * @param callback    回调函数
     */
    public void reportShare(String userId, String courseId, String seq, String shareChannel, String shareResult,
            String shareType, HttpCallback<String> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // userId, shareChannel, shareResult and shareType are always put, even when null, while
        // courseId and seq are added only when non-empty.
        params.put("userId", userId);
        if (!TextUtils.isEmpty(courseId)) {
            params.put("courseId", courseId);
        }

        if (!TextUtils.isEmpty(seq)) {
            params.put("seq", seq);
        }

        params.put("shareChannel", shareChannel);
        params.put("shareResult", shareResult);
        params.put("shareType", shareType);
        Call<String> call = service.logWeixinShare(params);
        request(call, callback, String.class);
    }

    /**
     * 上报分享事件.
     *
     * @param userId      用户Id
     * @param seqId       序号Id
     * @param stuCourseId 学生课程Id
     * @param seq         序号
     * @param type        分享类型
     */
    public void reportShareEvent(String userId, String seqId, String stuCourseId, String seq, String type,
            HttpCallback<String> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // All five values are put unconditionally and go to getRankingClickStatistics.
        params.put("seqId", seqId);
        params.put("stuCourseId", stuCourseId);
        params.put("seq", seq);
        params.put("type", type);
        Call<String> call = service.getRankingClickStatistics(params);
        request(call, callback, String.class);
    }

    /**
     * 获取学情建议入口开关.
     *
     * @param callback 回调
     */
    public void fetchSuggestionsStatus(HttpCallback<Integer> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        // checkLogin takes no arguments; its Integer reply is passed to the callback as is.
        Call<Integer> call = service.checkLogin();
        request(call, callback, Integer.class);
    }

    /**
     * 学情建议检查
     *
     * @param courseType 课程类型
     * @param seasonId   季节Id
     * @param subjectId  科目Id
     * @param gradeId    年级Id
     * @param studentId  学生Id
     * @param level      级别
     * @param year       年份
     */
    public void fetchCourseCount(int courseType, String seasonId, String subjectId, String gradeId, String
            studentId, String level, int year, HttpErrorCallback<Integer> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // courseType and year are ints turned into text, and the string arguments are stored as
        // given, null included.
        params.put("courseType", courseType + "");
        params.put("seasonId", seasonId);
        params.put("subjectId", subjectId);
        params.put("gradeId", gradeId);
        params.put("studentId", studentId);
        params.put("level", level);
        params.put("year", year + "");
        Call<Integer> call = service.checkStudentAssessment(params);
        request(call, callback, Integer.class);
    }

    /**
     * 获取奖学金规则图片.
     *
     * @param callback 回调
     */
    public void getScholarshipRules(HttpCallback<List<ScholarshipRuleBean>> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        // getScholarshipRulePic takes no arguments, and the generic list type is kept with a
        // TypeReference.
        Call<List<ScholarshipRuleBean>> call = service.getScholarshipRulePic();
        request(call, callback, new TypeReference<List<ScholarshipRuleBean>>() {
        });
    }

    /**
     * 邀请奖学金.
     *
     * @param callback 回调函数
     */
    public void fetchScholarshipInvitation(HttpCallback<ScholarshipInviationBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        // getFriendScholarship takes no arguments, so nothing is sent besides what the interceptor
        // adds.
        Call<ScholarshipInviationBean> call = service.getFriendScholarship();
        request(call, callback, ScholarshipInviationBean.class);
    }

    /**
     * 领取好友奖学金
     *
     * @param invitionCode 邀请码
     * @param callback     回调函数
     */
    public void receiveScholarship(String invitionCode, HttpCallback<Integer> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        // The invitation code is wrapped in ReceivedScholarshipRequest as invitedCode and sent as
        // a JSON body.
        ReceivedScholarshipRequest request = new ReceivedScholarshipRequest();
        request.setInvitedCode(invitionCode);
        Call<Integer> call = service.receiveFriendScholarship(RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"), JSON.toJSONString(request)));
        request(call, callback, Integer.class);
    }

    /**
     * 个人中心页面获取奖学金.
     *
     * @param currPage 页码
     * @param type     奖学金状态
     * @param callback 回调接口
     */
    public void getCoupons(int currPage, int pageSize, int type,
            HttpCallback<CouponsBeans> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // The type argument is sent as "status", and the request goes to
        // getPersonalScholarshipList, not getPersonalCouponList.
        params.put("pageNo", String.valueOf(currPage));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("status", String.valueOf(type));

        Call<CouponsBeans> call = service.getPersonalScholarshipList(params);
        request(call, callback, CouponsBeans.class);
    }

    /**
     * 获取购物车的奖学金列表.
     *
     * @param ids      课程ID列表
     * @param callback 回调
     */
    public void fetchCouponsByIds(List<String> ids, int type,
            HttpCallback<List<CouponBean>> callback) {
        ParentApi2 service = createService(ParentApi2.class);

        // The same two-argument request as fetchCouponsByStatus goes to
        // getConfirmOrderScholarshipList.
        ShoppingCouponRequest shoppingCouponRequest = new ShoppingCouponRequest(ids, type);

        Call<List<CouponBean>> call = service.getConfirmOrderScholarshipList(RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"),
                JSON.toJSONString(shoppingCouponRequest)));
        request(call, callback, new TypeReference<List<CouponBean>>() {
        });
    }

    /**
     * 检查购物车总优惠额度.
     *
     * @param callback 回调
     */
    public void checkCoupon(String userCouponId, boolean matchCoupons, List<NewOrderCreateRequest.RequestCourseBean> courseList,
            List<NewOrderCreateRequest.RequestScholarshipBean> scholarshipList,
            HttpErrorCallback<Integer> callback) {
        ParentApi2 service = createService(ParentApi2.class);

        // The body follows the same rules as createOrderConfirm: "Y"/"N" matching, a "0" coupon id
        // omitted, and an empty scholarship list left unset.
        NewOrderCreateRequest bean = new NewOrderCreateRequest();
        bean.setCourseList(courseList);
        bean.setAutoMatchScholarship(matchCoupons ? "Y" : "N");
        if (!TextUtils.isEmpty(userCouponId)
                && !userCouponId.equals("0")) {
            bean.setUserCouponId(userCouponId);
        }

        if (scholarshipList != null
                && scholarshipList.size() > 0) {
            bean.setScholarshipList(scholarshipList);
        }

        // The reply is parsed as Integer, and errors go to an HttpErrorCallback.
        Call<Integer> call = service.checkCoupon(RequestBody.create(MediaType
                .parse("application/json;charset=UTF-8"), JSON.toJSONString(bean)));
        Logger2.e("checkCoupon request<>" + JSON.toJSONString(bean));
        request(call, callback, Integer.class);
    }

    /**
     * 获取测评推荐课程.
     */
    public void fetchSuggestedCourses(int courseType, String assessmentRecordId,
            String cityCode, String classType, int pageNo, int pageSize,
            HttpCallback<SuggestionCourseListBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // Every field is put unconditionally; cityCode comes from the parameter here, not from
        // UserInfo.
        params.put("courseType", courseType + "");
        params.put("assessmentRecordId", assessmentRecordId);
        params.put("cityCode", cityCode);
        params.put("classType", classType);
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        Call<SuggestionCourseListBean> call = service.getAssessmentRecommendCourses(params);
        request(call, callback, SuggestionCourseListBean.class);
    }

    /**
     * 测评成绩页面
     *
     * @param paperId            试卷id
     * @param type               类型
     * @param assessmentRecordId 测试记录id
     */
    public void fetchTestResult(String paperId, int type, String assessmentRecordId, HttpCallback<TestResultBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // cityCode comes from UserInfo with no fallback.
        params.put("paperId", paperId);
        params.put("type", type + "");
        params.put("assessmentRecordId", assessmentRecordId);
        params.put("cityCode", UserInfo.getInstance().getCityCode());
        Call<TestResultBean> call = service.getAssessmentWorksReport(params);
        request(call, callback, TestResultBean.class);
    }

    /**
     * 测评报告记录列表
     */
    public void fetchTestRecords(HttpCallback<TestRecordBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        // An empty mutable map is sent to getAssessmentRecord.
        Map<String, String> params = new HashMap<>();
        Call<TestRecordBean> call = service.getAssessmentRecord(params);
        request(call, callback, TestRecordBean.class);
    }

    /**
     * 获取测评报告列表
     *
     * @param subjectId    科目id
     * @param pageNo       第几页
     * @param pageSize     一页大小
     */
    public void fetchTestRecordDetail(String subjectId, int pageNo, int pageSize, HttpCallback<TestRecordDetailBean>
            callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // subjectId is stored as given, and pageNo and pageSize are sent as decimal text.
        params.put("subjectId", subjectId);
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        Call<TestRecordDetailBean> call = service.getAssessmentSubjectRecord(params);
        request(call, callback, TestRecordDetailBean.class);
    }

    /**
     * 测评活动检查接口
     */
    public void checkExamRedy(int courseType, String season, String subjectId, String grade, String
            year,
            HttpCallback<String> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // season is sent as "classSeasonId" and grade as "gradeId", while year is already a String
        // and is stored as is.
        params.put("courseType", courseType + "");
        params.put("classSeasonId", season);
        params.put("subjectId", subjectId);
        params.put("gradeId", grade);
        params.put("year", year);
        // The request goes to getAssessmentSize, and errors reach the plain HttpCallback.
        Call<String> call = service.getAssessmentSize(params);
        request(call, callback, String.class);
    }

    /**
     * 测评活动检查接口
     */
    public void fetchSeasonCoursesAsync(int courseType, String season, String subjectId, String grade, String
            year,
            HttpErrorCallback<String> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // These parameters are identical to checkExamRedy, but the request goes to
        // checkAssessment and errors go to an HttpErrorCallback.
        params.put("courseType", courseType + "");
        params.put("classSeasonId", season);
        params.put("subjectId", subjectId);
        params.put("gradeId", grade);
        params.put("year", year);
        Call<String> call = service.checkAssessment(params);
        request(call, callback, String.class);
    }


    /**
     * 检查课程是否可购买.
     *
     * @param id         课程id
     * @param accessType 访问类型
     * @param callback   回调
     */
    public void checkCoursePurchase(String id, int accessType, HttpCallback<Integer> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        params.put("courseId", id);
        // accessType is sent as "buyType", and the request goes to replaceCartCourse with an
        // Integer reply.
        params.put("buyType", String.valueOf(accessType));
        Call<Integer> call = service.replaceCartCourse(params);
        request(call, callback, Integer.class);
    }

    /**
     * 获取最新的消息.
     *
     * @param messageId 消息类型
     * @param currPage  当前页
     * @param pageSize  每页大小
     * @param callback  回调
     */
    public void getMessageList(String messageId, int currPage, int pageSize, HttpCallback<MessageBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // messageId comes from the caller here, unlike the fixed ids in fetchUnreadCount and
        // getUnreadMessageCount.
        params.put("messageId", messageId);
        params.put("pageNo", String.valueOf(currPage));
        params.put("pageSize", String.valueOf(pageSize));
        Call<MessageBean> call = service.getMessageById(params);
        request(call, callback, MessageBean.class);
    }

    /**
     * 获取电话
     */
    public void fetchSchoolPhone(String cityCode, HttpCallback<SchoolPhoneBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // cityCode comes from the parameter and has no fallback.
        params.put("cityCode", cityCode);
        Call<SchoolPhoneBean> call = service.getAssessmentSchoolPhone(params);
        request(call, callback, SchoolPhoneBean.class);
    }


    /**
     * 获取未读消息数量.
     */
    public void getUnreadMessageCount(HttpCallback<Integer> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // messageId is fixed at "1007" on the same getNewMessages endpoint that fetchUnreadCount
        // calls with "1005".
        params.put("messageId", "1007");
        Call<Integer> call = service.getNewMessages(params);
        request(call, callback, Integer.class);
    }

    /**
     * 获取邀请数量.
     */
    public void fetchInviteCount(HttpCallback<Integer> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // An empty mutable map is sent to getInviteCount.
        Call<Integer> call = service.getInviteCount(params);
        request(call, callback, Integer.class);
    }

    /**
     * 个人中心
     */
    public void sendSmsCode(String phone, int type, HttpCallback<UserProfileBean.UserBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", String.valueOf(type));
        // phone and type go to validateSmsCode, and the reply is parsed as
        // UserProfileBean.UserBean.
        Call<UserProfileBean.UserBean> call = service.validateSmsCode(params);
        request(call, callback, UserProfileBean.UserBean.class);
    }

    /**
     * 更新配置信息----通过验证码登录
     */
    public void loginBySms(SmsCodeLoginBean bean, HttpCallback<UserProfileBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        // The whole SmsCodeLoginBean is serialized by fastjson as the JSON body.
        Call<UserProfileBean> call = service.loginWithVerification(RequestBody.create(MediaType
                        .parse("application/json;charset=UTF-8"),
                JSON.toJSONString(bean)));
        request(call, callback, UserProfileBean.class);
    }

    /**
     * 更新配置信息----通过手机号登录
     */
    public void switchChild(String phone, String userId, int type, HttpCallback<UserProfileBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        // switchChild posts to the same loginWithVerification endpoint as loginBySms, but with a
        // map in place of a bean; type becomes a JSON string, so 2 is sent as "2" and not as a
        // number.
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("userId", userId);
        map.put("type", type + "");
        Call<UserProfileBean> call = service.loginWithVerification(RequestBody.create(MediaType
                        .parse("application/json;charset=UTF-8"),
                JSON.toJSONString(map)));
        request(call, callback, UserProfileBean.class);
    }

    /**
     * 获取孩子信息
     */
    public void getChildren(String loginNo, int type, HttpCallback<ChildInfoBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // loginNo is sent under the key "phone", and the type key is the literal "2".
        params.put("phone", loginNo);
        params.put("type", "2");
        Call<ChildInfoBean> call = service.getStudentList(params);
        request(call, callback, ChildInfoBean.class);
    }

    /**
     * 解绑
     */
    public void addChild(String phone, String userId, HttpCallback<String> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("userId", userId);
        // phone and userId go to addStudent.
        Call<String> call = service.addStudent(params);
        request(call, callback, String.class);
    }

    /**
     * 通过密码绑定
     */
    public void bindStudent(String phone, String loginNo, String password,
            HttpCallback<UserProfileBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("loginNo", loginNo);
        params.put("password", password);
        // The three values go to bindStudentPhoneNoLogin, and the reply is parsed as
        // UserProfileBean.
        Call<UserProfileBean> call = service.bindStudentPhoneNoLogin(params);
        request(call, callback, UserProfileBean.class);
    }

    /**
     * 创建学生
     */
    public void createStudentWithGrade(String studentName,
            String phone, String grade, HttpCallback<CreateStudentBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("studentName", studentName);
        params.put("grade", grade);
        // This variant goes to updateAccountProfile; createStudentWithCity adds a city key and
        // uses updateProfileWithoutLogin.
        Call<CreateStudentBean> call = service.updateAccountProfile(params);
        request(call, callback, CreateStudentBean.class);
    }

    /**
     * 创建学生
     */
    public void createStudentWithCity(String studentName,
            String phone,
            String grade, String city, HttpCallback<CreateStudentBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("studentName", studentName);
        params.put("grade", grade);
        params.put("city", city);
        Call<CreateStudentBean> call = service.updateProfileWithoutLogin(params);
        request(call, callback, CreateStudentBean.class);
    }

    /**
     * 删除学生信息
     */
    public void deleteChild(String userId, HttpCallback<String> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // userId is the only field sent to deleteStudent.
        Call<String> call = service.deleteStudent(params);
        request(call, callback, String.class);
    }

    /**
     * 年级数据
     */
    public void getGradeList(HttpCallback<GradeBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        // The map is immutable; see logout.
        Map<String, String> params = Collections.emptyMap();
        Call<GradeBean> call = service.getLinkageGrade(params);
        request(call, callback, GradeBean.class);
    }

    /**
     * 修改密码
     */
    public void modifyStudentPassword(String userId, String password, String verifyCode,
            HttpCallback<String> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // The three values go to modifyPassword exactly as given.
        params.put("password", password);
        params.put("verifyCode", verifyCode);
        Call<String> call = service.modifyPassword(params);
        request(call, callback, String.class);
    }


    /**
     * 校验验证码
     */
    public void checkSmsCode(String phone, String verifyCode, int type,
            HttpCallback<String> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // type is sent as decimal text alongside phone and verifyCode to checkVerifyCode.
        params.put("verifyCode", verifyCode);
        params.put("type", type + "");
        params.put("phone", phone);
        Call<String> call = service.checkVerifyCode(params);
        request(call, callback, String.class);
    }


    /**
     * 修改手机号
     */
    public void modifyPhone(String phone, String verifyCode, HttpCallback<UserProfileBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("verifyCode", verifyCode);
        // changePhone returns a full UserProfileBean, while checkPhone below sends only the phone
        // to checkChangePhone.
        Call<UserProfileBean> call = service.changePhone(params);
        request(call, callback, UserProfileBean.class);
    }

    /**
     * 修改手机号
     */
    public void checkPhone(String phone, HttpCallback<String> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        Call<String> call = service.checkChangePhone(params);
        request(call, callback, String.class);
    }

    /**
     * 获取年级id
     */
    public void fetchDialogGrades(HttpCallback<DialogGradeBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);

        Map<String, String> params = new HashMap<>();
        // The fallback for a missing city code here is "350200", not the "110000" used by
        // fetchSeasonFilter and getBanners.
        params.put("cityCode",
                TextUtils.isEmpty(UserInfo.getInstance().getCityCode()) ? "350200" :
                        UserInfo.getInstance().getCityCode());

        Call<DialogGradeBean> call = service.getGradeListNew(params);
        request(call, callback, DialogGradeBean.class);
    }

    /**
     * 搜索提示
     */
    public void searchAutomaticList(String name, HttpCallback<SearchAutoBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // name is sent under the key "keyWord".
        params.put("keyWord", name);
        Call<SearchAutoBean> call = service.getSearchCompletion(params);
        request(call, callback, SearchAutoBean.class);
    }

    /**
     * 一对多课程入口
     */
    public void getClassTypeList(String city, String grade,
            HttpCallback<List<OptionBean>> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // city is always put, even when null, while grade is added as "gradeId" only when
        // non-empty.
        params.put("city", city);
        if (!TextUtils.isEmpty(grade)) {
            params.put("gradeId", grade);
        }
        Call<List<OptionBean>> call = service.getParentCourseType(params);
        request(call, callback, new TypeReference<List<OptionBean>>() {
        });
    }

    /**
     * 获取城市校区
     */
    public void fetchSchools(String cityCode, HttpCallback<NewSchoolBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // cityCode comes from the parameter and goes to getBesideCityRegions.
        params.put("cityCode", cityCode);
        Call<NewSchoolBean> call = service.getBesideCityRegions(params);
        request(call, callback, NewSchoolBean.class);
    }

    /**
     * 游戏图片
     */
    public void getActiveInfo(HttpCallback<ActiveBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        // The map is immutable; see logout.
        Map<String, String> params = Collections.emptyMap();
        Call<ActiveBean> call = service.getElasticFramePic(params);
        request(call, callback, ActiveBean.class);
    }

    /**
     * 游戏结束按钮
     */
    public void fetchActiveSwitch(HttpCallback<ActiveSwitchBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        // The map is immutable; see logout.
        Map<String, String> params = Collections.emptyMap();
        Call<ActiveSwitchBean> call = service.getScholarshipOnOff(params);
        request(call, callback, ActiveSwitchBean.class);
    }

    /**
     * 获取分享信息(新版分享请求调用)
     */
    public void fetchShareInfo(Long studentId, String courseId,
            int rewards, int qrCode,
            HttpCallback<ShareInfoBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(courseId)) {
            params.put("courseId", courseId);
        }
        // "" + studentId turns a null Long into the text "null"; rewards and qrCode are ints sent
        // as decimal text.
        params.put("studentId", studentId + "");
        params.put("rewards", rewards + "");
        params.put("qrCode", qrCode + "");
        Call<ShareInfoBean> call = service.getShareBeforeActivity(params);
        request(call, callback, ShareInfoBean.class);
    }

    /**
     * 获取分享信息(新版分享请求调用)
     */
    public void fetchShareInformation(Long studentId, String courseId,
            int shareType,
            int source,
            HttpCallback<ShareInformationBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // studentId follows the same null-to-"null" rule; courseId is optional, and shareType and
        // source are always sent.
        params.put("studentId", studentId + "");
        if (!TextUtils.isEmpty(courseId)) {
            params.put("courseId", courseId);
        }
        params.put("shareType", shareType + "");
        params.put("source", source + "");
        Call<ShareInformationBean> call = service.getShareInfo(params);
        request(call, callback, ShareInformationBean.class);
    }

    /**
     * 获取广告
     */
    public void fetchAd(String cityCode, HttpCallback<ADBean> callback) {

        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> headers = new HashMap<>();
        // The map is passed as the single argument to getStartupChart, and a null cityCode is
        // stored as a null value.
        headers.put("cityCode", cityCode);

        Call<ADBean> call = service.getStartupChart(headers);
        request(call, callback, ADBean.class);
    }

    /**
     * 根据id点击广告
     */
    public void reportAdClick(String id, HttpCallback<String> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> headers = new HashMap<>();
        // The ad id is the only entry and goes to getStartupChartClicksRatio.
        headers.put("id", id);

        Call<String> call = service.getStartupChartClicksRatio(headers);
        request(call, callback, String.class);
    }

    /**
     * 分享课程二维码
     */
    public void fetchQrCode(String courseId, HttpCallback<QrCodeBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // courseId is the only field sent to getWxUnlimitQrCode.
        params.put("courseId", courseId);
        Call<QrCodeBean> call = service.getWxUnlimitQrCode(params);
        request(call, callback, QrCodeBean.class);
    }

    /**
     * 获取联系人.
     */
    public void getContactList(HttpCallback<ContactBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // An empty mutable map is sent to getPhoneList.
        Call<ContactBean> call = service.getPhoneList(params);
        request(call, callback, ContactBean.class);
    }

    /**
     * 更新联系人.
     */
    public void operateContact(String phone, int relation,
            int operateType, HttpCallback<String> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // operateType is sent as "operationType" and relation as decimal text; the request goes to
        // bindPhone.
        params.put("phone", phone);
        params.put("relation", relation + "");
        params.put("operationType", operateType + "");
        Call<String> call = service.bindPhone(params);
        request(call, callback, String.class);
    }

    /**
     * 获取老师信息.
     *
     * @param teacherId    老师Id
     * @param haveFavorite 是否关注
     * @param callback     回调
     */
    public void getTeacherInfo(String teacherId, int haveFavorite,
            HttpCallback<FollowBean.ItemsBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        params.put("teacherId", teacherId);
        // haveFavorite is an int sent as decimal text with teacherId.
        params.put("haveFavorite", haveFavorite + "");
        Call<FollowBean.ItemsBean> call = service.getMomentTeacherInfo(params);
        request(call, callback, FollowBean.ItemsBean.class);
    }

    /**
     * 获取关注列表.
     *
     * @param callback 回调
     */
    public void getMomentFavoriteTeacherList(HttpCallback<FollowBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        // The map is immutable; see logout.
        Map<String, String> params = Collections.emptyMap();
        Call<FollowBean> call = service.getFavoriteTeacherList(params);
        request(call, callback, FollowBean.class);
    }

    /**
     * 获取消息列表.
     *
     * @param newMessage  是否新消息
     * @param messageType 消息类型
     * @param commentId   为 "-1" 时不分页
     * @param callback    回调
     */
    public void getMomentMessageList(int newMessage, int messageType, String commentId, int pageNo, int pageSize, HttpCallback<MomentMessageBean>
            callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        params.put("newMessage", String.valueOf(newMessage));
        params.put("messageType", String.valueOf(messageType));
        // commentId must not be null, because equals is called on it. "-1" leaves out pageNo and
        // pageSize, so commentId "-1" with page 2 sends no paging, while commentId "7" sends
        // pageNo "2". commentId itself is sent in both cases.
        if (!commentId.equals("-1")) {
            params.put("pageNo", pageNo + "");
            params.put("pageSize", pageSize + "");
        }
        params.put("commentId", commentId);
        Call<MomentMessageBean> call = service.getMomentMessageList(params);
        request(call, callback, MomentMessageBean.class);
    }

    /**
     * 设置老师关注状态.
     *
     * @param teacherId 教师ID
     * @param status    状态
     * @param callback  回调
     */
    public void setFollowStatus(String teacherId, int status, HttpCallback<OriginalModel> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        params.put("teacherId", teacherId);
        params.put("status", status + "");

        // The map is serialized to a JSON body, so status becomes a string value, for example "1".
        Call<OriginalModel> call = service.favoriteTeacher(RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"), JSON.toJSONString(params)));

        request(call, callback, OriginalModel.class);
    }

    /**
     * 设置动态状态
     *
     * @param dynamicId 动态ID
     * @param status    状态
     * @param callback  回调
     */
    public void setMomentStatus(String dynamicId, int status, HttpCallback<OriginalModel> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // dynamicId is sent as "momentId", and the request goes to praiseMoment with an
        // OriginalModel reply.
        params.put("momentId", dynamicId);
        params.put("status", status + "");

        Call<OriginalModel> call = service.praiseMoment(RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"), JSON.toJSONString(params)));
        request(call, callback, OriginalModel.class);
    }

    /**
     * Builds the same momentId and status JSON body as setMomentStatus, but sends it to
     * praiseTeacher and parses the reply as PraiseBean.
     */
    public void praiseMoment(String dynamicId, int status, HttpCallback<PraiseBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        params.put("momentId", dynamicId);
        params.put("status", status + "");
        Call<PraiseBean> call = service.praiseTeacher(RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"), JSON.toJSONString(params)));
        request(call, callback, PraiseBean.class);
    }

    /**
     * 获取动态列表接口.
     *
     * @param teacherId   老师ID
     * @param momentId    动态ID
     * @param dataType    获取类型
     * @param pushMomentId 推送动态ID
     * @param pageNo      页码
     * @param pageSize    每页个数
     * @param callback    回调
     */
    public void fetchTeacherMoments(String teacherId, String momentId, int dataType, String pushMomentId, int pageNo, int pageSize,
            HttpCallback<TeacherMomentBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // teacherId, momentId and pushMomentId are added only when non-empty, while dataType and
        // paging are always sent.
        if (!TextUtils.isEmpty(teacherId)) {
            params.put("teacherId", teacherId);
        }
        if (!TextUtils.isEmpty(momentId)) {
            params.put("momentId", momentId);
        }
        if (!TextUtils.isEmpty(pushMomentId)) {
            params.put("pushMomentId", pushMomentId);
        }
        params.put("dataType", "" + dataType);
        params.put("pageNo", "" + pageNo);
        params.put("pageSize", "" + pageSize);
        Call<TeacherMomentBean> call = service.getMomentList(params);
        request(call, callback, TeacherMomentBean.class);
    }

    /**
     * 获取未读消息.
     *
     * @param callback 回调
     */
    public void getMomentMessageCount(HttpCallback<MessageCountBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        // The map is immutable; see logout.
        Map<String, String> params = Collections.emptyMap();
        Call<MessageCountBean> call = service.getNewMessageCount(params);
        request(call, callback, MessageCountBean.class);
    }

    /**
     * 发表评论
     *
     * @param momentId 动态
     * @param commentId 评论
     * @param content 评论内容
     * @param callback 回调
     */
    public void addComment(long momentId, long commentId, String content,
            HttpCallback<Integer> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        params.put("momentId", momentId + "");
        // A commentId of 0 is treated as unset and left out; content + "" turns a null content
        // into the text "null".
        if (commentId != 0) {
            params.put("commentId", commentId + "");
        }
        params.put("content", content + "");
        Call<Integer> call = service.postMomentComment(params);
        request(call, callback, Integer.class);
    }

    /**
     * 获取评论详情
     *
     * @param momentId 动态id
     * @param callback 回调
     */
    public void getMomentDetail(long momentId, HttpCallback<CommentDetailBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // The long momentId is sent as decimal text to getTeacherDynamicInfo.
        params.put("momentId", momentId + "");
        Call<CommentDetailBean> call = service.getTeacherDynamicInfo(params);
        request(call, callback, CommentDetailBean.class);
    }

    /**
     * 评论操作
     *
     * @param commentId 评论
     * @param callback 回调
     */
    public void removeComment(String commentId, HttpCallback<OriginalModel> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // commentId is wrapped in a JSON body for deleteMomentComment.
        params.put("commentId", commentId);
        Call<OriginalModel> call = service.deleteMomentComment(RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"), JSON.toJSONString(params)));
        request(call, callback, OriginalModel.class);
    }

    /**
     * 获取分享内容
     *
     * @param momentId 动态id
     * @param callback 回调
     */
    public void getMomentShareInfo(String momentId, HttpCallback<ShareBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // momentId is the only field sent to getMomentShareInfo.
        params.put("momentId", momentId);
        Call<ShareBean> call = service.getMomentShareInfo(params);
        request(call, callback, ShareBean.class);
    }

    /**
     * 获取资讯列表
     *
     * @param type     类型1是收藏列表
     * @param pageNo   第几页
     * @param pageSize 一页大小
     * @param callback 回调
     */
    public void getInformationList(int type, int pageNo, int pageSize, HttpCallback<InformationBean>
            callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        // A type of exactly 1 uses getArticleCollectList, and any other value uses getArticleList;
        // both receive the same paging map.
        Call<InformationBean> call = type == 1 ? service.getArticleCollectList(params) : service
                .getArticleList(params);
        request(call, callback, InformationBean.class);
    }

    /**
     * 收藏文章
     *
     * @param articleId articleId
     * @param callback  回调
     */
    public void removeCollection(String articleId, HttpCallback<OriginalModel> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        params.put("articleId", articleId);
        // type is fixed at "2" for this call, while submitComment uses "1" on its own endpoint.
        params.put("type", 2 + "");
        // articleId and the fixed type go to collectArticle as a JSON body.
        Call<OriginalModel> call = service.collectArticle(RequestBody.create(MediaType
                        .parse("application/json;charset=UTF-8"),
                JSON.toJSONString(params)));
        request(call, callback, OriginalModel.class);
    }

    /**
     * 发表文章评论
     *
     * @param articleId articleId
     * @param callback  回调
     */
    public void submitComment(String articleId, String content, HttpCallback<OriginalModel> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        params.put("articleId", articleId);
        // type is fixed at "1". content is sent as "commentContent".
        params.put("type", 1 + "");
        params.put("commentContent", content);
        Call<OriginalModel> call = service.commentArticle(RequestBody.create(MediaType
                        .parse("application/json;charset=UTF-8"),
                JSON.toJSONString(params)));
        request(call, callback, OriginalModel.class);
    }

    /**
     * 获取学习历程
     *
     * @param day      天
     * @param callback 回调
     */
    public void fetchCoursesByDate(String day, HttpCallback<CourseListBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // day is sent under the key "courseDate".
        params.put("courseDate", day);
        Call<CourseListBean> call = service.getStudyCalendarSeqList(params);
        request(call, callback, CourseListBean.class);
    }

    /**
     * 获取时间列表
     *
     * @param month    需要获取的月份
     * @param year     年份
     * @param callback 回调
     */
    public void fetchDayList(String month, String year, HttpCallback<DayListBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // month and year are Strings stored as given and sent to getStudyCalendar.
        params.put("month", month);
        params.put("year", year);
        Call<DayListBean> call = service.getStudyCalendar(params);
        request(call, callback, DayListBean.class);
    }

    /**
     * 获取课程科目
     *
     * @param callback 回调
     */
    public void fetchCourseSubjects(HttpCallback<CourseSubjectBean> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // An empty mutable map is sent to getClassEndSubjectList.
        Call<CourseSubjectBean> call = service.getClassEndSubjectList(params);
        request(call, callback, CourseSubjectBean.class);
    }

    /**
     * 获取购物车数量
     *
     * @param callback 回调
     */
    public void fetchCartCourseCount(HttpCallback<Integer> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        // Collections.EMPTY_MAP is the raw-typed immutable empty map, passed through an unchecked
        // conversion; like emptyMap, it throws on any put.
        Call<Integer> call = service.getCartCourseCount(Collections.EMPTY_MAP);
        request(call, callback, Integer.class);
    }

    /**
     * 获取物流信息
     *
     * @param orderNo  订单号
     * @param callback 回调
     */
    public void fetchLogistics(String orderNo, HttpCallback<LogisticsDomin> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // orderNo is the only field sent to getOrderLogistics.
        params.put("orderNo", orderNo);
        Call<LogisticsDomin> call = service.getOrderLogistics(params);
        request(call, callback, LogisticsDomin.class);
    }

    /**
     * 添加地址.
     */
    public void addAddress(String studentId, String provinceId, String cityId, String countyId, String address, int
            defaultAddress, String name, String phone, HttpCallback<String> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        params.put("studentId", studentId);
        params.put("provinceId", provinceId);
        params.put("cityId", cityId);
        params.put("countyId", countyId);
        params.put("address", address);
        // defaultAddress is an int sent under the key "isDefault"; every field is put even when
        // null.
        params.put("isDefault", defaultAddress + "");
        params.put("name", name);
        params.put("phone", phone);
        Call<String> call = service.insertStudentAddress(params);
        request(call, callback, String.class);
    }

    /**
     * 更新地址.
     */
    public void updateAddress(String id, String studentId, String provinceId, String cityId, String countyId,
            String address, int defaultAddress, String name, String phone, HttpCallback<String> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // Sends the same fields as addAddress plus the address id, and goes to
        // updateStudentAddress.
        params.put("id", id);
        params.put("studentId", studentId);
        params.put("provinceId", provinceId);
        params.put("cityId", cityId);
        params.put("countyId", countyId);
        params.put("address", address);
        params.put("isDefault", defaultAddress + "");
        params.put("name", name);
        params.put("phone", phone);
        Call<String> call = service.updateStudentAddress(params);
        request(call, callback, String.class);
    }

    /**
     * 获取所有的地址
     */
    public void fetchAddresses(String studentId, HttpCallback<List<AddressEditBean>> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // The reply list type is kept with a TypeReference so each item is parsed as
        // AddressEditBean.
        params.put("studentId", studentId);
        Call<List<AddressEditBean>> call = service.searchStudentAddress(params);
        request(call, callback, new TypeReference<List<AddressEditBean>>() {
        });
    }

    /**
     * 获取省市区.
     */
    public void fetchProvinces(HttpCallback<List<ProvinceBean>> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // An empty mutable map is sent, and the reply is parsed as a List of ProvinceBean.
        Call<List<ProvinceBean>> call = service.getRegionTree(params);
        request(call, callback, new TypeReference<List<ProvinceBean>>() {
        });
    }

    /**
     * 根据id删除地址
     */
    public void deleteAddress(String id, HttpCallback<String> callback) {
        ParentApi2 service = createService(ParentApi2.class);
        Map<String, String> params = new HashMap<>();
        // id is the only field sent to deleteStudentAddress.
        params.put("id", id);
        Call<String> call = service.deleteStudentAddress(params);
        request(call, callback, String.class);
    }
}
