/*
 * Uploads one local file to Qiniu storage with a caller-supplied upload token and reports each
 * stage through an UploadCallback. uploadFiles names the object from the prefix and the current
 * time, sets chunking, timeouts and the upload host, then hands the file to a new UploadManager.
 * The completion handler records the path-to-key result. Once every path has succeeded, it reports
 * the keys in filePaths order; on a failure it reports the path and the error instead.
 */
package com.lornevel.parentxstudy.parentlibs.upload;

import android.text.TextUtils;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.lornevel.library.util.EncodeUtils;
import com.lornevel.library.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @note 七牛传送文件
 */
public class QiniuUploader {
    /** The form upload host ("host:port/path"); null keeps Qiniu's zone 2 hosts. The API stand-in serves one at /qiniu/. */
    public static String upHost;
    /**
     * The caller's upload token is sent with every put; this class neither creates nor refreshes
     * it.
     */
    private String token;
    /**
     * Only the constructor adds to this list, so it holds exactly one path.
     */
    private ArrayList<String> filePaths;

    private boolean isPaused = false;
    private UploadCallback callback;

    /**
     * Returned by isUploadCancelled, which the SDK's cancellation signal polls; true asks the SDK
     * to abort the put.
     */
    private boolean cancelled = false;

    /**
     * Takes one file path and stores it as the only entry of filePaths.
     */
    public QiniuUploader(String token, String filePaths, UploadCallback callback) {
        this.token = token;
        this.callback = callback;
        this.filePaths = new ArrayList<>();
        this.filePaths.add(filePaths);
    }


    public boolean isUploadCancelled() {
        return cancelled;
    }


    /**
     * 开始上传
     *
     * @param prefix 目录前缀
     */
    public void uploadFiles(String prefix) {
        Logger2.i("QiniuClient", "prePath:" + prefix);

        // Maps each successfully uploaded path to its key; the completion handlers share it, so
        // the last success can see all the results.
        final Map<String, String> picList = new HashMap<String, String>();

        int c = filePaths.size();
        for (int i = 0; i < c; i++) {
            final int index = i;
            String key = "";
            // An empty or null prefix falls back to the fkls-headpic folder. Example: prefix
            // "avatars" gives "avatars/" + EncodeUtils.encode(millis) + ".jpg"; the extension is
            // always .jpg, whatever the file type.
            if (TextUtils.isEmpty(prefix)) {
                key = "fkls-headpic/" + EncodeUtils.encode(System.currentTimeMillis() + "") + ".jpg";
            } else {
                key = prefix + "/" + EncodeUtils.encode(System.currentTimeMillis() + "") + ".jpg";
            }
            Logger2.i("QiniuClient", "key:" + key);
            // Fires once per file, before its put is queued.
            callback.onUploadStart();
            final String path = filePaths.get(i);
            final Map<String, String> params = new HashMap<>();
            // Qiniu treats params whose names start with "x:" as custom variables sent along with
            // the upload.
            params.put("x:arg", "value");
            // Passes no MIME type and no CRC check; progress goes to the callback, and
            // cancellation reads the cancelled flag.
            UploadOptions options = new UploadOptions(params, null,
                    false, new UpProgressHandler() {
                @Override
                public void progress(String key, double percent) {
                    Logger2.e("QiniuClient progress() ", " i=" + index + " key= " + key
                            + " percent=" + percent);
                    // Forwards the SDK's progress for this file, with index as its position in
                    // filePaths.
                    callback.onProgress(index, key, percent);
                }
            }, new UpCancellationSignal() {
                @Override
                public boolean isCancelled() {
                    Logger2.i("QiniuClient", "isCancelled():");
                    return isUploadCancelled();
                }
            });

            //custom configuration for uploading
            Configuration config = new Configuration.Builder()
                    .chunkSize(256 * 1024)  //分块上传时，每块的大小
                    .putThreshhold(512 * 1024)  // 启用分块上传阀值
                    .connectTimeout(60) // 链接超时
                    .responseTimeout(60) // 服务器响应超时
                    .zone(upHost == null ? FixedZone.zone2 : new FixedZone(new String[]{upHost})) // 设置上传区域
                    .build();

            // A new manager is created for each file with this config.
            UploadManager uploadManager = new UploadManager(config);
            uploadManager.put(
                    path, key, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            Logger2.e("QiniuClient complete() ", " key=" + key + " info=" +
                                    info + " json=" + response);
                            // A null info or a non-OK status counts as a failure.
                            if (info != null && info.isOK()) {
                                picList.put(path, key);
                                callback.onFileUploaded();

                                // Completion is detected by count: onAllUploaded fires only when
                                // every path in filePaths has a key, so a single failed file
                                // blocks it.
                                if (picList.size() == filePaths.size()) { //上传完毕
                                    //上传成功
                                    ArrayList<String> list = new ArrayList<>();
                                    // Rebuilds the list in filePaths order because completions can
                                    // arrive in any order; the list holds upload keys, not local
                                    // paths.
                                    for (String path : filePaths) {  //为了保证图片是有顺序的
                                        if (picList.containsKey(path)) {
                                            list.add(picList.get(path));
                                            Logger2.e("QiniuClient",
                                                    " i=" + index + " url= " + path);
                                        }
                                    }
                                    callback.onAllUploaded(list);
                                }
                            } else {
                                // When info is null, the failure is reported with an empty error
                                // string.
                                String error = info != null ? info.error : "";
                                callback.onUploadFailed(path, error);

                            }
                        }
                    }, options
            );
        }
    }
}
