// Stand-in for the AppUpdate library (com.azhon.appupdate), which no registry serves here: how
// DownloadManager shows the update and reports the download.
package com.azhon.appupdate.config;

import android.graphics.Color;

import com.azhon.appupdate.listener.OnDownloadListener;

public class UpdateConfiguration {
    private boolean enableLog;
    private boolean jumpInstallPage = true;
    private int dialogButtonTextColor = Color.WHITE;
    private boolean forcedUpgrade;
    private OnDownloadListener onDownloadListener;

    /** Logs download failures. */
    public UpdateConfiguration setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
        return this;
    }

    /** Opens the installer on the downloaded apk. */
    public UpdateConfiguration setJumpInstallPage(boolean jumpInstallPage) {
        this.jumpInstallPage = jumpInstallPage;
        return this;
    }

    public UpdateConfiguration setDialogButtonTextColor(int dialogButtonTextColor) {
        this.dialogButtonTextColor = dialogButtonTextColor;
        return this;
    }

    /** Accepted; the apk is always downloaded whole. */
    public UpdateConfiguration setBreakpointDownload(boolean breakpointDownload) {
        return this;
    }

    /** Accepted; the progress shows in the update dialog, not in a notification. */
    public UpdateConfiguration setShowNotification(boolean showNotification) {
        return this;
    }

    /** A forced upgrade's dialog has no cancel button and cannot be closed by the user. */
    public UpdateConfiguration setForcedUpgrade(boolean forcedUpgrade) {
        this.forcedUpgrade = forcedUpgrade;
        return this;
    }

    public UpdateConfiguration setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
        return this;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public boolean isJumpInstallPage() {
        return jumpInstallPage;
    }

    public int getDialogButtonTextColor() {
        return dialogButtonTextColor;
    }

    public boolean isForcedUpgrade() {
        return forcedUpgrade;
    }

    public OnDownloadListener getOnDownloadListener() {
        return onDownloadListener;
    }
}
