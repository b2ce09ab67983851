// Stand-in for JLog (com.jiongbull.jlog.util.FileUtils): file checks for the log directory.
package com.jiongbull.jlog.util;

import java.io.File;
import java.io.FilenameFilter;

public class FileUtils {
    public static boolean isExist(File file) {
        return file != null && file.exists();
    }

    public static File[] getZipFiles(File dir) {
        return dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File d, String name) {
                return name.endsWith(".zip");
            }
        });
    }
}
