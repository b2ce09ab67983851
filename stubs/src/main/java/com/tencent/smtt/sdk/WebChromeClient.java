// Stand-in for the Tencent X5 SDK (com.tencent.smtt.sdk.WebChromeClient): the default browser chrome (dialogs, titles) of a WebView.
package com.tencent.smtt.sdk;

public class WebChromeClient {
}
