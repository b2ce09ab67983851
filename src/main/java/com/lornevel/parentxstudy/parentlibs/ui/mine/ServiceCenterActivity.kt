/*
 * Shows a service-center web page in a WebView and answers the page's JavaScript calls. The start
 * helper passes optional longitude and latitude extras. onCreate reads them in getArgument, which
 * builds loadUrl from the topic host, the user's city code and the encoded city name. initViews
 * then configures the WebView, registers the bridge as appBridge and loads that URL. Page calls
 * reach bridgeListener, which can show re-login dialogs, hide the progress bar, close the screen
 * or start the phone-call flow: a confirm dialog, a permission check from API 23 on, a SIM check,
 * then an ACTION_CALL intent.
 */
package com.lornevel.parentxstudy.parentlibs.ui.mine

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.jaeger.library.StatusBarUtil
import com.lornevel.library.util.Logger2
import com.lornevel.parentxstudy.parentlibs.R
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity
import com.lornevel.parentxstudy.parentlibs.listener.ExtendedListener
import com.lornevel.parentxstudy.parentlibs.ui.examination.ExaminationJsBridge
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils
import com.lornevel.parentxstudy.parentlibs.utils.PermissionUtils
import com.lornevel.parentxstudy.parentlibs.utils.BitmapUtils
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo
import java.net.URLEncoder

/**
 * 服务中心
 */
class ServiceCenterActivity : ParentActivity() {

    /**
     * Nullable because it is assigned only in initViews; every later use goes through safe calls.
     */
    var webView: WebView? = null
    /**
     * Set as the whole user agent string rather than added to the default, so the page sees only
     * these tokens.
     */
    val USERANGENT = "app_for_ss_student is_phone is_android"
    /**
     * Starts empty and is filled by getArgument; initViews loads whatever it holds at that moment.
     */
    var loadUrl = ""
    /**
     * Overwritten from the intent extras in getArgument; null when the caller passed null or no
     * extra.
     */
    var longitude: String? = ""
    var latitude: String? = ""

    companion object {
        /**
         * Either coordinate may be null or empty; getArgument then leaves both out of the URL.
         */
        fun start(context: Context, longitude: String?, latitude: String?) {
            val intent = Intent(context, ServiceCenterActivity::class.java)
            intent.putExtra("longitude", longitude)
            intent.putExtra("latitude", latitude)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_center)
        // Order matters: getArgument must fill loadUrl before initViews loads it.
        getArgument()
        initViews()
        initData()
    }

    fun initViews() {
        webView = findViewById(R.id.web_service_center) as WebView?
        val webSettings = webView?.getSettings()
        webSettings?.setUserAgentString(USERANGENT)
        webSettings?.setJavaScriptEnabled(true)
        webSettings?.setAllowContentAccess(true); // 是否可访问Content Provider的资源
        webSettings?.setAllowFileAccess(true);   // 是否可访问本地文件
        // 是否允许通过file url加载的Javascript读取本地文件
        webSettings?.setAllowFileAccessFromFileURLs(false);
        // 是否允许通过file url加载的Javascript读取全部资源(包括文件,http,https)
        webSettings?.setAllowUniversalAccessFromFileURLs(false);
        //关闭 Application Caches 功能
        webSettings?.setAppCacheEnabled(false);
        //设置编码格式
        webSettings?.setDefaultTextEncodingName("UTF-8");
        // Enables DOM storage, so the page can use localStorage and sessionStorage.
        webSettings?.setDomStorageEnabled(true);
        webView?.requestFocus();
        webView?.requestFocusFromTouch();

        // The bridge is registered before loadUrl, so the page's scripts can reach appBridge from
        // the first load.
        val bridge = ExaminationJsBridge(bridgeListener)
        webView?.addJavascriptInterface(bridge, "appBridge")
        webView?.setWebViewClient(webViewClient)

        // Android 5.0 及以上混合内容用兼容模式，不加载 http 脚本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings?.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings?.setBlockNetworkImage(false);
        webView?.loadUrl(loadUrl)
        Logger2.e("loadUrl====" + loadUrl)
    }

    private fun initData() {

    }

