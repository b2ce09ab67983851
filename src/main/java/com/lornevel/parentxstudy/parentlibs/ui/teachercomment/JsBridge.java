/*
 * Receives calls from page JavaScript through a @JavascriptInterface method, decodes the Base64
 * param into UTF-8 text, and dispatches on the action name to a JsBridgeCallback. The position
 * given at construction is passed back with both count updates, so each bridge reports for the one
 * item it was built for. Unknown actions are ignored, and JSON or encoding errors are only
 * printed.
 */
package com.lornevel.parentxstudy.parentlibs.ui.teachercomment;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.lornevel.library.util.Base64Util;
import com.lornevel.library.util.Logger2;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    private Context context;
    private JsBridgeCallback callback;
    private int position;

    public JsBridge(Context context, JsBridgeCallback callback,int position) {
        this.context = context;
        this.callback = callback;
        this.position = position;
    }

    /**
     * WebView calls this off the UI thread, so callback implementations that touch views have to
     * switch threads themselves.
     */
    @JavascriptInterface
    public void bridgeJS(String action, String param) {
        String jsonStr = null;
        try {
            // The param is decoded before the callback check, so an encoding error is printed even
            // when callback is null.
            jsonStr = new String(Base64Util.decode(param), "UTF-8");
            if (callback != null) {
                if (action.equals("count")) {
                    //更新点赞数，和评论数
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // Type 1 reports only the "praise" state and ignores "count"; type 2 reports
                    // "count"; other types do nothing. A param decoding to {"type":2,"count":5}
                    // calls onCommentCount(5, position).
                    int type = jsonObject.optInt("type");
                    int number = jsonObject.optInt("count");
                    if(type==1){
                        int praiseState = jsonObject.optInt("praise");
                        callback.onPraiseCount(praiseState,position);
                    }else if(type==2){
                        callback.onCommentCount(number,position);
                    }

                } else if (action.equals("login")) {
                    callback.onLogin();
                } else if (action.equals("shareArticle")) {
                    callback.onShareArticle();
                }else if(action.equals("showKeyboard")){
                    callback.onShowKeyboard();
                }else if(action.equals("loadingShow")){
                    callback.showLoading();
                }else if(action.equals("loadingHide")){
                    callback.hideLoading();
                }else if(action.equals("showMpPage")){
                    Logger2.e("SHOWMPPAGE url->" + jsonStr);
                     // Only the "url" key is read; optString gives an empty string when it is
                     // absent.
                     JSONObject jsonObject = new JSONObject(jsonStr);
                     String url = jsonObject.optString("url");
                     callback.openMpPage(url);
                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public interface JsBridgeCallback {
     void onPraiseCount(int praiseState,int position);
     void onCommentCount(int number,int position);
     void onLogin();
     void onShareArticle();
     void onShowKeyboard();
     void showLoading();
     void hideLoading();
     void openMpPage(String url);
    }
}
