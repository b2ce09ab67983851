/*
 * Static helpers that turn bitmaps and drawables into bytes or new bitmaps, pick a scale for an
 * image file against the screen width, save a bitmap as a JPEG under external storage and announce
 * it to the media scanner, and pass a search string to the shared request client. The methods
 * share no state. compressToSize always recycles the bitmap it is given, and bitmapToBytes does so
 * when asked, so callers must not draw that bitmap afterwards.
 */
package com.lornevel.parentxstudy.parentlibs.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;

import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.util.ScreenUtils;
import com.lornevel.parentxstudy.parentlibs.request.ParentRequestClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap 工具类
 */
public class BitmapUtils {

    /**
     * 将Bitmap转换成bytes[]
     * @param bitmap {@link Bitmap}
     * @return
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
        // PNG is lossless and ignores the quality value. Recycling comes only after compress has
        // written the pixels into the stream, so the returned bytes stay valid.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        if (recycle) bitmap.recycle();
        byte[] bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * 获取缩放比例
     * @return
     */

    public static float getImageScale(Context mContext, String fileName) {
        // The whole image is decoded just to read its size, and a null decode yields 0.5. Each
        // listed branch gives screen width over bitmap width: for example, 1080 over 2160 is 0.5
        // and 1080 over 540 is 2.0. The scale stays 1 in two cases: the width equals the screen
        // width and the height is not above the screen height, or the width is smaller and the
        // height is equal.
        Bitmap bitmap = BitmapFactory.decodeFile(fileName);
        int windowWidth = ScreenUtils.getScreenWidth(mContext);
        int windowHeight = ScreenUtils.getScreenHeight(mContext);
        float scale = 1f;
        if (bitmap == null) {
            return 0.5f;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        if (bitmapWidth > windowWidth && bitmapHeight > windowHeight) {
            scale = windowWidth * 1.0f / bitmapWidth;
        } else if (bitmapWidth < windowWidth && bitmapHeight < windowHeight) {
            scale = windowWidth * 1.0f / bitmapWidth;
        } else if (bitmapWidth <= windowWidth && bitmapHeight > windowHeight) {
            scale = windowWidth * 1.0f / bitmapWidth;
        } else if (bitmapWidth > windowWidth && bitmapHeight <= windowHeight) {
            scale = windowWidth * 1.0f / bitmapWidth;
        }
        return scale;
    }

    /**
     * The intrinsic width and height must both be positive, since createBitmap rejects the -1
     * reported by drawables without an intrinsic size. Non-opaque drawables get ARGB_8888 to keep
     * alpha, and opaque ones get the 2-byte RGB_565. Bounds are set before drawing because most
     * drawables paint nothing within their default empty bounds.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();   //取drawable的长宽
        int height = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;        //取drawable的颜色格式
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);     //建立对应bitmap
        Canvas canvas = new Canvas(bitmap);         //建立对应bitmap的画布
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);      //把drawable内容画到画布中
        return bitmap;
    }

    /**
     * 通过压缩质量来压缩图片的大小
     * @param image
     * @param maxSize
     * @return
     */
    public static byte[] compressToSize(Bitmap image,int maxSize){
        // PNG is tried first, and JPEG is used only if the PNG exceeds maxSize bytes. JPEG then
        // runs at quality 100, 90 and on down to 20, stopping at the first result that fits. After
        // the quality-20 attempt, options is 10 and the loop breaks, so the result can still
        // exceed maxSize.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        int options = 100;
        while (baos.toByteArray().length > maxSize) { // 循环判断如果压缩后图片是否大于maxSize字节,大于继续压缩
            if (options == 10) {
                break;
            }
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options = options-10;
        }
        image.recycle();
        byte[] bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }


    /**
     * 保存图片到相册
     * @param context
     * @param bitmap
     */
    public static void saveToGallery(Context context, Bitmap bitmap){
        String dir = "Lornevel/parent/moment";
        // The folder sits under the external storage root. If mkdirs fails, opening the stream
        // throws FileNotFoundException and the failure toast is shown.
        File baseFolder = new File(Environment.getExternalStorageDirectory(), dir);
        if(!baseFolder.exists()) {
            baseFolder.mkdirs();
        }
        // Names come from the current millisecond, so two saves in the same millisecond write to
        // one file.
        String name = System.currentTimeMillis() + ".jpg";
        File file = new File(baseFolder, name);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        }catch(FileNotFoundException e){
            e.printStackTrace();
            ToastUtils.showToast("保存失败");
            return;
        }catch(IOException e){
            e.printStackTrace();
            ToastUtils.showToast("保存失败");
            return;
        }finally{
            if(fos != null){
                try {
                    fos.close();
                }catch(IOException e){
                    e.printStackTrace();
                }
            }
        }
        // Reached only after a successful write; the broadcast asks the media scanner to index the
        // file so it shows in the gallery.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        context.sendBroadcast(intent);
        ToastUtils.showToast("已保存到相册");
    }


    /**
     * 发送请求
     * @param content
     */
    public static void sendRequest(String content){
        // Results come back only through this callback, not as a return value.
        ParentRequestClient.getInstance().search(content, new HttpCallback<String>() {
            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            @Override
            public void onFailure(String failMsg) {

            }

            public void handleResponse(String response){

            }
        });
    }
}
