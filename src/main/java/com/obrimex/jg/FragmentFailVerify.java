/*
 * Shows a fixed help page for users who do not receive a verification code: onCreateView inflates
 * fragment_failverify and sets the title to 收不到验证码?.
 */
package com.obrimex.jg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class FragmentFailVerify extends FragmentBase implements View.OnClickListener {
    private TextView tvTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_failverify, null);
        tvTitle = v.findViewById(R.id.tv_fragment_title);
        tvTitle.setText("收不到验证码?");
        return v;
    }

    @Override
    public void onClick(View v) {
        // The switch has no cases, so a click routed here changes nothing.
        switch (v.getId()) {

        }
    }
}
