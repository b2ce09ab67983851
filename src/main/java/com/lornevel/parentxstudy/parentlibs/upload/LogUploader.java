/*
 * Collects the logger's filtered log files from its log directory and optionally zips them. When a
 * Wi-Fi or Ethernet connection is present, it uploads them to an OSS bucket. The upload runs in
 * two stages: upload() builds a shared OSSClient, picks the path prefix and asks ParentApi for an
 * STS token. The token callback then installs the credentials and puts each file from a background
 * thread. A local file is deleted only after its put returns a result, so failed files stay on
 * disk for a later call.
 */
package com.lornevel.parentxstudy.parentlibs.upload;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.jiongbull.jlog.IStorage;
import com.jiongbull.jlog.Logger;
import com.jiongbull.jlog.util.FileUtils;
import com.jiongbull.jlog.util.LogUtils;
import com.jiongbull.jlog.util.NetUtils;
import com.lornevel.library.http.HttpCallback;
import com.lornevel.library.util.Logger2;
import com.lornevel.parentxstudy.parentlibs.request.ParentApi;
import com.lornevel.parentxstudy.parentlibs.utils.AppConfig;
import com.lornevel.parentxstudy.parentlibs.utils.KeyboardUtils;

import java.io.File;
import java.io.IOException;

public class LogUploader implements IStorage {
    /**
     * Public, static and rebuilt on each upload() call; the token callback uses whatever client
     * this field holds when it runs.
     */
    public static OSSClient ossClient;
    private static String ossEndpoint = "oss-cn-hangzhou.aliyuncs.com";

    /**
     * Reassigned in upload() from AppConfig.environment before any key is built; this initial
     * value matches the environment 2 branch.
     */
    private static String ossBasePath = "applogs/LorneVel/production/data/Android/XParent/";
    private static String bucketName = "lornevel";
    /**
     * When false, the filtered log files themselves are uploaded; when true, the upload takes the
     * zip files listed from the log directory instead.
     */
    boolean compressLogs = false; // zip the log files before uploading them

    @Override
    public void upload(final Logger logger) {
        final Context context = logger.getContext();
        String dirPath = LogUtils.genDirPath(logger.getLogDir());
        File logDir = new File(dirPath);

        // Without a log directory there is nothing to upload, so the method returns before any
        // network work.
        if (!FileUtils.isExist(logDir)) {
            return;
        }

        File[] nowLogFiles = null;
        // A null listing is replaced by an empty array, so the loops below run zero times instead
        // of throwing.
        File[] logs = LogUtils.getLogFiles(logDir);
        if (logs != null) {
            // Narrows the listing by the logger's zone offset, file prefix and segment setting;
            // LogUtils decides which files match.
            nowLogFiles = LogUtils.filterLogFiles(logs, logger.getZoneOffset(), logger.getLogPrefix(), logger.getLogSegment());
        } else {
            nowLogFiles = new File[0];
        }

        // Zipping runs before the network checks, so it happens even when the upload is then
        // skipped; an IOException on one file is logged and the remaining files are still zipped.
        if (compressLogs) {
            for (File log : nowLogFiles) {
                try {
                    LogUtils.zipLogs(log);
                } catch (IOException e) {
                    Logger2.e(e.getMessage());
                }
            }
        }

        // Check network connection
        if (!NetUtils.isNetConnected(context)) {
            return;
        }
        // Only upload the log files via Wifi or Ethernet.
        if (!NetUtils.isWifiConnected(context) && !NetUtils.isEthernetConnected(context)) {
            return;
        }

        // upload now
        File[] filesToUpload;
        if (compressLogs) {
            // In zip mode the file list comes from the directory listing, not from nowLogFiles.
            filesToUpload = FileUtils.getZipFiles(logDir);
        } else {
            filesToUpload = nowLogFiles;
        }
        // A null listing ends the call without uploading anything.
        if (filesToUpload == null) {
            return;
        }
        ClientConfiguration conf = new ClientConfiguration();
        // Both timeouts are 15 s (15 * 1000 ms), with at most 5 concurrent requests and 2 retries
        // per failed request.
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        com.alibaba.sdk.android.oss.common.OSSLog.enableLog();

        // The credentials given here are replaced in uploadWithToken through
        // updateCredentialProvider before any putObject runs.
        ossClient = new OSSClient(context,
                ossEndpoint,
                new OSSStsTokenCredentialProvider("", "", ""),
                conf
        );
        // Environment 2 selects the production prefix, and any other value selects the test
        // prefix.
        if (AppConfig.environment == 2) {
            ossBasePath = "applogs/LorneVel/production/data/Android/XParent/";
        } else {
            ossBasePath = "applogs/LorneVel/test/data/Android/XParent/";
        }
        // This copy is effectively final, so the anonymous callback can capture the chosen file
        // array.
        final File[] finalFiles = filesToUpload;
        ParentApi.getInstance().fetchAliyunStsToken(new HttpCallback() {
            @Override
            public void onSuccess(final Object result) {
                // putObject blocks on the network, which Android refuses on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        uploadWithToken((String) result);
                    }
                }).start();
            }

            @Override
            public void onFailure(String message) {
                // If the token fetch fails, nothing is uploaded and every file stays on disk for a
                // later call.
                Logger2.e("UploadLogFile.putObjectFromLocalFile failed:" + message);
            }

            // Runs on the worker thread started in onSuccess. An empty response skips all work; a
            // parse failure or any other exception lands in the outer catch and is only logged.
            public void uploadWithToken(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        // fastjson's getString returns null for a missing key, so an incomplete
                        // response reaches the credential provider with null parts.
                        JSONObject voucher = JSON.parseObject(response);
                        String keyId = voucher.getString("assessKeyID");
                        String keyScreatySecret = voucher.getString("assessKeyIDSecret");
                        String securityToken = voucher.getString("securityToken");
                        // The server supplies currentTimeFormat, and it becomes one folder level
                        // in every object key.
                        String currentTimeFormat = voucher.getString("currentTimeFormat");

                        ossClient.updateCredentialProvider(new OSSStsTokenCredentialProvider(keyId, keyScreatySecret,
                                securityToken));
                        for (File f : finalFiles) {
                            // Key example: with base path ".../test/data/Android/XParent/",
                            // currentTimeFormat "t1", version code 12 and file "a.log", the key is
                            // ".../XParent/t1/V12/a.log".
                            String currentDay = "V" + KeyboardUtils.getVersionCode() + "/" + f.getName();
                            String key = ossBasePath + currentTimeFormat + "/" + currentDay;
                            PutObjectRequest put = new PutObjectRequest(bucketName, key, f.getPath());
                            try {
                                // putObject blocks until it finishes. A non-null result deletes
                                // the local file, while a ClientException or ServiceException
                                // leaves the file in place and the loop moves on to the next one.
                                if (ossClient.putObject(put) != null) {
                                    f.delete();
                                }
                            } catch (ClientException e) {
                                e.printStackTrace();
                            } catch (ServiceException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger2.e("UploadLogFile.putObjectFromLocalFile Exception");
                }

            }
        });
    }

}
