/*
 * Shows a scholarship web page in the WebView of the imported com.tencent.smtt SDK. Title and URL
 * arrive as intent extras set by start, and the claim button starts the login check and the claim
 * flow. The back arrow and the back key first step back through the page history and only then
 * finish the activity. An empty title is filled from the loaded page's title once loading
 * finishes.
 */
package com.lornevel.parentxstudy.parentlibs.ui.scholarship;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity;
import com.lornevel.parentxstudy.parentlibs.utils.DialogUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

/**
 * 乐学金 初始化webview装载url activity
 */
public class ScholarshipWebViewActivity extends ParentActivity implements View.OnClickListener {

    private WebView webView;
    /**
     * Null or empty when no title was passed; onPageFinished then uses the page's title.
     */
    private String title;
    private String webUrl;
    private Button buttonView;

    public static final String PARAM_TITLE = "PARAM_TITLE";
    public static final String PARAM_WEB_URL = "PARAM_WEB_URL";

    /**
     * Both values travel as string extras under the two keys above.
     */
    public static void start(Context context, String title, String webUrl) {
        Intent i = new Intent(context, ScholarshipWebViewActivity.class);
        i.putExtra(PARAM_TITLE, title);
        i.putExtra(PARAM_WEB_URL, webUrl);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scholarship_web);
        buttonView = findViewById(R.id.buttonview);
        // The claim button is wired before the URL check, so it still works when the activity
        // returns early.
        buttonView.setOnClickListener(this);
        // 获取参数
        Intent i = getIntent();
        title = i.getStringExtra(PARAM_TITLE);
        webUrl = i.getStringExtra(PARAM_WEB_URL);
        // url为空
        if (TextUtils.isEmpty(webUrl)) {
            Toast.makeText(this,"请传入url参数",Toast.LENGTH_SHORT).show();
            // With no URL the activity stays open, but the header, back arrow and WebView are not
            // set up, and webView stays null.
            return;
        }
        // 初始化标题
        initHeader(title);
        backView.setOnClickListener(new View.OnClickListener() {
            // Uses the page history first, so each press steps back one page until none is left.
            @Override
            public void onClick(View v) {
                // 判断是否可回退
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    goBack();
                }
            }
        });
        // 初始化webview
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = (WebView) this.findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // Pages see this fixed user-agent string in place of the default one.
        settings.setUserAgentString("app_for_ss_parents_lornevel is_phone is_android");
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(false);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // 证书校验失败时不继续加载
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Every link is loaded inside this WebView; returning true marks the navigation as
                // handled here.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // 没有传入title时，将页面加载成功后的title为标题
                if (TextUtils.isEmpty(title)) {
                    // Runs after every page load, so with no passed title the header follows each
                    // new page's title.
                    titleView.setText(webView.getTitle());
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient());

        // API levels 20 and above get hardware layer rendering.
        if (android.os.Build.VERSION.SDK_INT > 19) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        // Images from the network are allowed to load.
        webView.getSettings().setBlockNetworkImage(false);
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            // 混合内容中只允许图片等被动内容，不允许脚本
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.loadUrl(webUrl);
    }

    /**
     * 返回事件重写
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The null check covers the case where onCreate returned before initWebView.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Finishes the activity, and the key event still goes on to the superclass.
            goBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        try {
            // The empty catch also absorbs the failure when webView was never assigned because the
            // URL was empty.
            webView.destroy();
        } catch (Exception exception) {
            // 忽略销毁时的异常
        }
        super.onDestroy();
    }

    private void goBack() {
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.buttonview) {
            // A logged-out user is sent to the login screen from this dialog; the claim is not
            // started until the button is pressed again.
            if (!UserInfo.getInstance().isLogin()) {
                DialogUtils.showDialog(this, "请先登录", true, "登录后即可领取乐友奖学金", 0, null, null, "确定", new DialogUtils.DialogButtonListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        NewLoginActivity.start(ScholarshipWebViewActivity.this, false);
                        dialog.dismiss();
                    }
                }, false);
            } else {
                // A new helper is made on each press; false makes the success popup open the
                // scholarship activity instead of posting an event.
                ScholarshipFlowHelper helper = new ScholarshipFlowHelper(this, false);
                helper.startObtain();
            }
        }
    }

}
