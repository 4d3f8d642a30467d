package com.obrimex.jg.grow.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.obrimex.jg.MainActivity;
import com.obrimex.jg.R;

/**
 * The share menu shown at the bottom: WeChat chat (ll_wx), Moments (ll_wxq) and save to the
 * gallery (ll_save). While it shows, the page behind may be dimmed with backgroundAlpha; closing
 * it undims the page.
 */
public class SharePopwindow extends PopupWindow {

    public SharePopwindow(final MainActivity context, View.OnClickListener itemsOnClick) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.grow_share_popwindow, null);
        view.findViewById(R.id.ll_wx).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.ll_wxq).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.ll_save).setOnClickListener(itemsOnClick);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(context, 1f);
            }
        });
    }

    /** Sets the activity window's alpha: 1 is undimmed. */
    public void backgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
