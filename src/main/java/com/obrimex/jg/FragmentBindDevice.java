/*
 * Screen shown to a logged-in user with three actions: check, bind a device by QR scan, and log
 * out. onCreateView registers this fragment as the MgrService listener and requests the device
 * list, and onLoadFinish is left empty. Both scan launches go through ActivityCompat on mContext,
 * so their results are delivered to MainActivity's result handling rather than to this fragment.
 * Logout asks for confirmation in a custom dialog and then switches to the login view.
 */
package com.obrimex.jg;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.blankj.utilcode.util.ScreenUtils;
import com.obrimex.jg.qr.WeChatQrActivity;

public class FragmentBindDevice extends FragmentBase implements View.OnClickListener, MgrService.Listener {

    /**
     * Kept so that switchView can toggle the two panels after onCreateView has returned.
     */
    private View mView;
    private TextView mName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_binding_device, null);
        v.findViewById(R.id.btn_logout).setOnClickListener(this);
        v.findViewById(R.id.btn_check).setOnClickListener(this);
        v.findViewById(R.id.btn_bind_device).setOnClickListener(this);

        mView = v;

        // Done in onCreateView rather than onCreate, so every time the view is recreated the
        // listener is registered again and the list requested again.
        MgrService.getInstance(mContext).setListener(this);
        MgrService.getInstance(mContext).listDevice();
        return v;
    }

    /**
     * Index 0 shows panel one and 1 shows panel two; any other value hides both.
     */
    private void switchView(int index) {
        mView.findViewById(R.id.one).setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        mView.findViewById(R.id.two).setVisibility(index == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_check:
                switchFrag(R.id.btn_check);
                break;
            case R.id.btn_bind_device:
                // The in and out animations reach the new activity through the options bundle from
                // compat.toBundle().
                final ActivityOptionsCompat compat = ActivityOptionsCompat.makeCustomAnimation(mContext,
                        R.anim.in,
                        R.anim.out);
                Intent intent = new Intent(mContext, WeChatQrActivity.class);
                // REQUEST_CODE_QRCODE is how MainActivity's result handling tells this QR scan apart
                // from REQUEST_CODE_SCAN.
                ActivityCompat.startActivityForResult(mContext, intent, MainActivity.REQUEST_CODE_QRCODE, compat.toBundle());
                break;
            case R.id.btn_logout:
                showLoginOutDialog("退出登录", "确定要退出当前账号？");
                break;
        }
    }

    /**
     * 扫码定制参数设置
     *
     * @param cls      定制页面
     * @param title    标题
     */
    void startScan(Class<?> cls, String title) {
        // Follows the same launch pattern with REQUEST_CODE_SCAN, passing the title under
        // KEY_TITLE and false under KEY_IS_CONTINUOUS.
        final ActivityOptionsCompat compat = ActivityOptionsCompat.makeCustomAnimation(mContext,
                R.anim.in,
                R.anim.out);
        Intent intent = new Intent(mContext, cls);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_IS_CONTINUOUS, false);
        ActivityCompat.startActivityForResult(mContext, intent, REQUEST_CODE_SCAN, compat.toBundle());
    }

    /**
     * 是否退出登录
     */
    private void showLoginOutDialog(String title, String message) {
        // 定制dialog
        final AlertDialog logoutDialog = new AlertDialog.Builder(mContext).
                setView(LayoutInflater.from(mContext).inflate(R.layout.dialog_family_binding, null, false)).
                show();
        // Touches outside no longer close the dialog, but back still can, since the dialog's
        // cancelable flag is left unchanged.
        logoutDialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = logoutDialog.getWindow().getAttributes();
        //设置dialog宽度自适应屏幕
        if (mContext.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            // Same width rule as the stage picker: 80% of the screen height in landscape, with the
            // division by 10 done first.
            lp.width = ScreenUtils.getScreenHeight() / 10 * 8;
        } else {
            lp.width = ScreenUtils.getScreenWidth() / 10 * 8;
        }
        logoutDialog.getWindow().setAttributes(lp);

        logoutDialog.getWindow().setBackgroundDrawableResource(R.color.color_00FFFF);
        TextView tvTitle = logoutDialog.findViewById(R.id.tv_title);
        TextView tvBindMsg = logoutDialog.findViewById(R.id.tv_bind_msg);
        TextView tvConfirm = logoutDialog.findViewById(R.id.tv_confirm);
        TextView tvCancel = logoutDialog.findViewById(R.id.tv_cancel);
        tvTitle.setText(title);
        tvBindMsg.setText(message);
        tvConfirm.setText("确定");
        tvCancel.setText("取消");
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissed first, then the logout call, then a direct switch to the login view
                // through mContext.
                logoutDialog.dismiss();
                MgrService.getInstance(mContext).logout();
                mContext.switchFrag(R.id.btn_login);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logoutDialog.dismiss();
            }
        });
    }

    @Override
    public void onLoadFinish() {

    }
}
