/*
 * Shows a paged course list filtered by grade and by category, subject and period, loaded from the
 * server through the request client. Changing the grade, the filters, resuming, or reselecting the
 * tab restarts the list from page one, and scrolling to the end appends the next page. The grade
 * choices come from the server and are cached as JSON in preferences. On startup they are fetched
 * quietly, so that a tap on the grade label can open the picker straight from the cache. If
 * nothing is cached, the fetch happens on the tap and the picker opens when the result arrives.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.BaseFragment;
import com.lornevel.parentxstudy.parentlibs.request.RequestClient;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseListBean;
import com.lornevel.parentxstudy.parentlibs.request.model.GradeFilterBean;
import com.lornevel.parentxstudy.parentlibs.request.model.OptionBean;
import com.lornevel.parentxstudy.parentlibs.ui.course.view.CourseOptionView;
import com.lornevel.parentxstudy.parentlibs.ui.course.view.OptionPickerView;
import com.lornevel.parentxstudy.parentlibs.utils.PrefUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;
import com.lornevel.parentxstudy.parentlibs.widgets.LoadMoreFootView;

import java.util.ArrayList;
import java.util.List;

public class CourseFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    ImageView searchIcon;
    TextView gradeText;
    CourseOptionView optionView;
    OptionPickerView optionPicker;
    XRecyclerView recyclerView;
    View emptyView;
    CourseAdapter adapter;
    /**
     * Number of the next page to request: set back to 1 by onRefresh and raised by one after each
     * successful load, so it is never decremented.
     */
    int page = 1;
    // 筛选
    String gradeCode = "";
    /**
     * These values are sent with every list request, and an empty string leaves that filter unset;
     * an empty gradeCode matches the first picker entry, all grades.
     */
    String category = "";
    String subject = "";
    String period = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() is the view returned by onCreateView, so these lookups only work from this
        // callback onward.
        searchIcon = (ImageView) getView().findViewById(R.id.iv_search);
        searchIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });

        gradeText = (TextView) getView().findViewById(R.id.tv_grade);
        gradeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGradeClick();
            }
        });
        // Built once and reused; showGradeOptions replaces its options on each opening.
        optionPicker = new OptionPickerView(getActivity(), new OptionPickerView.OptionPickerListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onOptionSelected(int position, OptionBean bean) {
                gradeCode = bean.code;
                // An empty code is the all-grades entry added first by showGradeOptions, so the
                // label falls back to the plain heading instead of that entry's name.
                gradeText.setText(TextUtils.isEmpty(bean.code) ? "年级" : bean.name);
                // refresh() goes through onRefresh, which resets page to 1 so the new grade is
                // queried from the first page.
                recyclerView.refresh();
            }
        });

        optionView = (CourseOptionView) getView().findViewById(R.id.optionView);
        optionView.setOnFilterChooseListener(new CourseOptionView.FilterChangeListener() {
            @Override
            public void onFilterChange(String category, String subject, String period) {
                // Qualified with CourseFragment.this because the callback parameters have the same
                // names and would otherwise shadow the fields.
                CourseFragment.this.category = category;
                CourseFragment.this.subject = subject;
                CourseFragment.this.period = period;
                recyclerView.refresh();
            }
        });
        recyclerView = (XRecyclerView) getView().findViewById(R.id.recycler);
        recyclerView.setFootView(new LoadMoreFootView(getActivity()));
        adapter = new CourseAdapter(getActivity());
        adapter.setOnCourseClickListener(new CourseAdapter.OnCourseClickListener() {
            @Override
            public void onCourseClick(CourseBean courseBean) {
                CourseDetailActivity.start(getActivity(), courseBean.courseId);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // With this listener, pull-to-refresh calls onRefresh and reaching the list end calls
        // onLoadMore.
        recyclerView.setLoadingListener(this);
        emptyView = getView().findViewById(R.id.tv_empty);

        // Only caches the grade list: false means no loading spinner and no picker, and a failure
        // just shows a toast.
        fetchGradeFilter(false);
    }

    @Override
    public void onTabReselected() {
        super.onTabReselected();
        // Scrolls to the top first so the refreshed first page is what the user sees.
        recyclerView.smoothScrollToPosition(0);
        recyclerView.refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onViewCreated never loads courses itself, so this refresh gives the first load and also
        // reloads page one on every return to the fragment.
        recyclerView.refresh();
    }


    private void loadCourses() {
        getRequestClient().getCourseList(gradeCode, category, subject, period, "", page, new HttpCallback<CourseListBean>() {
            @Override
            public void onSuccess(CourseListBean bean) {
                // Both states are ended because the request may have come from either a refresh or
                // a load-more.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                // A hasMore of 0 from the server disables further load-more calls.
                recyclerView.setNoMore(bean.hasMore == 0);
                // Page 1 replaces the list and later pages append: after a refresh, page 1 loads,
                // page becomes 2, and the next load-more fetches and appends page 2.
                if (page == 1) {
                    adapter.setData(bean.list);
                } else {
                    adapter.addData(bean.list);
                }
                adapter.notifyDataSetChanged();
                // The empty view depends on the adapter's total count, so an empty later page does
                // not show it once earlier items exist.
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                page++;
            }

            @Override
            public void onFailure(String msg) {
                // page is left unchanged on failure, so the next load-more asks for the same page
                // again.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
                showToast(msg);
            }
        });
    }

    private void onGradeClick() {
        // Same key that fetchGradeFilter writes.
        String gradeFilterStr = PrefUtils.getString("sp_filter_grade_list_data");
        if (!TextUtils.isEmpty(gradeFilterStr)) {
            List<GradeFilterBean.ListBean> gradeList = new ArrayList<>();
            try {
                GradeFilterBean gradeFilterbean = JSON.parseObject(gradeFilterStr, GradeFilterBean.class);
                showGradeOptions(gradeList != null ? gradeFilterbean.list : gradeList);
            } catch (Exception e) {
                // unreadable cached grade data is ignored
            }
        } else {
            // Nothing is cached yet, for example because the startup fetch failed or has not
            // returned, so fetch now and open the picker when the data arrives.
            fetchGradeFilter(true);
        }
    }

    /**
     * Requests the grade list, caches it, and opens the picker only when showOptions is true; only
     * then is the spinner shown.
     */
    private void fetchGradeFilter(final boolean showOptions) {
        if (showOptions) {
            showLoading();
        }
        RequestClient.getInstance().getGradeFilter(new HttpCallback<GradeFilterBean>() {
            @Override
            public void onSuccess(GradeFilterBean bean) {
                // Called even when no spinner was shown.
                hideLoading();
                // The whole bean is stored as JSON so onGradeClick can parse it back into a
                // GradeFilterBean.
                PrefUtils.putString("sp_filter_grade_list_data", JSON.toJSONString(bean));
                if (showOptions) {
                    showGradeOptions(bean.list);
                }
            }

            @Override
            public void onFailure(String msg) {
                hideLoading();
                ToastUtils.show(msg);
            }
        });
    }

    private void showGradeOptions(List<GradeFilterBean.ListBean> gradeList) {
        List<OptionBean> beans = new ArrayList<>();
        // The empty code here is what onOptionSelected treats as no grade filter.
        beans.add(new OptionBean("", "全部年级"));
        for (GradeFilterBean.ListBean bean : gradeList) {
            // Codes are turned into strings so they compare with gradeCode, which is kept as a
            // String.
            beans.add(new OptionBean(String.valueOf(bean.code), bean.name));
        }

        optionPicker.setOptions(beans);
        // The current gradeCode is passed along with the anchor view, presumably so the picker can
        // mark the active choice.
        optionPicker.show(gradeText, gradeCode);
    }

    @Override
    public void onRefresh() {
        // Must be reset before loadCourses, which reads page to decide between replacing and
        // appending.
        page = 1;
        loadCourses();
    }

    @Override
    public void onLoadMore() {
        // Uses page as advanced by the last successful load.
        loadCourses();
    }


}
