/*
 * Shows the network list page and routes clicks on its normal and blacklist buttons to onClick,
 * which tells them apart by view id.
 */
package com.obrimex.jg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public class FragmentNetList extends FragmentBase implements View.OnClickListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the root layout parameters of fragment_netlist are not applied.
        View view = inflater.inflate(R.layout.fragment_netlist, null);

        view.findViewById(R.id.btn_normal).setOnClickListener(this);
        view.findViewById(R.id.btn_blacklist).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_normal://普通上网列表
                break;
            case R.id.btn_blacklist://黑名单
                break;
        }
    }


}
