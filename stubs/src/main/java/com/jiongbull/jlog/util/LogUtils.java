// Stand-in for JLog (com.jiongbull.jlog.util.LogUtils): where log files live and which are finished.
// A log file is named <prefix>_<yyyy-MM-dd>_<first hour of its segment>.log; a day holds `segment` equal segments.
package com.jiongbull.jlog.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogUtils {
    public static String genDirPath(String dir) {
        return new File(Environment.getExternalStorageDirectory(), dir).getAbsolutePath();
    }

    public static String genFileName(String prefix, long time, long zoneOffset, int segment) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat hour = new SimpleDateFormat("H", Locale.US);
        SimpleTimeZone zone = new SimpleTimeZone((int) zoneOffset, "log");
        day.setTimeZone(zone);
        hour.setTimeZone(zone);
        Date date = new Date(time);
        int hours = 24 / Math.max(1, Math.min(segment, 24));
        int start = Integer.parseInt(hour.format(date)) / hours * hours;
        return (prefix == null || prefix.isEmpty() ? "" : prefix + "_") + day.format(date) + "_" + start + ".log";
    }

    public static File[] getLogFiles(File dir) {
        return dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File d, String name) {
                return name.endsWith(".log");
            }
        });
    }

    /** The finished log files of this prefix: all but the file of the current segment. */
    public static File[] filterLogFiles(File[] logs, long zoneOffset, String prefix, int segment) {
        String current = genFileName(prefix, System.currentTimeMillis(), zoneOffset, segment);
        String start = prefix == null || prefix.isEmpty() ? "" : prefix + "_";
        List<File> finished = new ArrayList<>();
        for (File log : logs) {
            if (log.getName().startsWith(start) && !log.getName().equals(current)) {
                finished.add(log);
            }
        }
        return finished.toArray(new File[0]);
    }

    /** Writes log into log.zip beside it, and removes the log. */
    public static void zipLogs(File log) throws IOException {
        File zip = new File(log.getParentFile(), log.getName() + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
             InputStream in = new FileInputStream(log)) {
            out.putNextEntry(new ZipEntry(log.getName()));
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.closeEntry();
        }
        if (!log.delete()) {
            throw new IOException("cannot remove " + log);
        }
    }
}
