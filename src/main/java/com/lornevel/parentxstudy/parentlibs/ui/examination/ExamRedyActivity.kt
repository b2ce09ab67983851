/*
 * Shows the preparation screen for an entrance assessment, with a web fragment that reports which
 * paper is selected. The fragment's onPaperSelected callback fills mLastTime, mPaperId, isPaper
 * and count and sets the title. Pressing the start button first checks that a paper was reported,
 * then calls checkExamRedy. When that call returns a positive count, the screen posts an AppEvent,
 * opens ExerciseWebActivity and finishes. getArgument needs all five string extras to be non-null,
 * and start writes each of them.
 */
package com.lornevel.parentxstudy.parentlibs.ui.examination

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.lornevel.library.http.HttpCallback
import com.lornevel.library.util.Logger2
import com.lornevel.parentxstudy.parentlibs.R
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity
import com.lornevel.parentxstudy.parentlibs.event.AppEvent
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils

import org.greenrobot.eventbus.EventBus

class ExamRedyActivity : ParentActivity() {

    var seasonId: String = ""
    var gradeId: String = ""
    var subjectId: String = ""
    var mPaperId: String = ""
    var stuCourseId: String = ""
    var year: String = ""
    /**
     * mLastTime, mPaperId, isPaper and count keep these defaults until the fragment reports a
     * paper.
     */
    var mLastTime: Int = 0
    var isPaper: Int = 0
    var count: Int = 0
    var courseType: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_examredy)
        getArgument()

        var index = findViewById<TextView>(R.id.tv_redy_title)
        // The title holds blank text until onPaperSelected sets the course title.
        index!!.setText("                                                          ")
        initFragment()
        setListener()
    }

    /**
     * Each string extra is force-unwrapped, so a missing or null extra throws here during
     * onCreate.
     */
    private fun getArgument() {
        seasonId = intent.getStringExtra("seasonId")!!
        gradeId = intent.getStringExtra("gradeId")!!
        subjectId = intent.getStringExtra("subjectId")!!
        stuCourseId = intent.getStringExtra("stuCourseId")!!
        year = intent.getStringExtra("year")!!
        courseType = intent.getIntExtra("courseType", 0)
    }

    private fun setListener() {
        findViewById<ImageView>(R.id.img_redy_back)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<Button>(R.id.btn_examredy)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Until a paper with a time limit and a non-zero count has been reported, an error
                // dialog appears instead of the server check.
                if (mLastTime == 0 || TextUtils.isEmpty(mPaperId) || count == 0) {
                    DialogUtils.showDialog(this@ExamRedyActivity, "暂时无法测评", "测试试卷开小差了，请联系当地校区或稍后再试", "", null, "确认", DismissDialogListener)
                    return
                }
                // The progress bar is hidden again on both the success and the failure path.
                showProgressBar()
                getApiHelper().checkExamRedy(courseType, seasonId, subjectId, gradeId, year, object : HttpCallback<String> {
                    override fun onSuccess(result: String) {
                        handleResult(result as String)
                    }

                    override fun onFailure(msg: String?) {
                        showToast(msg)
                        hideProgressBar()
                    }

                    private fun handleResult(result: String) {
                        hideProgressBar()
                        // The server returns a number as text, and text that is not numeric throws
                        // here; this local count shadows the field.
                        var count = result.toInt()
                        if (count > 0) {
                            EventBus.getDefault().post(AppEvent())

                            // The fixed 0 and the year turned into a string are passed along with
                            // the reported paper data and the server's count.
                            ExerciseWebActivity.start(this@ExamRedyActivity, seasonId, gradeId, subjectId, stuCourseId, mPaperId, 0, mLastTime, "" + year, count, courseType)
                            finish()
                        }
                        // This runs whether or not count is positive, so a positive result posts
                        // AppEvent twice in total.
                        EventBus.getDefault().post(AppEvent())
                    }
                })
            }
        })


    }

    companion object {
        /**
         * Puts the values into the extras that getArgument reads, under the same keys.
         */
        fun start(context: Context, seasonId: String?, gradeId: String?, subjectId: String?, stuCourseId: String?, year: String?, courseType: Int) {
            var intent = Intent(context, ExamRedyActivity::class.java)
            intent.putExtra("seasonId", seasonId)
            intent.putExtra("gradeId", gradeId)
            intent.putExtra("subjectId", subjectId)
            intent.putExtra("stuCourseId", stuCourseId)
            intent.putExtra("year", year)
            intent.putExtra("courseType", courseType)
            context.startActivity(intent)
        }
    }

    private fun initFragment() {
        // The fragment gets the same identifiers, so it can load the papers for this course.
        val fragment = ExaminationRedyWebFragment().withArguments(seasonId, gradeId, subjectId, year, courseType)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.frame_examredy, fragment, ExaminationRedyWebFragment::class.java.name).commit()
        // The listener is attached right after commit, which is scheduled rather than run
        // immediately, so the fragment is not yet running when the listener is set.
        fragment.setOnPaperSelectedListener(object : ExaminationRedyWebFragment.OnPaperSelectedListener {
            override fun onPaperSelected(lastTime: Int, paperId: String, paper: Int, courseTitle: String, count: Int) {
                this@ExamRedyActivity.mLastTime = lastTime
                this@ExamRedyActivity.mPaperId = paperId
                this@ExamRedyActivity.isPaper = paper
                this@ExamRedyActivity.count = count

                var indexTitle = findViewById<TextView>(R.id.tv_redy_title)
                indexTitle!!.setText(courseTitle + "入学能力测评说明")
                Logger2.e("courseTitle====" + courseTitle)
            }
        })
    }
}
