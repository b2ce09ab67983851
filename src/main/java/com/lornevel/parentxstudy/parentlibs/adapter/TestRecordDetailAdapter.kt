/*
 * Fills a list of assessment records: each row shows grade and subject as its title, the
 * assessment time after a fixed label, and an expired icon whose visibility follows the record's
 * status. Rows reuse their views through a holder kept in the view's tag. setData replaces the
 * backing list, while addData appends to it, so further records can be added to the current ones.
 */
package com.lornevel.parentxstudy.parentlibs.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.lornevel.parentxstudy.parentlibs.R
import com.lornevel.parentxstudy.parentlibs.request.model.TestRecordDetailBean

import java.util.ArrayList

class TestRecordDetailAdapter(mContext: Context) : BaseAdapter() {
    private var records: MutableList<TestRecordDetailBean.ListBean> = ArrayList()
    private val context: Context = mContext

    override fun getView(position: Int, cv: View?, parent: ViewGroup?): View? {
        var holder: RecordDetailViewHolder
        val view: View
        if (cv == null) {
            holder = RecordDetailViewHolder()
            val inflater = LayoutInflater.from(context)
            view = inflater.inflate(R.layout.item_record_detail, parent, false)
            holder.titleView = view.findViewById(R.id.tv_record_detail_title)
            holder.timeView = view.findViewById(R.id.tv_record_detail_time)
            holder.expiredView = view.findViewById(R.id.img_record_detail_expired)
            view.tag = holder
        } else {
            holder = cv.tag as RecordDetailViewHolder
            view = cv
        }
        // Grade and subject names are joined with no separator between them.
        holder.titleView!!.text = records[position].gradeName + records[position].subjectName
        holder.timeView!!.text = "测评时间：" + records[position].assessmentTime
        // Set on every bind, so a recycled row cannot keep an earlier row's icon; status 0 shows
        // it, and any other value hides it with GONE so it takes no space.
        holder.expiredView!!.visibility = if (records[position].status == 0) View.VISIBLE else View.GONE
        return view
    }

    override fun getCount(): Int {

        return records.size
    }

    override fun getItem(position: Int): Any? {

        return records[position]
    }

    override fun getItemId(position: Int): Long {

        return 0
    }

    /**
     * The given list is kept as the backing list, not copied, so a later addData writes into the
     * caller's list.
     */
    fun setData(mDataList: MutableList<TestRecordDetailBean.ListBean>) {
        this.records = mDataList
        this.notifyDataSetChanged()
    }

    fun addData(mDataList: List<TestRecordDetailBean.ListBean>) {
        this.records.addAll(mDataList)
        this.notifyDataSetChanged()
    }

    class RecordDetailViewHolder {
        var titleView: TextView? = null
        var timeView: TextView? = null
        var expiredView: ImageView? = null
    }
}
