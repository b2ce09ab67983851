/*
 * Shows a paged list of courses recommended by one teacher, whose remark and recommendation id
 * arrive as intent extras set by start. Each refresh or load-more fetches ten courses for the
 * current page. pageIndex and loadGeneration are shared between the methods that start requests
 * and the callbacks that handle them, so a refresh goes back to page 1 and makes any older pending
 * response be dropped. Successful pages replace or extend the adapter's data and switch between
 * the list and the empty text view.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.event.CourseSelectEvent;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseListBean;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;
import com.lornevel.parentxstudy.parentlibs.widgets.CourseLoadingMoreFooter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecomCourseActivity extends ParentActivity implements XRecyclerView.LoadingListener {
    /**
     * Intent extra keys that initView reads back; start sets both.
     */
    public static final String REMARK = "remark";
    public static final String RECOMMENDID = "recommendId";

    public static void start(Context context, String remark, String recommendId) {
        Intent intent = new Intent(context, RecomCourseActivity.class);
        intent.putExtra(REMARK, remark);
        intent.putExtra(RECOMMENDID, recommendId);
        context.startActivity(intent);
    }

    private XRecyclerView courseList;
    /**
     * Next page to request: it starts at 1, onRefresh resets it to 1, and only a successful
     * response advances it.
     */
    private int pageIndex = 1;
    /**
     * Counter that each refresh bumps; a response whose captured value differs from it belongs to
     * an earlier load and is ignored.
     */
    private int loadGeneration = 0;
    private CourseAdapter adapter;
    private String recommendId;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recomcourse);
        initView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        courseList.setLayoutManager(linearLayoutManager);
        courseList.setFootView(new CourseLoadingMoreFooter(this));
        adapter = new CourseAdapter(this);
        courseList.setAdapter(adapter);
        adapter.setItemClickListener(new CourseAdapter.OnCourseActionListener() {
            @Override
            public void onClick(CourseBean course) {
                CourseDetailActivity.start(RecomCourseActivity.this, course.courseId);
            }

            @Override
            public void onShoppingCar(View anim, final CourseBean course) {
                // Marks the tapped course with buy status 3 and hands that status to the adapter;
                // no request is made here.
                course.buyStatus=3;
                adapter.setBuyStatus(course.buyStatus);
            }
        });
        courseList.setLoadingListener(this);
    }

    private void initView() {
        String remark = getIntent().getStringExtra(REMARK);
        recommendId = getIntent().getStringExtra(RECOMMENDID);
        // The header is the remark followed by a fixed suffix; if the extra is missing, string
        // concatenation puts the text null in front.
        initHeader(remark + "老师的推荐课程");
        this.courseList = (XRecyclerView) findViewById(R.id.mycoure_list);
        this.emptyView = (TextView) findViewById(R.id.tv_empty);
    }

    private void getData() {
        // Captured when the request starts, so the callbacks can tell whether a refresh began
        // after this request.
        final int generation = loadGeneration;
        getApiHelper().getRecommendCourseList(recommendId, pageIndex, 10, new HttpCallback<CourseListBean>() {
            @Override
            public void onSuccess(CourseListBean courseListBean) {
                if (generation != loadGeneration) {
                    return;
                }
                courseList.refreshComplete();
                courseList.loadMoreComplete();
                // A hasMore of 0 stops further load-more calls; any other value leaves loading
                // enabled.
                courseList.setNoMore(courseListBean.hasMore == 0 ? true : false);
                // Page 1 replaces the list and later pages append: a refresh followed by one
                // load-more requests pages 1 and 2 and leaves pageIndex at 3.
                if (pageIndex == 1) {
                    adapter.setData(courseListBean.list);
                } else {
                    adapter.addData(courseListBean.list);
                }
                adapter.notifyDataSetChanged();
                // Checked after the merge, so the empty text shows only when the whole list has no
                // items, not just this page.
                if (adapter.getItemCount() == 0) {
                    courseList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    courseList.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
                pageIndex++;
            }

            @Override
            public void onFailure(String errorMsg) {
                if (generation != loadGeneration) {
                    return;
                }
                // pageIndex is left unchanged on failure, so the next load-more retries the same
                // page.
                courseList.refreshComplete();
                courseList.loadMoreComplete();
                showToast(errorMsg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the list each time the screen resumes, not only when it is first shown.
        courseList.refresh();
    }

    @Override
    public void onRefresh() {
        // Bumped before pageIndex is reset, so a page-2 response still in flight is dropped
        // instead of being appended onto the new page 1.
        loadGeneration++;
        pageIndex = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Does not change the generation, so it shares it with the latest refresh and requests the
        // current pageIndex.
        getData();
    }

    /**
     * EventBus delivers this on the main thread, where the adapter may be changed; ParentUtils
     * marks the course with the event's id as bought.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCartStatus(CourseSelectEvent event) {
        ParentUtils.markCourseBought(adapter, event.courseId);
    }

}
