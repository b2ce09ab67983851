/*
 * Adds typed properties to Activity for the course suggestion screen: its list, refresh layout,
 * message text, container and phone button.
 */
package kotlinx.android.synthetic.main.activity_course_suggestion

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.lornevel.parentxstudy.parentlibs.R

/**
 * Each access repeats findViewById, so a caller reading it many times should keep the result.
 */
val Activity.recycler_course_suggestion: RecyclerView get() = findViewById<RecyclerView>(R.id.recycler_course_suggestion)!!
val Activity.refresh_course_suggestion: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.refresh_course_suggestion)!!
val Activity.tv_suggestion_message: TextView get() = findViewById<TextView>(R.id.tv_suggestion_message)!!
val Activity.rl_course_suggestion: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rl_course_suggestion)!!
/**
 * Throws through !! when the layout in use has no view with this id.
 */
val Activity.btn_course_tel: Button get() = findViewById<Button>(R.id.btn_course_tel)!!
