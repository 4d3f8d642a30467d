/*
 * Builds the check page, whose two rows lead to the password step and the verification-code step.
 * Both rows use this fragment as their click listener, and each click hands the row's own id to
 * the base class's switchFrag.
 */
package com.obrimex.jg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * Check page (btn_check from the overview and the bind page); its rows open the password and the
 * verification-code steps.
 */
public class FragmentCheck extends FragmentBase implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_check, null);
        ((TextView) v.findViewById(R.id.tv_fragment_title)).setText("审核");
        v.findViewById(R.id.rl_check_pwd).setOnClickListener(this);
        v.findViewById(R.id.rl_check_code).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // The row's view id doubles as the page key for switchFrag, so both cases share one call.
        // Clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.rl_check_pwd:
            case R.id.rl_check_code:
                switchFrag(v.getId());
                break;
        }
    }
}
