/*
 * Shows one image per string item in a RecyclerView row, loading each item with Glide. A flag
 * given at construction decides which of the row's two image views receives the image; the other
 * one is hidden.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.parentxstudy.parentlibs.R;

public class TagAdapter extends BaseRecyclerViewAdapter<String, RecyclerView.ViewHolder> {

    /**
     * Stays false when the one-argument constructor is used, so those rows load into tagImage.
     */
    private boolean secondTagOnly;

    public TagAdapter(Context context) {
        super(context);
    }

    public TagAdapter(Context context, boolean secondTagOnly) {
        super(context);
        this.secondTagOnly = secondTagOnly;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    public  VH inflateViewHolder(ViewGroup parent, int viewType) {
        return new VH(mLayoutInflater.inflate(R.layout.tag_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTags((VH) holder,position);
    }

    /**
     * Both visibilities are set on every bind because holders are recycled. A row reused from the
     * other branch would otherwise keep its old image view visible.
     */
    public void bindTags(VH viewHolder, int position) {
        if(secondTagOnly) {
            viewHolder.tagImage.setVisibility(View.GONE);
            viewHolder.tagImage2.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(getItem(position)).into(viewHolder.tagImage2);
        }else {
            viewHolder.tagImage.setVisibility(View.VISIBLE);
            viewHolder.tagImage2.setVisibility(View.GONE);
            Glide.with(mContext).load(getItem(position)).into(viewHolder.tagImage);
        }
    }

    public static class VH extends RecyclerView.ViewHolder {

        ImageView tagImage;
        ImageView tagImage2;
        public VH(View view) {
            super(view);
            tagImage = (ImageView) view.findViewById(R.id.tagView);
            tagImage2 = (ImageView) view.findViewById(R.id.tagView2);
        }
    }
}
