/*
 * Shows the account-deregistration screen under a fixed title and forwards a tap on the delguard
 * button to FragmentBase.switchFrag.
 */
package com.obrimex.jg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class FragmentUnRegister extends FragmentBase implements View.OnClickListener {
    private TextView tvTitle;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_unregister, null);
        mainView.findViewById(R.id.btn_delguard).setOnClickListener(this);
         tvTitle = mainView.findViewById(R.id.tv_fragment_title);
        tvTitle.setText("注销账号");
        return mainView;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btn_delguard){
            // The button's resource id itself is the argument passed to switchFrag; clicks from
            // any other view are ignored here.
            switchFrag(view.getId());
        }
    }
}
