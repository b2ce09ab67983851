/*
 * Lets a Fragment read two views of its own layout by id.
 */
package kotlinx.android.synthetic.main.fragment_exercise

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.lornevel.parentxstudy.parentlibs.R

/**
 * view!! throws while the fragment has no view, that is, before it is created or after it is
 * destroyed.
 */
val Fragment.answer_guide: ImageView get() = view!!.findViewById<ImageView>(R.id.answer_guide)!!
val Fragment.rl_root_fragment: RelativeLayout get() = view!!.findViewById<RelativeLayout>(R.id.rl_root_fragment)!!
