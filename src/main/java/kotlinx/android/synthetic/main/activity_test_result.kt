/*
 * Offers typed Activity properties for the test result screen: the result grid, two texts and a
 * button.
 */
package kotlinx.android.synthetic.main.activity_test_result

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View
import android.widget.Button
import android.widget.GridView
import android.widget.TextView
import com.lornevel.parentxstudy.parentlibs.R

/**
 * The lookup runs on every read, and !! fails when the id is absent from the current layout.
 */
val Activity.gridView_testresult: GridView get() = findViewById<GridView>(R.id.gridView_testresult)!!
val Activity.tv_testresult_score: TextView get() = findViewById<TextView>(R.id.tv_testresult_score)!!
val Activity.tv_testresult_message: TextView get() = findViewById<TextView>(R.id.tv_testresult_message)!!
val Activity.btn_test_result: Button get() = findViewById<Button>(R.id.btn_test_result)!!
