// Stand-in for TakePhoto 4.1.0 (org.devio.takephoto), which no registry serves. Its lifecycle
// calls keep a pending capture across a restart; the app starts no capture or pick through it, so
// there is nothing to keep, and the activity and listener are not needed.
package org.devio.takephoto.app;

import android.app.Activity;
import android.os.Bundle;

public class TakePhotoImpl implements TakePhoto {
    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}
