package com.obrimex.jg;

import android.content.SharedPreferences;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import backend.Backend;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app as the README starts it: MainActivity on the Robolectric host, talking to the backend
 * stand-in on 127.0.0.1. One backend serves the whole run (the app reads its address once), so
 * each test uses its own phone numbers and tablets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowNetworkUtils.class, ShadowMediaImages.class}, qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
    protected static Backend backend;
    private static int serial;

    @Before
    public void startHost() throws Exception {
        if (backend == null) {
            backend = new Backend(0);
            backend.start();
            System.setProperty("jg.server", "http://127.0.0.1:" + backend.port());
        }
        // what utilcodex's provider does when the app starts on a phone
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        // a phone's shared storage is mounted (Robolectric's lies in the sandbox's own folder)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // each test's app has new folders: FileProvider forgets the roots it read for an earlier one
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        if (Boolean.getBoolean("log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        MainActivity.mToLogin = false;
    }

    @After
    public void stopHost() {
        Host.stop();
        ShadowNetworkUtils.endRun();
    }

    /** A phone number no other test uses. */
    protected static String newPhone() {
        return String.format("139%08d", ++serial);
    }

    /** The app's stored settings, as after earlier runs (the "config" preferences). */
    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", 0);
    }

    /** A request to the backend as the app would make it, with this token (or none). */
    protected static JsonObject api(String path, String json, String token) throws IOException {
        Request.Builder b = new Request.Builder().url("http://127.0.0.1:" + backend.port() + path)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
        if (token != null) {
            b.addHeader("token", token);
        }
        try (Response r = new OkHttpClient().newCall(b.build()).execute()) {
            return new JsonParser().parse(r.body().string()).getAsJsonObject();
        }
    }

    /**
     * An account that owns a tablet with the child's info filled in, as the bind job leaves it, and
     * is logged in on this phone: the next start goes straight to the home page.
     */
    protected static int ownerWithTablet(String phone) throws IOException {
        backend.addAccount(phone, "123456");
        int deviceId = backend.registerDevice("SN" + phone, "T10", "ISBN1");
        String token = api("/api/user/login", "{\"mobile\":\"" + phone + "\",\"password\":\"123456\"}", null)
                .getAsJsonObject("data").get("token").getAsString();
        api("/api/device/bind", "{\"deviceId\":" + deviceId + "}", token);
        api("/api/device/setInfo", "{\"deviceId\":" + deviceId + ",\"icon\":\"\",\"name\":\"小明\",\"sex\":0,"
                + "\"school\":\"\",\"phase\":\"小学\",\"grade\":\"一年级\"}", token);
        api("/api/user/update", "{\"deviceId\":" + deviceId + ",\"who\":\"爸爸\"}", token);
        prefs().edit().putBoolean("allow", true).putBoolean("welcome", true).putString("token", token).commit();
        return deviceId;
    }
}
