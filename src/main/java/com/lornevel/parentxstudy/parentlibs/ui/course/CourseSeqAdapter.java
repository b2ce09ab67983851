/*
 * Binds course session entries into a RecyclerView, one row per session showing its sequence
 * number, title and a time line. onCreateViewHolder and onBindViewHolder only delegate to
 * createSeqViewHolder and bindSeqItem. bindSeqItem casts each item to SeqListBean, so the data set
 * must hold only that type.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.CourseDetailBean;

@Deprecated
public class CourseSeqAdapter extends BaseRecyclerViewAdapter {


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSeqItem((VH) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSeqViewHolder(parent, viewType);
    }

    public VH createSeqViewHolder(ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.layout_course_seq_list_item, parent, false);
        return new VH(itemView);
    }

    public void bindSeqItem(VH holder, int position) {
        CourseDetailBean.CourseBean.SeqListBean data = (CourseDetailBean.CourseBean.SeqListBean) getItem(position);
        // String.valueOf turns the numeric sequence into text, since passing a bare int to setText
        // would be taken as a resource id.
        holder.seqView.setText(String.valueOf(data.seq));
        holder.mTitleView.setText(data.courseTitle);
        String date = data.courseDate;
        String week = data.courseWeekDay;
        String time = data.startTime;
        String endTime = data.endTime;
        // Joins the fields as "date week start-end"; string concatenation turns any null field
        // into the text "null" rather than failing.
        holder.timeView.setText(date + " " + week + " " + time + "-" + endTime);

    }

    public static class VH extends  RecyclerView.ViewHolder{

        TextView timeView,mTitleView,seqView;

        public VH(View itemView) {
            super(itemView);
            seqView = (TextView)itemView.findViewById(R.id.tv_seq);
            mTitleView = (TextView)itemView.findViewById(R.id.tv_title);
            timeView = (TextView)itemView.findViewById(R.id.tv_time);

        }
    }

    /**
     * The only constructor is protected and passes null to the base adapter, so instances can only
     * come from this package or from subclasses.
     */
    protected CourseSeqAdapter() {
        super(null);
    }
}
