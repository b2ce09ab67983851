/*
 * Binds CourseBean rows into a study-report list item with a title, date, report and ranking
 * buttons, an optional feedback reminder and a horizontal strip of teachers. bindItem drives each
 * row: it fills the shared parts, then bindCourseInfo picks a layout from the code field (1000,
 * 1001 and 1002 go to bindReportMode, any other value to the course layout), and bindReportMode
 * branches again on mode. Button clicks go to the ButtonClickListener with 1 for ranking or 2 for
 * report, and row clicks go to the ItemClickListener with the current code. code and mode are read
 * at bind time, so changing them affects only rows bound afterwards.
 */
package com.lornevel.parentxstudy.parentlibs.ui.report;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseBean;
import com.lornevel.parentxstudy.parentlibs.request.model.TeacherBean;
import com.lornevel.parentxstudy.parentlibs.ui.course.TeacherAdapter;
import com.lornevel.parentxstudy.parentlibs.utils.BitmapUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;
import com.lornevel.parentxstudy.parentlibs.utils.TeacherOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class ReportTypeAdapter extends BaseRecyclerViewAdapter {
    ButtonClickListener buttonClickListener;
    ItemClickListener itemClickListener;
    /**
     * Chooses the bind branch in bindCourseInfo and bindReportMode, and is passed unchanged to
     * ItemClickListener.onItemViewClick.
     */
    private int code;
    boolean selected = false;
    /**
     * Only the value 1 changes behaviour; every other value takes the tag-title, clickable-row
     * branch of bindReportMode.
     */
    private int mode = 0;

    public ReportTypeAdapter(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder always returns a VH from createItemViewHolder.
        bindItem((VH) viewHolder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public void setButtonClickListener(ButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public VH createItemViewHolder(ViewGroup parent, int viewType) {
        return new VH(mLayoutInflater.inflate(R.layout.layout_study_reports_list_item, parent, false));
    }

    public void bindItem(final VH holder, int position) {
        // Every item in the data must be a CourseBean, or this cast throws.
        final CourseBean bean = (CourseBean) getItem(position);
        final int isNew = bean.isNew;
        final int study_reports = bean.studyReport;
        final int scoreRanking = bean.scoreRanking;
        int type = bean.courseType;
        // This text is replaced with courseTitle by the default branch of bindCourseInfo and
        // hidden in report mode, so it only shows as set here if neither branch changes it.
        holder.contentView.setText(bean.seqTitle);
        bindCourseInfo(holder, bean, isNew, type);
        // A zero flag only greys the button; it still gets a click listener, and the receiver
        // decides what a zero flag means.
        if (study_reports == 0) {
            holder.reportButton.setBackgroundResource(R.drawable.bg_gray_half_radius);
        } else {
            holder.reportButton.setBackgroundResource(R.drawable.bg_orange_half_radius);
        }

        // Listeners are reassigned on every bind, so a recycled holder always reports the bean it
        // currently shows.
        holder.reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClickListener != null) {
                    // Hides the tag at once as visual feedback; bean.isNew is not changed here, so
                    // a later rebind shows the tag again unless the receiver clears the flag.
                    holder.newTagIcon.setVisibility(View.GONE);
                    buttonClickListener.onClick(bean, 2);
                }
            }
        });

        if (scoreRanking == 0) {
            holder.rankingButton.setBackgroundResource(R.drawable.bg_gray_half_radius);
        } else {
            holder.rankingButton.setBackgroundResource(R.drawable.bg_orange_half_radius);
        }
        holder.rankingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClickListener != null) {
                    holder.newTagIcon.setVisibility(View.GONE);
                    buttonClickListener.onClick(bean, 1);
                }
            }
        });
        // Set on every bind even when remindLayout is hidden; opens the test paper for this row's
        // seqId and studentId and sends the "report-testPaperfeedback" request.
        holder.remindLayout.setOnClickListener(v -> {
            ParentUtils.openTestPaper(mContext,bean.seqId+"",bean.studentId);
            BitmapUtils.sendRequest("report-testPaperfeedback");
        });
        bindTeachers(holder, bean);
    }

    private void bindCourseInfo(VH holder, CourseBean bean, int isNew, int type) {
        // All three report codes share bindReportMode; the difference between them is applied
        // inside it, in the non-mode-1 branch.
        switch (code) {
            case 1000:
                bindReportMode(holder, bean, isNew, type);
                break;
            case 1001:
                bindReportMode(holder, bean, isNew, type);
                break;
            case 1002:
                bindReportMode(holder, bean, isNew, type);
                break;
            default:
                holder.contentView.setVisibility(View.VISIBLE);
                // Shows date and time range, e.g. courseDate "Mon", startTime "09:00", endTime
                // "10:00" gives "Mon 09:00-10:00".
                holder.dateView.setText(bean.courseDate + " " + bean.startTime + "-" + bean.endTime);
                holder.newTagIcon.setVisibility(isNew == 0 ? View.GONE : View.VISIBLE);
                holder.buttonLayout.setVisibility(View.VISIBLE);
                holder.mTitleView.setText(ParentUtils.createSubjectSpan(mContext, bean.seqTitle, subjectIdOf(bean)));

                holder.contentView.setText(bean.courseTitle);
                if (!TextUtils.isEmpty(bean.analyzeDesc)) {
                    holder.remindLayout.setVisibility(View.VISIBLE);
                    holder.remindHornView.setText(bean.analyzeDesc);
                    Spannable spannable = new SpannableString(bean.analyzeDesc);
                    // The span covers exactly the four chars of the literal, e.g. a match at index
                    // 6 colours [6, 10); with no match the whole text gets the #333333 colour
                    // instead.
                    int index = bean.analyzeDesc.indexOf("试卷反馈");
                    Logger2.e("index-->" + index);
                    if (index > -1) {
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7834")), index, 4 + index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, bean.analyzeDesc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.remindHornView.setText(spannable);
                } else {
                    holder.remindLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * A subject id that is missing or not a decimal integer reads as 0, which gets the icon of an
     * unlisted subject.
     */
    private static int subjectIdOf(CourseBean bean) {
        try {
            return Integer.parseInt(bean.subjectId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void bindReportMode(VH holder, CourseBean bean, int isNew, int type) {
        holder.contentView.setVisibility(View.GONE);
        // Mode 1 shows the subject-styled title, new tag, buttons and reminder; any other mode
        // hides the buttons and the tag and makes the whole row clickable.
        if (mode == 1) {
            holder.newTagIcon.setVisibility(isNew == 0 ? View.GONE : View.VISIBLE);
            holder.mTitleView.setText(bean.seqTitle);
            holder.mTitleView.setText(ParentUtils.createSubjectSpan(mContext, bean.seqTitle, subjectIdOf(bean)));
            holder.dateView.setText(bean.courseDate);
            holder.buttonLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bean.analyzeDesc)) {
                holder.remindLayout.setVisibility(View.VISIBLE);
                holder.remindHornView.setText(bean.analyzeDesc);
                Spannable spannable = new SpannableString(bean.analyzeDesc);
                int index = bean.analyzeDesc.indexOf("试卷反馈");
                if (index > -1) {
                    spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7834")), index, 4 + index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, bean.analyzeDesc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.remindHornView.setText(spannable);
            } else {
                holder.remindLayout.setVisibility(View.GONE);
            }

        } else {
            holder.dateView.setText(bean.courseDate);
            holder.newTagIcon.setVisibility(View.GONE);
            holder.buttonLayout.setVisibility(View.GONE);
            // Tag index: 1000 gives 0, 1001 gives 2, and 1002 follows courseType, where 0 gives 0,
            // 2 gives 2 and any other type, e.g. 5, gives 1; any other code leaves the title as
            // bound before.
            switch (code) {
                case 1000:
                    holder.mTitleView.setText(ParentUtils.createTagSpan(mContext, bean.courseTitle, 0));
                    break;
                case 1001:
                    holder.mTitleView.setText(ParentUtils.createTagSpan(mContext, bean.courseTitle, 2));
                    break;
                case 1002:
                    if (type == 0) {
                        holder.mTitleView.setText(ParentUtils.createTagSpan(mContext, bean.courseTitle, 0));
                    } else {
                        if (type == 2) {
                            holder.mTitleView.setText(ParentUtils.createTagSpan(mContext, bean.courseTitle, 2));
                        } else {
                            holder.mTitleView.setText(ParentUtils.createTagSpan(mContext, bean.courseTitle, 1));
                        }
                    }
                    break;
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        holder.newTagIcon.setVisibility(View.GONE);
                        // Passes the adapter's code, not the course type, so every row in one list
                        // reports the same value.
                        itemClickListener.onItemViewClick(bean, code);
                    }
                }
            });
        }
    }

    /**
     * A non-null teacherList wins even when empty; otherwise up to two entries are built, a
     * teacher with type 1 and a tutor with type 2, each skipped when its name is empty.
     */
    private void bindTeachers(VH holder, CourseBean bean) {
        List<TeacherBean> teacherArray = new ArrayList<>();
        if (bean.teacherList != null) {
            teacherArray.addAll(bean.teacherList);
        } else {
            if (!TextUtils.isEmpty(bean.teacherName)) {
                TeacherBean bean1 = new TeacherBean();
                bean1.avatar = bean.teacherHeadPic;
                bean1.name = bean.teacherName;
                bean1.type = 1;
                teacherArray.add(bean1);
            }
            if (!TextUtils.isEmpty(bean.tutorName)) {
                TeacherBean bean1 = new TeacherBean();
                bean1.avatar = bean.tutorHeadPic;
                bean1.name = bean.tutorName;
                bean1.type = 2;
                teacherArray.add(bean1);
            }
        }
        // A fresh layout manager and TeacherAdapter are made on each bind, so no strip state
        // carries over from the row the holder showed before.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, OrientationHelper.HORIZONTAL, false);
        holder.teacherRecyclerView.setLayoutManager(mLayoutManager);
        TeacherAdapter adapter = new TeacherAdapter(mContext, 2);
        holder.teacherRecyclerView.setAdapter(adapter);
        adapter.setData(teacherArray);
        // Restores the strip's scroll position saved on the bean; it is applied only when
        // scrollOffset is above zero.
        if (bean.scrollOffset > 0) {
            mLayoutManager.scrollToPositionWithOffset(bean.scrollPosition, bean.scrollOffset);
        }
        // addOnScrollListener appends, so clearing first keeps listeners from earlier binds, and
        // their old beans, from piling up on a recycled holder.
        holder.teacherRecyclerView.clearOnScrollListeners();
        holder.teacherRecyclerView.addOnScrollListener(new TeacherOnScrollListener(bean, mLayoutManager));
    }

    /**
     * Looks up the row's child views once per inflated row; an id absent from
     * layout_study_reports_list_item leaves its field null.
     */
    public static class VH extends RecyclerView.ViewHolder {
        TextView mTitleView;
        TextView dateView;
        TextView reportButton;
        TextView rankingButton;
        TextView contentView;
        ImageView newTagIcon;
        LinearLayout buttonLayout;
        RecyclerView teacherRecyclerView;
        TextView remindHornView;
        LinearLayout remindLayout;
        ImageView subjectIcon;

        public VH(View itemView) {
            super(itemView);
            mTitleView = (TextView) itemView.findViewById(R.id.tv_title);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            reportButton = (TextView) itemView.findViewById(R.id.reportbtn);
            rankingButton = (TextView) itemView.findViewById(R.id.rankingbtn);
            newTagIcon = (ImageView) itemView.findViewById(R.id.icon_tag_new);
            buttonLayout = (LinearLayout) itemView.findViewById(R.id.buttonlayout);
            teacherRecyclerView = (RecyclerView) itemView.findViewById(R.id.teacherList);
            remindHornView = (TextView) itemView.findViewById(R.id.tv_remind_horn);
            remindLayout = (LinearLayout) itemView.findViewById(R.id.ll_push_remind);
            subjectIcon = (ImageView) itemView.findViewById(R.id.img_subject);
        }

    }

    /**
     * Receives the row's bean and the adapter's code, from the non-mode-1 branch of
     * bindReportMode.
     */
    public interface ItemClickListener {
        void onItemViewClick(CourseBean seqBean, int code);
    }

    /**
     * Receives the row's bean and 1 for the ranking button or 2 for the report button.
     */
    public interface ButtonClickListener {
        void onClick(CourseBean seqBean, int code);
    }
}
