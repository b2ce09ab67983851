/*
 * Shows a paged list of suggested courses for the student's assessment, city and class type, and
 * falls back to a panel for calling a campus when no courses come back. onCreate reads the start()
 * extras into fields and then getData requests page pageNo with pageSize items. onRefresh resets
 * pageNo to 1 and onLoadMore increments it, and both call getData again. Page 1 replaces the
 * adapter's data and later pages append to it. On an empty or failed first page, the school phone
 * list is fetched and the call button opens a popup; the chosen number is dialed at once or after
 * the CALL_PHONE grant, and phoneNo carries it to onRequestPermissionsResult.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.WindowManager

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.lornevel.library.http.HttpCallback
import com.lornevel.parentxstudy.parentlibs.R
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity
import com.lornevel.parentxstudy.parentlibs.request.model.CourseBean
import com.lornevel.parentxstudy.parentlibs.request.model.SchoolPhoneBean
import com.lornevel.parentxstudy.parentlibs.request.model.SuggestionCourseListBean
import com.lornevel.parentxstudy.parentlibs.utils.ToastUtils
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo
import com.lornevel.parentxstudy.parentlibs.widgets.SchoolPhonePopup
import kotlinx.android.synthetic.main.activity_course_suggestion.*

class CourseSuggestionActivity : ParentActivity(), OnRefreshLoadMoreListener {

    // Created in initViews, which onCreate runs before setListener and getData, so the later !!
    // reads on it find an adapter.
    var courseAdapter: CourseAdapter? = null

    companion object {
        /**
         * The extra keys must match those read in getArgument. The four Strings are non-null
         * parameters, so launching through here satisfies getArgument's !! reads. courseType is
         * read back with a default of 0.
         */
        fun start(context: Context, courseId: String, stuCourseId: String, classType: String, assessmentRecordId: String, courseType: Int) {
            val intent = Intent(context, CourseSuggestionActivity::class.java)
            intent.putExtra("courseId", courseId)
            intent.putExtra("assessmentRecordId", assessmentRecordId)
            intent.putExtra("stuCourseId", stuCourseId)
            intent.putExtra("classType", classType)
            intent.putExtra("courseType", courseType)
            context.startActivity(intent)
        }
    }

    var selectedGradeCode = ""
    // One-based page index: 1 replaces the list, and anything higher appends. pageSize goes out
    // with every request.
    var pageNo = 1
    var pageSize = 10

    // Order matters: getArgument fills the fields that getData sends, and initViews must create
    // the adapter before setListener, whose ?. call would otherwise silently attach no click
    // listener.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_suggestion)
        getArgument()
        initHeader("系统推荐课程")
        initViews()
        setListener()
        getData()
    }
    // Rebuilt on every tap of the call button.
    var popupWindow : SchoolPhonePopup? = null
    var stuCourseId: String = ""
    var classType: String = ""
    var courseId: String = ""
    // Holds the last chosen number, because onRequestPermissionsResult receives only the request
    // code and results and still has to dial it.
    var phoneNo: String = ""

    var assessmentRecordId: String = ""
    var courseType : Int = 0


    // An Intent missing any of the four string extras makes the !! throw here, before any view is
    // set up.
    private fun getArgument (){
        this.courseId = intent.getStringExtra("courseId")!!
        this.stuCourseId = intent.getStringExtra("stuCourseId")!!
        this.classType = intent.getStringExtra("classType")!!
        this.assessmentRecordId = intent.getStringExtra("assessmentRecordId")!!
        this.courseType = intent.getIntExtra("courseType", 0)
    }

    private fun initViews() {
        val context = this
        courseAdapter = CourseAdapter(context)
        val recyclerViewLayoutManager = LinearLayoutManager(context)
        recyclerViewLayoutManager.orientation = LinearLayoutManager.VERTICAL

        recycler_course_suggestion.layoutManager = recyclerViewLayoutManager
        recycler_course_suggestion.adapter = courseAdapter

        // One refresh layout drives both pull-to-refresh and load-more, and both report to this
        // activity through setListener. Auto load-more lets the layout trigger onLoadMore when the
        // list reaches its end.
        refresh_course_suggestion.setRefreshFooter(com.scwang.smartrefresh.layout.footer.ClassicsFooter(context).setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.FixedBehind))
        refresh_course_suggestion.setRefreshHeader(com.scwang.smartrefresh.layout.header.ClassicsHeader(context).setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale))
        refresh_course_suggestion.setEnableAutoLoadMore(true)
    }

    private fun setListener() {
        refresh_course_suggestion.setOnRefreshLoadMoreListener(this)
        // A tap opens the detail screen with the bean's courseId. The cart action writes buyStatus
        // 3 into the tapped bean and passes that same value to the adapter's setBuyStatus.
        courseAdapter?.setItemClickListener(object : CourseAdapter.OnCourseActionListener {
            override fun onClick(bean: CourseBean?) {
                CourseDetailActivity.start(this@CourseSuggestionActivity, bean?.courseId)
            }

            override fun onShoppingCar(v: View?, bean: CourseBean?) {
                bean?.buyStatus = 3
                courseAdapter?.setBuyStatus(bean!!.buyStatus)
            }

        })
    }

    // The attributes are read, changed and assigned back, because the window applies new alpha
    // only when its attributes are set again. FLAG_DIM_BEHIND is added on every call, including
    // the one with alpha 1.
    private fun setWindowAlpha(alpha: Float) {
        val w = window
        val p = w.attributes
        p.alpha = alpha
        w.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        w.attributes = p
    }

    // The same request serves first load, refresh and load-more. Each callback therefore ends both
    // the refresh and the load-more animations, whichever one started it.
    private fun getData() {
        showProgressBar()
        apiHelper.fetchSuggestedCourses(this.courseType, this.assessmentRecordId, UserInfo.getInstance().cityCode, this.classType, pageNo, pageSize, object : HttpCallback<SuggestionCourseListBean> {

            override fun onSuccess(data: SuggestionCourseListBean) {
                hideProgressBar()
                refresh_course_suggestion.finishRefresh()
                refresh_course_suggestion.finishLoadMore()
                // The last page turns load-more off. A later refresh turns it back on if the first
                // page reports more.
                refresh_course_suggestion.setEnableLoadMore(data.isHasMore)

                // A null or empty first page is handled like an unopened region. The message panel
                // is shown and the school phone list is fetched so the parent can call a campus
                // instead. An empty later page leaves the courses already shown as they are.
                if (data.list == null || data.list.size == 0) {
                    // An empty later page returns with pageNo still at the page that was
                    // requested.
                    if (pageNo > 1) return
                    tv_suggestion_message.setText(UserInfo.getInstance().cityName + "地区还未开通对应等级课程");
                    // A second request starts here, so the progress bar is shown again. Each phone
                    // callback hides it.
                    showProgressBar()
                    rl_course_suggestion.visibility = View.VISIBLE
                    apiHelper.fetchSchoolPhone(UserInfo.getInstance().cityCode, object : HttpCallback<SchoolPhoneBean>{
                        override fun onSuccess(data: SchoolPhoneBean?) {
                            hideProgressBar()
                            // The tap handler is attached only once the phone list has arrived,
                            // and it captures that response.
                            btn_course_tel.setOnClickListener(object : View.OnClickListener{
                                override fun onClick(v: View?) {
                                    // Each tap builds a fresh popup from the fetched school list,
                                    // anchored to the decor view and the message panel.
                                    popupWindow = SchoolPhonePopup(this@CourseSuggestionActivity, this@CourseSuggestionActivity.window.decorView, rl_course_suggestion, data?.schoolList)
                                    popupWindow?.setListener(object : SchoolPhonePopup.OnPhoneSelectListener {
                                        override fun onShow() {
                                            setWindowAlpha(0.6f)
                                        }

                                        override fun onDismiss() {
                                            setWindowAlpha(1f)
                                        }

                                        override fun onPhoneSelected(phone: String?) {
                                            // Stored before the permission check so that the grant
                                            // path in onRequestPermissionsResult dials the same
                                            // number.
                                            phoneNo = phone!!
                                            if (ContextCompat.checkSelfPermission(this@CourseSuggestionActivity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                                //处理授权之后逻辑
                                                val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone))
                                                startActivity(intent)
                                            } else {
                                                // Request code 88 is the value
                                                // onRequestPermissionsResult matches on before it
                                                // dials phoneNo.
                                                ActivityCompat.requestPermissions(this@CourseSuggestionActivity, arrayOf(Manifest.permission.CALL_PHONE), 88)
                                            }
                                        }
                                    })
                                    // The emptiness check runs after the popup is built. With no
                                    // schools, only the toast appears and the popup is never
                                    // toggled.
                                    if(data?.schoolList == null || data.schoolList.size == 0){
                                        ToastUtils.showToast("暂无校区联系方式")
                                        return
                                    }
                                    // toggle opens or closes the popup, and its onShow and
                                    // onDismiss callbacks dim the window to 0.6 or restore it to
                                    // 1.
                                    popupWindow?.toggle()
                                }
                            })
                        }

                        override fun onFailure(msg: String?) {
                            showToast(msg)
                            hideProgressBar()
                        }
                    })
                } else {
                    // Example: after two pages of 10, a refresh sets pageNo to 1, so setData swaps
                    // the 20 rows for the new first 10. With pageNo 3, addData appends the third
                    // page.
                    if (pageNo == 1) {
                        courseAdapter!!.setData(data.list)
                    } else {
                        courseAdapter!!.addData(data.list)
                    }
                    courseAdapter!!.notifyDataSetChanged()
                }
            }

            // A failed first-page request ends the same way as an empty list: a toast, the region
            // message and the school phone lookup. A failed later page only shows the toast and
            // steps pageNo back, so the next load-more asks for that page again.
            override fun onFailure(msg: String) {
                hideProgressBar()
                refresh_course_suggestion.finishRefresh()
                refresh_course_suggestion.finishLoadMore()
                showToast(msg)
                // Example: load-more raises pageNo from 2 to 3, and that request fails. pageNo
                // drops back to 2, so the next load-more asks for page 3 again.
                if (pageNo > 1) {
                    pageNo--
                    return
                }
                tv_suggestion_message.setText(UserInfo.getInstance().cityName + "地区还未开通对应等级课程");
                showProgressBar()
                rl_course_suggestion.visibility = View.VISIBLE
                // Repeats the empty-first-page fallback: fetch campus phones, then wire the call
                // button to the popup and the dialing logic.
                apiHelper.fetchSchoolPhone(UserInfo.getInstance().cityCode, object : HttpCallback<SchoolPhoneBean>{
                    override fun onSuccess(data: SchoolPhoneBean?) {
                        hideProgressBar()
                        btn_course_tel.setOnClickListener(object : View.OnClickListener{
                            override fun onClick(v: View?) {
                                popupWindow = SchoolPhonePopup(this@CourseSuggestionActivity, this@CourseSuggestionActivity.window.decorView, rl_course_suggestion, data?.schoolList)
                                popupWindow?.setListener(object : SchoolPhonePopup.OnPhoneSelectListener {
                                    override fun onShow() {
                                        setWindowAlpha(0.6f)
                                    }

                                    override fun onDismiss() {
                                        setWindowAlpha(1f)
                                    }

                                    override fun onPhoneSelected(phone: String?) {
                                        phoneNo = phone!!
                                        if (ContextCompat.checkSelfPermission(this@CourseSuggestionActivity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                            //处理授权之后逻辑
                                            val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone))
                                            startActivity(intent)
                                        } else {
                                            ActivityCompat.requestPermissions(this@CourseSuggestionActivity, arrayOf(Manifest.permission.CALL_PHONE), 88)
                                        }
                                    }
                                })
                                if(data?.schoolList == null || data.schoolList.size == 0){
                                    ToastUtils.showToast("暂无校区联系方式")
                                    return
                                }
                                popupWindow?.toggle()
                            }
                        })
                    }

                    override fun onFailure(msg: String?) {
                        showToast(msg)
                        hideProgressBar()
                    }
                })
            }
        })
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // pageNo moves forward before the request, so the result is appended as the next page. It
        // moves back if the request fails.
        pageNo++
        getData()
    }

    // Resetting to 1 makes the success path replace the list rather than append to it.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNo = 1
        getData()
    }

    override fun onStop() {
        super.onStop()
        // Restores full alpha when the activity stops, so a window dimmed by an open popup is not
        // left dim, for example behind the dialer.
        setWindowAlpha(1f)
    }
    // The lint check is suppressed because ACTION_CALL runs here only after the grant result is
    // checked.
    @SuppressLint("MissingPermission")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Only the first result is read, since CALL_PHONE is the only permission requested
            // under 88. On denial or an empty result, nothing is dialed.
            88 ->
                //检查权限是否授予
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //处理授权之后逻辑
                    val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$phoneNo"))
                    startActivity(intent)
                }
        }
    }


}
