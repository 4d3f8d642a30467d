// Stand-in for the AppUpdate library (com.azhon.appupdate), which no registry serves here: offers
// a newer apk in a dialog and downloads it with OkHttp into the app's files.
package com.azhon.appupdate.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Unlike AppUpdate, which hands the download to its own DownloadService, this stub downloads from
 * the manager itself through one OkHttp call. The only way to stop it is the dialog's cancel
 * button, which cancels that call.
 */
public class DownloadManager {
    private static DownloadManager instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private String apkName = "update.apk";
    private String apkUrl;
    private int apkVersionCode = Integer.MAX_VALUE;
    private String apkVersionName = "";
    private String apkDescription = "";
    private String authorities;
    private boolean showNewerToast = true;
    private UpdateConfiguration configuration = new UpdateConfiguration();

    private Dialog dialog;
    private TextView progressView;
    private Button updateButton;
    private Call call;

    private DownloadManager() {
    }

    /** The one manager; it keeps the latest context given, which shows its dialog. */
    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        instance.context = context;
        return instance;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    /** Accepted; no notification is shown. */
    public DownloadManager setSmallIcon(int smallIcon) {
        return this;
    }

    /** Whether download() says so in a toast when the offered version is not newer. */
    public DownloadManager setShowNewerToast(boolean showNewerToast) {
        this.showNewerToast = showNewerToast;
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    /** The offered version; only one newer than the installed app is offered. */
    public DownloadManager setApkVersionCode(int apkVersionCode) {
        this.apkVersionCode = apkVersionCode;
        return this;
    }

    public DownloadManager setApkVersionName(String apkVersionName) {
        this.apkVersionName = apkVersionName;
        return this;
    }

    /** The FileProvider authority through which the installer gets the apk. */
    public DownloadManager setAuthorities(String authorities) {
        this.authorities = authorities;
        return this;
    }

    public DownloadManager setApkDescription(String apkDescription) {
        this.apkDescription = apkDescription;
        return this;
    }

    /**
     * Shows the update dialog when the offered version is newer than the installed one. Its
     * "立即更新" button starts the download; "取消" (absent when the upgrade is forced) closes the
     * dialog and stops a running download.
     */
    public void download() {
        if (apkVersionCode <= installedVersionCode()) {
            if (showNewerToast) {
                Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        dismissUpdateDialog();
        float density = context.getResources().getDisplayMetrics().density;
        int pad = Math.round(16 * density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(pad, pad, pad, pad);
        box.setMinimumWidth(Math.round(280 * density));
        TextView title = text("发现新版本 " + apkVersionName, 18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        box.addView(title);
        box.addView(text(apkDescription, 15));
        progressView = text("", 14);
        progressView.setVisibility(View.GONE);
        box.addView(progressView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, pad, 0, 0);
        Button cancelButton = new Button(context);
        cancelButton.setText("取消");
        cancelButton.setVisibility(configuration.isForcedUpgrade() ? View.GONE : View.VISIBLE);
        updateButton = new Button(context);
        updateButton.setText("立即更新");
        updateButton.setTextColor(configuration.getDialogButtonTextColor());
        updateButton.setBackgroundColor(Color.parseColor("#E06A00"));
        buttons.addView(cancelButton);
        buttons.addView(updateButton);
        box.addView(buttons);

        cancelButton.setOnClickListener(v -> {
            if (call != null) {
                call.cancel();
            }
            dismissUpdateDialog();
        });
        updateButton.setOnClickListener(v -> {
            updateButton.setEnabled(false);
            startDownload();
        });
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        dialog.setCancelable(!configuration.isForcedUpgrade());
        dialog.show();
    }

    private TextView text(String text, int sp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(sp);
        view.setTextColor(Color.parseColor("#333333"));
        return view;
    }

    private long installedVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Downloads the apk on OkHttp's thread; the listener hears of it on the main thread. */
    private void startDownload() {
        OnDownloadListener listener = configuration.getOnDownloadListener();
        if (listener != null) {
            listener.start();
        }
        File apk = new File(context.getFilesDir(), apkName);
        Request request;
        try {
            request = new Request.Builder().url(apkUrl).build();
        } catch (IllegalArgumentException e) {
            finish(null, e, null);
            return;
        }
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(call, e, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " for " + apkUrl);
                    }
                    save(body, apk, listener);
                } catch (IOException e) {
                    finish(call, e, null);
                    return;
                }
                finish(call, null, apk);
            }
        });
    }

    /** Writes the body to the file, reporting progress at each whole percent when the size is known. */
    private void save(ResponseBody body, File apk, OnDownloadListener listener) throws IOException {
        int max = (int) body.contentLength();
        int progress = 0;
        long lastPercent = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apk)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                progress += read;
                long percent = max > 0 ? progress * 100L / max : -1;
                if (listener != null && max > 0 && percent != lastPercent) {
                    lastPercent = percent;
                    int done = progress;
                    mainHandler.post(() -> listener.downloading(max, done));
                }
            }
        }
    }

    private void finish(Call call, Exception error, File apk) {
        OnDownloadListener listener = configuration.getOnDownloadListener();
        mainHandler.post(() -> {
            if (call != null && call.isCanceled()) {
                if (listener != null) {
                    listener.cancel();
                }
            } else if (error != null) {
                if (configuration.isEnableLog()) {
                    Log.e("AppUpdate", "download failed", error);
                }
                if (updateButton != null) {
                    updateButton.setEnabled(true);
                }
                if (listener != null) {
                    listener.error(error);
                }
            } else {
                if (listener != null) {
                    listener.done(apk);
                }
                if (configuration.isJumpInstallPage()) {
                    install(apk);
                }
            }
        });
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, authorities, apk),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /** Shows the text under the description in the update dialog. */
    public void setProgressData(String text) {
        if (progressView != null) {
            progressView.setText(text);
            progressView.setVisibility(View.VISIBLE);
        }
    }

    public void dismissUpdateDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
