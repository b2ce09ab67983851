/*
 * Shows the teachers the user follows, fetched in one unpaged getMomentFavoriteTeacherList call.
 * The first load comes from the delayed autoRefresh in initViews, which fires onRefresh; both the
 * refresh and load-more callbacks reload the whole list. A response with items replaces the
 * adapter's data and adds the footer. An empty response or a failure shows the empty text. Tapping
 * a teacher opens their detail screen with a TeacherBean built from the row.
 */
package com.lornevel.parentxstudy.parentlibs.ui.teachercomment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.headerfooter.songhang.library.SmartRecyclerAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.request.model.FollowBean;
import com.lornevel.parentxstudy.parentlibs.request.model.TeacherBean;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class FollowActivity extends ParentActivity implements OnRefreshLoadMoreListener {

    private static final String TAG = "FollowActivity";

    private SmartRefreshLayout refreshLayout;
    private RecyclerView mRecyclerView;
    private TextView emptyView;

    private FollowAdapter followAdapter;
    /**
     * Wraps followAdapter so a footer can be shown under the rows.
     */
    SmartRecyclerAdapter smartRecyclerAdapter;

    private List<FollowBean.ItemsBean> followItems;
    private RecyclerView.LayoutManager mLayoutManager;
    private View footerView;

    /**
     *     跳转方法
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FollowActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_moment);
        initHeader("关注的教师");
        initViews();
        // setListener relies on followAdapter, which initViews creates, so the order of these two
        // calls must stay as is.
        setListener();
    }

    private void initViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_teacher);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        emptyView = (TextView) findViewById(R.id.tv_empty);
        initFooterView();

        followAdapter = new FollowAdapter(this);
        smartRecyclerAdapter = new SmartRecyclerAdapter(followAdapter);
        mRecyclerView.setAdapter(smartRecyclerAdapter);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.moment_refresh);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // The list is not paged, so load-more stays off; if it were triggered, onLoadMore would
        // just reload the full list.
        refreshLayout.setEnableLoadMore(false);
        followItems = new ArrayList<>();
        // 延迟自动刷新，首屏数据由 onRefresh 加载
        refreshLayout.autoRefresh(200);

    }

    private void initFooterView() {
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_view, null);
        // The separator inside the footer layout is hidden on this screen.
        footerView.findViewById(R.id.line).setVisibility(View.GONE);
    }

    private void setListener() {
        followAdapter.setOnItemClickListener(new FollowAdapter.OnFollowItemClickListener() {
            @Override
            public void onItemClick(FollowBean.ItemsBean item) {
                // Only the teacher's id and type are copied; the detail screen gets the rest
                // itself, with 0 as the extra argument.
                TeacherBean teacherBean = new TeacherBean();
                teacherBean.userId = item.getTeacherId();
                teacherBean.type = item.getTeacherType();
                TeacherDetailActivity.startTeahcerDetailActivity(FollowActivity.this, teacherBean, 0);
            }
        });
    }

    private void showEmptyState(boolean isVisiable) {
        mRecyclerView.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(isVisiable ? View.GONE : View.VISIBLE);
        emptyView.setText("还没有关注的老师哦，快去关注吧~");
    }

    private void getData() {
        getApiHelper().getMomentFavoriteTeacherList(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleSuccess((FollowBean) data);
            }

            public void handleSuccess(FollowBean followBean) {
                // Both loaders are finished, since either gesture could have started this request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // A null response is treated like an empty list.
                followItems = followBean != null ? followBean.getItems() : null;
                if (followItems == null || followItems.size() == 0) {
                    showEmptyState(false);
                    Logger2.e(TAG, "getMomentFavoriteTeacherList data=null");
                } else {
                    showEmptyState(true);
                    followAdapter.setData(followItems);
                    // The footer is attached only when there are rows to show beneath it.
                    smartRecyclerAdapter.setFooterView(footerView);
                }
            }

            @Override
            public void onFailure(String msg) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Any failure switches to the empty text and hides the list, even if rows from an
                // earlier load were showing.
                showEmptyState(false);
                ToastUtils.showToast(msg);
                Logger2.e(TAG, "getMomentFavoriteTeacherList failed:" + msg);
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getData();
    }
}
