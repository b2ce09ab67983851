/*
 * Shows a full-screen time filter with two four-column grids, one for seasons and one for periods.
 * Picking in one grid asks the server for the matching entries of the other and replaces that
 * grid's list. The current choice lives in seasonId, periodId and their names, which both adapters
 * share. Confirm passes them to the TimeFilterListener. The dismiss handler then either copies
 * them to the saved fields or restores them from those fields, so a visit without confirm leaves
 * the earlier choice. A progress dialog, built on first use, covers each request.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.util.DisplayUtil;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.ParentApi;
import com.lornevel.parentxstudy.parentlibs.request.model.OptionBean;
import com.lornevel.parentxstudy.parentlibs.request.model.SeasonAndPeriodFilterBean;
import com.lornevel.parentxstudy.parentlibs.request.model.TimeFilterBean;
import com.lornevel.parentxstudy.parentlibs.widgets.CustomPopupWindow;
import com.lornevel.parentxstudy.parentlibs.widgets.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：课程时间筛选弹出的popupwindow
 */
public class CourseTimePopup extends CustomPopupWindow {

    private Context mContext;
    private RecyclerView seasonRecycler;
    private TimeOptionAdapter seasonAdapter;

    private RecyclerView periodRecycler;
    private TimeOptionAdapter periodAdapter;


    private TextView resetButton;
    private TextView confirmButton;

    /**
     * "-1" with the name "不限" is the no-restriction choice. Both loaders put an option with this
     * code first in each reloaded list, so the default id matches that option.
     */
    private String seasonId = "-1";
    private String periodId = "-1";
    private String seasonName = "不限";
    private String periodName = "不限";

    /**
     * Restored into seasonId, periodId and their names when the popup closes without confirm.
     */
    private String savedSeasonId = "-1";
    private String savedPeriodId = "-1";
    private String savedSeasonName = "不限";
    private String savedPeriodName = "不限";

    /**
     * Set only by confirm and cleared by the dismiss handler, which reads it to decide between
     * commit and rollback.
     */
    private boolean confirmed = false;

    /**
     * courseType, gradeId and subjectId are fixed at construction and sent unchanged with every
     * filter request.
     */
    private String courseType;
    private String gradeId;
    private String subjectId;
    private TimeFilterListener timeListener;

    private com.maning.mndialoglibrary.MProgressDialog loadingDialog;

    public CourseTimePopup(Context context, String courseType, String gradeId, String subjectId, final TimeFilterListener listener) {

        super(context);
        mContext = context;
        this.courseType = courseType;
        timeListener = listener;
        this.gradeId = gradeId;
        this.subjectId = subjectId;
        Logger2.d("courseTimeOptionPop 初始化");


        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.layout_popup_course_option_time, null);

        // 设置背景点击关闭
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        seasonRecycler = (RecyclerView) root.findViewById(R.id.recycler_season);
        // Four columns with 12 dp spacing between cells. The period grid below uses the same
        // setup.
        seasonRecycler.setLayoutManager(new GridLayoutManager(context, 4));
        seasonRecycler.addItemDecoration(new SpaceItemDecoration(DisplayUtil.dpToPx(context, 12)));
        // The boolean decides which shared selection the adapter reads and writes: true for
        // season, false for period.
        seasonAdapter = new TimeOptionAdapter(context, true);
        seasonRecycler.setAdapter(seasonAdapter);

        periodRecycler = (RecyclerView) root.findViewById(R.id.recycler_period);
        periodRecycler.setLayoutManager(new GridLayoutManager(context, 4));
        periodRecycler.addItemDecoration(new SpaceItemDecoration(DisplayUtil.dpToPx(context, 12)));
        periodAdapter = new TimeOptionAdapter(context, false);
        periodRecycler.setAdapter(periodAdapter);

        resetButton = (TextView) root.findViewById(R.id.resetBtn);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset enables every option (status 1) and selects "-1" in both grids. It also
                // resets the names to "不限" but does not reload either list.
                List<OptionBean> seasonOptions = seasonAdapter.getOptions();
                for (OptionBean o : seasonOptions) {
                    o.status = 1;
                }
                seasonId = "-1";
                seasonName = "不限";
                seasonAdapter.notifyDataSetChanged();

