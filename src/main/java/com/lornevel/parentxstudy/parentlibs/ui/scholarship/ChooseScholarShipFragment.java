/*
 * Lets the user pick scholarship coupons for an order and returns the choice to the host activity.
 * Arguments supply the course ids, the scholarships already in the order and the order totals;
 * parseArguments seeds selectedCoupons and requestScholarships from them, then loadCoupons fetches
 * the coupon list for the adapter. Each tap updates selectedCoupons and the adapter's selectedMap
 * and asks the server to check the selection; on success recalculateAmount warns when the total
 * would fall to zero or below, and on error the tap is undone. Confirm turns selectedCoupons into
 * requestScholarships and sets them as the activity result.
 */
package com.lornevel.parentxstudy.parentlibs.ui.scholarship;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.http.HttpErrorCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseFragment;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponBean;
import com.lornevel.parentxstudy.parentlibs.request.model.NewOrderCreateRequest;
import com.lornevel.parentxstudy.parentlibs.request.model.OrderConfirmBean;
import com.lornevel.parentxstudy.parentlibs.request.model.SchoolBean;
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChooseScholarShipFragment extends BaseFragment implements View.OnClickListener, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener, NewScholarshipAdapter.DirectionClickListener, NewScholarshipAdapter.ItemClickListener {
    private XRecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private ClassicsFooter footer;

    private int type;

    private TextView emptyView;

    private RelativeLayout bottomLayout;
    private Button confirmButton;
    private LinearLayout noScholarshipLayout;
    private ImageView noScholarshipCheck;
    private NewScholarshipAdapter adapter;

    /**
     * Taken from the arguments and sent as the first argument of every checkCoupon request; the
     * parameter of the same name in checkCoupon does not replace it there.
     */
    private String userCouponId;

    /**
     * Current selection. It starts as a list built from the order's scholarships, but after the
     * first item tap it becomes the very list the adapter passed in, so later changes act on that
     * shared list.
     */
    private List<CouponBean> selectedCoupons = new ArrayList<>();

    /**
     * true 只能查看不能操作 false 允许选择
     */
    private boolean showOnlyAvailable = false;


    private LinearLayoutManager layoutManager;

    /**
     * courseId集合
     */
    private List<String> courseIds = new ArrayList<>();

    /**
     * Request form of the selection; after applyScholarshipList it may be the order bean's own
     * list, and syncRequestScholarships clears and refills it in place.
     */
    private List<NewOrderCreateRequest.RequestScholarshipBean> requestScholarships = new ArrayList<>();
    private boolean unUseScholarship = false;
    private boolean isAutoMatch = true;
    private List<NewOrderCreateRequest.RequestCourseBean> requestCourseBeanList = new ArrayList<>();
    private Context mContext;
    private  int couponStatus ;
    private OrderConfirmBean mOrderConfirmBean;
    private String scholarshipAmount;//奖学金总额
    private String orderAmount;//课程原始金额总额
    private double calculatedAmount;
    /**
     * Counts consecutive recalculations whose amount came out at zero or below; a positive result
     * resets it, and reaching 2 shows the low-price dialog.
     */
    private int calculateCount = 0;  //计算使用
    private boolean lengthLimitReached = false;
    private String textBookAmount;//教材钱的总额
    private int count = 0;
    private ScholarshipParamsBean paramsBean;
    /**
     * 默认选中的券列表
     */
    private List<String> defaultSelectedList;

    public static ChooseScholarShipFragment newInstance(int type,ScholarshipParamsBean paramsBean) {
        ChooseScholarShipFragment f = new ChooseScholarShipFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putSerializable("scholarship_params_bean_key", paramsBean);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

    }

    private void parseArguments() {
        Bundle bundle = getArguments();
        // Type defaults to 200, which fetches with couponStatus 1 and shows the no-scholarship row
        // and the confirm bar; any other value fetches with status 0 and hides both.
        type = bundle.getInt("type", 200);
        couponStatus=type==200?1:0;

        paramsBean = (ScholarshipParamsBean) bundle.getSerializable("scholarship_params_bean_key");
        courseIds = paramsBean.getCourseIds();
        defaultSelectedList = paramsBean.getDefaultSelectedList();
        unUseScholarship = paramsBean.isUnUseScholarship();
        isAutoMatch = paramsBean.isAutoMatch();
        userCouponId = paramsBean.getUserCouponId();
        requestCourseBeanList = paramsBean.getRequestCourseBeanList();
        mOrderConfirmBean=paramsBean.getmOrderConfirmBean();
        // Totals are kept as strings and parsed later by recalculateAmount; without an order bean
        // they stay null and count as zero there.
        if (mOrderConfirmBean!=null){
            scholarshipAmount = mOrderConfirmBean.scholarshipAmount;
            orderAmount = mOrderConfirmBean.orderAmount;
            textBookAmount = mOrderConfirmBean.totalTextBookAmount == null ? null : String.valueOf(mOrderConfirmBean.totalTextBookAmount);
            applyScholarshipList(mOrderConfirmBean);
        }

        // The preselected coupons go through one recalculation with an empty id, so calculateCount
        // starts at 1 when they already bring the amount to zero or below, and the next such
        // result shows the dialog.
        buildSelectedCoupons();
        recalculateAmount("", null);
    }

    /**
     * Mirrors requestScholarships into CouponBean objects holding only the id and the amount as
     * couponContent, the two fields this fragment reads from selected coupons.
     */
    private void buildSelectedCoupons() {
        selectedCoupons.clear();
        if (requestScholarships != null && requestScholarships.size() > 0) {
            for (NewOrderCreateRequest.RequestScholarshipBean requestScholarship : requestScholarships) {
                CouponBean couponBean=new CouponBean();
                couponBean.userCouponId=requestScholarship.getUserCouponId();
                couponBean.couponContent=requestScholarship.getAmount();
                selectedCoupons.add(couponBean);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_choose_scholarship, null);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.bottomlayout);
        confirmButton = (Button) view.findViewById(R.id.confirmBtn);
        confirmButton.setOnClickListener(this);
        emptyView = (TextView) view.findViewById(R.id.tv_empty);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        footer = new ClassicsFooter(mContext).setSpinnerStyle(SpinnerStyle.Translate);
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext).setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.setRefreshFooter(footer);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Load-more is switched off, so only pull-to-refresh reaches this fragment, and it
        // refetches the whole list.
        refreshLayout.setEnableLoadMore(false);

        noScholarshipLayout = (LinearLayout) view.findViewById(R.id.layout_select_no);
        noScholarshipCheck = (ImageView) view.findViewById(R.id.iv_select_no);
        noScholarshipLayout.setOnClickListener(this);
        noScholarshipCheck.setOnClickListener(this);


        recyclerView = (XRecyclerView) view.findViewById(R.id.recycler);
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NewScholarshipAdapter(mContext);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);
        adapter.setDirectionClickListener(this);
        View headView = inflater.inflate(R.layout.headview, null);
        recyclerView.addHeaderView(headView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // parseArguments must run before initView, which pushes type and showOnlyAvailable into
        // the views built in onCreateView; the coupon fetch starts last.
        parseArguments();
        initView();
        showProgressBar();
        loadCoupons(couponStatus);
    }

    private void initView() {
        noScholarshipLayout.setVisibility(type == 200 ? View.VISIBLE : View.GONE);
        bottomLayout.setVisibility(type == 200 ? View.VISIBLE : View.GONE);
        adapter.setType(type);
        adapter.setReadOnly(showOnlyAvailable);
    }

    private void loadCoupons(int couponStatus) {
        getApiHelper().fetchCouponsByIds(courseIds, couponStatus, new HttpCallback() {


            @Override
            public void onSuccess(Object data) {
                handleCouponList((List<CouponBean>) data);
            }

            public void handleCouponList(List<CouponBean> couponBeanList) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                hideProgressBar();
                if (defaultSelectedList != null && defaultSelectedList.size() > 0) {
                    adapter.setDefaultSelectedList(defaultSelectedList);
                }
                // A null or empty result hides both the list and the no-scholarship row, leaving
                // only the empty text.
                if (couponBeanList == null || couponBeanList.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    noScholarshipLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);

                } else {
                    noScholarshipLayout.setVisibility(type == 200 ? View.VISIBLE : View.GONE);
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setData(couponBeanList);
                    // The no-scholarship mark follows the flag from the arguments each time the
                    // list loads.
                    noScholarshipCheck.setSelected(unUseScholarship);

                }
            }

            @Override
            public void onFailure(String error) {
                hideProgressBar();
                // Passing false ends the refresh and load-more animations as failed; the error
                // text is then shown as a toast.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                ToastUtils.showToast(error);
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {

    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadCoupons(couponStatus);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.confirmBtn) {
            confirmSelection();
        } else if (id == R.id.layout_select_no || id == R.id.iv_select_no) {
            clearSelection();
        }
    }

    /**
     * 清空选择
     */
    private void clearSelection() {
        // Choosing no scholarship turns off auto-matching, empties both selection lists and sets
        // every selectedMap entry to false, so a confirm right after returns an empty list with
        // unUseScholarship true.
        isAutoMatch = false;
        noScholarshipCheck.setSelected(true);
        selectedCoupons.clear();
        requestScholarships.clear();
        // Only values of existing keys are replaced, so the map is not structurally changed while
        // its entries are iterated.
        for (Map.Entry<String, Boolean> entry : adapter.selectedMap.entrySet()) {
            adapter.selectedMap.put(entry.getKey(), false);
        }
        adapter.setSelectedMap(adapter.selectedMap);
        adapter.setUserCouponId("-1");
    }

    private void confirmSelection() {
        Intent intent = new Intent();
        ArrayList<NewOrderCreateRequest.RequestScholarshipBean> requestList = new ArrayList<>();
        // Rebuilds requestScholarships from selectedCoupons first, so the result carries the
        // current taps; an empty selection sets unUseScholarship to true.
        syncRequestScholarships(selectedCoupons);
        if (requestScholarships != null && requestScholarships.size() > 0) {
            unUseScholarship = false;
            requestList.addAll(requestScholarships);
        } else {
            unUseScholarship = true;
        }
        com.lornevel.library.util.Logger2.d("isAutoMatch->>" + isAutoMatch);
        intent.putExtra("selected_scholarship_key", requestList);
        intent.putExtra("selected_no_use_scholarship_key", unUseScholarship);
        intent.putExtra("auto_match_scholarship", isAutoMatch);
        // The host activity receives the selection, the no-use flag and the auto-match flag under
        // these keys with RESULT_OK, then finishes.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * 同步多选id集合到请求服务器对象集合
     */
    private void syncRequestScholarships(List<CouponBean> selectedList) {
        // Clears and refills in place, so the result mirrors selectedList in order, and a list
        // shared with the order bean changes too.
        if (requestScholarships != null) {
            requestScholarships.clear();
        }
        for (CouponBean couponBean : selectedList) {
            NewOrderCreateRequest.RequestScholarshipBean scholarshipBean = new NewOrderCreateRequest.RequestScholarshipBean();
            scholarshipBean.setUserCouponId(couponBean.userCouponId);
            scholarshipBean.setAmount(couponBean.couponContent);
            requestScholarships.add(scholarshipBean);
        }
    }


    @Override
    public void onItemClick(CouponBean couponBean, List<CouponBean> selectedList, CheckBox checkBox) {
        //如果当前点击的券 优惠券类型为 不可用 直接return
        if (couponBean.canUse == 0) {
            ToastUtils.showToast("奖学金不可用，请查看使用规则");
            return;
        }

        count = 0;
        isAutoMatch = false;//只要点击了就设置成false
        // Adopting the adapter's list means the add and remove below change that same list, which
        // checkCoupon and confirm later read.
        selectedCoupons = selectedList;
        // The checkbox is toggled first, and its new state decides whether the coupon is added or
        // removed.
        checkBox.toggle();
        if (checkBox.isChecked()) {
            selectedCoupons.add(couponBean);
        } else {
            removeSelectedCoupon(couponBean.userCouponId);
        }

        // The no-scholarship mark is on exactly when nothing remains selected.
        if (selectedCoupons == null || selectedCoupons.size() == 0) {
            noScholarshipCheck.setSelected(true);
        } else {
            noScholarshipCheck.setSelected(false);
        }

        adapter.setCheckBoxBackground(checkBox, couponBean.couponType);
        // selectedMap records the checked state by userCouponId, which the error and low-price
        // dialogs later set back to false.
        adapter.selectedMap.put(couponBean.userCouponId, checkBox.isChecked());
        adapter.notifyDataSetChanged();
        checkCoupon(couponBean.userCouponId, couponBean);

    }

    /**
     * 计算价格  用于弹出框显示等功能操作
     */
    private void checkCoupon(final String userCouponId, final CouponBean couponBean) {
        showProgressBar();
        //先同步转换requestScholarships 集合
        syncRequestScholarships(selectedCoupons);
        // Sends the coupon id from the arguments, the auto-match flag, the courses and the
        // just-synced selection; only the clicked coupon is passed on to recalculateAmount on
        // success.
        getApiHelper().checkCoupon(this.userCouponId, isAutoMatch, requestCourseBeanList, requestScholarships, new HttpErrorCallback() {
            public void onCheckCouponSuccess(Integer data) {
                com.lornevel.library.util.Logger2.d("checkCoupon success");
                hideProgressBar();
                //计算、处理  数量
                recalculateAmount(couponBean.userCouponId, couponBean);
            }

            @Override
            public void onSuccess(Object data) {
                onCheckCouponSuccess((Integer) data);
            }


            @Override
            public void onError(int errorCode, String error) {
                // A rejected check shows the server's message, and nothing is recalculated for
                // this tap.
                hideProgressBar();
                DialogUtils.showDialog(mContext, "无法使用", false, error, 0, null, null, "确定", new DialogUtils.DialogButtonListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        // Undoes the click: the coupon is deselected. calculateCount stays, as no
                        // recalculation ran for this click. For couponType 4, lengthLimitReached
                        // and count are reset.
                        int couponType = couponBean.couponType;
                        // Uses the clicked coupon's id given to checkCoupon, not the field of the
                        // same name.
                        removeSelectedCoupon(userCouponId);
                        adapter.selectedMap.put(userCouponId, false);
                        adapter.notifyDataSetChanged();
                        if (couponType == 4) {
                            lengthLimitReached = false;
                            count = 0;
                        }
                    }
                }, false);
            }
        });

    }

    /**
     * 计算选择的券  是否大于 0
     */
    private void recalculateAmount(final String userCouponId, CouponBean couponBean) {
        BigDecimal deltaValue = new BigDecimal(0);
        BigDecimal selectedListValue = new BigDecimal(0);
        BigDecimal orderValue = new BigDecimal(0);
        BigDecimal scholarValue = new BigDecimal(0);

        // Each amount is parsed only when non-empty; a non-numeric string makes the BigDecimal
        // constructor throw NumberFormatException.
        if (!TextUtils.isEmpty(scholarshipAmount)) {
            scholarValue = scholarValue.add(new BigDecimal(scholarshipAmount));
        }

        if (!TextUtils.isEmpty(orderAmount)) {
            orderValue = orderValue.add(new BigDecimal(orderAmount));
        }

        if (!TextUtils.isEmpty(textBookAmount)) {
            deltaValue = deltaValue.add(new BigDecimal(textBookAmount));
        }

        com.lornevel.library.util.Logger2.e("LEE", "orderValue->" + orderValue.subtract(deltaValue).doubleValue());
        com.lornevel.library.util.Logger2.e("LEE", "selectedList->" + selectedCoupons.size());

        for (CouponBean selectedCoupon : selectedCoupons) {
            if (!TextUtils.isEmpty(selectedCoupon.couponContent)) {
                selectedListValue = selectedListValue.add(new BigDecimal(selectedCoupon.couponContent));
            }
        }

        // amount = order - textbook + scholarship - sum of selected couponContent. Example: order
        // 300, textbook 50, scholarship 20 and selected coupons 100 and 200 give 300 - 50 + 20 -
        // 300 = -30.
        calculatedAmount = orderValue.subtract(deltaValue).add(scholarValue).subtract(selectedListValue).doubleValue();
        com.lornevel.library.util.Logger2.e("LEE", "mount-->" + calculatedAmount + "||calculateCount->" + calculateCount + "||chooseLehengLimit->" + lengthLimitReached + "||count->" + count);

        // Trace with the -30 above: the call from parseArguments raises calculateCount to 1 and
        // shows nothing; a tap that keeps the amount at or below zero raises it to 2 and shows the
        // dialog; a positive result resets it to 0.
        if (calculatedAmount <= 0) {
            calculateCount++;
            if (calculateCount == 2) {
                DialogUtils.showDialog(mContext, "无法使用", false, "课程已经到达低价，这个奖学金留着报其他课程吧~", 0, null, null, "确定", new DialogUtils.DialogButtonListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        // Confirming removes the coupon passed in and lowers calculateCount back
                        // to 1 without recalculating, so the next result at or below zero shows
                        // the dialog again.
                        removeSelectedCoupon(userCouponId);
                        adapter.selectedMap.put(userCouponId, false);
                        adapter.notifyDataSetChanged();
                        calculateCount--;
                    }
                }, false);
            }
        } else {
            calculateCount = 0;
        }


    }

    @Override
    public void onDirectionClick(CouponBean couponBean) {
        // The dialog lists the branches this coupon excludes; with none, null is passed as the
        // text.
        DirectionDialogFragment directionDialogFragment = DirectionDialogFragment.newInstance(joinBranchNames(couponBean.excludeBranchList));
        directionDialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    /**
     * 将排除不可用奖学金分校名称集合用顿号连接起来  用于弹框显示
     */
    private String joinBranchNames(List<SchoolBean> schoolBeanList) {
        // Example: branches A, B and C give A、B、C; a single branch gets no separator, and a null
        // or empty list gives null.
        if (schoolBeanList == null || schoolBeanList.size() == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < schoolBeanList.size(); i++) {
            if (i != schoolBeanList.size() - 1) {
                sb.append(schoolBeanList.get(i).getBranchName());
                sb.append("、");
            } else {
                sb.append(schoolBeanList.get(i).getBranchName());
            }
        }
        return sb.toString();
    }

    private void removeSelectedCoupon(String userCouponId) {
        // Matches by userCouponId and calls equals on the given id, so that id must not be null;
        // it works on whatever list selectedCoupons currently refers to.
        for (int i = 0; i < selectedCoupons.size(); i++) {
            if (userCouponId.equals(selectedCoupons.get(i).userCouponId)) {
                selectedCoupons.remove(i);
            }
        }
    }

    /**
     * 应用奖学金集合
     */
    private void applyScholarshipList(OrderConfirmBean orderConfirmBean) {
        // A null scholarshipList keeps the current empty list; otherwise the bean's list itself is
        // adopted, not a copy, so later syncs rewrite it.
        if (orderConfirmBean.scholarshipList != null) {
            requestScholarships = orderConfirmBean.scholarshipList;
        }
    }



}
