/*
 * getViewBitmap draws a view into a new bitmap of the view's current size. saveBitmap writes a
 * bitmap as a JPEG into a folder on external storage, announces the file to the media scanner, and
 * reports the outcome by toast.
 */
package com.lornevel.parentxstudy.parentlibs.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类：把控件画成图片，保存图片到相册
 */
public class ImageUtils {

    /**
     * 把控件按其当前大小画成一张图片
     * @param view 已布局的控件
     * @return
     */
    public static Bitmap getViewBitmap(View view) {
        // A view not yet laid out has width or height 0, and createBitmap throws for a zero size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 保存图片到相册
     * @param context
     * @param bitmap
     * @param dirName 外部存储下的文件夹名
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String dirName) {
        File baseFolder = new File(Environment.getExternalStorageDirectory(), dirName);
        if (!baseFolder.exists()) {
            baseFolder.mkdirs();
        }
        // Named by the current time in milliseconds plus .jpg, and written at JPEG quality 100.
        File file = new File(baseFolder, System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showToast("保存失败");
            // On a write error the method returns after the toast, the finally block still closes
            // the stream, and no scan is requested.
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 通知相册扫描新文件
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        ToastUtils.showToast("已保存到相册");
    }
}
