/*
 * Downloads one file per call on a new thread: a blocking Retrofit request, then a streamed copy
 * into apkDir that reports whole-percent progress. The callback hears onStart and progress, then
 * onFinish or onFailure.
 */
package com.lornevel.parentxstudy.parentlibs.network;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Downloads a file (an update APK, a PDF) into {@link #apkDir} on a background thread, reporting
 * progress in percent. The callback is called on that thread.
 */
public class ApkDownloader {

    /**
     * Where downloads are saved: Lornevel/parent/downloadFile on the external storage.
     */
    public static final String apkDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Lornevel/parent/downloadFile";

    /**
     * Made once in the constructor and shared by every download from this instance.
     */
    private final FileService service;

    /**
     * @param baseUrl base URL for the download service; an absolute download URL overrides it
     */
    public ApkDownloader(String baseUrl) {
        // No converter is added, so the service's download call must return the raw ResponseBody;
        // Retrofit also requires a base URL ending in "/" when it has a path.
        service = new Retrofit.Builder().baseUrl(baseUrl).build().create(FileService.class);
    }

    /**
     * @param url      the file's URL
     * @param fileName the name to save it under, or null for the last segment of the URL
     * @param callback told of start, progress, the saved file, or failure
     */
    public void download(final String url, String fileName, final DownloadCallback callback) {
        final String name = TextUtils.isEmpty(fileName) ? Uri.parse(url).getLastPathSegment() : fileName;
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
                // "download" is used when the URL has no path segment.
                File file = new File(apkDir, TextUtils.isEmpty(name) ? "download" : name);
                try {
                    // execute() blocks, which is why the whole download runs on its own thread.
                    Response<ResponseBody> response = service.downloadFile(url).execute();
                    ResponseBody body = response.body();
                    // An HTTP error or an empty body fails before any file is written.
                    if (!response.isSuccessful() || body == null) {
                        callback.onFailure();
                        return;
                    }
                    save(body, file, callback);
                } catch (IOException | RuntimeException e) {
                    // Removes a partly written file, so a failed download leaves nothing half-done
                    // under that name.
                    file.delete();
                    callback.onFailure();
                    return;
                }
                callback.onFinish(file.getAbsolutePath(), apkDir);
            }
        }).start();
    }

    private static void save(ResponseBody body, File file, DownloadCallback callback) throws IOException {
        File dir = file.getParentFile();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // -1 when the server sends no length, and then no progress is reported.
        long total = body.contentLength();
        long written = 0;
        int lastProgress = -1;
        InputStream in = body.byteStream();
        // FileOutputStream overwrites an earlier file of the same name.
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                written += read;
                if (total > 0) {
                    // Multiply before dividing, in long arithmetic: 1,250,000 of 5,000,000 bytes
                    // gives 25.
                    int progress = (int) (written * 100 / total);
                    // Only a changed percent is reported, so there are at most 101 progress calls
                    // however small the chunks.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        callback.onProgress(progress);
                    }
                }
            }
        } finally {
            out.close();
            body.close();
        }
    }

    public interface DownloadCallback {

        void onStart();

        /**
         * @param progress percent downloaded, 0 to 100
         */
        void onProgress(int progress);

        /**
         * @param filePath the saved file
         * @param dir      the directory it is in
         */
        void onFinish(String filePath, String dir);

        void onFailure();
    }
}
