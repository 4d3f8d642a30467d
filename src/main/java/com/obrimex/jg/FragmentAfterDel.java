/*
 * Shows a single register button; tapping it switches the activity to the fragment keyed by
 * R.id.btn_register and then sets mContext.mToLogin to true.
 */
package com.obrimex.jg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public class FragmentAfterDel extends FragmentBase implements View.OnClickListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_afterdel, null);
        v.findViewById(R.id.btn_register).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_register:
                switchFrag(R.id.btn_register);
                // The flag is set after switchFrag returns, so anything that reads mToLogin during
                // the switch still sees its earlier value.
                mContext.mToLogin = true;
                break;
        }
    }
}
