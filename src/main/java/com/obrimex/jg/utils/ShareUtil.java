package com.obrimex.jg.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.ToastUtils;

import java.io.File;

/**
 * Sends a saved image to WeChat, to a chat or to Moments. The file is handed over as a content URI
 * of the app's FileProvider, whose paths must cover the folder the image is in.
 */
public class ShareUtil {
    private static final String AUTHORITY = "com.obrimex.jg.fileprovider";
    private static final String WECHAT = "com.tencent.mm";

    public static void shareWeChat(Context context, String path) {
        share(context, path, "com.tencent.mm.ui.tools.ShareImgUI");
    }

    public static void shareWechatMoment(Context context, String path) {
        share(context, path, "com.tencent.mm.ui.tools.ShareToTimeLineUI");
    }

    private static void share(Context context, String path, String screen) {
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(WECHAT, screen));
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // NEW_TASK: Moments sharing is given the application context.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort("您还没有安装微信");
        }
    }
}
