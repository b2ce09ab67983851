package com.lornevel.parentxstudy.parentlibs.ui.examination;

import android.webkit.JavascriptInterface;

import com.lornevel.library.util.Base64Util;
import com.lornevel.parentxstudy.parentlibs.listener.BaseListener;

import java.io.UnsupportedEncodingException;

/**
 * Receives calls from the page's JavaScript. Each call names a message type and carries a Base64
 * payload of UTF-8 text, which is passed to one listener callback.
 */
public class ExaminationJsBridge {
    private BaseListener listener;

    public ExaminationJsBridge(BaseListener listener) {
        this.listener = listener;
    }

    /**
     * Only methods with this annotation are reachable from JavaScript. WebView runs them on its
     * own bridge thread, not the main thread, so the listener callbacks run there too.
     */
    @JavascriptInterface
    public void bridgeJS(String type, String params) {
        try {
            // The payload is decoded before the listener check, so it is decoded even when there
            // is no listener. UTF-8 is a charset every Java runtime must support.
            String json = new String(Base64Util.decode(params), "UTF-8");
            if (listener != null) {
                // A null type reaches equals here and throws NullPointerException out of the
                // bridge call. An unrecognised type does nothing.
                if (type.equals("topicNumArray")) {
                    // Callback names do not follow the message types. This chain alone fixes which
                    // callback each page message reaches, so editing a branch reroutes that
                    // message.
                    listener.onVideoReady(json);
                } else if (type.equals("currentTopic")) {
                    listener.onCaptionHidden(json);
                } else if (type.equals("receiveAnswer")) {
                    listener.onCaptionShown(json);
                } else if (type.equals("onPhoto")) {
                    listener.onSegmentChanged(json);
                } else if (type.equals("onPhotoReupload")) {
                    listener.onDurationChanged(json);
                } else if (type.equals("noWrongTopic")) {
                    //错题本没有数据
                    listener.onPaused();
                } else if (type.equals("isShowRequestError")) {
                    listener.onSessionEnded(json);
                } else if (type.equals("loadingShow")) {
                    //加载框显示
                    listener.onStarted();
                } else if (type.equals("loadingHide")) {
                    //加载框隐藏
                    listener.onPrepared();
                } else if (type.equals("showAnswerCard")) {
                    listener.onFinished();
                } else if (type.equals("goWrongTopicDetail")) {
                    listener.onProgressUpdated(json);
                } else if (type.equals("showImageViewer")) {
                    listener.onSessionStarted(json);
                } else if (type.equals("playingVideo")) {
                    listener.onErrorReported(json);
                } else if (type.equals("tableView")) {
                    listener.onRetryScheduled(json);
                } else if (type.equals("showTopicList")) {
                    listener.onCacheHit(json);
                } else if (type.equals("answerResult")) {
                    listener.onCacheMiss(json);
                } else if (type.equals("deleteAnswer")) {
                    listener.onNetworkChanged(json);
                } else if (type.equals("deleteAnswerSave")) {
                    listener.onRouteChanged(json);
                } else if (type.equals("instructionData")) {
                    listener.onPlayerReset(json);
                } else if (type.equals("saveAnswer")) {
                    listener.onStateChanged(json);
                } else if (type.equals("commitSuccess")) {
                    listener.onTokenRefreshed(json);
                } else if (type.equals("errorMessage")) {
                    listener.onAccountChanged(json);
                } else if (type.equals("getSuccess")) {
                    listener.onConfigLoaded(json);
                } else if (type.equals("shareActive")) {
                    listener.onAudioReady(json);
                } else if (type.equals("goPhonecall")) {
                    listener.onLabelChanged(json);
                } else if (type.equals("goTest")) {
                    listener.onTimeUpdated(json);
                } else if (type.equals("goTestResult")) {
                    listener.onPageChanged(json);
                } else if (type.equals("close")) {
                    listener.close();
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Only the encoding exception is caught here. Anything else thrown while decoding or
            // in a callback goes back to the bridge caller.
            e.printStackTrace();
        }
    }
}
