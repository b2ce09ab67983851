/*
 * Shows the logged-in user's messages in a paged list with pull-to-refresh, and opens a matching
 * screen when a message is tapped. onCreate builds the views, starts the first load and only then
 * attaches the click handler, since the adapter exists only after initViews. onRefresh resets
 * pageNo to 1 and onLoadMore increments it, and both then call getData, which fetches page pageNo
 * of pageSize items. A first page replaces the adapter's list and later pages are appended to it.
 * A tap is routed by the message's iconType, using values parsed from the query of its linkUrl.
 */
package com.lornevel.parentxstudy.parentlibs.ui.message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.lornevel.library.http.HttpCallback
import com.lornevel.parentxstudy.parentlibs.R
import com.lornevel.parentxstudy.parentlibs.adapter.MessageListAdapter
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity
import com.lornevel.parentxstudy.parentlibs.request.model.MessageBean
import com.lornevel.parentxstudy.parentlibs.ui.active.ActiveActivity
import com.lornevel.parentxstudy.parentlibs.ui.coupons.CouponscourseActivity
import com.lornevel.parentxstudy.parentlibs.ui.course.CourseDetailActivity
import com.lornevel.parentxstudy.parentlibs.ui.order.LogisticsDetailActivity
import com.lornevel.parentxstudy.parentlibs.ui.order.OrderDetailActivity
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo
import com.lornevel.parentxstudy.parentlibs.utils.BitmapUtils
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils

class MessageListActivity : ParentActivity(), OnRefreshLoadMoreListener {


    var recyclerView: RecyclerView? = null
    var smartRefreshLayout: SmartRefreshLayout? = null
    /**
     * Created in initViews; setListener and the request callbacks reach it through safe calls, so
     * they do nothing while it is still null.
     */
    var adapter: MessageListAdapter? = null

    /**
     * Starts at 1, which getData treats as the first page: that page replaces the list instead of
     * adding to it.
     */
    var pageNo = 1//请求页数

    var pageSize = 10//请求条数

    companion object {
        fun start(context: Context) {
            val mainIntent = Intent(context, MessageListActivity::class.java)
            context.startActivity(mainIntent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_list)
        initHeader("消息中心")
        initViews()
        loadData()
        setListener()
    }

    private fun setListener() {
        // iconType decides the target: 13 to 16 open the coupon screen, 17 the course detail, 18
        // the order detail, 19 to 21 and 22 to 24 a web page in ActiveActivity, and 30 the
        // logistics detail; any other value does nothing.
        adapter?.setClickListener(object : MessageListAdapter.MessageClickListener {
            override fun onItemDetailClick(bean: MessageBean.ItemsBean) {
                if (bean.iconType >= 13 && bean.iconType <= 16) {
                    //优惠券
                    CouponscourseActivity.start(this@MessageListActivity, ParentUtils.parseQuery(bean.linkUrl)["couponId"], 1)
                } else if (bean.iconType == 17) {
                    CourseDetailActivity.start(this@MessageListActivity, ParentUtils.parseQuery(bean.linkUrl)["courseId"], 1)
                    BitmapUtils.sendRequest("mine-messageCenter-view")
                } else if (bean.iconType == 18) {
                    OrderDetailActivity.start(this@MessageListActivity, ParentUtils.parseQuery(bean.linkUrl)["orderNo"], true)
                    BitmapUtils.sendRequest("mine-messageCenter-pay")
                } else if (bean.iconType in 19..21) {
                    // The studentId is placed inside a string template, so a linkUrl without that
                    // key puts the text "null" into the built URL.
                    ActiveActivity.start(this@MessageListActivity, "${ParentUtils.parseQuery(bean.linkUrl)["studentId"]}".run {
                        ParentUtils.getTopicHost() + "/active/invite?" + "studentId=$this" + "&token=" + UserInfo.getInstance().token + "&appType=4"
                    }, "")
                    BitmapUtils.sendRequest("mine-messageCenter-scholarshipCheck")
                } else if (bean.iconType in 22..24) {
                    val courseId = ParentUtils.parseQuery(bean.linkUrl)["courseId"]
                    // The courseId string becomes `it` inside the inner block and is added to the
                    // URL, while the raw map value is passed as the third argument.
                    ActiveActivity.start(this@MessageListActivity, "$courseId".let {
                        "${ParentUtils.parseQuery(bean.linkUrl)["studentId"]}".run {
                            ParentUtils.getTopicHost() + "/active/courseshare?" + "studentId=$this" + "&token=" + UserInfo.getInstance().token + "&appType=4&courseId=$it"
                        }
                    }, courseId)
                } else if (bean.iconType == 30) {
                    LogisticsDetailActivity.start(this@MessageListActivity, ParentUtils.parseQuery(bean.linkUrl)["orderNo"])
                }
            }
        })
    }

    private fun initViews() {
        adapter = MessageListAdapter(this@MessageListActivity)
        val linearLayoutManager = LinearLayoutManager(this@MessageListActivity)
        // The refresh layout sends both pull-down and pull-up gestures to this activity's
        // onRefresh and onLoadMore.
        findViewById<SmartRefreshLayout>(R.id.refresh_message_list)!!.setRefreshHeader(ClassicsHeader(this@MessageListActivity))
        findViewById<SmartRefreshLayout>(R.id.refresh_message_list)!!.setOnRefreshLoadMoreListener(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recycler_message_list)!!.layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.recycler_message_list)!!.adapter = adapter
    }

