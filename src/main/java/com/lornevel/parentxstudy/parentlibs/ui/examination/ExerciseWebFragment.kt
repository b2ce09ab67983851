/*
 * Hosts the exercise list page in an X5 WebView and connects it to the app in both directions.
 * Page events arrive through an ExaminationJsBridge registered as appBridge. Error dialogs and the
 * progress bar are handled here, while save, commit, fetch and request-error events go to an
 * optional FragmentListener set by the host. In the other direction, submitTopic calls the page's
 * saveTopic script function. The URL is built by newInstance, stored in the arguments and read
 * back by getArgument before loadData loads it.
 */
package com.lornevel.parentxstudy.parentlibs.ui.examination

import android.os.Bundle
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.lornevel.library.util.Logger2
import com.lornevel.parentxstudy.parentlibs.listener.ExtendedListener
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils.DialogButtonListener
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils
import org.json.JSONObject

class ExerciseWebFragment : WebFragment() {

    /**
     * Same client behaviour as ExerciseResolveFragment: links load in place and any SSL error
     * cancels the load.
     */
    private val webViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            Logger2.e("String=======")
            return false
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            handler?.cancel()
        }
    }
    private val bridgeListener = object : ExtendedListener {

        override fun onGoPhoneCall(data: String) = Unit

        override fun onErrorMessage(data: String) {
            // Expects JSON with title and message strings; if either is missing, getString throws
            // a JSONException.
            val json = JSONObject(data)
            DialogUtils.showDialog(context, json.getString("title"), true, json.getString("message")
                    , 0, "", null, "知道了", DialogButtonListener { dialog -> dialog.dismiss() }, false)
        }

        override fun onLoadingShow() {
            // The progress bar stays up from onLoadingShow until the page reports onLoadingHide.
            showProgressBar()
        }

        override fun onLoadingHide() {
            hideProgressBar()
        }

        // These bridge events are forwarded to the fragment listener's callback of the same name.
        // All are dropped while no listener is set.
        override fun onSaveAnswer(data: String) {
            getFragmentListener()?.onSaveAnswer(data)
        }

        override fun onCommitSuccess(data: String) {
            getFragmentListener()?.onCommitSuccess(data)
        }

        override fun onGetSuccess(data: String) {
            getFragmentListener()?.onGetSuccess(data)
        }

        override fun onShowRequestError(data: String) {
            getFragmentListener()?.onShowRequestError(data)
        }
    }

    override fun getArgument() {
        // Throws if the fragment has no arguments, so instances should come from newInstance.
        loadUrl = arguments!!.getString("url")
    }

    override fun loadData() {
        val bridge = ExaminationJsBridge(bridgeListener)
        webView?.addJavascriptInterface(bridge, "appBridge")
        webView?.setWebViewClient(webViewClient)
        webView?.loadUrl(loadUrl)
        Logger2.e("url======$loadUrl")
        // The guide is shown right after the load starts, not when the page finishes loading.
        showGuide()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * submitType is inserted unquoted into the script, so it must be a valid JavaScript
     * expression; for example "1" yields javascript:saveTopic(1). Posting to the UI thread lets
     * callers use this from any thread, and nothing runs while the fragment has no activity.
     */
    fun submitTopic(submitType: String) {
        activity?.runOnUiThread {
            webView?.loadUrl("javascript:saveTopic($submitType)")
        }
    }
    /**
     * Builds a separate fragment whose url argument comes from ParentUtils.buildTopicListUrl, with
     * all nine parameters passed through unchanged.
     */
    fun newInstance(courseId: String, gradeId: String, subjectId: String, stuCourseId: String, testType: Int, paperId: String, year: String, pageNum: Int, pageSize: Int): ExerciseWebFragment {

        val fragment = ExerciseWebFragment()
        val bundle = Bundle()
        bundle.putString("url", ParentUtils.buildTopicListUrl(courseId, gradeId, subjectId, stuCourseId, testType, paperId, year, pageNum, pageSize))
        fragment.arguments = bundle
        return fragment
    }

    fun setFragmentListener(fragmentListener: FragmentListener) {
        this.fragmentListener = fragmentListener
    }

    fun getFragmentListener(): FragmentListener? {
        return fragmentListener
    }

    /**
     * Stays null until setFragmentListener is called; the bridge reads it again on each event, so
     * a listener set later still receives later events.
     */
    private var fragmentListener: FragmentListener? = null

    interface FragmentListener {
        fun onShowRequestError(data: String)
        fun onSaveAnswer(data: String)
        fun onCommitSuccess(data: String)
        fun onGetSuccess(data: String)
    }


}
