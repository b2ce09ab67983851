/*
 * Shows the logged-in user's course cart grouped by school and lets them select courses to price
 * and check out, or, in manage mode, to delete. getData loads the cart, builds one SchoolSection
 * per school that has courses plus a "-1" section for expired courses, and resets all selection
 * state. Taps on rows and on select-all go through toggleCourse or setAllSelected, which keep
 * selectedCourseIds, selectedSchoolIds and requestCourses in step and then call refreshPrice,
 * which asks the server for the total unless manage mode is on. Checkout sends requestCourses with
 * the coupon id that ChooseCouponActivity returns through onActivityResult. The fragment registers
 * with EventBus in onCreate and unregisters in onDestroy so payment and cart events can trigger a
 * reload.
 */
package com.lornevel.parentxstudy.parentlibs.ui.cart;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.http.HttpErrorCallback;
import com.lornevel.library.http.HttpErrorDetailCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseFragment;
import com.lornevel.parentxstudy.parentlibs.event.BaseEvent;
import com.lornevel.parentxstudy.parentlibs.event.CacheEvent;
import com.lornevel.parentxstudy.parentlibs.event.PayResultEvent;
import com.lornevel.parentxstudy.parentlibs.request.model.CartListBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseBean;
import com.lornevel.parentxstudy.parentlibs.request.model.NewOrderCreateRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderConfirmBean;
import com.lornevel.parentxstudy.parentlibs.ui.MainActivity;
import com.lornevel.parentxstudy.parentlibs.ui.course.CourseDetailActivity;
import com.lornevel.parentxstudy.parentlibs.ui.course.view.CoursePurchasePopup;
import com.lornevel.parentxstudy.parentlibs.ui.order.OrderConfirmActivity;
import com.lornevel.parentxstudy.parentlibs.ui.scholarship.DirectionDialogFragment;
import com.lornevel.parentxstudy.parentlibs.utils.BitmapUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.parentxstudy.parentlibs.widgets.HistudyDialogFragment;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles its own clicks for the operate text, back arrow, confirm button, select-all icon and
 * coupon view, and acts as the pull-to-refresh listener.
 */
public class CartFragment extends BaseFragment implements View.OnClickListener, OnRefreshLoadMoreListener {
    RelativeLayout emptyLayout;

    RefreshLayout refreshLayout;

    RecyclerView mRecyclerView;

    Button emptyButton;

    RelativeLayout bottomLayout;

    RelativeLayout priceLayout;

    TextView discountAmountView;

    TextView afterDiscountAmountView;

    TextView textbookView;

    TextView originalAmountView;

    TextView confirmButton;

    ImageView selectAllImage;

    CartCouponView cartCouponView;

