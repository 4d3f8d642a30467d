/*
 * Drives the login screen: it wires the phone and password fields, a consent checkbox and
 * clickable agreement links, checks the input locally and hands the credentials to
 * MgrService.login. The fragment registers as MgrService's listener in onCreate, and onLoadFinish,
 * delivered through that listener, routes to the main or device-binding screen by
 * MgrService.mDeviceId and then restores a saved token. The isCheckOk flag is shared by the page
 * checkbox and the agreement dialog's checkbox, so login is refused until one of them is ticked.
 * agreementTextStyle builds every link by placing a ClickableSpan at offsets relative to a marker
 * character.
 */
package com.obrimex.jg;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obrimex.jg.utils.GlideUtils;
import com.king.zxing.util.LogUtils;

public class FragmentLogin extends FragmentBase implements View.OnClickListener, MgrService.Listener {

    private EditText mMobile;
    private EditText mPwd;
    private ImageView ivCleanText;
    private ImageView ivShowPwd;
    /**
     * Whether the password is currently shown; it starts false and is flipped on each tap of the
     * eye icon.
     */
    private boolean isShow = false;
    private ImageView ivCheck;
    /**
     * Consent state that both checkboxes read and write; setLoginData refuses to log in while it
     * is false.
     */
    private boolean isCheckOk = false;
    /**
     * Assigned only in showAgreementDialog, so the span click handlers must allow it to be null.
     */
    private AlertDialog mAgreementDialog;
    TextView mChkOK;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here, before the view exists, is what routes the service's onLoadFinish
        // callback to this fragment.
        MgrService.getInstance(mContext).setListener(this);
        LogUtils.e("FragmentLogin onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The singleton's onDestroy is called before its onCreate each time the view is built, in
        // that order.
        MgrService.getInstance(mContext).onDestroy();
        MgrService.getInstance(mContext).onCreate();

        View v = inflater.inflate(R.layout.fragment_login, null);
        v.findViewById(R.id.btn_next).setOnClickListener(this);
        v.findViewById(R.id.btn_forget).setOnClickListener(this);
        v.findViewById(R.id.btn_register).setOnClickListener(this);
        v.findViewById(R.id.iv_clean_edit_text).setOnClickListener(this);
        v.findViewById(R.id.iv_show_edit_pwd).setOnClickListener(this);
        v.findViewById(R.id.iv_check).setOnClickListener(this);
        // These lookups must come before setAgreementTextStyle, which writes into mChkOK.
        mChkOK = v.findViewById(R.id.chk_ok);
        mMobile = v.findViewById(R.id.inp_phone);
        mPwd = v.findViewById(R.id.inp_pwd);
        ivCleanText = v.findViewById(R.id.iv_clean_edit_text);
        ivShowPwd = v.findViewById(R.id.iv_show_edit_pwd);
        ivCheck = v.findViewById(R.id.iv_check);
        listenMobileData(mMobile, ivCleanText);
        setAgreementTextStyle();
        return v;
    }

