/*
 * Hosts a web page in a WebView and lets the page open share dialogs that send content to WeChat
 * friends, WeChat Moments or QQ, or save a dialog view as an image. The launch extras give the
 * page URL, course id and template flag. getArgument adds the user's id and token to the URL, then
 * initViews loads it and builds both share dialogs, and getData fills the dialogs' arguments from
 * fetchShareInfo. Page calls arrive through the appBridge interface in jsCallback. Each dialog
 * button fetches share content for its channel and hands it to shareToChannel, while image saving
 * goes through a storage-permission check whose result comes back under request code 11.
 */
package com.lornevel.parentxstudy.parentlibs.ui.active

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.bumptech.glide.Glide
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.lornevel.library.http.HttpCallback
import com.lornevel.library.util.Logger2
import com.lornevel.parentxstudy.parentlibs.R
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity
import com.lornevel.parentxstudy.parentlibs.listener.ExtendedListener
import com.lornevel.parentxstudy.parentlibs.request.model.ShareInfoBean
import com.lornevel.parentxstudy.parentlibs.request.model.ShareInformationBean
import com.lornevel.parentxstudy.parentlibs.ui.examination.ExaminationJsBridge
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity
import com.lornevel.parentxstudy.parentlibs.utils.AppConfig
import com.lornevel.parentxstudy.parentlibs.utils.BitmapUtils
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils
import com.lornevel.parentxstudy.parentlibs.utils.ImageUtils
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo

import java.io.Serializable

import org.json.JSONObject

class ActiveActivity : ParentActivity() {

    /**
     * Set in initViews; until then every webView?. call does nothing, and the back button's
     * webView!! would throw.
     */
    var webView: WebView? = null
    /**
     * Replaces the whole user agent string rather than adding to the default one, so the page only
     * sees these tokens.
     */
    val USERANGENT = "app_for_ss_parents_lornevel is_phone is_android"
    /**
     * Starts as the raw activeUrl extra; after getArgument it also carries the studentId, token
     * and appType query values that initViews loads.
     */
    var loadUrl: String = ""
    /**
     * Stays empty when the launcher passes no courseId extra; it is still sent to every
     * share-information request.
     */
    var courseId = ""
    var activeShareDialog: ActiveShareDialogFragment? = null
    var courseShareDialog: CourseShareDialogFragment? = null
    /**
     * Channel keys compared by shareToChannel; the dialog callbacks pass one of these three to
     * choose the send path.
     */
    val wechatChanel = "CHANEL_WECHAT"
    val wxMoment = "CHANEL_WXMOMENT"
    val qqChanel = "CHANEL_QQ"
    /**
     * Created in onCreate and used both for shareToQQ and for routing onActivityResult back to the
     * QQ SDK.
     */
    var tencent: Tencent? = null
    /**
     * Created and registered in onCreate before any dialog exists, so the share callbacks can use
     * api!! without a null check.
     */
    var api: IWXAPI? = null
    /**
     * Filled only by getData's success callback and copied into the course dialog's arguments; it
     * stays null if that request fails.
     */
    var shareInfoBean: ShareInfoBean? = null
    /**
     * Read from the startTemplate extra and passed to the course share dialog as its
     * isTemplateCourse argument.
     */
    var isTemplateCourse = false

