/*
 * Renders an answer sheet as grid cells, each showing a topic number styled by whether the
 * answer's result is 1. Cells reuse their TextView through a holder in the view's tag, and setData
 * replaces the list and asks the grid to redraw.
 */
package com.lornevel.parentxstudy.parentlibs.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.lornevel.parentxstudy.parentlibs.R
import com.lornevel.parentxstudy.parentlibs.request.model.TestResultBean

import java.util.ArrayList

class TestResultGridAdapter(mContext: Context) : BaseAdapter() {
    private var answers: List<TestResultBean.AnswerListBean> = ArrayList()
    private var context: Context = mContext

    override fun getView(position: Int, cv: View?, parent: ViewGroup?): View? {
        var holder: AnswerViewHolder
        val view: View
        if (cv == null) {
            holder = AnswerViewHolder()
            val inflater = LayoutInflater.from(context)
            view = inflater.inflate(R.layout.grid_sheet_layout, parent, false)
            holder.textView = view.findViewById(R.id.sheettextview)
            view.tag = holder
        } else {
            holder = cv.tag as AnswerViewHolder
            view = cv
        }
        holder.textView!!.text = answers[position].topicNo
        // Text colour and background are both set on every bind because a recycled cell keeps its
        // last styling; result 1 gives color_00d600 and the answered background, and any other
        // value, 0 included, gives color_e60027 and the unanswered background.
        holder.textView!!.setTextColor(context.resources.getColor(if (answers[position].result == 1) R.color.color_00d600 else R.color.color_e60027))
        holder.textView!!.setBackgroundResource(if (answers[position].result == 1) R.drawable.bg_answer_sheet_grid_view else R.drawable.bg_unanswer_sheet_grid_view)
        return view
    }

    override fun getCount(): Int {
        return answers.size
    }

    override fun getItem(position: Int): Any? {
        return answers[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    fun setData(mDataList: List<TestResultBean.AnswerListBean>) {
        this.answers = mDataList
        this.notifyDataSetChanged()
    }

    class AnswerViewHolder {
        var textView: TextView? = null
    }
}
