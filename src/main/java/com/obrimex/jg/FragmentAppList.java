/*
 * Inflates the app list layout and registers this fragment as the click listener for its
 * btn_normal and btn_allow buttons, which onClick tells apart by view id.
 */
package com.obrimex.jg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public class FragmentAppList extends FragmentBase implements View.OnClickListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_applist, null);
        v.findViewById(R.id.btn_normal).setOnClickListener(this);
        v.findViewById(R.id.btn_allow).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_normal:
                break;
            case R.id.btn_allow:
                break;
        }
    }
}
