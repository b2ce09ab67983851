/*
 * Hosts the assessment instructions page in a web view. withArguments stores the page URL from
 * ParentUtils.buildTestInstructionUrl in the arguments, getArgument copies it into loadUrl, and
 * loadData loads it after adding the "appBridge" JavaScript interface. Bridge events show or hide
 * the progress bar. An instructionData event is parsed as JSON and passed to the registered
 * OnPaperSelectedListener on the UI thread.
 */
package com.lornevel.parentxstudy.parentlibs.ui.examination

import android.os.Bundle
import com.tencent.smtt.sdk.WebViewClient
import com.lornevel.parentxstudy.parentlibs.listener.ExtendedListener
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils
import org.json.JSONObject

/**
 * The assessment instructions page. When the page has loaded its paper it sends
 * "instructionData" over the bridge, which is handed to the OnPaperSelectedListener.
 */
class ExaminationRedyWebFragment : WebFragment() {

    /**
     * Null until setOnPaperSelectedListener is called. Data that arrives before then is dropped.
     */
    private var onPaperSelectedListener: OnPaperSelectedListener? = null

    // Bridge calls arrive on the bridge thread, so the work is moved to the UI thread.
    private val bridgeListener = object : ExtendedListener {

        // Phone-call requests from this page do nothing.
        override fun onGoPhoneCall(data: String) = Unit

        override fun onLoadingShow() {
            activity?.runOnUiThread { showProgressBar() }
        }

        override fun onLoadingHide() {
            activity?.runOnUiThread { hideProgressBar() }
        }

        override fun onInstructionData(data: String) {
            // This runs on the bridge thread before the UI hop, so malformed data throws
            // JSONException there and never reaches the listener.
            val json = JSONObject(data)
            // activity is null once the fragment is detached, so the event is silently dropped.
            activity?.runOnUiThread {
                // Missing keys default through optInt and optString. A page that sends {} yields
                // 0, "", 0, "", 0.
                onPaperSelectedListener?.onPaperSelected(json.optInt("lastTime"), json.optString("paperId"),
                        json.optInt("isPaper"), json.optString("courseTitle"), json.optInt("count"))
            }
        }
    }

    /**
     * Call this before the fragment is added. It returns the same fragment so creation and setup
     * chain in one expression.
     */
    fun withArguments(seasonId: String, gradeId: String, subjectId: String, year: String, courseType: Int): ExaminationRedyWebFragment {
        val bundle = Bundle()
        bundle.putString("url", ParentUtils.buildTestInstructionUrl(seasonId, gradeId, subjectId, year, courseType))
        arguments = bundle
        return this
    }

    fun setOnPaperSelectedListener(listener: OnPaperSelectedListener) {
        onPaperSelectedListener = listener
    }

    override fun getArgument() {
        // Throws if withArguments was never called, because arguments is then null.
        loadUrl = arguments!!.getString("url")
    }

    override fun loadData() {
        // The interface is added before loadUrl so the first page load can already see
        // "appBridge".
        webView?.addJavascriptInterface(ExaminationJsBridge(bridgeListener), "appBridge")
        // Keeps the page's navigation inside this web view.
        webView?.setWebViewClient(WebViewClient())
        webView?.loadUrl(loadUrl)
    }

    /**
     * Receives the paper details the instructions page reports.
     */
    interface OnPaperSelectedListener {
        /**
         * @param lastTime    minutes the assessment lasts
         * @param paperId     the paper, empty when there is none
         * @param paper       whether there is a paper (1)
         * @param courseTitle title of the course the assessment is for
         * @param count       number of questions
         */
        fun onPaperSelected(lastTime: Int, paperId: String, paper: Int, courseTitle: String, count: Int)
    }
}
