// Stand-in for JLog (com.jiongbull.jlog.Logger): logs to android.util.Log and, for the levels chosen for files,
// appends the line to the current log file (one file per day segment, see LogUtils); when a new segment starts,
// the storage is asked to upload the finished files.
package com.jiongbull.jlog;

import android.content.Context;
import android.util.Log;

import com.jiongbull.jlog.util.LogUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;

public class Logger {
    private final Context context;
    private final String tag;
    private final boolean writeToFile;
    private final String logDir;
    private final String logPrefix;
    private final int logSegment;
    private final List<String> logLevelsForFile;
    private final long zoneOffset;
    private final String timeFormat;
    private final IStorage storage;
    private String lastFile;

    private Logger(Builder builder) {
        context = builder.context;
        tag = builder.tag;
        writeToFile = builder.writeToFile;
        logDir = builder.logDir;
        logPrefix = builder.logPrefix;
        logSegment = builder.logSegment;
        logLevelsForFile = builder.logLevelsForFile;
        zoneOffset = builder.zoneOffset;
        timeFormat = builder.timeFormat;
        storage = builder.storage;
    }

    public Context getContext() {
        return context;
    }

    public String getLogDir() {
        return logDir;
    }

    public String getLogPrefix() {
        return logPrefix;
    }

    public int getLogSegment() {
        return logSegment;
    }

    public long getZoneOffset() {
        return zoneOffset;
    }

    public void d(String msg) {
        log("DEBUG", Log.DEBUG, msg);
    }

    public void i(String msg) {
        log("INFO", Log.INFO, msg);
    }

    public void w(String msg) {
        log("WARN", Log.WARN, msg);
    }

    public void e(String msg) {
        log("ERROR", Log.ERROR, msg);
    }

    private void log(String level, int priority, String msg) {
        // This stub sends the message as given, with no caller class, method or line added, unlike
        // JLog, which adds where the call came from.
        Log.println(priority, tag, msg);
        if (!writeToFile || !logLevelsForFile.contains(level)) {
            return;
        }
        long now = System.currentTimeMillis();
        File dir = new File(LogUtils.genDirPath(logDir));
        String name = LogUtils.genFileName(logPrefix, now, zoneOffset, logSegment);
        boolean segmentChanged = lastFile != null && !lastFile.equals(name);
        lastFile = name;
        SimpleDateFormat format = new SimpleDateFormat(timeFormat, Locale.US);
        format.setTimeZone(new SimpleTimeZone((int) zoneOffset, "log"));
        synchronized (this) {
            if (dir.isDirectory() || dir.mkdirs()) {
                try (Writer out = new FileWriter(new File(dir, name), true)) {
                    out.write(format.format(new Date(now)) + " " + level + "/" + tag + ": " + msg + "\n");
                } catch (IOException e) {
                    Log.w(tag, "cannot write log file", e);
                }
            }
        }
        if (segmentChanged && storage != null) {
            storage.upload(this);
        }
    }

    public static class Builder {
        private final Context context;
        private final String tag;
        private boolean writeToFile;
        private String logDir = "jlog";
        private String logPrefix = "";
        private int logSegment = 24;
        private List<String> logLevelsForFile = new ArrayList<>();
        private long zoneOffset;
        private String timeFormat = "yyyy-MM-dd HH:mm:ss";
        private IStorage storage;

        private Builder(Context context, String tag) {
            this.context = context;
            this.tag = tag;
        }

        public static Builder newBuilder(Context context, String tag) {
            return new Builder(context, tag);
        }

        public Builder setWriteToFile(boolean writeToFile) {
            this.writeToFile = writeToFile;
            return this;
        }

        public Builder setLogDir(String logDir) {
            this.logDir = logDir;
            return this;
        }

        public Builder setLogPrefix(String logPrefix) {
            this.logPrefix = logPrefix;
            return this;
        }

        public Builder setLogSegment(int logSegment) {
            this.logSegment = logSegment;
            return this;
        }

        public Builder setLogLevelsForFile(List<String> levels) {
            logLevelsForFile = levels;
            return this;
        }

        public Builder setZoneOffset(long zoneOffset) {
            this.zoneOffset = zoneOffset;
            return this;
        }

        public Builder setTimeFormat(String timeFormat) {
            this.timeFormat = timeFormat;
            return this;
        }

        /** How many levels of wrapping logger calls to skip when finding the caller; one level of logging here, so kept only. */
        public Builder setPackagedLevel(int packagedLevel) {
            return this;
        }

        public Builder setStorage(IStorage storage) {
            this.storage = storage;
            return this;
        }

        public Logger build() {
            return new Logger(this);
        }
    }
}
