package com.obrimex.jg;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.blankj.utilcode.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * The host's answer to "is the network usable": utilcodex pings a fixed public address and resolves
 * a public name, which no run may send; here the host's connectivity state answers, so that the
 * app's connected and disconnected paths both run.
 */
@Implements(NetworkUtils.class)
public class ShadowNetworkUtils {
    private static final List<NetworkUtils.OnNetworkStatusChangedListener> listeners = new ArrayList<>();

    @Implementation
    protected static boolean isAvailable() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Registers as utilcodex does, remembering the listener for the end of the run. */
    @Implementation
    protected static void registerNetworkStatusChangedListener(NetworkUtils.OnNetworkStatusChangedListener listener) {
        listeners.add(listener);
        reflector(Real.class).registerNetworkStatusChangedListener(listener);
    }

    /**
     * Ends the run as the end of the app's process would: its listeners go, and with the last one
     * utilcodex's connectivity receiver, so that the next run's app registers its own.
     */
    static void endRun() {
        for (NetworkUtils.OnNetworkStatusChangedListener l : listeners) {
            NetworkUtils.unregisterNetworkStatusChangedListener(l);
        }
        listeners.clear();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @ForType(NetworkUtils.class)
    interface Real {
        @Static
        @Direct
        void registerNetworkStatusChangedListener(NetworkUtils.OnNetworkStatusChangedListener listener);
    }
}
