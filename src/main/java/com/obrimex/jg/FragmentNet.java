/*
 * Network home page: the normal-list, blacklist and history buttons open their pages through
 * switchFrag, which takes the clicked view's id.
 */
package com.obrimex.jg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

/**
 * 首页-上网
 */
public class FragmentNet extends FragmentBase implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the root layout parameters of fragment_net are not applied.
        View view = inflater.inflate(R.layout.fragment_net, null);
        view.findViewById(R.id.chk_toggle).setOnClickListener(this);

        view.findViewById(R.id.btn_normal_net).setOnClickListener(this);
        view.findViewById(R.id.btn_blacklist_net).setOnClickListener(this);
        view.findViewById(R.id.btn_history).setOnClickListener(this);

        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_blacklist_net://黑名单上网列表
            case R.id.btn_history://历史界面
            case R.id.btn_normal_net://普通上网列表
                // The three buttons share one call; switchFrag tells them apart by id.
                switchFrag(v.getId());
                break;
        }
    }
}