    /**
     * 设置下方协议内容样式
     */
    private void setAgreementTextStyle() {
        mChkOK.setText("我已阅读并同意《用户协议》和《隐私政策》");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("我已阅读并同意《用户协议》和《隐私政策》");
        // "《" first occurs at index 7; offsets 0 and 6 give the span 7 to 13, which covers 《用户协议》
        // and opens the user agreement (type 1).
        agreementTextStyle("我已阅读并同意《用户协议》和《隐私政策》", "《",spannableStringBuilder,1, 0, 6);

        // "和" is at index 13; offsets 1 and 7 give the span 14 to 20, which covers 《隐私政策》 and
        // opens the privacy policy (type 2).
        agreementTextStyle("我已阅读并同意《用户协议》和《隐私政策》", "和",spannableStringBuilder,2,1, 7);

        // Without LinkMovementMethod the TextView never passes taps to the ClickableSpans.
        mChkOK.setMovementMethod(LinkMovementMethod.getInstance());
        mChkOK.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                KeyboardUtils.hideSoftInput(mContext);
                setLoginData();
                break;
            case R.id.btn_register:
                switchFrag(R.id.btn_register);
                break;
            case R.id.btn_forget:
                switchFrag(R.id.btn_forget);
                break;
            case R.id.iv_clean_edit_text:
                mMobile.setText("");
                // Puts the cursor at the start of the now-empty field.
                mMobile.setSelection(0);
                break;
            case R.id.iv_show_edit_pwd:
                // Flips isShow and passes the new value to showEditPwd, which updates the field
                // and the icon.
                if (isShow) {
                    isShow = false;
                    showEditPwd(isShow, mPwd, ivShowPwd);
                } else {
                    isShow = true;
                    showEditPwd(isShow, mPwd, ivShowPwd);
                }
                break;
            case R.id.iv_check:
                // Swaps the page checkbox image to match the new state, then flips the shared
                // flag.
                if (isCheckOk) {
                    GlideUtils.loadImage(mContext, mContext.getResources().getDrawable(R.drawable.fragment_checkbox_normal_icon), ivCheck);
                    isCheckOk = false;
                } else {
                    GlideUtils.loadImage(mContext, mContext.getResources().getDrawable(R.drawable.fragment_checkbox_perssed_icon), ivCheck);
                    isCheckOk = true;
                }
                break;
        }
    }

    /**
     * Checks run in a fixed order, and the first that fails shows a toast and returns without
     * calling the service.
     */
    private void setLoginData() {
        String phone = mMobile.getText().toString().trim();
        String pwd = mPwd.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号码");
            return;
        }
        if (!RegexUtils.isMobileExact(phone)) {
            ToastUtils.showShort("手机号格式不正确");
            return;
        }
        if (StringUtils.isEmpty(pwd)) {
            ToastUtils.showShort("请输入密码");
            return;
        }
        // Only the trimmed length is checked, so any text of six or more characters passes.
        if (pwd.length() < 6) {
            ToastUtils.showShort("请输入6位数字密码");
            return;
        }
        if (!isCheckOk) {
            Toast.makeText(mContext, "请阅读并同意相关政策", Toast.LENGTH_SHORT).show();
            return;
        }
        // The result arrives later through this fragment's MgrService listener, not as a return
        // value.
        MgrService.getInstance(mContext).login(phone, pwd);
    }

    static String qPhone;
    static String qPwd;

    @Override
    public void onLoadFinish() {
        LogUtils.e("1111111：" + MgrService.mDeviceId);
        // A positive device id goes to the main screen; zero or a negative id goes to device
        // binding.
        if (MgrService.mDeviceId > 0) {
            com.blankj.utilcode.util.LogUtils.e("666666  MgrService.mDeviceId > 0:"+MgrService.mDeviceId);
            switchFrag(R.id.main_rb);
        } else {
            com.blankj.utilcode.util.LogUtils.e("666666  MgrService.mDeviceId <= 0:"+MgrService.mDeviceId);
            switchFrag(R.id.btn_bind_device);
        }
        // The token is read only after the screen switch; when one is stored, it is set in
        // Utils.sToken and base info is requested.
        String token = com.obrimex.jg.Utils.getString("token", null);
        if (token != null) {
            Utils.sToken = token;
            MgrService.getInstance(mContext).getBaseInfo();
        }
    }

    private void showAgreementDialog() {
        // show() runs before any findViewById call on the dialog, because the dialog's views are
        // not available until it has been shown.
        mAgreementDialog = new AlertDialog.Builder(mContext).setView(LayoutInflater.from(mContext).inflate(R.layout.dialog_user_agreement, null, false)).show();
        //点击周围空白处，弹出框不消失
        mAgreementDialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = mAgreementDialog.getWindow().getAttributes();

        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            params.width = ScreenUtils.getScreenHeight() / 10 * 8;
        } else {
            params.width = ScreenUtils.getScreenWidth() / 10 * 8;
        }
        mAgreementDialog.getWindow().setAttributes(params);
        mAgreementDialog.getWindow().setBackgroundDrawableResource(R.color.color_00FFFF);

        ImageView ivCheckDialog = mAgreementDialog.findViewById(R.id.iv_check);
        TextView tvChkOk = mAgreementDialog.findViewById(R.id.chk_ok);
        TextView tvAgreementContent = mAgreementDialog.findViewById(R.id.tv_agreement_content);
        TextView tvConfirm = mAgreementDialog.findViewById(R.id.tv_confirm);
        TextView tvCancel = mAgreementDialog.findViewById(R.id.tv_cancel);

        //用户协议文本样式设置
        setDialogAgreementContentStyle(tvAgreementContent,tvChkOk);

        //切换已阅读并同意用户协议和隐私政策的勾选状态
        ivCheckDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the dialog checkbox and the page checkbox are redrawn, so they stay in step
                // with the shared isCheckOk.
                if (isCheckOk) {
                    GlideUtils.loadImage(mContext, mContext.getResources().getDrawable(R.drawable.fragment_checkbox_normal_icon), ivCheckDialog);
                    GlideUtils.loadImage(mContext, mContext.getResources().getDrawable(R.drawable.fragment_checkbox_normal_icon), ivCheck);
                    isCheckOk = false;
                } else {
                    GlideUtils.loadImage(mContext, mContext.getResources().getDrawable(R.drawable.fragment_checkbox_perssed_icon), ivCheckDialog);
                    GlideUtils.loadImage(mContext, mContext.getResources().getDrawable(R.drawable.fragment_checkbox_perssed_icon), ivCheck);
                    isCheckOk = true;
                }
            }
        });
        //用户确认同意并继续，同时同意用户协议和隐私政策
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAgreementDialog.dismiss();
                // Records the user's acceptance under the key "allow" after the dialog closes.
                Utils.putBoolean("allow", true);
            }
        });
        //用户点击不同意隐私政策
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAgreementDialog.dismiss();
                // Declining closes the hosting activity as well as the dialog.
                mContext.finish();
            }
        });
    }

    /**
     * 《用户协议》文本样式
     */
    private void setDialogAgreementContentStyle(TextView tvAgreementContent, TextView tvChkOk) {
        tvAgreementContent.setText("亲爱的家长，感谢您使用家长管理的产品和服务。我们依据法律法规、监管政策要求、更新了《用户协议》及《隐私政策》，请您仔细阅读并充分理解相关条款。我们尊重并保护您的隐私，您在使用我们的服务时，我们将按照《隐私政策》中的相关条款收集和使用您的个人信息，确保信息安全。");
        SpannableStringBuilder dialogBuilder = new SpannableStringBuilder();
        dialogBuilder.append("亲爱的家长，感谢您使用家长管理的产品和服务。我们依据法律法规、监管政策要求、更新了《用户协议》及《隐私政策》，请您仔细阅读并充分理解相关条款。我们尊重并保护您的隐私，您在使用我们的服务时，我们将按照《隐私政策》中的相关条款收集和使用您的个人信息，确保信息安全。");
        // The first "《" marks 《用户协议》, so the span covers that title with offsets 0 to 6.
        agreementTextStyle("亲爱的家长，感谢您使用家长管理的产品和服务。我们依据法律法规、监管政策要求、更新了《用户协议》及《隐私政策》，请您仔细阅读并充分理解相关条款。我们尊重并保护您的隐私，您在使用我们的服务时，我们将按照《隐私政策》中的相关条款收集和使用您的个人信息，确保信息安全。", "《",dialogBuilder,1, 0, 6);

        // "及" sits just before the first 《隐私政策》, so offsets 1 to 7 cover that title.
        agreementTextStyle("亲爱的家长，感谢您使用家长管理的产品和服务。我们依据法律法规、监管政策要求、更新了《用户协议》及《隐私政策》，请您仔细阅读并充分理解相关条款。我们尊重并保护您的隐私，您在使用我们的服务时，我们将按照《隐私政策》中的相关条款收集和使用您的个人信息，确保信息安全。", "及",dialogBuilder,2,1, 7);

        // "照" first occurs just before the second 《隐私政策》, so the same offsets make that title a
        // link too.
        agreementTextStyle("亲爱的家长，感谢您使用家长管理的产品和服务。我们依据法律法规、监管政策要求、更新了《用户协议》及《隐私政策》，请您仔细阅读并充分理解相关条款。我们尊重并保护您的隐私，您在使用我们的服务时，我们将按照《隐私政策》中的相关条款收集和使用您的个人信息，确保信息安全。", "照",dialogBuilder,2,1, 7);

        tvAgreementContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreementContent.setText(dialogBuilder, TextView.BufferType.SPANNABLE);

        tvChkOk.setText("我已阅读并同意《用户协议》和《隐私政策》");
        SpannableStringBuilder chkBuilder = new SpannableStringBuilder();
        chkBuilder.append("我已阅读并同意《用户协议》和《隐私政策》");
        agreementTextStyle("我已阅读并同意《用户协议》和《隐私政策》", "《",chkBuilder,1, 0, 6);

        agreementTextStyle("我已阅读并同意《用户协议》和《隐私政策》", "和",chkBuilder,2,1, 7);

        tvChkOk.setMovementMethod(LinkMovementMethod.getInstance());
        tvChkOk.setText(chkBuilder, TextView.BufferType.SPANNABLE);
    }

    /**
     * Attaches one ClickableSpan to the builder from splitIndex + start to splitIndex + end; type
     * 1 opens the user agreement and type 2 opens the privacy policy. The builder must already
     * hold the same text as content, or the offsets point at the wrong characters.
     */
    private void agreementTextStyle(String content, String split, SpannableStringBuilder spannableStringBuilder, int type, int start, int end) {
        // indexOf takes the first occurrence, so the marker must be unique up to the wanted link;
        // a missing marker gives -1 and shifts both offsets.
        int splitIndex = content.indexOf(split);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                switch (type) {
                    case 1:
                        //用户协议
                        toAgreementFragment("用户协议", "http://host.example/agreement/#/pages/index/userAgreement2");
                        // mAgreementDialog is only set once the dialog has been shown. Spans on the
                        // login page can run before that, so null must be allowed here.
                        if (mAgreementDialog != null) {
                            mAgreementDialog.dismiss();
                        }
                        break;
                    case 2:
                        //隐私政策
                        toAgreementFragment("隐私政策", "http://host.example/agreement/#/pages/index/privacyStatement2");
                        if (mAgreementDialog != null) {
                            mAgreementDialog.dismiss();
                        }
                        break;
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The base styling is applied first, so the colour and the disabled underline set
                // next override it.
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.color_7F04));
                ds.setUnderlineText(false);

            }
        };
        spannableStringBuilder.setSpan(clickableSpan, splitIndex + start, splitIndex + end, 0);
    }

}
