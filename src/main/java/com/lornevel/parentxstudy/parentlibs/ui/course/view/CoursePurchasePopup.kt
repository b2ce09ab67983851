/*
 * Shows a bottom popup where the user picks either the whole course or only its remaining
 * sessions, then reports the choice and its price to a listener. The constructor inflates the
 * layout, reads the prices from the course bean, fills the price and remaining-count views, and
 * selects the full-course option by default. The two check boxes work as a pair: onCheckedChanged
 * keeps one of them checked at all times and sets payAmount to match. Pressing confirm passes 2
 * for the full course or 1 for the remaining sessions, along with payAmount. If
 * setPurchaseListener was never called, pressing confirm does nothing.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.lornevel.parentxstudy.parentlibs.R
import com.lornevel.parentxstudy.parentlibs.ui.course.NewCourseBean

class CoursePurchasePopup(mContext:Context, courseBean: NewCourseBean):PopupWindow(mContext),View.OnClickListener,CompoundButton.OnCheckedChangeListener  {

    private var purchaseListener:PurchaseConfirmListener ?=null
    private var courseBean:NewCourseBean ?= null
    /**
     * These two flags mirror the check boxes, and only one of them is true after each callback;
     * allCourseChecked also picks the type code sent on confirm.
     */
    private var allCourseChecked = true
    private var restChecked = false
    /**
     * The amount sent with onConfirm: the full-course price, or remainAmount2 when the
     * remaining-sessions box is chosen.
     */
    private var payAmount: String? = "0"
    private var remainAmount2: String? = "0"
    /**
     * When this is empty, no discount is shown, and the full-course price falls back to sumPrice.
     */
    private var afterDiscountAmount: String? = ""

    private lateinit var closeButton:ImageView
    private lateinit var confirmButton:Button
    private lateinit var restCountView:TextView
    private lateinit var originalPriceView:TextView
    private lateinit var restPriceView:TextView
    private lateinit var remainPriceView:TextView
    private lateinit var allCourseCheckBox:CheckBox
    private lateinit var restCourseCheckBox:CheckBox

    init {
        this.courseBean = courseBean
        val view = LayoutInflater.from(mContext).inflate(R.layout.purchase_popupwindow_layout,null)
        closeButton = view.findViewById(R.id.iv_close)!!
        closeButton.setOnClickListener(this)

        confirmButton = view.findViewById(R.id.confirm)!!
        confirmButton.setOnClickListener(this)

        restCountView = view.findViewById(R.id.tv_rest_course_count)!!
        originalPriceView = view.findViewById(R.id.tv_allcourse_price)!!
        restPriceView = view.findViewById(R.id.tv_restcourse_price)!!
        remainPriceView = view.findViewById(R.id.tv_allcourse_remain_price)!!

        allCourseCheckBox = view.findViewById(R.id.all_course_checkbox)!!
        restCourseCheckBox = view.findViewById(R.id.rest_course_checkbox)!!

        allCourseCheckBox.setOnCheckedChangeListener(this)
        restCourseCheckBox.setOnCheckedChangeListener(this)

        // This fires onCheckedChanged, which finds allCourseChecked already true and only
        // re-checks the box, so payAmount is not changed here.
        allCourseCheckBox.isChecked = true

        // The discounted price wins when present; for example, sumPrice 300 with
        // afterDiscountAmount 240 gives 240, and an empty discount gives 300.
        payAmount = if(TextUtils.isEmpty(this.courseBean!!.afterDiscountAmount)) this.courseBean!!.sumPrice else this.courseBean!!.afterDiscountAmount
        remainAmount2 = this.courseBean!!.remainAmount2
        afterDiscountAmount = this.courseBean!!.afterDiscountAmount

        // This must run after the three amounts above are set, because the price views read them.
        updateRestCourseInfo(mContext)

        contentView = view
        isOutsideTouchable = true
        isFocusable = true
        // Filling the whole window with a transparent background makes the popup cover the screen
        // while only the layout's own content is visible.
        height = WindowManager.LayoutParams.MATCH_PARENT
        width = WindowManager.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(0x00000000))
        animationStyle = R.style.animTranslate
    }

    /**
     * The popup is anchored to the activity's decor view and placed at the bottom with no offset.
     */
    fun showAtBottom(activity: Activity){
        showAtLocation(activity.window.decorView,Gravity.BOTTOM,0,0)
    }

    /**
     * Refreshes both price rows, then fills the remaining-count text by putting seqRemainCount
     * into an HTML string resource and parsing it.
     */
    fun updateRestCourseInfo(mContext: Context){
        updatePriceViews()
        restPriceView.text = "¥$remainAmount2"

        // The two-argument Html.fromHtml with FROM_HTML_MODE_COMPACT exists only from API 24, so
        // older devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val restCountText = mContext.resources.getString(R.string.rest_course_count_text)
            restCountView.text = Html.fromHtml(restCountText.format(this.courseBean!!.seqRemainCount),Html.FROM_HTML_MODE_COMPACT)
        }else{
            val restCountText = mContext.resources.getString(R.string.rest_course_count_text)
            restCountView.text = Html.fromHtml(restCountText.format(this.courseBean!!.seqRemainCount))
        }
    }

    /**
     * With no discount, the struck-through original price is hidden and sumPrice is the shown
     * price. With a discount, for example sumPrice 300 and discount 240, "¥300" appears struck
     * through and "¥240" is the shown price.
     */
    @SuppressLint("SetTextI18n")
    fun updatePriceViews(){
        if(TextUtils.isEmpty(this.afterDiscountAmount)){
            originalPriceView.visibility = View.GONE
            remainPriceView.text = "¥" + this.courseBean!!.sumPrice.toString()
        }else{
            val string = SpannableString("¥" + this.courseBean!!.sumPrice.toString())
            // The strike spans the whole text, currency sign included.
            string.setSpan(StrikethroughSpan(), 0, string.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            originalPriceView.text = string
            originalPriceView.visibility = View.VISIBLE
            remainPriceView.text = "¥" + this.afterDiscountAmount
        }
    }

    /**
     * Setting one box from code fires this method again for the other box, and the outer call's
     * payAmount assignment runs last, so its value wins.
     */
    override fun onCheckedChanged(button: CompoundButton?, checked: Boolean) {
        when(button?.id){
            R.id.all_course_checkbox -> {
                // When the box is already the selected option, it is re-checked and the method
                // returns, so the user cannot uncheck the current choice.
                if(allCourseChecked){
                    allCourseCheckBox.isChecked = true
                    return
                }
                allCourseChecked = checked
                restChecked = !allCourseChecked
                // This nested change fires this method for the rest box, which sets payAmount to
                // remainAmount2 before the line below overwrites it.
                restCourseCheckBox.isChecked = restChecked
                payAmount = if(TextUtils.isEmpty(this.courseBean!!.afterDiscountAmount)) this.courseBean!!.sumPrice else this.courseBean!!.afterDiscountAmount
            }
            R.id.rest_course_checkbox -> {
                if(restChecked){
                    restCourseCheckBox.isChecked = true
                    return
                }
                restChecked = checked
                allCourseChecked = !restChecked
                allCourseCheckBox.isChecked = allCourseChecked
                // For example, switching from the full course to the remaining sessions ends with
                // payAmount equal to remainAmount2.
                payAmount = remainAmount2
            }
        }
    }

    override fun onClick(view: View) {
        when(view.id){
            R.id.iv_close -> dismiss()
            R.id.confirm ->{
                // 2 means the whole course and 1 means the remaining sessions only; these codes
                // match those handled by bindBuyType.
                if(purchaseListener != null) purchaseListener!!.onConfirm(if(allCourseChecked) 2 else 1,payAmount)
            }
        }
    }

    fun setPurchaseListener(listener:PurchaseConfirmListener?){
        this.purchaseListener = listener
    }

    companion object{
        /**
         * Shows a label for a purchase type code: 0 hides the view, 1 and 2 show their labels, and
         * any other value leaves the view unchanged.
         */
        fun bindBuyType(i:Int,buyTypeView:TextView){
            when(i){
                0 -> buyTypeView.visibility = View.GONE
                1 -> {
                    buyTypeView.visibility = View.VISIBLE
                    buyTypeView.text = "仅购买剩余课次"}
                2 -> {
                    buyTypeView.visibility = View.VISIBLE
                    buyTypeView.text = "购买全部课程，含回放课次"}
            }
        }
    }

    /**
     * Receives the type code (1 or 2) and the amount when the user confirms.
     */
    interface PurchaseConfirmListener {
        fun onConfirm(purchasetype:Int,ammount:String?)
    }
}
