/*
 * Shows an exam topic record page in a Tencent X5 WebView and reacts to events the page raises
 * through a JavaScript bridge. newInstance stores the page URL in the arguments and getArgument
 * reads it back into loadUrl. loadData registers the bridge as appBridge, sets the client and
 * loads loadUrl, so it relies on getArgument having run first. Request errors are turned into
 * login-redirect dialogs or toasts, and a returning activity result can reload the page.
 */
package com.lornevel.parentxstudy.parentlibs.ui.examination

import android.content.Intent
import android.os.Bundle
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.lornevel.library.util.Logger2
import com.lornevel.parentxstudy.parentlibs.listener.ExtendedListener
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils.DialogButtonListener
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils
import org.json.JSONObject

class ExerciseResolveFragment : WebFragment() {

    /**
     * Request code checked in onActivityResult; a result carrying it reloads the page.
     */
    private val REQUEST_CODE = 1
    private val webViewClient = object : WebViewClient() {
        // Returning false lets the WebView load every link itself instead of the app taking over
        // navigation.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            Logger2.e("String=======")
            return false
        }

        // Any certificate error cancels the request, so pages with a bad certificate do not load.
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            handler?.cancel()
        }
    }
    private val bridgeListener = object : ExtendedListener {

        override fun onShowRequestError(data: String) {
            // Expects a JSON object with a string status; malformed data or a missing status makes
            // JSONObject or getString throw.
            val json = JSONObject(data)
            // 8014: signed in on another device, 8004: account expired; both send the user back to login
            if (("8014" == json.getString("status"))) {
                DialogUtils.showDialog(context, "提示", true, "您的账号已在其他设备登录，请检测后重新登录", 0, "", null, "确认",
                        DialogButtonListener { dialog ->
                            NewLoginActivity.start(context, true, 0)
                            dialog.dismiss()
                        }, false)
            } else if (("8004" == json.getString("status"))) {
                DialogUtils.showDialog(context, "提示", true, "您的账号已过期，请重新登录", 0, "", null, "确认",
                        DialogButtonListener { dialog ->
                            NewLoginActivity.start(context, true, 0)
                            dialog.dismiss()
                        }, false)
            }else{
                // Any other status shows the message field as a toast, which must also be present
                // or getString throws.
                showToast(json.getString("message"))
            }
        }

        override fun onPlayingVideo(data: String) = Unit

        override fun onGoPhoneCall(data: String) = Unit

        // Unlike onShowRequestError, the raw data string is shown as the dialog text without any
        // JSON parsing.
        override fun onErrorMessage(data: String) {
            DialogUtils.showDialog(context, "", true, data, 0, "", null, "知道了",
                    DialogButtonListener { dialog -> dialog.dismiss() }, false)
        }
    }

    override fun getArgument() {
        loadUrl = arguments!!.getString("url")
        Logger2.e("loadUrl=======$loadUrl")
    }

    override fun loadData() {
        // The bridge is attached before loadUrl so that scripts on the first loaded page can
        // already reach appBridge.
        val bridge = ExaminationJsBridge(bridgeListener)
        webView?.addJavascriptInterface(bridge, "appBridge")
        webView?.setWebViewClient(webViewClient)
        webView?.loadUrl(loadUrl)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Called on any instance, this returns a separate new fragment whose url argument comes from
     * ParentUtils.buildTopicRecordUrl.
     */
    fun newInstance(testType: Int, paperId: String, topicId: String, assessmentRecordId: String): ExerciseResolveFragment {

        val fragment = ExerciseResolveFragment()
        val bundle = Bundle()
        bundle.putString("url", ParentUtils.buildTopicRecordUrl(testType, paperId, topicId, assessmentRecordId))
        fragment.arguments = bundle
        return fragment
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Reloads whatever the resultCode is, so any return under this request code refreshes the
        // page.
        if (requestCode == REQUEST_CODE) {
            webView?.loadUrl(loadUrl)
        }
    }
}
