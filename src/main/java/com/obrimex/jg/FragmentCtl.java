/*
 * Shows a control screen of four tiles and turns each tap into either a page change or a confirmed
 * remote command. onCreateView makes this fragment the click listener of every tile. onClick then
 * routes by view id: the time and timetable tiles go to switchFrag from FragmentBase, while the
 * unlock and power-off tiles open a confirmation dialog. That dialog passes the tapped tile's id
 * to its confirm button, which calls the matching MgrService command; cancelling sends nothing.
 */
package com.obrimex.jg;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ScreenUtils;

public class FragmentCtl extends FragmentBase implements View.OnClickListener {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ctl, null);
        v.findViewById(R.id.llc_unlock).setOnClickListener(this);
        v.findViewById(R.id.llc_poweroff).setOnClickListener(this);
        v.findViewById(R.id.llc_captable).setOnClickListener(this);
        v.findViewById(R.id.llc_time).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // The id switched on is also the value handed to switchFrag, so the tile id itself names
        // the page to open.
        switch (v.getId()) {
            case R.id.btn_app:
            case R.id.btn_net:
            case R.id.llc_time:
                switchFrag(v.getId());
                break;
            case R.id.llc_captable:
                switchFrag(R.id.llc_captable);
                break;
            case R.id.llc_poweroff:
                showManageOptDialog("远程关机", "关机后宝贝就不能在健康平板电脑上学习了，确定要远程关机吗？", R.id.llc_poweroff);
                break;
            case R.id.llc_unlock:
                showManageOptDialog("远程解锁", "帮助宝贝解开健康平板电脑的密码锁，开启健康学习之旅~", R.id.llc_unlock);
                break;
        }
    }

    /**
     * which should be R.id.llc_unlock or R.id.llc_poweroff; for any other id the dialog still
     * shows, but confirming only closes it.
     */
    private void showManageOptDialog(String title, String msg, int which) {
        AlertDialog mManageOptDialog = new AlertDialog.Builder(mContext).setView(LayoutInflater.from(mContext).inflate(R.layout.dialog_family_binding, null, false)).show();
        // An outside tap cannot close the dialog, so it ends only through its two buttons or the
        // back key.
        mManageOptDialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = mManageOptDialog.getWindow().getAttributes();
        // Width is 80% of the screen height in landscape and of the screen width in portrait,
        // divided before multiplying, e.g. 1080 / 10 * 8 = 108 * 8 = 864 px.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = ScreenUtils.getScreenHeight() / 10 * 8;
        } else {
            params.width = ScreenUtils.getScreenWidth() / 10 * 8;
        }
        mManageOptDialog.getWindow().setAttributes(params);
        mManageOptDialog.getWindow().setBackgroundDrawableResource(R.color.color_00FFFF);
        TextView tv_title = mManageOptDialog.findViewById(R.id.tv_title);
        TextView tv_msg = mManageOptDialog.findViewById(R.id.tv_bind_msg);
        TextView tv_confirm = mManageOptDialog.findViewById(R.id.tv_confirm);
        TextView tv_cancel = mManageOptDialog.findViewById(R.id.tv_cancel);
        tv_title.setText(title);
        tv_msg.setText(msg);
        tv_confirm.setText("确定");
        tv_cancel.setText("取消");
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the command is sent, so it closes whatever the
                // MgrService call then does.
                mManageOptDialog.dismiss();
                switch (which) {
                    case R.id.llc_unlock:
                        MgrService.getInstance(mContext).unLock();
                        break;
                    case R.id.llc_poweroff:
                        MgrService.getInstance(mContext).powerOff();
                        break;
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mManageOptDialog.dismiss();
            }
        });
    }
}
