/*
 * Runs the buy-now and add-to-cart flow for one course, using a Context that must be a
 * BaseActivity, and an Activity wherever dialogs or popups are shown. startPurchase sends template
 * courses straight to cart or order creation with buyType 2. Other courses go through
 * checkBuyStatus, which branches on the course's buyStatus and may first run an assessment check
 * through ParentApi. Branches that need a purchase type open CoursePurchasePopup through
 * showBuyDialog, store the chosen value in the shared buyType field, and then continue to
 * addToCartRequest or createOrder. Server failure codes are mapped to dialogs, a toast popup, an
 * order screen or a phone call, and outcomes return through BuyCallback.onBuySelected with a state
 * number.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.tbruyelle.rxpermissions2.RxPermissions
import com.lornevel.library.http.HttpCallback
import com.lornevel.library.http.HttpErrorCallback
import com.lornevel.library.http.HttpResultCallback
import com.lornevel.library.util.Logger2
import com.lornevel.parentxstudy.parentlibs.R
import com.lornevel.parentxstudy.parentlibs.base.BaseActivity
import com.lornevel.parentxstudy.parentlibs.event.BaseEvent
import com.lornevel.parentxstudy.parentlibs.request.ParentApi
import com.lornevel.parentxstudy.parentlibs.request.model.CourseBean
import com.lornevel.parentxstudy.parentlibs.request.model.CourseDetailBean
import com.lornevel.parentxstudy.parentlibs.request.model.NewOrderCreateRequest
import com.lornevel.parentxstudy.parentlibs.request.model.OrderConfirmBean
import com.lornevel.parentxstudy.parentlibs.ui.course.view.CoursePurchasePopup
import com.lornevel.parentxstudy.parentlibs.ui.examination.ExamRedyActivity
import com.lornevel.parentxstudy.parentlibs.ui.order.OrderConfirmActivity
import com.lornevel.parentxstudy.parentlibs.ui.order.OrderDetailActivity
import com.lornevel.parentxstudy.parentlibs.utils.AppConfig
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils.DialogButtonListener
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus

/**
 * One instance serves one course. The mutable fields below carry state between asynchronous steps,
 * and startPurchase does not reset them, so reusing an instance keeps the last chosen buyType.
 */
class CoursePurchaser(private val context: Context, private val courseBean: NewCourseBean) {

    /**
     * Purchase type sent with cart, order and purchase-check requests. It starts at 0, is forced
     * to 2 for template courses, and is otherwise replaced by the popup's choice; buildOrderItems
     * reads it to pick the course count.
     */
    private var buyType = 0;
    /**
     * Set from courseBean.buyAllSeq only in checkBuyStatus. When true, the cart, order and 212
     * paths ask for a buy type through the popup first. Template courses skip checkBuyStatus, so
     * for them it keeps its previous value, which is false on a fresh instance.
     */
    private var buyAllSeq = false
    /**
     * Holds the timer subscription of the latest showCustomToast; a newer toast overwrites the
     * reference.
     */
    private var disposable: Disposable? = null

    /**
     * Entry point. action true means buy now and false means add to the course selection list. A
     * course whose isTemplateCourse equals 1 bypasses the buy-status and assessment checks
     * entirely.
     */
    fun startPurchase(callbacks: BuyCallback, action: Boolean){
        if (courseBean == null) {
            (context as BaseActivity).showToast("")
            return
        }
        val isTemplateCourse = courseBean.isTemplateCourse == 1
        if (isTemplateCourse) {
            buySequence(callbacks, action)
        } else {
            // 检查购买状态
            checkBuyStatus(callbacks, action)
        }
    }

