// Stand-in for TakePhoto 4.1.0 (org.devio.takephoto), which no registry serves: the permissions
// a TakePhoto call needs. Capturing and picking need the camera and storage; this TakePhoto has
// only the lifecycle calls the app makes, which need none, so no call waits and nothing is asked.
package org.devio.takephoto.permission;

import android.app.Activity;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;

import java.lang.reflect.Method;

public final class PermissionManager {
    public enum TPermissionType {
        NOT_NEED, WAIT
    }

    private PermissionManager() {
    }

    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        return TPermissionType.NOT_NEED;
    }

    /** No request is TakePhoto's (checkPermission asks for nothing). */
    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return TPermissionType.NOT_NEED;
    }

    /** No call is held, so there is nothing to resume or fail. */
    public static void handlePermissionsResult(Activity activity, TPermissionType type, InvokeParam invokeParam,
                                               TakePhoto.TakeResultListener listener) {
    }
}
