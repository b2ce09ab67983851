/*
 * Runs the main course screen: it shows the stored city and grade, builds one pager page per
 * subject for that grade, and lets the user change city, search or pick a grade. Control starts in
 * onActivityCreated, which calls getData; that reads the UserInfo singleton, loads the grade list
 * to set up the grade dialog, and builds the subject tabs once a grade code is stored. Picking a
 * grade in the dialog saves it to UserInfo and SpUtils, may offer a one-time switch to the located
 * city, and rebuilds the tabs. Login and city-change EventBus events run getData again. The
 * lateinit views are bound in onCreateView, so onActivityCreated and everything after it depend on
 * that order.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.lornevel.library.http.HttpCallback
import com.lornevel.library.util.Logger2
import com.lornevel.parentxstudy.parentlibs.R
import com.lornevel.parentxstudy.parentlibs.adapter.MainFragmentPagerAdapter
import com.lornevel.parentxstudy.parentlibs.base.BaseFragment
import com.lornevel.parentxstudy.parentlibs.event.DataEvent
import com.lornevel.parentxstudy.parentlibs.event.EnableEvent
import com.lornevel.parentxstudy.parentlibs.request.ParentApi
import com.lornevel.parentxstudy.parentlibs.request.model.DialogGradeBean
import com.lornevel.parentxstudy.parentlibs.request.model.SubjectViewBena
import com.lornevel.parentxstudy.parentlibs.utils.BitmapUtils
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils
import com.lornevel.parentxstudy.parentlibs.utils.SpUtils
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo
import com.lornevel.parentxstudy.parentlibs.widgets.SubjectTabLayout
import java.io.Serializable
import java.util.ArrayList
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewMainFragment : BaseFragment(), View.OnClickListener {

    private lateinit var locationView: TextView
    private lateinit var searchLayout: LinearLayout
    private lateinit var viewPager: ViewPager
    private lateinit var subjectTabLayout: SubjectTabLayout
    /**
     * Rebuilt with a new fragment list every time the subject tabs are set up.
     */
    private var pagerAdapter: MainFragmentPagerAdapter? = null
    lateinit var gradeView: TextView
    /**
     * Created once in onActivityCreated and reused; loadGradeList reconfigures its arguments,
     * cancelability and select listener on each grade-list response.
     */
    private var gradeDialog: GradeDialogFragment? = null
    /**
     * Last known grade code; the grade button passes it to the dialog so the current grade can be
     * shown.
     */
    private var gradeCode: String? = null
    /**
     * Set as soon as the city prompt is first shown, so this fragment instance offers the switch
     * at most once, whether it was accepted or not.
     */
    private var cityDialogShown: Boolean = false
    /**
     * Located city taken from UserInfo, kept apart from the chosen cityName; an empty value turns
     * off the switch prompt.
     */
    private var locationCityName: String = ""
    private var locationCityCode: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_new_main, null)
        locationView = view.findViewById<View>(R.id.tv_main_location) as TextView
        locationView.setOnClickListener(this)
        searchLayout = view.findViewById<View>(R.id.ll_main_search) as LinearLayout
        searchLayout.setOnClickListener(this)
        viewPager = view.findViewById<View>(R.id.viewpager_main) as ViewPager
        subjectTabLayout = view.findViewById<View>(R.id.subject_tab_main) as SubjectTabLayout
        gradeView = view.findViewById<View>(R.id.tv_main_grade) as TextView
        gradeView.setOnClickListener(this)
        ParentUtils.setBoldText(gradeView, 1.0f)

        return view
    }

    /**
     * The grade dialog is created here, before getData, because loadGradeList and the click
     * handler use it through safe calls.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        gradeDialog = GradeDialogFragment()
        if (UserInfo.getInstance().gradeCode != null && !TextUtils.isEmpty(UserInfo.getInstance().gradeCode)) {
            gradeView.setText(UserInfo.getInstance().grade)
            gradeCode = UserInfo.getInstance().gradeCode
            Logger2.e("gradeCode--->" + UserInfo.getInstance().gradeCode)
        }
        getData()
    }

    /**
     * Safe to call again and again: it reloads the stored state and fetches the grade list each
     * time. It also fetches subjects, but only when a grade code is already stored.
     */
    private fun getData() {
        locationView.text = UserInfo.getInstance().cityName
        locationCityName = UserInfo.getInstance().locationCityName
        locationCityCode = UserInfo.getInstance().locationCityCode
        loadGradeList()
        if (!TextUtils.isEmpty(UserInfo.getInstance().gradeCode)) setupSubjectTabs()
    }

    fun checkCityChange() {
        // No prompt when the located city is unknown or already matches the chosen one; for
        // example located "A" with chosen "A" only logs.
        if (TextUtils.isEmpty(locationCityName) || locationCityName == UserInfo.getInstance().cityName) {
            Logger2.d("currentCity->$locationCityName,lastCity->${UserInfo.getInstance().cityName}")
        } else if (!cityDialogShown) {
            AlertDialog.Builder(activity).setMessage("当前定位城市是" + locationCityName + "，是否切换地区？")
                .setPositiveButton("确定", { dialogInterface, i ->
                    UserInfo.getInstance().saveCityCode(locationCityCode)
                    UserInfo.getInstance().saveCityLocation(locationCityName)
                    UserInfo.getInstance().saveCityName(locationCityName)
                    locationView.text = locationCityName
                    getData()
                    dialogInterface.dismiss()
                }).setNegativeButton("取消", null).create().show()
            // Set right after show(), so a second call made in the same pass, such as from
            // onGradeSelected, does nothing.
            cityDialogShown = true
        }

    }

    /**
     * Subjects are fetched for the stored grade code, not the gradeCode field, so it must be saved
     * to UserInfo first.
     */
    private fun setupSubjectTabs() {
        Logger2.e("NewMainFragment gradeCode--->" + UserInfo.getInstance().gradeCode)
        ParentApi.getInstance().fetchSubjectView("", UserInfo.getInstance().gradeCode, object : HttpCallback<SubjectViewBena> {
            override fun onSuccess(element: SubjectViewBena?) {
                val bean = element as SubjectViewBena
                handleSubjectView(bean)
            }

            fun handleSubjectView(bean: SubjectViewBena) {
                val dataList: MutableList<SubjectViewBena.ListBean>
                // The list always starts with a "推荐" entry coded -1, even when the server sends no
                // subjects; for example 3 subjects give 4 tabs, with index 0 as the recommended
                // page.
                if (bean.list == null) {
                    dataList = ArrayList<SubjectViewBena.ListBean>()
                    val listBean = SubjectViewBena.ListBean()
                    listBean.code = -1
                    listBean.name = "推荐"
                    dataList.add(0, listBean)
                } else {
                    // The entry is put into the response's own list, not into a copy.
                    dataList = bean.list

                    val listBean = SubjectViewBena.ListBean()
                    listBean.code = -1
                    listBean.name = "推荐"
                    dataList.add(0, listBean)
                }
                val menuList = ArrayList<String>()
                val fragmentList = ArrayList<Fragment>()
                // Titles and fragments are filled in the same loop, so tab index i and page index
                // i always match.
                for (i in dataList.indices) {
                    menuList.add(dataList[i].name)
                    if (dataList[i].code != -1) {
                        fragmentList.add(SubjectInnerFragment.newInstance(dataList[i].code.toString(), dataList[i].name, UserInfo.getInstance().gradeCode))
                    } else {
                        fragmentList.add(Fragment.instantiate(context, MainFragment::class.java.name) as BaseFragment)
                    }
                }
                try {
                    pagerAdapter = MainFragmentPagerAdapter(childFragmentManager, fragmentList)
                    // The offscreen limit equals the page count, so every page stays alive instead
                    // of being rebuilt on swipe; with 4 tabs the limit is 4.
                    viewPager.setOffscreenPageLimit(dataList.size);
                    viewPager.adapter = pagerAdapter
                } catch (e: Exception) {
                    Logger2.e("exception->${e.message}")
                }

                // Tabs forward selections to the pager without animation.
                subjectTabLayout.setupWithPager(viewPager, menuList)
                subjectTabLayout.setOnTabSelectListener(object : SubjectTabLayout.TabSelectListener {
                    override fun onTabSelected(tabIndex: Int) {
                        viewPager.setCurrentItem(tabIndex, false)
                    }
                })
            }

            override fun onFailure(errMsg: String) {
                showToast(errMsg)
            }
        })


    }

    /**
     * The bundle's isCloseShow flag and the dialog's cancelability are always set together, so the
     * close button is shown exactly when the dialog can be dismissed.
     */
    private fun loadGradeList() {
        getApiHelper().fetchDialogGrades(object : HttpCallback<DialogGradeBean> {
            override fun onSuccess(element: DialogGradeBean?) {
                val bean = element as DialogGradeBean
                handleGradeDialog(bean)

            }

            fun handleGradeDialog(bean: DialogGradeBean) {
                val gradeList = bean.gradeList
                val bundle = Bundle()
                bundle.putSerializable("dataList", gradeList as Serializable)

                var grade = UserInfo.getInstance().grade
                var forceGrade = false
                // A stored grade name also sets isFirstOpenWithoutAccount, so the checks below
                // take the final closable branch.
                if (grade.length > 0) {
                    Logger2.e("getGradeList gradeCode--->" + UserInfo.getInstance().gradeCode)
                    SpUtils.putBoolean("isFirstOpenWithoutAccount", true)
                    gradeView.text = UserInfo.getInstance().grade
                    gradeCode = UserInfo.getInstance().gradeCode
                } else if (UserInfo.getInstance().isLogin) {
                    Logger2.e("login getGradeList gradeCode--->" + UserInfo.getInstance().gradeCode + ",gradeName->" + UserInfo.getInstance().grade)
                    // A logged-in user with no grade code gets the dialog at once, and the user
                    // cannot close it.
                    if (UserInfo.getInstance().gradeCode.length == 0) {
                        forceGrade = true
                        gradeDialog?.isCancelable = false
                        bundle.putBoolean("isCloseShow", false)
                        gradeDialog?.arguments = bundle
                        if (!gradeDialog?.isAdded!!) gradeDialog?.show(activity!!.supportFragmentManager, "grade")
                    }

                }
                // Until a grade has been chosen once, a logged-out user is also forced through the
                // non-cancelable dialog. A logged-in user forced above keeps that dialog; in every
                // other case the dialog stays closable.
                if (forceGrade) {
                    Logger2.d("grade dialog stays non-cancelable")
                } else if (!SpUtils.getBoolean("isFirstOpenWithoutAccount")) {
                    if (!UserInfo.getInstance().isLogin) {
                        gradeDialog?.isCancelable = false
                        bundle.putBoolean("isCloseShow", false)
                        gradeDialog?.arguments = bundle
                        if (!gradeDialog?.isAdded()!!) gradeDialog?.show(activity!!.supportFragmentManager, "grade")
                    } else {
                        bundle.putBoolean("isCloseShow", true)
                        gradeDialog?.isCancelable = true
                        gradeDialog?.arguments = bundle
                    }
                } else {
                    bundle.putBoolean("isCloseShow", true)
                    gradeDialog?.isCancelable = true
                    gradeDialog?.arguments = bundle
                }
                // The listener captures this response's gradeList, so section and row indexes from
                // the dialog must refer to that list.
                gradeDialog?.setSelectListener(object : GradeDialogFragment.GradeSelectListener {
                    override fun onGradeSelected(sectionIndex: Int, rowIndex: Int) {
                        val listBean = gradeList[sectionIndex].list[rowIndex]
                        UserInfo.getInstance().saveGradeCode(listBean.code.toString())
                        UserInfo.getInstance().saveGrade(listBean.name)
                        SpUtils.putBoolean("isFirstOpenWithoutAccount", true)
                        gradeCode = listBean.code.toString()
                        gradeView.text = listBean.name
                        // With a known located city, getData runs again here; since the grade code
                        // is now saved, it also rebuilds the tabs, before the branch below
                        // rebuilds them once more.
                        if (!TextUtils.isEmpty(locationCityName)) {
                            checkCityChange()
                            getData()
                        }
                        // A second checkCityChange in the else branch only prompts if the first
                        // one did not, because of cityDialogShown.
                        if (gradeDialog != null && gradeDialog!!.isVisible) {
                            Logger2.d("显示年级弹框")
                            setupSubjectTabs()
                        } else {
                            if (!TextUtils.isEmpty(locationCityName)) {
                                checkCityChange()
                            }
                            setupSubjectTabs()
                        }
                    }
                })

            }

            override fun onFailure(errMsg: String) {
            }
        })
    }

    /**
     * Each branch sends a BitmapUtils request with a fixed event name alongside its action.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_main_location -> {
                BitmapUtils.sendRequest("mainPage-changeCity")
                startActivity(Intent(activity, AddressSelectActivity::class.java))
            }
            R.id.ll_main_search -> {
                startActivity(Intent(activity, SearchActivity::class.java))
                BitmapUtils.sendRequest("mainPage-searchEnter")
            }
            R.id.tv_main_grade -> {
                // The isAdded check keeps repeated taps from showing the same dialog instance
                // twice, which a DialogFragment does not allow.
                if (gradeDialog != null && !gradeDialog?.isAdded!!) {
                    Logger2.e("dialogFragment gradeCode->" + gradeCode)
                    gradeDialog?.setGradeCode(gradeCode)
                    gradeDialog?.show(activity!!.supportFragmentManager, "grade")
                }
                BitmapUtils.sendRequest("mainPage-changeGrade")
            }
        }
    }

    /**
     * Always reloads gradeCode from UserInfo; an enabled event only refreshes the grade label, and
     * any other event reloads everything through getData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(event: EnableEvent) {
        gradeCode = UserInfo.getInstance().gradeCode
        Logger2.e("onLoginSuccess======>" + gradeCode)
        if (event.enabled) {
            gradeView.text = UserInfo.getInstance().grade
        } else {
            getData()
        }

    }

    /**
     * Any city change reloads the city label, grade list and subject tabs through getData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCityChange(event: DataEvent) {
        getData()
        Logger2.e("onCityChange======>")

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
