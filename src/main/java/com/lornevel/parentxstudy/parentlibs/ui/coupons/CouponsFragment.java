/*
 * Lists a user's coupons in a pull-to-refresh RecyclerView and picks one of two loading schemes
 * from the fromType argument. With fromType 1 it pages through coupons of one status via
 * fetchCouponsPage and uses pageIndex for load-more. With fromType 2 it loads the whole list for a
 * set of course ids via fetchCouponsByStatus and marks the coupon matching the preselected id. In
 * both modes, tapping a row makes it the only checked coupon and reports its id through
 * OnCouponSelectListener, and clearChecked lets the host undo that. Arguments are read in
 * onCreate, views are built in onCreateView, and data is fetched on every onStart.
 */
package com.lornevel.parentxstudy.parentlibs.ui.coupons;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.adapter.CouponsRecyclerAdapter;
import com.lornevel.parentxstudy.parentlibs.base.BaseFragment;
import com.lornevel.parentxstudy.parentlibs.request.ParentApi;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponsBeans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CouponsFragment extends BaseFragment implements OnRefreshLoadMoreListener {
    /**
     * Bundle keys shared by the factories and initArguments; they are static but not final.
     */
    public static String typeKey = "coupons_type_key";
    public static String fromTypeKey = "from_type";
    public static String userCouponIdKey = "user_coupon_id";
    private RecyclerView recyclerView;
    private int type;
    private int fromType;//用来表示优惠券的列表fragment从哪里进来的。
    /**
     * Status codes sent to the API; 0 is also used, both for type 3 and for the unavailable list
     * in mode 2.
     */
    public static final int AVAILABLE = 1;
    public static final int UNAVAILABLE = 2;
    /**
     * 1-based page number used only by mode 1; onStart and onRefresh reset it to 1, and onLoadMore
     * increments it.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Shared with the adapter through setData and replaced by each load, so the selection flags
     * live on its CouponBean entries.
     */
    private List<CouponBean> coupons = new ArrayList<>();
    private CouponsRecyclerAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private ClassicsFooter footer;
    private TextView emptyView;
    private List<String> courseIds;
    /**
     * The two-argument newInstance does not put this key, so initArguments sets this field to null
     * in that case.
     */
    private String userCouponId = "";

    /**
     * Factory without course ids or a preselected id; after initArguments, courseIds stays null
     * and userCouponId becomes null.
     */
    public static CouponsFragment newInstance(int type, int fromType) {
        CouponsFragment fragment = new CouponsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(typeKey, type);
        bundle.putInt(fromTypeKey, fromType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The list is stored as a Serializable, so it must be a serializable List such as ArrayList,
     * or the cast throws ClassCastException.
     */
    public static CouponsFragment newInstance(int type, int fromType, List<String> courseIds,String userCouponId) {
        CouponsFragment fragment = new CouponsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(typeKey, type);
        bundle.putInt(fromTypeKey, fromType);
        bundle.putString(userCouponIdKey, userCouponId);
        bundle.putSerializable("courseId", (Serializable) courseIds);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initArguments() {
        Bundle arguments = getArguments();
        int args = arguments.getInt(typeKey);
        // 类型 3 按类型 0 处理
        if (args == 3) {
            type = 0;
        } else {
            type = args;
        }
        fromType = arguments.getInt(fromTypeKey);
        // courseIds is assigned only when the key is present, so the two-argument factory leaves
        // it null.
        if (arguments.getSerializable("courseId") != null) {
            courseIds = (List<String>) arguments.getSerializable("courseId");
        }
        userCouponId = arguments.getString(userCouponIdKey);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initArguments();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupons, container, false);

        initViews(view);
        return view;
    }

    private void initViews(View view) {

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_coupons);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setOnRefreshLoadMoreListener(this);
        emptyView = (TextView) view.findViewById(R.id.tv_coupon_no);
        // Mode 1 always shows the same generic empty text; mode 2 shows a text specific to the
        // kind of list.
        if (type == AVAILABLE) {
            if (fromType == 1) {
                emptyView.setText("暂无数据");
            } else {
                emptyView.setText("暂无可用优惠券");
            }
        } else if (type == UNAVAILABLE) {
            if (fromType == 1) {
                emptyView.setText("暂无数据");
            } else {
                emptyView.setText("暂无不可用优惠券");
            }
        } else if (type == 0) {
            if (fromType == 1) {
                emptyView.setText("暂无数据");
            } else {
                emptyView.setText("暂无已过期优惠券");
            }
        }
        // Kept in a field because a successful mode 1 load sets its finish duration to 0.
        footer = new ClassicsFooter(getContext()).setSpinnerStyle(SpinnerStyle.Translate);
        refreshLayout.setRefreshFooter(footer);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_coupons);
        // The adapter gets the mode and the preselected id when it is built.
        adapter = new CouponsRecyclerAdapter(getContext(), fromType, userCouponId);
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(adapter);

        // Makes the tapped row the only checked coupon; for example, tapping position 2 of 4 sets
        // the flags to false, false, true, false. It then redraws and reports that coupon's id.
        // The listener is called without a null check, so the host must register one before any
        // row can be tapped.
        adapter.setClickListener(new CouponsRecyclerAdapter.CouponClickListener() {
            @Override
            public void onCouponClick(int position) {
                if (coupons != null && coupons.size() > 0) {
                    for (int i = 0; i < coupons.size(); i++) {
                        if (i == position) {
                            coupons.get(i).isChecked = true;
                        }else {
                            coupons.get(i).isChecked = false;
                        }
                    }
                    adapter.setData(coupons);
                    couponSelectListener.onCouponSelected(coupons.get(position).userCouponId);
                }
            }
        });
    }

    private OnCouponSelectListener couponSelectListener;

    public void setCouponSelectListener(OnCouponSelectListener couponSelectListener) {
        this.couponSelectListener = couponSelectListener;
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnCouponSelectListener {
        void onCouponSelected(String couponId);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Loads again every time the fragment starts, from page 1, replacing the list.
        pageIndex = 1;
        getData();
    }

    /**
     * Unchecks every loaded coupon and redraws; before any data arrives it does nothing.
     */
    public void clearChecked() {
        if (coupons != null && coupons.size() > 0) {
            for (int i = 0; i < coupons.size(); i++) {
                coupons.get(i).isChecked = false;
            }
            adapter.setData(coupons);
        }
    }

    public void getData() {
        if (fromType == 1) {
            showProgressBar();
            // type here is already mapped, so a type 3 argument is requested as 0.
            ParentApi.getInstance().fetchCouponsPage( type, pageIndex, pageSize, new HttpCallback() {
                @Override
                public void onSuccess(Object data) {
                    onCouponsLoaded((CouponsBeans) data);
                }

                public void onCouponsLoaded(CouponsBeans data) {
                    hideProgressBar();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    footer.setFinishDuration(0);
                    // Load-more stays on only while the server reports more pages.
                    refreshLayout.setEnableLoadMore(data.hasMore);

                    // coupons now holds only the page just received, and the empty text is based
                    // on that page alone; an empty later page leaves it as it was.
                    coupons = data.coupons;
                    // Page 1 replaces the adapter's rows, and later pages append to them.
                    if (pageIndex == 1) {
                        adapter.setData(coupons);
                    } else {
                        adapter.addData(coupons);
                    }
                    if (coupons == null || coupons.size() == 0) {
                        if (pageIndex == 1) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(String error) {
                    hideProgressBar();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // Load-more stays off until a later successful load sets it from hasMore.
                    refreshLayout.setEnableLoadMore(false);
                    Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                }
            });
        } else if (fromType == 2) {
            showProgressBar();
            // 不可用列表按类型 0 请求
            if (type == UNAVAILABLE) {
                // The change is stored in the field, so after the first load type is 0, this check
                // no longer matches, and later loads still send 0.
                type = 0;
            }
            // No paging in this mode; pageIndex is not sent and the whole list arrives at once.
            ParentApi.getInstance().fetchCouponsByStatus(courseIds, type, new HttpCallback() {
                @Override
                public void onSuccess(Object data) {
                    onCouponsLoaded((List<CouponBean>) data);
                }

                public void onCouponsLoaded(List<CouponBean> data) {
                    hideProgressBar();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // Always off in this mode because there is no next page to load.
                    refreshLayout.setEnableLoadMore(false);

                    coupons = data;
                    // Marks every coupon whose id equals the preselected one. That id comes from
                    // the arguments and is never updated by taps, so the reload in onStart checks
                    // the original coupon again.
                    for (int i = 0; i < coupons.size(); i++) {
                        if (userCouponId.equals(coupons.get(i).userCouponId)) {
                            coupons.get(i).isChecked = true;
                        }
                    }
                    adapter.setData(coupons);

                    if (coupons == null || coupons.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(String error) {
                    hideProgressBar();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    refreshLayout.setEnableLoadMore(false);
                    Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();

                }
            });
        }

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Moves to the next page before fetching; only mode 1 sends pageIndex.
        pageIndex++;
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Starts again from page 1, so a successful mode 1 load replaces the list.
        pageIndex = 1;
        getData();
    }
}
