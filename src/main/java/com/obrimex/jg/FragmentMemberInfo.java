/*
 * Shows one member's details from the Bundle built by FragmentMember and lets the user unbind
 * after a confirmation. onCreate reads the arguments and registers this fragment as the MgrService
 * listener. onCreateView fills the views, sets the label and unbind button visibility, and
 * prepares a loading popup. The unbind button opens an admin-transfer dialog for an owner who has
 * a transfer target and a plain unbind dialog otherwise. When MgrService reports back through
 * onLoadFinish, the popup closes, and a device id of 0 or below sends the activity to the
 * bind-device view.
 */
package com.obrimex.jg;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ScreenUtils;
import com.king.zxing.util.LogUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

public class FragmentMemberInfo extends FragmentBase implements MgrService.Listener, View.OnClickListener {

    /**
     * These four are set from the arguments in onCreate and keep null or 0 when no arguments were
     * given.
     */
    private String mMemberName;
    private String mMemberPhone;
    private int mMemberUserId;
    private int mMemberLevelId;
    /**
     * Stays null until onCreateView, so both dismiss sites check it first.
     */
    private BasePopupView loadingView;

    private TextView tvTitle;
    private TextView tvMemberName;
    private TextView tvMemberLabel;
    private TextView tvMemberStatus;
    private TextView tvMemberPhone;
    private Button btnMemberUnBind;
    private ImageView ivMemberAvatar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMemberName = getArguments().getString("MemberName");
            mMemberPhone = getArguments().getString("MemberPhone");
            mMemberUserId = getArguments().getInt("MemberUserId");
            mMemberLevelId = getArguments().getInt("MemberLevelId");
        }
        // This makes MgrService's onLoadFinish callbacks for unbind and transfer arrive in this
        // fragment.
        MgrService.getInstance(mContext).setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_member_info, null);
        tvTitle = layout.findViewById(R.id.tv_fragment_title);
        tvMemberName = layout.findViewById(R.id.tv_member_name);
        tvMemberLabel = layout.findViewById(R.id.tv_member_label);
        tvMemberStatus = layout.findViewById(R.id.tv_member_status);
        tvMemberPhone = layout.findViewById(R.id.tv_member_phone);
        btnMemberUnBind = layout.findViewById(R.id.btn_member_unbind);
        ivMemberAvatar = layout.findViewById(R.id.iv_member_avatar);
        btnMemberUnBind.setOnClickListener(this);
        tvTitle.setText("成员信息");
        tvMemberName.setText(mMemberName);
        tvMemberStatus.setText(mMemberName);
        tvMemberPhone.setText(mMemberPhone);

        // level 30 is the administrator
        if (mMemberLevelId == 30 && mMemberUserId == MgrService.mUserId) {
            tvMemberLabel.setVisibility(View.VISIBLE);
            tvMemberLabel.setText("管理员  我");
        } else if (mMemberLevelId == 30) {
            tvMemberLabel.setVisibility(View.VISIBLE);
            tvMemberLabel.setText("管理员");
        } else {
            tvMemberLabel.setVisibility(View.GONE);
        }

        // This runs after the label logic, so for the current user the label is forced visible
        // even at a level other than 30, keeping whatever text the layout gave it.
        if (mMemberUserId == MgrService.mUserId) {
            btnMemberUnBind.setVisibility(View.VISIBLE);
            tvMemberLabel.setVisibility(View.VISIBLE);
        }

        // mMemberName must not be null here, because a String switch throws on null.
        switch (mMemberName) {
            case "爸爸":
                ivMemberAvatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fragmetn_admin_dad_icon));
                break;

            case "妈妈":
                ivMemberAvatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fragmetn_admin_mom_icon));
                break;
            default:
                ivMemberAvatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fragmetn_admin_other_icon));
                break;
        }

        // The popup is only built here; it is shown when an unbind is confirmed.
        loadingView = new XPopup.Builder(mContext).asLoading();
        return layout;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_member_unbind:
                // Only an owner whose mTranId is not -1 sees the transfer dialog; an owner with -1
                // and every non-owner get the unbind dialog.
                if (MgrService.mIsOwner) {
                    if (MgrService.mTranId != -1) {
                        showTransfer("管理员权限转移", "解绑前，管理员将自动转让给下一位家庭成员，确定要继续吗？");
                    } else {
                        showUnbind("解除绑定", "解绑后，你将无法查看宝贝的使用信息，确定要解绑吗？");
                    }

                } else {
                    showUnbind("解除绑定", "解绑后，你将无法查看宝贝的使用信息，确定要解绑吗？");
                }

                break;
        }
    }

    /**
     * On confirm, asks MgrService to transfer the admin role on mDeviceId to mTranId. Unlike
     * unbind, no loading popup is shown.
     */
    private void showTransfer(String title, String message) {

        // The dialog is shown before its window is resized and its views are looked up, because an
        // AlertDialog installs its content view only on show.
        AlertDialog dialog = new AlertDialog.Builder(mContext).setView(LayoutInflater.from(mContext).inflate(R.layout.dialog_family_binding, null, false)).show();
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Width is 80% of the screen height in landscape and of the screen width otherwise,
        // dividing first: 1080 gives 108 * 8 = 864 px.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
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
        tvDialogTitle.setText(title);
        tvBindMsg.setText(message);
        tvConfirm.setText("确定");
        tvCancel.setText("取消");
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MgrService.getInstance(mContext).transfer(MgrService.mDeviceId, MgrService.mTranId);
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }



    /**
     * Uses the same dialog setup as showTransfer. On confirm, it sends unbindDevice with
     * MgrService.mId and this member's name and phone.
     */
    private void showUnbind(String title, String message) {

        AlertDialog dialog = new AlertDialog.Builder(mContext).setView(LayoutInflater.from(mContext).inflate(R.layout.dialog_family_binding, null, false)).show();
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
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
        tvDialogTitle.setText(title);
        tvBindMsg.setText(message);
        tvConfirm.setText("确定");
        tvCancel.setText("取消");
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The loading popup is shown during the unbind request and is dismissed when it
                // finishes (onLoadFinish) or in onDestroy.
                loadingView.show();
                MgrService.getInstance(mContext).unbindDevice(MgrService.mId, mMemberName, mMemberPhone);

            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }


    @Override
    public void onLoadFinish() {
        // Called when MgrService finishes a request; the popup is closed whether or not one was
        // shown.
        LogUtils.e("MgrService.mDeviceId "+MgrService.mDeviceId);
        if (loadingView != null) {
            loadingView.dismiss();
        }
        // A device id of 0 or below after the request hands btn_bind_device to
        // mContext.switchFrag.
        if (MgrService.mDeviceId <= 0) {
            com.blankj.utilcode.util.LogUtils.e("666666  MgrService.mDeviceId <= 0:"+MgrService.mDeviceId);
            mContext.switchFrag(R.id.btn_bind_device);
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingView != null) {
            loadingView.dismiss();
        }
    }
}
