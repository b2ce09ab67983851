/*
 * Shows test records as a list of subject names, one TextView per row, with each row's view reused
 * through a holder kept in its tag. setData replaces the whole list and then notifies the view to
 * redraw; this adapter has no way to append.
 */
package com.lornevel.parentxstudy.parentlibs.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.lornevel.parentxstudy.parentlibs.R
import com.lornevel.parentxstudy.parentlibs.request.model.TestRecordBean

import java.util.ArrayList

class TestRecordListAdapter(mContext: Context) : BaseAdapter() {

    private var records: List<TestRecordBean.ListBean> = ArrayList()
    private val context: Context = mContext

    override fun getView(position: Int, cv: View?, parent: ViewGroup?): View? {
        var holder: RecordViewHolder
        val view: View
        // Only a fresh row is inflated and searched for its TextView; a recycled row brings its
        // holder back.
        if (cv == null) {
            holder = RecordViewHolder()
            val inflater = LayoutInflater.from(context)
            view = inflater.inflate(R.layout.item_test_record, parent, false)
            holder.textView = view.findViewById(R.id.tv_item_record_name)
            view.tag = holder
        } else {
            holder = cv.tag as RecordViewHolder
            view = cv
        }
        holder.textView!!.text = records[position].subjectName
        return view
    }

    override fun getCount(): Int {
        return records.size
    }

    override fun getItem(position: Int): Any? {

        return records[position]
    }

    /**
     * All rows share id 0, so the id cannot tell records apart.
     */
    override fun getItemId(position: Int): Long {

        return 0
    }

    fun setData(mDataList: List<TestRecordBean.ListBean>) {
        this.records = mDataList
        this.notifyDataSetChanged()
    }

    class RecordViewHolder {
        var textView: TextView? = null
    }
}
