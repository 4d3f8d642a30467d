/*
 * Runs the password-recovery flow for a phone number. Tapping the verify label validates the
 * number, starts a 60-second countdown on that label and asks the server whether the number has an
 * account. If it does, MgrService is asked to send a code; if not, a dialog points the user to
 * registration. The next button validates the number and the code and hands them to
 * MgrService.checkCode. When MgrService calls back onLoadFinish, the number and code are copied
 * into FragmentSetPwd's static fields and the password-setting fragment is shown.
 */
package com.obrimex.jg;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obrimex.jg.utils.CountDownTimerUtils;

import org.json.JSONObject;

public class FragmentForget extends FragmentBase implements View.OnClickListener,MgrService.Listener {

    private EditText mMobile;
    private EditText mVerify;
    private TextView tvVerify;
    private ImageView ivCleanText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment as MgrService's listener, so that onLoadFinish runs when a
        // MgrService request such as checkCode completes.
        MgrService.getInstance(mContext).setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget, null);
        view.findViewById(R.id.tv_verify).setOnClickListener(this);
        view.findViewById(R.id.btn_next).setOnClickListener(this);
        view.findViewById(R.id.btn_failverify).setOnClickListener(this);
        view.findViewById(R.id.iv_clean_edit_text).setOnClickListener(this);
        mMobile = view.findViewById(R.id.inp_phone);
        mVerify = view.findViewById(R.id.inp_verify);
        tvVerify = view.findViewById(R.id.tv_verify);
        ivCleanText = view.findViewById(R.id.iv_clean_edit_text);
        listenMobileData(mMobile,ivCleanText);
        return view;
    }

    /**
     * Checks the number locally before any network work: an empty or badly formatted number only
     * shows a toast and returns, so no countdown starts and no request is sent.
     */
    private void checkMobile() {
        String mobile = mMobile.getText().toString().trim();
        if (StringUtils.isEmpty(mobile)) {
            ToastUtils.showShort("请输入手机号码");
            return;
        }
        if (!RegexUtils.isMobileExact(mobile)) {
            ToastUtils.showShort("手机号格式不正确");
            return;
        }
        // The 60000 ms countdown with 1000 ms ticks starts before the server replies, so it runs
        // whether or not the number turns out to be registered.
        new CountDownTimerUtils(tvVerify, 60000, 1000).start();
        Utils.getJson(Utils.presenterUrl("/api/user/checkMobile"), Utils.presentParm("mobile",mobile,"customId","acme"), new Utils.Listener(mContext) {
            @Override
            public void onSuccess(String json) throws Exception {
                Log.e("json", "json: " + json);
                JSONObject jo = new JSONObject(json);
                int code = jo.optInt("code");
                // A code of 1 means the number has an account and a verification code is requested
                // for it; any other code, including a missing one that optInt reads as 0, opens
                // the registration prompt.
                if (code == 1) {
                    MgrService.getInstance(mContext).requestCode(mobile);
                } else {
                    showRegister();
                }
            }
        });
    }

    /**
     * Builds a modal prompt from the binding-dialog layout with only the confirm button showing;
     * the dialog cannot be dismissed by touching outside it.
     */
    private void showRegister() {
        final AlertDialog mTipsDialog = new AlertDialog.Builder(mContext)
                .setView(LayoutInflater.from(mContext).inflate(R.layout.dialog_family_binding, null
                        , false)).show();
        mTipsDialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams layoutParams = mTipsDialog.getWindow().getAttributes();
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The dialog is 80% of the short screen side, using integer division: a height of 1085
            // gives 1085 / 10 = 108, and 108 * 8 = 864 pixels.
            layoutParams.width = ScreenUtils.getScreenHeight() / 10 * 8;
        } else {
            layoutParams.width = ScreenUtils.getScreenWidth() / 10 * 8;
        }
        mTipsDialog.getWindow().setAttributes(layoutParams);
        mTipsDialog.getWindow().setBackgroundDrawableResource(R.color.color_00FFFF);
        TextView tv_title = mTipsDialog.findViewById(R.id.tv_title);
        TextView tv_bind_msg = mTipsDialog.findViewById(R.id.tv_bind_msg);
        TextView tv_confirm = mTipsDialog.findViewById(R.id.tv_confirm);
        TextView tv_cancel = mTipsDialog.findViewById(R.id.tv_cancel);
        View vw_show_line = mTipsDialog.findViewById(R.id.vw_show_line);
        tv_title.setText("提示");
        tv_bind_msg.setText("你的手机号不存在于Acme账号系统中，请先注册");
        tv_confirm.setText("确定");
        tv_cancel.setVisibility(View.GONE);
        vw_show_line.setVisibility(View.GONE);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTipsDialog.dismiss();
                // The dialog is dismissed before switching, so it does not stay on top of the
                // registration fragment.
                switchFrag(R.id.btn_register);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTipsDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The number is read on every click, but only the btn_next branch uses it.
        String loginName = mMobile.getText().toString().trim();
        switch (v.getId()) {
            case R.id.iv_clean_edit_text: {
                mMobile.setText("");
                mMobile.setSelection(0);
            }
            break;
            case R.id.tv_verify:
                checkMobile();
                break;
            case R.id.btn_failverify:
                switchFrag(v.getId());
                break;
            case R.id.btn_next:
                String str_code = mVerify.getText().toString().trim();
                if (StringUtils.isEmpty(loginName)) {
                    ToastUtils.showShort("请输入手机号码");
                    return;
                }
                if (!RegexUtils.isMobileExact(loginName)) {
                    ToastUtils.showShort("手机号格式不正确");
                    return;
                }
                if (StringUtils.isEmpty(str_code)) {
                    ToastUtils.showShort("请输入验证码");
                    return;
                }
                // Only codes shorter than 4 characters are rejected: "123" fails, while "1234" and
                // "12345" both reach checkCode.
                if (str_code.length() < 4) {
                    ToastUtils.showShort("请输入4位验证码");
                    return;
                }
                MgrService.getInstance(mContext).checkCode(loginName,str_code);
                break;
        }
    }

    /**
     * Runs after MgrService finishes a request. It reads the number and code from the fields again
     * rather than from the values that were sent, and sets mIsNew to false so that FragmentSetPwd
     * handles a reset rather than a new account.
     */
    @Override
    public void onLoadFinish() {
        FragmentSetPwd.mIsNew = false;
        FragmentSetPwd.mMobile = mMobile.getText().toString().trim();
        FragmentSetPwd.mCode = mVerify.getText().toString().trim();
        switchFrag(R.id.btn_setpwd);
    }

}
