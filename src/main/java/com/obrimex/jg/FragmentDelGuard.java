/*
 * Shows the account-cancellation page: onCreateView inflates fragment_delguard, titles it 注销账号 and
 * makes this fragment the settings button's listener. onClick then passes R.id.rl_settings to
 * switchFrag from FragmentBase to move to the settings page.
 */
package com.obrimex.jg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class FragmentDelGuard extends FragmentBase implements View.OnClickListener {

    private TextView tvTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_delguard, null);
        v.findViewById(R.id.btn_settings).setOnClickListener(this);
        // tvTitle is kept as a field but is written only here.
        tvTitle = v.findViewById(R.id.tv_fragment_title);
        tvTitle.setText("注销账号");
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_settings:
                switchFrag(R.id.rl_settings);
                break;
        }
    }
}