    /**
     * buyStatus 0 and 1 go through the optional assessment check and then dispatchPurchaseFlow.
     * Statuses 2 and 3 buy directly when action is true. Status 2 with action false ends in a
     * confirm dialog with code 1, which leads to submitBuyRequest; status 3 with action false does
     * nothing. Statuses 4, 6 and 7 act without a request, and any other value does nothing.
     */
    private fun checkBuyStatus(callback: BuyCallback, action: Boolean){
        buyAllSeq = courseBean.buyAllSeq == 1
        val buyStatus = courseBean.buyStatus
        Logger2.e("checkBuyStatus---buyStatus->$buyStatus")
        when (buyStatus) {
            0, 1 -> {
                if (courseBean.assessment == 1) { // 需要摸底
                    checkAssessment(callback, action)
                } else { // 不需摸底
                    dispatchPurchaseFlow(callback, action)
                }
            }
            2 -> {
                if (action) { // 购买
                    buyCourse(callback)
                } else { // 加入选课单
                    if (buyAllSeq) {
                        // The user picks a buy type first. The popup's state value 3 is dropped,
                        // and the confirm dialog is shown with code 1.
                        showBuyDialog(context, courseBean, object : BuyCallback{
                            override fun onBuySelected(buyType: Int, state: Int) {
                                this@CoursePurchaser.buyType = buyType
                                showResultDialog(callback, 1, "", false, "", "", "")
                            }
                        })
                    } else {
                        showResultDialog(callback, 1, "", false, "", "", "")
                    }
                }
            }
            3 -> {
                if (action) { // 购买
                    buyCourse(callback)
                }
            }
            4 -> {
                // Code -1 matches no branch of handleBuyAction, so confirming only closes the
                // dialog.
                showResultDialog(callback, -1, "", false, "", null, "")
            }
            6 -> {
                // Passes the current buyType unchanged with state 6; no request is made.
                callback.onBuySelected(buyType, 6)
            }
            7 -> {
                // Confirming opens the order named by courseBean.orderNo, and DismissDialogAction3
                // handles the other button by only dismissing.
                DialogUtils.showDialog(context, "无法加入选课单", false, courseBean.buyStatusDesc, 0, "", DismissDialogAction3, "",
                        object : DialogButtonListener {
                            override fun onClick(dialog: Dialog) {
                                dialog.dismiss()
                                OrderDetailActivity.start(context, courseBean.orderNo)
                            }
                        }, false)
            }
            else -> {
            }
        }
    }

    /**
     * 分发购买行为
     * @param callback 通知购买成功回调
     * @param action 是立即购买还是只加入选课单
     */
    private fun dispatchPurchaseFlow(callback: BuyCallback, action: Boolean){
        if (action) {
            // 立即购买
            buyCourse(callback)
        } else {
            // 添加到选课单
            chooseBuyType(callback)
        }
    }

    /**
     * 加入选课单
     */
    private fun chooseBuyType(callback: BuyCallback) {
        // The popup choice is stored in buyType before the request so that addToCartRequest sends
        // it. Without buyAllSeq the current buyType is sent as is.
        if (buyAllSeq) {
            showBuyDialog(context, courseBean, object : BuyCallback{
                override fun onBuySelected(buyType: Int, state: Int) {
                    Logger2.d("Purchase", "choose buyType->$buyType")
                    this@CoursePurchaser.buyType = buyType
                    addToCartRequest(callback)
                }
            })
        } else {
            addToCartRequest(callback)
        }
    }

    private fun addToCartRequest(callback: BuyCallback){
        (context as BaseActivity).showProgressBar()
        // The progress bar shown above is hidden in both callbacks. On success a bare BaseEvent is
        // posted on the default EventBus and the caller receives state 99. Failures go to
        // handleBuyResultAction with the course's service phone and the returned order number.
        ParentApi.getInstance().addToCart(courseBean.courseId, buyType, object : HttpResultCallback<String> {
            override fun onSuccess(res: String?) {
                Logger2.e("addCart--->$res")
                (context as BaseActivity).hideProgressBar()
                val baseEvent = BaseEvent()
                EventBus.getDefault().post(baseEvent)
                callback.onBuySelected(buyType, 99)
            }

            override fun onFailure(code: Int, msg: String,
                                         orderNo: String?) {
                (context as BaseActivity).hideProgressBar()
                handleBuyResultAction(code, msg, courseBean.customServicePhone, orderNo, callback)
            }
        })
    }

    /**
     * 立即购买
     */
    private fun buyCourse(callback: BuyCallback) {
        // createOrder is called only from the popup's confirm listener, so nothing follows unless
        // the user confirms there.
        if (buyAllSeq) {
            showBuyDialog(context, courseBean, object : BuyCallback{
                override fun onBuySelected(buyType: Int, state: Int) {
                    Logger2.d("Purchase", "choose buyType->$buyType")
                    this@CoursePurchaser.buyType = buyType
                    createOrder(callback)
                }

            })
        } else {
            createOrder(callback)
        }
    }

