/*
 * Builds a three-tab filter bar for course lists: school area, class time (season plus period) and
 * class type. setCourseParams stores the course parameters and starts three asynchronous requests
 * whose results are cached in fields. Clicking a tab dismisses the other two popups, then opens
 * its own popup with the cached data, or with an empty list if nothing has arrived yet, after an
 * "unlimited" entry with code -1 is put first. Popup callbacks update the shared code fields and
 * the tab label, then report the current codes through OnFilterChosenListener. currentFilter
 * records which tab opened the last popup and decides which tab text is highlighted or reset.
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
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.ParentApi;
import com.lornevel.parentxstudy.parentlibs.request.model.NewSchoolBean;
import com.lornevel.parentxstudy.parentlibs.request.model.OptionBean;
import com.lornevel.parentxstudy.parentlibs.request.model.SeasonAndPeriodFilterBean;
import com.lornevel.parentxstudy.parentlibs.request.model.TimeFilterBean;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程选项
 * */
public class CourseOptionView extends RelativeLayout implements View.OnClickListener {

    private LinearLayout schoolLayout, seasonLayout, classTypeLayout;
    TextView schoolText, seasonText, classTypeText;

    SchoolOptionPopup schoolPopup;
    CourseOptionPopup classTypePopup;
    CourseTimePopup seasonPeriodPopup;
    OnFilterChosenListener filterChosenListener;

    Context mContext;
    private com.maning.mndialoglibrary.MProgressDialog progressDialog;

    private List<OptionBean> classTypeOptions;
    private SeasonAndPeriodFilterBean seasonPeriodBean;
    private NewSchoolBean schoolBean;

    /**
     * Stays -1 until a popup is opened through one of the show methods. The values used are 0
     * (school), 2 (time) and 3 (class type). highlightTab, resetTabStyle and the class-type
     * selection callback all switch on it.
     */
    int currentFilter = -1;
    /**
     * Last option picked in the class-type popup.
     */
    OptionBean selectedOption = null;

    private String courseType;
    private String gradeId; //年级
    private String subjectId; //科目

    /**
     * Filter codes passed to the listener on every selection. They start as empty strings and
     * become "-1" when an "unlimited" entry is chosen.
     */
    String districtCode = "", seasonCode = "", periodCode = "", gradeCode = "", classTypeCode = "";
    private String areaCode = "", schoolCode = "";

    /**
     * Set and cleared only by the popups' onShown and onDismiss callbacks. onClick reads them so
     * that a second click on the same tab closes its popup.
     */
    private boolean schoolPopupShown = false;
    private boolean seasonPopupShown = false;
    private boolean classTypePopupShown = false;

    public CourseOptionView(Context context) {
        super(context);
        initView(context);
    }

