/*
 * Binds information article items into list rows that show a cover image, a title and a view
 * count. Taps on a row and on its delete button are forwarded, with the item and its position, to
 * a single ItemActionListener. Every row comes from one layout whatever the view type, and items
 * are read through the base adapter's getItem.
 */
package com.lornevel.parentxstudy.parentlibs.ui.information;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornevel.library.adapter.BaseRecyclerViewAdapter;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.InformationBean;

public class InformationAdapter extends BaseRecyclerViewAdapter {

    private ItemActionListener mListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns VH holders.
        bindItem((VH) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public InformationAdapter(Context context) {
        super(context);
    }

    /**
     * The view type i is ignored; mLayoutInflater comes from BaseRecyclerViewAdapter.
     */
    public VH createItemHolder(ViewGroup viewGroup, int i) {
        return new VH(mLayoutInflater.inflate(R.layout.layout_info_item,
                viewGroup, false));
    }

    public void bindItem(final VH holder, final int position) {
        final InformationBean.ItemsBean item = (InformationBean.ItemsBean) getItem(position);
        // A null item returns early, so the recycled holder keeps the views and click listeners
        // from its previous binding.
        if (item == null) {
            return;
        }
        holder.coverImage.setImageURI(item.getCover());
        holder.coverImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        holder.titleView.setText(item.getTitle());
        // A fixed suffix is appended to the count, e.g. a page view of 12 shows "12" followed by
        // the suffix.
        holder.pageViewText.setText(item.getPageView() + "浏览");

        // Both click listeners capture the item and position at bind time, so the position can be
        // stale after other rows are inserted or removed until this row is rebound.
        holder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a listener set after binding still
                // receives taps; with none set, taps do nothing.
                if (mListener != null) {
                    mListener.onItemClick(item, position);
                }
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDeleteClick(item, position);
                }
            }
        });

    }

    public void setListener(ItemActionListener mListener) {
        this.mListener = mListener;
    }

    public interface ItemActionListener {
        void onItemClick(InformationBean.ItemsBean item, int position);

        void onDeleteClick(InformationBean.ItemsBean item, int position);
    }

    /**
     * Looks up the row's views once per holder so binding does no findViewById calls.
     */
    public static class VH extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView pageViewText;
        SimpleDraweeView coverImage;
        View mainView;
        Button deleteButton;

        public VH(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tvinfoContent);
            pageViewText = (TextView) itemView.findViewById(R.id.tvinfoScanView);
            coverImage = (SimpleDraweeView) itemView.findViewById(R.id.imginfo);
            mainView = itemView.findViewById(R.id.main);
            deleteButton = (Button) itemView.findViewById(R.id.delete);
        }
    }

}
