/*
 * Encodes text as a QR code with ZXing and paints the module matrix into an ARGB_8888 bitmap of
 * the requested size, one int color per pixel. createQrBitmap fixes the options at UTF-8, error
 * correction L, margin 0, and black on white.
 */
package com.lornevel.parentxstudy.parentlibs.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 创建二维码
 */
public class QrCodeUtils {
    /**
     * 创建二维码图片
     * @param content 需要生成的二维码内容
     * @param areaWidth 区域宽
     * @param areaHeight 区域高
     * @return Bitmap
     */
    public static Bitmap createQrBitmap(String content, int areaWidth, int areaHeight){
        return createQrBitmapWithOptions(content, areaWidth, areaHeight, "UTF-8", "L", "0", Color.BLACK, Color.WHITE);
    }

    /**
     * 创建二维码 可设置更多属性的二维码
     * @param content 需要生成的二维码内容
     * @param areaWidth 区域宽
     * @param areaHeight 区域高
     * @param characterSet 编码方式
     * @param errorCorrection 容错率
     * @param margin 空白边距
     * @param color_black 黑色色块
     * @param color_white 白色色块
     * @return Bitmap
     */
    public static Bitmap createQrBitmapWithOptions(String content, int areaWidth, int areaHeight, String characterSet, String errorCorrection, String margin, int color_black, int color_white){
        // Null or empty content and negative sizes return null before encoding. Encoding errors
        // reported as WriterException also return null.
        if(TextUtils.isEmpty(content)){
            return null;
        }
        if(areaWidth < 0 || areaHeight < 0){
            return null;
        }
        try{
            Hashtable<EncodeHintType,String> hints = new Hashtable<>();
            // Hints are passed as strings, and an empty option is left out so ZXing's own default
            // applies.
            if(!TextUtils.isEmpty(characterSet)){
                hints.put(EncodeHintType.CHARACTER_SET, characterSet);
            }
            if(!TextUtils.isEmpty(errorCorrection)){
                hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
            }
            if(!TextUtils.isEmpty(margin)){
                hints.put(EncodeHintType.MARGIN, margin);
            }
            BitMatrix bitMatrix = new QRCodeWriter().encode(
                    content,
                    BarcodeFormat.QR_CODE,
                    areaWidth,
                    areaHeight,
                    hints
            );
            // The matrix is read as get(column, row) and stored row by row. For example, with
            // width 200, row 3 column 5 lands at index 605.
            int[] pixels = new int[areaWidth*areaHeight];
            for (int i = 0; i<areaHeight;i++){
                for (int j = 0; j<areaWidth;j++){
                    if(bitMatrix.get(j,i)){
                        pixels[i*areaWidth + j] = color_black;
                    }else{
                        pixels[i*areaWidth + j] = color_white;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(areaWidth, areaHeight, Bitmap.Config.ARGB_8888);
            // The stride equals areaWidth because each row fills exactly areaWidth entries of the
            // array.
            bitmap.setPixels(pixels,0, areaWidth,0,0, areaWidth, areaHeight);
            return bitmap;
        }catch (WriterException e){
            e.printStackTrace();
            return null;
        }
    }
}
