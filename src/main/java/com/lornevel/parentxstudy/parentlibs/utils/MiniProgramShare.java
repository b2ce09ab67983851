/*
 * Builds and sends a mini-program card share, or opens a mini-program directly, through an IWXAPI
 * client that callers configure with the setters before calling either entry point.
 * shareMiniProgram picks the fallback web URL and the mini-program page path from type. Case 1
 * takes them from the query of shareUrl plus the current user's login number and name, case 2 from
 * courseId, and case 3 copies both from banner. The card is then sent to a chat session, with a
 * bundled drawable as the thumbnail, or with an image loaded asynchronously by Glide when banner
 * is set. setApi must be called first, because both entry points dereference wxApi straight away.
 */
package com.lornevel.parentxstudy.parentlibs.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.R;
import com.lornevel.parentxstudy.parentlibs.request.model.BannerBean;

import java.util.Map;

public class MiniProgramShare {

    private Context context;
    private IWXAPI wxApi;

    private String shareUrl;
    private String title;
    private String description;
    /**
     * 1, 2 and 3 select a case in shareMiniProgram, and 1 also selects the report title and
     * thumbnail in sendWithLocalThumb; any other value leaves both URLs empty.
     */
    private int type;
    private String courseId;
    /**
     * A non-null banner supplies the URLs for case 3, and it also switches shareMiniProgram to the
     * remote thumbnail path whatever type is.
     */
    private BannerBean banner;

    public MiniProgramShare(Context context) {
        this.context = context;
    }

    public void setApi(IWXAPI iwxapi){
        this.wxApi = iwxapi;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCourseId(String id){
        this.courseId = id;
    }

    public void setBanner(BannerBean banner){
        this.banner = banner;
    }


    /**
     * 分享小程序
     */
    public void shareMiniProgram(){
        // Returns with a toast before any URL is built, so nothing is sent when the client reports
        // that the app is not installed.
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, "\u8bbe\u5907\u672a\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef", Toast.LENGTH_LONG).show();
            return;
        }
        StringBuilder webUrlBuilder = new StringBuilder();
        StringBuilder miniPathBuilder = new StringBuilder();
        switch (type){
            // 课程报告
            case 1:
                // Both builders carry the same four values. For example, stuCourseId 12 and seq 3
                // in the map give the path
                // report_info?stuCourseId=12&seq=3&loginNo=<login>&studentName=<name>. Values are
                // appended without encoding, and a key missing from the map appends the text null.
                Map<String,String> map = ParentUtils.parseQuery(shareUrl);
                webUrlBuilder.append(ParentUtils.getTopicHost())
                        .append("/parents/lessonreport?")
                        .append("mp=1")
                        .append("&stuCourseId=")
                        .append(map.get("stuCourseId"))
                        .append("&seq=")
                        .append(map.get("seq"))
                        .append("&loginNo=")
                        .append(UserInfo.getInstance().getLoginNo())
                        .append("&studentName=")
                        .append(UserInfo.getInstance().getUserInfo().name);
                miniPathBuilder.append("/src/pages/report/report_info/report_info?")
                        .append("stuCourseId=")
                        .append(map.get("stuCourseId"))
                        .append("&seq=")
                        .append(map.get("seq"))
                        .append("&loginNo=")
                        .append(UserInfo.getInstance().getLoginNo())
                        .append("&studentName=")
                        .append(UserInfo.getInstance().getUserInfo().name);
                break;
            // 课程
            case 2:
                // This case reuses the report page with only mp=1 as its fallback web URL;
                // courseId goes only into the mini-program path.
                webUrlBuilder.append(ParentUtils.getTopicHost())
                        .append("/parents/lessonreport?")
                        .append("mp=1");
                miniPathBuilder.append("/src/pages/course/course_info/course_info?")
                        .append("courseId=")
                        .append(courseId);
                break;
            // banner
            case 3:
                // Both values are copied as given, so banner must be non-null whenever type is 3.
                webUrlBuilder.append(banner.getLinkUrl());
                miniPathBuilder.append(banner.getMpUrl());
                break;
            // Any other type leaves both builders empty, so the card goes out with an empty web
            // URL and an empty path.
            default:
                break;
        }