    /**
     * Requests an order confirmation for this single course. On success it opens
     * OrderConfirmActivity with the result, a one-element id list and the same item list used for
     * the request. The callback is used only on the failure path.
     */
    private fun createOrder(callback: BuyCallback){
        (context as BaseActivity).showProgressBar()

        val courseBeanList = buildOrderItems(courseBean)
        val courseIds: MutableList<String> = ArrayList()
        courseIds.add(courseBean.courseId)
        ParentApi.getInstance().createOrderConfirm(null, true, courseBeanList, null,
            object : HttpResultCallback<OrderConfirmBean> {
                override fun onSuccess(obj: OrderConfirmBean) {
                    (context as BaseActivity).hideProgressBar()
                    // The amount is converted with toInt and then to a String; a null amount
                    // passes null on to the confirm screen.
                    val amount = obj.totalTextBookAmount
                    var final: String? = null
                    if (amount != null) {
                        final = amount.toInt().toString()
                    }
                    OrderConfirmActivity.start(context, obj, courseIds, courseBeanList, null, final)
                }

                override fun onFailure(code: Int, msg: String,
                                             orderNo: String?) {
                    (context as BaseActivity).hideProgressBar()
                    handleBuyResultAction(code, msg, courseBean.customServicePhone, orderNo, callback)
                }
            })
    }

    /**
     * Always builds a one-item list. buyType 2 orders seqTotalCount and any other buyType orders
     * seqRemainCount; for example, with a total of 20 and 12 remaining, buyType 2 sends 20 and
     * buyType 1 sends 12.
     */
    private fun buildOrderItems(bean: NewCourseBean): List<NewOrderCreateRequest.RequestCourseBean> {
        val courseBeanList: MutableList<NewOrderCreateRequest.RequestCourseBean> = mutableListOf()
        val requestCourseBean = NewOrderCreateRequest.RequestCourseBean()
        requestCourseBean.courseId = bean.courseId
        requestCourseBean.courseCount = if (buyType == 2) bean.seqTotalCount else bean.seqRemainCount
        requestCourseBean.buyType = buyType
        courseBeanList.add(requestCourseBean)
        return courseBeanList
    }

    /**
     * 有摸底规则的检查是否摸底
     */
    private fun checkAssessment(callback: BuyCallback, action: Boolean){
        (context as BaseActivity).showProgressBar()
        // Any success, whatever Int comes back, proceeds to dispatchPurchaseFlow. Only onError
        // stops the flow, and it hands the error code to showAssessmentResult.
        ParentApi.getInstance().fetchCourseCount(courseBean.courseType, courseBean.seasonId,
                courseBean.subjectId, courseBean.gradeId, UserInfo.getInstance().userId, courseBean.level, courseBean.year, object : HttpErrorCallback<Int>{
            override fun onSuccess(result: Int?) {
                (context as BaseActivity).hideProgressBar()
                dispatchPurchaseFlow(callback, action)
            }

            override fun onError(code: Int, msg: String) {
                (context as BaseActivity).hideProgressBar()
                showAssessmentResult(callback, code, msg)
            }
        })

    }

    /**
     * Code 201 shows a dialog with a coloured button and 202 a plain one; confirming either opens
     * ExamRedyActivity. Code 203 passes a null cancel label, and handleBuyAction has no branch for
     * 203. Any other code only shows the message through BaseActivity.showToast.
     */
    private fun showAssessmentResult(callback: BuyCallback, code: Int, msg: String){
        Logger2.e("checkBuyStatus---showDialogByAssessmentStatus->$code")
        when (code) {
            201 -> {
                showResultDialog(callback, code, "", true, msg, "", "")
            }
            202 -> {
                showResultDialog(callback, code, "", false, msg, "", "")
            }
            203 -> {
                showResultDialog(callback, code, "", false, msg, null, "")
            }
            else -> {
                (context as BaseActivity).showToast(msg)
            }
        }
    }