    /**
     * Last result of calculateOrder; the coupon click reads its subjectsDiscountAmount to tell the
     * coupon screen whether a course discount already applies.
     */
    OrderConfirmBean mOrderConfirmBean;
    private ImageView backImage;
    DecimalFormat priceFormat = new DecimalFormat("#");
    TextView operateText;
    private Context mContext;
    /**
     * Last cart response; select-all reads its list to check that every school entry shares one id
     * before selecting everything.
     */
    CartListBean cartListBean;
    /**
     * Maps schoolId to its course list for schools with at least one course; the expired "-1"
     * group is never put here, so select-all, school ticks and pricing ignore expired courses.
     */
    private Map<String, List<CourseBean>> schoolCourseMap = new HashMap<>();
    /**
     * Ids of schools whose every course is selected; drives the header tick and the select-all
     * icon.
     */
    private Set<String> selectedSchoolIds = new HashSet<>();
    /**
     * Ids of selected courses; its size decides whether price is fetched, and whether checkout,
     * delete and coupon choice may go ahead.
     */
    private Set<String> selectedCourseIds = new HashSet<>();
    /**
     * Request items for the selected courses, sent to calculateOrder and createOrderConfirm;
     * addRequestCourse and removeRequestCourse keep it matching selectedCourseIds.
     */
    private List<NewOrderCreateRequest.RequestCourseBean> requestCourses = new ArrayList<>();
    SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * When true the confirm button deletes instead of checking out, and refreshPrice skips the
     * server call.
     */
    boolean manageMode = false;
    private boolean fromHome = false;
    /**
     * School ids recorded on each course tap outside manage mode; any entry that differs from a
     * newly tapped school blocks that selection, which keeps checkout to one school.
     */
    private List<String> selectedSchools = new ArrayList<>();
    /**
     * Snapshot of selectedCourseIds taken in refreshPrice and handed to OrderConfirmActivity at
     * checkout.
     */
    private List<String> courseIds = new ArrayList<>();
    /**
     * Empty until a coupon is chosen; sent to calculateOrder and createOrderConfirm as the coupon
     * id.
     */
    private String userCouponId = "";
    private CouponBean coupon = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * The flag is stored under "from" and read by updateBackButton; true shows the back arrow and
     * makes the empty-cart button start MainActivity instead of switching its tab.
     */
    public static Fragment newInstance(boolean from) {
        CartFragment fragment = new CartFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("from", from);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reads the "from" argument each time it runs; without arguments fromHome keeps its false
     * default and the back arrow is hidden.
     */
    private void updateBackButton() {
        if (getArguments() != null) {
            fromHome = getArguments().getBoolean("from");
        }
        if (fromHome)
            backImage.setVisibility(View.VISIBLE);
        else
            backImage.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception from register is swallowed, so a second registration of the same instance
        // does not stop creation.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's layout_ attributes are not applied
        // from the container.
        View view = inflater.inflate(R.layout.fragment_cart, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backImage = view.findViewById(R.id.iv_back);
        operateText = view.findViewById(R.id.tv_operate);
        operateText.setOnClickListener(this);
        backImage.setOnClickListener(this);
        // getView() returns the view just passed in, because onCreateView has already returned it.
        refreshLayout = getView().findViewById(R.id.refreshLayout);
        mRecyclerView = getView().findViewById(R.id.recycler);
        sectionAdapter = new SectionedRecyclerViewAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(sectionAdapter);
        this.refreshLayout.setOnRefreshListener(this);
        this.refreshLayout.setRefreshHeader(new ClassicsHeader(activity).setSpinnerStyle(SpinnerStyle.Scale));
        emptyLayout = getView().findViewById(R.id.emptylayout);
        emptyButton = getView().findViewById(R.id.emptyBtn);
        bottomLayout = getView().findViewById(R.id.layout_bottom);
        priceLayout = getView().findViewById(R.id.layout_price);
        discountAmountView = getView().findViewById(R.id.tv_discount_amount);
        afterDiscountAmountView = getView().findViewById(R.id.tv_after_discount_amount);
        textbookView = getView().findViewById(R.id.textbooktv);
        originalAmountView = getView().findViewById(R.id.tv_original_amount);
        confirmButton = getView().findViewById(R.id.tv_confirm_order);
        confirmButton.setOnClickListener(this);
        selectAllImage = getView().findViewById(R.id.iv_select_all);
        selectAllImage.setOnClickListener(this);
        cartCouponView = getView().findViewById(R.id.cartCouponView);
        cartCouponView.setOnClickListener(this);
        // Runs last because backImage must already be looked up.
        updateBackButton();
    }

    /**
     * Scrolls to the top, starts a refresh and forces manage mode off; switchManageMode with false
     * also clears every selection and the price bar.
     */
    @Override
    public void onFragmentRefresh() {
        super.onFragmentRefresh();
        mRecyclerView.scrollToPosition(0);
        refreshLayout.autoRefresh();
        manageMode = false;
        switchManageMode();
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        refreshLayout.autoRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    /**
     * Shows the progress bar, which the getData callbacks hide again.
     */
    private void reloadData() {
        showProgressBar();
        getData();
    }

    /**
     * The null check covers calls made before onViewCreated has bound operateText; disabled text
     * is shown in the grey colour.
     */
    public void setRightClickable(boolean flag) {
        if (operateText != null) {
            operateText.setEnabled(flag);
            operateText.setTextColor(flag ? getResources().getColor(R.color.color_3b424c) : getResources().getColor(R.color.color_dddddd));
        }
    }

    /**
     * Logged out, the spinner and refresh animation are stopped and the current list is left as it
     * is.
     */
    private void getData() {
        if (!UserInfo.getInstance().isLogin()){
            hideProgressBar();
            refreshLayout.finishRefresh();
            return;
        }
        getApiHelper().getCartList(new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleCartList((CartListBean) o);
            }

            // Selection state is cleared before setAllSelected(false), so its loops run over an
            // empty map and its effect is only the adapter notify and refreshPrice, which with no
            // selection resets the price bar to ¥0.
            public void handleCartList(CartListBean response) {
                hideProgressBar();
                refreshLayout.finishRefresh();
                schoolCourseMap.clear();
                selectedSchoolIds.clear();
                selectedCourseIds.clear();
                requestCourses.clear();
                selectedSchools.clear();
                setAllSelected(false);
                selectAllImage.setSelected(false);
                cartListBean = response;
                sectionAdapter.removeAllSections();
                if (response.list != null) {
                    for (CartListBean.CartSchoolBean schoolBean : response.list) {
                        // Schools with a null or empty course list get no section and no map
                        // entry.
                        if (schoolBean.courseList != null && schoolBean.courseList.size() > 0) {
                            // Each section is tagged by its schoolId, and the same course list
                            // object is shared with schoolCourseMap.
                            sectionAdapter.addSection(schoolBean.schoolId, new SchoolSection(schoolBean.schoolId, schoolBean.schoolName, schoolBean.areaName, schoolBean.courseList));
                            schoolCourseMap.put(schoolBean.schoolId, schoolBean.courseList);
                        }
                    }
                }
                if (response.expireList != null && response.expireList.size() > 0) {
                    // Expired courses get the "-1" tag that clearExpiredCourses removes and that
                    // both binders check to show the disabled style.
                    sectionAdapter.addSection("-1", new SchoolSection("-1", "已失效课程", "", response.expireList));
                }
                sectionAdapter.notifyDataSetChanged();
                // getItemCount includes section headers, so a cart holding only expired courses
                // still counts as non-empty.
                updateEmptyState();
            }

            @Override
            public void onFailure(String errorMessage) {
                hideProgressBar();
                refreshLayout.finishRefresh();
                showToast(errorMessage);
            }
        });
    }

    /**
     * An empty cart hides the bottom bar, disables the operate text, forces manage mode off and
     * rebinds the empty button; otherwise the bottom bar and operate text are enabled.
     */
    private void updateEmptyState() {
        if (sectionAdapter.getItemCount() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            setRightClickable(false);
            manageMode = false;
            switchManageMode();
            bindEmptyButton();
        } else {
            emptyLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            setRightClickable(true);
        }
    }

    /**
     * Outside the fromHome case the context is cast to MainActivity and its first tab is selected.
     */
    private void bindEmptyButton() {
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromHome) {
                    Intent intent = new Intent(mContext, MainActivity.class);
                    mContext.startActivity(intent);
                } else
                    ((MainActivity) mContext).tabLayout.selectTab(0);
            }
        });
    }

    /**
     * On success only the local "-1" section is removed and the empty state rechecked, with no
     * reload of the cart.
     */
    private void clearExpiredCourses() {
        showProgressBar();
        getApiHelper().clearInvalidCourses(new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleClearSuccess((String) o);
            }

            public void handleClearSuccess(String response) {
                hideProgressBar();
                sectionAdapter.removeSection("-1");
                sectionAdapter.notifyDataSetChanged();
                showToast("清除失效课程成功!");
                updateEmptyState();
            }

            @Override
            public void onFailure(String errorMessage) {
                hideProgressBar();
                showToast(errorMessage);
            }
        });
    }

    /**
     * Needs at least one selected course; on success the textbook total is passed as a string, or
     * null when the response has none.
     */
    private void goToCheckout() {
        if (selectedCourseIds.size() == 0) {
            ToastUtils.showToast("请选择您要购买的课程");
            return;
        }
        showProgressBar();

        getApiHelper().createOrderConfirm(userCouponId,true, requestCourses, null, new HttpErrorDetailCallback() {

            @Override
            public void onSuccess(Object o) {
                handleOrderConfirm((OrderConfirmBean) o);

            }

            public void handleOrderConfirm(OrderConfirmBean response) {
                hideProgressBar();
                // courseIds comes from the last refreshPrice, and coupon is the one last returned
                // from ChooseCouponActivity.
                OrderConfirmActivity.start(getActivity(), response, courseIds, requestCourses, coupon,response.totalTextBookAmount==null?null:response.totalTextBookAmount+"");
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, String errorCodeStr) {
                hideProgressBar();
                handleError(errorCode, errorMessage);
            }
        });
    }

    /**
     * Copies the selected id set into a list for the request.
     */
    private void deleteSelectedCourses() {
        showProgressBar();
        List<String> courseList = new ArrayList<>();
        for (String courseId : selectedCourseIds) {
            courseList.add(courseId);
        }
        getApiHelper().deleteCartCourses(courseList, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleDeleteSuccess((String) o);
            }

            public void handleDeleteSuccess(String response) {
                hideProgressBar();
                // reloadData shows the progress bar again and refetches the cart, which also
                // resets selection; the posted BaseEvent lets other subscribers react to the
                // change.
                reloadData();
                EventBus.getDefault().post(new BaseEvent());
            }

            @Override
            public void onFailure(String errorMessage) {
                hideProgressBar();
                showToast(errorMessage);
            }
        });
    }

    /**
     * Selecting adds the id and request item, then marks the school selected only if every course
     * in that school's list is selected; for a school with courses A and B where A is already
     * picked, tapping B adds the school. Deselecting always drops the school. Both paths then
     * redraw, reprice and recheck select-all.
     */
    private void toggleCourse(String schoolId, CourseBean course) {
        String courseId = course.courseId;
        if (!selectedCourseIds.contains(courseId)) {
            selectedCourseIds.add(courseId);
            addRequestCourse(course);
            // Not reached for the "-1" section, because the row listener returns before calling
            // here.
            List<CourseBean> courses = schoolCourseMap.get(schoolId);
            boolean courseAllSelected = true;
            for (CourseBean selectedCourse : courses) {
                if (!selectedCourseIds.contains(selectedCourse.courseId)) {
                    courseAllSelected = false;
                    break;
                }
            }
            if (courseAllSelected) {
                selectedSchoolIds.add(schoolId);
            }
        } else {
            selectedCourseIds.remove(courseId);
            if (selectedSchoolIds.contains(schoolId)) {
                selectedSchoolIds.remove(schoolId);
            }
            removeRequestCourse(courseId);
        }
        sectionAdapter.notifyDataSetChanged();
        refreshPrice();
        updateSelectAllState();
    }

    /**
     * True only if every school in schoolCourseMap is in selectedSchoolIds; with an empty map the
     * loop never runs and the icon is set selected.
     */
    private void updateSelectAllState() {
        boolean isAllChecked = true;
        for (String sId : schoolCourseMap.keySet()) {
            if (!selectedSchoolIds.contains(sId)) {
                isAllChecked = false;
                break;
            }
        }
        if (isAllChecked) {
            selectAllImage.setSelected(true);
        } else {
            selectAllImage.setSelected(false);
        }
    }

    /**
     * Selecting skips courses already chosen, so no duplicate request items are added when some
     * courses were picked by hand first.
     */
    private void setAllSelected(boolean isAllSelected) {
        for (String sId : schoolCourseMap.keySet()) {
            if (isAllSelected) {
                selectedSchoolIds.add(sId);
            } else {
                selectedSchoolIds.remove(sId);
            }
        }
        for (List<CourseBean> courses : schoolCourseMap.values()) {
            for (CourseBean course : courses) {
                if (isAllSelected) {
                    if (!selectedCourseIds.contains(course.courseId)) {
                        selectedCourseIds.add(course.courseId);
                        addRequestCourse(course);
                    }
                } else {
                    selectedCourseIds.remove(course.courseId);
                    removeRequestCourse(course.courseId);
                }
            }
        }
        sectionAdapter.notifyDataSetChanged();
        refreshPrice();
    }

    /**
     * Matches request items by course id.
     */
    private void removeRequestCourse(String courseId) {
        for (int i = 0; i < requestCourses.size(); i++) {
            if (courseId.equals(requestCourses.get(i).getCourseId())) {
                requestCourses.remove(i);
            }
        }
    }

    /**
     * buyType 2 sends seqTotalCount as the count, other types seqRemainCount; the amount is
     * afterDiscountAmout when non-empty, else remainAmount, and parseInt throws
     * NumberFormatException if that string is not a whole number such as "99.5".
     */
    private void addRequestCourse(CourseBean course) {
        NewOrderCreateRequest.RequestCourseBean requestCourseBean = new NewOrderCreateRequest.RequestCourseBean();
        requestCourseBean.setCourseId(course.courseId);
        requestCourseBean.setCourseCount(course.buyType == 2 ? course.seqTotalCount : course.seqRemainCount);
        requestCourseBean.setBuyType(course.buyType);
        requestCourseBean.setCourseAmount(Integer.parseInt(TextUtils.isEmpty(course.afterDiscountAmout) ? course.remainAmount : course.afterDiscountAmout));
        requestCourses.add(requestCourseBean);
    }

    /**
     * With nothing selected the price bar is reset locally and no request is made; in manage mode
     * it returns before the server call.
     */
    private void refreshPrice() {

        if (selectedCourseIds.size() == 0) {
            textbookView.setVisibility(View.GONE);
            afterDiscountAmountView.setText("¥0");
            discountAmountView.setVisibility(View.GONE);
            originalAmountView.setVisibility(View.GONE);
            return;
        }
        if (manageMode) return;
        showProgressBar();
        // courseIds is rebuilt from the current selection before the request, so checkout uses the
        // ids priced last.
        if (courseIds != null) {
            courseIds.clear();
        }
        for (String courseId : selectedCourseIds) {
            courseIds.add(courseId);
        }
        getApiHelper().calculateOrder(userCouponId, requestCourses, new HttpErrorCallback() {
            @Override
            public void onSuccess(Object o) {
                handleOrderConfirm((OrderConfirmBean) o);
            }

            public void handleOrderConfirm(OrderConfirmBean response) {
                hideProgressBar();
                showOrderPrice(response);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                hideProgressBar();
                handleError(errorCode, errorMessage);
            }
        });
    }

    /**
     * 207 shows the multi-account dialog; 201 shows a countdown dialog whose finish reloads the
     * cart through getData; any other code only shows its message as a toast.
     */
    private void handleError(int errorCode, String errorMessage) {
        if (errorCode == 207) {
            ParentUtils.showMultiAccountDialog(getActivity(), errorMessage);
        } else if (errorCode == 201) {
            // The dialog needs the host activity's fragment manager, so nothing is shown once the
            // fragment is detached.
            if (getActivity() == null) return;
            HistudyDialogFragment histudyDialogFragment = HistudyDialogFragment.newInstance("课程信息有调整，请重新确认", 3);
            histudyDialogFragment.show(getActivity().getSupportFragmentManager(), "histudyDialogFragment");
            histudyDialogFragment.setCallback(new HistudyDialogFragment.OnCountdownFinishListener() {
                @Override
                public void onCountdownFinish() {
                    getData();
                }
            });
        } else {
            showToast(errorMessage);
        }
    }

    /**
     * A null bean resets the textbook note, discount line and total; otherwise the bean is kept
     * for the coupon screen, the textbook note shows only for a positive textbook total, and the
     * discount and original price show only when discountOfReductionAmount is above zero.
     */
    private void showOrderPrice(OrderConfirmBean bean) {
        if (bean == null) {
            textbookView.setVisibility(View.GONE);
            discountAmountView.setVisibility(View.GONE);
            afterDiscountAmountView.setText("¥0");
        } else {
            mOrderConfirmBean = bean;
            textbookView.setVisibility(bean.totalTextBookAmount != null && bean.totalTextBookAmount > 0 ? View.VISIBLE : View.GONE);
            afterDiscountAmountView.setText("¥" + bean.orderAmount);

            if (bean.discountOfReductionAmount > 0) {
                discountAmountView.setVisibility(View.VISIBLE);
                originalAmountView.setVisibility(View.VISIBLE);
                discountAmountView.setText("立减：¥" + bean.discountOfReductionAmount);
                originalAmountView.setText("原价：¥" + bean.originalAmount);
            } else {
                discountAmountView.setVisibility(View.GONE);
                originalAmountView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Entering manage mode relabels the buttons and hides prices. Leaving it drops courses with
     * invalid sessions and then clears every selection collection, so it always ends with nothing
     * selected, select-all unticked and a ¥0 price bar.
     */
    private void switchManageMode() {
        if (manageMode) {
            operateText.setText("完成");
            confirmButton.setText("删除所选");
            confirmButton.setBackgroundResource(R.color.color_ff3b30);
            priceLayout.setVisibility(View.INVISIBLE);
        } else {
            operateText.setText("管理");
            confirmButton.setText("去结算");
            confirmButton.setBackgroundResource(R.color.color_ff7400);
            priceLayout.setVisibility(View.VISIBLE);
            // 清除无效 seq 的课程
            for (String schoolId : schoolCourseMap.keySet()) {
                for (CourseBean course : schoolCourseMap.get(schoolId)) {
                    if (course.hasInvalidSeq) {
                        selectedCourseIds.remove(course.courseId);
                        removeRequestCourse(course.courseId);
                        if (selectedSchoolIds.contains(schoolId)) {
                            selectedSchoolIds.remove(schoolId);
                        }
                    }
                }
            }
            if (selectedCourseIds != null) selectedCourseIds.clear();
            if (selectedSchoolIds != null) selectedSchoolIds.clear();
            if (selectedSchools != null) selectedSchools.clear();
            if (courseIds != null) courseIds.clear();
            if (requestCourses != null) requestCourses.clear();
            sectionAdapter.notifyDataSetChanged();
            selectAllImage.setSelected(false);
            showOrderPrice((OrderConfirmBean) null);
        }
    }

    /**
     * Needs at least one selected course; deletion runs only from the positive button, and the
     * negative button has no listener so it only closes the dialog.
     */
    private void confirmDelete() {
        if (selectedCourseIds.size() == 0) {
            showToast("请选择您要删除的课程");
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setMessage("确定要删除已选课程吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteSelectedCourses();
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    /**
     * 1234 is the request code used when the coupon view starts ChooseCouponActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1234 && resultCode == Activity.RESULT_OK) {
            Logger2.d("COUPON", "CartFragment calculate");

            if (data == null) return;
            // The returned coupon replaces the previous one, and its userCouponId is what
            // refreshPrice and checkout send next.
            coupon = (CouponBean) data.getSerializableExtra("coupon");
            userCouponId = coupon.userCouponId;
            // 如果有选中要计算的课程，那么就计算
            refreshPrice();
        }
    }


    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        getData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {

    }

    /**
     * Dispatches by view id; each branch also calls BitmapUtils.sendRequest with a fixed event
     * name.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_operate) {
            manageMode = !manageMode;
            switchManageMode();
            BitmapUtils.sendRequest("cart-Course-Manage");
        } else if (v.getId() == R.id.tv_confirm_order) {
            if (manageMode) {
                confirmDelete();
                BitmapUtils.sendRequest("cart-Course-Del");
            } else {
                goToCheckout();
                BitmapUtils.sendRequest("cart-Course-Pay");
            }
        } else if (v.getId() == R.id.iv_select_all) {
            BitmapUtils.sendRequest("cart-allSelectCourse");
            // The icon's current state decides the direction: unticked means this tap selects all.
            boolean isAllSelected = selectAllImage.isSelected();
            if (!isAllSelected) {
                // Selecting all outside manage mode is refused when any active course has
                // hasInvalidSeq; break leaves only the inner loop, but the flag stays true.
                boolean hasTimeoutCourse = false;
                for (List<CourseBean> courses : schoolCourseMap.values()) {
                    for (CourseBean course : courses) {
                        if (course.hasInvalidSeq) {
                            hasTimeoutCourse = true;
                            break;
                        }
                    }
                }
                if (hasTimeoutCourse && !manageMode) {
                    showToast(getString(R.string.has_invalid_seq));
                    return;
                }
            }

            List<CartListBean.CartSchoolBean> schoolBeans = cartListBean.list;
            // With no school entries in the last response the tap does nothing, leaving the icon
            // unchanged.
            if (schoolBeans == null || schoolBeans.size() == 0) return;
            if (isAllSelected) {
                selectedSchools.clear();
            } else {
                String schoolId = "";
                // Outside manage mode every entry in the response list must share the first
                // entry's schoolId; with schools A and B the dialog shows and nothing is selected.
                // Manage mode skips this so deletions may span schools.
                if (!manageMode) {

                    schoolId = schoolBeans.get(0).schoolId;
                    for (int k = 1; k < schoolBeans.size(); k++) {
                        if (!schoolId.equals(schoolBeans.get(k).schoolId)) {
                            DirectionDialogFragment fragment = DirectionDialogFragment.newInstanceFrom("抱歉，我们暂不支持跨校区结算课程，请确认你要结算的课程属于同一个校区后再进行结算", 1);
                            fragment.show(getActivity().getSupportFragmentManager(), "dialog");
                            return;
                        }
                    }
                }
            }
            // Flips the icon, then applies its new state to every school and course.
            selectAllImage.setSelected(!selectAllImage.isSelected());
            setAllSelected(selectAllImage.isSelected());
        } else if (v.getId() == R.id.iv_back) {
            // Closes the host activity, used when the back arrow is shown for the fromHome case.
            getActivity().finish();
        } else if (v.getId() == R.id.cartCouponView) {
            if (selectedCourseIds.size() == 0){
                ToastUtils.showToast("请先选择课程");
            } else {
                // 这里计算立减的条件
                boolean hasReduction = mOrderConfirmBean != null && mOrderConfirmBean.subjectsDiscountAmount!= null && mOrderConfirmBean.subjectsDiscountAmount > 0;
                Intent intent = new Intent(getActivity(), ChooseCouponActivity.class);
                ArrayList<String> courseIdList = new ArrayList<>();
                courseIdList.addAll(selectedCourseIds);
                intent.putExtra("courseIds", courseIdList);
                intent.putExtra("hasCourseDiscount", hasReduction);
                intent.putExtra("userCouponId", coupon == null ? "" : coupon.userCouponId);
                // The result returns to onActivityResult under the same request code.
                startActivityForResult(intent, 1234);
            }
        }
    }

    /**
     * Holds the views of one course row; built by SchoolSection.getItemViewHolder and filled in
     * onBindItemViewHolder.
     */
    class CourseViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView periodView;
        TextView materialView;
        TextView dateView;
        TextView numView;
        TextView teacherView;
        TextView remainAmountView;
        TextView afterDiscountView;
        TextView sectionView;
        ImageView statusImage;
        View dateLayout;
        View detailLayout;
        View dateLine;

        public CourseViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            dateView = itemView.findViewById(R.id.tv_date);
            numView = itemView.findViewById(R.id.tv_num);
            teacherView = itemView.findViewById(R.id.tv_teacher);
            remainAmountView = itemView.findViewById(R.id.tv_remain_amount);
            afterDiscountView = itemView.findViewById(R.id.tv_after_discount_amount);
            statusImage = itemView.findViewById(R.id.iv_status);
            detailLayout = itemView.findViewById(R.id.layout_detail);
            dateLayout = itemView.findViewById(R.id.layout_date);
            dateLine = itemView.findViewById(R.id.v_date_line);
            periodView = itemView.findViewById(R.id.tv_period);
            materialView = itemView.findViewById(R.id.tv_material);
            sectionView = itemView.findViewById(R.id.tv_section);
        }
    }

    /**
     * Holds the views of a school header, including the clear-expired link used only by the "-1"
     * section.
     */
    class SchoolViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        ImageView statusImage;
        TextView removeInvalidView;
        ImageView schoolImage;

        public SchoolViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_name);
            removeInvalidView = itemView.findViewById(R.id.tv_remove_invalid);
            statusImage = itemView.findViewById(R.id.iv_status);
            schoolImage = itemView.findViewById(R.id.iv_school);
        }
    }

    /**
     * One section per school; the "-1" section holds expired courses and binds them greyed out and
     * not selectable.
     */
    class SchoolSection extends Section {

        String schoolId;
        String schoolName;
        String areaName;
        List<CourseBean> courses;

        public SchoolSection(String schoolId, String schoolName, String areaName, List<CourseBean> courses) {
            super(new SectionParameters.Builder(R.layout.layout_course_section_item)
                    .headerResourceId(R.layout.layout_course_section_header).build());
            this.schoolId = schoolId;
            this.schoolName = schoolName;
            this.areaName = areaName;
            this.courses = courses;
        }

        @Override
        public int getContentItemsTotal() {
            return courses.size();
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new CourseViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int i) {
            CourseViewHolder courseViewHolder = (CourseViewHolder) holder;
            final CourseBean course = courses.get(i);
            courseViewHolder.titleView.setText(course.courseTitle);
            ParentUtils.setBoldText(courseViewHolder.titleView, 0.8f);
            courseViewHolder.teacherView.setText("主讲老师: " + course.teacherName);
            bindPeriodText(course, courseViewHolder);
            boolean isTemplateCourse = course.isTemplateCourse == 1;
            CoursePurchasePopup.Companion.bindBuyType(isTemplateCourse ? 0 : course.buyType, courseViewHolder.sectionView);
            if (course.isTemplateCourse == 1) {
                courseViewHolder.numView.setText("共" + course.coverCourseCount + "门课程");
            } else {
                courseViewHolder.numView.setText(TextUtils.isEmpty(course.seqRemainStr) ? "" : (course.seqRemainStr + "：共" + course.seqRemainCount + "课次"));
            }

            ParentUtils.setBoldText(courseViewHolder.numView, 0.8f);
            ParentUtils.showTextbookFee(course.textBookAmount, courseViewHolder.materialView);
            // Without a discounted amount only remainAmount shows; with one, remainAmount is shown
            // struck through next to the discounted price.
            if (TextUtils.isEmpty(course.afterDiscountAmout)) {
                courseViewHolder.remainAmountView.setVisibility(View.GONE);
                courseViewHolder.afterDiscountView.setText("¥" + course.remainAmount);
            } else {
                SpannableString priceText = new SpannableString("¥" + course.remainAmount);
                priceText.setSpan(new StrikethroughSpan(), 0, priceText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                courseViewHolder.remainAmountView.setText(priceText);
                courseViewHolder.remainAmountView.setVisibility(View.VISIBLE);
                courseViewHolder.afterDiscountView.setText("¥" + course.afterDiscountAmout);
            }
            ParentUtils.setBoldText(courseViewHolder.afterDiscountView, 0.8f);
            // For courseType other than 8 the teacher line shows unless the course is a template,
            // and an invalid session replaces the count text with a red warning.
            if (course.courseType != 8) {
                courseViewHolder.teacherView.setVisibility(View.VISIBLE);
                ParentUtils.setViewGone(course.isTemplateCourse == 1, courseViewHolder.teacherView);
                if (course.hasInvalidSeq) {
                    courseViewHolder.numView.setTextColor(getResources().getColor(R.color.color_ff3b30));
                    courseViewHolder.numView.setText(R.string.has_invalid_seq);
                } else {
                    courseViewHolder.numView.setTextColor(getResources().getColor(R.color.color_3b424c));
                }
            } else {
                courseViewHolder.teacherView.setVisibility(View.GONE);
            }
            // Expired rows get a disabled status icon and no click listeners, so they cannot be
            // selected or opened.
            if (schoolId.equals("-1")) {
                courseViewHolder.dateLayout.setVisibility(View.GONE);
                courseViewHolder.titleView.setTextColor(getResources().getColor(R.color.color_9fa2a7));
                courseViewHolder.statusImage.setEnabled(false);
            } else {
                courseViewHolder.dateLayout.setVisibility(View.VISIBLE);
                courseViewHolder.titleView.setTextColor(getResources().getColor(R.color.color_3b424c));
                courseViewHolder.statusImage.setEnabled(true);
                // The tick is read from selectedCourseIds on each bind, so notifyDataSetChanged
                // refreshes every tick after a selection change.
                courseViewHolder.statusImage.setSelected(selectedCourseIds.contains(course.courseId));
                courseViewHolder.statusImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger2.e(schoolId + "," + course.courseId);
                        BitmapUtils.sendRequest("cart-singleSelectCourse");
                        if (schoolId.equals("-1")) return;
                        // Outside manage mode a course with an invalid session can be neither
                        // selected nor deselected from its row.
                        if (course.hasInvalidSeq && !manageMode) {
                            showToast(getString(R.string.has_invalid_seq));
                            return;
                        }

                        // Deselecting removes one recorded entry of this school from
                        // selectedSchools; the size check runs before toggleCourse drops the id.
                        if (selectedCourseIds.contains(course.courseId)) {
                            // 取消选中，判断选中的数量是否为空，空则释放
                            for (int k = 0; k < selectedSchools.size(); k++) {
                                if (schoolId.equals(selectedSchools.get(k))) {
                                    selectedSchools.remove(k);
                                    if (selectedCourseIds != null && selectedCourseIds.size() == 0) {
                                        selectedSchools.clear();
                                    }
                                    break;
                                }
                            }
                        } else {
                            // Outside manage mode, any recorded school other than this one blocks
                            // the tap with a dialog; with a course from school A picked, tapping
                            // one from school B is refused. In manage mode no school is recorded.
                            if (!manageMode) {
                                for (int k = 0; k < selectedSchools.size(); k++) {
                                    if (!schoolId.equals(selectedSchools.get(k))) {
                                        DirectionDialogFragment fragment = DirectionDialogFragment.newInstanceFrom("抱歉，我们暂不支持跨校区结算课程，请确认你要结算的课程属于同一个校区后再进行结算", 1);
                                        fragment.show(getActivity().getSupportFragmentManager(), "dialog");
                                        return;
                                    }
                                }
                                selectedSchools.add(schoolId);
                            }
                        }
                        // Runs for every tap that passed the checks above, in either direction.
                        toggleCourse(schoolId, course);
                    }
                });

                courseViewHolder.detailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail area opens the course detail page with the course id.
                        CourseDetailActivity.startFromCart(getContext(), course.courseId);
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new SchoolViewHolder(view);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
            SchoolViewHolder schoolViewHolder = (SchoolViewHolder) holder;
            schoolViewHolder.titleView.setText("" + schoolName);
            if (schoolId.equals("-1")) {
                schoolViewHolder.removeInvalidView.setVisibility(View.VISIBLE);
                schoolViewHolder.schoolImage.setVisibility(View.GONE);
            } else {
                schoolViewHolder.removeInvalidView.setVisibility(View.INVISIBLE);
                schoolViewHolder.schoolImage.setVisibility(View.VISIBLE);
            }
            schoolViewHolder.removeInvalidView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearExpiredCourses();
                }
            });
            // The header tick mirrors whether every course of this school is selected.
            schoolViewHolder.statusImage.setSelected(selectedSchoolIds.contains(schoolId));
        }
    }

    /**
     * Runs on the main thread after a payment result: reloads the cart and leaves manage mode,
     * which also clears selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(PayResultEvent event) {
        refreshLayout.autoRefresh();
        manageMode = false;
        switchManageMode();
    }

    /**
     * Runs on the main thread and reloads the cart through autoRefresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCartRefreshEvent(CacheEvent event){
        refreshLayout.autoRefresh();
    }

    /**
     * Template courses show only their date range; other courses show the period label, the time
     * range, then the date range.
     */
    private void bindPeriodText(CourseBean course, CourseViewHolder courseViewHolder) {
        boolean pairSeq = course.isTemplateCourse == 1;
        if (pairSeq) {
            courseViewHolder.periodView.setText("日期 | " + course.startDate + "-" + course.endDate);
        } else {
            courseViewHolder.periodView.setText(course.periodStr + " | " + course.startTime + "-" + course.endTime + "  " + course.startDate + "-" + course.endDate);
        }
    }

}
