// Stand-in for the CCB net-pay SDK (com.symetor.ccbnetpay.activity.CcbUnionPayActivity): shows a bank payment page
// in a WebView. When the page goes to an address carrying the answer (SUCCESS=...), that answer goes to PayManager;
// leaving the page without one ends the payment as cancelled.
package com.symetor.ccbnetpay.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.symetor.ccbnetpay.util.PayManager;

public class CcbUnionPayActivity extends Activity {
    private static final String EXTRA_URL = "url";
    private boolean answered;

    public static Intent creatIntent(Context context, String url) {
        return new Intent(context, CcbUnionPayActivity.class).putExtra(EXTRA_URL, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient() {
            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                int query = url.indexOf('?');
                if (query >= 0 && url.indexOf("SUCCESS=", query) > 0) {
                    answered = true;
                    PayManager.getInstance().onPayResult(url.substring(query + 1));
                    finish();
                    return true;
                }
                return false;
            }
        });
        setContentView(web);
        web.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!answered && isFinishing()) {
            PayManager.getInstance().onPayFailed("payment cancelled");
        }
    }
}
