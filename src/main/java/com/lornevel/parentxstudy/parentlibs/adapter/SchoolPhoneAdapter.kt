/*
 * Binds a list of school contacts to rows showing a name and a phone number, reusing each row's
 * views through a holder stored in the view's tag. setData swaps in a new list and notifies the
 * attached list view to redraw.
 */
package com.lornevel.parentxstudy.parentlibs.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.lornevel.parentxstudy.parentlibs.R
import com.lornevel.parentxstudy.parentlibs.request.model.SchoolPhoneBean

import java.util.ArrayList

class SchoolPhoneAdapter(context: Context) : BaseAdapter() {
    private var schoolPhones: List<SchoolPhoneBean.ListBean> = ArrayList()
    private var mContext: Context = context


    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val mInflater = LayoutInflater.from(mContext)
        var holder: SchoolPopViewHolder
        var view: View
        // A new row is inflated and its two TextViews are looked up once; a recycled row brings
        // its holder back through the tag.
        if (convertView == null) {
            holder = SchoolPopViewHolder()
            view = mInflater.inflate(R.layout.item_schoolpop, parent, false)
            holder.nameView = view.findViewById(R.id.tv_item_schoolpop_name)
            holder.phoneView = view.findViewById(R.id.tv_item_schoolpop_tel)
            view.tag = holder
        } else {
            holder = convertView.tag as SchoolPopViewHolder
            view = convertView
        }
        // Both texts are set on every call so a recycled row never shows the previous item; a view
        // that was not found is skipped.
        holder.nameView?.let {
            it.text = schoolPhones[position].name
        }
        holder.phoneView?.let {
            it.text = schoolPhones[position].phone
        }
        return view
    }

    override fun getItem(position: Int): Any? {
        return schoolPhones[position]
    }

    /**
     * Every row reports id 0.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return schoolPhones.size
    }

    fun setData(dataList: List<SchoolPhoneBean.ListBean>) {
        schoolPhones = dataList
        this.notifyDataSetChanged()
    }

    class SchoolPopViewHolder {
        var nameView: TextView? = null
        var phoneView: TextView? = null
    }
}
