/*
 * Exposes the study screen's calendar, its list and its back image as typed Activity properties.
 */
package kotlinx.android.synthetic.main.activity_study

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.lornevel.parentxstudy.parentlibs.widgets.calendar.MyCalendarView
import com.lornevel.parentxstudy.parentlibs.R

/**
 * Cast to MyCalendarView by the typed lookup; each read searches the view tree again.
 */
val Activity.calendar1: MyCalendarView get() = findViewById<MyCalendarView>(R.id.calendar1)!!
val Activity.recycler_study1: RecyclerView get() = findViewById<RecyclerView>(R.id.recycler_study1)!!
val Activity.iv_back: ImageView get() = findViewById<ImageView>(R.id.iv_back)!!
