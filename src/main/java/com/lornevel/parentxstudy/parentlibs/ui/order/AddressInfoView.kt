/*
 * Shows an address card in a vertical LinearLayout, inflated from view_address_info by whichever
 * constructor runs. setData switches between two states: a filled card with name, phone and joined
 * address, or only the add-address prompt when the bean is null. getContent reads back the address
 * text currently shown.
 */
package com.lornevel.parentxstudy.parentlibs.ui.order

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lornevel.parentxstudy.parentlibs.R
import com.lornevel.parentxstudy.parentlibs.request.model.AddressEditBean

class AddressInfoView: LinearLayout{
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    private lateinit var addressLayout: RelativeLayout
    private lateinit var nameView: TextView
    private lateinit var addressView: TextView
    private lateinit var addAddressText: TextView
    private lateinit var line: View
    internal lateinit var mContext: Context

    private fun initView(mContext: Context) {
        orientation = VERTICAL
        this.mContext = mContext
        // Passing this as root attaches the inflated layout as a child, so the lookups below
        // search this view; each !! throws if an id is missing from the layout.
        val view = inflate(mContext, R.layout.view_address_info, this)
        addAddressText = view.findViewById(R.id.tv_add_address)!!
        addressLayout = view.findViewById(R.id.addresslayout)!!
        nameView = view.findViewById(R.id.tv_name)!!
        addressView = view.findViewById(R.id.tv_address)!!
        line = view.findViewById(R.id.line)!!

    }

    /**
     * Runs after the super call of every constructor, so the lateinit views exist before setData
     * can be called.
     */
    init {
        initView(context)
    }

    fun setData(bean: AddressEditBean?) {
        if (bean == null) {
            addressLayout.visibility = View.GONE
            line.visibility = View.GONE
            addAddressText.visibility = View.VISIBLE
            // Both texts are cleared so that getContent returns an empty string after a null bean.
            addressView.text = ""
            nameView.text = ""
        } else {
            addressLayout.visibility = View.VISIBLE
            line.visibility = View.VISIBLE
            addAddressText.visibility = View.GONE
            nameView.text = "${bean.name} ${bean.phone}"
            // The parts are joined with no separator, e.g. A, B, C and D give ABCD.
            addressView.text = "${bean.province}${bean.city}${bean.county}${bean.address}"
        }

    }

    fun getContent():String{
        return addressView.text.toString()
    }

}
