// Stand-in for the AppUpdate library (com.azhon.appupdate), which no registry serves here. Every
// call arrives on the main thread.
package com.azhon.appupdate.listener;

import java.io.File;

public interface OnDownloadListener {
    void start();

    /** max is the apk's size in bytes, progress the bytes received so far. */
    void downloading(int max, int progress);

    void done(File apk);

    void cancel();

    void error(Exception e);
}
