/*
 * Lists grade sections in a RecyclerView. Each row has a title from the section's getType() and a
 * GridView whose cells come from a GradeAdapter built on that section's list. The grade code set
 * through setSelectedGrade is passed to each GradeAdapter at bind time. A cell tap reports the
 * section and cell indexes to the GradeItemClickListener, then sends a tracking request chosen by
 * the section's title.
 */
package com.lornevel.parentxstudy.parentlibs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.DialogGradeBean;
import com.lornevel.parentxstudy.parentlibs.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class GradeDialogRecyclerAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<DialogGradeBean.GradeListBean> gradeList;

    private String selectedGrade;

    /**
     * Replaced by a new GradeAdapter on every bind, so it refers only to the grid of the row bound
     * most recently.
     */
    private GradeAdapter gradeAdapter;

    private GradeItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((GradeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGradeViewHolder(parent, viewType);
    }

    public GradeViewHolder createGradeViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout params on the XML root are not applied.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_grade_dialog,null);
        return new GradeViewHolder(itemView);
    }

    /**
     * Only stores the code. Rows already on screen keep the old value until they are bound again.
     */
    public void setSelectedGrade(String selectedGrade) {
        this.selectedGrade = selectedGrade;
    }

    public GradeDialogRecyclerAdapter(Context context) {
        this.context = context;
        gradeList = new ArrayList<>();
    }

    /**
     * Builds a fresh GradeAdapter for each bind, so a recycled row never shows the previous
     * section's grades. position is final so the click handler can use it, and gradeList is read
     * only when the tap happens.
     */
    public void bindItem(GradeViewHolder holder, final int position) {
        gradeAdapter = new GradeAdapter(context,gradeList.get(position).getList());
        gradeAdapter.setGradeCode(selectedGrade);
        holder.gridView.setAdapter(gradeAdapter);
        holder.gradeTitleView.setText(gradeList.get(position).getType());
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int rowPosition, long id) {
                // listener must be set before any grid cell is tapped. position is the section
                // index and rowPosition the cell within it.
                listener.onGradeItemClick(position,rowPosition);

                // Runs after the listener callback and uses the section title, not the tapped
                // cell.
                trackGradeSelection(gradeList.get(position).getType());
            }
        });
    }

    @Override
    public int getItemCount() {
        return gradeList.size();
    }

    class GradeViewHolder extends RecyclerView.ViewHolder{
        private GridView gridView;
        private TextView gradeTitleView;
        public GradeViewHolder(View itemView) {
            super(itemView);
            gridView = (GridView) itemView.findViewById(R.id.recycler_grade);
            gradeTitleView = (TextView) itemView.findViewById(R.id.tv_grade);
        }
    }

    public interface GradeItemClickListener{
        void onGradeItemClick(int sectionPosition,int rowPosition);
    }

     /**
      * A null list is ignored and the previous data stays. Otherwise the given list is kept as
      * passed and every row rebinds.
      */
     public void setData(List<DialogGradeBean.GradeListBean> gradeList){
         if(gradeList != null){
             this.gradeList = gradeList;
             notifyDataSetChanged();
         }
     }

    public void setListener(GradeItemClickListener listener){
        this.listener = listener;
    }

    /**
     * Compares the section title with fixed grade names and sends one event for the first match;
     * any other title sends nothing.
     */
    private void trackGradeSelection(String curGrade) {
        if (curGrade.equals("三年级")) {
            BitmapUtils.sendRequest("mainPage-grade-select3");
        } else if (curGrade.equals("四年级")) {
            BitmapUtils.sendRequest("mainPage-grade-select4");
        } else if (curGrade.equals("五年级")) {
            BitmapUtils.sendRequest("mainPage-grade-select5");
        } else if (curGrade.equals("六年级")) {
            BitmapUtils.sendRequest("mainPage-grade-select6");
        } else if (curGrade.equals("初一")) {
            BitmapUtils.sendRequest("mainPage-grade-select11");
        } else if (curGrade.equals("初二")) {
            BitmapUtils.sendRequest("mainPage-grade-select12");
        } else if (curGrade.equals("初三")) {
            BitmapUtils.sendRequest("mainPage-grade-select13");
        } else if (curGrade.equals("高一")) {
            BitmapUtils.sendRequest("mainPage-grade-select21");
        } else if (curGrade.equals("高二")) {
            BitmapUtils.sendRequest("mainPage-grade-select22");
        } else if (curGrade.equals("高三")) {
            BitmapUtils.sendRequest("mainPage-grade-select23");
        }
    }
}
