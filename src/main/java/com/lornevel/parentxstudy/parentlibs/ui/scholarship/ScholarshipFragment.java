/*
 * Shows one type of the user's scholarship coupons as a paged list with pull-to-refresh and
 * load-more. onCreate reads the type, and onActivityCreated builds a read-only
 * NewScholarshipAdapter, registers this fragment for refresh, load-more and icon taps, then calls
 * autoRefresh, which leads to the first request. loadCoupons asks for pages of 10 at pageIndex,
 * replaces or appends the adapter data, and advances pageIndex only after data is applied. An
 * empty first page swaps the list for the empty layout. Icon taps open a dialog naming excluded
 * branches, and the invite text opens an activity page.
 */
package com.lornevel.parentxstudy.parentlibs.ui.scholarship;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.umeng.analytics.MobclickAgent;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseFragment;
import com.lornevel.parentxstudy.parentlibs.event.StatusEvent;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CouponsBeans;
import com.lornevel.parentxstudy.parentlibs.request.model.SchoolBean;
import com.lornevel.parentxstudy.parentlibs.ui.active.ActiveActivity;
import com.lornevel.parentxstudy.parentlibs.utils.BitmapUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class ScholarshipFragment extends BaseFragment implements View.OnClickListener ,
        com.scwang.smartrefresh.layout.listener.OnLoadMoreListener,
        com.scwang.smartrefresh.layout.listener.OnRefreshListener,
        NewScholarshipAdapter.DirectionClickListener {
    /**
     * This is the argument key for the coupon type; readArguments turns a passed 3 into 0 before
     * use.
     */
    public static String TYPE_KEY = "scholarship_type_key";
    private int type;
    private Context mContext;
    private XRecyclerView recyclerView;
    private NewScholarshipAdapter adapter;
    private LinearLayoutManager layoutManager;
    private SmartRefreshLayout refreshLayout;
    private ClassicsFooter footer;
    private RelativeLayout emptyLayout;
    /**
     * Holds the next page to request, starting at 1. onRefresh resets it and each applied page
     * increments it, so after a refresh and one load-more it is 3.
     */
    private int pageIndex = 1;
    private RelativeLayout obtainLayout;
    private TextView inviteView;

    public static ScholarshipFragment newInstance(int type) {
        ScholarshipFragment fragment = new ScholarshipFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_KEY, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void readArguments() {
        int temp = getArguments().getInt(TYPE_KEY);
        if (temp == 3) {
            type = 0;
        } else {
            type = temp;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    private void loadCoupons(int type) {
        // Each call asks for 10 coupons of the given type at the current pageIndex.
        getApiHelper().getCoupons(pageIndex, 10, type, new HttpCallback<CouponsBeans>() {
            @Override
            public void onSuccess(CouponsBeans couponsBeans) {
                onCouponsLoaded(couponsBeans);
            }

            public void onCouponsLoaded(CouponsBeans couponsBeans) {
                // Both spinners are stopped on every response, because the same callback serves
                // refresh and load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                footer.setFinishDuration(0);
                // Only the first page can switch to the empty layout; an empty later page keeps
                // the list visible.
                if (pageIndex == 1 && (couponsBeans == null || couponsBeans.getCoupons() == null || couponsBeans.getCoupons().size() < 1)) {
                    Logger2.e("ScholarshipFragment", "couponsBeans==null || couponsBeans.getCoupons()==null");
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    return;
                }


                // The server's hasMore alone decides whether load-more stays enabled and whether
                // the footer shows the no-more-data state; a null response counts as no more.
                refreshLayout.setEnableLoadMore(couponsBeans != null && couponsBeans.hasMore);
                if (couponsBeans == null || !couponsBeans.hasMore) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }else{
                    refreshLayout.setNoMoreData(false);
                }

                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                // An empty later page shows "没有更多数据" (no more data) and disables load-more without
                // touching the adapter or pageIndex.
                if (pageIndex > 1 && (couponsBeans == null || couponsBeans.getCoupons() == null || couponsBeans.getCoupons().size() < 1)) {
                    ToastUtils.showToast("没有更多数据");
                    refreshLayout.setEnableLoadMore(false);
                    return;
                }
                // Page 1 replaces the list and later pages append. For example, at pageIndex 1
                // setData runs and pageIndex becomes 2; at 2, addData runs and it becomes 3.
                if (pageIndex == 1) {
                    adapter.setData(couponsBeans.getCoupons());
                } else {
                    adapter.addData(couponsBeans.getCoupons());
                }
                pageIndex++;
            }

            @Override
            public void onFailure(String error) {
                // pageIndex is left unchanged, so the next refresh or load-more asks for the same
                // page again; false marks both spinners as failed.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                ToastUtils.showToast(error);

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScholarshipEvent(StatusEvent event) {
        Logger2.d("onScholarshipEvent>>" + event.status);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent passed, the layout root's own layout parameters are not applied.
        View view = inflater.inflate(R.layout.fragment_scholarship_layout, null);
        View headview = inflater.inflate(R.layout.headview, null);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        obtainLayout = (RelativeLayout) view.findViewById(R.id.obtainscholarshiplayout);
        recyclerView = (XRecyclerView) view.findViewById(R.id.recycler);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.emptylayout);
        inviteView = (TextView) view.findViewById(R.id.leyouView);
        inviteView.setOnClickListener(this);
        recyclerView.addHeaderView(headview);


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter, footer and listeners must exist before autoRefresh, because the refresh
        // callback and loadCoupons use them.
        adapter = new NewScholarshipAdapter(mContext);
        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        footer = new ClassicsFooter(mContext).setSpinnerStyle(SpinnerStyle.Translate);
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext).setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.setRefreshFooter(footer);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        adapter.setDirectionClickListener(this);
        adapter.setType(type);
        adapter.setReadOnly(true);
        // The obtain section is shown only for type 1.
        if (type ==1) {
            obtainLayout.setVisibility(View.VISIBLE);
        }else{
            obtainLayout.setVisibility(View.GONE);
        }
        // This starts a refresh, which reaches onRefresh, resets pageIndex to 1 and loads the
        // first page.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onFragmentRefresh() {
        super.onFragmentRefresh();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leyouView) {
            MobclickAgent.onEvent(getContext(), "active_invite_scholarship");
            BitmapUtils.sendRequest("mine-scholarship-getLeYou");
            // Needs the activity switch on, a user and at least one child, whose userId is used.
            if (UserInfo.getInstance().getActiveSwitch() && UserInfo.getInstance().getUserInfo() != null && UserInfo.getInstance().getUserInfo().children != null
                    && !UserInfo.getInstance().getUserInfo().children.isEmpty()) {
                // The link carries the first child's userId, the session token and appType=4 as
                // query parameters on the topic host.
                String url = ParentUtils.getTopicHost() + "/active/invite?studentId=" +
                        UserInfo.getInstance().getUserInfo().children.get(0).userId + "&token=" +
                        UserInfo.getInstance().getToken() + "&appType=4";
                ActiveActivity.Companion.start(getContext(), url, "");
            }else{
                showToast("暂无活动");
            }
        }
    }

    @Override
    public void onDirectionClick(CouponBean couponBean) {
        // The dialog receives the excluded branch names as one string, or null when the coupon
        // lists none.
        DirectionDialogFragment.newInstance(joinBranchNames(couponBean.excludeBranchList)).show(activity.getSupportFragmentManager(), "dialog");
    }

    /**
     * Joins branch names with "、", with none after the last name: A, B, C give "A、B、C", and a
     * single branch gives just its name.
     */
    private String joinBranchNames(List<SchoolBean> list) {
        if (list == null || list.size() == 0) return null;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                builder.append(list.get(i).getBranchName());
            } else {
                builder.append(list.get(i).getBranchName()).append("、");
            }
        }
        return builder.toString();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
      // Requests whatever pageIndex the last applied page left, with no reset.
      loadCoupons(type);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to 1 makes the response replace the list rather than append to it.
        pageIndex =1;
      loadCoupons(type);
    }



}
