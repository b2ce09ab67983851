/*
 * Lists moment messages, either only the new ones or all of them, as chosen by the "newMessage"
 * extra (default 1). Each request sends the mode, messageType, the commentId of the last loaded
 * item as a cursor, pageIndex and pageSize. The first page replaces the adapter's data and later
 * pages are appended. Pull-to-refresh is switched off. Load-more starts enabled only in
 * all-messages mode and then follows the server's hasMore flag. Tapping a message marks it read
 * locally and opens either a native detail screen or a web view, depending on its content type.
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
import com.lornevel.parentxstudy.parentlibs.request.model.MomentMessageBean;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态的新消息与全部消息
 */
public class DynamicMessageActivity extends ParentActivity implements OnRefreshLoadMoreListener {

    private static final String TAG = "DynamicMessageActivity";

    private SmartRefreshLayout refreshLayout;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private TextView emptyView;
    private View footerView;

    private MomentMessageAdapter messageAdapter;
    private SmartRecyclerAdapter smartRecyclerAdapter;
    private List<MomentMessageBean.ItemsBean> messageItems;
    /**
     * Read from the intent in getArgument; it chooses the title, whether load-more starts enabled,
     * and which list the server returns.
     */
    private int newMessageFlag; // 0-全部消息 1-新消息
    private int messageType = 1;  //动态消息类型
    // 消息类型
    public static final int NEW_MESSAGE_TYPE = 1;
    /**
     * -1 before anything is loaded; after each non-empty page it holds the commentId of that
     * page's last item, sent as a string with the next request.
     */
    private long commentId = -1;  //滚动加载时需要用到
    /**
     * Grows only when the server reports more data; while it is 1, an empty or failed response
     * shows the empty text.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    public static void start(Context context, int messageFalg) {
        Intent intent = new Intent(context, DynamicMessageActivity.class);
        intent.putExtra("newMessage", messageFalg);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_moment);
        getArgument();
        // Can only run after getArgument, since the title depends on newMessageFlag.
        initHeader(newMessageFlag == 1 ? "新消息" : "全部消息");
        initViews();
        showProgressBar();
        getData();
    }

    private void getArgument() {
        newMessageFlag = getIntent().getIntExtra("newMessage", 1);
    }

    private void initFooterView() {
        footerView = LayoutInflater.from(getBaseContext()).inflate(R.layout.footer_view, null);
    }

    private void initViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.moment_refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_teacher);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        emptyView = (TextView) findViewById(R.id.tv_empty);
        initFooterView();

        messageAdapter = new MomentMessageAdapter(this);
        // Wrapping the message adapter lets addFooter attach the end-of-list footer without
        // changing MomentMessageAdapter.
        smartRecyclerAdapter = new SmartRecyclerAdapter(messageAdapter);
        mRecyclerView.setAdapter(smartRecyclerAdapter);

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // With refresh disabled, onRefresh's reset of the cursor and page is not reached by a pull
        // gesture; load-more is on only for the all-messages list until a response sets it from
        // hasMore.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(newMessageFlag != 1);

        messageItems = new ArrayList<>();
        messageAdapter.setListener(new MomentMessageAdapter.MessageClickListener() {
            @Override
            public void onItemClick(MomentMessageBean.ItemsBean selectMessageItem) {
                markMessageRead(selectMessageItem);
                // Content type 1 opens the native detail screen with numeric ids; any other type
                // opens the web view with the same ids as strings. Both get -1 as the last
                // argument.
                if (selectMessageItem.getMomentContentType() == 1) {
                    TeacherMomentDetailActivity.start(DynamicMessageActivity.this, selectMessageItem.getMomentId(), selectMessageItem.getCommentId(), -1);
                } else {
                    HtmlWebViewActivity.start(DynamicMessageActivity.this, "动态详情", String.valueOf(selectMessageItem.getMomentId()), String.valueOf(selectMessageItem.getCommentId()), -1);
                }
            }
        });

    }

    private void markMessageRead(MomentMessageBean.ItemsBean selectMessageItem) {
        // Only the local item changes and the whole list is redrawn; nothing is sent to the server
        // here.
        selectMessageItem.setIsView(0);
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * true shows the list and hides the empty text; false does the reverse.
     */
    private void showEmptyState(boolean isVisiable) {
        mRecyclerView.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(isVisiable ? View.GONE : View.VISIBLE);
        emptyView.setText("还没有消息哦~");
    }

    private void getData() {

        getApiHelper().getMomentMessageList(newMessageFlag, messageType, String.valueOf(commentId),
                pageIndex, pageSize, new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleSuccess((MomentMessageBean) data);
            }

            public void handleSuccess(MomentMessageBean momentMessageBean) {
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                hideProgressBar();
                // A null or empty page shows the empty text only when it is the first page; on
                // later pages the loaded rows stay and load-more keeps its previous state.
                if (momentMessageBean == null
                        || momentMessageBean.getItems() == null
                        || momentMessageBean.getItems().size() == 0) {
                    if (pageIndex == 1) {
                        showEmptyState(false);
                    }
                    Logger2.e(TAG, "getMomentMessageList MomentMessageBean = null");
                } else {
                    showEmptyState(true);
                    messageItems = momentMessageBean.getItems();
                    // Moves the cursor to this page's last item, so the next load continues after
                    // it.
                    commentId = momentMessageBean.getItems().get(momentMessageBean.getItems().size() - 1).getCommentId();
                    refreshLayout.setEnableLoadMore(momentMessageBean.isHasMore());
                    if (pageIndex == 1) {
                        messageAdapter.setData(messageItems);
                    } else {
                        messageAdapter.addData(messageItems);
                    }
                    // Example: on page 1 with hasMore true, pageIndex becomes 2 for the next load.
                    // With hasMore false, pageIndex stays the same, load-more was just disabled,
                    // and the footer marks the end of the list.
                    if (momentMessageBean.isHasMore()) {
                        pageIndex++;
                    }else{
                        addFooter();
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // Failure shows the empty text only when no page has been loaded yet, with the
                // server message as a toast.
                if (pageIndex == 1) {
                    showEmptyState(false);
                }
                hideProgressBar();
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                ToastUtils.showToast(msg);
            }
        });
    }

    private void addFooter(){
        smartRecyclerAdapter.setFooterView(footerView);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting both the cursor and the page makes the next response replace the list instead
        // of appending to it.
        commentId = -1;
        pageIndex = 1;
        getData();
    }
}
