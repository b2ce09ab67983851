/*
 * Runs an assessment screen that hosts ExerciseWebFragment and handles its callbacks. Launch
 * values come from Intent extras and must be read by initArgument before initFragment passes them
 * to the fragment. Every exit path calls submitTopic with a status string: "2" for a confirmed
 * hand-in, "3" when time runs out, and "4" for leaving early. isBack decides whether a successful
 * commit opens TestResultActivity. The StateHolder singleton is shared with other code: isEnabled
 * brackets this screen's lifetime, and isShown with pushPayload carries a held push message that
 * is consumed here.
 */
package com.lornevel.parentxstudy.parentlibs.ui.examination

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle

import com.alibaba.fastjson.JSON
import com.igexin.sdk.PushManager
import com.lornevel.library.util.Logger2
import com.lornevel.library.util.NetworkUtils
import com.lornevel.parentxstudy.parentlibs.R
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity
import com.lornevel.parentxstudy.parentlibs.state.StateHolder
import com.lornevel.parentxstudy.parentlibs.event.ToggleEvent
import com.lornevel.parentxstudy.parentlibs.service.LorneVelIntentService
import com.lornevel.parentxstudy.parentlibs.service.LorneVelPushService
import com.lornevel.parentxstudy.parentlibs.ui.coupons.CouponscourseActivity
import com.lornevel.parentxstudy.parentlibs.ui.course.CourseDetailActivity
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity
import com.lornevel.parentxstudy.parentlibs.ui.message.MessageListActivity
import com.lornevel.parentxstudy.parentlibs.ui.order.OrderDetailActivity
import com.lornevel.parentxstudy.parentlibs.ui.report.ReportActivity
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 测评Activity
 * @see ExerciseWebFragment.FragmentListener
 */
class ExerciseWebActivity : ParentActivity() {

    /**
     * The string fields stay empty until initArgument copies the Intent extras in onCreate.
     */
    var courseId: String = ""
    var gradeId: String = ""
    var subjectId: String = ""
    var stuCourseId: String = ""
    var paperId: String = ""
    var year: String = ""
    /**
     * When an extra is missing, getIntExtra leaves each of these int fields at 0.
     */
    var isAnalysis = 0
    var lastTime = 0
    /**
     * Set once in initFragment, and every later call goes through ?. on it.
     */
    var exerciseWebFragment: ExerciseWebFragment? = null
    /**
     * Turns true only in onGetSuccess, and both back paths read it to decide whether to prompt and
     * submit.
     */
    var loadResult = false
    /**
     * Set true just before an exit submission, so onCommitSuccess skips the result page for that
     * commit.
     */
    var isBack = false
    /**
     * Set only in doSomeThing. Once it is true, onResume marks isBack and shows no leave prompt.
     */
    var isTimeOver = false
    var courseType = 0
    var size = 0
    /**
     * Filled from the commit response in onCommitSuccess and passed to TestResultActivity.
     */
    var assessmentRecordId: String = ""


    /**
     * 禁止app视图根据系统字体来设置大小
     */
    override fun getResources(): Resources {
        // Runs on every getResources call. It applies a freshly defaulted Configuration, so every
        // configuration field is reset, not just the font scale.
        val res = super<ParentActivity>.getResources()
        val config = Configuration()
        config.setToDefaults()
        res.updateConfiguration(config, res.displayMetrics)
        return res
    }

    /**
     * The order of steps matters: fields are read first, the fragment receives them, and then
     * lastTime reaches the base class's setRightTime. isEnabled is set true here and cleared again
     * in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exercise)
        initArgument()
        initFragment()
        initHeader("入学能力测评")
        setRightTime(lastTime)
        setListener()
        val instance = StateHolder.getInstance()
        instance.isEnabled = true
    }

    private fun setListener() {
        backView.setOnClickListener {
            // loadResult turns true only in onGetSuccess. Before that, leaving closes the screen
            // with no prompt and no submission.
            if (loadResult) {
                DialogUtils.showDialog(this, "确认退出测评", true,
                        "退出将占用一次测评机会，已作答的题目将自动提交作为你本次的测评成绩",
                        0,
                        "确认退出",
                        {
                            dialog ->
                            isBack = true
                            finish()
                            // finish() runs before the exit submit. isBack was set first, so
                            // onCommitSuccess will not open the result page for this submission.
                            exerciseWebFragment?.submitTopic("4")
                        },
                        "继续作答",
                        { dialog -> dialog.dismiss() },
                        false)
            } else {
                finish()
            }

        }
    }


    /**
     * Push registration happens on every launch before the extras are read. A missing string extra
     * makes !! throw, so onCreate fails. start always supplies all five string extras.
     */
    private fun initArgument() {
        //初始化个推
        PushManager.getInstance().initialize(this, LorneVelPushService::class.java)
        //注册个推接收信息的Service
        PushManager.getInstance().registerPushIntentService(this, LorneVelIntentService::class.java)
        courseId = intent.getStringExtra(COURSE_ID)!!
        gradeId = intent.getStringExtra(GRADE_ID)!!
        subjectId = intent.getStringExtra(SUBJECT_ID)!!
        stuCourseId = intent.getStringExtra(STU_COURSE_ID)!!
        isAnalysis = intent.getIntExtra(IS_ANALYSIS, 0)
        paperId = intent.getStringExtra(PAPER_ID)!!
        lastTime = intent.getIntExtra(TIME, 0)
        year = intent.getStringExtra(YEAR)!!
        size = intent.getIntExtra(BODYCOUNT, 0)
        courseType = intent.getIntExtra(TYPE, 0)
    }

