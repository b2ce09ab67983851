/*
 * Shows the result of one assessment: onResume fetches the result for the paperId, type and
 * assessmentRecordId passed by start, then fills a grid of answers, the score, the suggestion and
 * one action button chosen by the result's status. The fields set in onSuccess (course, grade,
 * subject, year, stuCourseId, classType, courseType) are shared state that grid clicks and the
 * button read later, so they keep their defaults until the first fetch succeeds. The button
 * handler branches on the button's current text, so the labels written in getData and matched in
 * setListener must stay identical. A retest first checks season courses through the API: an error
 * shows a dialog that closes this screen, and success asks for confirmation before opening
 * ExamRedyActivity.
 */
package com.lornevel.parentxstudy.parentlibs.ui.examination

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.GridView

import com.lornevel.library.http.HttpCallback
import com.lornevel.library.http.HttpErrorCallback
import com.lornevel.parentxstudy.parentlibs.R
import com.lornevel.parentxstudy.parentlibs.adapter.TestResultGridAdapter
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity
import com.lornevel.parentxstudy.parentlibs.event.AppEvent
import com.lornevel.parentxstudy.parentlibs.request.model.TestResultBean
import com.lornevel.parentxstudy.parentlibs.ui.course.CourseSuggestionActivity
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils
import kotlinx.android.synthetic.main.activity_test_result.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TestResultActivity : ParentActivity() {
    var gridView: GridView? = null
    var adapter: TestResultGridAdapter? = null
    var paperId: String? = null
    var type: Int = 0
    var answering: List<TestResultBean.AnswerListBean>? = null
    var topicId: String = ""
    var courseId: String = ""
    var gradeId: String = ""
    var subjectId: String = ""
    var assessmentRecordId: String = ""
    var stuCourseId: String = ""
    var year: String = ""
    var classType: String = ""
    var courseType: Int? = 0

    var mDialog: Dialog? = null

    companion object {
        /**
         * Only three extras are put here, so getArgument reads courseType as its default 0 unless
         * another caller adds it; onSuccess later overwrites it from the server result.
         */
        fun start(context: Context, paperId: String, type: Int, assessmentRecordId: String) {
            Intent(context, TestResultActivity::class.java).apply {
                putExtra("paperId", paperId)
                putExtra("type", type)
                putExtra("assessmentRecordId", assessmentRecordId)

            }.also { context.startActivity(it) }
        }
    }

    /**
     * Arguments are read before views and listeners are set up, because the click handlers use
     * paperId and assessmentRecordId; the first fetch happens in onResume, not here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_result)
        initHeader("测评结果")
        getArgument()
        initViews()
        setListener()
    }

    fun getArgument() {
        paperId = intent.getStringExtra("paperId")
        type = intent.getIntExtra("type", 0)
        // The !! means starting this activity without an assessmentRecordId extra throws a
        // NullPointerException.
        assessmentRecordId = intent.getStringExtra("assessmentRecordId")!!
        courseType = intent.getIntExtra("courseType", 0)
    }

    private fun initViews() {
        adapter = TestResultGridAdapter(this)
        gridView_testresult.setAdapter(adapter)
        // Position indexes into answering, the same list handed to the adapter in onSuccess, so
        // grid cells and topics line up; the title counts from one, e.g. position 0 gives "第1题解析".
        gridView_testresult.setOnItemClickListener { parent, view, position, id ->
            val topicId = answering!![position].topicId
            ExerciseResolveActivity.start(this, paperId, 1, topicId, assessmentRecordId, "第${position + 1}题解析")
        }
    }

    private fun refreshData() {
        getData()
    }

    override fun onResume() {
        super.onResume()
        // Fetching on every resume reloads the result when the user comes back from the analysis
        // or course screens.
        refreshData()
    }

    private fun getData() {
        showProgressBar()
        apiHelper.fetchTestResult(paperId, type, assessmentRecordId, object : HttpCallback<TestResultBean> {
            override fun onFailure(message: String?) {
                showToast(message)
                hideProgressBar()
            }

            override fun onSuccess(result: TestResultBean?) {
                hideProgressBar()
                // Calling toString() on a null value yields the text "null", so missing ids are
                // stored and later sent as that string rather than as null.
                stuCourseId = result?.stuCourseId.toString()
                year = result?.year.toString()
                answering = result?.answerList
                courseType = result?.courseType
                paperId = result?.paperId
                // A null result throws here; a null classType keeps whatever value the field
                // already held.
                if (result!!.classType != null)
                    classType = result.classType
                adapter?.setData(answering!!)
                tv_testresult_score.setText(result.studentScore)
                tv_testresult_message.setText(result.suggestion)
                //按钮状态控制
                when (result.status) {
                    // Status 0 hides the button, 1 and 2 set the labels that setListener matches,
                    // and any other status leaves the button unchanged.
                    0 -> {
                        btn_test_result.visibility = View.GONE
                    }
                    1 -> {
                        btn_test_result.setText("查看系统推荐班级")
                    }
                    2 -> {
                        btn_test_result.setText("重新测评")
                    }
                }
                courseId = result.classSeasonId.toString()
                gradeId = result.gradeId.toString()
                subjectId = result.subjectId.toString()
                // courseType!! throws if the server result had no courseType.
                showTestDesp(courseId, gradeId, subjectId, stuCourseId, year, courseType!!)
            }
        })
    }

    /**
     * Any AppEvent received on the main thread closes this screen, whatever the event carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityFinish(event: AppEvent) {
        finish()
    }

    private fun setListener() {
        btn_test_result.setOnClickListener {
            // The branch follows the label set by status in onSuccess; before the first successful
            // fetch neither label matches and a tap does nothing.
            when (btn_test_result.getText()) {
                "查看系统推荐班级" -> {
                    CourseSuggestionActivity.start(this, courseId, stuCourseId, classType, assessmentRecordId, courseType!!)
                }
                "重新测评" -> {
                    showProgressBar()
                    apiHelper.fetchSeasonCoursesAsync(
                            courseType!!,
                            courseId,
                            subjectId,
                            gradeId,
                            year,
                            object : HttpErrorCallback<String> {
                                override fun onError(errCode: Int, errorMessage: String?) {
                                    hideProgressBar()
                                    // error codes 8014 and 8004 show no dialog
                                    if (errCode != 8014 && errCode != 8004) {
                                        // Dismissing the previous dialog first keeps at most one
                                        // dialog on screen.
                                        if (mDialog != null) mDialog!!.dismiss()
                                        // Code 203 shows the server's errorMessage; every other
                                        // code shows the fixed text, and pressing the button
                                        // closes this activity.
                                        mDialog = DialogUtils.showDialog(
                                                this@TestResultActivity,
                                                "无法进行测评",
                                                if (errCode != 203) "课程季已过期" else errorMessage,
                                                "", null, "知道了",
                                                DialogUtils.DialogButtonListener { dialog ->
                                                    dialog?.dismiss()
                                                    finish()
                                                })
                                    }
                                }

                                override fun onSuccess(result: String?) {
                                    hideProgressBar()

                                    if (mDialog != null) mDialog!!.dismiss()
                                    // Cancel only dismisses the dialog; confirming opens
                                    // ExamRedyActivity with the stored ids and finishes this
                                    // screen so back does not return to the old result.
                                    mDialog = DialogUtils.showDialog(this@TestResultActivity,
                                            "确认重新测评？",
                                            "同一科目的测评机会仅有5次，且系统会根据最后的测评结果进行课程推荐，请慎重考虑是否重新测评",
                                            "取消", DialogUtils.DialogButtonListener { dialog ->
                                        hideProgressBar()
                                        dialog.dismiss()
                                    }, "开始测评", DialogUtils.DialogButtonListener { dialog ->
                                        ExamRedyActivity.start(this@TestResultActivity, courseId, gradeId, subjectId, stuCourseId, year, courseType!!)
                                        dialog.dismiss()
                                        finish()
                                    })
                                }

                            })
                }
            }
        }
    }
}
