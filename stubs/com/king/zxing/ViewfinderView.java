// Stand-in for ZXingLite 2.x (com.king.zxing), which no registry serves: the viewfinder over the
// camera preview. The stand-in camera has no live picture to frame, so it draws nothing.
package com.king.zxing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ViewfinderView extends View {
    public ViewfinderView(Context context) {
        super(context);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
