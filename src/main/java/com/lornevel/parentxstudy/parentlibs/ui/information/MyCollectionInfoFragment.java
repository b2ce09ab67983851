/*
 * Shows a paged list of information items, fetched by getApiHelper().getInformationList for the
 * current dataType, inside a SmartRefreshLayout. onCreateView builds the list, the adapters and
 * the refresh header and footer. onViewCreated then reads dataType: collection mode turns on
 * swipe-to-delete and auto-refresh, and any other type loads page 1 once. Refresh, load-more and
 * TypeEvent all go through getData. Its callback replaces or appends rows and picks the empty
 * layout according to pageIndex. Item taps open a detail page and raise the local view count, and
 * delete removes the collection on the server before removing the row.
 */
package com.lornevel.parentxstudy.parentlibs.ui.information;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.headerfooter.songhang.library.SmartRecyclerAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.lornevel.library.util.Logger2;
import com.lornevel.library.http.OriginalModel;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseFragment;
import com.lornevel.parentxstudy.parentlibs.event.TypeEvent;
import com.lornevel.parentxstudy.parentlibs.request.model.InformationBean;
import com.lornevel.parentxstudy.parentlibs.widgets.SwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的收藏
 */

public class MyCollectionInfoFragment extends BaseFragment implements OnRefreshLoadMoreListener, InformationAdapter.ItemActionListener {

    private static final String TAG = "MyCollectionInfoFragment";

    private Context context;
    private SmartRecyclerAdapter recyclerAdapter;
    private InformationAdapter informationAdapter;
    private ClassicsFooter mClassicsFooter;
    private RecyclerView mRecyclerView;
    private TextView tv_empty;
    private SmartRefreshLayout smartRefreshLayout;
    private View footerView;
    /**
     * Pages are numbered from 1; page 1 replaces the rows and any higher page appends to them.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private LinearLayout exceptionLayout;
    private int dataType;
    private LinearLayout exceptionInMomentLayout;
    /**
     * Holds the rows currently loaded; on page 1 this field is pointed at the response's own items
     * list.
     */
    List<InformationBean.ItemsBean> list = new ArrayList<>();

    public static MyCollectionInfoFragment newInstance(int dataType) {
        MyCollectionInfoFragment myFragment = new MyCollectionInfoFragment();
        Bundle args = new Bundle();
        // This key must match the one read in loadArguments, or the default type is used.
        args.putInt("dataTye", dataType);
        myFragment.setArguments(args);
        return myFragment;
    }

