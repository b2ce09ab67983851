/*
 * Shows a web page in an in-app WebView and optionally lets the user share it as a mini program.
 * One of the static start methods packs the URL, title, share flag, source and banner into Intent
 * extras. onCreate reads them back through getArgument, builds the header and WebView, and parses
 * course ids from the URL for share reporting. Back handling walks the WebView history first and
 * then exits through goBack, whose destination depends on fromSource. The share button reports the
 * share and hands the URL, titles and banner to MiniProgramShare.
 */
package com.lornevel.parentxstudy.parentlibs.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.event.TagEvent;
import com.lornevel.parentxstudy.parentlibs.listener.MessageListener;
import com.lornevel.parentxstudy.parentlibs.request.model.BannerBean;
import com.lornevel.parentxstudy.parentlibs.ui.active.JsBridge;
import com.lornevel.parentxstudy.parentlibs.ui.course.CourseDetailActivity;
import com.lornevel.parentxstudy.parentlibs.ui.report.ReportActivity;
import com.lornevel.parentxstudy.parentlibs.utils.AppConfig;
import com.lornevel.parentxstudy.parentlibs.utils.BitmapUtils;
import com.lornevel.parentxstudy.parentlibs.utils.MiniProgramShare;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebViewActivity extends ParentActivity implements View.OnClickListener {
    /**
     * Intent extra keys; getArgument reads back these and the literal keys "showShareButton",
     * "fromSource" and "bannerBean", so new launchers must use the same strings.
     */
    public static final String PARAM_TITLE = "PARAM_TITLE";
    public static final String PARAM_WEB_URL = "PARAM_WEB_URL";
    public static final String PARAM_SEQ_TITLE = "PARAM_SEQ_TITLE";

    private WebView webView;
    private String title, url;
    private boolean showShareButton = true;

    private TextView operateView2;

    private String stuCourseId;
    private String seq;
    private String seqTitle;

    /**
     * Only read by goBack: SOURCE_PUSH exits to the report screen, SOURCE_AD to MainActivity, and
     * anything else just finishes.
     */
    private int fromSource = SOURCE_DEFAULT;
    public static final int SOURCE_DEFAULT = 0;
    public static final int SOURCE_PUSH = 1;
    public static final int SOURCE_AD = 2;

    /**
     * No title extra is set, so onPageFinished fills the header from the page's own title. A
     * non-null bannerBean also skips the query parsing in onCreate and turns the share into a
     * banner share.
     */
    public static void start(Context context, String url, boolean showShareButton, BannerBean bannerBean) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(PARAM_WEB_URL, url);
        intent.putExtra("showShareButton", showShareButton);
        intent.putExtra("bannerBean", bannerBean);

        context.startActivity(intent);
    }

    public static void startWithTitle(Context context, String url, String title, boolean showShareButton) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(PARAM_WEB_URL, url);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra("showShareButton", showShareButton);

        context.startActivity(intent);
    }

    public static void start(Context context, String title, String url, String seqTitle) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_WEB_URL, url);
        intent.putExtra(PARAM_SEQ_TITLE, seqTitle);

        context.startActivity(intent);
    }

    public static void start(Context context, String title, String url, String seqTitle, boolean showShareButton) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_WEB_URL, url);
        intent.putExtra(PARAM_SEQ_TITLE, seqTitle);
        intent.putExtra("showShareButton", showShareButton);

        context.startActivity(intent);
    }


    /**
     * The share flag is derived from the source: SOURCE_AD (2) gives false, and SOURCE_PUSH (1) or
     * SOURCE_DEFAULT (0) give true.
     */
    public static void start(Context context, String title, String url, int fromSource) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_WEB_URL, url);
        intent.putExtra("fromSource", fromSource);
        intent.putExtra("showShareButton", fromSource != SOURCE_AD);
        context.startActivity(intent);
    }

    private BannerBean bannerBean;
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web);
        // The API object is created and registered once per activity instance and then passed to
        // every MiniProgramShare built in onClick.
        wxApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", true);
        wxApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");

        // Must run before the URL check and initView, because both of them read the fields it
        // fills.
        getArgument();

        // getArgument only shows a toast for a missing URL, and the activity is closed here.
        // initView never runs in that case, so webView stays null.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        initView();

        // stuCourseId and seq come from the URL's query string and are used only as report
        // arguments in onClick. For a banner share they are left null and empty strings are sent
        // instead.
        if (showShareButton && bannerBean == null) {
            Map<String, String> param = ParentUtils.parseQuery(url);
            stuCourseId = param.get("stuCourseId");
            seq = param.get("seq");
        }

        // Gives the header back arrow the same behaviour as the hardware back key: it steps back
        // through page history first and only then leaves through goBack. The event is logged
        // either way.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    goBack();
                }

                BitmapUtils.sendRequest("report-courseReportPage-goBack");

            }
        });
    }

    private void initView() {
        operateView2 = (TextView) findViewById(R.id.tv_operate);
        operateView2.setText("分享");
        operateView2.setOnClickListener(this);
        operateView2.setVisibility(showShareButton ? View.VISIBLE : View.GONE);

        // initHeader and the backView and titleView fields come from ParentActivity and must be
        // set up before onCreate and onPageFinished use them.
        initHeader(title);

        setupWebView();
    }

    private void getArgument() {
        Intent intent = getIntent();
        title = intent.getStringExtra(PARAM_TITLE);
        url = intent.getStringExtra(PARAM_WEB_URL);
        seqTitle = intent.getStringExtra(PARAM_SEQ_TITLE);
        bannerBean = (BannerBean) intent.getSerializableExtra("bannerBean");

        // When the extra is absent the field keeps its default of true. For example, the
        // three-argument start(title, url, seqTitle) shows the share button.
        if (intent.hasExtra("showShareButton")) {
            showShareButton = intent.getBooleanExtra("showShareButton", false);
        }

        if (intent.hasExtra("fromSource")) {
            fromSource = intent.getIntExtra("fromSource", SOURCE_DEFAULT);
        }

        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "请传入url参数", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Called through JsBridge when page script sends a message. The message is parsed as a JSON
     * object, and its courseId string opens CourseDetailActivity.
     */
    private MessageListener courseListener = new MessageListener() {

        @Override
        public void onMessage(String message) {
            String courseId = JSONObject.parseObject(message).getString("courseId");

            CourseDetailActivity.start(WebViewActivity.this, courseId);
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // Replaces the whole default user-agent string, so pages see only this fixed string and
        // can detect that they run inside the app.
        settings.setUserAgentString("app_for_ss_parents_lornevel is_phone is_android");
        settings.setJavaScriptEnabled(true);

        settings.setAppCacheEnabled(false);

        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
        // File access is on for the WebView, but pages loaded from file URLs may not read other
        // files or other origins.
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        settings.setDefaultTextEncodingName("UTF-8");

        // Per the Android WebView API, the bridge object appears to page JavaScript as the global
        // appBridge.
        webView.addJavascriptInterface(new JsBridge(courseListener), "appBridge");
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient());

        if (Build.VERSION.SDK_INT > 19) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        //允许自动加载图片
        webView.getSettings().setBlockNetworkImage(false);

        if( Build.VERSION.SDK_INT >= 21){
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //加载需要显示的网页
        if (url.contains("http://") && (AppConfig.environment == 2 || AppConfig.environment == 1)) {
            String[] s = url.split("//", 2);
            if(s[0].equals("http:")){
                url = "https://" + s[1];
            }
            Logger2.e("originUrl URL-->" + url);
        }
        webView.loadUrl(url);
        Logger2.e("URL-->" + url);
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling makes any page with a certificate error stop loading instead of being
            // shown.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A title passed by the caller wins; otherwise the header takes the loaded page's
            // document title after each page load.
            if (TextUtils.isEmpty(title)) {
                titleView.setText(view.getTitle());
            }
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back goes through WebView history first and consumes the event. At the first page it
        // runs goBack and then still passes the event to the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // webView is null when onCreate finished early because the URL was empty, and the empty
        // catch absorbs the resulting exception.
        try {
            webView.destroy();
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    /**
     * Decides where the user lands on leaving, based on fromSource. Push and ad launches open a
     * screen before finishing; other launches simply finish.
     */
    private void goBack() {
        if (fromSource == SOURCE_PUSH) {
            ReportActivity.startReportActivity(this, true);
            finish();
            return;
        }

        if (fromSource == SOURCE_AD) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }

        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_operate) {
            BitmapUtils.sendRequest("report-courseReportPage-share");

            // A banner share reports empty course and seq values with type "bannerShare".
            // Otherwise it reports the ids parsed from the URL with type "courseSeqReport".
            getApiHelper().reportShare(UserInfo.getInstance().getUserId(), bannerBean == null ? stuCourseId : "", bannerBean == null ? seq : "", "1", "0", bannerBean == null ? "courseSeqReport" : "bannerShare", null);

            MiniProgramShare miniProgramShare = new MiniProgramShare(this);
            miniProgramShare.setApi(wxApi);
            // The type is 3 for a banner and 1 otherwise. The title and description both use
            // seqTitle when it is non-empty and fall back to title when it is not.
            miniProgramShare.setType(bannerBean != null ? 3 : 1);
            miniProgramShare.setShareUrl(url);
            miniProgramShare.setTitle(TextUtils.isEmpty(seqTitle) ? title : seqTitle);
            miniProgramShare.setDescription(TextUtils.isEmpty(seqTitle) ? title : seqTitle);
            miniProgramShare.setBanner(bannerBean);
            miniProgramShare.shareMiniProgram();
        }
    }

    public static final int SHARECHANNEL = 1;
    public static final int SHARERESULT_BEGIN = 0;
    public static final int SHARERESULT_SCUCCESS = 1;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareMiniProgram(TagEvent event) {
    }
}
