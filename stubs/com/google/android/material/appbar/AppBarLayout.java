// Stand-in for Material Components' AppBarLayout (com.google.android.material), which the app does
// not depend on: SmartRefreshLayout refers to it to follow an AppBarLayout inside a
// CoordinatorLayout (in a try/catch, so a phone without the library goes on). Robolectric's JVM
// must still find the class to load SmartRefreshLayout; no view of the app is one.
package com.google.android.material.appbar;

import android.content.Context;
import android.widget.LinearLayout;

public class AppBarLayout extends LinearLayout {
    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    public AppBarLayout(Context context) {
        super(context);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
    }
}
