/*
 * Shows one moment's detail page from the teacher host inside a WebView and bridges it to native
 * features. start() packs the title, ids and list position into extras; onCreate reads them, sets
 * up the header and share button, registers the WeChat API, and then initWebView loads the address
 * built by getUrl. Page scripts call back through JsBridge into bridgeListener, which posts
 * EventBus events, toggles the progress bar or launches mini-programs. The share button fetches
 * share data from the server before it opens a WeChat share dialog. Fullscreen page video is moved
 * into videoContainer by CustomViewChromeClient, and links go through PageWebViewClient, which
 * keeps only same-origin pages in the WebView.
 */
package com.lornevel.parentxstudy.parentlibs.ui.teachercomment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.event.CommentEvent;
import com.lornevel.parentxstudy.parentlibs.request.model.ShareBean;
import com.lornevel.parentxstudy.parentlibs.utils.MiniProgramShare;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.parentxstudy.parentlibs.utils.WebShare;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.disposables.CompositeDisposable;

public class HtmlWebViewActivity extends ParentActivity implements View.OnClickListener {
    public static final String PARAM_TITLE = "PARAM_TITLE";
    public static final String PARAM_COMMENTID = "PARAM_COMMENTID";
    public static final String PARAM_MOMENTID = "PARAM_MOMENTID";
    public static final String PARAM_POSITION = "PARAM_POSITION";

    /**
     * Public, static and mutable, so a change here affects every instance; getUrl and the log line
     * both append "momentId=" straight after it.
     */
    public static String url = "/dynamic/detail?";

    private WebView webView;
    private FrameLayout videoContainer;
    private String title;
    private String commentId;
    private int position;
    private String momentId;
    private CompositeDisposable mCompositeDisposable;
    private MomentShareDialogFragment shareDialogFragment;

    private IWXAPI wxApi;

