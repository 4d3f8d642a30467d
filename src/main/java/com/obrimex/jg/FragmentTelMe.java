/*
 * Shows the service-hotline screen and places a call from it. Tapping the call button starts a
 * CALL_PHONE permission request through PermissionUtils; a grant dials the number taken from the
 * button's own text, and a denial opens a confirm popup that tells the user where in settings the
 * permission can be turned on.
 */
package com.obrimex.jg;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class FragmentTelMe extends FragmentBase implements View.OnClickListener {
    private Button btnToTel;
    private TextView tvTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_telme, null);
        mainView.findViewById(R.id.btn_to_tel).setOnClickListener(this);
        tvTitle = mainView.findViewById(R.id.tv_fragment_title);
        // Kept as a field because onGranted reads this button's label later as the number to dial.
        btnToTel = mainView.findViewById(R.id.btn_to_tel);
        tvTitle.setText("服务热线");
        return mainView;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btn_to_tel){
            requestPermission();
        }
    }

    private void requestPermission(){
        // The array holds only CALL_PHONE; on denial a dialog sends the user to system settings.
        PermissionUtils.permission(PERMISSION_CALL_PHONE).callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                // Runs only after the grant, so the number dialed is whatever text the button
                // holds at that moment.
                PhoneUtils.dial(btnToTel.getText().toString());
            }

            @Override
            public void onDenied() {
                showWarningDialog();
            }
        }).request();
    }


    private static final String[] PERMISSION_CALL_PHONE = {
            Manifest.permission.CALL_PHONE
    };

    private void showWarningDialog() {
        // mContext comes from FragmentBase; in XPopup's asConfirm the trailing true hides the
        // cancel button, and the confirm listener does no work of its own.
        new XPopup.Builder(mContext)
                .asConfirm("警告!","请前往设置->应用->光明家园->权限中打开相关权限，否则功能无法正常运行！", "取消", "确定",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                            }
                        }, null, true)
                .show();
    }
}
