package com.obrimex.jg;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.obrimex.jg.iface.CallBackUtils;

/**
 * Onboarding page, started by the start page while the "welcome" flag is not set. Its button sets
 * the flag and hands back to the start page, which goes on to login.
 */
public class NativeActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_welcome);
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_login) {
            Utils.putBoolean("welcome", true);
            CallBackUtils.goLoginFragment();
            finish();
        }
    }
}
