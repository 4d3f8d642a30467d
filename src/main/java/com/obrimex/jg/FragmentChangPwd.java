package com.obrimex.jg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * Change password of the logged-in user: FragmentSetPwd's change branch, which with no code uses
 * MgrService.mPhone.
 */
public class FragmentChangPwd extends FragmentSetPwd {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Clears what a register or reset flow left in FragmentSetPwd's static fields.
        mIsNew = false;
        mCode = null;
        mMobile = MgrService.mPhone;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((TextView) view.findViewById(R.id.btn_addinfo)).setText("修改登录密码");
        return view;
    }
}