    fun initFragment() {
        // The listener is attached after commit() has been called on the transaction. The fragment
        // gets the fields in the same order initArgument filled them.
        exerciseWebFragment = ExerciseWebFragment().newInstance(courseId, gradeId, subjectId, stuCourseId, isAnalysis, paperId, year, size, courseType)
        supportFragmentManager.beginTransaction().replace(R.id.frame_exercise, exerciseWebFragment!!, ExerciseWebFragment::class.java.name).commit()
        exerciseWebFragment?.setFragmentListener(object : ExerciseWebFragment.FragmentListener {
            // The data argument is not used. On confirm, an online device shows progress and
            // submits "2". An offline device goes to showSubmitErrorDialog with "2", and that
            // dialog retries the same status.
            override fun onSaveAnswer(data: String) {
                DialogUtils.showDialog(this@ExerciseWebActivity,
                        "确认交卷？",
                        true,
                        "交卷后就无法更改答案了",
                        0,
                        "再想想",
                        { dialog -> dialog.dismiss() },
                        "确认",
                        {
                            dialog ->
                            dialog.dismiss()
                            if (NetworkUtils.isNetworkAvailable(this@ExerciseWebActivity)) {
                                runOnUiThread { showProgressBar() }
                                //主动交卷
                                exerciseWebFragment?.submitTopic("2")
                            } else {
                                // The network was just found down, so showSubmitErrorDialog takes
                                // its offline branch, and "重新提交" resubmits "2" once a connection
                                // is back.
                                showSubmitErrorDialog("2", "提交失败", "网络已断开！请检查网络后重新提交。如选择退出测评将损失1次测评机会")
                            }
                        },
                        false
                )
            }

            // org.json getString throws if "assessmentRecordId" is absent. For example, data
            // {"assessmentRecordId":"r1"} with isBack false finishes this screen and opens
            // TestResultActivity with paperId, 1 and "r1".
            override fun onCommitSuccess(data: String) {
                val dataJsonObject = JSONObject(data)
                assessmentRecordId = dataJsonObject.getString("assessmentRecordId")
                finish()
                runOnUiThread { hideProgressBar() }
                if (!isBack) {
                    TestResultActivity.start(this@ExerciseWebActivity, paperId, 1, assessmentRecordId)
                }
            }

            // Statuses "8014" and "8004" both send the user to NewLoginActivity and finish this
            // screen. Any other status only shows the response's "message" as a toast, and the
            // user stays in the test.
            override fun onShowRequestError(data: String) {
                runOnUiThread { hideProgressBar() }
                val jsonObject = JSONObject(data)
                if ("8014" == jsonObject.getString("status")) {
                    DialogUtils.showDialog(this@ExerciseWebActivity, "提示", true, "您的账号已在其他设备登录，请检测后重新登录", 0, "", null, "确认", { dialog ->

                        //强制登录
                        NewLoginActivity.start(this@ExerciseWebActivity, true, 0)
                        dialog.dismiss()
                        finish()
                    }, false)
                } else if ("8004" == jsonObject.getString("status")) {
                    DialogUtils.showDialog(this@ExerciseWebActivity, "提示", true, "您的账号已过期，请重新登录", 0, "", null, "确认", { dialog ->
                        //强制跳转登录
                        NewLoginActivity.start(this@ExerciseWebActivity, true, 0)
                        dialog.dismiss()
                        finish()
                    }, false)
                } else {
                    showToast(jsonObject.getString("message"))
                }
            }

            // Marks the paper as loaded. From now on, leaving through either back path prompts
            // first and submits "4" on confirm.
            override fun onGetSuccess(data: String) {
                loadResult = true
            }

        })
    }

