/*
 * Shows a paged course list for the user's grade inside a pull-to-refresh layout, with filters
 * from a CourseOptionView and a subject dialog. The query lives in shared fields (gradeCode,
 * subjectId and the filter codes). Each filter change writes those fields and calls autoRefresh.
 * onRefresh then resets pageIndex to 1 and calls getData, while load-more calls getData with the
 * page already advanced. getData requests the courses and also fetches the subject list that
 * becomes the dialog's arguments. A grade returned through onActivityResult also refreshes the
 * list, and a CourseSelectEvent marks a course bought in the adapter.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.event.CourseSelectEvent;
import com.lornevel.parentxstudy.parentlibs.request.ParentApi;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseBean;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseListBean;
import com.lornevel.parentxstudy.parentlibs.request.model.OptionBean;
import com.lornevel.parentxstudy.parentlibs.request.model.SubjectViewBena;
import com.lornevel.parentxstudy.parentlibs.ui.course.view.CourseOptionView;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课程选择列表Activity
 */

public class CourseActivity extends ParentActivity implements OnLoadMoreListener, OnRefreshListener {
    XRecyclerView recyclerView;
    CourseAdapter courseAdapter;
    View emptyView;
    /**
     * Next page to request: 1 after a refresh, then raised by one after each successful bind.
     */
    int pageIndex = 1;
    CourseOptionView optionView;
    ImageView backImage;
    TextView gradeText;
    /**
     * Empty string means no filter for that dimension; areaCode alone uses "-1" as its unset
     * value, which clearFilterParams restores.
     */
    String gradeCode = "";
    String districtCode = "";
    String seasonCode = "";
    String periodCode = "";
    String subjectId = "";
    String classTypeCode = "";
    String areaCode = "-1";
    /**
     * Compared with "3" and "8" in onCreate to hide the filter rows or the whole option view.
     */
    public String courseType = "";

    private SmartRefreshLayout refreshLayout;
    private ClassicsFooter footer;
    private ImageView searchImage;
    /**
     * Read from the intent; null and empty give different titles in onCreate.
     */
    private String courseName;
    /**
     * Created in onCreate; its list arguments are set each time the subject fetch in getData
     * succeeds.
     */
    private SubjectDialogFragment subjectDialog;

