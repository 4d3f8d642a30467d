// Stand-in for TakePhoto 4.1.0 (org.devio.takephoto), which no registry serves: the photo taker,
// with the calls the app makes (it starts no capture or pick through it).
package org.devio.takephoto.app;

import android.os.Bundle;

import org.devio.takephoto.model.TResult;

public interface TakePhoto {
    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
