/*
 * Deletes everything inside the app's internal cache folder and, when external storage is mounted,
 * inside the external one too. The folders themselves stay. The result of each delete is ignored.
 */
package com.obrimex.jg.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Empties the app's cache folders (internal, and external when storage is mounted). */
public class DataCleanManager {

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        // A null folder, or one whose listing fails, ends the walk here.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // A folder is emptied before its own delete because File.delete removes only empty
                // folders.
                deleteContents(child);
            }
            child.delete();
        }
    }
}
