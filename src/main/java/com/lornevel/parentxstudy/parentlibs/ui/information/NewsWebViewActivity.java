/*
 * Shows one news article in a WebView and lets the user comment on it and share it. onCreate reads
 * either a list bean or a bare id from the intent, finds the header and comment-bar views, then
 * setupWebView loads the address from buildUrl with the login token in it. The page calls back
 * through JsBridge into bridgeListener to ask for login, sharing, a loading spinner or the comment
 * keyboard. An EnableEvent reloads the page so a newly obtained token is sent. Full-screen video
 * is placed in videoContainer and turns the screen to landscape, and onConfigurationChanged turns
 * that orientation into window full-screen flags.
 */
package com.lornevel.parentxstudy.parentlibs.ui.information;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.http.OriginalModel;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.base.ParentActivity;
import com.lornevel.parentxstudy.parentlibs.event.EnableEvent;
import com.lornevel.parentxstudy.parentlibs.request.model.InformationBean;
import com.lornevel.parentxstudy.parentlibs.ui.login.NewLoginActivity;
import com.lornevel.parentxstudy.parentlibs.ui.teachercomment.JsBridge;
import com.lornevel.parentxstudy.parentlibs.ui.teachercomment.MomentShareDialogFragment;
import com.lornevel.parentxstudy.parentlibs.utils.BitmapUtils;
import com.lornevel.parentxstudy.parentlibs.utils.KeyboardUtils;
import com.lornevel.parentxstudy.parentlibs.utils.ParentUtils;
import com.lornevel.parentxstudy.parentlibs.utils.SoftKeyboardObserver;
import com.lornevel.parentxstudy.parentlibs.utils.UserInfo;
import com.lornevel.parentxstudy.parentlibs.utils.WebShare;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 快乐资讯
 */
public class NewsWebViewActivity extends ParentActivity implements View.OnClickListener, SoftKeyboardObserver.SoftKeyboardListener {

    /**
     * Extra keys shared by both start overloads and onCreate. PARAM_BEAN holds a Serializable
     * item, which onCreate reads with getSerializableExtra.
     */
    public static final String PARAM_TITLE = "PARAM_TITLE";
    public static final String PARAM_ARTICLEID = "PARAM_ARTICLEID";
    public static final String PARAM_POSITION = "PARAM_POSITION";
    public static final String PARAM_BEAN = "PARAM_BEAN";

    private CompositeDisposable mCompositeDisposable;

    private WebView webView;
    private String title = "快乐资讯";
    private String articleId;
    private InformationBean.ItemsBean item;
    private MomentShareDialogFragment shareDialog;
    private IWXAPI wxApi;

    /**
     * Opens the page from an id alone. No bean is stored, so share() returns at once for pages
     * opened this way.
     */
    public static void start(Context context, String title, String id, int position) {
        Intent intent = new Intent(context, NewsWebViewActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_ARTICLEID, id);
        intent.putExtra(PARAM_POSITION, position);
        context.startActivity(intent);
    }

    /**
     * Opens the page from a list item. PARAM_ARTICLEID is not put, because onCreate takes the id
     * from the bean.
     */
    public static void start(Context context, InformationBean.ItemsBean item, int position) {
        Intent intent = new Intent(context, NewsWebViewActivity.class);
        intent.putExtra(PARAM_POSITION, position);
        intent.putExtra(PARAM_BEAN, item);
        context.startActivity(intent);
    }

