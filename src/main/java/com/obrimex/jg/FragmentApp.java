/*
 * Holds the app-control switch and two buttons. Checking the box saves "enableappctl" as true
 * through MgrService at once. Unchecking it first opens a confirmation dialog: confirm saves
 * false, and cancel checks the box again.
 */
package com.obrimex.jg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

public class FragmentApp extends FragmentBase implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_app, null);
        CheckBox chkToggle = v.findViewById(R.id.chk_toggle);
        chkToggle.setOnCheckedChangeListener(this);
        v.findViewById(R.id.btn_normal_app).setOnClickListener(this);
        v.findViewById(R.id.btn_allow_app).setOnClickListener(this);
        return v;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // This listener also fires on programmatic setChecked, which is how the cancel button's
        // setChecked(true) comes back through this branch.
        if (isChecked) {
            MgrService.getInstance(mContext).setBoolean("enableappctl", true);
            return;
        }

        // Turning it off only saves after confirm; cancelling checks the box again (which saves
        // true, the stored value, again).
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder
                .setTitle("关闭应用管控")
                .setMessage("关闭后，宝贝在第三方平台下载应用无需审核，确定要关闭吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Confirm is the only path that stores false. If the dialog is closed
                        // another way, such as with back, neither button runs: nothing is saved
                        // and the box stays unchecked.
                        MgrService.getInstance(mContext).setBoolean("enableappctl", false);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                compoundButton.setChecked(true);
            }
        })
                .show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_normal_app:
                break;
            case R.id.btn_allow_app:
                break;
        }
    }
}
