/*
 * Makes the window draw behind a black-tinted status bar. Given a toolbar, it also shifts the
 * toolbar's content down by the status bar's height, so nothing sits under the bar.
 */
package com.obrimex.jg.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

/** Lays the page under the status bar and moves the toolbar down out from under it. */
public class StatusBarUtils {

    /** alpha: how dark the status bar's black tint is, 0 (clear) to 1. */
    public static void immersiveStatusBar(Activity activity, Toolbar toolbar, float alpha) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // LAYOUT_FULLSCREEN lets content start at the very top of the screen, under the status
        // bar.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // alpha becomes the colour's 0-255 alpha byte; 0.5 gives 127.5, rounded to 128, a
        // half-black tint.
        window.setStatusBarColor(Color.argb(Math.round(alpha * 255), 0, 0, 0));
        if (toolbar == null) {
            return;
        }
        // The bar height comes from the platform's dimension resource; if the lookup finds
        // nothing, the shift is 0.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int barHeight = resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
        ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
        // Only a fixed positive height is enlarged. Wrap and match heights, which are negative
        // constants, are left alone and rely on the added padding.
        if (lp != null && lp.height > 0) {
            lp.height += barHeight;
            toolbar.setLayoutParams(lp);
        }
        // The top padding grows in every case, pushing the toolbar's content below the bar.
        toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + barHeight,
                toolbar.getPaddingRight(), toolbar.getPaddingBottom());
    }
}