    //初始化数据
    private fun loadData() {
        // The spinner is hidden again in every branch of getData, whether the request succeeds,
        // fails or is never sent.
        showProgressBar()
        getData()
    }

    private fun getData() {
        // When the user is not logged in, no request is sent and the list stays as it was.
        if (UserInfo.getInstance().isLogin) {
            getApiHelper().getMessageList("1007", pageNo, pageSize, object : HttpCallback<MessageBean> {
                override fun onSuccess(messageBean: MessageBean?) {

                    hideProgressBar()
                    // A null body, null items or an empty page ends refresh and load-more, shows the
                    // empty-message text on the first page and returns before the adapter is touched.
                    if (messageBean == null || messageBean.items == null || messageBean.items?.size == 0) {
                        findViewById<SmartRefreshLayout>(R.id.refresh_message_list)!!.finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.refresh_message_list)!!.finishLoadMore()
                        if (pageNo == 1) {
                            findViewById<TextView>(R.id.tv_message_nomessage)!!.visibility = View.VISIBLE
                        }
                        return
                    }
                    findViewById<TextView>(R.id.tv_message_nomessage)!!.visibility = View.GONE
                    findViewById<SmartRefreshLayout>(R.id.refresh_message_list)!!.finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refresh_message_list)!!.finishLoadMore()
                    //根据是否有更多数据，设置加载状态
                    findViewById<SmartRefreshLayout>(R.id.refresh_message_list)!!.setEnableLoadMore(messageBean.isHasMore)

                    if (pageNo == 1) {
                        adapter?.setData(messageBean.items)
                    } else {
                        adapter?.addData(messageBean.items)
                    }
                    // Both branches are followed by a full redraw.
                    adapter?.notifyDataSetChanged()
                }

                override fun onFailure(errMsg: String?) {
                    hideProgressBar()
                    findViewById<SmartRefreshLayout>(R.id.refresh_message_list)!!.finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refresh_message_list)!!.finishLoadMore()
                    // Undoes the increment made by onLoadMore, so the same page is asked for
                    // again. For example, a load-more from page 2 to page 3 that fails sets pageNo
                    // back to 2, and the next pull-up asks for page 3 again.
                    if (pageNo > 1) {
                        pageNo--
                    }
                    showToast(errMsg)
                }
            })
        } else {
            hideProgressBar()
        }
    }

    //加载更多
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page number is raised before the request, and onFailure in getData lowers it again
        // if the request fails.
        pageNo++
        getData()
    }

    //刷新
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Going back to page 1 makes the next successful response replace the whole list.
        pageNo = 1
        getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reports an event name through BitmapUtils.sendRequest each time the screen is destroyed.
        BitmapUtils.sendRequest("mine-messageCenter-goback")
    }

}
