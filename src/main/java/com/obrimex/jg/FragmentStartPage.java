/*
 * Runs the app's start screen. On first run it shows a user agreement dialog, then requests camera
 * and storage permissions, then routes the user after a 1.5 s delay. onCreateView reads the
 * persisted "allow" flag and either shows the agreement dialog or goes straight to
 * toNativeActivity. Accepting the agreement stores the flag and starts requestPermission, whose
 * grant or denial (through a warning popup) schedules launchTask on mHandler. launchTask picks
 * login, NativeActivity or a MgrService base-info load, whose Listener callbacks registered in
 * onCreate pick the next fragment.
 */
package com.obrimex.jg;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.obrimex.jg.back.FragmentBackHandler;
import com.obrimex.jg.iface.CallBackUtils;
import com.obrimex.jg.iface.NativeCallback;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class FragmentStartPage extends FragmentBase implements MgrService.Listener, NativeCallback, FragmentBackHandler {
    /**
     * These permissions are requested together, and onResume checks them as a group with
     * PermissionUtils.isGranted.
     */
    private static final String[] PERMISSION_EXTERNAL_STORAGE = new String[]{"android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    private SharedPreferences pref;
    private ConfirmPopupView xpWarning;
    /**
     * Set only by the warning popup's confirm, so that onResume re-checks permissions when the
     * user returns to this screen.
     */
    private boolean isToSetting = false;
    private androidx.appcompat.app.AlertDialog mAgreementDialog;
    /**
     * Mirrors the persisted "allow" preference read in onCreateView. It is set to true only
     * through Utils.putBoolean when the user confirms the agreement.
     */
    private boolean allow;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment for MgrService and native callbacks before any view exists, so
        // onLoadFinish and goLoginFragment can fire once launchTask calls getBaseInfo.
        MgrService.getInstance(mContext).setListener(this);
        CallBackUtils.setNativeCallBack(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_start_page, null);

        // A stored false or missing value means the agreement has not been accepted yet. That case
        // blocks the launch until the dialog is confirmed.
        allow = Utils.getBoolean("allow", false);
        LogUtils.e("allow：" + allow);
        if (!allow) {
            showAgreementDialog();
        } else
            toNativeActivity();
        return rootView;
    }

    private void showAgreementDialog() {
        // show() is called before the window is touched, because the layout params and the views
        // found below are only available once the dialog is showing.
        mAgreementDialog = new androidx.appcompat.app.AlertDialog.Builder(mContext)
                .setView(LayoutInflater.from(mContext).inflate(R.layout.dialog_user_agreement, null, false))
                .show();
        // Not cancelable, so the user must choose confirm or cancel explicitly. Back and outside
        // taps cannot bypass the agreement.
        mAgreementDialog.setCancelable(false);
        mAgreementDialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = mAgreementDialog.getWindow().getAttributes();
        //通过屏幕宽高来指定宽度
        int currentOrientation = mContext.getResources().getConfiguration().orientation;
        // In landscape the screen height is used, so the dialog is 80% of that dimension. Integer
        // division happens first: for 1080 px, 1080 / 10 * 8 = 864; for 1085 px, 108 * 8 = 864.
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.width = ScreenUtils.getScreenHeight() / 10 * 8;
        } else {
            lp.width = ScreenUtils.getScreenWidth() / 10 * 8;
        }
        mAgreementDialog.getWindow().setAttributes(lp);
        mAgreementDialog.getWindow().setBackgroundDrawableResource(R.color.color_00FFFF);

        ImageView ivCheck = mAgreementDialog.findViewById(R.id.iv_check);
        TextView chkOk = mAgreementDialog.findViewById(R.id.chk_ok);
        TextView tv_agreement_content = mAgreementDialog.findViewById(R.id.tv_agreement_content);
        TextView tvConfirm = mAgreementDialog.findViewById(R.id.tv_confirm);
        TextView tvCancel = mAgreementDialog.findViewById(R.id.tv_cancel);

        setDialogAgreementContentStyle(tv_agreement_content, chkOk);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAgreementDialog.dismiss();
                // The flag is persisted before permissions are requested. Later starts and
                // onNetWorkConnect can then skip the dialog even if permission is denied.
                Utils.putBoolean("allow", true);
                requestPermission();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAgreementDialog.dismiss();
                // Declining the agreement closes the hosting activity instead of continuing
                // without consent.
                mContext.finish();
            }
        });
    }

    /**
     * 设置协议内容样式
     */
    private void setDialogAgreementContentStyle(TextView tvAgreementContent, TextView tvOk) {
        String content = "亲爱的家长，感谢您使用家长管理的产品和服务。我们依据法律法规、监管政策要求、更新了《用户协议》及《隐私政策》，请您仔细阅读并充分理解相关条款。我们尊重并保护您的隐私，您在使用我们的服务时，我们将按照《隐私政策》中的相关条款收集和使用您的个人信息，确保信息安全。";
        tvAgreementContent.setText(content);
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(content);
        //设置部分文字点击事件
        agreementTextStyle(content, "《", style, 1, 0, 6);
        // Each span starts at the first occurrence of the anchor character. For "及", offsets 1 to
        // 7 cover the six characters "《隐私政策》" that follow it, which makes the privacy title
        // clickable.
        agreementTextStyle(content, "及", style, 2, 1, 7);
        // "照" occurs first in "按照", so offsets 1 to 7 mark the second privacy-policy title later
        // in the text.
        agreementTextStyle(content, "照", style, 2, 1, 7);
        // LinkMovementMethod is required for the ClickableSpans to receive taps.
        tvAgreementContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreementContent.setText(style, TextView.BufferType.SPANNABLE);

        String chkContent = "我已阅读并同意《用户协议》和《隐私政策》";
        tvOk.setText(chkContent);
        SpannableStringBuilder style2 = new SpannableStringBuilder();
        style2.append(chkContent);
        agreementTextStyle(chkContent, "《", style2, 1, 0, 6);
        // In the checkbox text, "和" precedes the privacy title. Type 2 opens the privacy page,
        // while the "《" call just above marks "《用户协议》" with type 1.
        agreementTextStyle(chkContent, "和", style2, 2, 1, 7);
        tvOk.setMovementMethod(LinkMovementMethod.getInstance());
        tvOk.setText(style2, TextView.BufferType.SPANNABLE);
    }

    private void agreementTextStyle(String content, String substring, SpannableStringBuilder style, final int type, int clickStart, int clickEnd) {
        // Only the first match is used, so a repeated anchor character marks only its first place
        // in the text.
        int index = content.indexOf(substring);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Type 1 opens the user agreement and type 2 the privacy policy. Either one also
                // dismisses the agreement dialog.
                switch (type) {
                    case 1:
                        toAgreementFragment("用户协议", "http://service.example/agreement/#/pages/index/userAgreement2");
                        if (mAgreementDialog != null)
                            mAgreementDialog.dismiss();
                        break;
                    case 2:
                        toAgreementFragment("隐私政策", "http://service.example/agreement/#/pages/index/privacyStatement2");
                        if (mAgreementDialog != null)
                            mAgreementDialog.dismiss();
                        break;
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.color_7F04));
                // The link colour comes from a resource and the underline is removed, so the
                // titles stand out by colour only.
                ds.setUnderlineText(false);
            }
        };
        // Flags of 0 give default span behaviour. The end offset is exclusive, so start index+0
        // and end index+6 span exactly six characters.
        style.setSpan(clickableSpan, index + clickStart, index + clickEnd, 0);
    }

    public final Handler mHandler = new Handler();
    /**
     * Although declared as a Thread, it is only posted to mHandler as a Runnable. Its run()
     * therefore executes on the handler's looper thread and is never started as a separate thread.
     */
    Thread launchTask = new Thread() {
        @Override
        public void run() {
            try {
                pref = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
                // "welcome" is read from the "config" preferences file, while the token comes from
                // Utils. Both must be present to reach the base-info load.
                boolean isLogin = pref.getBoolean("welcome", false);
                String token = Utils.getString("token", null);
                if (isLogin) {//已登录
                    if (token == null) {// 未获取到token
                        LogUtils.e("btn_login   myThread");
                        switchFrag(R.id.btn_login);
                    } else {
                        Utils.sToken = token;
                        // With a stored token, the token is cached in Utils.sToken before
                        // getBaseInfo, and the next screen is chosen later in onLoadFinish.
                        MgrService.getInstance(mContext).getBaseInfo();
                    }
                } else {
                    Intent nativeIntent = new Intent(mContext, NativeActivity.class);
                    startActivity(nativeIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending launchTask, so it cannot run after the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    void toNativeActivity() {
        // Clearing pending messages first keeps at most one launch scheduled, even when grant,
        // popup confirm and onResume each call this method.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(launchTask, 1500);//延迟1.5秒执行
    }

    private void requestPermission() {
        PermissionUtils.permission(PERMISSION_EXTERNAL_STORAGE).callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                toNativeActivity();
            }

            @Override
            public void onDenied() {
                // Denial does not block the app. The popup's confirm still schedules the launch.
                showWarningDialog();
            }
        }).request();
    }

    private void showWarningDialog() {
        xpWarning = new XPopup.Builder(mContext)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asConfirm("警告!", "请前往设置->应用->光明家园->权限中打开相关权限，否则功能无法正常运行！", "取消", "确定", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        isToSetting = true;
                        FragmentStartPage.this.warningDismiss();
                        // The launch is scheduled right away. When the user comes back, onResume
                        // reschedules or re-requests, and toNativeActivity replaces the pending
                        // run.
                        toNativeActivity();
                    }
                }, null, true);
        xpWarning.show();
        xpWarning.performClick();
    }

    private void warningDismiss() {
        if (xpWarning != null) {
            xpWarning.dismiss();
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onLoadFinish() {
        // A positive device id goes to the main screen; zero or negative goes to device binding.
        if (MgrService.mDeviceId > 0) {
            LogUtils.e("666666  MgrService.mDeviceId > 0:" + MgrService.mDeviceId);
            switchFrag(R.id.main_rb);
        } else {
            LogUtils.e("666666  MgrService.mDeviceId <= 0:" + MgrService.mDeviceId);
            switchFrag(R.id.btn_bind_device);
        }
    }

    @Override
    public void goLoginFragment() {
        LogUtils.e("btn_login   goLoginFragment");
        // The fragment stack is cleared so that back navigation from login cannot return to
        // earlier screens.
        mContext.mStack.clear();
        switchFrag(R.id.btn_login);
    }

    @Override
    protected void onNetWorkConnect() {
        super.onNetWorkConnect();
        // Each time the network connects after the agreement was accepted, permissions are
        // requested again, which also reschedules the delayed launch on success.
        if (Utils.getBoolean("allow", false))
            requestPermission();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isToSetting) {
            isToSetting = false;
            // Permissions are checked again after the settings trip. If they are still missing,
            // another request is made, which can show the warning popup again.
            if (PermissionUtils.isGranted(PERMISSION_EXTERNAL_STORAGE)) {
                toNativeActivity();
            } else
                requestPermission();
        }
    }
}
