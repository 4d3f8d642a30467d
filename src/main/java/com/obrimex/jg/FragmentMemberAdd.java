/*
 * Builds the invite screen in one pass inside onCreateView. It shows a QR code of an invite URL
 * made from MgrService's model, isbn, device id and serial, and the name and avatar parsed from
 * MgrService.mInfoData. It implements the MgrService listener but never registers itself, and its
 * onLoadFinish does nothing.
 */
package com.obrimex.jg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obrimex.jg.utils.GlideUtils;
import com.google.zxing.WriterException;
import com.king.zxing.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMemberAdd extends FragmentBase implements MgrService.Listener {

    private TextView tvMemberName;
    private ImageView ivMemberAvatar;
    private ImageView ivInviteQrCode;
    private TextView tvTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_member_add, null);
        tvTitle = layout.findViewById(R.id.tv_fragment_title);
        tvMemberName = layout.findViewById(R.id.tv_member_name);
        ivMemberAvatar = layout.findViewById(R.id.iv_member_avatar);
        ivInviteQrCode = layout.findViewById(R.id.iv_invite_qr_code);
        tvTitle.setText("邀请加入家庭圈");
        loadInviteData();
        return layout;
    }


    /**
     * If QR creation fails, the error is printed and the image stays empty. The info block runs
     * only when mInfoData is non-null. A JSONException stops filling at the failing field, so a
     * present name with a missing icon sets the name but not the avatar.
     */
    private void loadInviteData() {
        String url = "http://app.invite.example/p6/scan.html?&modelName=" + MgrService.mModel + "&apkIsbn=" + MgrService.mIsbn + "&devildeviceId=" +
                MgrService.mDeviceId + "&series=" + MgrService.mSn;


        try {
            ivInviteQrCode.setImageBitmap(CodeUtils.createCode(mContext, url));
        } catch (WriterException e) {
            e.printStackTrace();
        }
        JSONObject info;
        if (MgrService.mInfoData != null) {
            try {
                info = new JSONObject(MgrService.mInfoData);
                tvMemberName.setText(info.getString("name"));
                String babyAvatar = info.getString("icon");
                LogUtils.e("babyAvatar："+babyAvatar);
                // The avatar is drawn as a circle with a border of width 15 in color_40FFFF.
                GlideUtils.loadCircleWithBorderImage(mContext, babyAvatar, ivMemberAvatar, 15, mContext.getResources().getColor(R.color.color_40FFFF));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLoadFinish() {

    }
}
