/*
 * Shows one subject's assessment records as a paged list with pull-to-refresh and load-more. The
 * subject id and name arrive as intent extras. A refresh resets pageNo to 1, and each successful
 * fetch either replaces or appends the adapter's items and then advances pageNo. onStart triggers
 * a refresh, so the list reloads from page one each time the screen becomes visible again. Tapping
 * a row opens TestResultActivity for that row's paper and assessment record.
 */
package com.lornevel.parentxstudy.parentlibs.ui.testrecord

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.lornevel.library.http.HttpCallback
import com.lornevel.parentxstudy.parentlibs.R
import com.lornevel.parentxstudy.parentlibs.adapter.TestRecordDetailAdapter
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity
import com.lornevel.parentxstudy.parentlibs.request.ParentApi
import com.lornevel.parentxstudy.parentlibs.request.model.TestRecordDetailBean
import com.lornevel.parentxstudy.parentlibs.ui.examination.TestResultActivity
import kotlinx.android.synthetic.main.activity_ability_record_detail.*

class AbilityRecordDetailActivity : ParentActivity(), OnRefreshLoadMoreListener {
    var subjectId: String=""
    var paperId: String=""
    var assessmentRecordId: String=""
    var subjectName: String = ""
    var dataList: MutableList<TestRecordDetailBean.ListBean> = mutableListOf()
    var adapter: TestRecordDetailAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ability_record_detail)
        initArgument()
        refresh_recorddetail.setOnRefreshListener(this)
        refresh_recorddetail.setOnLoadMoreListener(this)
        val context: Context = this
        refresh_recorddetail.setRefreshHeader(ClassicsHeader(context))
        refresh_recorddetail.setRefreshFooter(ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate))
        initHeader(subjectName + "能力测评记录")

        adapter = TestRecordDetailAdapter(context)
        list_record_detail.adapter = adapter

        setListener()
    }

    private fun initArgument() {
        // Both extras are required, because !! throws if the starting intent lacks them;
        // AbilityTestRecordActivity puts both.
        subjectId = intent.getStringExtra("subjectId")!!
        subjectName = intent.getStringExtra("subjectName")!!
    }

    // Next page to request: a refresh fetches page 1 and leaves pageNo at 2, then a load-more
    // fetches page 2 (items 11 to 20 with pageSize 10) and leaves it at 3.
    var pageNo = 1
    var pageSize = 10
    private fun getData() {
        ParentApi.getInstance().fetchTestRecordDetail(subjectId, pageNo, pageSize, object : HttpCallback<TestRecordDetailBean> {
            override fun onFailure(error: String?) {
                showToast(error)
                // Both indicators are stopped because the same callback serves refresh and
                // load-more; pageNo is not advanced, so the next load-more asks for the same page
                // again.
                refresh_recorddetail.finishRefresh()
                refresh_recorddetail.finishLoadMore()
            }

            override fun onSuccess(data: TestRecordDetailBean?) {
                refresh_recorddetail.finishRefresh()
                refresh_recorddetail.finishLoadMore()
                // Once the server reports no further pages, load-more is switched off until a
                // later response enables it again.
                refresh_recorddetail.setEnableLoadMore(data!!.isHasMore)
                dataList = data.list
                // the first page replaces the shown items, later pages are appended
                if (pageNo == 1) {
                    adapter?.setData(dataList)
                } else {
                    adapter?.addData(dataList)
                }
                pageNo++

            }
        })
    }

    override fun onStart() {
        super.onStart()
        refresh_recorddetail.autoRefresh()
    }

    private fun setListener() {
        list_record_detail.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The tapped row's item supplies the paper id and assessment record id, with a
                // fixed 2 passed between them.
                TestResultActivity.start(
                        this@AbilityRecordDetailActivity,
                        (adapter?.getItem(position) as TestRecordDetailBean.ListBean).paperId, 2,
                        (adapter?.getItem(position) as TestRecordDetailBean.ListBean).assessmentRecordId)

            }

        })
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        getData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to page 1 before fetching makes the success handler replace the list instead
        // of appending to it.
        pageNo = 1
        getData()
    }
}