    /**
     * The grade argument is stored under the "courseName" extra, which onCreate reads back to
     * build the title.
     */
    public static void start(Context context, String subjectId, String grade) {
        Intent intent = new Intent(context, CourseActivity.class);
        intent.putExtra("courseName", grade);
        intent.putExtra("subjectId", subjectId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        courseName = getIntent().getStringExtra("courseName");
        subjectId = getIntent().getStringExtra("subjectId");
        setContentView(R.layout.fragment_course);
        subjectDialog = new SubjectDialogFragment();
        // The view with id iv_search acts as the back button: clicking it finishes the activity.
        backImage = (ImageView) findViewById(R.id.iv_search);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gradeText = (TextView) findViewById(R.id.tv_grade);
        // With no courseName extra the title is "课程选择"; otherwise it is the stored grade plus
        // courseName, or plus "不限" when the extra is empty.
        gradeText.setText(courseName == null ? "课程选择" : UserInfo.getInstance().getGrade() + (TextUtils.isEmpty(courseName) ? "不限" : courseName));
        optionView = (CourseOptionView) findViewById(R.id.optionView);
        optionView.setCourseParams(courseType, UserInfo.getInstance().getGradeCode(), subjectId);
        optionView.hideProgressBar();
        optionView.setOnFilterChooseListener(new CourseOptionView.OnFilterChosenListener() {
            @Override
            public void onFilterChosen(String areaCodeTemp, String districtCodeTemp, String subjectIdTemp, String seasonCodeTemp, String periodCodeTemp, String classTypeTemp) {
                if (!TextUtils.isEmpty(districtCodeTemp)) {
                    districtCode = districtCodeTemp;
                }
                if (!TextUtils.isEmpty(seasonCodeTemp)) {
                    seasonCode = seasonCodeTemp;
                }
                if (!TextUtils.isEmpty(periodCodeTemp)) {
                    periodCode = periodCodeTemp;
                }
                if (!TextUtils.isEmpty(subjectIdTemp)) {
                    subjectId = subjectIdTemp;
                }
                if (!TextUtils.isEmpty(classTypeTemp)) {
                    classTypeCode = classTypeTemp;
                }
                if (!TextUtils.isEmpty(areaCodeTemp)) {
                    areaCode = areaCodeTemp;
                }
                refreshLayout.autoRefresh();
            }
        });

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        //刷新header，footer设置
        footer = new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Translate);
        ClassicsHeader header = new ClassicsHeader(this).setSpinnerStyle(SpinnerStyle.Scale);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setRefreshFooter(footer);
        // The casts pick the listener interface, since this activity implements both.
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnLoadMoreListener((OnLoadMoreListener) this);


        recyclerView = (XRecyclerView) findViewById(R.id.recycler);
        courseAdapter = new CourseAdapter(this);
        courseAdapter.setItemClickListener(new CourseAdapter.OnCourseActionListener() {
            @Override
            public void onClick(CourseBean bean) {
                CourseDetailActivity.start(CourseActivity.this, bean.courseId);
            }

            @Override
            public void onShoppingCar(View view, CourseBean bean) {
                // Sets the clicked bean's buyStatus to 3 and passes that value to the adapter.
                bean.buyStatus = 3;
                courseAdapter.setBuyStatus(bean.buyStatus);
            }
        });

        // Type "3" keeps the option view but hides its filter layouts; type "8" hides the whole
        // view.
        if (courseType.equals("3")) {
            optionView.hideFilterLayouts();
        }
        if (courseType.equals("8")) {
            optionView.setVisibility(View.GONE);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(courseAdapter);
        emptyView = findViewById(R.id.tv_empty);
        // Read before autoRefresh so that the first query uses the stored grade.
        gradeCode = UserInfo.getInstance().getGradeCode();


        // Starts the first load: the refresh triggers onRefresh, which fetches page 1.
        refreshLayout.autoRefresh();
        searchImage = (ImageView) findViewById(R.id.img_course_search);
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search is scoped to the current subjectId.
                SearchActivity.startSearchActivity(CourseActivity.this, subjectId);
            }
        });
        gradeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes any open filter popups before the subject dialog appears.
                optionView.dismissAllPopups();
                subjectDialog.show(getSupportFragmentManager(), "subjectDialogFragment");
            }
        });
        subjectDialog.setOnSubjectSelectedListener(new SubjectDialogFragment.OnSubjectSelectedListener() {
            @Override
            public void onSubjectSelected(int code, String name) {
                // Choosing a subject clears every filter first, then sets subjectId from the code.
                // Code 5 gives "5", and the prepended "不限" entry gives "-1".
                clearFilterParams();
                subjectId = code + "";
                refreshLayout.autoRefresh();
                gradeText.setText(UserInfo.getInstance().getGrade() + name);
                optionView.setSubjectId(subjectId);
                //重置筛选区域的显示文字
                optionView.resetFilterTexts();
            }
        });
    }

    /**
     * 清空筛选参数
     */
    private void clearFilterParams() {
        // Leaves gradeCode and pageIndex alone; pageIndex is reset by the refresh that callers
        // start.
        districtCode = "";
        seasonCode = "";
        periodCode = "";
        subjectId = "";
        classTypeCode = "";
        areaCode = "-1";
    }

    /**
     * 获取学科课程数据
     */
    private void getData() {
        // Sends the current filter fields and pageIndex. The empty strings are passed as given.
        getApiHelper().searchCourses(areaCode, gradeCode, districtCode, seasonCode,
                subjectId, "", pageIndex, classTypeCode,
                periodCode, "", "", new HttpCallback() {
                    @Override
                    public void onFailure(String message) {
                        // Ends both spinners so the layout does not stay stuck. pageIndex is
                        // unchanged, so a retry asks for the same page.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        showToast(message);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        bindCourseList((CourseListBean) data);
                    }

                    public void bindCourseList(CourseListBean list) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        footer.setFinishDuration(0);
                        // Load-more stays enabled only while the server reports hasMore == 1.
                        refreshLayout.setEnableLoadMore(list.hasMore == 1);
                        // Page 1 replaces the data and later pages are appended. After a refresh,
                        // page 1 replaces the list and pageIndex becomes 2; a load-more then
                        // requests page 2, appends it, and pageIndex becomes 3.
                        if (pageIndex == 1) {
                            courseAdapter.setData(list.list);
                        } else {
                            courseAdapter.addData(list.list);
                        }
                        courseAdapter.notifyDataSetChanged();
                        // Shows the empty view when the adapter reports zero items, whether after
                        // a replace or an append.
                        if (courseAdapter.getItemCount() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        ++pageIndex;
                    }
                });
        // Runs on every getData, load-more included. Failures are ignored, so the dialog keeps any
        // arguments it already has.
        ParentApi.getInstance().fetchSubjectView("", UserInfo.getInstance().getGradeCode(), new HttpCallback() {
            @Override
            public void onFailure(String message) {

            }

            @Override
            public void onSuccess(Object data) {
                bindSubjectView((SubjectViewBena) data);
            }

            public void bindSubjectView(SubjectViewBena data) {
                Bundle bundle = new Bundle();
                List<SubjectViewBena.ListBean> list = data.getList();
                // Adds a "不限" entry with code -1 at the top of the list, so it is the dialog's
                // first option.
                SubjectViewBena.ListBean listBean = new SubjectViewBena.ListBean();
                listBean.setCode(-1);
                listBean.setName("不限");
                list.add(0, listBean);
                bundle.putSerializable("dataList", (Serializable) list);
                subjectDialog.setArguments(bundle);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no intent is ignored.
        if (data == null) return;
        // Request 1002 returns a gradeBean; its name and code are saved to UserInfo and used for
        // the refreshed query.
        if (requestCode == 1002) {
            OptionBean gradeBean = (OptionBean) data.getSerializableExtra("gradeBean");
            if (gradeBean == null) return;
            gradeCode = gradeBean.code;
            UserInfo.getInstance().saveGrade(gradeBean.name);
            UserInfo.getInstance().saveGradeCode(gradeBean.code);
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Requests the page that the last successful bind advanced pageIndex to.
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Reset before fetching so that bindCourseList replaces the list instead of appending.
        pageIndex = 1;
        getData();
    }

    /**
     * MAIN delivery keeps the adapter update on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCartStatus(CourseSelectEvent cartEvent) {
        // Marks the event's course as bought through the adapter.
        ParentUtils.markCourseBought(courseAdapter, cartEvent.courseId);
    }


}
