// Stand-in for CameraX's PreviewView (androidx.camera:camera-view), which no registry serves
// here: the area the camera picture is shown in. The stand-in camera puts its frame in it.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PreviewView extends FrameLayout {
    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
