/*
 * Gives an Activity typed access to the refresh layout and the list of its record detail screen.
 */
package kotlinx.android.synthetic.main.activity_ability_record_detail

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View
import android.widget.ListView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.lornevel.parentxstudy.parentlibs.R

/**
 * Each read looks the view up again by id, and !! throws if the current layout lacks it.
 */
val Activity.refresh_recorddetail: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.refresh_recorddetail)!!
val Activity.list_record_detail: ListView get() = findViewById<ListView>(R.id.list_record_detail)!!
