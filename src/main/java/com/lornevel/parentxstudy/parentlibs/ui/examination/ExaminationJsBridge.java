/*
 * Receives messages from web page script through one entry point and routes them by type to a
 * BaseListener given at construction. Each payload is decoded from Base64 into a UTF-8 JSON
 * string. That string is then passed to the callback matching the message type, and some callbacks
 * take no payload. Types that match no branch are ignored, and so is every message when the
 * listener is null.
 */
package com.lornevel.parentxstudy.parentlibs.ui.examination;

import android.webkit.JavascriptInterface;

import com.lornevel.library.util.Base64Util;
import com.lornevel.parentxstudy.parentlibs.listener.BaseListener;

import java.io.UnsupportedEncodingException;

public class ExaminationJsBridge {
    /**
     * Set only in the constructor and may be null; then every message is still decoded but reaches
     * no callback.
     */
    private BaseListener listener;

    public ExaminationJsBridge(BaseListener listener) {
        this.listener = listener;
    }

    /**
     * The annotation exposes this method to page script once an instance is added to a WebView
     * with addJavascriptInterface; such calls run on a WebView background thread, so every
     * listener callback runs there too.
     */
    @JavascriptInterface
    public void bridgeJS(String type, String params) {
        try {
            // Decoding runs before the listener check, and only an encoding failure is caught
            // here, so any other exception from decoding propagates out of this method.
            String json = new String(Base64Util.decode(params), "UTF-8");
            if (listener != null) {
                // Matching is exact and case-sensitive, e.g. "Close" matches no branch and is
                // dropped; a null type throws NullPointerException here.
                if (type.equals("topicNumArray")) {
                    // Each callback is named after its message type. This chain alone fixes which
                    // callback each page message reaches, so editing a branch reroutes that
                    // message.
                    listener.onTopicNumArray(json);
                } else if (type.equals("currentTopic")) {
                    listener.onCurrentTopic(json);
                } else if (type.equals("receiveAnswer")) {
                    listener.onReceiveAnswer(json);
                } else if (type.equals("onPhoto")) {
                    listener.onPhoto(json);
                } else if (type.equals("onPhotoReupload")) {
                    listener.onPhotoReupload(json);
                } else if (type.equals("noWrongTopic")) {
                    //错题本没有数据
                    listener.onNoWrongTopic();
                } else if (type.equals("isShowRequestError")) {
                    listener.onShowRequestError(json);
                } else if (type.equals("loadingShow")) {
                    //加载框显示
                    listener.onLoadingShow();
                } else if (type.equals("loadingHide")) {
                    //加载框隐藏
                    listener.onLoadingHide();
                } else if (type.equals("showAnswerCard")) {
                    // The decoded payload is ignored for this type, as it is for noWrongTopic,
                    // loadingShow, loadingHide and close.
                    listener.onShowAnswerCard();
                } else if (type.equals("goWrongTopicDetail")) {
                    listener.onGoWrongTopicDetail(json);
                } else if (type.equals("showImageViewer")) {
                    listener.onShowImageViewer(json);
                } else if (type.equals("playingVideo")) {
                    listener.onPlayingVideo(json);
                } else if (type.equals("tableView")) {
                    listener.onTableView(json);
                } else if (type.equals("showTopicList")) {
                    listener.onShowTopicList(json);
                } else if (type.equals("answerResult")) {
                    listener.onAnswerResult(json);
                } else if (type.equals("deleteAnswer")) {
                    listener.onDeleteAnswer(json);
                } else if (type.equals("deleteAnswerSave")) {
                    listener.onDeleteAnswerSave(json);
                } else if (type.equals("instructionData")) {
                    listener.onInstructionData(json);
                } else if (type.equals("saveAnswer")) {
                    listener.onSaveAnswer(json);
                } else if (type.equals("commitSuccess")) {
                    listener.onCommitSuccess(json);
                } else if (type.equals("errorMessage")) {
                    listener.onErrorMessage(json);
                } else if (type.equals("getSuccess")) {
                    listener.onGetSuccess(json);
                } else if (type.equals("shareActive")) {
                    listener.onShareActive(json);
                } else if (type.equals("goPhonecall")) {
                    // The page must send the type spelled "goPhonecall", with a lowercase c, even
                    // though the callback is onGoPhoneCall.
                    listener.onGoPhoneCall(json);
                } else if (type.equals("goTest")) {
                    listener.onGoTest(json);
                } else if (type.equals("goTestResult")) {
                    listener.onGoTestResult(json);
                } else if (type.equals("close")) {
                    listener.close();
                }
            }
        } catch (UnsupportedEncodingException e) {
            // An encoding failure is only printed, and no callback is made for that message.
            e.printStackTrace();
        }
    }
}
