/*
 * Runs the settings screen. It registers as the MgrService listener and asks for update info in
 * onCreate; onLoadFinish then reads MgrService.updateData and shows or hides a new-version marker.
 * Tapping check-update starts a download through DownloadManager when update data exists, and this
 * class also listens to that download to show percentage progress and dismiss the dialog when it
 * finishes. Other rows switch fragments, open the system app-details page for notification
 * settings, or ask for confirmation before clearing the cache or logging out. onResume refreshes
 * the notification status label.
 */
package com.obrimex.jg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnDownloadListener;
import com.azhon.appupdate.manager.DownloadManager;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obrimex.jg.utils.DataCleanManager;
import com.king.zxing.util.LogUtils;

import java.io.File;

import org.json.JSONObject;

public class FragmentSettings extends FragmentBase implements View.OnClickListener, OnDownloadListener,MgrService.Listener {
    /**
     * Null means no update is known; otherwise it holds the keys fileUrl, versionName, desc and
     * flag, copied in onLoadFinish.
     */
    private JSONObject updateData;
    private View vwShowUpdate;
    private TextView tvUpdateText;
    /**
     * Kept in a field so the downloading and done callbacks can reach the dialog; it stays null
     * until the first update check.
     */
    private DownloadManager manager;
    private TextView tvTitle;
    private TextView tvSetMsgSw;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MgrService.getInstance(mContext).setListener(this);
        // 获取版本信息
        MgrService.getInstance(mContext).getUpdateVersion();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, null);
        view.findViewById(R.id.rl_set_msg).setOnClickListener(this);
        view.findViewById(R.id.rl_change_pwd).setOnClickListener(this);
        view.findViewById(R.id.rl_un_register).setOnClickListener(this);
        view.findViewById(R.id.rl_clean_cache).setOnClickListener(this);
        view.findViewById(R.id.rl_about).setOnClickListener(this);
        view.findViewById(R.id.rl_check_update).setOnClickListener(this);
        view.findViewById(R.id.rl_customer_tel).setOnClickListener(this);
        view.findViewById(R.id.ll_logout).setOnClickListener(this);
        vwShowUpdate = view.findViewById(R.id.vw_show_update);
        tvUpdateText = view.findViewById(R.id.tv_update_text);
        tvSetMsgSw = view.findViewById(R.id.tv_set_msg_sw);
        tvTitle = view.findViewById(R.id.tv_fragment_title);
        tvTitle.setText("设置");
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // These four rows share one case: the clicked view's id is passed to switchFrag, which
            // picks the destination screen from it.
            case R.id.rl_about:// 关于
            case R.id.rl_un_register:// 申请注销账号
            case R.id.rl_change_pwd:// 密码管理
            case R.id.rl_customer_tel:// 客服咨询
                // 切换
                switchFrag(v.getId());
                break;
            case R.id.rl_check_update:// 检查更新设置
                checkUpdate();
                break;
            case R.id.rl_set_msg:// 设置消息提醒
                // Notification reminders are not toggled inside the app; the user is sent to the
                // system settings page, and onResume updates the label on return.
                gotoAppDetailIntent(mContext);
                break;
            case R.id.rl_clean_cache:// 清除缓存
                // Type 0 selects clear cache and type 1 selects log out in the confirm handler
                // below.
                showLoginOutDialog("清除缓存", "确定要清除缓存吗？", 0);
                break;
            case R.id.ll_logout:// 退出登录
                showLoginOutDialog("退出登录", "确定要退出当前账号？", 1);
                break;
        }
    }

    private void checkUpdate() {
        // Until onLoadFinish has run, or when the server reported no update, updateData is null
        // and a tap only shows the already-latest toast.
        if (updateData != null) {
            String fileUrl = updateData.optString("fileUrl");
            String versionName = updateData.optString("versionName");
            String desc = updateData.optString("desc");
            // The opt getters return "" for missing strings and false for a missing flag, so a
            // response without flag gives an optional update.
            inspectUpdate(updateData.optBoolean("flag"), fileUrl, desc, versionName);
        } else {
            ToastUtils.showLong("当前已经是最新版本");
        }
    }

    private void inspectUpdate(Boolean isCompulsive, String fileUrl, String desc, String versionName) {
        UpdateConfiguration configuration = new UpdateConfiguration()
                //输出错误日志
                .setEnableLog(true)
                //下载完成自动跳动安装页面
                .setJumpInstallPage(true)
                //设置按钮的颜色
                .setDialogButtonTextColor(Color.WHITE)
                //断点续传
                .setBreakpointDownload(true)
                //设置是否显示通知栏进度
                .setShowNotification(true)
                //设置强制更新
                .setForcedUpgrade(isCompulsive)
                //设置下载过程的监听
                .setOnDownloadListener(this);
        manager = DownloadManager.getInstance(mContext);
        manager.setApkName("gmjy.apk")
                .setApkUrl(fileUrl)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setShowNewerToast(false)
                .setConfiguration(configuration)
                .setApkVersionCode(AppUtils.getAppVersionCode() + 1)
                .setApkVersionName(versionName)
                .setAuthorities(mContext.getPackageName() + ".fileprovider")
                .setApkDescription(desc)
                .download();
    }

    /** 退出登录操作
     *
     * @param type 1 退出登录 0 清除缓存
     */
    private void showLoginOutDialog(String dialogTitle, String message, final int type) {
        // The dialog is shown first so that its window and inner views exist for the size and text
        // changes below.
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_family_binding, null, false)).show();
        // Touching outside does not close it; only the two buttons or the Back key do.
        dialog.setCanceledOnTouchOutside(false);//点击窗口外不会消失
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        //判断是否横屏
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Width is 80% of the screen's short side in either orientation; dividing first drops
            // the remainder, so 1080 gives 108 × 8 = 864, and so does 1085.
            params.width = ScreenUtils.getScreenHeight() / 10 * 8;
        } else {
            params.width = ScreenUtils.getScreenWidth() / 10 * 8;
        }
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(R.color.color_00FFFF);
        TextView tvDialogTitle = dialog.findViewById(R.id.tv_title);
        TextView tvBindMsg = dialog.findViewById(R.id.tv_bind_msg);
        TextView tvConfirm = dialog.findViewById(R.id.tv_confirm);
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);
        tvDialogTitle.setText(dialogTitle);
        tvBindMsg.setText(message);
        tvConfirm.setText("确定");
        tvCancel.setText("取消");
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the chosen action runs.
                dialog.dismiss();
                switch (type) {
                    case 0:
                        // 清除缓存操作
                        DataCleanManager.clearAllCache(mContext);
                        ToastUtils.showShort("清除成功");
                        break;
                    case 1:
                        // The session is ended through MgrService, then the host activity switches
                        // to the login screen.
                        MgrService.getInstance(mContext).logout();
                        // 退出登录操作
                        mContext.switchFrag(R.id.btn_login);
                        break;
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so changes the user made in system settings show up when they
        // come back.
        if (!isNotificationEnabled(mContext)) {
            tvSetMsgSw.setText("已关闭");
        } else {
            tvSetMsgSw.setText("已开启");
        }
    }

    private boolean isNotificationEnabled(Context context) {
        boolean isEnabled = false;
        // Any exception is treated as notifications being disabled.
        try {
            isEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEnabled;
    }

    /**
     * Opens the system details page for this package through a package: URI; it needs an Activity
     * to start it.
     */
    public static void gotoAppDetailIntent(Activity context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + context.getPackageName());
        intent.setData(uri);
        context.startActivity(intent);
    }

    @Override
    public void start() {

    }

    @Override
    public void downloading(int max, int progress) {
        // The long cast stops progress × 100 from overflowing int: progress 25,000,000 of max
        // 50,000,000 gives 2,500,000,000 / 50,000,000 = 50.
        LogUtils.e("正在下载"+(long) progress * 100 / max);
        // The dialog text update is posted to the UI thread.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                manager.setProgressData("正在后台下载新版本："+(long) progress * 100 / max+"%");
            }
        });
    }


    @Override
    public void done(File apk) {
        if (manager != null) {
            // After the file is complete only the dialog is closed; jumping to the installer is
            // handled by setJumpInstallPage(true).
            manager.dismissUpdateDialog();
        }
    }

    @Override
    public void cancel() {

    }

    @Override
    public void error(Exception e) {

    }

    @Override
    public void onLoadFinish() {
        // Copies MgrService's static update data; non-null shows the new-version label and marker,
        // null shows already-latest and hides the marker.
        updateData = MgrService.updateData;
        if (updateData != null) {
            tvUpdateText.setText("发现新版本");
            vwShowUpdate.setVisibility(View.VISIBLE);
        } else {
            tvUpdateText.setText("已是最新版本");
            vwShowUpdate.setVisibility(View.GONE);
        }
    }
}