    /**
     * Wraps DialogUtils.showDialog. The confirm listener dismisses the dialog and forwards code to
     * handleBuyAction, so the code chosen by the caller decides what confirming does.
     * DismissDialogAction2, the other listener, only dismisses.
     */
    private fun showResultDialog(callback: BuyCallback, code: Int, confirmContent: String?,
                                 buttonColoured: Boolean, message: String?, cancelContent: String?, centerlessContent: String?){
        DialogUtils.showDialog(context, confirmContent, buttonColoured, message, 0,
                cancelContent, DismissDialogAction2, centerlessContent,
                object : DialogButtonListener {
                    override fun onClick(dg: Dialog) {
                        dg.dismiss()
                        handleBuyAction(code, callback)
                    }
                }, false)
    }

    /**
     * Calls checkCoursePurchase with the course id and the current buyType. Success reports state
     * 1 with that buyType, and failure only shows the message.
     */
    private fun submitBuyRequest(activity: BaseActivity,callback: BuyCallback){
        activity.hideProgressBar()
        val courseId: String = courseBean.courseId
        ParentApi.getInstance().checkCoursePurchase(courseId, buyType, object : HttpCallback<Int>{
            override fun onSuccess(result: Int?) {
                activity.hideProgressBar()
                callback.onBuySelected(buyType, 1)
            }

            override fun onFailure(msg: String) {
                activity.hideProgressBar()
                activity.showToast(msg)
            }
        })
    }

    /**
     * Reached only from the confirm button of showResultDialog. Codes 201 and 202 open
     * ExamRedyActivity with the course ids and the year as a string for the season name. Code 1
     * runs submitBuyRequest, and 999 dials customer service when a phone is set. Other codes do
     * nothing.
     */
    private fun handleBuyAction(code: Int, callback: BuyCallback){
        when (code) {
            201, 202 -> {
                val seasonId = courseBean.seasonId
                val gradeId = courseBean.gradeId
                val subjectId = courseBean.subjectId
                val courseId = courseBean.courseId
                val seasonName = courseBean.year.toString()
                val courseType = courseBean.courseType
                ExamRedyActivity.start(context, seasonId, gradeId, subjectId, courseId, seasonName, courseType)
            }
            1 -> {
                submitBuyRequest(context as BaseActivity, callback)
            }
            999 -> { // 咨询客服
                val phone = courseBean.customServicePhone
                if (null != phone) {
                    callPhoneWithPermission(phone)
                }
            }
        }
    }


    /**
     * Maps failure codes from addToCart and createOrderConfirm. Code 207 shows the multi-account
     * dialog. Code 212 re-picks a buy type when buyAllSeq is set and then confirms with code 1.
     * Code 215 offers a call through code 999 only when a phone is known, 213 leads to the
     * existing order, and anything else gets the custom toast.
     */
    private fun handleBuyResultAction(code: Int, msg: String, phone: String?, orderNo: String?, callback: BuyCallback) {

        when (code) {
            207 -> {
                ParentUtils.showMultiAccountDialog(context as Activity, msg)
            }
            212 -> {
                if (buyAllSeq) {
                    showBuyDialog(this.context, this.courseBean, object : BuyCallback{
                        override fun onBuySelected(buyType: Int, state: Int) {
                            this@CoursePurchaser.buyType = buyType
                            showResultDialog(callback, 1, "", false, msg, "", "")
                        }
                    })
                } else {
                    showResultDialog(callback, 1, "", false, msg, "", "")
                }
            }
            215 -> {
                if (TextUtils.isEmpty(phone)) {
                    showCustomToast(msg, false)
                } else {
                    showResultDialog(callback, 999, "", false, msg, "", "")
                }
            }
            213 -> {
                if (TextUtils.isEmpty(orderNo)) {
                    showCustomToast(msg, false)
                } else {
                    // When AppConfig.trimMode is 1 or 2, the first and last characters are
                    // dropped, so a 12-character value keeps its inner 10. Other modes keep the
                    // value unchanged.
                    var orderNo2 = orderNo
                    when (AppConfig.trimMode) {
                        1, 2 ->                             // 去掉首尾字符
                            orderNo2 = orderNo2!!.substring(1, orderNo2.length - 1)
                    }
                    // A template course with buyStatus 6 opens the order at once, without the
                    // explanatory dialog.
                    if (courseBean.buyStatus == 6 && courseBean.isTemplateCourse == 1) {
                        OrderDetailActivity.start(context, orderNo2)
                        return
                    }
                    // Confirming opens the order, and DismissDialogAction only closes the dialog.
                    DialogUtils.showDialog(context, "无法加入选课单", false, msg, 0, "", DismissDialogAction,
                            "", object : DialogButtonListener {
                                override fun onClick(dg: Dialog) {
                                    dg.dismiss()
                                    OrderDetailActivity.start(context, orderNo2)
                                }
                            }, false)
                }
            }
            else -> {
                showCustomToast(msg, false)
            }
        }
    }

