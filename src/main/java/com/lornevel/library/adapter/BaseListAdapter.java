/*
 * Base for ListView-style adapters over a list of T. Count, item and id all come from that list,
 * and subclasses supply getView using the shared context and inflater.
 */
package com.lornevel.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> items;
    protected LayoutInflater mInflater;

    public BaseListAdapter(Context mContext) {
        this.mContext = mContext;
        items = new ArrayList<>();
        mInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        // A null list, as left by setData(null), reads as empty here, and getItem below returns
        // null.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps the caller's list itself, not a copy, and does not notify observers, so the caller
     * must refresh the view.
     */
    public void setData(List<T> mItems) {
        items = mItems;
    }
}
