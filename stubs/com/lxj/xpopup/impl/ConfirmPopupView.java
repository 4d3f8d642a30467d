// Stand-in for XPopup (com.lxj.xpopup), which no registry serves here: the confirm popup.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends BasePopupView {

    public ConfirmPopupView(Context context, CharSequence title, CharSequence content,
                            CharSequence cancelText, CharSequence confirmText,
                            OnConfirmListener confirmListener, OnCancelListener cancelListener,
                            boolean isHideCancel) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setMinimumWidth(dp(280));
        TextView titleView = text(title, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        box.addView(titleView);
        box.addView(text(content, 15));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        // Empty button texts fall back to these fixed labels in this stub, whatever the device
        // language is.
        TextView cancelView = text(TextUtils.isEmpty(cancelText) ? "取消" : cancelText, 16);
        cancelView.setVisibility(isHideCancel ? GONE : VISIBLE);
        cancelView.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            if (autoDismiss) {
                dismiss();
            }
        });
        TextView confirmView = text(TextUtils.isEmpty(confirmText) ? "确定" : confirmText, 16);
        confirmView.setTextColor(Color.parseColor("#E06A00"));
        confirmView.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            if (autoDismiss) {
                dismiss();
            }
        });
        buttons.addView(cancelView);
        buttons.addView(confirmView);
        box.addView(buttons);
        addView(box);
    }
}