    /**
     * Stateless listener that only dismisses, used for the non-confirm button of the 213 dialog.
     * DismissDialogAction2 and DismissDialogAction3 below behave the same for the other dialogs.
     */
    private object DismissDialogAction : DialogButtonListener {
        override fun onClick(dg: Dialog) {
            dg.dismiss()
        }
    }


    /**
     * Shows a non-touchable, non-focusable PopupWindow centred on the activity's decor view as a
     * toast. The icon appears above the text only when isSuccess is true. The context must be an
     * Activity.
     */
    @SuppressLint("CheckResult")
    fun showCustomToast(message: String, isSuccess: Boolean) {
        val view = View.inflate(context, R.layout.custom_toast_layout, null)
        val messageView = view.findViewById<View>(R.id.message) as TextView
        messageView.text = message
        val drawable = context.resources.getDrawable(R.drawable.toast_message_icon)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        messageView.setCompoundDrawables(null, if (isSuccess) drawable else null, null, null)
        val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.isTouchable = false
        popupWindow.isFocusable = false
        popupWindow.isOutsideTouchable = false
        popupWindow.setBackgroundDrawable(ColorDrawable(context.resources.getColor(R.color.transparent)))
        popupWindow.showAtLocation((context as Activity).window.decorView, Gravity.CENTER, 0, 0)
        popupWindow.showAsDropDown(view, 100, 100) // 2秒后自动隐藏
        // A two-second timer delivered on the main thread closes the popup and then disposes its
        // own subscription through the shared field.
        disposable = Observable.timer(2L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Long> {
                    popupWindow.dismiss()
                    if (disposable!!.isDisposed) {
                        return@Consumer
                    }
                    disposable!!.dispose()
                })
    }

    private object DismissDialogAction2 : DialogButtonListener {
        override fun onClick(dg: Dialog) {
            dg.dismiss()
        }
    }

    private object DismissDialogAction3 : DialogButtonListener {
        override fun onClick(dg: Dialog) {
            dg.dismiss()
        }
    }


    /**
     * 模板课程
     */
    private fun buySequence(callback: BuyCallback, action: Boolean) {
        // Template courses always use buyType 2, which makes buildOrderItems order seqTotalCount.
        // They never show the buy-type popup.
        buyType = 2
        if (action) { // 购买
            createOrder(callback)
        } else { // 添加到选课单
            addToCartRequest(callback)
        }
    }


    /**
     * Below API 23, permissions are granted at install, so it dials directly. Otherwise
     * RxPermissions requests CALL_PHONE and READ_PHONE_STATE and dials only when all are granted;
     * if not, it shows a toast.
     */
    @SuppressLint("MissingPermission", "CheckResult")
    private fun callPhoneWithPermission(phone: String){
        if (Build.VERSION.SDK_INT < 23) {
            dialNumber(phone)
        } else{
            val rxPermissions = RxPermissions(context as BaseActivity)
            rxPermissions.request(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE)
                .subscribe(Consumer<Boolean> { isSuc -> if (isSuc == true) {
                        dialNumber(phone)
                    } else {
                        showCustomToast("请开启电话权限", false)
                    }
                })
        }
    }

