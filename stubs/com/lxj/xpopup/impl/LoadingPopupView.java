// Stand-in for XPopup (com.lxj.xpopup), which no registry serves here: the loading popup.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;

public class LoadingPopupView extends BasePopupView {

    /**
     * Shows the given layout, or a spinner when layoutId is 0. A non-empty title goes into the
     * layout's view with the id name "tv_title", or under the spinner.
     */
    public LoadingPopupView(Context context, CharSequence title, int layoutId) {
        super(context);
        TextView titleView = null;
        if (layoutId != 0) {
            LayoutInflater.from(context).inflate(layoutId, this, true);
            int id = getResources().getIdentifier("tv_title", "id", context.getPackageName());
            if (id != 0 && findViewById(id) instanceof TextView) {
                titleView = findViewById(id);
            }
        } else {
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            box.setBackgroundColor(Color.WHITE);
            box.setPadding(dp(24), dp(24), dp(24), dp(24));
            box.addView(new ProgressBar(context));
            titleView = text("", 14);
            titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
            box.addView(titleView);
            addView(box);
        }
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }
}
