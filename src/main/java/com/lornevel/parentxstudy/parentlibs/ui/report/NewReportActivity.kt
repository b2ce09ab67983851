/*
 * Hosts a single NewReportFragment in the newreport_container of activity_newreport, and the
 * companion start opens it from any Context.
 */
package com.lornevel.parentxstudy.parentlibs.ui.report

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lornevel.parentxstudy.parentlibs.R
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity

class NewReportActivity : ParentActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, NewReportActivity::class.java))
        }
    }

    lateinit var fragment: NewReportFragment
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_newreport)
        fragment = NewReportFragment()
        // replace swaps out whatever fragment the container already holds, so only this new
        // instance is left in it.
        supportFragmentManager.beginTransaction().replace(R.id.newreport_container, fragment).commit()
    }
}
