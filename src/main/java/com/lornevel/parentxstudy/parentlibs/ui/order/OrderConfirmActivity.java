/*
 * Shows an order for confirmation before payment: the course rows, totals, mix discount, coupon
 * and scholarship rows, service-protocol consent, pay type and mailing address, all drawn from one
 * OrderConfirmBean passed in by the launching screen. Every server recalculation replaces
 * mOrderConfirmBean and calls refreshView, which redraws the whole screen from it. The coupon and
 * scholarship choosers return through onActivityResult, which updates the carried state
 * (scholarshipList, userCouponId and the two scholarship flags) and asks the server to
 * recalculate. Pressing pay runs submitOrder, then createOrder, then payOrder; the later
 * PayResultEvent reaches onPayResult, which opens PayResultActivity and closes this screen.
 */
package com.lornevel.parentxstudy.parentlibs.ui.order;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseListAdapter;
import com.lornevel.library.http.ApiCallback;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseApp;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.event.BaseEvent;
import com.lornevel.parentxstudy.parentlibs.event.CacheEvent;
import com.lornevel.parentxstudy.parentlibs.event.PayResultEvent;
import com.lornevel.parentxstudy.parentlibs.payment.PayOrderHandler;
import com.lornevel.parentxstudy.parentlibs.request.ParentApi;
import com.lornevel.parentxstudy.parentlibs.request.model.AddressEditBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseBean;
import com.lornevel.parentxstudy.parentlibs.request.model.NewOrderCreateRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderConfirmBean;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderCreateBean;
import com.lornevel.parentxstudy.parentlibs.ui.WebViewActivity;
import com.lornevel.parentxstudy.parentlibs.ui.cart.ConfirmCouponView;
import com.lornevel.parentxstudy.parentlibs.ui.coupons.CouponsDialogActivity;
import com.lornevel.parentxstudy.parentlibs.ui.course.view.CoursePurchasePopup;
import com.lornevel.parentxstudy.parentlibs.ui.report.ConfirmScholarshipView;
import com.lornevel.parentxstudy.parentlibs.ui.scholarship.ChooseScholarShipMainActivity;
import com.lornevel.parentxstudy.parentlibs.utils.BitmapUtils;
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;
import com.lornevel.parentxstudy.parentlibs.utils.SpUtils;
import com.lornevel.parentxstudy.parentlibs.widgets.HistudyDialogFragment;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 确认订单 Activity
 */
