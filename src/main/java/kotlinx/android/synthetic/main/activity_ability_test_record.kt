/*
 * Gives an Activity typed access to the test record list and its message text.
 */
package kotlinx.android.synthetic.main.activity_ability_test_record

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.lornevel.parentxstudy.parentlibs.R

/**
 * Looked up on every read; a missing id ends in a NullPointerException from !!.
 */
val Activity.list_test_record: ListView get() = findViewById<ListView>(R.id.list_test_record)!!
val Activity.tv_ability_test_msg: TextView get() = findViewById<TextView>(R.id.tv_ability_test_msg)!!