    public CourseOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CourseOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CourseOptionView(Context context,  AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * The three requests run in parallel and fill the cached fields when they succeed, so a tab
     * clicked before its response arrives shows only the "unlimited" entry. The popups are not
     * rebuilt here. CourseTimePopup keeps the courseType, gradeId and subjectId values it was
     * constructed with in initView.
     */
    public void setCourseParams(String courseType, String gradeId, String subjectId){
        this.courseType = courseType;
        this.gradeId = gradeId;
        this.subjectId = subjectId;
        Logger2.e("setCourseType gradeId->" + gradeId);
        getSeasonAndPeriodData();
        getSchoolData();
        getClassTypeData();
    }

    /**
     * Rebuilds all three popups so the time popup is constructed with the new subject id. Any
     * state held by the previous popup instances is discarded.
     */
    public void setSubjectId(String subjectId){
        this.subjectId = subjectId;
        createPopups();
    }

    /**
     * Popups are created last because their callbacks write to the text views found above.
     */
    private void initView(Context context){
        mContext = context;
        View view = inflate(context, R.layout.view_course_option, this);
        schoolLayout = (LinearLayout) view.findViewById(R.id.layout_school);
        seasonLayout = (LinearLayout) view.findViewById(R.id.layout_season);
        classTypeLayout = (LinearLayout) view.findViewById(R.id.layout_subject);

        schoolText = (TextView) view.findViewById(R.id.tv_school);
        seasonText = (TextView) view.findViewById(R.id.tv_season);
        classTypeText = (TextView) view.findViewById(R.id.tv_subject);

        schoolLayout.setOnClickListener(this);
        seasonLayout.setOnClickListener(this);
        classTypeLayout.setOnClickListener(this);

        createPopups();
    }

    /**
     * Each call replaces all three popup instances. Their callbacks capture this view and write
     * straight into its code fields and labels.
     */
    private void createPopups(){
        seasonPeriodPopup = new CourseTimePopup(mContext, courseType, gradeId, subjectId, new CourseTimePopup.TimeFilterListener() {
            @Override
            public void onShown() {
                seasonPopupShown = true;
                highlightTab();
            }

            @Override
            public void onDismiss() {
                seasonPopupShown = false;
                resetTabStyle();
            }

            @Override
            public void onConfirm(String season, String period, String seasonName, String periodName) {
                // Example: season "-1" with period "-1" (both "unlimited") resets the label to the
                // default text. Season "5" with period "2" shows seasonName followed directly by
                // periodName.
                seasonCode = season;
                periodCode = period;
                if (filterChosenListener != null) {
                    filterChosenListener.onFilterChosen(areaCode, districtCode, gradeCode,
                            seasonCode, periodCode, classTypeCode);
                    if ("-1".equals(season) && "-1".equals(period)) {
                        seasonText.setText("上课时间");
                    } else {
                        seasonText.setText(seasonName + periodName);
                    }
                }
            }
        });

        classTypePopup = new CourseOptionPopup(mContext, new CourseOptionPopup.CourseOptionListener() {
            @Override
            public void onShown() {
                classTypePopupShown = true;
                highlightTab();
            }

            @Override
            public void onDismiss() {
                classTypePopupShown = false;
                resetTabStyle();
            }

            @Override
            public void onOptionSelected(int index, OptionBean optionBean) {
                selectedOption = optionBean;
                // currentFilter is 3 whenever this popup was opened through showClassTypeList.
                // Case 0 writes districtCode, and any other value changes no code.
                switch (currentFilter) {
                    case 0:
                        districtCode = optionBean.code;
                        // An empty code restores the default label instead of showing the option's
                        // name.
                        if (TextUtils.isEmpty(districtCode)) {
                            schoolText.setText("开课校区");
                        } else {
                            schoolText.setText(optionBean.name);
                        }
                        break;
                    case 3:
                        classTypeCode = optionBean.code;
                        if (TextUtils.isEmpty(classTypeCode)) {
                            classTypeText.setText("班型");
                        } else {
                            classTypeText.setText(optionBean.name);
                        }
                        break;
                }

                // Sends every current code, not just the one that changed, so the receiver can
                // rebuild its whole query from one callback.
                if (filterChosenListener != null){
                    filterChosenListener.onFilterChosen(areaCode, districtCode, gradeCode, seasonCode, periodCode, classTypeCode);
                }
            }
        });

        schoolPopup = new SchoolOptionPopup(mContext, new SchoolOptionPopup.SchoolOptionListener() {
            @Override
            public void onShown() {
                schoolPopupShown = true;
                highlightTab();
            }

            @Override
            public void onDismiss() {
                schoolPopupShown = false;
                resetTabStyle();
            }

            @Override
            public void onSelected(int index, String schoolName, String rid, String sid) {
                // rid and sid are the area and school ids of the chosen entry.
                areaCode = rid;
                schoolCode = sid;
                areaCode = rid;
                // "-1" matches the rid of the "unlimited" entry that showSchoolList puts first.
                if ("-1".equals(areaCode)) {
                    schoolText.setText("开课校区");
                } else {
                    schoolText.setText(schoolName);
                }

                if (filterChosenListener != null) {
                    // The second argument here is schoolCode, while the other two popups pass
                    // districtCode in that position.
                    filterChosenListener.onFilterChosen(areaCode, schoolCode, gradeCode, seasonCode, periodCode, classTypeCode);
                }
            }
        });
    }

    /**
     * Colors the tab chosen by currentFilter orange and swaps its arrow to point up. currentFilter
     * must already be set when a popup's onShown fires, which the show methods ensure.
     */
    private void highlightTab(){
        Drawable upArrow = getResources().getDrawable(R.drawable.ico_select_up);
        switch (currentFilter) {
            case 0:
                schoolText.setTextColor(getResources().getColor(R.color.color_ff7400));
                schoolText.setCompoundDrawablesWithIntrinsicBounds(null, null, upArrow, null);
                break;
            case 2:
                seasonText.setTextColor(getResources().getColor(R.color.color_ff7400));
                seasonText.setCompoundDrawablesWithIntrinsicBounds(null, null, upArrow, null);
                break;
            case 3:
                classTypeText.setTextColor(getResources().getColor(R.color.color_ff7400));
                classTypeText.setCompoundDrawablesWithIntrinsicBounds(null, null, upArrow, null);
                break;
        }
    }

    /**
     * Restores the grey color and down arrow for the tab chosen by currentFilter at the moment of
     * dismissal.
     */
    private void resetTabStyle(){
        Drawable downArrow = getResources().getDrawable(R.drawable.ico_select_down);
        switch (currentFilter) {
            case 0:
                schoolText.setTextColor(getResources().getColor(R.color.color_6e737a));
                schoolText.setCompoundDrawablesWithIntrinsicBounds(null, null, downArrow, null);
                break;
            case 2:
                seasonText.setTextColor(getResources().getColor(R.color.color_6e737a));
                seasonText.setCompoundDrawablesWithIntrinsicBounds(null, null, downArrow, null);
                break;
            case 3:
                classTypeText.setTextColor(getResources().getColor(R.color.color_6e737a));
                classTypeText.setCompoundDrawablesWithIntrinsicBounds(null, null, downArrow, null);
                break;
        }
    }

    /**
     * The three id checks are independent. Each branch first dismisses the other two popups; their
     * onDismiss callbacks then reset the styles while currentFilter still points at their tabs.
     * Only after that does the branch toggle its own popup, which moves currentFilter.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_school){
            if (seasonPeriodPopup != null && seasonPeriodPopup.isShowing()) {
                seasonPeriodPopup.dismiss();
            }
            if (classTypePopup != null && classTypePopup.isShowing()) {
                classTypePopup.dismiss();
            }

            if (schoolPopupShown){
                schoolPopup.dismiss();
            }else{
                // With no school data cached, this click stores a bean holding an empty area list
                // and opens nothing. A later click takes the else branch with that empty list
                // unless the request has replaced the bean.
                if (schoolBean == null || schoolBean.getAreaList() == null) {
                    schoolBean = new NewSchoolBean();
                    List<NewSchoolBean.AreaListBean> areaListBeanList = new ArrayList<>();
                    schoolBean.setAreaList(areaListBeanList);
                } else {
                    showSchoolList(schoolBean.getAreaList());
                }
            }
        }
        if (view.getId() == R.id.layout_season){
            if (schoolPopup != null && schoolPopup.isShowing()) {
                schoolPopup.dismiss();
            }
            if (classTypePopup != null && classTypePopup.isShowing()) {
                classTypePopup.dismiss();
            }

            if (seasonPopupShown){
                seasonPeriodPopup.dismiss();
            }else{
                // Time data that has arrived is reused on every open. The request's onSuccess can
                // still replace the bean later.
                if (seasonPeriodBean != null) {
                    showSeasonPeriodList(seasonPeriodBean.seasonList, seasonPeriodBean.periodList);
                } else {
                    // Empty lists make the popup show only the two "unlimited" entries. The bean
                    // is kept, so later clicks reuse it until a successful response overwrites it.
                    seasonPeriodBean = new SeasonAndPeriodFilterBean();
                    List<TimeFilterBean> seasonList = new ArrayList<>();
                    List<TimeFilterBean> periodList = new ArrayList<>();
                    seasonPeriodBean.periodList = periodList;
                    seasonPeriodBean.seasonList = seasonList;
                    showSeasonPeriodList(seasonPeriodBean.seasonList, seasonPeriodBean.periodList);
                }
            }
        }
        if (view.getId() == R.id.layout_subject){
            if (seasonPeriodPopup != null && seasonPeriodPopup.isShowing()) {
                seasonPeriodPopup.dismiss();
            }
            if (schoolPopup != null && schoolPopup.isShowing()) {
                schoolPopup.dismiss();
            }

            if (classTypePopupShown){
                classTypePopup.dismiss();
            }else{
                // A null cache means the request has not succeeded yet, so only "unlimited" is
                // offered.
                if (classTypeOptions != null) {
                    showClassTypeList(classTypeOptions);
                } else {
                    showClassTypeList(new ArrayList<OptionBean>());
                }
            }
        }
    }

    //关闭所有popup
    public void dismissAllPopups(){
        // Null checks are there because these fields are plain references. dismiss is called
        // whether or not each popup is showing.
        if (schoolPopup != null) {
            schoolPopup.dismiss();
        }
        if (seasonPeriodPopup != null) {
            seasonPeriodPopup.dismiss();
        }
        if (classTypePopup != null) {
            classTypePopup.dismiss();
        }
    }

    //重置TextView显示
    public void resetFilterTexts(){
        // Resets only the labels. The code fields keep their values until the next selection.
        schoolText.setText("开课校区");
        seasonText.setText("上课时间");
        classTypeText.setText("班型");
    }

    /**
     * Uses the city code from UserInfo together with gradeId. A failure leaves classTypeOptions as
     * it was, which is null unless an earlier call succeeded.
     */
    private void getClassTypeData() {
        ParentApi.getInstance().getClassTypeList(UserInfo.getInstance().getCityCode(), gradeId, new HttpCallback<List<OptionBean>>() {
            @Override
            public void onSuccess(List<OptionBean> data) {
                setClassTypes(data);
            }

            @Override
            public void onFailure(String errorDatas) {

            }

            public void setClassTypes(List<OptionBean> classTypes){
                classTypeOptions = classTypes;
            }
        });
    }

    /**
     * The response replaces schoolBean. onClick and showSchoolList then work on that bean's area
     * list directly.
     */
    private void getSchoolData(){
        ParentApi.getInstance().fetchSchools(UserInfo.getInstance().getCityCode(), new HttpCallback<NewSchoolBean>() {
            @Override
            public void onSuccess(NewSchoolBean data) {
                setSchools(data);
            }

            @Override
            public void onFailure(String errorDatas) {

            }

            public void setSchools(NewSchoolBean _schoolBean){
                schoolBean = _schoolBean;
            }
        });
    }

    /**
     * Sends courseType, gradeId and subjectId as they are at call time. The response is cached in
     * seasonPeriodBean for the time popup.
     */
    private void getSeasonAndPeriodData(){
        ParentApi.getInstance().fetchSeasonFilter(courseType, gradeId, subjectId, new HttpCallback<SeasonAndPeriodFilterBean>() {
            @Override
            public void onSuccess(SeasonAndPeriodFilterBean data) {
                setSeasonPeriod(data);
            }

            @Override
            public void onFailure(String error) {

            }

            public void setSeasonPeriod(SeasonAndPeriodFilterBean seasonPeriod){
                seasonPeriodBean = seasonPeriod;
            }
        });
    }

    /**
     * Puts an "unlimited" entry with rid -1 at the front of the cached list itself, not a copy, so
     * it is inserted once. An empty list becomes [不限]. A list whose first rid is not -1 gets one
     * entry put first. A list already opened before starts with -1 and is left unchanged.
     */
    private void showSchoolList(List<NewSchoolBean.AreaListBean> schoolList) {
        if (schoolList != null && schoolList.size() == 0) {
            NewSchoolBean.AreaListBean areaListBean = new NewSchoolBean.AreaListBean();
            areaListBean.setRname("不限");
            areaListBean.setRid(-1);
            schoolList.add(0, areaListBean);
        } else if (schoolList.get(0).getRid() != -1) {
            NewSchoolBean.AreaListBean areaListBean = new NewSchoolBean.AreaListBean();
            areaListBean.setRname("不限");
            areaListBean.setRid(-1);
            schoolList.add(0, areaListBean);
        }

        // Set before showing so the onShown callback highlights the school tab.
        currentFilter = 0;
        schoolPopup.setData(schoolList);
        // districtCode is passed in, presumably so the popup can mark the current choice.
        schoolPopup.showForRid(this, districtCode);
    }

    /**
     * Works on a fresh list, so the cached classTypeOptions is never changed. Example: [A, B]
     * becomes [不限 (-1), A, B].
     */
    private void showClassTypeList(List<OptionBean> classTypeList) {
        List<OptionBean> list = new ArrayList<>();
        list.add(new OptionBean("-1", "不限"));
        list.addAll(classTypeList);

        currentFilter = 3;
        classTypePopup.setData(list);
        // Passes districtCode, the code also written by the school case of the class-type
        // callback.
        classTypePopup.showAtOption(this, districtCode);
    }

    /**
     * Converts both time lists to OptionBean with String.valueOf on the codes, each led by a "-1"
     * "unlimited" entry. Example: seasons [(1, spring)] become [("-1", 不限), ("1", spring)].
     */
    private void showSeasonPeriodList(List<TimeFilterBean> seasonList, List<TimeFilterBean> periodList) {
        List<OptionBean> optionBeanList = new ArrayList<>();
        optionBeanList.add(new OptionBean("-1", "不限"));
        for (TimeFilterBean bean : seasonList) {
            optionBeanList.add(new OptionBean(String.valueOf(bean.code), bean.name));
        }

        List<OptionBean> periodOptionList = new ArrayList<>();
        periodOptionList.add(new OptionBean("-1", "不限"));
        for (TimeFilterBean periodBean : periodList) {
            periodOptionList.add(new OptionBean(String.valueOf(periodBean.code), periodBean.name));
        }

        currentFilter = 2;
        seasonPeriodPopup.setData(optionBeanList, periodOptionList);
        // currentFilter is already 2, so onShown highlights the time tab.
        seasonPeriodPopup.showAtAnchor(this);
    }

    public void setOnFilterChooseListener(OnFilterChosenListener listener){
        this.filterChosenListener = listener;
    }

    /**
     * Dismisses the dialog only if it has been assigned.
     */
    public void hideProgressBar(){
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Leaves only the school tab visible.
     */
    public void hideFilterLayouts(){
        classTypeLayout.setVisibility(GONE);
        seasonLayout.setVisibility(GONE);
    }


    /**
     * Receives all six current filter codes on every selection.
     */
    public interface OnFilterChosenListener{
        void onFilterChosen(String areaId, String schoolId, String gradeCode, String seasonId, String periodId, String classTypeId);
    }
}
