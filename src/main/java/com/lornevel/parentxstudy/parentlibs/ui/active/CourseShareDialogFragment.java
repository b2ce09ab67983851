/*
 * Shows a full-screen share card for a course, built from a ShareInfoBean and a template flag
 * passed in as fragment arguments. onCreate reads the arguments first. Then onCreateView picks one
 * of two layouts by that flag, looks up its views, fills them from the bean and sends every
 * button's clicks to this fragment. The share and save buttons call a ShareCallback, which
 * setShareCallback has to supply before they are tapped. Save also hands over the card's root
 * layout, and both save and cancel close the dialog.
 */
package com.lornevel.parentxstudy.parentlibs.ui.active;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.library.util.DensityUtils;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.ShareInfoBean;
import com.lornevel.parentxstudy.parentlibs.ui.course.DialogTeacherAdapter;
import com.lornevel.parentxstudy.parentlibs.utils.BitmapUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;
import com.lornevel.parentxstudy.parentlibs.utils.QrCodeUtils;

public class CourseShareDialogFragment extends DialogFragment implements View.OnClickListener {

    private TextView courseTitleText;
    private TextView startDateText;
    private TextView endDateText;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView locationText;
    private TextView actualAmountText;
    private TextView discountAmountText;
    private ImageView qrCodeImage;
    private ImageView shareFriendButton;
    private ImageView shareTimelineButton;
    private ImageView shareQqButton;
    private ImageView shareSaveButton;
    private LinearLayout cancelButton;
    private TextView schoolText;
    private RecyclerView teacherRecyclerView;
    private LinearLayout rootLayout;
    private DialogTeacherAdapter teacherAdapter;

    private ShareCallback shareCallback;


    private ShareInfoBean shareInfo;

    /**
     * Picks between the two layouts. In template mode the end date, time, school and teacher views
     * are never looked up and stay null, so only the template branch of bindData may run then.
     */
    private boolean isTemplateCourse = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments may be absent. In that case shareInfo stays null and bindData returns early,
        // leaving the layout's own defaults on screen.
        Bundle bundle = getArguments();
        if (bundle != null) {
            shareInfo = (ShareInfoBean) bundle.getSerializable("shareInfoBean");
            isTemplateCourse = bundle.getBoolean("isTemplateCourse");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Makes the dialog window background transparent so only the inflated layout draws.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // initViews must run before bindData, because bindData writes into the fields that
        // initViews assigns.
        View decorView = inflater.inflate(isTemplateCourse ? R.layout.dialog_course_suite_share : R.layout.dialog_course_share, container, false);
        initViews(decorView);
        bindData(shareInfo);

        shareFriendButton.setOnClickListener(this);
        shareTimelineButton.setOnClickListener(this);
        shareQqButton.setOnClickListener(this);
        shareSaveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        return decorView;
    }

    private void initViews(View decorView) {
        this.courseTitleText = (TextView) decorView.findViewById(R.id.tv_course_title);
        this.startDateText = (TextView) decorView.findViewById(R.id.tv_start_data);
        this.locationText = (TextView) decorView.findViewById(R.id.tv_location);
        this.actualAmountText = (TextView) decorView.findViewById(R.id.tv_share_actual_amount);
        this.discountAmountText = (TextView) decorView.findViewById(R.id.tv_share_afterdiscount_amount);
        this.qrCodeImage = (ImageView) decorView.findViewById(R.id.iv_course_qrcode);
        this.shareFriendButton = (ImageView) decorView.findViewById(R.id.img_share_friend);
        this.shareTimelineButton = (ImageView) decorView.findViewById(R.id.img_share_timeline);
        this.shareQqButton = (ImageView) decorView.findViewById(R.id.img_share_qq);
        this.shareSaveButton = (ImageView) decorView.findViewById(R.id.img_share_save);
        this.cancelButton = (LinearLayout) decorView.findViewById(R.id.tv_dialog_cancel);
        rootLayout = (LinearLayout) decorView.findViewById(R.id.ll_course_root);
        // Only the regular layout has these views. The teacher list scrolls horizontally, and
        // bindData fills its adapter later.
        if (!isTemplateCourse) {

            this.endDateText = (TextView) decorView.findViewById(R.id.tv_end_date);
            this.startTimeText = (TextView) decorView.findViewById(R.id.tv_start_time);
            this.endTimeText = (TextView) decorView.findViewById(R.id.tv_end_time);
            this.schoolText = (TextView) decorView.findViewById(R.id.tv_school);
            this.teacherRecyclerView = (RecyclerView) decorView.findViewById(R.id.teacherList);
            LinearLayoutManager teacherLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            teacherRecyclerView.setLayoutManager(teacherLayoutManager);
            teacherAdapter = new DialogTeacherAdapter(getContext(), 1);
            teacherRecyclerView.setAdapter(teacherAdapter);
        }
    }