        String webUrl = webUrlBuilder.toString();
        String miniPath = miniPathBuilder.toString();
        Logger2.e("WXMiniProgramShare","webpageUrl->"+webUrl);
        Logger2.e("WXMiniProgramShare","miniPathUrl->"+miniPath);

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = webUrl;
        //体验版类型
        if(AppConfig.environment == 1 || AppConfig.environment == 0 || AppConfig.environment == 4){
            miniProgramObj.miniprogramType = 2;
            //正式版类型
        }else if(AppConfig.environment == 2){
            // Environment values other than 0, 1, 2 and 4 fall through both branches and keep the
            // object's default type.
            miniProgramObj.miniprogramType = 0;
        }
        miniProgramObj.userName = "gh_xxxxxxxxxxxx"; // 小程序原始id
        miniProgramObj.path = miniPath;    //小程序页面路径

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        // The choice depends only on banner, not on type, so a banner left set from an earlier
        // share also replaces the title and description with the banner's share text.
        if(banner!=null){
            // 异步加载缩略图,然后发送消息
            sendWithRemoteThumb(msg);

        }else{
            sendWithLocalThumb(msg);
        }

    }

    /**
     * 直接跳转小程序
     * @param path 小程序页面路径
     */
    public void launchMiniProgram(String path){
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, "\u8bbe\u5907\u672a\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef", Toast.LENGTH_LONG).show();
            return;
        }
        // Opens the given path directly instead of sending a card, using the same mapping from
        // environment to type as shareMiniProgram.
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        //体验版类型
        if(AppConfig.environment == 1 || AppConfig.environment == 0 || AppConfig.environment == 4){
            req.miniprogramType = 2;
            //正式版类型
        }else if(AppConfig.environment == 2){
            req.miniprogramType = 0;
        }

        req.userName = "gh_xxxxxxxxxxxx";
        req.path = path;
        wxApi.sendReq(req);
    }



    /**
     * Type 1 titles the card with the report string formatted with the student's name, and every
     * other type uses title. The bundled picture is halved on both sides by integer division, so
     * 301x240 becomes 150x120, and the original is recycled once the scaled copy exists.
     */
    private void sendWithLocalThumb(WXMediaMessage msg){
        msg.title = type == 1?
                String.format(context.getResources().getString(R.string.miniprogram_share_text),UserInfo.getInstance().getUserInfo().name):title;
        msg.description = description;
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(),
                type == 1? R.drawable.share_miniprogram_pic:R.drawable.share_histudy);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, thumb.getWidth()/2, thumb.getHeight()/2, true);
        thumb.recycle();
        msg.thumbData = BitmapUtils.bitmapToBytes(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }


    /**
     * Sending happens inside Glide's ready callback, so shareMiniProgram returns before the
     * request is sent, and the message is completed only once the image has loaded.
     */
    private void sendWithRemoteThumb(WXMediaMessage msg){
        Glide.with(context)
                .load(banner.getSharePic())
                .into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                            com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                        // The banner's share text serves as both title and description, which
                        // overrides anything passed to setTitle or setDescription.
                        msg.title = banner.getShareInfo();
                        msg.description = banner.getShareInfo();
                        // 缩小一半作为缩略图
                        Bitmap thumb = BitmapUtils.drawableToBitmap(resource);
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, thumb.getWidth()/2, thumb.getHeight()/2, true);
                        thumb.recycle();
                        msg.thumbData = BitmapUtils.bitmapToBytes(thumbBmp, true);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("miniProgram");
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        wxApi.sendReq(req);
                    }
                });
    }

    /**
     * Appends the current time in milliseconds to type, so type miniProgram at time 12345 gives
     * miniProgram12345; a null type gives the digits alone.
     */
    private String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
