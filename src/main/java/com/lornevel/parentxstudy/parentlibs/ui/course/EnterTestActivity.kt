/*
 * Shows an entrance-assessment list page in a WebView and turns the page's JavaScript bridge calls
 * into native screens and dialogs. onCreate must run getArgument before initViews, because
 * initViews loads whatever loadUrl holds at that moment. The page calls the object registered as
 * "appBridge", whose listener parses JSON strings and either opens the answering or result screen
 * or, for status 8014 or 8004, forces a new login. The WebViewClient shows and hides the progress
 * bar around each page load, and onResume reloads the page.
 */
package com.lornevel.parentxstudy.parentlibs.ui.course

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lornevel.library.util.Logger2
import com.lornevel.parentxstudy.parentlibs.R
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity
import com.lornevel.parentxstudy.parentlibs.listener.ExtendedListener
import com.lornevel.parentxstudy.parentlibs.ui.examination.ExamRedyActivity
import com.lornevel.parentxstudy.parentlibs.ui.examination.ExaminationJsBridge
import com.lornevel.parentxstudy.parentlibs.ui.examination.TestResultActivity
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity
import com.lornevel.parentxstudy.parentlibs.utils.BitmapUtils
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo

class EnterTestActivity : ParentActivity() {
    var webView: WebView? = null
    /**
     * Assigned over the WebView's default user agent, so it replaces it rather than adding to it.
     */
    val USERANGENT = "app_for_ss_parents_lornevel is_phone is_android"
    var loadUrl = ""
    var gradeId = ""  //年级id
    var token = ""  //token

