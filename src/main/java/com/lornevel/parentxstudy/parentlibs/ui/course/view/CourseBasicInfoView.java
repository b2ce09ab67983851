/*
 * Shows a course's summary card: title, dates, campus, address, teachers, prices and enrolment
 * status, and opens an external map app to navigate to the classroom. setCourse is the single
 * entry point: it fills the text fields, sets which rows show for the course type, and then calls
 * updatePrice, which sets the price area, the enrolment label and the teacher row. The course it
 * stores is read again later by the location icon's action sheet. There, getLatLng picks the
 * coordinates for the chosen map, and navigateToMap either opens that map app or sends the user to
 * an app market.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseDetailBean;
import com.lornevel.parentxstudy.parentlibs.request.model.TeacherBean;
import com.lornevel.parentxstudy.parentlibs.ui.course.TeacherAdapter;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the location icon and as the listener for the map-choice
 * action sheet, so both callbacks share the stored course and latLngArray.
 */
public class CourseBasicInfoView extends RelativeLayout implements View.OnClickListener, ActionSheet.ActionSheetListener {
    Context mContext;
    TextView mTitleView;
    TextView classDateView;
    TextView timeView;
    TextView schoolView;
    TextView locationView;
    TextView buyHourView;
    LinearLayout teachersLayout;
    RelativeLayout classDateLayout;
    RelativeLayout classTimeLayout;
    RelativeLayout buyClassHourLayout;
    RelativeLayout bottomPriceLayout;
    LinearLayout classCampusLayout;
    LinearLayout classAddressLayout;
    RecyclerView teacherListView;
    TeacherAdapter teacherAdapter;
    ImageView locationIcon;
    TextView afterDiscountAmountView;
    TextView remainAmountView;
    TextView materialView;
    TextView remainOrderCountView;
    /**
     * Set by setCourse and read later by the map callbacks; setCourse must have run before the
     * location icon is tapped.
     */
    private CourseDetailBean.CourseBean course;

    /**
     * Each constructor inflates the same layout through initView, so the view works whether it is
     * built in code or from XML.
     */
    public CourseBasicInfoView(Context context) {
        super(context);
        initView(context);
    }

    public CourseBasicInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CourseBasicInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CourseBasicInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Because inflate is given this as the root, it returns this, so the later findViewById
        // calls without view find the same children.
        View view = inflate(mContext, R.layout.view_course_basic_info, this);

        mTitleView = view.findViewById(R.id.tv_title);
        classDateView = view.findViewById(R.id.tv_classDate);
        timeView = view.findViewById(R.id.tv_time);
        schoolView = view.findViewById(R.id.tv_school);
        locationView = view.findViewById(R.id.tv_location);
        buyHourView = view.findViewById(R.id.tv_buyHour);
        teachersLayout = view.findViewById(R.id.ll_teachers);
        classDateLayout = view.findViewById(R.id.ll_classDate);
        classTimeLayout = view.findViewById(R.id.ll_classTime);
        buyClassHourLayout = view.findViewById(R.id.ll_buyClassHour);
        classCampusLayout = view.findViewById(R.id.ll_classCampus);
        classAddressLayout = view.findViewById(R.id.ll_classAddress);
        locationIcon = view.findViewById(R.id.iv_location);
        locationIcon.setOnClickListener(this);
        teacherListView = view.findViewById(R.id.teacherList);
        // Teachers scroll horizontally in a single row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        teacherListView.setLayoutManager(layoutManager);
        teacherAdapter = new TeacherAdapter(mContext, 1);
        teacherAdapter.setShowArrow(true);
        teacherListView.setAdapter(teacherAdapter);
        ParentUtils.setBoldText(mTitleView, 0.8f);

        bottomPriceLayout = (RelativeLayout) findViewById(R.id.rl_BottomPrice);
        remainOrderCountView = (TextView) findViewById(R.id.tv_remainOrderCount);
        afterDiscountAmountView = (TextView) findViewById(R.id.tv_after_discount_amount);
        remainAmountView = (TextView) findViewById(R.id.tv_remain_amount);
        materialView = (TextView) findViewById(R.id.tv_material);