    private fun getArgument() {
        longitude = intent.getStringExtra("longitude")
        latitude = intent.getStringExtra("latitude")
        // Uses += on the field, so each call appends another full URL; it runs once per onCreate.
        loadUrl += ParentUtils.getTopicHost() + "/topicparents/serviceCenter?"
        loadUrl += "cityCode="
        // The city code is appended as is, while the city name is encoded below; a name of "New
        // York" becomes "New+York".
        loadUrl += UserInfo.getInstance().cityCode
        loadUrl += "&"
        loadUrl += "cityName="
        loadUrl += URLEncoder.encode(UserInfo.getInstance().cityName, "UTF-8")
        // If either coordinate is null or empty, both are dropped and only a trailing ampersand is
        // added. With longitude 121.4 and latitude 31.2, the tail is
        // &longitude=121.4&latitude=31.2, and the values are not encoded.
        if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
            loadUrl += "&"
        } else {
            loadUrl += "&"
            loadUrl += "longitude="
            loadUrl += longitude
            loadUrl += "&"
            loadUrl += "latitude="
            loadUrl += latitude
        }
    }

    private val webViewClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)

        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Runs after every page finish, including in-page navigations, so the status bar
            // colour is set again each time.
            StatusBarUtil.setColor(this@ServiceCenterActivity, this@ServiceCenterActivity.resources.getColor(R.color.color_ff7400), 0);
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // Cancelling makes the WebView refuse any page whose certificate fails validation, so
            // such a page does not load.
            handler?.cancel()
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // Returning false lets the WebView load every link itself, so navigation stays inside
            // this screen.
            return false
        }
    }

    private val bridgeListener = object : ExtendedListener {

        override fun onShowRequestError(data: String) {
            runOnUiThread {
            // data must be JSON with a status string; bad JSON or a missing key throws
            // JSONException inside this UI runnable.
            val params = org.json.JSONObject(data)
            // Codes 8014 and 8004 both send the user to the login screen and finish this one; any
            // other status shows the message field as a toast.
            if ("8014".equals(params.getString("status"))) {
                DialogUtils.showDialog(this@ServiceCenterActivity, "提示", true, "您的账号已在其他设备登录，请检测后重新登录", 0, "", null, "确认", object : DialogUtils.DialogButtonListener {
                    override fun onClick(dialog: Dialog) {
                        NewLoginActivity.start(this@ServiceCenterActivity, true, 0);
                        dialog.dismiss();
                        this@ServiceCenterActivity.finish();
                    }
                }, false);
            } else if ("8004".equals(params.getString("status"))) {
                DialogUtils.showDialog(this@ServiceCenterActivity, "提示", true, "您的账号已过期，请重新登录", 0, "", null, "确认", object : DialogUtils.DialogButtonListener {
                    override fun onClick(dialog: Dialog) {
                        NewLoginActivity.start(this@ServiceCenterActivity, true, 0);
                        dialog.dismiss();
                        this@ServiceCenterActivity.finish();
                    }
                }, false);


            } else
                showToast(params.getString("message"))
            }
        }

        override fun onGoPhoneCall(data: String) {

            // Throws if phoneNumber is missing or is not a string, and then no dialog is posted.
            val phoneNumber = (JSON.parse(data) as JSONObject).get("phoneNumber") as String
            // the bridge calls on its own thread; the dialog is shown on the UI thread
            runOnUiThread { showCallConfirmDialog(phoneNumber) }

            // Both events are sent as soon as the page asks for a call, before the user answers
            // the dialog.
            BitmapUtils.sendRequest("mainPage-serviceCenterPage-SSPhone")
            BitmapUtils.sendRequest("mainPage-serviceCenterPage-PYPhone")

        }

        override fun onLoadingHide() {
            super.onLoadingHide()
            // Called when the page reports it has finished loading, to remove the progress bar.
            hideProgressBar()
            Logger2.e("loadinghide")
        }

        override fun close() {
            // finish only schedules this screen's closing, so the event request after it still
            // runs.
            finish()
            BitmapUtils.sendRequest("mainPage-serviceCenterPage-goback")
        }
    }

    private fun showCallConfirmDialog(phoneNumber: String) {
        val builder = AlertDialog.Builder(this)
        // Only the positive button continues to the permission check; the negative button just
        // dismisses the dialog.
        builder.setMessage("确定拨打客服电话？\n客服时间：工作日10:00-19:00").setPositiveButton("确定", DialogInterface.OnClickListener { _, _ ->
            checkPermissionAndCall(phoneNumber)
        }).setNegativeButton("取消", null).create().show()
    }

    /**
     * 检查权限并拨打电话
     */
    private fun checkPermissionAndCall(phoneNumber: String) {
        // Below API 23, permissions are granted at install time, so the call goes straight
        // through.
        if (Build.VERSION.SDK_INT < 23) {
            callPhone(phoneNumber)
        } else {
            // Request code 1 identifies this request when the result comes back through
            // onRequestPermissionsResult.
            val requestPermissions = arrayOf(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE)
            PermissionUtils.requestPermissions(this, 1, requestPermissions, object : PermissionUtils.PermissionCallback {
                @SuppressLint("MissingPermission")
                override fun onGranted() {
                    callPhone(phoneNumber)
                }

                override fun onDenied() {
                    PermissionUtils.handlePermissionDenied(this@ServiceCenterActivity)
                }
            })
        }
    }

    @SuppressLint("MissingPermission")
    private fun callPhone(s: String) {
        try {
            // Without a usable SIM, no call is attempted and only a toast is shown.
            if (!ParentUtils.hasSimCard(this)) {
                showToast("请确认sim卡是否插入或者sim卡暂时不可用！")
                return
            }
            // ACTION_CALL dials at once, without the dialer's own confirmation, which is why the
            // confirm dialog comes first and CALL_PHONE is needed.
            val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:" + s))
            startActivity(intent)
        } catch (e: Exception) {
            showToast("拨打电话异常")
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Forwards the result first, so PermissionUtils can see the outcome of the request made in
        // checkPermissionAndCall.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
