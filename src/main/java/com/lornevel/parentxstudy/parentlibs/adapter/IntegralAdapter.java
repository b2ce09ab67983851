/*
 * Shows a score ranking. Row 0 is a podium for the first three entries of rankings plus the course
 * title, and each following row lists one entry from the fourth onward. When the public headerView
 * is set, it becomes one extra row after the ranked rows, or right after the podium when there are
 * three or fewer entries. getItemCount, getItemViewType and onBindViewHolder all rely on the same
 * arithmetic on rankings.size(), so rankings, rankingData and headerView need to be assigned
 * before the adapter is used. A change to one of these rules has to be made in all three methods.
 */
package com.lornevel.parentxstudy.parentlibs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.RankingDataBean;

import java.util.List;

public class IntegralAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Read in rank order: indexes 0-2 fill the podium, and index 3 onward fill the list rows.
     */
    public List<RankingDataBean.ScoreRankingListBean> rankings;
    public RankingDataBean rankingData;

    /**
     * Optional extra row. Setting it changes both the item count and which position gets view type
     * 2.
     */
    public View headerView;

    /**
     * Type 0 inflates the podium layout, and type 2 wraps the shared headerView instance instead
     * of inflating anything. Any other type is a ranking row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType==0){
            return new Top3ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.integral_header,parent,false));
        }else if(viewType==2){
            return new HeaderViewHolder(headerView);
        }else{
            return new Top10ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top10view, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fills at most three podium slots. With fewer than three entries, the remaining slots
        // keep whatever text and image they already had.
        if(holder instanceof Top3ViewHolder){
            Top3ViewHolder viewHolder = (Top3ViewHolder)holder;
            viewHolder.titleView.setText(rankingData.getCourseTitle()==null?"":rankingData.getCourseTitle());
                TextView[] nameViews = {viewHolder.name1View, viewHolder.name2View, viewHolder.name3View};
                TextView[] schoolViews = {viewHolder.school1View, viewHolder.school2View, viewHolder.school3View};
                TextView[] scoreViews = {viewHolder.score1View, viewHolder.score2View, viewHolder.score3View};
                SimpleDraweeView[] headViews = {viewHolder.head1View,viewHolder.head2View,viewHolder.head3View};
                for (int i = 0; i < rankings.size(); i++) {
                    if (i == 3)
                        break;

                    nameViews[i].setText(rankings.get(i).getStudentName());
                    schoolViews[i].setText(rankings.get(i).getSchoolName());
                    scoreViews[i].setText(rankings.get(i).getTotalScore() + "分");
                    headViews[i].setImageURI(rankings.get(i).getHeadPic());
                }
        } else if(holder instanceof HeaderViewHolder){
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // Position 1 is the first row below the podium and gets the rank background; later
            // positions are plain white. So headerView is white when it follows more than three
            // entries and gets the rank background when it sits at position 1.
            if(position==1){
                headerView.setBackgroundResource(R.drawable.bg_integral_rank);
            }else if(position>1){
                headerView.setBackgroundColor(Color.WHITE);
            }
        } else{
            Top10ViewHolder viewHolder = (Top10ViewHolder) holder;
            if(position==1){
                viewHolder.containerLayout.setBackgroundResource(R.drawable.bg_integral_rank);
            }else if(position >1){
                viewHolder.containerLayout.setBackgroundColor(Color.WHITE);
            }
            //前三名在头部展示，列表从第四名开始
            int posReal = position + 2;
                // posReal is position+2 because row 0 holds entries 0-2: row 1 shows index 3, row
                // 2 shows index 4, and so on. The ranking value, not the index, decides whether
                // moreLayout shows; a ranking of 15 turns it on.
                if (rankings.get(posReal).getRanking() > 11) {
                    viewHolder.moreLayout.setVisibility(View.VISIBLE);
                }
                if (rankings.get(posReal).isMine()) {
                    // The current user's row is drawn in orange, with the school name in a
                    // translucent form of the same orange.
                    viewHolder.studentNameView.setTextColor(Color.parseColor("#ff7400"));
                    viewHolder.schoolNameView.setTextColor(Color.parseColor("#60ff7400"));
                    viewHolder.scoreView.setTextColor(Color.parseColor("#ff7400"));
                    viewHolder.rankView.setTextColor(Color.parseColor("#ff7400"));
                }
                viewHolder.studentNameView.setText(rankings.get(posReal).getStudentName());
                viewHolder.schoolNameView.setText(rankings.get(posReal).getSchoolName());
                viewHolder.headImageView.setImageURI(rankings.get(posReal).getHeadPic());
                viewHolder.scoreView.setText(rankings.get(posReal).getTotalScore() + "分");
                viewHolder.rankView.setText(rankings.get(posReal).getRanking() + "");
            }
    }

    /**
     * Without headerView, more than three entries give one podium row plus size-3 list rows, i.e.
     * size-2 (10 entries give 8 rows); three or fewer give only the podium. headerView adds one
     * row in both cases (10 entries give 9 rows, 2 entries give 2).
     */
    @Override
    public int getItemCount() {
        if(headerView == null){
            return rankings.size()>3?rankings.size()-2:1;
        }else{
            return rankings.size()>3?rankings.size()-1:2;
        }
    }

    /**
     * With headerView, the extra row sits at position size-2, which is the last position when size
     * > 3 (10 entries give rows 0-8, header at 8). For size 3 that is position 1, and the second
     * test puts it at position 1 for fewer than 3 as well.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        if(headerView!=null&&position == this.rankings.size()-2){
            return 2;
        }
        if(headerView!=null&&rankings.size()<3&&position ==1){
            return 2;
        }
        return 1;
    }

    /**
     * Holds no views of its own; onBindViewHolder styles headerView directly.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder{

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

        class Top3ViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private TextView name1View;
            private TextView name2View;
            private TextView name3View;
            private TextView school1View;
            private TextView school2View;
            private TextView school3View;
            private TextView score1View;
        private TextView score2View;
        private TextView score3View;
        private SimpleDraweeView head1View;
        private SimpleDraweeView head2View;
        private SimpleDraweeView head3View;

        public Top3ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_integral_head_title);
            name1View = (TextView) itemView.findViewById(R.id.tv_integral_name1);
            name2View = (TextView) itemView.findViewById(R.id.tv_integral_name2);
            name3View = (TextView) itemView.findViewById(R.id.tv_integral_name3);
            school1View = (TextView) itemView.findViewById(R.id.tv_integral_school1);
            school2View = (TextView) itemView.findViewById(R.id.tv_integral_school2);
            school3View = (TextView) itemView.findViewById(R.id.tv_integral_school3);
            score1View = (TextView) itemView.findViewById(R.id.tv_integral_score1);
            score2View = (TextView) itemView.findViewById(R.id.tv_integral_score2);
            score3View = (TextView) itemView.findViewById(R.id.tv_integral_score3);
            head1View = (SimpleDraweeView) itemView.findViewById(R.id.img_integral_head1);
            head2View = (SimpleDraweeView) itemView.findViewById(R.id.img_integral_head2);
            head3View = (SimpleDraweeView) itemView.findViewById(R.id.img_integral_head3);
        }
    }

    /**
     * One ranking row. containerLayout carries the background chosen by position, and rankView
     * shows the ranking value.
     */
    class Top10ViewHolder extends RecyclerView.ViewHolder{
        private TextView studentNameView;
        private TextView scoreView;
        private TextView schoolNameView;
        private LinearLayout containerLayout;
        private SimpleDraweeView headImageView;
        private TextView rankView;
        private LinearLayout moreLayout;

        public Top10ViewHolder(View itemView) {
            super(itemView);
            studentNameView = (TextView) itemView.findViewById(R.id.tv_integraltop_studname);
            scoreView = (TextView) itemView.findViewById(R.id.tv_integraltop_score);
            schoolNameView = (TextView) itemView.findViewById(R.id.tv_integraltop_classname);
            containerLayout = (LinearLayout) itemView.findViewById(R.id.rl_top10_container);
            headImageView = (SimpleDraweeView) itemView.findViewById(R.id.img_top_head);
            rankView = (TextView) itemView.findViewById(R.id.tv_integraltop_rank);
            moreLayout = (LinearLayout) itemView.findViewById(R.id.ll_threepoint);
        }
    }

}