    /**
     * 弹窗提示
     */
    private fun showSubmitErrorDialog(status: String, title: String, des: String) {
        if (!NetworkUtils.isNetworkAvailable(this@ExerciseWebActivity)) {
            //断网
            DialogUtils.showDialog(
                    this,
                    title,
                    false,
                    des,
                    0,
                    "退出测评",
                    {
                        dialog ->
                        dialog.dismiss()
                        // Leaving from this dialog finishes the screen without any submitTopic
                        // call.
                        finish()
                    },
                    "重新提交",
                    {
                        dialog ->
                        if (!NetworkUtils.isNetworkAvailable(this@ExerciseWebActivity)) {
                            // This returns only from the click lambda, so the dialog stays open
                            // and the user can tap again.
                            return@showDialog
                        }
                        //有网后
                        dialog.dismiss()
                        exerciseWebFragment?.submitTopic(status)
                    },
                    false
            )
        } else {
            //有网
            DialogUtils.showDialog(
                    this,
                    "时间到",
                    true,
                    "答题时间已到，系统自动提交答案",
                    0,
                    "",
                    null,
                    "知道了",
                    {
                        dialog ->
                        run {
                            //时间到弹窗
                            val instance = StateHolder.getInstance()
                            //手机厂商推送消息
                            if (instance.isShown) {
                                // A held push message is opened before the time-up submit, and
                                // isShown is cleared so onResume stops treating it as pending.
                                handlePushMessage()
                                exerciseWebFragment?.submitTopic("3")
                                instance.isShown = false
                            } else {
                                //时间到提交
                                exerciseWebFragment?.submitTopic("3")
                            }
                            dialog.dismiss()
                        }
                    },
                    false
            )
        }
    }

    /**
     * The base class triggers this override. isTimeOver is set before the dialog so that a later
     * onResume does not stack a leave prompt over it. Online, it shows the "3" submit dialog.
     * Offline, it shows this message and retries with "3".
     */
    override fun doSomeThing() {
        isTimeOver = true
        showSubmitErrorDialog("3", "答题时间已到", "由于网络已断开，系统无法提交答案，请检查网络后重新提交。如选择退出测评将损失1次测评机会")
    }


    /**
     * Uses the same dialog flow as backView, with a different confirm label.
     */
    override fun onBackPressed() {
        // Same rule as the back button: before onGetSuccess there is no prompt and no submission.
        if (loadResult) {
            DialogUtils.showDialog(this@ExerciseWebActivity,
                    "确认退出测评",
                    true,
                    "退出将占用一次测评机会，已作答的题目将自动提交作为你本次的测评成绩",
                    0,
                    "确认返回",
                    {
                        dialog ->
                        isBack = true
                        finish()
                        exerciseWebFragment?.submitTopic("4")

                    },
                    "继续作答",
                    {
                        dialog -> dialog.dismiss()
                    },
                    false
            )
        } else {
            // The paper has not loaded yet, so this leaves through the default back handling with
            // no submission.
            super.onBackPressed()
        }
    }

    /**
     * Runs each time the screen returns to the foreground while StateHolder.isShown is set. After
     * time-up it only sets isBack, so the pending time-up submit does not open the result page.
     * Otherwise it prompts. Confirming handles the held push, submits "4", clears isShown and
     * finishes. Choosing to continue leaves isShown set, so the next resume prompts again.
     */
    override fun onResume() {
        super.onResume()
        val instance = StateHolder.getInstance()
        if (instance.isShown) {
            if (isTimeOver) {
                isBack = true
            } else {
                DialogUtils.showDialog(this,
                        "确认离开测评",
                        true,
                        "离开后视为放弃作答，并占用一次测评机会哦",
                        0,
                        "确认返回",
                        {
                            dialog ->
                            isBack = true
                            handlePushMessage()
                            exerciseWebFragment?.submitTopic("4")
                            instance.isShown = false
                            finish()
                        },
                        "继续作答", {
                    dialog -> dialog.dismiss()
                }, false)
            }
        }
    }


    /**
     * Pairs with onCreate: the base class's countdown is closed and isEnabled is reset to false.
     */
    override fun onDestroy() {
        super.onDestroy()
        super.closeCountDownTimer()
        val instance = StateHolder.getInstance()
        instance.isEnabled = false
    }

