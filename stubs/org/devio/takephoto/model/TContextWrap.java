// Stand-in for TakePhoto 4.1.0 (org.devio.takephoto), which no registry serves: the activity a
// permission check is made for. No check here needs it (see PermissionManager).
package org.devio.takephoto.model;

import android.app.Activity;

public class TContextWrap {
    private TContextWrap() {
    }

    public static TContextWrap of(Activity activity) {
        return new TContextWrap();
    }
}