    /**
     * Starts an ACTION_CALL intent for a tel: URI only when ParentUtils reports a SIM card;
     * without one it shows a toast. Any exception from the check or the launch is caught and
     * reported with a toast.
     */
    @SuppressLint("MissingPermission")
    private fun dialNumber(phone: String){
        try {
            val hasSimCard = ParentUtils.hasSimCard(context)
            if (hasSimCard) {
                val intent2 = Intent(Intent.ACTION_CALL, Uri.parse("tel:$phone"))
                context.startActivity(intent2)
            } else if (!hasSimCard) {
                (context as BaseActivity)
                    .showToast("请确认sim卡是否插入或者sim卡暂时不可用！")
            }
        } catch (e: Exception) {
            (context as BaseActivity).showToast("")
        }
    }

    companion object CourseDialogs {
        /**
         * Shows CoursePurchasePopup at the bottom of the activity. On confirm it dismisses the
         * popup and calls back with the chosen buyType and state 3; the price is only logged.
         */
        fun showBuyDialog(context: Context, courseBean: NewCourseBean, callbacks: BuyCallback) {
            val popup = CoursePurchasePopup(context, courseBean)
            popup.showAtBottom(context as Activity)
            popup.setPurchaseListener(object : CoursePurchasePopup.PurchaseConfirmListener {
                override fun onConfirm(buyType: Int, price: String?) {
                    popup.dismiss()
                    Logger2.e("buyType->$buyType,price->$price")
                    callbacks.onBuySelected(buyType, 3)
                }
            })
        }

        /**
         * Copies fields from a CourseBean, or else casts to CourseDetailBean.CourseBean, so any
         * other type throws ClassCastException. Only the detail branch copies buyStatusDesc, so
         * beans built from CourseBean keep NewCourseBean's initial value, and the buyStatus 7
         * dialog shows that value.
         */
        fun toCourseBean(obj: Any): NewCourseBean {
            val courseBean = NewCourseBean()
            if (obj is CourseBean) {
                courseBean.assessment = obj.assessment
                courseBean.buyAllSeq = obj.buyAllSeq
                courseBean.buyStatus = obj.buyStatus
                courseBean.courseId = obj.courseId
                courseBean.gradeId = obj.gradeId
                courseBean.courseType = obj.courseType
                courseBean.level = obj.level
                courseBean.remainAmount = obj.remainAmount
                courseBean.seasonId = obj.seasonId
                courseBean.seqRemainCount = obj.seqRemainCount
                courseBean.seqTotalCount = obj.seqTotalCount
                courseBean.subjectId = obj.subjectId
                courseBean.sumPrice = obj.sumPrice
                courseBean.year = obj.year
                courseBean.isTemplateCourse = obj.isTemplateCourse
                courseBean.customServicePhone = obj.customerServicePhone
                courseBean.orderNo = obj.orderNo
                courseBean.discountAmount2 = obj.discountAmount2
                courseBean.afterDiscountAmount = obj.afterDiscountAmout
                courseBean.remainAmount2 = obj.remainAmount2
            } else {
                obj as CourseDetailBean.CourseBean
                courseBean.assessment = obj.assessment
                courseBean.buyAllSeq = obj.buyAllSeq
                courseBean.buyStatus = obj.buyStatus
                courseBean.buyStatusDesc = obj.buyStatusDesc
                courseBean.courseId = obj.courseId
                courseBean.gradeId = obj.gradeId
                courseBean.courseType = obj.courseType
                courseBean.level = obj.level
                courseBean.orderNo = obj.orderNo
                courseBean.remainAmount = obj.remainAmount
                courseBean.seasonId = obj.seasonId
                courseBean.seqRemainCount = obj.seqRemainCount
                courseBean.seqTotalCount = obj.seqTotalCount
                courseBean.subjectId = obj.subjectId
                courseBean.sumPrice = obj.sumPrice
                courseBean.year = obj.year
                courseBean.customServicePhone = obj.customerServicePhone
                courseBean.isTemplateCourse = obj.isTemplateCourse
                courseBean.discountAmount2 = obj.discountAmount2
                courseBean.afterDiscountAmount = obj.afterDiscountAmout
                courseBean.remainAmount2 = obj.remainAmount2
            }
            return courseBean
        }
    }

    /**
     * A single callback for every outcome. The state value tells the caller which step produced
     * it: 99 after adding to cart, 1 after submitBuyRequest, 6 for buyStatus 6, and 3 straight
     * from the popup.
     */
    interface BuyCallback {
        fun onBuySelected(buyType: Int, state: Int)
    }

}