    /**
     * Shows the progress bar from page start to page finish; onLoadingHide in jsCallback can also
     * hide it earlier.
     */
    private val webClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            showProgressBar()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            hideProgressBar()
        }

        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            error: SslError?
        ) {
            // cancel() stops the load of a resource whose certificate fails, instead of continuing
            // it.
            handler?.cancel()
        }

        // Returning false leaves every navigation to the WebView itself, so links open in this
        // activity and add to the history that the back button walks.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return false
        }
    }

    /**
     * Receives the page's calls, because ExaminationJsBridge is built around this listener and
     * exposed to scripts as appBridge.
     */
    private val jsCallback = object : ExtendedListener {
        override fun onGoPhoneCall(data: String) {
        }

        override fun onLoadingHide() {
            super.onLoadingHide()
            hideProgressBar()
            Logger2.e("loadinghide")
        }

        override fun onShowRequestError(data: String) {
            // The data must be a JSON object with a string status; getString throws JSONException
            // if status, or message in the last branch, is missing.
            val jsonObject = JSONObject(data)
            // Status 8014 shows the "logged in on another device" dialog; as with 8004 below, its
            // button opens NewLoginActivity, dismisses the dialog and finishes this screen.
            if ("8014" == jsonObject.getString("status")) {
                DialogUtils.showDialog(
                    this@ActiveActivity,
                    "提示",
                    true,
                    "您的账号已在其他设备登录，请检测后重新登录",
                    0,
                    "",
                    null,
                    "确认",
                    object : DialogUtils.DialogButtonListener {
                        override fun onClick(dialog: Dialog) {
                            NewLoginActivity.start(this@ActiveActivity, true, 0)
                            dialog.dismiss()
                            this@ActiveActivity.finish()
                        }
                    },
                    false
                )
            } else if ("8004" == jsonObject.getString("status")) {
                DialogUtils.showDialog(
                    this@ActiveActivity,
                    "提示",
                    true,
                    "您的账号已过期，请重新登录",
                    0,
                    "",
                    null,
                    "确认",
                    object : DialogUtils.DialogButtonListener {
                        override fun onClick(dialog: Dialog) {
                            NewLoginActivity.start(this@ActiveActivity, true, 0)
                            dialog.dismiss()
                            this@ActiveActivity.finish()
                        }
                    },
                    false
                )
            } else {
                // Any other status only shows the server's message as a toast and leaves the page
                // open.
                showToast(jsonObject.getString("message"))
            }
        }

        override fun onShareActive(data: String) {
            super.onShareActive(data)
            // get returns the raw JSON value, so the checks below match only when type is a JSON
            // number that parses to an Integer; for example the string "6" matches neither branch
            // and nothing opens.
            val jsonObject = JSONObject(data).get("type")
            // Type 6 opens the activity share dialog and type 7 the course share dialog; both
            // dialogs exist already because initViews builds them before the page can call in.
            if (jsonObject == 6) {
                activeShareDialog!!.showSafely(supportFragmentManager, "activeShareDialog")
                BitmapUtils.sendRequest("first-startUp-invitePage-toGet")
            } else if (jsonObject == 7) {
                courseShareDialog!!.showDialog(supportFragmentManager, "courseShareDialog")
                BitmapUtils.sendRequest("courseDetails-invitePage-share")
            }
        }
    }

    // 课程类型分享
    private fun setupCourseShareDialog() {
        // Built once in initViews; getData later sets its arguments, and onShareActive type 7
        // shows it.
        courseShareDialog = CourseShareDialogFragment()
        courseShareDialog!!.setShareCallback(object : CourseShareDialogFragment.ShareCallback {
            override fun shareToFriend() {
                BitmapUtils.sendRequest("courseDetails-invitePage-shareToWeChat")
                courseShareDialog?.dismiss()
                // The third argument picks the channel's content: 2 here for friends, 3 for
                // Moments and 1 for QQ, always paired with 2.
                apiHelper.fetchShareInformation(
                    UserInfo.getInstance().userInfo.children[0].userId,
                    courseId,
                    2,
                    2,
                    object : HttpCallback<ShareInformationBean> {
                        override fun onSuccess(result: ShareInformationBean?) {
                            share(result)
                        }

                        override fun onFailure(msg: String?) {
                            showToast(msg)
                        }

                        // The friend share uses mpSmallIcon as its thumbnail, while the Moments
                        // and QQ shares use smallIcon; a null result throws at the !! below.
                        private fun share(shareInformationBean: ShareInformationBean?) {
                            if (api!!.isWXAppInstalled) {
                                shareToChannel(
                                    wechatChanel, shareInformationBean!!.title,
                                    shareInformationBean.content,
                                    shareInformationBean.url,
                                    shareInformationBean.mpSmallIcon,
                                    shareInformationBean.mpUrl
                                )
                            } else {
                                showToast("尚未安装微信，无法分享哦~")
                            }
                        }
                    })
            }

            override fun shareToTimeline() {
                BitmapUtils.sendRequest("courseDetails-invitePage-shareToWeChatFeed")
                courseShareDialog?.dismiss()
                // Unlike the friend share, a failed request here and in the QQ branch is silent,
                // with no toast.
                apiHelper.fetchShareInformation(
                    UserInfo.getInstance().userInfo.children[0].userId,
                    courseId,
                    3,
                    2,
                    object : HttpCallback<ShareInformationBean> {
                        override fun onSuccess(result: ShareInformationBean?) {
                            share(result)
                        }

                        override fun onFailure(msg: String?) {
                        }

                        private fun share(shareInformationBean: ShareInformationBean?) {
                            if (api!!.isWXAppInstalled) {
                                shareToChannel(
                                    wxMoment, shareInformationBean!!.title,
                                    shareInformationBean.content,
                                    shareInformationBean.url,
                                    shareInformationBean.smallIcon,
                                    shareInformationBean.mpUrl
                                )
                            } else {
                                showToast("尚未安装微信，无法分享哦~")
                            }
                        }
                    })
            }

            override fun shareToQq() {
                BitmapUtils.sendRequest("courseDetails-invitePage-shareToQQ")
                courseShareDialog?.dismiss()
                apiHelper.fetchShareInformation(
                    UserInfo.getInstance().userInfo.children[0].userId,
                    courseId,
                    1,
                    2,
                    object : HttpCallback<ShareInformationBean> {
                        override fun onSuccess(result: ShareInformationBean?) {
                            share(result)
                        }

                        override fun onFailure(msg: String?) {
                        }

                        private fun share(shareInformationBean: ShareInformationBean?) {
                            // QQ availability is checked by scanning installed packages, because
                            // the WeChat api object only reports on WeChat.
                            if (isQqInstalled(this@ActiveActivity)) {
                                shareToChannel(
                                    qqChanel, shareInformationBean!!.title,
                                    shareInformationBean.content,
                                    shareInformationBean.url,
                                    shareInformationBean.smallIcon,
                                    shareInformationBean.mpUrl
                                )
                            } else {
                                showToast("尚未安装QQ，无法分享哦~")
                            }
                        }
                    })
            }

            // The view is kept in saveView because a permission prompt may come first, and
            // onRequestPermissionsResult then needs the same view.
            override fun saveImage(view: View) {
                saveView = view
                saveImage()
                BitmapUtils.sendRequest("courseDetails-invitePage-shareToPic")
            }
        })
    }

    /**
     * 分享类型弹窗
     */
    private fun setupActiveShareDialog() {
        // Mirrors the course dialog's four actions with the same request codes and channels, but
        // reports no BitmapUtils events.
        activeShareDialog = ActiveShareDialogFragment()
        activeShareDialog!!.setShareListener(object : ActiveShareDialogFragment.OnShareActionListener {
            override fun onShareFriend() {
                activeShareDialog?.dismiss()
                apiHelper.fetchShareInformation(
                    UserInfo.getInstance().userInfo.children[0].userId,
                    courseId,
                    2,
                    2,
                    object : HttpCallback<ShareInformationBean> {
                        override fun onSuccess(result: ShareInformationBean?) {
                            share(result)
                        }

                        override fun onFailure(msg: String?) {
                            showToast(msg)
                        }

                        private fun share(shareInformationBean: ShareInformationBean?) {
                            if (api!!.isWXAppInstalled) {
                                shareToChannel(
                                    wechatChanel, shareInformationBean!!.title,
                                    shareInformationBean.content,
                                    shareInformationBean.url,
                                    shareInformationBean.mpSmallIcon,
                                    shareInformationBean.mpUrl
                                )
                            } else {
                                showToast("尚未安装微信，无法分享哦~")
                            }
                        }
                    })
            }

            override fun onShareTimeline() {
                activeShareDialog?.dismiss()
                apiHelper.fetchShareInformation(
                    UserInfo.getInstance().userInfo.children[0].userId,
                    courseId,
                    3,
                    2,
                    object : HttpCallback<ShareInformationBean> {
                        override fun onSuccess(result: ShareInformationBean?) {
                            share(result)
                        }

                        override fun onFailure(msg: String?) {
                        }

                        private fun share(shareInformationBean: ShareInformationBean?) {
                            if (api!!.isWXAppInstalled) {
                                shareToChannel(
                                    wxMoment, shareInformationBean!!.title,
                                    shareInformationBean.content,
                                    shareInformationBean.url,
                                    shareInformationBean.smallIcon,
                                    shareInformationBean.mpUrl
                                )
                            } else {
                                showToast("尚未安装微信，无法分享哦~")
                            }
                        }
                    })
            }

            override fun onShareQq() {
                activeShareDialog?.dismiss()
                apiHelper.fetchShareInformation(
                    UserInfo.getInstance().userInfo.children[0].userId,
                    courseId,
                    1,
                    2,
                    object : HttpCallback<ShareInformationBean> {
                        override fun onSuccess(result: ShareInformationBean?) {
                            share(result)
                        }

                        override fun onFailure(msg: String?) {
                        }

                        private fun share(shareInformationBean: ShareInformationBean?) {
                            if (isQqInstalled(this@ActiveActivity)) {
                                shareToChannel(
                                    qqChanel, shareInformationBean!!.title,
                                    shareInformationBean.content,
                                    shareInformationBean.url,
                                    shareInformationBean.smallIcon,
                                    shareInformationBean.mpUrl
                                )
                            } else {
                                showToast("尚未安装QQ，无法分享哦~")
                            }
                        }
                    })
            }

            // Same save path as the course dialog: remember the view, then check the storage
            // permission.
            override fun onSaveImage(view: View) {
                saveView = view
                saveImage()
            }
        })
    }

    private fun isQqInstalled(context: Context): Boolean {
        val packageManager = packageManager
        // Lists every installed package and matches the QQ package name exactly; an empty or null
        // list gives false.
        val packageInfoList = packageManager.getInstalledPackages(0)
        return packageInfoList?.any { packageInfo ->
            packageInfo.packageName == "com.tencent.mobileqq"
        } ?: false
    }

    companion object {
        /**
         * courseId may be null; getArgument then leaves courseId empty, but activeUrl must be
         * non-null or getArgument throws.
         */
        fun start(context: Context, activeUrl: String?, courseId: String?) {
            val intent = Intent(context, ActiveActivity::class.java)
            intent.putExtra("activeUrl", activeUrl)
            intent.putExtra("courseId", courseId)
            context.startActivity(intent)
        }

        /**
         * Same as start, plus the isTemplateCourse flag that is forwarded to the course share
         * dialog.
         */
        fun startTemplate(context: Context, activeUrl: String?, courseId: String?, isPdfCourse: Boolean) {
            val intent = Intent(context, ActiveActivity::class.java)
            intent.putExtra("activeUrl", activeUrl)
            intent.putExtra("courseId", courseId)
            intent.putExtra("isTemplateCourse", isPdfCourse)
            context.startActivity(intent)
        }
    }

    private val handler = MessageHandler()

    private fun getArgument() {
        // hasExtra is true even when the extra is null, and getStringExtra!! then throws, so start
        // must not pass a null courseId.
        if (intent.hasExtra("courseId")) {
            courseId = intent.getStringExtra("courseId")!!
        }
        if (intent.hasExtra("isTemplateCourse")) {
            isTemplateCourse = intent.getBooleanExtra("isTemplateCourse", false)
        }
        loadUrl = intent.getStringExtra("activeUrl")!!
        // An empty URL is left as it is and loaded empty.
        if (!TextUtils.isEmpty(loadUrl)) {
            // 追加学生 id、token 和 appType 参数
            loadUrl = if (!loadUrl.contains("studentId", false)) {
                loadUrl + "studentId=" + UserInfo.getInstance().userInfo.children[0].userId +
                        "&token=" + UserInfo.getInstance().token + "&appType=4"
            } else {
                loadUrl + "&token=" + UserInfo.getInstance().token + "&appType=4"
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enter_test)
        // The WeChat and QQ handles are made before getArgument and initViews, so every share path
        // can use them.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        api?.registerApp("YOUR_WECHAT_APP_ID")
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.applicationContext)
        // getArgument has to run before initViews, which loads loadUrl and would otherwise load
        // the bare launch URL.
        getArgument()
        initHeader("分享")
        initViews()
        initBackButton()
        // getData comes last because its callback writes into both dialogs with !!, which
        // initViews has just created.
        getData()
    }

    /**
     * onResume also runs right after onCreate, so the first showing reloads the page that
     * initViews just requested, and every return to this screen refreshes it.
     */
    override fun onResume() {
        super.onResume()
        webView?.reload()
    }

    /**
     * The bridge and client are attached before loadUrl, so the first page can already call
     * appBridge, and its start and finish drive the progress bar.
     */
    fun initViews() {
        webView = findViewById(R.id.web_enter_test)
        val webSettings = webView?.settings
        webSettings?.userAgentString = USERANGENT
        webSettings?.javaScriptEnabled = true
        webSettings?.allowContentAccess = true
        webSettings?.allowFileAccess = true
        webSettings?.allowFileAccessFromFileURLs = true
        webSettings?.allowUniversalAccessFromFileURLs = true
        webSettings?.setAppCacheEnabled(false)
        webSettings?.defaultTextEncodingName = "UTF-8"
        webSettings?.domStorageEnabled = true
        webView?.requestFocus()
        webView?.requestFocusFromTouch()
        val bridge = ExaminationJsBridge(jsCallback)
        webView?.addJavascriptInterface(bridge, "appBridge")
        webView?.webViewClient = webClient
        // mixedContentMode needs API 21, and this level lets an HTTPS page load some HTTP
        // resources.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webSettings?.blockNetworkImage = false
        webView?.loadUrl(loadUrl)
        // substringBefore drops everything from "&token=" on, so the token and appType don't reach
        // the log; a URL without that marker is logged whole.
        Logger2.e("loadUrl====${loadUrl.substringBefore("&token=")}")
        // The dialogs are built only after the page starts loading; they must exist before getData
        // returns and before the page asks for a share.
        setupActiveShareDialog()
        setupCourseShareDialog()
    }

    /**
     * Set by both dialogs' save callbacks just before saveImage, which reads it with !!.
     */
    var saveView: View? = null

    private fun saveImage() {
        // 检查权限
        val permissionCheck = ContextCompat.checkSelfPermission(
            this, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // Without the permission the save waits for the user's answer, and request code 11 links
        // that answer back to onRequestPermissionsResult.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // 没有写文件的权利，去申请
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), 11
            )
        } else {
            saveViewAsImage(saveView!!)
        }
    }

    /**
     * Draws the view into a bitmap and lets ImageUtils save it under the name histudy.
     */
    private fun saveViewAsImage(view: View) {
        val bitmap = ImageUtils.getViewBitmap(view)
        ImageUtils.saveBitmap(this@ActiveActivity, bitmap, "histudy")

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // The check reads only the first result, because saveImage asks for one permission; an
            // empty array, as on a cancelled prompt, counts as denied.
            11 -> if ((grantResults.isNotEmpty()
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            ) {
                saveViewAsImage(saveView!!)
            } else {
                // 没有获取到权限
                showToast("保存失败，请允许快乐学习APP获取存储权限")
            }

            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Passes every message to the base Handler with no handling of its own.
     */
    private class MessageHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }

    /**
     * Appends the current milliseconds to the type, so "webpage" at time 123 gives "webpage123"; a
     * null type gives just "123".
     */
    private fun createTransactionId(type: String?): String {
        return type?.let {
            it + System.currentTimeMillis().toString()
        } ?: System.currentTimeMillis().toString()
    }

    // Blocking load for a share thumbnail, run off the UI thread; a failed load gives null, and the
    // share is then left out.
    private fun loadThumb(imageUrl: String, width: Int, height: Int): Bitmap? = try {
        Glide.with(this@ActiveActivity).load(imageUrl).asBitmap().into(width, height).get()
    } catch (e: Exception) {
        null
    }

    /**
     * WeChat sends load their thumbnail first and are sent only if it loads, while QQ passes
     * imageUrl for the QQ SDK to fetch.
     */
    private fun shareToChannel(channel: String, title: String, discription: String, url: String, imageUrl: String, path: String) {
        if (channel == wechatChanel) {
            // 微信小程序
            val mpobj = WXMiniProgramObject()
            mpobj.webpageUrl = url
            // AppConfig.environment 0, 1 or 4 sets miniprogramType to 2 and 2 sets it to 0; any
            // other value keeps the object's default.
            when {
                AppConfig.environment == 1 || AppConfig.environment == 0
                        || AppConfig.environment == 4 -> mpobj.miniprogramType = 2
                AppConfig.environment == 2 -> mpobj.miniprogramType = 0
                else -> {
                }
            }
            mpobj.userName = "YOUR_MINI_PROGRAM_ID"
            // path comes from mpUrl and names the page inside the mini program, while webpageUrl
            // carries the share's url.
            mpobj.path = path
            val msg = WXMediaMessage(mpobj)
            msg.title = title
            msg.description = discription
            // loadThumb blocks, so it runs on a new thread; the request is then built and sent
            // back on the UI thread.
            Thread() {
                val bmp = loadThumb(imageUrl, 315, 252)
                // If the thumbnail fails to load, nothing is sent and the user sees no message.
                if (bmp != null) {
                    runOnUiThread {
                        msg.thumbData = BitmapUtils.bitmapToBytes(bmp, false)
                        val req = SendMessageToWX.Req()
                        req.transaction = createTransactionId("miniProgram")
                        req.message = msg
                        // WXSceneSession sends to a single chat; the Moments branch below uses
                        // WXSceneTimeline with a 200 by 200 thumbnail instead of 315 by 252.
                        req.scene = SendMessageToWX.Req.WXSceneSession
                        api?.sendReq(req)
                    }
                }
            }.start()
        } else if (channel == wxMoment) {
            // 朋友圈
            val webPage = WXWebpageObject()
            webPage.webpageUrl = url
            val msg = WXMediaMessage(webPage)
            msg.title = title
            msg.description = discription
            Thread() {
                val bmp = loadThumb(imageUrl, 200, 200)
                if (bmp != null) {
                    runOnUiThread {
                        msg.thumbData = BitmapUtils.bitmapToBytes(bmp, false)
                        val req = SendMessageToWX.Req()
                        req.transaction = createTransactionId("webpage")
                        req.message = msg
                        req.scene = SendMessageToWX.Req.WXSceneTimeline
                        api?.sendReq(req)
                    }
                }
            }.start()
        } else if (channel == qqChanel) {
            val params = Bundle()
            params.putString("targetUrl", url)
            params.putString("title", title)
            // 分享的图片URL
            params.putString("imageUrl", imageUrl)
            params.putString("summary", discription)
            params.putString("appName", "快乐学习YOUR_QQ_APP_ID")
            // The QQ result comes back through onActivityResult, which forwards it to tencent so
            // that this listener's toasts fire.
            tencent?.let {
                it.shareToQQ(this, params, object : IUiListener {
                    override fun onCancel() {
                        showToast("取消分享")
                    }

                    override fun onError(error: UiError?) {
                        showToast("分享失败")
                    }

                    override fun onComplete(response: Any?) {
                        showToast("分享成功")
                    }

                }
                )
            }
        }
    }

    /**
     * The back button walks back through the WebView's page history before it leaves the activity.
     */
    private fun initBackButton() {
        backView.setOnClickListener {
            if (webView!!.canGoBack()) {
                webView!!.goBack()
            } else {
                finish()
            }
            // The event is reported on every press, whether it went back a page or finished the
            // activity.
            BitmapUtils.sendRequest("courseDetails-invitePage-goback")
        }
    }

    /**
     * The 0 and 1 are fixed request values here, unlike the per-channel codes used in the share
     * callbacks.
     */
    private fun getData() {
        apiHelper.fetchShareInfo(
            UserInfo.getInstance().userInfo.children[0].userId,
            courseId,
            0,
            1,
            object : HttpCallback<ShareInfoBean> {
                override fun onSuccess(result: ShareInfoBean?) {
                    updateShareInfo(result)
                }

                override fun onFailure(msg: String?) {

                }

                private fun updateShareInfo(bean: ShareInfoBean?) {
                    // Any success replaces shareInfoBean, even with a null result, and a null
                    // qrCode or bean is stored in the arguments as null.
                    this@ActiveActivity.shareInfoBean = bean
                    val args = Bundle()
                    args.putSerializable(
                        "qrCodeInfo",
                        this@ActiveActivity.shareInfoBean?.qrCode as Serializable?
                    )
                    // The arguments replace any earlier Bundle on each dialog, so the dialogs read
                    // the values from the latest response.
                    activeShareDialog!!.arguments = args

                    val args2 = Bundle()
                    args2.putSerializable(
                        "shareInfoBean",
                        this@ActiveActivity.shareInfoBean as Serializable?
                    )
                    // The template flag goes only to the course dialog, together with the whole
                    // share bean.
                    args2.putBoolean("isTemplateCourse", isTemplateCourse)
                    courseShareDialog!!.arguments = args2
                }
            })
    }

    /**
     * Only the QQ SDK gets activity results; nothing else here starts an activity for a result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        tencent?.onActivityResult(requestCode, resultCode, data)
    }
}
