/*
 * Handles a password form that either sets the password for a new account or resets or changes an
 * existing one, depending on the static mode flags. On submit it hides the keyboard and checks
 * both fields. It then calls MgrService.register or MgrService.changedPwd. When MgrService calls
 * onLoadFinish, the phone number and typed password are copied into FragmentLogin's static fields
 * and the login screen is shown. Each field has an eye icon that toggles plain-text display.
 */
package com.obrimex.jg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;

public class FragmentSetPwd extends FragmentBase implements View.OnClickListener,MgrService.Listener {
    private TextView tvAddInfo;
    private EditText mPwd;
    private EditText mPwdAgain;
    private ImageView ivShowPwd1;
    private ImageView ivShowPwd2;
    /**
     * These flags record whether each field currently shows its text; every tap on the matching
     * icon inverts one of them.
     */
    private boolean isShow1 = false;
    private boolean isShow2 = false;

    /**
     * These static fields are shared by all instances and must be set by other screens before this
     * one is used; mIsNew defaults to true, which selects register mode.
     */
    public static String mMobile;
    public static boolean mIsNew = true;
    /**
     * A non-null mCode selects the reset-by-phone path in changedPwd and is also passed to the
     * server call.
     */
    public static String mCode;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MgrService.getInstance(mContext).setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setpwd, null);
        tvAddInfo = view.findViewById(R.id.btn_addinfo);
        mPwd = view.findViewById(R.id.inp_one);
        mPwdAgain = view.findViewById(R.id.inp_two);
        ivShowPwd1 = view.findViewById(R.id.iv_show_edit_pwd1);
        ivShowPwd2 = view.findViewById(R.id.iv_show_edit_pwd2);
        view.findViewById(R.id.btn_who).setOnClickListener(this);
        view.findViewById(R.id.iv_show_edit_pwd1).setOnClickListener(this);
        view.findViewById(R.id.iv_show_edit_pwd2).setOnClickListener(this);
        // The title, either set-password or reset-password, is chosen once when the view is built,
        // so a later change to mIsNew does not update it until the view is recreated.
        if (mIsNew) {
            tvAddInfo.setText("设置登录密码");
        } else {
            tvAddInfo.setText("重置登录密码");
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_who:
                // 隐藏键盘
                KeyboardUtils.hideSoftInput(mContext);
                // mIsNew is read at click time, so it decides the submit path even if it changed
                // after the title was set.
                if (mIsNew) {
                    register();
                } else {
                    changedPwd();
                }
                break;
            case R.id.iv_show_edit_pwd1:
                // Each tap inverts the flag and passes the new value to showEditPwd together with
                // this field and its icon.
                if (isShow1) {
                    isShow1 = false;
                    showEditPwd(isShow1, mPwd, ivShowPwd1);
                } else {
                    isShow1 = true;
                    showEditPwd(isShow1, mPwd, ivShowPwd1);
                }
                break;
            case R.id.iv_show_edit_pwd2:
                if (isShow2) {
                    isShow2 = false;
                    showEditPwd(isShow2, mPwdAgain, ivShowPwd2);
                } else {
                    isShow2 = true;
                    showEditPwd(isShow2, mPwdAgain, ivShowPwd2);
                }
                break;
        }
    }

    private void register() {
        String psw1 = mPwd.getText().toString();
        String psw2 = mPwdAgain.getText().toString();
        // Checks run in order and return at the first failure, so only one toast appears. For
        // example, "12345" fails the length check, while "123456" against "123457" passes length
        // and fails the equality check.
        if (StringUtils.isEmpty(psw1)) {
            ToastUtils.showShort("请输入密码");
            return;
        }
        if (StringUtils.isEmpty(psw2)) {
            ToastUtils.showShort("请输入密码");
            return;
        }
        // Only a minimum of 6 characters is checked; longer input and non-digits pass, even though
        // the message asks for a 6-digit numeric password.
        if (psw1.length() < 6) {
            ToastUtils.showShort("请输入6位数字密码");
            return;
        }
        if (psw2.length() < 6) {
            ToastUtils.showShort("请输入6位数字密码");
            return;
        }
        // The text is read from both fields again and compared with TextUtils.equals.
        if (!TextUtils.equals(mPwd.getText().toString(), mPwdAgain.getText().toString())) {
            Toast.makeText(mContext, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        // The result comes back asynchronously through onLoadFinish, which moves on to the login
        // screen.
        MgrService.getInstance(mContext).register(mMobile,mPwd.getText().toString());
    }


    /**
     * Runs the same validation chain as register, with the same messages.
     */
    private void changedPwd() {
        String psw1 = mPwd.getText().toString();
        String psw2 = mPwdAgain.getText().toString();
        if (StringUtils.isEmpty(psw1)) {
            ToastUtils.showShort("请输入密码");
            return;
        }
        if (StringUtils.isEmpty(psw2)) {
            ToastUtils.showShort("请输入密码");
            return;
        }
        if (psw1.length() < 6) {
            ToastUtils.showShort("请输入6位数字密码");
            return;
        }
        if (psw2.length() < 6) {
            ToastUtils.showShort("请输入6位数字密码");
            return;
        }
        if (!TextUtils.equals(mPwd.getText().toString(), mPwdAgain.getText().toString())) {
            Toast.makeText(mContext, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        String mobile;
        // With a verification code, the password is reset for the number the code was sent to
        // (mMobile); without one, the logged-in user's number stored in MgrService.mPhone is used.
        if (mCode != null) {
            //通过手机号重置登录密码
            mobile = mMobile;
        } else {
            // 修改登录密码
            mobile = MgrService.mPhone;
        }
        MgrService.getInstance(mContext).changedPwd(mobile, mPwd.getText().toString(), mCode);
    }

    @Override
    public void onLoadFinish() {
        // Prefills the login screen with mMobile and the new password before switching to it.
        FragmentLogin.qPhone = mMobile;
        FragmentLogin.qPwd = mPwd.getText().toString();
        switchFrag(R.id.btn_login);
    }
}
