/*
 * Shows the overview of the bound device and its child profile, and handles unbinding,
 * transferring the admin role, showing the device code and copying the serial number. On create,
 * the fragment registers itself as the MgrService listener and then asks for the device list. When
 * MgrService calls onLoadFinish, the fragment reads MgrService's static fields (mDeviceId,
 * mInfoData, mSn, mStartId) to fill the views, or switches to the bind-device fragment. Clicks go
 * through onClick to dialogs whose confirm buttons call back into MgrService. onLoadFinish and the
 * dialogs use fields set only in onCreateView, so they rely on the view having been created first.
 */
package com.obrimex.jg;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.azhon.appupdate.utils.ScreenUtil;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.king.zxing.util.LogUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the click handler for every clickable view in its layout and as the MgrService
 * callback target, so one instance receives both kinds of events.
 */
public class FragmentOverView extends FragmentBase implements View.OnClickListener, MgrService.Listener {

    /**
     * Root of the inflated layout, kept so switchView can reach the two panels after onCreateView
     * returns.
     */
    private View mView;
    private Button mOpration;
    private TextView mName;
    private ImageView ivAvatar;
    private TextView tvSnData;
    private TextView tvUserPeriod;
    /**
     * Assigned only by showCode.
     */
    private AlertDialog dialogQrCode;
    /**
     * Held in a field rather than a local so onDestroyView can dismiss it if it is still open.
     */
    private androidx.appcompat.app.AlertDialog mShowCodeDialog;
    /**
     * Loading popup, created once per view in onCreateView and shown when an unbind is confirmed;
     * this class dismisses it only in onDestroyView.
     */
    private BasePopupView loadingView;
    private TextView tvStarNums;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is set before listDevice is called, so the result of that request is
        // delivered to onLoadFinish on this fragment.
        MgrService.getInstance(mContext).setListener(this);
        MgrService.getInstance(mContext).listDevice();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_overview, null);
        view.findViewById(R.id.btn_code).setOnClickListener(this);
        view.findViewById(R.id.tv_sn_data).setOnClickListener(this);
        view.findViewById(R.id.btn_logout).setOnClickListener(this);
        view.findViewById(R.id.btn_check).setOnClickListener(this);
        view.findViewById(R.id.btn_continue).setOnClickListener(this);
        view.findViewById(R.id.tv_edit_data).setOnClickListener(this);

        ivAvatar = view.findViewById(R.id.iv_photo);
        mName = view.findViewById(R.id.btn_name);
        tvSnData = view.findViewById(R.id.tv_sn_data);
        tvUserPeriod = view.findViewById(R.id.tv_user_period);
        tvStarNums = view.findViewById(R.id.tv_star_nums);

        mOpration = view.findViewById(R.id.btn_opration);
        mOpration.setOnClickListener(this);
        mView = view;

        // Built here rather than in onCreate, so each new view gets its own popup.
        loadingView = new XPopup.Builder(mContext).asLoading();
        return view;
    }

    /**
     * Takes 0 to show panel one and 1 to show panel two; any other value hides both panels.
     */
    private void switchView(int n) {
        mView.findViewById(R.id.one).setVisibility(n == 0 ? View.VISIBLE : View.GONE);
        mView.findViewById(R.id.two).setVisibility(n == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 注销
            case R.id.btn_logout:
                // The session is cleared before the activity moves to the login fragment.
                MgrService.getInstance(mContext).logout();
                mContext.switchFrag(R.id.btn_login);
                break;
            case R.id.btn_opration:
                toggleBind();
                break;
            case R.id.btn_check:
                switchFrag(R.id.btn_check);
                break;
            case R.id.btn_code:
                // The bitmap is generated on each click, so the dialog always reflects
                // MgrService's current state.
                showCodeDialog(MgrService.getInstance(mContext).genCodeBitmap());
                break;
            case R.id.btn_continue:
                showUnbind("解除绑定", "解绑后，你将无法查看宝贝的使用信息，确定要解绑吗？");
                break;
            case R.id.tv_edit_data:
                switchFrag(R.id.tv_edit_data);
                break;
            case R.id.tv_sn_data:
                // An empty serial skips both the copy and the toast; what gets copied is the label
                // text, which onLoadFinish set from mSn.
                if (MgrService.mSn.length() != 0) {
                    ClipboardUtils.copyText(tvSnData.getText().toString());
                    ToastUtils.showShort("序列号复制成功");
                }
                break;
        }
    }

    /**
     * 绑定/解绑设备
     */
    private void toggleBind() {
        // A value of -1 means no device is bound, so the button starts a scan. With a bound
        // device, the path depends on the role: an owner with mTranId 5 gets the transfer dialog,
        // an owner with mTranId -1 gets panel two, and a non-owner gets the unbind dialog.
        if(MgrService.mDeviceId!=-1){//解绑
            if (MgrService.mIsOwner) {
                if (MgrService.mTranId != -1) {
                    showTransfer("管理员权限转移", "解绑前，管理员将自动转让给下一位家庭成员，确定要继续吗？");
                } else {
                    //先转让权限,只有一位成员时，不允许解绑
                    switchView(1);
                    return;
                }
            } else {
                showUnbind("解除绑定", "解绑后，你将无法查看宝贝的使用信息，确定要解绑吗？");
                return;
            }
        }else{
            scan();
        }

    }

    @Override
    public void onLoadFinish() {
        LogUtils.e("MgrService.mDeviceId " + MgrService.mDeviceId);

        // This test is stricter than toggleBind's check against -1: an id of 0 or any negative
        // value leads to the bind-device fragment.
        if (MgrService.mDeviceId > 0) {

            switchView(0);
            // When the info data is null, the profile fields are left unchanged, but the serial
            // and star number below are still set.
            if (MgrService.mInfoData != null) {
                try {

                    // Each getString or getInt throws a JSONException when its key is missing. The
                    // catch block then skips all later fields, while the fields set before the
                    // missing key keep their new values.
                    JSONObject jsonObject = new JSONObject(MgrService.mInfoData);
                    String name = jsonObject.getString("name");
                    mName.setText(name);

                    String phase = jsonObject.getString("phase");
                    String grade = jsonObject.getString("grade");
                    tvUserPeriod.setText(phase + "  " + grade);

                    String iconUrl = jsonObject.getString("icon");

                    //设置圆角
                    RequestOptions options = new RequestOptions()
                            .centerCrop()
                            .circleCrop()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .error(R.drawable.user_photo)
                            .priority(Priority.HIGH);
                    // With disk caching off, the icon is fetched again on every load; if the load
                    // fails, the default user photo is shown.
                    Glide.with(mContext)
                            .load(iconUrl)
                            .apply(options)
                            .into(ivAvatar);
                    //没有图片,根据性别显示图片
                    int sex = jsonObject.getInt("sex");
                    // A sex value of 0 picks the boy icon and any other value picks the girl icon.
                    // Either replaces the earlier request on the same ImageView, and only when the
                    // URL is empty.
                    if (sex == 0) {
                        if (iconUrl.length() == 0) {
                            Glide.with(mContext)
                                    .load(R.drawable.fragment_my_boy_icon)
                                    .apply(options)
                                    .into(ivAvatar);
                        }
                    } else {
                        if (iconUrl.length() == 0) {
                            Glide.with(mContext)
                                    .load(R.drawable.fragment_my_girl_icon)
                                    .apply(options)
                                    .into(ivAvatar);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            tvSnData.setText(MgrService.mSn);
            tvStarNums.setText("星球编号：" + MgrService.mStartId);
        } else {
            com.blankj.utilcode.util.LogUtils.e("666666  MgrService.mDeviceId <= 0:" + MgrService.mDeviceId);
            // This runs whenever the device id is not positive, so the bind screen replaces this
            // one.
            mContext.switchFrag(R.id.btn_bind_device);
        }
    }

    /**
     * 权限转让
     */
    private void showTransfer(String title, String msg) {
        // The dialog is shown first, because its window attributes and its child views are set on
        // the live window after show returns.
        androidx.appcompat.app.AlertDialog mBindDialog = new androidx.appcompat.app.AlertDialog.Builder(mContext)
                .setView(LayoutInflater.from(mContext).inflate(R.layout.dialog_family_binding, null, false))
                .show();
        mBindDialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams layoutParams = mBindDialog.getWindow().getAttributes();
        // In landscape the screen height is the shorter side, so the dialog is 80% of the short
        // edge either way. Integer division floors first, so 1080 / 10 * 8 = 864.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.width = ScreenUtils.getScreenHeight() / 10 * 8;

        } else {
            layoutParams.width = ScreenUtils.getScreenWidth() / 10 * 8;

        }
        // The width is applied here, while the height keeps the value already in the window
        // attributes.
        mBindDialog.getWindow().setAttributes(layoutParams);
        mBindDialog.getWindow().setBackgroundDrawableResource(R.color.color_00FFFF);
        TextView tvTitle = mBindDialog.findViewById(R.id.tv_title);
        TextView tvBindMsg = mBindDialog.findViewById(R.id.tv_bind_msg);
        TextView tvConfirm = mBindDialog.findViewById(R.id.tv_confirm);
        TextView tvCancel = mBindDialog.findViewById(R.id.tv_cancel);
        tvTitle.setText(title);
        tvBindMsg.setText(msg);
        tvConfirm.setText("确定");
        tvCancel.setText("取消");
        //权限转让
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the request is sent, and the request uses the
                // device id and transfer target read at click time.
                mBindDialog.dismiss();
                MgrService.getInstance(mContext).transfer(MgrService.mDeviceId, MgrService.mTranId);

            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBindDialog.dismiss();
            }
        });
    }

    private void showUnbind(String title, String msg) {

        // Builds the same layout and width as showTransfer; only the confirm action differs.
        androidx.appcompat.app.AlertDialog mBindDialog = new androidx.appcompat.app.AlertDialog.Builder(mContext)
                .setView(LayoutInflater.from(mContext).inflate(R.layout.dialog_family_binding, null, false))
                .show();
        mBindDialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams layoutParams = mBindDialog.getWindow().getAttributes();
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.width = ScreenUtils.getScreenHeight() / 10 * 8;

        } else {
            layoutParams.width = ScreenUtils.getScreenWidth() / 10 * 8;

        }
        mBindDialog.getWindow().setAttributes(layoutParams);
        mBindDialog.getWindow().setBackgroundDrawableResource(R.color.color_00FFFF);
        TextView tvTitle = mBindDialog.findViewById(R.id.tv_title);
        TextView tvBindMsg = mBindDialog.findViewById(R.id.tv_bind_msg);
        TextView tvConfirm = mBindDialog.findViewById(R.id.tv_confirm);
        TextView tvCancel = mBindDialog.findViewById(R.id.tv_cancel);
        tvTitle.setText(title);
        tvBindMsg.setText(msg);
        tvConfirm.setText("确定");
        tvCancel.setText("取消");
        //解绑
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBindDialog.dismiss();
                // The loading popup stays up after this call returns; this class closes it only
                // when the view is destroyed.
                loadingView.show();

                // The unbind is sent with the current id, user name and owner phone from
                // MgrService's static fields.
                MgrService.getInstance(mContext).unbindDevice(MgrService.mId, MgrService.mUserName, MgrService.mOwnerPhone);

            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBindDialog.dismiss();
            }
        });
    }

    public void showCode() {
        // Unlike showCodeDialog, this uses a platform dialog that shows a ready-made ImageView
        // from MgrService.
        ImageView codeView = MgrService.getInstance(mContext).genCode();
        dialogQrCode = new AlertDialog.Builder(mContext)
                .setTitle("设备二维码")
                .setView(codeView)
                .show();
    }

    /**
     * Shows the device code bitmap in a dialog that can only be closed with
     * the dismiss icon.
     */
    private void showCodeDialog(Bitmap codeBitmap) {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext);

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_alert_show_code, null, false);
        mShowCodeDialog = builder.setView(view).show();
        mShowCodeDialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams layoutParams = mShowCodeDialog.getWindow().getAttributes();
        // Both orientations use 70% of the width from ScreenUtil, so the branches give the same
        // result; for a width of 1080 that is (int) 756.0 = 756.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            layoutParams.width = (int) (ScreenUtil.getWith(mContext) * 0.7f);

        } else {
            //竖屏
            layoutParams.width = (int) (ScreenUtil.getWith(mContext) * 0.7f);

        }
        mShowCodeDialog.getWindow().setAttributes(layoutParams);
        mShowCodeDialog.getWindow().setBackgroundDrawableResource(R.color.white00);
        // The ImageView with id group is the one that holds the code bitmap.
        ImageView ivCode = view.findViewById(R.id.group);
        ImageView ivDismiss = view.findViewById(R.id.iv_dismiss);

        ivCode.setImageBitmap(codeBitmap);
        ivDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mShowCodeDialog.dismiss();
            }
        });
    }

    /**
     * Shows the raw mSn value as the message; an empty serial gives an empty dialog.
     */
    private void showSN() {
        new AlertDialog.Builder(mContext)
                .setTitle("序列号")
                .setMessage(MgrService.mSn)
                .show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Open dialogs are dismissed so they do not outlive the view they were built from.
        if (mShowCodeDialog != null) {
            mShowCodeDialog.dismiss();
        }
        if (loadingView != null) {
            loadingView.dismiss();
        }
    }

    private void scan() {
    }

}