    /**
     * 绑定数据
     *
     * @param shareInfo
     */
    private void bindData(ShareInfoBean shareInfo) {
        // Without a course nothing is bound, and that includes the QR code.
        if (shareInfo == null || shareInfo.getCourseBean() == null) {
            return;
        }

        // A template card shows the whole range in one text, so start A and end B become the date
        // label followed by A-B. The regular card splits start and end across separate views, and
        // each start value ends with a dash.
        if (isTemplateCourse) {
            startDateText.setText("日期 | " + shareInfo.getCourseBean().getStartDate() + "-" + shareInfo.getCourseBean().getEndDate());
        } else {
            this.startDateText.setText(shareInfo.getCourseBean().getStartDate() + "-");
            this.endDateText.setText(shareInfo.getCourseBean().getEndDate());
            this.startTimeText.setText(shareInfo.getCourseBean().getPeriodStr() + " " + shareInfo.getCourseBean().getStartTime() + "-");
            this.endTimeText.setText(shareInfo.getCourseBean().getEndTime());
            this.schoolText.setText(shareInfo.getCourseBean().getSchoolName());
            teacherAdapter.setData(shareInfo.getCourseBean().getTeacherList());
        }
        // When there is an after-discount amount, both prices appear: remain 300 and
        // after-discount 250 show ¥300 struck through and ¥250. Otherwise only the remaining
        // amount is shown, placed in the discount view.
        if (!TextUtils.isEmpty(shareInfo.getCourseBean().getAfterDiscountAmout())) {
            this.actualAmountText.setText("¥" + shareInfo.getCourseBean().getRemainAmount());
            this.discountAmountText.setText("¥" + shareInfo.getCourseBean().getAfterDiscountAmout());
            strikeThrough(this.actualAmountText);
        } else {
            this.discountAmountText.setText("¥" + shareInfo.getCourseBean().getRemainAmount());
        }

        this.courseTitleText.setText(ParentUtils.createSmallTagSpan(getContext(), shareInfo.getCourseBean().getCourseTitle(), shareInfo.getCourseBean().getCourseType()));
        this.locationText.setText(shareInfo.getCourseBean().getClassRoomAddress());

        // The QR bitmap is 126 dp square, converted to pixels for this screen's density.
        Bitmap createQrBitmap = QrCodeUtils.createQrBitmap(shareInfo.getQrCode(), DensityUtils.dp2px(getContext(), 126), DensityUtils.dp2px(getContext(), 126));
        this.qrCodeImage.setImageBitmap(createQrBitmap);


    }


    private void strikeThrough(TextView textView) {
        textView.getPaint().setAntiAlias(true);//设置抗锯齿
        // setFlags replaces all paint flags, so anti-aliasing has to be included again alongside
        // the strike-through or it would be lost.
        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
                | Paint.ANTI_ALIAS_FLAG);//设置中划线并加清晰
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 定制对话框的样式，包括背景、阴影效果、添加的具体内容等
        Dialog tdDialog = new Dialog(getActivity(), R.style.CustomDatePickerDialog);
        // 设置去除对话框标题栏
        tdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        tdDialog.setContentView(R.layout.dialog_share);
        // 设置点击外部区域关闭对话框
        tdDialog.setCanceledOnTouchOutside(true);
        // Stretches the dialog window to fill the screen in both directions.
        Window window = tdDialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(p);

        return tdDialog;
    }

    public void showDialog(FragmentManager fragmentManager, String tag) {
        // If this fragment is already added, it is removed first so that show adds it again under
        // the given tag.
        if (this.isAdded()) {
            fragmentManager.beginTransaction().remove(this).commit();
        }
        this.show(fragmentManager, tag);
    }

    @Override
    public void onClick(View v) {
        // The three share buttons only forward to the callback and leave the dialog open. Save
        // passes rootLayout, the card's root view, and then dismisses. Cancel dismisses and sends
        // a request named by the event string through BitmapUtils.
        if (v.getId() == R.id.img_share_friend) {
            shareCallback.shareToFriend();
        } else if (v.getId() == R.id.img_share_timeline) {
            shareCallback.shareToTimeline();
        } else if (v.getId() == R.id.img_share_qq) {
            shareCallback.shareToQq();
        } else if (v.getId() == R.id.img_share_save) {
            shareCallback.saveImage(rootLayout);
            dismiss();
        } else if (v.getId() == R.id.tv_dialog_cancel) {
            dismiss();
            BitmapUtils.sendRequest("courseDetails-invitePage-shareCancel");
        }
    }


    public void setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    /**
     * The caller implements this to run each share target and to save an image of the given view.
     */
    public interface ShareCallback {
        void shareToFriend();

        void shareToTimeline();

        void shareToQq();

        void saveImage(View view);
    }
}
