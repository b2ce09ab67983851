package com.lornevel.parentxstudy.parentlibs.upload;

import java.util.ArrayList;

/**
 * 七牛上传的相关回调
 */
public class UploadCallback {
    /**
     * 马上上传一个文件
     */
    public void onUploadStart() { }

    /**
     * 上传进度
     *
     * @param index   文件序号
     * @param key     文件的key
     * @param percent 上传进度
     */
    public void onProgress(int index, String key, double percent) {
    }

    /**
     * 一个文件上传成功
     */
    public void onFileUploaded() { }

    /**
     * 上传失败
     *
     * @param picture 上传 图片的路径
     * @param error   错误信息
     */
    public void onUploadFailed(String picture, String error) { }

    /**
     * 上传完成
     *
     * @param picList 上传的所有图片
     */
    public void onAllUploaded(ArrayList<String> picList) { }
}