                List<OptionBean> periodOptions = periodAdapter.getOptions();
                for (OptionBean o : periodOptions) {
                    o.status = 1;
                }
                periodId = "-1";
                periodName = "不限";
                periodAdapter.notifyDataSetChanged();
            }
        });

        confirmButton = (TextView) root.findViewById(R.id.confirmBtn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // confirmed must be set before dismiss(), because the dismiss handler reads it
                // synchronously to decide whether to commit. Without a listener, the button does
                // nothing.
                if (listener != null) {
                    confirmed = true;
                    listener.onConfirm(seasonId, periodId, seasonName, periodName);
                    dismiss();
                }
            }
        });

        setContentView(root);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(false);
        update();

        setBackgroundDrawable(new ColorDrawable(0x00000000));

        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The commit or rollback only happens when a listener exists. Rollback restores
                // the ids and names only; lists reloaded during the visit stay as loaded.
                if (timeListener != null) {
                    if (confirmed) {
                        // The confirmed choice becomes the baseline that later unconfirmed
                        // dismissals fall back to.
                        savedSeasonId = seasonId;
                        savedPeriodId = periodId;
                        savedSeasonName = seasonName;
                        savedPeriodName = periodName;
                    } else {
                        periodId = savedPeriodId;
                        seasonId = savedSeasonId;
                        periodName = savedPeriodName;
                        seasonName = savedSeasonName;
                    }
                    // Cleared so the next visit starts unconfirmed again.
                    confirmed = false;
                    timeListener.onDismiss();
                }
            }
        });
    }

    /**
     * A null or empty list leaves that grid's previous options in place. Unlike the loaders, this
     * method adds no "-1" entry, so the caller's lists are shown exactly as given.
     */
    public final void setData(List<OptionBean> seasonOptions, List<OptionBean> periodOptions) {
        if (seasonOptions != null && seasonOptions.size() > 0) {
            seasonAdapter.setData(seasonOptions);
            seasonAdapter.notifyDataSetChanged();
        }

        if (periodOptions != null && periodOptions.size() > 0) {
            periodAdapter.setData(periodOptions);
            periodAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Toggle: a call while the popup is showing closes it instead.
     */
    public final void showAtAnchor(View anchor) {
        if (isShowing()) {
            dismiss();
        } else {
            showAsDropDown(anchor);
            if (timeListener != null) timeListener.onShown();
        }
    }

    /**
     * Requests the periods that fit the chosen season, using the fixed course type, grade and
     * subject. On success it builds a new list with "不限" first, then one option per returned
     * period, with the code turned into a string and the status copied. Periods with status 0
     * therefore show as disabled. periodId is left unchanged, so it stays highlighted only if it
     * is still present and enabled. On failure it only hides the dialog.
     */
    private void loadPeriods(String seasonCode) {
        showProgressBar();
        ParentApi.getInstance().getPeriodFilter(seasonCode, courseType, gradeId, subjectId, new HttpCallback<SeasonAndPeriodFilterBean>() {
            @Override
            public void onSuccess(SeasonAndPeriodFilterBean data) {

                hideProgressBar();
                if (periodAdapter != null) {
                    List<OptionBean> options = new ArrayList<OptionBean>();
                    options.add(new OptionBean("-1", "不限"));
                    for (TimeFilterBean filter : data.periodList) {
                        options.add(new OptionBean(String.valueOf(filter.code), filter.name, filter.status));
                    }
                    periodAdapter.setData(options);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                hideProgressBar();
            }
        });
    }

    /**
     * Mirror of loadPeriods: a period choice rebuilds the season list from seasonList, with "不限"
     * first and statuses copied.
     */
    private void loadSeasons(String periodCode) {
        showProgressBar();
        ParentApi.getInstance().getSeasonFilter(periodCode, courseType, gradeId, subjectId, new HttpCallback<SeasonAndPeriodFilterBean>() {
            @Override
            public void onSuccess(SeasonAndPeriodFilterBean data) {

                hideProgressBar();
                if (seasonAdapter != null) {
                    List<OptionBean> options = new ArrayList<OptionBean>();
                    options.add(new OptionBean("-1", "不限"));
                    for (TimeFilterBean filter : data.seasonList) {
                        options.add(new OptionBean(String.valueOf(filter.code), filter.name, filter.status));
                    }
                    seasonAdapter.setData(options);

                }
            }

            @Override
            public void onFailure(String errorMsg) {
                hideProgressBar();
            }
        });
    }

    public interface TimeFilterListener {
        void onShown();
        void onConfirm(String seasonId, String periodId, String seasonName, String periodName);
        void onDismiss();
    }

    class TimeOptionAdapter extends BaseRecyclerViewAdapter<OptionBean, TimeOptionAdapter.TimeOptionViewHolder> {

        @Override
        public TimeOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TimeOptionViewHolder(mLayoutInflater.inflate(R.layout.layout_course_option_time_item, parent, false));
        }

        @Override
        public void onBindViewHolder(TimeOptionViewHolder vh, final int position) {
            final OptionBean option = getItem(position);

            vh.nameView.setText(option.name);
            // Enabled and selected are reset before each bind because recycled holders may carry
            // state from another row.
            vh.nameView.setEnabled(true);
            vh.nameView.setSelected(false);

            // A status of 0 disables the cell and never shows it as selected, even if its code
            // equals the current id. Any other status counts as available.
            if (option.status == 0) {
                vh.nameView.setEnabled(false);
            } else{
                if ((seasonMode && option.code.equals(seasonId)) || (!seasonMode && option.code.equals(periodId))) {
                    vh.nameView.setSelected(true);
                }
            }

            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on disabled options are ignored, so they never change the selection or
                    // start a request.
                    if (option.status == 0) return;
                    if (seasonMode) {
                        seasonId = option.code;
                        seasonName = option.name;
                        // The other grid is reloaded asynchronously, while this grid is redrawn at
                        // once to move the highlight.
                        loadPeriods(seasonId);
                    } else {
                        periodId = option.code;
                        periodName = option.name;
                        loadSeasons(periodId);
                    }
                    // Redraws every cell so the previously selected one loses its selected state.
                    notifyDataSetChanged();
                }
            });
        }

        boolean seasonMode = false;

        public TimeOptionAdapter(Context context, boolean seasonMode) {
            super(context);
            this.seasonMode = seasonMode;
        }

        public List<OptionBean> getOptions() {
            return items;
        }

        class TimeOptionViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            public TimeOptionViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }
    }

    public void showProgressBar() {
        showLoading(true);
    }

    /**
     * The dialog is built on the first call and reused afterwards, so repeated loads show the same
     * instance.
     */
    public void showLoading(boolean isOnly) {
        if (loadingDialog == null) {
            com.maning.mndialoglibrary.MProgressDialog.Builder mbuilder =
                    new com.maning.mndialoglibrary.MProgressDialog.Builder(mContext)
                            .setBackgroundViewColor(mContext.getResources().getColor(R.color.color_999999));
            loadingDialog = mbuilder.build();
        }
        loadingDialog.show();
    }

    /**
     * Does nothing if no dialog has been built yet.
     */
    public void hideProgressBar() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
