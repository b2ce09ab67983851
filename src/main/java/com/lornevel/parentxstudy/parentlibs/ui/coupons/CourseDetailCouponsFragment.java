/*
 * Shows the coupons offered for one course inside a pull-to-refresh list. newInstance stores the
 * course id in the fragment arguments, onCreate reads it back and starts getData, and onCreateView
 * builds the list with a DetailCouponseAdapter. getData fetches the course's coupon list and
 * subject coupon list in one call and hands both to the adapter, and pull-to-refresh and load-more
 * both repeat that call. The adapter's listener turns a tap into opening course selection,
 * claiming the coupon and reloading, or showing a coupon's introduction in a dialog.
 */
package com.lornevel.parentxstudy.parentlibs.ui.coupons;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseFragment;
import com.lornevel.parentxstudy.parentlibs.request.ParentApi;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponsBeans;
import com.lornevel.parentxstudy.parentlibs.request.model.DetailCouponsBean;
import com.lornevel.parentxstudy.parentlibs.utils.BitmapUtils;

/**
 *
 * 课程详情选课优惠券Fragment
 */
public class CourseDetailCouponsFragment extends BaseFragment implements OnRefreshLoadMoreListener {
    private String courseId;
    private int pageIndex = 1;
    private int pageSize = 10;
    private TextView emptyView;
    private RecyclerView couponRecycler;
    private SmartRefreshLayout refreshLayout;
    private DetailCouponseAdapter couponAdapter;

    /**
     * Create the fragment this way: loadArguments expects the courseId entry in the arguments
     * Bundle set here.
     */
    public static CourseDetailCouponsFragment newInstance(String courseId) {
        CourseDetailCouponsFragment fragment = new CourseDetailCouponsFragment();
        Bundle args = new Bundle();
        args.putString("courseId", courseId);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        this.courseId = bundle.getString("courseId");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
        // The request starts before onCreateView, yet its callbacks touch refreshLayout, emptyView
        // and the adapter, which exist only after initViews has run.
        getData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_coupons, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        emptyView = (TextView) rootView.findViewById(R.id.tv_coupon_no);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refresh_coupons);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        // This fragment handles both pull gestures; see onRefresh and onLoadMore.
        refreshLayout.setOnRefreshLoadMoreListener(this);
        couponRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_coupons);
        couponAdapter = new DetailCouponseAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        couponRecycler.setLayoutManager(layoutManager);
        couponRecycler.setAdapter(couponAdapter);
        // actionType 1 comes from the adapter's primary (use) button and 2 from its secondary
        // (claim) button.
        couponAdapter.setActionListener(new DetailCouponseAdapter.CouponActionListener() {
            @Override
            public void onCouponAction(int position, int actionType, String couponId) {
                if (actionType == 1) {
                    CouponscourseActivity.start(getContext(), couponId);
                    BitmapUtils.sendRequest("courseDetails-couponPage-use");//详情页点击使用优惠券打点
                } else if (actionType == 2) {
                    BitmapUtils.sendRequest("courseDetails-couponPage-get");//详情页点击领取优惠券打点
                    showProgressBar();
                    // Claiming goes through the shared API helper, and both outcomes stop any
                    // running refresh animation and keep load-more off.
                    getApiHelper().drawCoupon(couponId, new HttpCallback<CouponsBeans>() {
                        @Override
                        public void onSuccess(CouponsBeans t) {
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();
                            refreshLayout.setEnableLoadMore(false);
                            hideProgressBar();
                            showToast("领取成功");
                            // A fresh getData reloads the list, so the claimed coupon comes back
                            // from the server with its new claim state and the adapter shows its
                            // use button.
                            getData();
                        }

                        @Override
                        public void onFailure(String desc) {
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();
                            refreshLayout.setEnableLoadMore(false);
                            hideProgressBar();
                            showToast(desc);
                        }
                    });
                }
            }

            @Override
            public void onShowDetail(CouponBean couponBean) {
                // The dialog reads the coupon's introduction from the content argument.
                CoupleCouponsDialog dialog = new CoupleCouponsDialog();
                Bundle bundle = new Bundle();
                bundle.putString("content", couponBean.introduction);
                dialog.setArguments(bundle);
                dialog.show(getFragmentManager(), "coupleCouponsDialog");
            }
        });
    }

    private void getData() {
        showProgressBar();
        ParentApi.getInstance().fetchCouponDetail(courseId, new HttpCallback<DetailCouponsBean>() {
            @Override
            public void onSuccess(DetailCouponsBean detailCouponsBean) {
                hideProgressBar();
                // The whole list arrives in one response, so every outcome turns load-more off and
                // finishes any pull animation.
                refreshLayout.setEnableLoadMore(false);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // A null or empty coupon list shows the empty view in place of the list. The
                // adapter is not given the empty result, so it keeps whatever it showed before
                // behind the hidden list.
                if (detailCouponsBean.getCouponList() == null || detailCouponsBean.getCouponList().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    couponRecycler.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    emptyView.setText("暂无优惠券");
                    couponRecycler.setVisibility(View.VISIBLE);
                    // The subject coupon list is passed on unchanged; the adapter fills its header
                    // row from it.
                    couponAdapter.setData(detailCouponsBean.getCouponList(), detailCouponsBean.getSubjectsCouponList());
                }
            }

            @Override
            public void onFailure(String desc) {
                showToast(desc);
                refreshLayout.setEnableLoadMore(false);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                hideProgressBar();
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Load-more fetches the same full list again rather than a next page.
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getData();
    }
}