public class OrderConfirmActivity extends ParentActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

    /**
     * Request code matched in onActivityResult; that branch reads a "coupon" extra and
     * recalculates prices with that coupon's userCouponId.
     */
    private static final int REQ_PRICE_CALCULATE = 1234;
    /**
     * Request code matched in onActivityResult; that branch swaps in the returned address but does
     * not trigger a price recalculation.
     */
    private static final int REQ_ADDRESS_EDIT = 17;

    ListView courseListView;
    RelativeLayout mixDiscountLayout;
    RelativeLayout materialLayout;
    TextView totalAmountView;//总价
    TextView mixDiscountAmountView;//混合优惠金额
    View discountLayout;//优惠布局
    TextView discountAmountView;//优惠金额
    TextView discountView;//优惠提示
    TextView orderAmountView;//确认支付金额
    TextView payButton;//支付按钮
    TextView cancelButton;//取消按钮
    TextView materialAmountView;//教材金额
    TextView materialAnnotateView;//教材金额描述
    OrderPayTypeView payTypeView;//支付方式选择控件
    CourseAdapter courseAdapter;//课程列表适配器
    private ConfirmCouponView couponView;//优惠券选择控件
    private ConfirmScholarshipView scholarshipView;//奖学金选择控件
    private LinearLayout protocolLayout;//服务协议控件
    private TextView privacyTextView;
    private CheckBox privacyCheckBox;
    PayOrderHandler payHelper;//支付方式实现
    /**
     * The "#" pattern prints no fraction digits, so a value such as 12.5 is shown rounded to a
     * whole number (half-even by default).
     */
    DecimalFormat decimalFormat = new DecimalFormat("#");//金额格式

    /*外部传入*/
    OrderCreateBean orderCreateBean;//订单创建完成之后的bean
    /**
     * Sent to the coupon and scholarship fetches and to both chooser screens, so every list and
     * chooser here is scoped to the same ids.
     */
    List<String> courseIds;//基准的学段集合    --》 优惠券  奖学金
    OrderConfirmBean mOrderConfirmBean;//订单确认信息（包含金额的课程列表信息  和  优惠券信息  以及 奖学金信息更新）
    private String textbookAmount;//教材费用

    /*请求集合*/
    private CouponBean selectedCoupon;//选择优惠券封装实体
    /**
     * Assigned from the bean in refreshView rather than copied, so clearing it in onActivityResult
     * also empties the bean's own scholarshipIds list.
     */
    List<String> scholarshipIds=new ArrayList<>();//之前选择的奖学金集合
    /**
     * Sent unchanged with every recalculation and with createOrder; no code in this class edits
     * the course entries themselves.
     */
    private List<NewOrderCreateRequest.RequestCourseBean> requestCourseBeanList=new ArrayList<>();//完整的课程list
    /**
     * Filled from the scholarship chooser's result, but submitOrder and the scholarship click
     * replace it with the bean's scholarshipList whenever that list is non-null.
     */
    private List<NewOrderCreateRequest.RequestScholarshipBean> scholarshipList=new ArrayList<>();//奖学金Id集合
    private AddressEditBean mailingAddress;//当前界面的地址信息
    private AddressInfoView addressInfoView;//地址选择View
    /**
     * Set only by the scholarship chooser result and reset to false when a coupon is chosen; while
     * true, the scholarship row is put in state 4 instead of being offered.
     */
    private boolean unUseScholarship=false;//不使用奖学金
    /**
     * Passed to createOrderConfirm on every recalculation; picking a coupon resets it to true.
     */
    private boolean autoMatchScholarship=true;//自动叠加
    /**
     * Read from the bean on every refresh; a value above zero makes the coupon row show state 4
     * when no coupon was handed in.
     */
    private Integer subjectsDiscountAmount;//混合折扣金额
    /**
     * Set when the coupon list loads with a handed-in coupon, or from the coupon chooser result;
     * the value "-1" is passed on unchanged to both choosers, any other non-empty value is
     * replaced by the bean's couponId.
     */
    private String userCouponId;//优惠券id

    /**
     * 当前跳转页面方法
     * @param context
     * @param orderConfirmBean    订单确认的课程信息  赠价信息
     * @param orderIds    基准的学段Id集合
     * @param courseList    完整的课程list
     * @param couponBean    已选择的优惠券
     * @param totalTextbookAmount
     */
    public static void start(Context context, OrderConfirmBean orderConfirmBean, List<String> orderIds, List<NewOrderCreateRequest.RequestCourseBean> courseList
            , CouponBean couponBean, String totalTextbookAmount) {
        // Each key written here is read back in onCreate; the key names must stay in step between
        // the two methods.
        Intent intent = new Intent(context, OrderConfirmActivity.class);
        intent.putExtra("orderConfirmBean", orderConfirmBean);
        // The cast throws ClassCastException if the runtime list class is not Serializable, so
        // callers must pass a serializable List.
        intent.putExtra("courseIds", (Serializable) orderIds);
        intent.putExtra("courseList", (Serializable)courseList);
        intent.putExtra("totalTextbookAmount",totalTextbookAmount);
        intent.putExtra("selectedCoupBean",couponBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        // The extras are read before initView because refreshView, at the end of initView, needs
        // the bean, the course ids and the textbook amount.
        courseIds = (List<String>) getIntent().getSerializableExtra("courseIds");//学段id
        mOrderConfirmBean = (OrderConfirmBean) getIntent().getSerializableExtra("orderConfirmBean");//订单信息
        textbookAmount = getIntent().getStringExtra("totalTextbookAmount");//教材费用
        requestCourseBeanList = (List<NewOrderCreateRequest.RequestCourseBean>) getIntent().getSerializableExtra("courseList");
        //获取上一个界面传过来的优惠券对象
        if (getIntent().hasExtra("selectedCoupBean")){
            // start always writes this key, even for a null coupon, so hasExtra is true and
            // selectedCoupon can still end up null here.
            selectedCoupon=(CouponBean)getIntent().getSerializableExtra("selectedCoupBean");
        }
        // The initial address comes from the bean; afterwards only the address-edit result
        // replaces it, and submitOrder sends whatever value it holds.
        mailingAddress=mOrderConfirmBean.mailingAddress;
        //下单辅助类
        payHelper = new PayOrderHandler(this);
        // header
        initHeader("确认订单");
        // view
        initView();

    }

    private void initView() {
        courseListView = (ListView) findViewById(R.id.listView);
        //适配器
        courseAdapter = new CourseAdapter(this);
        courseListView.setAdapter(courseAdapter);
        //布局
        mixDiscountLayout = (RelativeLayout) findViewById(R.id.layout_mix_discount);
        mixDiscountAmountView = (TextView) findViewById(R.id.tv_mix_discount_amount);
        materialLayout = (RelativeLayout) findViewById(R.id.materiallayout);
        totalAmountView = (TextView) findViewById(R.id.tv_total_amount);
        discountLayout = findViewById(R.id.layout_discount);
        discountAmountView = (TextView) findViewById(R.id.tv_discount_amount);
        discountView = (TextView) findViewById(R.id.tv_discount);
        orderAmountView = (TextView) findViewById(R.id.tv_order_amount);
        payButton = (TextView) findViewById(R.id.tv_pay);
        payButton.setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(this);
        // The header's back view shares the cancel branch of onClick, so backing out also asks for
        // confirmation first.
        backView.setOnClickListener(this);
        payTypeView = (OrderPayTypeView) findViewById(R.id.orderPayTypeView);
        payTypeView.setOrderStatus(1);

        materialAmountView = (TextView) findViewById(R.id.tv_order_material_amount);
        materialAnnotateView = (TextView) findViewById(R.id.tv_material_annotate);
        materialAnnotateView.setOnClickListener(this);

        couponView = (ConfirmCouponView) findViewById(R.id.cartCouponView);
        couponView.setOnClickListener(this);

        scholarshipView = (ConfirmScholarshipView) findViewById(R.id.layout_scholarship);
        scholarshipView.setOnClickListener(this);

        protocolLayout = (LinearLayout) findViewById(R.id.protocollayout);
        privacyTextView = (TextView) findViewById(R.id.tvprivacy);
        privacyCheckBox = (CheckBox) findViewById(R.id.privacy_checkbox);
        privacyCheckBox.setOnCheckedChangeListener(this);
        privacyTextView.setOnClickListener(this);
        addressInfoView = (AddressInfoView) findViewById(R.id.addressInfolayout);

        // Must run last: refreshView writes into every view looked up above.
        refreshView();
    }

    /**
     * 初始化页面控件数据和状态
     */
    private void refreshView() {
        // With no bean the views keep their layout defaults and no coupon or scholarship fetch is
        // made.
        if (mOrderConfirmBean == null) {
            return;
        }
        // A null list in a refreshed bean leaves the previous ids in place rather than clearing
        // them.
        if (mOrderConfirmBean.scholarshipIds != null) {
            scholarshipIds=mOrderConfirmBean.scholarshipIds;
        }

        /**
         * 课程基本信息
         */
        totalAmountView.setText("¥" + mOrderConfirmBean.totalAmount);
        // The amounts are shown as the server sent them, with only a currency sign prefixed.
        orderAmountView.setText("¥" + mOrderConfirmBean.orderAmount);
        //混合折扣金额
        subjectsDiscountAmount = mOrderConfirmBean.subjectsDiscountAmount;
        //更新课程列表
        updateCourseList();
        //更新混合折扣
        updateMixDiscount(subjectsDiscountAmount);
        //奖学金   优惠券
        loadCoupons(mOrderConfirmBean);
        // Both fetches are asynchronous and independent, so the coupon and scholarship rows can
        // update in either order after the rest of the screen is drawn.
        loadScholarships(mOrderConfirmBean);
        //更新协议
        updateProtocol();
        //更新支付方式
        updatePayTypes();
        //更新地址信息
        updateAddress(mOrderConfirmBean);
    }

    /**
     * 更新邮寄地址信息
     * @param orderConfirmBean
     */
    private void updateAddress(OrderConfirmBean orderConfirmBean) {
        // Only 0 hides the address row; any other value shows it and makes it clickable, while
        // checkAddressValid enforces an address only when the value is exactly 1.
        if (orderConfirmBean.needAddress==0){
            addressInfoView.setVisibility(View.GONE);
        }else {
            addressInfoView.setVisibility(View.VISIBLE);
            addressInfoView.setData(orderConfirmBean.mailingAddress);
            addressInfoView.setOnClickListener(this);
        }

    }

    private void updateCourseList() {
        List<CourseBean> list = new ArrayList<>();
        // Flattens the grouped courses into one adapter list; for example groups holding 2 and 1
        // courses give 3 rows, in group order.
        for (OrderConfirmBean.ListBean bean : mOrderConfirmBean.list) {
            for (CourseBean course : bean.courseList) {
                list.add(course);
            }
        }
        courseAdapter.setData(list);
        courseAdapter.notifyDataSetChanged();

        // The material row shows only when no course has type 3 or 8; one such course anywhere in
        // the list hides it.
        boolean hasMaterial = true;
        for (CourseBean course : list) {
            //含有类型3或8的课程时不显示教材金额
            if (course.courseType == 3 || course.courseType == 8) {
                hasMaterial = false;
                break;
            }
        }
        if (hasMaterial) {
            updateMaterialAmount(textbookAmount);
        } else {
            materialLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更新支付方式控件
     */
    private void updatePayTypes() {
        payTypeView.setData(mOrderConfirmBean.payTypeList);
    }


    /**
     * toggle flips the box and, because the listener is already registered, runs onCheckedChanged,
     * which also sets the pay button; each case below then sets both explicitly, so for a status
     * outside 0 to 2 the flipped state is what remains.
     */
    private void updateProtocol() {
        int protocolStatus = mOrderConfirmBean.protocolStatus;
        privacyCheckBox.toggle();
        switch (protocolStatus) {
            case 0:
                //不展示服务协议
                protocolLayout.setVisibility(View.GONE);
                // Setting the box to the value it already has triggers no listener, so the
                // explicit setEnabled call keeps the pay button consistent with the box.
                privacyCheckBox.setChecked(true);
                payButton.setEnabled(true);
                break;
            case 1:
                //展示服务协议,默认勾选状态为未勾选
                protocolLayout.setVisibility(View.VISIBLE);
                privacyCheckBox.setChecked(false);
                payButton.setEnabled(false);
                break;
            case 2:
                //展示服务协议,默认勾选状态为勾选
                protocolLayout.setVisibility(View.VISIBLE);
                privacyCheckBox.setChecked(true);
                payButton.setEnabled(true);
                break;
            default:
                break;
        }
        // The protocol text is parsed as HTML so its link-styled part can be shown; tapping it is
        // handled by the tvprivacy branch of onClick.
        privacyTextView.setText(Html.fromHtml(getString(R.string.protocol)));
    }

    /**
     * The only caller passes the textbookAmount field, so the parameter checked here and the field
     * printed are the same value; an empty amount shows ¥0.
     */
    private void updateMaterialAmount(String textbookAmount) {
        if (TextUtils.isEmpty(textbookAmount)) {
            materialLayout.setVisibility(View.VISIBLE);
            materialAmountView.setText("¥0");
        } else {
            materialLayout.setVisibility(View.VISIBLE);
            materialAmountView.setText("¥" + this.textbookAmount);
        }
    }

    /**
     * 更新混合折扣视图
     *
     * @param subjectsDiscountAmount
     */
    private void updateMixDiscount(Integer subjectsDiscountAmount) {
        // Null and 0 both hide the row; for example 30 shows the row with 30 formatted through
        // decimalFormat.
        if (null == subjectsDiscountAmount || subjectsDiscountAmount == 0) {
            mixDiscountLayout.setVisibility(View.GONE);
        } else {
            mixDiscountLayout.setVisibility(View.VISIBLE);
            ParentUtils.setPriceText(this, mixDiscountAmountView, String.valueOf(subjectsDiscountAmount), decimalFormat, false);
        }
    }

    /**
     * Keeps the current scholarshipList when the bean or its list is null, so chooser results
     * survive a recalculation that returns no list.
     */
    private void updateScholarshipList(OrderConfirmBean orderConfirmBean) {
        if (orderConfirmBean!=null){
            if (orderConfirmBean.scholarshipList!=null){
                scholarshipList=orderConfirmBean.scholarshipList;
            }
        }
    }

    /**
     * 加载优惠券信息
     *  CouponBean实体
     *  参数一：课程学段集合
     *  参数二：1
     */
    private void loadCoupons(OrderConfirmBean confirmBean) {
        // The HttpCallback replies are applied to the views directly, so this relies on them
        // arriving on the main thread.
        getApiHelper().fetchCouponsByStatus(courseIds, 1, new HttpCallback() {
            @Override
            public void onSuccess(Object obj) {
                /**
                 * 判断条件  1： CouponBean != null && size()!=0    优惠券信息显示   有可用和不可用优惠券两种情况
                 *          2：优惠券信息不显示
                 */
                onCouponsLoaded((List<CouponBean>) obj);
            }

            /**
             *  加载优惠券信息  并控制控件显示隐藏
             * @param couponBeans   优惠券信息集合
             */
            public void onCouponsLoaded(List<CouponBean> couponBeans) {
                // An empty result hides both the coupon row and the discount hint.
                if (couponBeans == null || couponBeans.size() == 0) {
                    couponView.setCouponState(1, null);
                    couponView.setVisibility(View.GONE);
                    setDiscountVisible(false);
                } else {
                    couponView.setVisibility(View.VISIBLE);
                    // A coupon counts as usable only when canUse is exactly 1.
                    boolean hasCanUse = false;
                    for (CouponBean coupon : couponBeans) {
                        if (coupon.canUse == 1) {
                            hasCanUse = true;
                            break;
                        }
                    }
                    // With no coupon handed in, the row state depends on usable coupons and the
                    // mix discount; with one, it depends only on that coupon's id.
                    if (selectedCoupon==null){
                        if (hasCanUse) {
                            // For example a mix discount of 50 with one usable coupon gives state
                            // 4 and hides the hint; a mix discount of 0 gives state 2 with the
                            // hint left as it was.
                            if (null != subjectsDiscountAmount && subjectsDiscountAmount > 0) {
                                couponView.setCouponState(4, null);
                                setDiscountVisible(false);
                            } else {
                                couponView.setCouponState(2, null);
                            }
                        } else {
                            couponView.setCouponState(1, null);
                            couponView.setVisibility(View.GONE);
                        }
                    }else {
                        // Stored so that both choosers can be told about the current selection;
                        // the "-1" id is handled like the mix-discount case, state 4 with the hint
                        // hidden.
                        userCouponId=selectedCoupon.userCouponId;
                        if (selectedCoupon.userCouponId.equals("-1")) {
                            couponView.setCouponState(4, null);
                            setDiscountVisible(false);
                        }else {
                            couponView.setCouponState(3, confirmBean);
                            setDiscountVisible(true);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // A failed fetch sets state 0 but leaves the row's visibility and the hint
                // unchanged.
                couponView.setCouponState(0, null);
            }
        });
    }

    /**
     * Only the discount hint text is toggled; the discount amount layout is left untouched.
     */
    private void setDiscountVisible(boolean isShow) {
        discountView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     *  加载奖学金
     *  实体CouponBean
     *  参数一：课程学段集合
     *  参数二：1
     */
    private void loadScholarships(OrderConfirmBean confirmBean) {
        // The scholarship list comes from fetchCouponsByIds and is parsed as CouponBean entries,
        // the same type as coupons.
        getApiHelper().fetchCouponsByIds(courseIds, 1, new HttpCallback() {
            @Override
            public void onSuccess(Object obj) {
                onScholarshipsLoaded((List<CouponBean>) obj);
            }

            public void onScholarshipsLoaded(List<CouponBean> couponBeans) {
                if (couponBeans == null || couponBeans.size() == 0) {
                    scholarshipView.setVisibility(View.GONE);
                    scholarshipView.setScholarshipState(1, null);
                } else {
                    scholarshipView.setVisibility(View.VISIBLE);
                    // A missing or "0" scholarship amount means none is applied yet; any other
                    // string shows state 3 with the bean's details.
                    if (TextUtils.isEmpty(mOrderConfirmBean.scholarshipAmount)||mOrderConfirmBean.scholarshipAmount.equals("0")) {
                        // When the user chose not to use a scholarship, state 4 is shown even if
                        // usable ones exist, and the row stays visible.
                        if (!unUseScholarship) {
                            boolean hasCanUse = false;
                            for (CouponBean coupon : couponBeans) {
                                if (coupon.canUse == 1) {
                                    hasCanUse = true;
                                    break;
                                }
                            }
                            // For example a list whose entries all have canUse 0 hides the row and
                            // sets state 1.
                            if (hasCanUse) {
                                scholarshipView.setScholarshipState(2, null);
                            } else {
                                scholarshipView.setVisibility(View.GONE);
                                scholarshipView.setScholarshipState(1, null);
                            }
                        }else {
                            scholarshipView.setScholarshipState(4, null);
                        }
                    } else {
                        scholarshipView.setScholarshipState(3,confirmBean);
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // Failure sets state 0 without changing visibility.
                scholarshipView.setScholarshipState(0, null);
            }
        });
    }

    /**
     * 检查当前地址信息
     * @return
     */
    private boolean checkAddressValid(){
        // Only needAddress equal to 1 requires content; any other value passes.
        boolean isValid=true;
        if (mOrderConfirmBean.needAddress==1){
            if (TextUtils.isEmpty(addressInfoView.getContent())){
                isValid=false;
            }
        }
        return isValid;
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // The address check runs before the progress bar appears, so a failed check leaves the
        // screen idle with just a toast.
        if (!checkAddressValid()){
            showToast("请填写教材邮寄地址");
            return;
        }
        showProgressBar();
        //奖学金信息
        updateScholarshipList(mOrderConfirmBean);
        // scholarshipList is refreshed from the bean just before sending, so the server's latest
        // list is submitted when the bean holds one.
        Logger2.d("createOrderNew newOrderCreateRequest<>"+scholarshipList);

        // All amounts are taken from the current bean unchanged, so they match the last server
        // calculation the screen shows.
        getApiHelper().createOrder(requestCourseBeanList,mOrderConfirmBean.couponId, scholarshipList,
                mOrderConfirmBean.discountAmount, mOrderConfirmBean.couponAmount, subjectsDiscountAmount,
                mOrderConfirmBean.orderAmount, mailingAddress, new ApiCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        onOrderCreated((OrderCreateBean) obj);
                    }

                    // orderCreateBean must be set before payment starts, since onPayResult ignores
                    // events while it is null.
                    public void onOrderCreated(OrderCreateBean bean) {
                        hideProgressBar();
                        orderCreateBean = bean;
                        // Payment is started before the BaseEvent is posted, so subscribers are
                        // told after the pay flow has begun.
                        payOrder(bean.orderNo, bean.actualAmount);
                        //通知订单已创建
                        EventBus.getDefault().post(new BaseEvent());
                    }

                    @Override
                    public void onFailure(int code, String errorMsg, String urlPath) {
                        hideProgressBar();
                        handleOrderError(code, errorMsg, urlPath);
                    }
                });

    }

    /**
     *  处理下单错误
     * @param code
     * @param errorMsg
     * @param urlPath
     */
    private void handleOrderError(int code, String errorMsg, final String urlPath) {
        // Code 218 reloads the confirmation from the URL returned with the error; code 201 instead
        // recalculates from the current coupon, courses and scholarships; both wait for the
        // dialog's countdown to finish.
        if (code == 218) {
            // show dialog
            final HistudyDialogFragment fragment = HistudyDialogFragment.newInstance(TextUtils.isEmpty(errorMsg) ? "课程信息有调整，请重新确认" : errorMsg, 3);
            fragment.show(getSupportFragmentManager(), "histudyDialogFragment");
            fragment.setCallback(new HistudyDialogFragment.OnCountdownFinishListener() {
                @Override
                public void onCountdownFinish() {
                    // order confirm refresh
                    reloadOrderConfirm(urlPath);
                }
            });
        } else if (code == 201) {
            // show dialog
            final HistudyDialogFragment fragment = HistudyDialogFragment.newInstance(TextUtils.isEmpty(errorMsg) ? "课程信息有调整，请重新确认" : errorMsg, 3);
            fragment.show(getSupportFragmentManager(), "histudyDialogFragment");
            // The callback reads mOrderConfirmBean and scholarshipList when the countdown ends,
            // not when the dialog is created.
            fragment.setCallback(new HistudyDialogFragment.OnCountdownFinishListener() {
                @Override
                public void onCountdownFinish() {
                    // order confirm refresh

                    requestOrderConfirm(mOrderConfirmBean.couponId, requestCourseBeanList,scholarshipList);
                }
            });
        } else if (code == 202) {
            // Code 202 offers only one button: it posts a CacheEvent so other screens refresh,
            // then closes this one.
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage(errorMsg)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //发送刷新事件后关闭页面
                            EventBus.getDefault().post(new CacheEvent());
                            finish();
                        }
                    }).create();
            dialog.show();
        } else if (code == 207) {
            // Code 207 hands the message to the shared multi-account dialog.
            ParentUtils.showMultiAccountDialog(this, errorMsg);
        } else {
            // Every other code only shows the server message; the screen stays open so the user
            // can try again.
            showToast(errorMsg);
        }
    }

    /**
     * 重新加载订单数据 （用于更新界面内容）
     * @param url
     */
    private void reloadOrderConfirm(String url) {
        showProgressBar();
        // Calls ParentApi's singleton directly rather than getApiHelper, and fetches the
        // confirmation from the given URL instead of recalculating it.
        ParentApi.getInstance().confirmOrderFromJson(url, new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                onOrderRefreshed((OrderConfirmBean) obj);
            }

            public void onOrderRefreshed(OrderConfirmBean confirmBean) {
                hideProgressBar();
                // Replacing the bean and calling refreshView redraws everything and re-fetches
                // coupons and scholarships against the new data.
                mOrderConfirmBean = confirmBean;
                refreshView();
            }

            @Override
            public void onFailure(int code, String errorMsg, String urlPath) {
                hideProgressBar();
                showToast(errorMsg);
            }
        });
    }

    /**
     * 计算课程的价格
     * @param couponId          优惠券id
     * @param courseBeens       修改后的课程number
     * @param scholarshipList   奖学金Id集合
     */
    private void requestOrderConfirm(String couponId,List<NewOrderCreateRequest.RequestCourseBean> courseBeens,List<NewOrderCreateRequest.RequestScholarshipBean> scholarshipList  ) {
        showProgressBar();
        // Sends the current autoMatchScholarship flag together with the given coupon id, so a new
        // coupon and new scholarship choices are priced together.
        getApiHelper().createOrderConfirm(couponId, autoMatchScholarship,courseBeens,scholarshipList, new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                onOrderRefreshed((OrderConfirmBean) obj);
            }
            public void onOrderRefreshed(OrderConfirmBean confirmBean) {
                hideProgressBar();
                mOrderConfirmBean = confirmBean;
                refreshView();
            }

            @Override
            public void onFailure(int code, String errorMsg, String urlPath) {
                hideProgressBar();
                showToast(errorMsg);
            }
        });
    }

    /**
     * 发起支付
     * @param orderNo
     * @param amount
     */
    private void payOrder(String orderNo, int amount) {
        // The amount is the server's actualAmount from the created order, and the pay way is
        // whatever the pay-type view holds at that moment.
        if (payHelper != null) {
            payHelper.pay(orderNo, payTypeView.getPayWayBean(), amount);
        }
    }

    /**
     * 支付结果通知
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(PayResultEvent event) {
        // Events that arrive before an order exists are ignored.
        if (orderCreateBean == null||payHelper==null) {
            return;
        }

        // Clearing this flag stops onResume from posting another result event on the next resume.
        SpUtils.putBoolean("ccbpay_unionpay", false);
        // A set alipay flag or any non-zero code goes straight to the result page; only code 0
        // with the flag unset first queries the order status, then opens the result page once the
        // query finishes.
        if (SpUtils.getBoolean("unifypay_alipay") || event.code != 0) {
            SpUtils.putBoolean("unifypay_alipay", false);
            PayResultActivity.start(this, orderCreateBean.orderNo, orderCreateBean.orderId, event.code);
            finish();
        } else {
            // The pay type passed to the query comes from BaseApp, not from the pay-type view.
            payHelper.queryOrder(orderCreateBean.orderNo, BaseApp.getInstance().getPayType(), new PayOrderHandler.CompletionCallback() {
                @Override
                public void onFinished() {
                    PayResultActivity.start(OrderConfirmActivity.this, orderCreateBean.orderNo, orderCreateBean.orderId, event.code);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger2.e("orderconfirm ccbpay[onResume]"+SpUtils.getBoolean("ccbpay_unionpay"));
        // A set flag posts a result event with code -1; because that code is non-zero, onPayResult
        // opens the result page at once, provided an order was created.
        if (SpUtils.getBoolean("ccbpay_unionpay")) {
            EventBus.getDefault().post(new PayResultEvent(-1));
        }
    }

    //-----------按钮触发事件=========================================================================================================
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Pay does not check the protocol box itself; that is enforced by the pay button's enabled
        // state.
        if (id == R.id.tv_pay) {
            //支付
            submitOrder();
        } else if (id == R.id.tv_cancel || id == R.id.iv_back) {//取消
            // Cancelling only closes the screen and sends a tracking request; no call cancels
            // anything on the server.
            DialogUtils.showDialog(
                    this,
                    "确认取消订单？",
                    true,
                    "课程名额有限，推荐尽快报名哦",
                    0,
                    "确认取消",
                    new DialogUtils.DialogButtonListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                            // 取消
                            finish();
                            BitmapUtils.sendRequest("cart-confirmOrder-cancel");
                        }
                    },
                    "再想想",
                    new DialogUtils.DialogButtonListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            // 继续付款
                            dialog.dismiss();
                            BitmapUtils.sendRequest("cart-confirmOrder-notCancel");
                        }
                    },
                    false);
        } else if (id == R.id.cartCouponView) {
            // Tells the coupon chooser the current choice: "" when no coupon id was ever set, "-1"
            // passed through as is, otherwise the bean's couponId rather than userCouponId.
            String empty="";
            if (!TextUtils.isEmpty(userCouponId)){
                if (userCouponId.equals("-1")){
                    empty="-1";
                }else {
                    empty=mOrderConfirmBean.couponId;
                }
            }
            //跳转 选择优惠券 界面
            CouponsDialogActivity.start(this, courseIds, 2,empty);
        } else if (id == R.id.layout_scholarship) {
            //跳转至 奖学金
            //首先筛选出有效的奖学金Id
            updateScholarshipList(mOrderConfirmBean);

            // The chooser receives the current ids together with the flags and courses, so it can
            // show the present selection.
            openScholarshipChooser(scholarshipIds);
        } else if (id == R.id.tv_material_annotate) {
            //弹窗说明
            DialogUtils.showDialog(
                    this,
                    "关于教材",
                    false,
                    "面授课程购买的教材会在第一次上课时，发放给学员；在线课教材会在开课前1-2周邮寄，可去我的-已付款，查看邮寄单号",
                    0,
                    null,
                    null,
                    "知道了",
                    new DialogUtils.DialogButtonListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    },
                    false);
        } else if (id == R.id.tvprivacy) {
            //服务协议  跳转到网页
            if (TextUtils.isEmpty(mOrderConfirmBean.protocolUrl)) {
                return;
            }
            WebViewActivity.startWithTitle(this, mOrderConfirmBean.protocolUrl, "课程协议", false);
        }else if (id==R.id.addressInfolayout){
            // Passes the current address id, or 0 when there is no address yet.
            AddressManageActivity.start(this,true,mailingAddress==null?0:mailingAddress.id);
        }
    }

    /**
     * 跳转到奖学金选择页面
     * @param list
     */
    private void openScholarshipChooser(List<String> list) {
        // The list argument is copied, but the emptiness test reads the scholarshipIds field; the
        // only caller passes that same field.
        Intent intent = new Intent(this, ChooseScholarShipMainActivity.class);

        ArrayList<String> ids=new ArrayList<>();
        // An empty or null selection is sent as a null extra rather than an empty list.
        if (scholarshipIds==null||scholarshipIds.size()==0){
            ids=null;
        }else {
            ids.addAll(list);
        }

        // Copies go into ArrayLists because Intent extras need a Serializable list type.
        ArrayList<String> subjectIds=new ArrayList<>();
        subjectIds.addAll(courseIds);
        ArrayList<NewOrderCreateRequest.RequestCourseBean> tempRequests=new ArrayList<>();
        tempRequests.addAll(requestCourseBeanList);
        intent.putExtra("param_scholarshipIds", ids);
        intent.putExtra("param_courseids", subjectIds);
        intent.putExtra("param_orderbean", mOrderConfirmBean);
        intent.putExtra("selected_no_use_scholarship_key", unUseScholarship);
        intent.putExtra("selected_automatch_scholarship_key", autoMatchScholarship);
        intent.putExtra("selected_course_key",tempRequests);
        // Same coupon-id mapping as the coupon click: "" when unset, "-1" kept, otherwise the
        // bean's couponId.
        String usercouponId="";
        if (!TextUtils.isEmpty(userCouponId)){
            if (userCouponId.equals("-1")){
                usercouponId="-1";
            }else {
                usercouponId=mOrderConfirmBean.couponId;
            }
        }
        intent.putExtra("userCouponId",usercouponId);
        // Request code 1000 is the one matched by the scholarship branch of onActivityResult.
        startActivityForResult(intent, 1000);
        this.overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing, including the address result.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode){
            case 1000:
                /**
                 * 选择好奖学金之后重新计算价格
                 */
                Logger2.e("COUPON","OrderConfirm calculate SCHOLARSHIP");

                if (data == null) return;
                // The chooser's list replaces the old one entirely, so entries it leaves out are
                // dropped.
                scholarshipList.clear();
                List<NewOrderCreateRequest.RequestScholarshipBean> beans= (List<NewOrderCreateRequest.RequestScholarshipBean>) data.getSerializableExtra("selected_scholarship_key");
                scholarshipList.addAll(beans);
                unUseScholarship=data.getBooleanExtra("selected_no_use_scholarship_key",false);
                // The automatch flag is read from "auto_match_scholarship" and defaults to true
                // when that extra is missing.
                autoMatchScholarship=data.getBooleanExtra("auto_match_scholarship",true);
                Logger2.d("COUPON","OrderConfirm unUseScholarship:"+unUseScholarship);
                // Declining scholarships also empties the ids, so the next chooser launch gets a
                // null id list.
                if (unUseScholarship&&scholarshipIds!=null){
                    scholarshipIds.clear();
                }
                // Recalculates with the bean's couponId, so the current coupon is kept while the
                // scholarships change.
                requestOrderConfirm(mOrderConfirmBean.couponId, requestCourseBeanList,scholarshipList);
                break;
            case REQ_PRICE_CALCULATE:
                /**
                 * 选择好优惠券之后重新计算价格
                 */
                Logger2.e("COUPON","OrderConfirm calculate COUPON");
                if (data == null) return;
                // A new coupon resets both scholarship flags, so the recalculation below
                // auto-matches scholarships again.
                autoMatchScholarship = true;
                unUseScholarship=false;
                selectedCoupon = (CouponBean)data.getSerializableExtra("coupon");
                userCouponId=selectedCoupon.userCouponId;
                // Uses the chosen coupon's userCouponId, while the coupon click later sends the
                // bean's couponId back to the chooser.
                requestOrderConfirm(selectedCoupon.userCouponId,requestCourseBeanList,scholarshipList);
                break;
            case REQ_ADDRESS_EDIT:
                // The new address is used both for display and for the next createOrder call.
                mailingAddress = (AddressEditBean) data.getSerializableExtra("ADDRESS_EDIT_BEAN");
                addressInfoView.setData(mailingAddress);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Setting the same value triggers no further callback, so this line causes no loop; the
        // pay button simply follows the box.
        privacyCheckBox.setChecked(isChecked);
        payButton.setEnabled(isChecked);
    }

    /**
     * Binds the flattened course list from updateCourseList, one row per course.
     */
    public static class CourseAdapter extends BaseListAdapter<CourseBean> {

        public CourseAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CourseViewHolder holder = null;
            // Each row is inflated once and its holder kept in the view tag, so recycled rows skip
            // the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_order_confirm_item, null);
                holder = new CourseViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CourseViewHolder) convertView.getTag();
            }
            CourseBean item = getItem(position);
            // A null item returns a null view, which ListView does not accept; items are expected
            // to be non-null.
            if (item == null) return null;

            holder.titleView.setText(item.courseTitle);
            ParentUtils.setBoldText(holder.titleView, 0.8f);

            //bind date time
            bindCourseInfo(holder, item);
            holder.teacherView.setText("主讲老师: " + item.teacherName);
            ParentUtils.setBoldText(holder.numView, 0.8f);
            ParentUtils.showTextbookFee(item.textBookAmount, holder.materialView);

            // For example remainAmount 300 with afterDiscountAmout 250 shows ¥300 struck through
            // next to ¥250; an empty afterDiscountAmout or useSubjectsDiscount of 1 shows only
            // ¥300.
            boolean noCoupon = TextUtils.isEmpty(item.afterDiscountAmout) || item.useSubjectsDiscount == 1;
            if (noCoupon) {
                holder.remainAmountView.setVisibility(View.GONE);
                holder.afterDiscountView.setText("¥" + item.remainAmount);
            } else {
                holder.remainAmountView.setVisibility(View.VISIBLE);

                // The strike spans the whole string, currency sign included.
                SpannableString spannableString = new SpannableString("¥" + item.remainAmount);
                spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.remainAmountView.setText(spannableString);

                holder.afterDiscountView.setText("¥" + item.afterDiscountAmout);
            }
            ParentUtils.setBoldText(holder.afterDiscountView, 0.8f);

            // This type-based visibility is applied first; the setViewGone call below runs
            // afterwards, so its result is the one that shows.
            if (item.courseType == 8 || item.courseType == 3) {
                holder.teacherView.setVisibility(View.GONE);
            } else {
                holder.teacherView.setVisibility(View.VISIBLE);
            }

            // Template courses always pass buy type 0; other courses pass their own buyType.
            int buyType = 0;
            if (item.isTemplateCourse == 1) {
                buyType = 0;
            } else {
                buyType = item.buyType;
            }
            CoursePurchasePopup.Companion.bindBuyType(buyType, holder.sectionView);
            boolean showTeacher = item.isTemplateCourse == 1;
            ParentUtils.setViewGone(showTeacher, holder.teacherView);
            return convertView;
        }

        /**
         * Types 3 and 8 show only a lesson count; template courses show a date range and a count
         * of covered courses; others show the period, times, dates and remaining sessions.
         */
        private void bindCourseInfo(CourseViewHolder holder, CourseBean item) {
            if (item.courseType == 8 || item.courseType == 3) {//类型8或3的课程不显示课程周期

                holder.periodView.setVisibility(View.GONE);
                holder.numView.setText("共" + item.seqRemainCount + "课时");
            } else {
                holder.periodView.setVisibility(View.VISIBLE);
                // For example a template course with dates A and B and 4 covered courses reads "日期
                // | A-B" and "共4门课程".
                if (item.isTemplateCourse == 1) {
                    holder.periodView.setText("日期 | " + item.startDate + "-" + item.endDate);
                    holder.numView.setText("共" + item.coverCourseCount + "门课程");
                } else {
                    holder.periodView.setText(item.periodStr + " | " + item.startTime + "-" + item.endTime + " " + item.startDate + "-" + item.endDate);
                    holder.numView.setText(item.seqRemainStr + "：共" + item.seqRemainCount + "课次");
                }
            }
        }

        /**
         * Holds every row view looked up once when a row is inflated, reused through the view tag.
         */
        public static class CourseViewHolder {
            TextView titleView;      //课程名称
            TextView dateView;
            TextView numView;        //剩余多少课次
            TextView teacherView;    //老师
            TextView afterDiscountView;//优惠后课程金额
            TextView remainAmountView;//原课程金额
            View dateLayout;         //课程周期结构
            View dateLine;           //课程线
            TextView periodView;     //课程周期数据
            TextView materialView;   //教材费用
            TextView sectionView;    //购买类型标签

            public CourseViewHolder(View view) {
                titleView = (TextView) view.findViewById(R.id.tv_title);
                dateView = (TextView) view.findViewById(R.id.tv_date);
                numView = (TextView) view.findViewById(R.id.tv_num);
                teacherView = (TextView) view.findViewById(R.id.tv_teacher);
                afterDiscountView = (TextView) view.findViewById(R.id.tv_after_discount_amount);
                remainAmountView = (TextView) view.findViewById(R.id.tv_remain_amount);
                dateLayout = view.findViewById(R.id.layout_date);
                dateLine = view.findViewById(R.id.v_date_line);
                periodView = (TextView) view.findViewById(R.id.tv_period);
                materialView = (TextView) view.findViewById(R.id.tv_material);
                sectionView = (TextView) view.findViewById(R.id.tv_section);
            }
        }
    }

}
