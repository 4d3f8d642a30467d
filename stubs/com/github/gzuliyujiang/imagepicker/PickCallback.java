// Stand-in for AndroidPicker's image picker (com.github.gzuliyujiang.imagepicker), which no
// registry serves: what the caller is told about a pick.
package com.github.gzuliyujiang.imagepicker;

import android.net.Uri;

public abstract class PickCallback {
    public void onPermissionDenied(String[] permissions, String message) {
    }

    /** Called before a crop, to set its options. */
    public void cropConfig(ActivityBuilder builder) {
    }

    /** The file of the (cropped) picture. */
    public abstract void onCropImage(Uri uri);
}
