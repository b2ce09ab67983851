/*
 * Builds one process-wide jlog Logger that writes chosen log levels to files. Every setting comes
 * from a public getter that a subclass can override: directory, prefix, segment count, file levels
 * and storage. One of the two initLogger variants must run before getLogger returns anything but
 * null.
 */
package com.lornevel.library.common;

import android.app.Application;

import com.jiongbull.jlog.IStorage;
import com.jiongbull.jlog.Logger;
import com.lornevel.library.util.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志基 Application
 */
public class LogApplication extends Application {

    public static final int LOG_LEVEL_INFO = 2;
    public static final int LOG_LEVEL_ERROR = 4;
    /**
     * Shared by the whole process, and each initLogger call replaces it, so the last call wins.
     */
    private static Logger logger;

    public static Logger getLogger() {
        // Before any initLogger call this logs a warning and still returns null.
        if (logger == null)
            Logger2.e("please init logger first!!!!");

        return logger;
    }

    // 默认值：日志级别为 ERROR || WTF
    public void initLogger() {
        // Reads each setting from an overridable getter, so subclasses change behaviour without
        // touching this chain. The zone offset is 8 × 3,600,000 = 28,800,000 ms, i.e. UTC+8.
        logger = Logger.Builder.newBuilder(this.getApplicationContext(), "log")
                .setWriteToFile(true) // 写入文件
                .setLogDir(getLogDir())// 文件夹的名称
                .setLogPrefix(getLogPrefix())// 文件的前缀
                .setLogSegment(getLogSegment())
                .setLogLevelsForFile(getLogLevels())
                .setZoneOffset(8 * 60 * 60 * 1000) // Time Zone
                .setTimeFormat("yyyy-MM-dd HH:mm:ss") // 时间格式
                .setPackagedLevel(0) // 层级
                .setStorage(getLogStorage()) // 存储，默认为 null
                .build();
    }

    // 1. LOG_LEVEL_INFO：日志级别为 INFO || ERROR
    // 2. LOG_LEVEL_ERROR：日志级别为 ERROR
    public void initLogger(int levelValue) {
        // Same chain as initLogger() except that the file levels come from
        // getLogLevels(levelValue).
        logger = Logger.Builder.newBuilder(this.getApplicationContext(), "log")
                .setWriteToFile(true) // 写入文件
                .setLogDir(getLogDir())// 文件夹的名称
                .setLogPrefix(getLogPrefix())// 文件的前缀
                .setLogSegment(getLogSegment())
                .setLogLevelsForFile(getLogLevels(levelValue))
                .setZoneOffset(8 * 60 * 60 * 1000) // Time Zone
                .setTimeFormat("yyyy-MM-dd HH:mm:ss") // 时间格式
                .setPackagedLevel(0) // 层级
                .setStorage(getLogStorage()) // 存储，默认为 null
                .build();
    }

    /**
     * 默认写入文件的日志级别：ERROR、WTF
     */
    public List<String> getLogLevels() {
        List<String> levels = new ArrayList<>();
        levels.add("ERROR");
        levels.add("WTF");
        return levels;
    }

    public List<String> getLogLevels(int levelValue) {
        List<String> levels = new ArrayList<>();
        // Any value other than the two constants, for example 3, matches neither branch and yields
        // an empty list.
        if (levelValue == LOG_LEVEL_INFO) {
            levels.add("INFO");
            levels.add("ERROR");
        } else if (levelValue == LOG_LEVEL_ERROR) {
            levels.add("ERROR");
        }
        return levels;
    }


    public String getLogDir() {
        return "LorneVel";
    }

    public String getLogPrefix() {
        // The empty prefix is passed through unchanged; override to prefix the log file names.
        return "";
    }

    /**
     * 日志切割的时间片段，默认进行24等份
     */
    public int getLogSegment() {
        return 24;
    }

    public IStorage getLogStorage() {
        // The builder receives this null unless a subclass returns its own IStorage.
        return null;
    }
}
