/*
 * Gives a View typed access to a text inside its own subtree.
 */
package kotlinx.android.synthetic.main.header_study_list.view

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView
import com.lornevel.parentxstudy.parentlibs.R

val View.tv_study_head_class: TextView get() = findViewById<TextView>(R.id.tv_study_head_class)!!
