/*
 * Lists branch names in a RecyclerView, one TextView row per SchoolBean. onCreateViewHolder
 * inflates school_name_item into a VH, and onBindViewHolder sets the branch name of the item at
 * that position. The item data comes from the base adapter through getItem.
 */
package com.lornevel.parentxstudy.parentlibs.ui.scholarship;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.SchoolBean;

/**
* 分部列表
*/
class SchoolAdapter extends BaseRecyclerViewAdapter {

	@SuppressLint("ResourceType")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Every holder is cast to VH, which holds because onCreateViewHolder creates only VH
		// instances.
		bindItem((VH) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemHolder(parent, viewType);
	}

	public VH createItemHolder(ViewGroup parent, int viewType) {
		return new VH(mLayoutInflater.inflate(R.layout.school_name_item, parent, false));
	}

	@SuppressLint("ResourceType")
	public void bindItem(VH holder, int position) {
		SchoolBean item = (SchoolBean) getItem(position);
		// A null item leaves the row's previous text in place, since views are recycled.
		if (item == null) {
			return;
		}
		holder.nameView.setText(item.getBranchName());
	}

	protected SchoolAdapter() {
		super(null);
	}

	public static class VH extends RecyclerView.ViewHolder {

		private TextView nameView;

		public VH(View itemView) {
			super(itemView);
			// Looks up the name view once per row so that binding does not search the view tree
			// again.
			nameView = itemView.findViewById(R.id.name);

		}
	}
}
