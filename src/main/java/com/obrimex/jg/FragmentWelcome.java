/*
 * Shows a one-time welcome screen. Its login button hands control to switchFrag and records a
 * "welcome" flag in the private "config" preferences. On later creations, onCreate reads that flag
 * and passes the same button id to switchFrag at once, so the button only has to be pressed until
 * the first successful click.
 */
package com.obrimex.jg;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public class FragmentWelcome extends FragmentBase implements View.OnClickListener {

    /**
     * The editor and the reader both point at the same "config" file. onCreate relies on mContext
     * being usable before either one is created.
     */
    private SharedPreferences.Editor editor = null;
    private SharedPreferences pref = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editor = mContext.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
        pref = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);

        if (pref.getBoolean("welcome", false)) {
            switchFrag(R.id.btn_login);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_welcome, null);
        View loginBtn = view.findViewById(R.id.btn_login);
        loginBtn.setOnClickListener(this);

        return view;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login) {
            switchFrag(v.getId());
            // The flag is written after switchFrag is called. commit blocks until the value is
            // stored, so the next creation sees it.
            editor.putBoolean("welcome", true);
            editor.commit();
        }
    }
}