    // 处理暂存的推送消息并跳转对应页面
    private fun handlePushMessage() {
        try {
            val instance = StateHolder.getInstance()
            // pushPayload holds the held push message as a JSON string.
            val pushPayload = instance.pushPayload
            if (pushPayload != null) {
                Logger2.d("lifecycle PushMessage:" + pushPayload)
                val dataJson = JSON.parseObject(pushPayload)
                // A missing "messageType" or "iconType" throws here. The catch below logs it, and
                // pushPayload stays set because the clear at the end is skipped.
                val messageType = dataJson.getInteger("messageType")!!
                Logger2.d("lifecycle PushMessage parse:" + dataJson + ",messageType:" + messageType)
                if (messageType == 1005) {
                    val iconType = dataJson.getInteger("iconType")!!
                    Logger2.d("lifecycle iconType:" + iconType)
                    // These iconType values open linkUrl through ParentUtils.openLinkUrl. Any other
                    // value for messageType 1005 opens the report page.
                    if (iconType == 3 || iconType == 4 || iconType == 8 || iconType == 10 || iconType == 11 || iconType == 12) {
                        Logger2.d("lifecycle datas:" + dataJson.getInteger("iconType") + "," + dataJson.getString("linkUrl"))
                        ParentUtils.openLinkUrl(this@ExerciseWebActivity, dataJson.getInteger("iconType")!!, dataJson.getString("linkUrl"), dataJson.getString("remark"), true)
                    } else {
                        ReportActivity.startReportActivity(this@ExerciseWebActivity, true)
                    }
                    EventBus.getDefault().post(ToggleEvent(false))
                } else if (messageType == 1007) {
                    // The message list opens for every 1007 message, before iconType is read, so
                    // it stays in place even if the iconType lookup then throws.
                    MessageListActivity.start(this@ExerciseWebActivity)
                    val iconType1 = dataJson.getInteger("iconType")!!
                    // iconType values 13 to 16 open the coupon list with the couponId query value,
                    // 17 opens course detail with courseId, and 18 opens order detail with
                    // orderNo. Any other value leaves only the message list open.
                    if (iconType1 == 13 || iconType1 == 14 || iconType1 == 15 || iconType1 == 16) {
                        //跳转优惠券使用列表页
                        val query = ParentUtils.parseQuery(dataJson.getString("linkUrl"))
                        CouponscourseActivity.start(this@ExerciseWebActivity, query["couponId"])
                    } else if (iconType1 == 17) {
                        val query = ParentUtils.parseQuery(dataJson.getString("linkUrl"))
                        CourseDetailActivity.start(this@ExerciseWebActivity, query["courseId"])
                    } else if (iconType1 == 18) {
                        val query = ParentUtils.parseQuery(dataJson.getString("linkUrl"))
                        OrderDetailActivity.start(this@ExerciseWebActivity, query["orderNo"])
                    }
                }
                // This is reached only when handling finished without an exception, so a failed
                // message stays held for the next call.
                instance.pushPayload = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * These keys are shared by start and initArgument, so renaming one side alone would break
     * reading that extra.
     */
    companion object {
        private val IS_ANALYSIS = "isAnalysis"
        private val COURSE_ID = "courseId"
        private val GRADE_ID = "gradeId"
        private val SUBJECT_ID = "subjectId"
        private val STU_COURSE_ID = "stuCourseId"
        private val PAPER_ID = "paperId"
        private val TIME = "lastTime"
        private val YEAR = "year"
        private val BODYCOUNT = "size"
        private val TYPE = "courseType"

        /**
         * Puts all ten values under the companion keys. The string parameters are non-null, which
         * the !! reads in initArgument depend on.
         */
        fun start(context: Context, mcourseId: String, mgradeId: String, msubjectId: String,
                  mstuCourseId: String, mpaperId: String, isAnalysis: Int, lastTime: Int, year: String, size: Int, courseType: Int) {
            val intent = Intent(context, ExerciseWebActivity::class.java)
            intent.putExtra(COURSE_ID, mcourseId)
            intent.putExtra(GRADE_ID, mgradeId)
            intent.putExtra(SUBJECT_ID, msubjectId)
            intent.putExtra(STU_COURSE_ID, mstuCourseId)
            intent.putExtra(IS_ANALYSIS, isAnalysis)
            intent.putExtra(PAPER_ID, mpaperId)
            intent.putExtra(TIME, lastTime)
            intent.putExtra(TYPE, courseType)
            intent.putExtra(YEAR, year)
            intent.putExtra(BODYCOUNT, size)
            context.startActivity(intent)
        }


    }
}
