/*
 * Builds a filter bar with three tabs, for subject, school and time, that each open a popup of
 * choices and report the combined filter codes to a FilterChooseListener. loadFilters stores the
 * course type, grade and subject id, then starts three asynchronous fetches whose results are
 * cached in fields. A tab click builds that popup's option list from the cache, with a "不限" entry
 * using code -1 at the top, and shows the popup. selectedFilter records which tab was opened last,
 * and the popups' shown and dismiss callbacks use it to recolour that tab and flip its arrow. Each
 * selection updates the stored codes and tab label and calls the listener.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevel.library.http.HttpCallback;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.ParentApi;
import com.lornevel.parentxstudy.parentlibs.request.model.NewSchoolBean;
import com.lornevel.parentxstudy.parentlibs.request.model.OptionBean;
import com.lornevel.parentxstudy.parentlibs.request.model.SeasonAndPeriodFilterBean;
import com.lornevel.parentxstudy.parentlibs.request.model.SubjectViewBena;
import com.lornevel.parentxstudy.parentlibs.request.model.TimeFilterBean;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ClassOptionView extends RelativeLayout implements View.OnClickListener{


    LinearLayout subjectLayout;
    LinearLayout schoolLayout;
    LinearLayout seasonLayout;

    TextView subjectText;
    TextView schoolText;
    TextView seasonText;

    private String gradeId;
    private String courseType;

    Context mContext;
    // 1 = subject, 2 = school, 3 = season
    int selectedFilter = -1;

    /**
     * Last option picked in the subject popup; assigned in onSelected but not read by the code
     * here.
     */
    SubjectViewBena.ListBean selectedSubject = null;

    CourseOptionPopup2 subjectPopup;
    SchoolOptionPopup schoolPopup;
    CourseTimePopup seasonPopup;

    /**
     * Filled by the fetch callbacks; while a value is still null, onClick substitutes an empty
     * list or bean instead.
     */
    private List<SubjectViewBena.ListBean> subjectList;
    private NewSchoolBean schoolBean;
    SeasonAndPeriodFilterBean seasonFilter;

    String schoolCode = ""; //"-1"代表全部
    String seasonCode = "";
    String periodCode = "";
    String subjectCode = "";
    private com.maning.mndialoglibrary.MProgressDialog progressDialog;
    /**
     * areaCode and branchIds are set only by the school popup's selection and are passed along in
     * every later listener call.
     */
    private String areaCode = "";
    private String branchIds = "";

    /**
     * All four constructors call init, so the tab views, click listeners and popups exist however
     * the view is created, whether from code or from XML.
     */
    public ClassOptionView(Context context) {
        super(context);
        init(context);
    }

    public ClassOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClassOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ClassOptionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * The three fetches run in parallel and store their results whenever they arrive; a tab opened
     * before its result has arrived shows only the "不限" entry.
     */
    public void loadFilters(final String courseType, String gradeId, String subjectId) {
        this.courseType = courseType;
        this.gradeId = gradeId;
        this.subjectId = subjectId;
        loadSeasonData(false);
        getSchoolData();
        getSubjectData();
    }

    private String subjectId;
    /**
     * Rebuilds all three popups, because the season popup receives courseType, gradeId and
     * subjectId at construction and would otherwise keep the values it was built with.
     */
    public void setSubjectId(String subjectId){
        this.subjectId = subjectId;
        initPopups();
    }

    private void init(Context context) {
        this.mContext = context;
        View contentView = inflate(context, R.layout.view_class_option, this);
        subjectLayout = (LinearLayout) contentView.findViewById(R.id.layout_subject);
        schoolLayout = (LinearLayout) contentView.findViewById(R.id.layout_school);
        seasonLayout = (LinearLayout) contentView.findViewById(R.id.layout_season);

        subjectText = (TextView) contentView.findViewById(R.id.tv_subject);
        schoolText = (TextView) contentView.findViewById(R.id.tv_school);
        seasonText = (TextView) contentView.findViewById(R.id.tv_season);
        subjectLayout.setOnClickListener(this);
        schoolLayout.setOnClickListener(this);
        seasonLayout.setOnClickListener(this);

        initPopups();
    }

    /**
     * The popups created from init get null courseType and gradeId because those fields are not
     * set until loadFilters runs.
     */
    private void initPopups() {
        subjectPopup = new CourseOptionPopup2(mContext, new CourseOptionPopup2.CourseOptionListener() {
            @Override
            public void onShown() {
                subjectPopupShowing = true;
                highlightTab();
            }

            @Override
            public void onDismiss() {
                subjectPopupShowing = false;
                resetTab();
            }

            @Override
            public void onSelected(int index, SubjectViewBena.ListBean optionBean) {
                selectedSubject = optionBean;
                // showSubjectList sets selectedFilter to 1 before this popup opens, so the case 1
                // branch runs. Example: picking "不限" gives code -1, subjectCode becomes "-1",
                // which is not empty, so the tab shows "不限".
                switch (selectedFilter) {
                    case 1:
                        subjectCode = String.valueOf(optionBean.getCode());
                        if(TextUtils.isEmpty(subjectCode)) {
                            subjectText.setText("科目");
                        }else {
                            subjectText.setText(optionBean.getName());
                        }
                        break;
                    case 2:
                        schoolCode = String.valueOf(optionBean.getCode());
                        if(TextUtils.isEmpty(schoolCode)) {
                            schoolText.setText("校区");
                        }else {
                            schoolText.setText(optionBean.getName());
                        }
                        break;
                    case 3:
                        break;
                }
                if(filterListener != null) {
                    filterListener.onFilterChoose(areaCode, schoolCode,subjectCode,seasonCode,periodCode);
                }
            }
        });

        schoolPopup = new SchoolOptionPopup(mContext, new SchoolOptionPopup.SchoolOptionListener() {
            @Override
            public void onShown() {
                schoolPopupShowing = true;
                highlightTab();
            }

            @Override
            public void onDismiss() {
                schoolPopupShowing = false;
                resetTab();
            }

            @Override
            public void onSelected(int index, String schoolName, String areaId, String branchIds) {
                // The school tab label returns to "校区" when the "不限" row is picked, since
                // showSchoolList gives that row rid -1.
                areaCode = areaId;
                ClassOptionView.this.branchIds = branchIds;
                areaCode = areaId;
                if("-1".equals(areaId)) {
                    schoolText.setText("校区");
                } else {
                    schoolText.setText(schoolName);
                }

                if(filterListener != null) {
                    // The second argument here is the chosen site's branch ids, while the other two
                    // popups send schoolCode in that position.
                    filterListener.onFilterChoose(areaCode, ClassOptionView.this.branchIds,subjectCode,seasonCode,periodCode);
                }
            }
        });

        // Built with whatever courseType, gradeId and subjectId hold at this moment; see
        // setSubjectId.
        seasonPopup = new CourseTimePopup(mContext, courseType, gradeId, subjectId, new CourseTimePopup.TimeFilterListener() {
            @Override
            public void onShown() {
                seasonPopupShowing = true;
                highlightTab();
            }

            @Override
            public void onDismiss() {
                seasonPopupShowing = false;
                resetTab();
            }

            @Override
            public void onConfirm(String seasonCode, String periodCode, String firstText, String secondText) {
                ClassOptionView.this.seasonCode = seasonCode;
                ClassOptionView.this.periodCode = periodCode;
                if (filterListener != null) {
                    filterListener.onFilterChoose(areaCode, schoolCode,subjectCode,seasonCode,periodCode);
                    // The label resets to "时间" only when both the season and the period are "-1".
                    // Otherwise it joins the two display texts, for example a season text and a
                    // period text placed side by side with no separator.
                    if("-1".equals(seasonCode) && "-1".equals(periodCode)) {
                        seasonText.setText("时间");
                    }else {
                        seasonText.setText(firstText + secondText);
                    }
                }
            }
        });
    }

    /**
     * Each flag is set by its popup's onShown and cleared by onDismiss.
     */
    private boolean schoolPopupShowing = false;
    private boolean seasonPopupShowing = false;
    private boolean subjectPopupShowing = false;

    /**
     * Relies on the show method having already set selectedFilter, so the tab whose popup just
     * opened turns color_ff7400 with the up arrow.
     */
    private void highlightTab() {
        Drawable drawable = getResources().getDrawable(R.drawable.ico_select_up);
        switch (selectedFilter) {
            case 1:
                subjectText.setTextColor(getResources().getColor(R.color.color_ff7400));
                subjectText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                break;
            case 2:
                schoolText.setTextColor(getResources().getColor(R.color.color_ff7400));
                schoolText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                break;
            case 3:
                seasonText.setTextColor(getResources().getColor(R.color.color_ff7400));
                seasonText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                break;
        }
    }

    /**
     * Applies to whichever tab selectedFilter names at the time of the dismiss callback.
     */
    private void resetTab() {
        Drawable drawable = getResources().getDrawable(R.drawable.ico_select_down);
        switch (selectedFilter) {
            case 1:
                subjectText.setTextColor(getResources().getColor(R.color.color_333333));
                subjectText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                break;
            case 2:
                schoolText.setTextColor(getResources().getColor(R.color.color_333333));
                schoolText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                break;
            case 3:
                seasonText.setTextColor(getResources().getColor(R.color.color_333333));
                seasonText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch closes the other two popups first, while selectedFilter still names their
        // tab, and only then opens its own. A second tap on the tab whose popup is open just
        // closes it.
        if (v.getId() == R.id.layout_school) {
            if(seasonPopup != null && seasonPopup.isShowing()) {
                seasonPopup.dismiss();
            }
            if(subjectPopup != null && subjectPopup.isShowing()) {
                subjectPopup.dismiss();
            }
            if(schoolPopupShowing) {
                schoolPopup.dismiss();
            } else {
                // When the schools have not loaded, this tap only stores an empty bean and shows
                // nothing. The next tap then opens the popup with the "不限" row alone.
                if(schoolBean != null && schoolBean.getAreaList() != null) {
                    showSchoolList(schoolBean.getAreaList());
                } else {
                    schoolBean = new NewSchoolBean();
                    schoolBean.setAreaList(new ArrayList<NewSchoolBean.AreaListBean>());
                }
            }
        }

        if (v.getId() == R.id.layout_season) {
            if(schoolPopup != null && schoolPopup.isShowing()) {
                schoolPopup.dismiss();
            }
            if(subjectPopup != null && subjectPopup.isShowing()) {
                subjectPopup.dismiss();
            }
            if(seasonPopupShowing) {
                seasonPopup.dismiss();
            } else {
                // When the season data is missing, empty lists are cached and the popup opens with
                // just the "不限" entries.
                if(seasonFilter != null) {
                    ClassOptionView.this.showSeasonList(seasonFilter.seasonList, seasonFilter.periodList, true);
                }else {
                    seasonFilter = new SeasonAndPeriodFilterBean();
                    seasonFilter.periodList = new ArrayList<TimeFilterBean>();
                    seasonFilter.seasonList = new ArrayList<TimeFilterBean>();
                    ClassOptionView.this.showSeasonList(seasonFilter.seasonList, seasonFilter.periodList, true);
                }
            }
        }

        if (v.getId() == R.id.layout_subject) {
            if(seasonPopup != null && seasonPopup.isShowing()) {
                seasonPopup.dismiss();
            }
            if(schoolPopup != null && schoolPopup.isShowing()) {
                schoolPopup.dismiss();
            }
            if(subjectPopupShowing) {
                subjectPopup.dismiss();
            } else {
                // A null list, when the fetch has not returned or has failed, is replaced by an
                // empty one so the popup still opens with "不限".
                if(subjectList != null) {
                    showSubjectList(subjectList);
                }else {
                    showSubjectList(new ArrayList<SubjectViewBena.ListBean>());
                }

            }
        }
    }

    private void getSubjectData() {
        // Uses the user's grade code from UserInfo rather than the gradeId passed to loadFilters.
        ParentApi.getInstance().fetchSubjectView(courseType, UserInfo.getInstance().getGradeCode(), new HttpCallback<SubjectViewBena>() {
            @Override
            public void onSuccess(SubjectViewBena content) {
                loadSubjects(content);
            }

            @Override
            public void onFailure(String message) {

            }

            public void loadSubjects(SubjectViewBena viewBena){
                subjectList = viewBena.getList();
            }
        });
    }

    private void getSchoolData() {
        // Schools are fetched for the user's city code from UserInfo.
        ParentApi.getInstance().fetchSchools(UserInfo.getInstance().getCityCode(), new HttpCallback<NewSchoolBean>() {
            @Override
            public void onSuccess(NewSchoolBean content) {
                loadSchools(content);
            }

            @Override
            public void onFailure(String message) {

            }

            public void loadSchools(NewSchoolBean newSchoolBean) {
                schoolBean = newSchoolBean;
            }
        });
    }


    private void loadSeasonData(boolean show) {
        // The show argument is not read, so the result is only cached and the popup opens on the
        // next tab tap.
        ParentApi.getInstance().fetchSeasonFilter(courseType, gradeId, subjectId, new HttpCallback<SeasonAndPeriodFilterBean>() {
            @Override
            public void onSuccess(SeasonAndPeriodFilterBean content) {
                loadSeasons(content);
            }

            @Override
            public void onFailure(String message) {

            }

            public void loadSeasons(SeasonAndPeriodFilterBean filterBean) {
                seasonFilter = filterBean;
            }
        });
    }

    /**
     * Changes the cached area list in place, so the list kept in schoolBean keeps the added row.
     */
    private void showSchoolList(List<NewSchoolBean.AreaListBean> areaList){
        // An empty list gets a "不限" row with rid -1. A non-empty list gets one only if its first
        // row is not already rid -1, so repeated opens of the cached list do not stack rows. For
        // example, [A, B] becomes [不限, A, B] and stays that way.
        if(areaList != null && areaList.size() == 0) {
            NewSchoolBean.AreaListBean areaListBean = new NewSchoolBean.AreaListBean();
            areaListBean.setRname("不限");
            areaListBean.setRid(-1);
            areaList.add(0,areaListBean);
        } else if(areaList.get(0).getRid() != -1) {
            NewSchoolBean.AreaListBean areaListBean = new NewSchoolBean.AreaListBean();
            areaListBean.setRname("不限");
            areaListBean.setRid(-1);
            areaList.add(0,areaListBean);
        }
        selectedFilter = 2;
        schoolPopup.setData(areaList);
        // The popup receives schoolCode, presumably to mark the current choice, but only the
        // subject popup's case 2 ever writes that field.
        schoolPopup.showForRid(this,schoolCode);
    }

    private void showSubjectList(List<SubjectViewBena.ListBean> subjectList) {
        // A fresh list is built on each open, so the "不限" entry with code -1 is added once per
        // open and the cached subjectList is left unchanged.
        List<SubjectViewBena.ListBean> optionBeans = new ArrayList<>();
        SubjectViewBena.ListBean subjectBean = new SubjectViewBena.ListBean();
        subjectBean.setCode(-1);
        subjectBean.setName("不限");
        optionBeans.add(subjectBean);
        optionBeans.addAll(subjectList);
        selectedFilter = 1;
        subjectPopup.setData(optionBeans);
        subjectPopup.showForCode(this,subjectCode);
    }

    /**
     * Converts both lists to OptionBean with string codes and puts a "-1"/"不限" entry at the front
     * of each. The hasPeriod argument is not read.
     */
    private void showSeasonList(List<TimeFilterBean> seasonList, List<TimeFilterBean> periodList, boolean hasPeriod) {

        List<OptionBean> season = new ArrayList<>();

        season.add(new OptionBean("-1","不限"));

        for(TimeFilterBean bean : seasonList){
            season.add(new OptionBean(String.valueOf(bean.code),bean.name));
        }

        List<OptionBean> period = new ArrayList<>();

        period.add(new OptionBean("-1","不限"));

        for(TimeFilterBean bean : periodList){
            period.add(new OptionBean(String.valueOf(bean.code),bean.name));
        }
        // Set before showAtAnchor so the onShown callback highlights the time tab.
        selectedFilter = 3;
        seasonPopup.setData(season, period);
        seasonPopup.showAtAnchor(this);
    }

    public void setOnFilterChooseListener(FilterChooseListener filterChooseListener) {
        this.filterListener = filterChooseListener;
    }

    FilterChooseListener filterListener;

    /**
     * Called with five codes in the order area, school, subject, season, period. The school popup
     * puts its branchIds in the second position.
     */
    public interface FilterChooseListener {
        public void onFilterChoose(String areaId,String schoolId, String subjectId,String seasonId,String periodId);
    }

    /**
     * Only dismisses when a dialog has been assigned; otherwise it does nothing.
     */
    public void hideProgressBar(){
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }
}