    private void loadArguments() {
        // A missing key falls back to 2, the recommended type; getArguments() is only set when the
        // fragment is built through newInstance.
        dataType = getArguments().getInt("dataTye", 2);
        // setupRefresh uses the views, so this must run after initViews, which is why it is called
        // from onViewCreated.
        setupRefresh();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_information_layout, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.moment_refresh);
        exceptionLayout = (LinearLayout) view.findViewById(R.id.exceptionlayout);
        exceptionInMomentLayout = (LinearLayout) view.findViewById(R.id.exceptionInMomentlayout);
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        initFooterView();
        informationAdapter = new InformationAdapter(context);
        recyclerAdapter = new SmartRecyclerAdapter(informationAdapter);
        mRecyclerView.setAdapter(recyclerAdapter);
        informationAdapter.setListener(this);
        mClassicsFooter = new ClassicsFooter(activity).setSpinnerStyle(SpinnerStyle.FixedBehind);
        smartRefreshLayout.setRefreshFooter(mClassicsFooter);
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(context));
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
    }

    private void setupRefresh() {
        // Load-more starts off and is enabled only once a response with items reports hasMore.
        smartRefreshLayout.setEnableLoadMore(false);
        if (dataType == MyCollectionActivity.MY_COLLECTION_INFORMATION_DATATYPE) {
            smartRefreshLayout.setEnableRefresh(true);
            //添加左滑删除监听
            mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
            // autoRefresh starts a refresh after a 200 ms delay, which calls onRefresh and loads
            // page 1 the same way as a pull.
            smartRefreshLayout.autoRefresh(200);
        } else {
            // Other types get neither pull-to-refresh nor swipe-to-delete; page 1 is requested
            // once, directly.
            smartRefreshLayout.setEnableRefresh(false);
            pageIndex = 1;
            getData();
        }
    }

    private void initFooterView() {
        // Inflated once without a parent and reused each time the no-more footer is shown.
        footerView = LayoutInflater.from(context).inflate(R.layout.footer_view, null);
        footerView.setBackgroundColor(getResources().getColor(R.color.white));
        footerView.findViewById(R.id.line).setVisibility(View.GONE);
    }

    private void addNoMoreFooter() {
        // Added when a page reports no more items; onRefresh removes it before page 1 is reloaded.
        recyclerAdapter.setFooterView(footerView); // 在尾部添加一个view
    }

    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadArguments();
    }

    private void getData() {
        getApiHelper().getInformationList(dataType, pageIndex, pageSize, new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResult((InformationBean) data);
            }

            public void handleResult(InformationBean bean) {
                hideProgressBar();
                // Both the refresh and load-more states are finished because either one may have
                // started this request.
                smartRefreshLayout.finishLoadMore();
                smartRefreshLayout.finishRefresh();
                mClassicsFooter.setFinishDuration(0);
                // Null or empty items turn off load-more, switch to the empty layout on page 1,
                // and return before hasMore is applied or the footer is added.
                if (bean.getItems() == null || bean.getItems().isEmpty()) {
                    smartRefreshLayout.setEnableLoadMore(false);
                    if (pageIndex == 1) {
                        updateContentVisibility(false);
                    }
                    return;
                }
                updateContentVisibility(true);
                // hasMore alone decides whether the user can pull for another page.
                smartRefreshLayout.setEnableLoadMore(bean.isHasMore());
                if (pageIndex == 1) {
                    // clear() empties the previous list object before the field is pointed at the
                    // response's items, and that new list is handed to the adapter.
                    list.clear();
                    list = bean.getItems();
                    informationAdapter.setData(list);
                } else {
                    // For example, with a page size of 10, page 2 appended after page 1 leaves 20
                    // rows.
                    list.addAll(bean.getItems());
                    informationAdapter.setData(list);
                }
                if (!bean.isHasMore()) {
                    addNoMoreFooter();
                }
            }

            @Override
            public void onFailure(String msg) {
                hideProgressBar();
                smartRefreshLayout.finishLoadMore();
                smartRefreshLayout.finishRefresh();
                // A failed load-more steps the page back, e.g. 3 back to 2, so the next load-more
                // asks for page 3 again; a failed page 1 hides the list and shows the empty layout
                // instead.
                if (pageIndex > 1) {
                    pageIndex--;
                } else {
                    updateContentVisibility(false);
                }
                showToast(msg);
            }
        });
    }

    /**
     * The mode picks which empty layout is used, and the other one is always hidden.
     */
    private void updateContentVisibility(boolean hasData) {
        if (dataType == MyCollectionActivity.MY_COLLECTION_INFORMATION_DATATYPE) {
            exceptionLayout.setVisibility(hasData ? View.GONE : View.VISIBLE);
            exceptionInMomentLayout.setVisibility(View.GONE);
        } else {
            exceptionInMomentLayout.setVisibility(hasData ? View.GONE : View.VISIBLE);
            exceptionLayout.setVisibility(View.GONE);
        }
        mRecyclerView.setVisibility(hasData ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // The page number goes up before the request and goes back down if the request fails.
        pageIndex++;
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The no-more footer is removed so that it does not stay under the reloaded first page.
        recyclerAdapter.removeFooterView();
        pageIndex = 1;
        getData();
    }

    @Override
    public void onItemClick(final InformationBean.ItemsBean item, final int position) {
        //点击item跳转到文章详情
        NewsWebViewActivity.start(getContext(), item, position);
        //更新浏览数
        final InformationBean.ItemsBean itemsBean = (InformationBean.ItemsBean) informationAdapter.getItem(position);
        // Only the local count is raised, from the tapped item's value plus one; notifyItemChanged
        // then rebinds that row to show it.
        itemsBean.setPageView(item.getPageView() + 1);
        informationAdapter.notifyItemChanged(position);
    }

    @Override
    public void onDeleteClick(final InformationBean.ItemsBean item, final int position) {
        // The article id is sent as a string; the row is found by its item, as earlier deletes
        // shift the positions bound to later rows.
        deleteCollection(String.valueOf(item.getArticleId()), list.indexOf(item));
    }

    /**
     * position is the row's index in list at the moment delete was tapped, and the success
     * callback uses it for both the adapter notice and the list removal.
     */
    private void deleteCollection(String id, final int position) {
        getApiHelper().removeCollection(id, new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                handleDeleteResult((OriginalModel) data);
            }

            public void handleDeleteResult(OriginalModel model) {
                // It is removed from both the adapter display and the list, and the empty layout
                // appears once the list is empty.
                informationAdapter.notifyItemRemoved(position);
                //更新数据源
                list.remove(position);
                if (list.size() == 0) {
                    updateContentVisibility(false);
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failed delete is only logged; the row stays in the list.
                Logger2.e(TAG, msg);
            }
        });
    }


    /**
     * The event's type replaces dataType and page 1 is reloaded, but the refresh and swipe
     * settings chosen in setupRefresh stay as they were.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecommendInfoRefresh(TypeEvent event) {
        Logger2.e("onRecommendInfoRefresh");
        pageIndex = 1;
        dataType = event.type;
        getData();
    }
}
