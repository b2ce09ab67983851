/*
 * Base class for fragments that host a Tencent X5 WebView. onCreateView inflates the layout, calls
 * the subclass's getArgument, then setupWebView configures the view and calls the subclass's
 * loadData, so arguments are read before any page loads. Pause and resume are forwarded to the web
 * view, and the view is torn down when the view or fragment is destroyed. showGuide reveals an
 * overlay image and, on tap, records the dismissal in SpUtils under guideKey.
 */
package com.lornevel.parentxstudy.parentlibs.ui.examination

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.lornevel.parentxstudy.parentlibs.R
import com.lornevel.parentxstudy.parentlibs.base.BaseFragment
import com.lornevel.parentxstudy.parentlibs.utils.SpUtils
import kotlinx.android.synthetic.main.fragment_exercise.*

abstract class WebFragment : BaseFragment() {
    var webView: WebView? = null//web容器
        private set
    var loadUrl: String? = null//需要加载的url
    private var guideImage: ImageView? = null//使用引导图片
    //是否显示引导图层
    val guideKey = "first_guide"
    // Assigned to userAgentString, this string replaces the default user agent entirely.
    private val userAgent = "app_for_ss_student is_phone is_android"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_exercise, container, false)
        getArgument()
        setupWebView(root)
        return root
    }

    abstract fun loadData()
    abstract fun getArgument()

    open fun setupWebView(root: View) {
        webView = root.findViewById(R.id.web_exercise)
        guideImage = root.findViewById(R.id.answer_guide)
        webView?.settings?.run {
            userAgentString = userAgent
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            allowContentAccess = true
            allowFileAccess = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            setSupportZoom(false)
            builtInZoomControls = false
            useWideViewPort = true
            setSupportMultipleWindows(true)
            domStorageEnabled = true
            setGeolocationEnabled(true)
            pluginState = WebSettings.PluginState.ON_DEMAND
            setAppCacheEnabled(false)
            defaultTextEncodingName = "UTF-8"
        }
        webView?.requestFocus()
        webView?.requestFocusFromTouch()
        // loadData runs only after all settings above are applied, so the first page loads with
        // JavaScript, DOM storage and the custom user agent.
        loadData()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    // Loading is stopped and clients are detached before destroy, so no callback reaches the
    // fragment afterwards; nulling the field turns later ?. calls into no-ops.
    override fun onDestroy() {
        super.onDestroy()
        webView?.run {
            clearCache(true)
            stopLoading()
            setWebViewClient(null)
            setWebChromeClient(null)
            removeAllViews()
            destroy()
        }
        webView = null
    }
    fun showGuide() {
        guideImage?.visibility = View.VISIBLE
        guideImage?.setOnClickListener {
            // Only a tap on the overlay writes true under guideKey.
            SpUtils.putBoolean(guideKey, true)
            answer_guide.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the root container detaches the web view and any other children from the layout
        // before the view is destroyed.
        rl_root_fragment.removeAllViews()
        webView?.destroy()
    }
}
