/*
 * Base for RecyclerView adapters over a list of T. Subclasses create and bind their view holders,
 * while this class owns the list and tells the view each time setData or addData changes it.
 */
package com.lornevel.library.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected final Context mContext;
    protected List<T> items;
    protected final LayoutInflater mLayoutInflater;

    public BaseRecyclerViewAdapter(final Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        items = new ArrayList<>();
    }

    public void setData(final List<T> items) {
        // Stores the given list itself, not a copy, so later changes the caller makes show through
        // on the next rebind.
        this.items = items;
        notifyDataSetChanged();
    }

    public void addData(List<T> items){
        // Appends to the current list, which must be non-null and modifiable. After setData this
        // grows the caller's own list.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }
}
