/*
 * Registration screen. It validates a phone number, asks the server whether the number already has
 * an account, and if not has MgrService send an SMS code. The Next button validates the number and
 * the code and asks MgrService to check the code. Because this fragment registers itself as
 * MgrService's listener, a successful check calls onLoadFinish. That stores the number and code in
 * FragmentSetPwd's static fields and switches to the password page.
 */
package com.obrimex.jg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obrimex.jg.utils.CountDownTimerUtils;

import org.json.JSONObject;

/**
 * Register screen: phone number and SMS code, checked like FragmentForget; once MgrService accepts
 * the code, FragmentSetPwd sets the new account's password.
 */
public class FragmentRegister extends FragmentBase implements View.OnClickListener, MgrService.Listener {

    /**
     * Bound in onCreateView. The click handlers and onLoadFinish read these fields, so they rely
     * on the view having been created first.
     */
    private EditText mMobile;
    private EditText mVerify;
    private TextView tvVerify;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers in onCreate so that the checkCode answer reaches onLoadFinish. MgrService
        // calls back only if the listener that was current when the request was queued is still
        // the current one when the answer arrives, so if another page replaces it in between, no
        // callback comes.
        MgrService.getInstance(mContext).setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, null);
        ((TextView) view.findViewById(R.id.tv_fragment_title)).setText("注册");
        view.findViewById(R.id.tv_verify).setOnClickListener(this);
        view.findViewById(R.id.btn_next).setOnClickListener(this);
        view.findViewById(R.id.iv_clean_edit_text).setOnClickListener(this);
        mMobile = view.findViewById(R.id.inp_phone);
        mVerify = view.findViewById(R.id.inp_verify);
        tvVerify = view.findViewById(R.id.tv_verify);
        ImageView ivCleanText = view.findViewById(R.id.iv_clean_edit_text);
        // Hands the phone field and its clear icon to the base class's helper.
        listenMobileData(mMobile, ivCleanText);
        return view;
    }

    /** Validates the number, starts the countdown, and asks for a code only if the number has no account. */
    private void checkMobile() {
        final String mobile = mMobile.getText().toString().trim();
        if (StringUtils.isEmpty(mobile)) {
            ToastUtils.showShort("请输入手机号码");
            return;
        }
        if (!RegexUtils.isMobileExact(mobile)) {
            ToastUtils.showShort("手机号格式不正确");
            return;
        }
        // The countdown lasts 60 seconds and ticks each second. It starts for every well-formed
        // number before the server answers, including numbers that turn out to be registered
        // already.
        new CountDownTimerUtils(tvVerify, 60000, 1000).start();
        Utils.getJson(Utils.presenterUrl("/api/user/checkMobile"), Utils.presentParm("mobile", mobile, "customId", "acme"), new Utils.Listener(mContext) {
            @Override
            public void onSuccess(String json) throws Exception {
                // Code 1 means the number already has an account.
                if (new JSONObject(json).optInt("code") == 1) {
                    ToastUtils.showShort("该手机号已注册，请直接登录");
                } else {
                    // requestCode's answer handler returns false, so sending the code never calls
                    // onLoadFinish; only a successful checkCode does.
                    MgrService.getInstance(mContext).requestCode(mobile);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Read on every click, but only the Next branch uses it.
        String loginName = mMobile.getText().toString().trim();
        switch (v.getId()) {
            case R.id.iv_clean_edit_text:
                mMobile.setText("");
                break;
            case R.id.tv_verify:
                checkMobile();
                break;
            case R.id.btn_next:
                String code = mVerify.getText().toString().trim();
                if (StringUtils.isEmpty(loginName)) {
                    ToastUtils.showShort("请输入手机号码");
                    return;
                }
                if (!RegexUtils.isMobileExact(loginName)) {
                    ToastUtils.showShort("手机号格式不正确");
                    return;
                }
                if (StringUtils.isEmpty(code)) {
                    ToastUtils.showShort("请输入验证码");
                    return;
                }
                // Only a minimum of four characters is enforced; longer codes go to the server as
                // typed.
                if (code.length() < 4) {
                    ToastUtils.showShort("请输入4位验证码");
                    return;
                }
                // The result arrives later through onLoadFinish. A rejected code only shows the
                // server's message, and the screen stays as it is.
                MgrService.getInstance(mContext).checkCode(loginName, code);
                break;
        }
    }

    /** Called by MgrService once the code is accepted: FragmentSetPwd registers the new account. */
    @Override
    public void onLoadFinish() {
        // FragmentSetPwd reads these static fields, so they must be set before switchFrag opens
        // it. mIsNew true selects its register branch, which uses the mobile and code exactly as
        // typed on this screen.
        FragmentSetPwd.mIsNew = true;
        FragmentSetPwd.mMobile = mMobile.getText().toString().trim();
        FragmentSetPwd.mCode = mVerify.getText().toString().trim();
        switchFrag(R.id.btn_setpwd);
    }
}