    /**
     * The position extra is always written here, so the -1 default in onCreate applies only to
     * launches that bypass this method.
     */
    public static void start(Context context, String title, String momentId, String commentId, int position) {
        Intent intent = new Intent(context, HtmlWebViewActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_COMMENTID, commentId);
        intent.putExtra(PARAM_MOMENTID, momentId);
        intent.putExtra(PARAM_POSITION, position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_web);
        //透明背景
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Registered before any share or mini-program launch, because both WebShare builders and
        // recognizeMiniPath take this instance.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        Intent intent = getIntent();
        title = intent.getStringExtra(PARAM_TITLE);
        commentId = intent.getStringExtra(PARAM_COMMENTID);
        momentId = intent.getStringExtra(PARAM_MOMENTID);
        position = intent.getIntExtra(PARAM_POSITION, -1);
        initHeader(title);
        // The activity itself is the listener, so onClick must filter on R.id.tv_operate.
        setRightShareButton(this);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        videoContainer = (FrameLayout) findViewById(R.id.fl_video);
        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // This replaces the whole default user agent, so the page sees only these tokens and not
        // the standard WebView identifier.
        settings.setUserAgentString("app_for_ss_parents_lornevel is_phone is_android");
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(false);
        settings.setDomStorageEnabled(true);

        // Exposed to page scripts as window.appBridge; bridgeListener is a field initialiser, so
        // it already exists when onCreate reaches this call.
        webView.addJavascriptInterface(new JsBridge(this, bridgeListener, position), "appBridge");
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new CustomViewChromeClient());
        webView.setDrawingCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        }
        webView.getSettings().setBlockNetworkImage(false);
        // On API 21 and above, compatibility mode lets a secure page still load some insecure
        // subresources such as images.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.loadUrl(getUrl());
        // The full URL carries the user token, so it is not logged
        Logger2.d("HtmlWebViewActivity", "loadUrl->" + ParentUtils.getTeacherHost() + url + "momentId=" + momentId);
    }

    /**
     * Example: momentId "42" with an empty commentId gives host +
     * "/dynamic/detail?momentId=42&appType=4&_t=" + token. A null momentId is appended as the text
     * "null".
     */
    private String getUrl() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(ParentUtils.getTeacherHost());
        stringBuilder.append(url);
        stringBuilder.append("momentId=")
                .append(momentId);
        if (!TextUtils.isEmpty(commentId)) {
            stringBuilder.append("&commentId=")
                    .append(commentId);
        }
        stringBuilder.append("&appType=4")
                .append("&_t=" + UserInfo.getInstance().getToken());
        return stringBuilder.toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Destroying the WebView and clearing the disposables cancels pending share work; exceptions
     * are swallowed so super.onDestroy always runs.
     */
    @Override
    protected void onDestroy() {
        try {
            webView.destroy();
            webView = null;
            if (mCompositeDisposable != null) {
                mCompositeDisposable.clear();
            }
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    private JsBridge.JsBridgeCallback bridgeListener = new JsBridge.JsBridgeCallback() {
        @Override
        public void onLogin() {

        }

        @Override
        public void onShareArticle() {

        }

        // groupPosition 0 maps to commentType 0 and any other value, including negatives, maps to
        // 1; e.g. groupPosition 3 with type 1 posts CommentEvent(1, 1).
        @Override
        public void onPraiseCount(int groupPosition, int type) {
            int commentType;
            if (groupPosition == 0) {
                commentType = 0;
            } else {
                commentType = 1;
            }
            EventBus.getDefault().post(new CommentEvent(commentType, type));
        }

        @Override
        public void onCommentCount(int groupPosition, int type) {
            // Uses the fixed first argument 2 and passes groupPosition on through the
            // three-argument constructor, unlike onPraiseCount.
            EventBus.getDefault().post(new CommentEvent(2, type, groupPosition));
        }

        @Override
        public void showLoading() {
            showProgressBar();
        }

        @Override
        public void hideLoading() {
            hideProgressBar();
        }

        // The parameter shadows the static url field, so the page-supplied path is what reaches
        // recognizeMiniPath.
        @Override
        public void openMpPage(String url) {
            recognizeMiniPath(url);
        }

        @Override
        public void onShowKeyboard() {

        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_operate) {
            // Created lazily on the first share tap so the WebShare builders get a live container;
            // onDestroy null-checks it because it may never exist.
            if (mCompositeDisposable == null) {
                mCompositeDisposable = new CompositeDisposable();
            }
            requestShareInfo();
        }
    }

    /**
     * String.valueOf turns a null momentId into "null". On failure the server message is shown as
     * a toast; on success the bean goes to showShareDialog.
     */
    private void requestShareInfo() {
        getApiHelper().getMomentShareInfo(String.valueOf(momentId), new HttpCallback<ShareBean>() {
            @Override
            public void onFailure(String errMsg) {
                showToast(errMsg);
            }

            @Override
            public void onSuccess(ShareBean shareBean) {
                showShareDialog(shareBean);
            }

            public void showShareDialog(final ShareBean shareBean) {
                // A null bean silently shows nothing.
                if (shareBean == null) {
                    return;
                }

                // One fragment is reused across taps; the listener is replaced on every call so it
                // always captures the latest shareBean.
                if (shareDialogFragment == null) {
                    shareDialogFragment = MomentShareDialogFragment.newInstance();
                }

                shareDialogFragment.show(getSupportFragmentManager(), "shareDialogFragment");
                // show() commits its transaction asynchronously, so setting the listener right
                // after it still happens before the user can tap an option.
                shareDialogFragment.setShareListener(new MomentShareDialogFragment.ShareActionListener() {
                    // The title falls back to the content when it is empty; the argument 1 here
                    // versus 2 in onTimelineShare is the only difference between the two paths.
                    @Override
                    public void onFriendShare() {
                        //分享到微信好友
                        new WebShare.Builder(HtmlWebViewActivity.this)
                                .withDisposable(mCompositeDisposable)
                                .withApi(wxApi)
                                .withTitle(TextUtils.isEmpty(shareBean.getTitle()) ? shareBean.getContent() : shareBean.getTitle())
                                .withDescription(shareBean.getContent())
                                .withShareUrl(shareBean.getShareUrl())
                                .withSharePicUrl(shareBean.getSharePicUrl())
                                .build()
                                .shareWebpageAsync(1);

                    }

                    // Builds the same share as onFriendShare from the same bean, and differs only
                    // in passing 2 to shareWebpageAsync.
                    @Override
                    public void onTimelineShare(View shareObj) {
                        //分享到朋友圈
                        new WebShare.Builder(HtmlWebViewActivity.this)
                                .withDisposable(mCompositeDisposable)
                                .withApi(wxApi)
                                .withTitle(TextUtils.isEmpty(shareBean.getTitle()) ? shareBean.getContent() : shareBean.getTitle())
                                .withDescription(shareBean.getContent())
                                .withShareUrl(shareBean.getShareUrl())
                                .withSharePicUrl(shareBean.getSharePicUrl())
                                .build()
                                .shareWebpageAsync(2);
                    }
                });
            }
        });
    }

    /**
     * Each call creates a new MiniProgramShare wired to the registered wxApi, and shows the toast
     * before the launch starts.
     */
    private void recognizeMiniPath(String url) {
        showToast("正在识别中...");
        Logger2.e("long miniPath->" + url);
        MiniProgramShare miniProgramShare = new MiniProgramShare(this);
        miniProgramShare.setApi(wxApi);
        miniProgramShare.launchMiniProgram(url);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape swaps force-not-fullscreen for fullscreen, and portrait reverses it; any other
        // orientation leaves the window flags unchanged.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
        }
    }

    /**
     * Holds at most one custom view at a time; mCustomView being non-null means video is currently
     * showing fullscreen.
     */
    private class CustomViewChromeClient extends WebChromeClient {
        private WebChromeClient.CustomViewCallback customViewCallback;
        private View mCustomView;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // if a view already exists then immediately terminate the new one
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomView = view;
            mCustomView.setVisibility(View.VISIBLE);
            // The callback is kept so onHideCustomView can tell the WebView that the custom view
            // has been dismissed.
            customViewCallback = callback;
            videoContainer.addView(mCustomView);
            videoContainer.setVisibility(View.VISIBLE);
            // bringToFront puts the video container above the WebView in the layout; the activity
            // is then forced into landscape.
            videoContainer.bringToFront();

            //强制横屏
            HtmlWebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // The null guard makes repeated or unmatched hide calls do nothing.
            if (mCustomView == null) {
                return;
            } else {
                mCustomView.setVisibility(View.GONE);
                videoContainer.removeView(mCustomView);
                mCustomView = null;
                videoContainer.setVisibility(View.GONE);
                // The WebView is notified only after the view has been removed; an exception is
                // ignored so the title and portrait orientation are still restored.
                try {
                    customViewCallback.onCustomViewHidden();
                } catch (Exception e) {
                }
                titleView.setVisibility(View.VISIBLE);
                //强制竖屏
                HtmlWebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }


    class PageWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Always returns true, so the WebView never navigates on its own and openUrl decides
            // every navigation.
            openUrl(view, url);
            return true;
        }

        private void openUrl(WebView view, String url) {
            Uri uri = Uri.parse(url);
            Uri teacherHost = Uri.parse(ParentUtils.getTeacherHost());
            if (uri.getHost() != null && uri.getHost().equalsIgnoreCase(teacherHost.getHost())
                    && TextUtils.equals(uri.getScheme(), teacherHost.getScheme())) {
                view.loadUrl(url);
                return;
            }
            // If no app can handle the URI, the exception is swallowed and the tap simply does
            // nothing.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
            }
        }


        /**
         * The API 21 overload forwards to the same openUrl, so both entry points share one routing
         * rule.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            openUrl(view, request.getUrl().toString());
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!TextUtils.isEmpty(title)) {
            }
        }

        /**
         * Any certificate error cancels the load, so the page fails rather than continuing over
         * the faulty connection.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    }
}
