/*
 * Deletes a path recursively, children before the directory itself.
 */
package com.lornevel.library.util;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils2 {

    /**
     * Deletes the file, or the directory with everything in it. Returns whether the path is gone.
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // A path that is already gone counts as success.
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            // listFiles() gives null on an I/O error; children that fail are ignored here, but the
            // directory then stays non-empty and its own delete returns false.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child.getAbsolutePath());
                }
            }
        }
        return file.delete();
    }
}
