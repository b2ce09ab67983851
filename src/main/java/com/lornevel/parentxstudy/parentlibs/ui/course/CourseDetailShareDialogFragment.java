/*
 * Shows a shareable course card inside a transparent dialog: the layout is chosen by whether the
 * course is a suite course, prices, dates, location and teachers are filled in, and a QR code is
 * fetched and shown. The course must be in the fragment's arguments under "courseBean", because
 * onCreate reads it and onCreateView binds from it at once. A share listener must be set before
 * any share or save button is tapped, since each click calls it without a null check and then
 * dismisses the dialog. Timeline sharing and saving receive the card's root layout as their target
 * view.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.ParentApi;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseDetailBean;
import com.lornevel.parentxstudy.parentlibs.request.model.QrCodeBean;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;

public class CourseDetailShareDialogFragment extends DialogFragment {

    private DialogTeacherAdapter teacherAdapter;

    private ImageView friendShareView;
    private ImageView timelineShareView;
    private ImageView saveView;
    private OnShareActionListener shareListener;
    private LinearLayout cancelView;
    private LinearLayout rootLayout;
    private TextView titleView;
    private TextView afterDiscountView;
    private TextView actualAmountView;
    private TextView locationView;
    private ImageView qrCodeView;
    private TextView startDateView;
    private TextView endDateView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView schoolView;
    private RecyclerView teacherList;
    private CourseDetailBean.CourseBean courseBean;

    /**
     * Decided in onCreate and read by onCreateView, initViews and bindData. Those methods choose
     * the layout and which views exist from it.
     */
    private boolean isSuiteCourse = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If there are no arguments, courseBean stays null and bindData will fail when it reads
        // the title.
        Bundle bundle = getArguments();
        if (bundle != null) {
            courseBean = (CourseDetailBean.CourseBean) bundle.getSerializable("courseBean");
            // isTemplateCourse equal to 1 marks a suite course.
            isSuiteCourse = courseBean.isTemplateCourse == 1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The transparent window background lets the layout's own shape show without the default
        // dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The suite layout lacks the end-date, time, school and teacher views, so initViews looks
        // them up only for non-suite courses.
        View view = inflater.inflate(isSuiteCourse ? R.layout.dialog_coursedetail_suite_share : R
                .layout.dialog_coursedetail_share,
                container, false);
        initViews(view);
        bindData();
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourseDetailShareDialogFragment.this.dismiss();
            }
        });
        // The friend share passes no view. Every share option dismisses the dialog right after
        // calling the listener.
        friendShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareListener.onShareToFriend();
                CourseDetailShareDialogFragment.this.dismiss();
            }
        });
        // rootLayout is the card content, passed so the listener can render or save it.
        timelineShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareListener.onShareToTimeline(rootLayout);
                CourseDetailShareDialogFragment.this.dismiss();
            }
        });
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareListener.onSaveImage(rootLayout);
                CourseDetailShareDialogFragment.this.dismiss();
            }
        });

        return view;
    }

    private void initViews(View view) {
        locationView = (TextView) view.findViewById(R.id.tv_location);
        titleView = (TextView) view.findViewById(R.id.tv_course_title);
        afterDiscountView = (TextView) view.findViewById(R.id.tv_share_afterdiscount_amount);
        actualAmountView = (TextView) view.findViewById(R.id.tv_share_actual_amount);

        friendShareView = (ImageView) view.findViewById(R.id.img_share_friend);
        timelineShareView = (ImageView) view.findViewById(R.id.img_share_timeline);
        saveView = (ImageView) view.findViewById(R.id.img_share_save);

        cancelView = (LinearLayout) view.findViewById(R.id.tv_dialog_cancel1);
        rootLayout = (LinearLayout) view.findViewById(R.id.ll_course_root);
        qrCodeView = (ImageView) view.findViewById(R.id.iv_course_qrcode1);
        startDateView = (TextView) view.findViewById(R.id.tv_start_data);

        // These fields stay null for suite courses. bindData touches them only in its non-suite
        // branch.
        if (!isSuiteCourse) {
            endDateView = (TextView) view.findViewById(R.id.tv_end_date);
            startTimeView = (TextView) view.findViewById(R.id.tv_start_time);
            endTimeView = (TextView) view.findViewById(R.id.tv_end_time);
            schoolView = (TextView) view.findViewById(R.id.tv_school);
            teacherList = (RecyclerView) view.findViewById(R.id.teacherList);
            LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,
                    false);
            teacherList.setLayoutManager(manager);
            teacherAdapter = new DialogTeacherAdapter(getContext(), 1);
            teacherList.setAdapter(teacherAdapter);
        }
    }

    /**
     * Must run after initViews, because every view field used here is set there.
     */
    private void bindData() {
        titleView.setText(ParentUtils.createSmallTagSpanOnline(getContext(), courseBean.courseTitle, courseBean.courseType, courseBean
                .online));
        // The headline price is afterDiscountAmout when present, otherwise remainAmount, and it is
        // hidden when both are empty.
        if (TextUtils.isEmpty(courseBean.afterDiscountAmout)) {
            if (TextUtils.isEmpty(courseBean.remainAmount)) {
                afterDiscountView.setVisibility(View.GONE);
            } else {
                afterDiscountView.setVisibility(View.VISIBLE);
                afterDiscountView.setText("¥" + courseBean.remainAmount);
            }
        } else {
            afterDiscountView.setVisibility(View.VISIBLE);
            afterDiscountView.setText("¥" + courseBean.afterDiscountAmout);
        }

        // The struck-through original price appears only when a discount exists. For example,
        // remainAmount "300" and afterDiscountAmout "250" show ¥250 with ¥300 crossed out.
        if (TextUtils.isEmpty(courseBean.afterDiscountAmout)) {
            actualAmountView.setVisibility(View.GONE);
        } else {
            actualAmountView.setVisibility(View.VISIBLE);
            actualAmountView.setText("¥" + courseBean.remainAmount);
        }
        // The strike is applied only when the view holds text, which happens only in the discount
        // branch above.
        if (!TextUtils.isEmpty(actualAmountView.getText
                ().toString())) {
            applyStrikeThrough(actualAmountView);
        }

        locationView.setText(courseBean.classRoomAddress);
        // Suite courses show a labelled date range. Other courses show the plain range plus
        // teachers, time and school.
        if (isSuiteCourse) {
            startDateView.setText("日期 | " + courseBean.startDate + "-" + courseBean.endDate);
        } else {
            startDateView.setText(courseBean.startDate + "-" + courseBean.endDate);
            // This replaces the layout manager and adapter already set in initViews with fresh
            // ones before the teachers are loaded.
            LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,
                    false);
            teacherList.setLayoutManager(manager);
            teacherAdapter = new DialogTeacherAdapter(getContext(), 1);
            teacherList.setAdapter(teacherAdapter);
            teacherAdapter.setData(courseBean.teacherList);
            // The time line is hidden when startTime is empty. Otherwise it combines periodStr
            // with the start and end times.
            if (TextUtils.isEmpty(courseBean.startTime)) {
                startTimeView.setVisibility(View.GONE);
            } else {
                startTimeView.setVisibility(View.VISIBLE);
                startTimeView.setText(courseBean.periodStr + "  " + courseBean.startTime + "-" + courseBean.endTime);
            }

            if (TextUtils.isEmpty(courseBean.schoolName)) {
                schoolView.setVisibility(View.GONE);
            } else {
                schoolView.setVisibility(View.VISIBLE);
            }
            schoolView.setText(courseBean.schoolName);
        }

        // The QR code loads asynchronously, so the card may be shared or saved before the image
        // arrives. On failure, only the error is logged.
        ParentApi.getInstance().fetchQrCode(courseBean.courseId, new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                showQrCode((QrCodeBean) data);

            }

            @Override
            public void onFailure(String error) {
                Logger2.e(error);
            }

            public void showQrCode(QrCodeBean data) {
                // The response can arrive after the fragment has detached. In that case nothing is
                // loaded, because Glide.with needs a live activity.
                if (getActivity() == null) {
                    return;
                }
                // The QR image comes as a Base64 string. Its decoded bytes go to Glide as a
                // bitmap, with no animation, into qrCodeView.
                byte[] decode = Base64.decode(data.qrCode, Base64.DEFAULT);
                Glide.with(getActivity()).load(decode).asBitmap().dontAnimate().into(qrCodeView);
            }
        });
    }

    /**
     * Uses paint flags instead of a span, so the strike applies to all of the view's text.
     */
    private void applyStrikeThrough(TextView view) {
        view.getPaint().setAntiAlias(true);
        // setFlags replaces every paint flag with exactly strike-through plus anti-alias, dropping
        // any others set before.
        view.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Must be called before the dialog's buttons are used; the stored listener is read on each
     * click.
     */
    public void setShareListener(OnShareActionListener listener) {
        this.shareListener = listener;
    }

    /**
     * onShareToFriend takes no view. onShareToTimeline and onSaveImage receive the card's root
     * layout.
     */
    public interface OnShareActionListener {
        void onShareToFriend();

        void onShareToTimeline(View target);

        void onSaveImage(View target);
    }
}
