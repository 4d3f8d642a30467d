/*
 * Builds the About page: inflates its layout, sets the title, and fills the version label with the
 * installed app's version name.
 */
package com.obrimex.jg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.AppUtils;

/**
 * About page: the title and the app's version.
 */
public class FragmentAbout extends FragmentBase {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_about, null);
        ((TextView) v.findViewById(R.id.tv_fragment_title)).setText("关于");
        ((TextView) v.findViewById(R.id.tv_app_version)).setText("版本号：" + AppUtils.getAppVersionName());
        return v;
    }
}