        ParentUtils.setBoldText(afterDiscountAmountView, 1.0f);
    }

    /**
     * With hideAmount true, the whole bottom price block is hidden, but the textbook fee and
     * teacher visibility are still updated at the end. Otherwise the enrolment label's visibility
     * is set in three passes, each able to override the one before: first by purchaseType, then by
     * isShow and status, and then its text is refreshed for a full course whose buyStatus is 1 or
     * 7.
     */
    private void updatePrice(CourseDetailBean.CourseBean course, boolean hideAmount) {
        if (hideAmount) {
            bottomPriceLayout.setVisibility(GONE);

        } else {
            bottomPriceLayout.setVisibility(VISIBLE);
            if (course.purchaseType == 1) {
                remainOrderCountView.setVisibility(VISIBLE);
                updateOrderStatus(course, course.isTemplateCourse == 1);
            } else {
                remainOrderCountView.setVisibility(GONE);
            }
            // With no discounted amount, remainAmount is the only price shown. For example
            // afterDiscountAmout "80" and remainAmount "100" show "¥80" beside a struck-through
            // "¥100".
            if (TextUtils.isEmpty(course.afterDiscountAmout)) {
                afterDiscountAmountView.setText("¥" + course.remainAmount);
                remainAmountView.setVisibility(GONE);
            } else {
                afterDiscountAmountView.setText("¥" + course.afterDiscountAmout);
                SpannableString spannableString = new SpannableString("¥" + course.remainAmount);
                StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                // The strikethrough covers the whole string, currency sign included.
                spannableString.setSpan(strikethroughSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                remainAmountView.setText(spannableString);
                remainAmountView.setVisibility(VISIBLE);
            }

            // For isShow 1 with status 2 the label is forced visible even when purchaseType was
            // not 1; any other isShow and status pair keeps the earlier choice.
            if (course.isShow == 0 || (course.isShow == 1 && course.status == 3) || (course.isShow == 1 && course.status == 4)) {
                remainOrderCountView.setVisibility(GONE);
            } else if (course.isShow == 1 && course.status == 2) {
                remainOrderCountView.setVisibility(VISIBLE);
            }
            if (course.buyStatus == 1 || course.buyStatus == 7) {
                //报名状态
                if (course.remainOrderCount == 0) {
                    updateOrderStatus(course, course.isTemplateCourse == 1);
                }
            }
        }

        ParentUtils.showTextbookFee(course.textBookAmount, materialView);
        // Runs after setCourse's per-type switch, so the final teacher row visibility depends only
        // on isTemplateCourse: template courses hide it, all others show it.
        setTeacherView(course.isTemplateCourse == 1);
    }

    private void setTeacherView(boolean isAppointedCourse) {
        teachersLayout.setVisibility(isAppointedCourse ? GONE : VISIBLE);
    }

    /**
     * Plan courses show only the date range. Others prefix it with the period text and the daily
     * start and end times.
     */
    private void updatePeriod(boolean isPlan, CourseDetailBean.CourseBean course) {
        if (isPlan) {
            timeView.setText("日期" + " | " + course.startDate + "-" + course.endDate);
        } else {
            timeView.setText(course.periodStr + " | " + course.startTime + "-" + course.endTime + " " + course.startDate + "-" + course.endDate);
        }
    }

    /**
     * Template courses show either the discount deadline or the hot-enrolment text. Other courses
     * pick the text by seats left: 12 gives the hot text, 7 the "tight" text, 3 gives "名额仅剩:3人",
     * and 0 or below shows full.
     */
    private void updateOrderStatus(CourseDetailBean.CourseBean course, boolean isAppointedCourse) {
        if (isAppointedCourse) {
            remainOrderCountView.setText(TextUtils.isEmpty(course.discountsDeadline) ? "火热报名中" : "优惠截止：" + course.discountsDeadline);
        } else {
            if (course.remainOrderCount >= 10)
                remainOrderCountView.setText("火热报名中");
            else if (course.remainOrderCount >= 5)
                remainOrderCountView.setText("名额紧张");
            else if (course.remainOrderCount > 0)
                remainOrderCountView.setText("名额仅剩:" + course.remainOrderCount + "人");
            else
                remainOrderCountView.setText("已报满");
        }
    }

    /**
     * Course types 3 and 8 set the class-hour row from hideAmount: it shows "共N课时" from totalHour
     * when amounts are hidden and is hidden otherwise. Type 8 also hides the time, address and
     * campus rows. Other types leave these rows as the layout or an earlier call left them, and
     * their date line is filled by updatePeriod.
     */
    public void setCourse(CourseDetailBean.CourseBean course, boolean hideAmount) {
        this.course = course;
        int courseType = course.courseType;
        switch (courseType) {
            case 3:
                if (hideAmount) {
                    buyClassHourLayout.setVisibility(VISIBLE);
                    buyHourView.setText("共" + course.totalHour + "课时");
                } else {
                    buyClassHourLayout.setVisibility(GONE);
                }
                classTimeLayout.setVisibility(VISIBLE);
                teachersLayout.setVisibility(GONE);
                break;
            case 8:
                if (hideAmount) {
                    buyClassHourLayout.setVisibility(VISIBLE);
                    buyHourView.setText("共" + course.totalHour + "课时");
                } else {
                    buyClassHourLayout.setVisibility(GONE);
                }
                classTimeLayout.setVisibility(GONE);
                classAddressLayout.setVisibility(GONE);
                classCampusLayout.setVisibility(GONE);
                teachersLayout.setVisibility(GONE);
                break;
        }
        mTitleView.setText(ParentUtils.createTagSpanOnline(mContext, course.courseTitle, course.courseType, course.online));

        if ((course.courseType == 3) || (course.courseType == 8)) {
            classDateView.setVisibility(GONE);
        } else {
            updatePeriod(course.isTemplateCourse == 1, course);
            classDateView.setVisibility(VISIBLE);
        }
        // A fresh list is always handed to the adapter, so a null teacherList from the course
        // becomes an empty list.
        List<TeacherBean> teacherList = new ArrayList<>();
        if (course.teacherList != null) {
            teacherList.addAll(course.teacherList);
        }
        teacherAdapter.setData(teacherList);
        schoolView.setText(course.schoolName);
        locationView.setText(course.classRoomAddress);
        setTeacherClickListener();
        // Must stay last: it reads the fields set above and overrides the teacher visibility set
        // in the switch.
        updatePrice(course, hideAmount);
    }

    /**
     * Registers an anonymous listener that overrides nothing, so it relies on the interface's
     * default behaviour.
     */
    private void setTeacherClickListener() {
        teacherAdapter.setTeacherListener(new TeacherAdapter.TeacherClickListener() {
        });
    }

    /**
     * The cast needs the view's context to be a FragmentActivity, since the action sheet is shown
     * through its support fragment manager. The three button titles are in the order that
     * onOtherButtonClick maps from index 0, 1 and 2.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_location) {
            ActionSheet.createBuilder(mContext, ((FragmentActivity) mContext).getSupportFragmentManager())
                    .setOtherButtonTitles("百度地图", "高德地图", "腾讯地图")
                    .setCancelButtonTitle("取消")
                    .setCancelableOnTouchOutside(true)
                    .setListener(this).show();
        }
    }

    /**
     * Scans every installed package name for an exact match, and returns false when the package
     * manager returns null.
     */
    private boolean isMapAppInstalled(String packageName) {
        //获取已安装应用程序的信息
        List<PackageInfo> installPackages = mContext.getPackageManager().getInstalledPackages(0);
        if (installPackages != null) {
            for (PackageInfo tpi : installPackages) {
                if (tpi.packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * type decides how the coordinates and classroom address fill the schema's %s slots. Type 2
     * passes latitude, longitude and address as three arguments. Type 3 passes "lat,lng" and the
     * address. Any other type passes one string such as "name:Room|latlng:31.2,121.4". When the
     * package is missing, the user gets a toast and the market page instead.
     */
    private void navigateToMap(String[] latLngList, String mapPackageName, String mapSchema, int type) {
        if (!isMapAppInstalled(mapPackageName)) {
            ToastUtils.showToast("请先安装地图客户端");
            openMarketForMap(type);
            return;
        }
        try {
            Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            if (type == 2) {
                intent.setData(Uri.parse(String.format(mapSchema, latLngList[0], latLngList[1], course.classRoomAddress)));
            } else if (type == 3) {
                intent.setData(Uri.parse(String.format(mapSchema, latLngList[0] + "," + latLngList[1], course.classRoomAddress)));
            } else {
                intent.setData(Uri.parse(String.format(mapSchema, "name:" + course.classRoomAddress + "|" + "latlng:" + latLngList[0] + "," + latLngList[1])));
            }
            mContext.startActivity(intent);
        } catch (Exception e) {
            Logger2.e(e.getMessage());
        }
    }

    /**
     * Types 1, 2 and 3 map to the same packages that onOtherButtonClick checks. For any other
     * type, uri stays null.
     */
    private void openMarketForMap(int type) {
        Uri uri = null;
        try {
            if (type == 1) {
                uri = Uri.parse("market://details?id=" + "com.baidu.BaiduMap");
            } else if (type == 2) {
                uri = Uri.parse("market://details?id=" + "com.autonavi.minimap");
            } else if (type == 3) {
                uri = Uri.parse("market://details?id=" + "com.tencent.map");
            }
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            // A new task flag is needed because mContext is not known to be an Activity at this
            // point.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(it);
        } catch (Exception e) {
            ToastUtils.showToast("您的手机没有安装Android应用市场");
            e.printStackTrace();
        }
    }



    /**
     * Nothing is cleaned up on dismissal or cancel; latLngArray keeps its last value until the
     * next choice.
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    private String[] latLngArray = null;

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        switch (index) {
            case 0:
                //百度地图
                latLngArray = getLatLng(1);
                if (latLngArray == null) {
                    Logger2.w("latLngList is null");
                    return;
                }
                String baiDuSchema = "baidumap://map/direction?" +
                        "origin=&" +
                        "destination=%s&" +
                        "coord_type=bd09ll&" +
                        "mode=driving&src=andr.baidu.openAPIdemo";
                navigateToMap(latLngArray, "com.baidu.BaiduMap", baiDuSchema, 1);
                break;
            case 1:
                //高德地图
                latLngArray = getLatLng(2);
                if (latLngArray == null) {
                    Logger2.w("latLngList is null");
                    return;
                }
                String gaoDeSchema = "amapuri://route/plan/?sid=&slat=&slon=&sname=&did=&dlat=%s&dlon=%s&dname=%s&dev=0&t=0";
                navigateToMap(latLngArray, "com.autonavi.minimap", gaoDeSchema, 2);
                break;
            case 2:
                //腾讯地图
                latLngArray = getLatLng(3);
                if (latLngArray == null) {
                    Logger2.w("latLngList is null");
                    return;
                }
                String txSchema = "qqmap://map/routeplan?type=drive&from=&fromcoord=CurrentLocation&tocoord=%s&to=%s&referer=com.lornevel.parent";
                navigateToMap(latLngArray, "com.tencent.map", txSchema, 3);
                break;
        }
    }

    /**
     * Returns the first entry whose type equals the chosen map type, as latitude then longitude.
     * It returns null when the list is null or empty or when no entry matches, and the caller
     * treats null as no destination.
     */
    private String[] getLatLng(int type) {
        if (course.latLngList == null || course.latLngList.size() == 0) {
            return null;
        }
        // a previous map choice must not leak its coordinates into this one
        latLngArray = null;
        for (int i = 0; i < course.latLngList.size(); i++) {
            if (course.latLngList.get(i).type == type) {
                latLngArray = new String[]{course.latLngList.get(i).latitude, course.latLngList.get(i).longitude};
                break;
            }
        }
        return latLngArray;
    }
}
