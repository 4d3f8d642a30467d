/*
 * Shows the version-update screen: its view is the inflated update layout with a fixed title in
 * the header text view, and nothing is fetched or loaded here.
 */
package com.obrimex.jg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class FragmentUpdate extends FragmentBase implements View.OnClickListener {
    private TextView tvTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout_ attributes on the XML root are not turned into layout
        // parameters at inflation time.
        View mainView = inflater.inflate(R.layout.fragment_update, null);
        tvTitle = mainView.findViewById(R.id.tv_fragment_title);
        tvTitle.setText("版本更新");
        return mainView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case 0:
                break;
        }
    }
}