    private int position;
    /**
     * Path appended to the topic host by buildUrl. Its trailing "?" is why buildUrl writes the
     * first parameter without "&".
     */
    public static String url = "/parents/newsinfo?";

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_web);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // The same app id creates and registers the API object, and wxApi is later handed to every
        // WebShare builder.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        Intent intent = getIntent();
        // articleId is taken from the bean, or from PARAM_ARTICLEID when no bean was given.
        item = (InformationBean.ItemsBean) intent.getSerializableExtra(PARAM_BEAN);
        if (item != null){
            articleId = String.valueOf(item.getArticleId());
        } else {
            articleId = intent.getStringExtra(PARAM_ARTICLEID);
        }
        // Defaults to -1 when the caller gave no position. The value is passed on to JsBridge.
        position = intent.getIntExtra(PARAM_POSITION, -1);
        initHeader(title);
        setRightShareButton(this);
        // Back finishes the activity directly instead of stepping back through the page's history.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                BitmapUtils.sendRequest("mainPage-hiNews-goback");
            }
        });

        rootLayout = (RelativeLayout) findViewById(R.id.rootlayout);
        bottomLayout = (LinearLayout) findViewById(R.id.chat_bottom);
        commentEdit = (EditText) findViewById(R.id.edit_moment_comment);
        sendButton = (ImageView) findViewById(R.id.sendBtn);
        sendButton.setOnClickListener(this);
        // The observer watches rootLayout and reports keyboard open and close to the two callbacks
        // below, which show and hide the comment bar.
        new SoftKeyboardObserver(rootLayout, this).addListener(this);
        // Must run after the views above are found, because the bridge and chrome-client callbacks
        // use bottomLayout, commentEdit and videoContainer.
        setupWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        videoContainer = (FrameLayout) findViewById(R.id.fl_video);
        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // Replaces the whole default user-agent rather than adding to it, so the page sees only
        // these markers.
        settings.setUserAgentString("app_for_ss_parents_lornevel is_phone is_android");
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(false);
        settings.setDomStorageEnabled(true);
        // bridgeListener is a field initializer, so it already exists when onCreate runs. Page
        // scripts reach the bridge under the name appBridge.
        webView.addJavascriptInterface(new JsBridge(this, bridgeListener, position), "appBridge");
        NewsWebViewClient webViewClient = new NewsWebViewClient();
        webView.setWebViewClient(webViewClient);

        FullScreenChromeClient chromeClient = new FullScreenChromeClient();
        webView.setWebChromeClient(chromeClient);

        // 设置webview缓存drawingcache
        webView.setDrawingCacheEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21, an https page may load some http content in compatibility mode instead
            // of having all of it blocked.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.loadUrl(buildUrl(false));
        // 日志中不带登录token
        Logger2.d("NewsWebViewActivity", "loadUrl->" + buildUrl(true));
    }

    /**
     * Builds the article address. With isShare true it stops after articleId, so the login token
     * and appType never go into shared links or logs. With isShare false and a logged-in user, an
     * id of 42 gives host + "/parents/newsinfo?articleId=42&_t=<token>&appType=4". If no id was
     * passed, articleId stays null and is appended as the text "null".
     */
    private String buildUrl(boolean isShare) {
        StringBuilder builder = new StringBuilder();
        builder.append(ParentUtils.getTopicHost()).append(url).append("articleId=").append(articleId);
        if (!isShare) {
            if (UserInfo.getInstance().isLogin()) {
                builder.append("&_t=").append(UserInfo.getInstance().getToken());
            }
            builder.append("&appType=4");
        }
        return builder.toString();
    }

    /**
     * Shows the comment bar whenever the keyboard opens, whether the page or the user opened it.
     */
    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        bottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSoftKeyboardClosed() {
        bottomLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 和网页交互的接口
     */
    private JsBridge.JsBridgeCallback bridgeListener = new JsBridge.JsBridgeCallback() {
        @Override
        public void onLogin() {
            // The page itself is not reloaded here. onLoginSuccess reloads it when an EnableEvent
            // arrives.
            NewLoginActivity.start(NewsWebViewActivity.this, true);
        }

        @Override
        public void openMpPage(String url) {
        }

        @Override
        public void onPraiseCount(int praiseCount, int status) {

        }

        @Override
        public void onCommentCount(int commentCount, int status) {

        }

        @Override
        public void onShareArticle() {
            // Share requests from the page go through the same path as the header button, so they
            // also need a bean.
            share();
        }

        @Override
        public void showLoading() {
            showProgressBar();
        }

        @Override
        public void hideLoading() {
            hideProgressBar();
        }

        // JavaScript interface calls arrive on a WebView background thread, so the view changes
        // are posted to the UI thread.
        @Override
        public void onShowKeyboard() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bottomLayout.setVisibility(View.VISIBLE);
                    // Focus is requested before showing the keyboard so the typed text goes into
                    // commentEdit.
                    commentEdit.requestFocus();
                    KeyboardUtils.showKeyboard(NewsWebViewActivity.this, commentEdit);

                    BitmapUtils.sendRequest("mainPage-hiNews-comment");
                }
            });
        }
    };

    @Override
    protected void onDestroy() {
        try {
            // The WebView is destroyed before clearing the disposables, which cancels any share
            // work still running.
            webView.destroy();
            webView = null;
            if (mCompositeDisposable != null) {
                mCompositeDisposable.clear();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * 登录成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(EnableEvent event) {
        // Rebuilds the address with buildUrl(false) so the token from the new login is sent.
        webView.loadUrl(buildUrl(false));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_operate) {
            share();
            BitmapUtils.sendRequest("mainPage-hiNews-share");
        } else if (v.getId() == R.id.sendBtn) {
            // Text that is empty after trimming is refused with a toast. Otherwise the trimmed
            // text is what gets submitted.
            if (TextUtils.isEmpty(commentEdit.getText().toString().trim())) {
                showToast("请输入评论内容");
                return;
            }
            getApiHelper().submitComment(articleId, commentEdit.getText().toString().trim(), new HttpCallback() {
                @Override
                public void onSuccess(Object result) {
                    OriginalModel model = (OriginalModel) result;
                    // Once the server accepts the comment, this runs the page's global
                    // submitComment() function, then hides the keyboard and empties the input.
                    webView.loadUrl("javascript:submitComment()");
                    KeyboardUtils.hideKeyboard(NewsWebViewActivity.this);
                    commentEdit.setText("");
                    commentEdit.setHint("发表评论...");
                    showToast("评论成功");
                }

                @Override
                public void onFailure(String errMsg) {
                    // On failure the typed text is kept, so the user can send again.
                    showToast(errMsg);
                }
            });

        }
    }

    // 视频全屏参数
    private View mCustomView;
    private FrameLayout videoContainer;
    private RelativeLayout rootLayout;
    private LinearLayout bottomLayout;
    private EditText commentEdit;
    private ImageView sendButton;

    /**
     * Moves the page's full-screen element, such as a video, out of the WebView and into
     * videoContainer on top of the layout.
     */
    private class FullScreenChromeClient extends WebChromeClient {
        private CustomViewCallback customViewCallback;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // Only one custom view is kept at a time. A second request is refused at once by
            // telling its callback the view is hidden.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            mCustomView = view;
            mCustomView.setVisibility(View.VISIBLE);
            customViewCallback = callback;
            // Ordered so the view is attached and visible before the orientation request, which
            // leads to onConfigurationChanged setting FLAG_FULLSCREEN.
            videoContainer.addView(mCustomView);
            videoContainer.setVisibility(View.VISIBLE);
            videoContainer.bringToFront();
            NewsWebViewActivity.this.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Returns early when nothing is shown, so a repeated hide call does not touch
            // customViewCallback.
            if (mCustomView == null) {
                return;
            } else {
                mCustomView.setVisibility(View.GONE);
                videoContainer.removeView(mCustomView);
                mCustomView = null;
                videoContainer.setVisibility(View.GONE);
                try {
                    customViewCallback.onCustomViewHidden();
                } catch (Exception e) {
                }
                // Turns the title bar visible again and asks for portrait, which
                // onConfigurationChanged turns back into FLAG_FORCE_NOT_FULLSCREEN.
                titleView.setVisibility(View.VISIBLE);
                NewsWebViewActivity.this.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Keeps links on the topic host inside the WebView and hands every other link to the system.
     */
    class NewsWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String urlStr) {
            return handleUrl(webView, urlStr);
        }

        private boolean handleUrl(WebView view, String urlStr) {
            // Compares only host names. If the topic host and the link share a host, the link
            // loads here. An opaque address such as "tel:123" has a null host and so goes to
            // ACTION_VIEW.
            String host = Uri.parse(urlStr).getHost();
            if (host != null && TextUtils.equals(host, Uri.parse(ParentUtils.getTopicHost()).getHost())) {
                view.loadUrl(urlStr);
            } else {
                try {
                    // When no installed app can open the link, ActivityNotFoundException is
                    // caught, so the tap does nothing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr)));
                } catch (ActivityNotFoundException e) {
                }
            }
            // Returning true stops the WebView's own load. A same-host link is loaded instead by
            // the explicit view.loadUrl above.
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            // The WebResourceRequest overload reduces the request to its address string, so both
            // overloads share one routing rule.
            return handleUrl(webView, webResourceRequest.getUrl().toString());
        }

        @Override
        public void onPageFinished(WebView webView, String urlStr) {
            super.onPageFinished(webView, urlStr);
            // title is set to a non-empty text at its declaration, so the page title replaces it
            // only if title has been emptied.
            if (TextUtils.isEmpty(title)) {
                titleView.setText(webView.getTitle());
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时不继续加载
            handler.cancel();
        }
    }

    // 分享
    private void share() {
        // The bean's title and cover fill the share card, so pages opened by id alone cannot
        // share.
        if (item == null) {
            return;
        }
        // One disposable container is created on the first share and reused by later shares until
        // onDestroy clears it.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        showShareDialog();
    }

    private void showShareDialog() {
        // The dialog is created once and reused. Its listener is set again after every show.
        if (shareDialog == null) {
            shareDialog = MomentShareDialogFragment.newInstance();
        }
        shareDialog.show(getSupportFragmentManager(), "shareDialogFragment");
        shareDialog.setShareListener(new MomentShareDialogFragment.ShareActionListener() {
            // The friend and timeline actions build identical shares and differ only in the number
            // passed to shareWebpageAsync, 1 here and 2 below.
            @Override
            public void onFriendShare() {
                // 微信分享
                new WebShare.Builder(NewsWebViewActivity.this)
                        .withDisposable(mCompositeDisposable)
                        .withApi(wxApi)
                        .withTitle(item.getTitle())
                        .withDescription(item.getTitle())
                        .withShareUrl(buildUrl(true))
                        .withSharePicUrl(item.getCover())
                        .build()
                        .shareWebpageAsync(1);
            }

            @Override
            public void onTimelineShare(View v) {
                // 朋友圈分享
                new WebShare.Builder(NewsWebViewActivity.this)
                        .withDisposable(mCompositeDisposable)
                        .withApi(wxApi)
                        .withTitle(item.getTitle())
                        .withDescription(item.getTitle())
                        .withShareUrl(buildUrl(true))
                        .withSharePicUrl(item.getCover())
                        .build()
                        .shareWebpageAsync(2);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape sets FLAG_FULLSCREEN and portrait sets FLAG_FORCE_NOT_FULLSCREEN, clearing the
        // opposite flag first so the two never both apply. Other orientation values leave the
        // flags unchanged.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                //隐藏状态栏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                //显示状态栏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            default:
                break;
        }
    }
}