    /**
     * 加载页面
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enter_test)
        //获取参数
        getArgument()
        //设置额头
        initHeader("入学能力测评")
        //初始化界面
        initViews()
        //初始化后退按钮
        initBackButton()
    }

    /**
     * 刷新界面
     */
    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one right after onCreate, so the list is
        // fetched again after returning from the answering or result screens.
        webView?.reload()
    }

    /**
     * 初始化界面
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun initViews() {
        webView = findViewById<WebView>(R.id.web_enter_test)
        //添加ua
        val settings = webView?.settings
        settings?.userAgentString = USERANGENT
        //JS设置
        settings?.javaScriptEnabled = true
        //允许访问文件数据
        settings?.allowContentAccess = true
        settings?.allowFileAccess = true
        // Pages may read file URLs, but scripts in file pages cannot read other file URLs.
        settings?.allowFileAccessFromFileURLs = false
        //不允许file页面中的js跨源访问数据
        settings?.allowUniversalAccessFromFileURLs = false
        //不启用缓存
        settings?.setAppCacheEnabled(false)
        //编码格式
        settings?.defaultTextEncodingName = "UTF-8"
        //启用DOM存储
        settings?.domStorageEnabled = true

        webView?.requestFocus()
        webView?.requestFocusFromTouch()
        //注册JS桥接对象
        val jsBridge = ExaminationJsBridge(bridgeListener)
        webView?.addJavascriptInterface(jsBridge, "appBridge")
        webView?.webViewClient = webClient

        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets an HTTPS page load some HTTP resources; the setter exists
            // only from API 21.
            settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        //显示所有图片，防止一开始的时候没有图片
        settings?.blockNetworkImage = false

        // The URL already carries the token from getArgument.
        webView?.loadUrl(loadUrl)
        //日志中不输出带token的参数
        Logger2.e("loadUrl====" + loadUrl.substringBefore("?"))
    }

    /**
     * webViewClient对象
     */
    private val webClient = object : WebViewClient() {
        //页面开始加载
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            showProgressBar()
        }

        //页面加载结束
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            hideProgressBar()
        }

        //证书错误时取消加载
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // Cancelling, rather than proceeding, stops any page with a certificate error from
            // loading.
            handler?.cancel()
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // Returning false makes the WebView load every link itself instead of handing it to
            // another app.
            return false
        }
    }

    /**
     * bridgeListener对象
     */
    private val bridgeListener = object : ExtendedListener {
        override fun onGoPhoneCall(data: String) {
        }

        //跳转到答题卡
        override fun onGoTest(data: String) {
            // A payload that is a JSON array rather than an object fails this cast with
            // ClassCastException.
            val allData = JSON.parse(data) as JSONObject
            val seasonId = allData.getString("classSeasonId")
            val gradeId = allData.getString("gradeId")
            val subjectId = allData.getString("subjectId")
            val cityCode = ""
            val year = allData.getString("year")
            //跳到测评列表页面，去作答
            ExamRedyActivity.start(this@EnterTestActivity, seasonId, gradeId, subjectId, cityCode, year, 10)
            //埋点
            BitmapUtils.sendRequest("mainPage-courseTestPage-goTest")
        }

        //查看答卷
        override fun onGoTestResult(data: String) {
            val allData = JSON.parse(data) as JSONObject
            val paperId = allData.getString("paperId")
            // A missing or non-numeric "type" throws here, before the result screen is started.
            val type = allData.getString("type").toInt()
            val assessmentRecordId = allData.getString("assessmentRecordId")
            TestResultActivity.start(this@EnterTestActivity, paperId, type, assessmentRecordId)
        }

        override fun onLoadingHide() {
            super.onLoadingHide()
            hideProgressBar()
            Logger2.e("loadinghide")
        }

        override fun onShowRequestError(data: String) {
            // Uses org.json rather than fastjson; getString throws JSONException when "status" or
            // "message" is missing.
            val allData = org.json.JSONObject(data)
            // Both 8014 and 8004 send the user to the login screen and finish this activity when
            // the dialog button is tapped.
            if ("8014" == allData.getString("status")) {//被顶号
                DialogUtils.showDialog(this@EnterTestActivity, "提示",
                        true, "您的账号已在其他设备登录，请检测后重新登录",
                        0, "", null, "确认",
                        object : DialogUtils.DialogButtonListener {
                            override fun onClick(dialog: Dialog) {
                                //跳转到登录页面
                                NewLoginActivity.start(this@EnterTestActivity, true, 0)
                                dialog.dismiss()
                                this@EnterTestActivity.finish()
                            }
                        }, false)
            } else if ("8004" == allData.getString("status")) {//账号过期
                DialogUtils.showDialog(this@EnterTestActivity, "提示",
                        true, "您的账号已过期，请重新登录",
                        0, "", null, "确认",
                        object : DialogUtils.DialogButtonListener {
                            override fun onClick(dialog: Dialog) {
                                //跳转到登录页面
                                NewLoginActivity.start(this@EnterTestActivity, true, 0)
                                dialog.dismiss()
                                this@EnterTestActivity.finish()
                            }
                        }, false)
            } else {
                // Any other status only shows the server's message and keeps the page open.
                showToast(allData.getString("message"))
            }
        }
    }

    /**
     * 获取传过来的参数
     */
    private fun getArgument() {
        // The !! throws if the activity is started without a "gradeId" extra; start() below always
        // supplies one.
        gradeId = intent.getStringExtra("gradeId")!!
        // With gradeId "5" the URL becomes host +
        // "/topicparents/assessmentList?gradeId=5&token=<token>&cityCode=<code>", with the values
        // inserted as they are.
        loadUrl = ParentUtils.getTopicHost() + "/topicparents/assessmentList?" + "gradeId=" + gradeId + "&" + "token=" + UserInfo.getInstance().getToken() + "&" + "cityCode=" + UserInfo.getInstance().getCityCode()
    }

    /**
     * 初始化返回按钮
     */
    private fun initBackButton() = backView.setOnClickListener {
        // Back steps through the WebView's history first and finishes only when there is none; the
        // tracking event is sent in both cases.
        if (webView!!.canGoBack()) {
            webView!!.goBack()// 返回WebView的上一页面
        } else this@EnterTestActivity.finish()
        BitmapUtils.sendRequest("mainPage-courseTestPage-goback")
    }

    /**
     * 跳转到入学测评页面
     */
    companion object {
        /**
         * Puts gradeId into the extra that getArgument reads back.
         */
        fun start(context: Context, gradeId: String) {
            val starter = Intent(context, EnterTestActivity::class.java)
                    .putExtra("gradeId", gradeId)
            context.startActivity(starter)
        }
    }
}
