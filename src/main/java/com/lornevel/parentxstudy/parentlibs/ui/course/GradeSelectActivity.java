/*
 * A full-screen grade picker: it reads grade options and the current grade code from the Intent
 * that started it, lists them in an XRecyclerView, and returns the tapped option. The inner
 * GradeAdapter reads the activity's gradeList and gradeCode fields directly, so initView sets both
 * before the adapter binds. Tapping a row sets result code 1002 with the option under "gradeBean"
 * and finishes. The close icon finishes without setting a result.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.request.model.OptionBean;

import java.io.Serializable;
import java.util.List;

public class GradeSelectActivity extends ParentActivity implements View.OnClickListener {


    /**
     * A non-static inner class, so its bindings can reach gradeCode, gradeList, setResult and
     * finish on the enclosing activity.
     */
    class GradeAdapter extends BaseRecyclerViewAdapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((GradeViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createGradeViewHolder(parent, viewType);
        }

        public GradeViewHolder createGradeViewHolder(ViewGroup parent, int viewType) {
            View itemView = mLayoutInflater.inflate(R.layout.view_address_item, parent, false);
            return new GradeViewHolder(itemView);
        }

        public void bindItem(GradeViewHolder holder, final int position) {
            final OptionBean optionBean = (OptionBean) getItem(position);
            holder.nameView.setText(optionBean.name);
            // optionBean.code must not be null; a null gradeCode just leaves every row in the
            // default colour.
            if (optionBean.code.equals(gradeCode)) {
                holder.nameView.setTextColor(Color.parseColor("#ff7400"));
            } else {
                holder.nameView.setTextColor(Color.parseColor("#3b424c"));
            }
            // The divider is hidden only on the last row: with three grades, positions 0 and 1
            // show it and position 2 does not.
            if (position == (gradeList.size() - 1)) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Takes the option from gradeList by the position captured at bind time, which
                    // matches the bound item because the adapter was given this same list; the
                    // element must be Serializable to travel in the Intent.
                    intent.putExtra("gradeBean", (Serializable) gradeList.get(position));
                    // Result code 1002 together with the "gradeBean" extra carries the choice back
                    // to whoever started this activity for a result.
                    GradeSelectActivity.this.setResult(1002, intent);
                    GradeSelectActivity.this.finish();
                }
            });
        }


        public GradeAdapter(Context context) {
            super(context);
        }

        class GradeViewHolder extends RecyclerView.ViewHolder {

            TextView nameView;
            View divider;

            public GradeViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_addressItem);
                divider = itemView.findViewById(R.id.view_line);
            }
        }
    }


    private XRecyclerView recyclerView;
    private List<OptionBean> gradeList;
    private GradeAdapter adapter;

    private String gradeCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_select);
        initView();
    }


    private void initView() {
        // Both extras come from the starting Intent; if "gradeList" is missing, gradeList stays
        // null.
        gradeList = (List<OptionBean>) getIntent().getSerializableExtra("gradeList");
        gradeCode = getIntent().getStringExtra("gradeCode");
        findViewById(R.id.iv_address_close).setOnClickListener(this);
        findViewById(R.id.tv_top).setVisibility(View.VISIBLE);
        recyclerView = (XRecyclerView) findViewById(R.id.addressRecycle);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new GradeAdapter(GradeSelectActivity.this);

        adapter.setData(gradeList);
        recyclerView.setAdapter(adapter);
        // The list comes only from the Intent and is never reloaded, so pull-to-refresh is
        // switched off.
        recyclerView.setPullRefreshEnabled(false);
    }


    @Override
    public void onClick(View view) {

        // Only the close icon is registered with this listener; closing finishes without calling
        // setResult, so the caller receives the default canceled result.
        if (view.getId() == R.id.iv_address_close) {
            finish();
        }
    }

}
