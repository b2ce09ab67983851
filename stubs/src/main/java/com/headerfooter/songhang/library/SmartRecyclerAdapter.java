// Stand-in for Smart-HeaderFooter-RecyclerView (com.headerfooter.songhang.library.SmartRecyclerAdapter): wraps an
// adapter and shows one optional header view before its items and one optional footer view after them.
// XRecyclerView's adapter builds on it, with more fixed views before the items (see headerCount).
package com.headerfooter.songhang.library;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class SmartRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_FOOTER = 20000;
    private static final int TYPE_HEADER_BASE = 20001;

    private final RecyclerView.Adapter inner;
    private View headerView;
    private View footerView;

    public SmartRecyclerAdapter(RecyclerView.Adapter adapter) {
        inner = adapter;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + headerCount(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + headerCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headerCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headerCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public void setHeaderView(View view) {
        headerView = view;
        notifyDataSetChanged();
    }

    public void setFooterView(View view) {
        footerView = view;
        notifyDataSetChanged();
    }

    public void removeFooterView() {
        footerView = null;
        notifyDataSetChanged();
    }

    /** How many fixed views stand before the items. */
    protected int headerCount() {
        return headerView == null ? 0 : 1;
    }

    /** The fixed view at index (below headerCount) before the items. */
    protected View headerAt(int index) {
        return headerView;
    }

    /** The fixed view after the items, or null for none. */
    protected View footer() {
        return footerView;
    }

    @Override
    public int getItemCount() {
        return headerCount() + inner.getItemCount() + (footer() == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER_BASE + position;
        }
        if (footer() != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return inner.getItemViewType(position - headerCount());
    }

    @Override
    public long getItemId(int position) {
        int inside = position - headerCount();
        return inside >= 0 && inside < inner.getItemCount() ? inner.getItemId(inside) : RecyclerView.NO_ID;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View fixed = null;
        if (viewType == TYPE_FOOTER) {
            fixed = footer();
        } else if (viewType >= TYPE_HEADER_BASE && viewType - TYPE_HEADER_BASE < headerCount()) {
            fixed = headerAt(viewType - TYPE_HEADER_BASE);
        }
        if (fixed == null) {
            return inner.onCreateViewHolder(parent, viewType);
        }
        if (fixed.getParent() instanceof ViewGroup) {
            ((ViewGroup) fixed.getParent()).removeView(fixed);
        }
        if (fixed.getLayoutParams() == null) {
            fixed.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new RecyclerView.ViewHolder(fixed) {
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int inside = position - headerCount();
        if (inside >= 0 && inside < inner.getItemCount()) {
            inner.onBindViewHolder(holder, inside);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        int inside = position - headerCount();
        if (inside >= 0 && inside < inner.getItemCount()) {
            inner.onBindViewHolder(holder, inside, payloads);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup itemLookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int inside = position - headerCount();
                    return inside >= 0 && inside < inner.getItemCount() ? itemLookup.getSpanSize(inside) : grid.getSpanCount();
                }
            });
        }
    }
}
