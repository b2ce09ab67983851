/*
 * Lists the user's assessment records, one row per subject, fetched once in onCreate while a
 * progress bar is shown. A successful response fills the adapter, or shows the empty-state message
 * when the list is null or empty. A failure shows the error as a toast. Tapping a row opens
 * AbilityRecordDetailActivity with that row's subject id and name.
 */
package com.lornevel.parentxstudy.parentlibs.ui.testrecord

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.lornevel.library.http.HttpCallback
import com.lornevel.parentxstudy.parentlibs.R
import com.lornevel.parentxstudy.parentlibs.adapter.TestRecordListAdapter
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity
import com.lornevel.parentxstudy.parentlibs.request.ParentApi
import com.lornevel.parentxstudy.parentlibs.request.model.TestRecordBean
import kotlinx.android.synthetic.main.activity_ability_test_record.*

class AbilityTestRecordActivity : ParentActivity() {
    var adapter: TestRecordListAdapter? = null
    var subjectId: String = ""
    // Holds the last fetched list so the click listener can map a position to its record; it stays
    // null until the first successful fetch.
    var list:List<TestRecordBean.ListBean>? =null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ability_test_record)

        initHeader("能力测评记录")
        adapter = TestRecordListAdapter(this)
        list_test_record.adapter = adapter
        setListener()
        loadTestRecords()
    }

    private fun setListener() {
        list_test_record.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val intent = Intent(this@AbilityTestRecordActivity, AbilityRecordDetailActivity::class.java)
                // The id is sent as a string because the detail screen reads it with
                // getStringExtra and requires it.
                intent.putExtra("subjectId", list!!.get(position).subjectId.toString())
                intent.putExtra("subjectName", list!!.get(position).subjectName)
                startActivity(intent)
            }
        })
    }

    private fun loadTestRecords() {
        showProgressBar()
        ParentApi.getInstance().fetchTestRecords(object : HttpCallback<TestRecordBean> {
            override fun onFailure(error: String?) {
                showToast(error)
                hideProgressBar()
            }

            override fun onSuccess(data: TestRecordBean?) {
                hideProgressBar()
                val records = data?.list
                list = data?.list
                // On an empty result the adapter keeps its earlier rows, and only the message is
                // made visible.
                if (records == null || records.size == 0) {
                    tv_ability_test_msg.visibility = View.VISIBLE
                } else {
                    tv_ability_test_msg.visibility = View.GONE
                    adapter!!.setData(records)

                }
            }
        })
    }
}
