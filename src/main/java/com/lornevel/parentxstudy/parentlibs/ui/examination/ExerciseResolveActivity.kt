/*
 * Hosts an ExerciseResolveFragment for one paper and topic, with a header title read from the
 * intent. onCreate reads the four string extras first, then builds the fragment, and sets the
 * header last because the title comes from those extras.
 */
package com.lornevel.parentxstudy.parentlibs.ui.examination

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.lornevel.parentxstudy.parentlibs.R
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity

class ExerciseResolveActivity : ParentActivity() {
    var topicId: String = ""
    var paperId: String = ""
    var assessmentRecordId: String = ""
    var exerciseResolveFragment: ExerciseResolveFragment? = null
    var title: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exercise)
        initArgument()
        initFragment()
        this.initHeader(title)
    }


    /**
     * All four extras are force-unwrapped; start always writes them, but a null paperId passed to
     * start would throw here.
     */
    fun initArgument() {
        topicId = intent.getStringExtra("topicId")!!
        paperId = intent.getStringExtra("paperId")!!
        assessmentRecordId = intent.getStringExtra("assessmentRecordId")!!
        title = intent.getStringExtra("title")!!
    }

    fun initFragment(){
        // The fragment receives the constant 1, the paper id, the topic id as a string, and the
        // record id.
        exerciseResolveFragment = ExerciseResolveFragment().newInstance(1,paperId,"" + topicId,assessmentRecordId)
        var transaction = supportFragmentManager.beginTransaction()

        transaction.replace(R.id.frame_exercise,exerciseResolveFragment!!, ExerciseResolveFragment::class.java.name).commit()

    }
    companion object {
        /**
         * Each extra is stored under the key that initArgument reads.
         */
        fun start(context: Context, paperId: String?, type: Int, topicId: String, assessmentRecordId: String, title: String) {
            var intent = Intent(context, ExerciseResolveActivity::class.java)
            intent.putExtra("paperId", paperId)
            intent.putExtra("topicId", topicId)
            intent.putExtra("assessmentRecordId", assessmentRecordId)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }
}
