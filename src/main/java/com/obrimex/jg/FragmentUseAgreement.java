/*
 * Shows a web page under a title; the title and page URL come from the fragment arguments
 * App_Title and App_Agreement_Url, read in onCreate and applied in onCreateView.
 */
package com.obrimex.jg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class FragmentUseAgreement extends FragmentBase {

    private WebView wvUserAgreement;
    private TextView tvTitle;
    private String mTitleData,mAgreementUrl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null, and the title view then shows no text.
        if(getArguments() != null){
            mTitleData = getArguments().getString("App_Title");
            mAgreementUrl = getArguments().getString("App_Agreement_Url");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_user_agreement, null);
         tvTitle = mainView.findViewById(R.id.tv_fragment_title);
         wvUserAgreement = mainView.findViewById(R.id.wv_user_agrement);
         tvTitle.setText(mTitleData);
        // JavaScript is turned on so pages that build their content with scripts still render.
        wvUserAgreement.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps followed links inside this WebView instead of
        // handing them to another app.
        wvUserAgreement.setWebViewClient(new WebViewClient());
        wvUserAgreement.loadUrl(mAgreementUrl);
        // Returning false hands every touch on to the page, so a long agreement can be scrolled.
        wvUserAgreement.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        return mainView;
    }
}
