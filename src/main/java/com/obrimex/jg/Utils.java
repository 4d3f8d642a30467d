/*
 * Static helpers that build request URLs and parameter strings, send asynchronous OkHttp requests
 * carrying the session token in a "token" header, store settings in the private "config"
 * preferences file, and format durations, phone numbers and Base64 images. Most request methods
 * share one response path. The body is read on the OkHttp thread, then handled on the listener's
 * MainActivity UI thread. A "code" of 401 records a reason under "code401" in SPUtils, switches to
 * the login fragment and clears the stored "token". Any other code goes to Listener.onSuccess.
 * init must run before any preference call, and the 401 path makes one.
 */
package com.obrimex.jg;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.obrimex.jg.utils.OkHttpUtils;
import com.king.zxing.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    public static final int RESPONSE_SUCCESS = 200;
    public static final String TAG = "json";
    /**
     * editor, mContext and pref stay null until init runs; getServerMsg's failure paths cast
     * mContext to MainActivity, so init must be given a MainActivity.
     */
    static SharedPreferences.Editor editor;
    static Activity mContext;
    static SharedPreferences pref;
    /**
     * Shared by every request method here except getJson.
     */
    private static OkHttpClient okHttpClient = OkHttpUtils.getOkHttpClient();
    /**
     * The base address comes from the JVM system property "jg.server" and falls back to the
     * default given here.
     */
    public static final String serverIP = System.getProperty("jg.server", "http://api-server.example");
    public static final String systooken = "YOUR_SYS_TOKEN";
    /**
     * Sent as the "token" header by every request method except postJsonWithoutToken.
     */
    public static String sToken = "";

    /**
     * Plain concatenation with no separator added, so presenterUrl("/login") gives serverIP +
     * "/login".
     */
    public static String presenterUrl(String apiName) {
        return serverIP + apiName;
    }

    /**
     * Arguments are key, value pairs joined as "k=v" with "&" and not URL-encoded; ("id", 5,
     * "name", "a") gives "id=5&name=a". An odd count throws ArrayIndexOutOfBoundsException, and no
     * arguments throws StringIndexOutOfBoundsException at substring(1).
     */
    public static String presentParm(Object... objs) {
        String parms = "";
        for (int i = 0; i < objs.length; i++) {
            if (i % 2 == 0) {
                parms = parms + "&" + objs[i] + "=" + objs[i + 1];
            }
        }
        Log.e(TAG, "presentParm: " + parms.substring(1));
        return parms.substring(1);
    }

    /**
     * Same key, value pairs put into a JSONObject, where a repeated key keeps its last value. A
     * non-String key throws ClassCastException, which is not caught. A JSONException from put is
     * printed and that pair is skipped. No arguments gives "{}".
     */
    public static String presentJson(Object... objs) {
        JSONObject json = new JSONObject();
        for (int i = 0; i < objs.length; i++) {
            if (i % 2 == 0) {
                try {
                    json.put((String) objs[i], objs[i + 1]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.e(TAG, "presentJson: " + json.toString());
        return json.toString();
    }

    /**
     * The query is appended after "?", so an empty parms string leaves a trailing "?". The body's
     * "code" decides between onSuccess and the 401 logout path.
     */
    public static void getJson(final String url, String parms, final Listener listener) {
        Log.e("get", "url: " + url + "?" + parms);
        Request request = new Request.Builder().get().url(url + "?" + parms).addHeader("token", sToken).build();
        // Builds a fresh client for this call instead of the shared okHttpClient, so any
        // configuration OkHttpUtils applies to that client is not used here.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override // okhttp3.Callback
            public void onFailure(Call call, IOException e) {
                // Runs on an OkHttp worker thread, so onFail here is not called on the UI thread.
                listener.onFail("onFail...e：" + e);
            }

            @Override // okhttp3.Callback
            public void onResponse(Call call, Response response) throws IOException {
                // string() blocks and can consume the body only once, so it is read here before
                // switching to the UI thread.
                final String json = response.body().string();
                listener.mWin.runOnUiThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        try {
                            // optInt gives 0 when "code" is missing, so such a body counts as
                            // success. A non-JSON body, or an exception thrown by onSuccess, lands
                            // in the catch and goes to onFail.
                            int code = new JSONObject(json).optInt("code");
                            LogUtils.e("getJson：" + code);
                            if (code != 401) {
                                listener.onSuccess(json);
                                return;
                            }
                            // The reason is stored, then the login fragment is shown, then the
                            // saved token is removed (putString with null removes the key); the
                            // in-memory sToken is not touched.
                            SPUtils.getInstance().put("code401", url + "链接失败,退出登录(gj)");
                            listener.mWin.switchFrag(R.id.btn_login);
                            Utils.putString("token", null);
                        } catch (Exception e) {
                            listener.onFail("onFail...e：" + e);
                        }
                    }
                });
            }
        });
    }

    /**
     * Requests the URL as given. On a network failure or a handling error it also restarts
     * MgrService's poll runnable by stopping and then starting it.
     */
    public static void getServerMsg(final String url, final Listener listener) {
        Request request = new Request.Builder().get().url(url).addHeader("token", sToken).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override // okhttp3.Callback
            public void onFailure(Call call, IOException e) {
                listener.onFail("onFail...e：" + e);
                // Called from the OkHttp worker thread, unlike the restart in the catch below,
                // which runs on the UI thread.
                MgrService.getInstance((MainActivity) Utils.mContext).stopPollOptRunnable();
                MgrService.getInstance((MainActivity) Utils.mContext).startPollOptRunnable();
            }

            @Override // okhttp3.Callback
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body().string();
                listener.mWin.runOnUiThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        try {
                            int code = new JSONObject(json).optInt("code");
                            if (code != 401) {
                                listener.onSuccess(json);
                                return;
                            }
                            SPUtils.getInstance().put("code401", "远程链接失败，退出登录(gsm)");
                            listener.mWin.switchFrag(R.id.btn_login);
                            Utils.putString("token", null);
                        } catch (Exception e) {
                            listener.onFail("onFail...e：" + e);
                            MgrService.getInstance((MainActivity) Utils.mContext).stopPollOptRunnable();
                            MgrService.getInstance((MainActivity) Utils.mContext).startPollOptRunnable();
                        }
                    }
                });
            }
        });
    }

    /**
     * The body is sent with content type "text/plain;charset=utf-8", not a JSON type.
     */
    public static void postJson(final String url, String json, final Listener listener) {
        RequestBody body = RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), json);
        Request request = new Request.Builder().url(url).addHeader("token", sToken).post(body).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override // okhttp3.Callback
            public void onFailure(Call call, IOException e) {
                listener.onFail("onFail...e：" + e);
            }

            @Override // okhttp3.Callback
            public void onResponse(Call call, Response response) throws IOException {
                final String json2 = response.body().string();
                listener.mWin.runOnUiThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        try {
                            int code = new JSONObject(json2).optInt("code");
                            LogUtils.e("postJson：" + code);
                            if (code != 401) {
                                listener.onSuccess(json2);
                                return;
                            }
                            SPUtils.getInstance().put("code401", url + "链接失败,退出登录(pj)");
                            listener.mWin.switchFrag(R.id.btn_login);
                            Utils.putString("token", null);
                        } catch (Exception e) {
                            listener.onFail("onFail...e：" + e);
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends two form fields, "paramJson" and "deviceId", with the int written as decimal text.
     */
    public static void postForm(final String url, String paramJson, int deviceId, final Listener listener) {
        RequestBody formBody = new FormBody.Builder().add("paramJson", paramJson).add("deviceId", String.valueOf(deviceId)).build();
        LogUtils.e("paramJson：" + paramJson);
        LogUtils.e("deviceId：" + String.valueOf(deviceId));
        Request request = new Request.Builder().url(url).addHeader("token", sToken).post(formBody).build();
        // Logs only whether a token is set, masking its value.
        LogUtils.e("token：" + (sToken == null ? "null" : "***"));
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override // okhttp3.Callback
            public void onFailure(Call call, IOException e) {
                listener.onFail("onFail...e：" + e);
            }

            @Override // okhttp3.Callback
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body().string();
                listener.mWin.runOnUiThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        try {
                            int code = new JSONObject(json).optInt("code");
                            LogUtils.e("postForm：" + code);
                            if (code != 401) {
                                listener.onSuccess(json);
                                return;
                            }
                            SPUtils.getInstance().put("code401", url + "链接失败,退出登录(pf)");
                            listener.mWin.switchFrag(R.id.btn_login);
                            Utils.putString("token", null);
                        } catch (Exception e) {
                            listener.onFail("onFail...e：" + e);
                        }
                    }
                });
            }
        });
    }

    /**
     * Accepts 11 digits that start with 1 followed by 3 to 9. For 15x the third digit may be any
     * digit but 4. "13812345678" matches and "15412345678" does not. A null argument throws
     * NullPointerException from matcher.
     */
    public static boolean isMobileNO(String mobileNums) {
        Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobileNums);
        return m.matches();
    }

    /**
     * Encodes the resource as PNG (the quality 100 has no effect for PNG) and then as Base64 with
     * DEFAULT flags, which adds line breaks. A resource that cannot be decoded gives a null bitmap
     * and a NullPointerException at compress.
     */
    public static String drawableToString(Context context, int res) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), res);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] byteArray = baos.toByteArray();
        byte[] encoded = Base64.encode(byteArray, Base64.DEFAULT);
        return new String(encoded);
    }

    /**
     * Malformed Base64 throws IllegalArgumentException, and bytes that do not form an image make
     * decodeByteArray return null.
     */
    public static Bitmap stringToBitmap(String image) {
        byte[] byteArray = Base64.decode(image, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
    }

    /**
     * editor and pref both use the same "config" file, so values written through putString are
     * read back by getString.
     */
    public static void init(Activity mainActivity) {
        mContext = mainActivity;
        editor = mContext.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
        pref = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * commit writes to disk synchronously on the calling thread, here often the UI thread. A null
     * value removes the key.
     */
    public static void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(String key, String defValue) {
        return pref.getString(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return pref.getBoolean(key, defValue);
    }

    /**
     * The time is formatted in GMT with unpadded "H:m:s" so that zero fields read "0". For 3725
     * seconds the pattern gives "1:2:5" and the result is 1小时2分5秒.
     */
    public static String getTime(long second) {
        SimpleDateFormat fmt = new SimpleDateFormat("H:m:s");
        fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        String times = fmt.format(new Date(1000 * second));
        String[] time = times.split(":");
        // The hour field wraps at 24, so the hours are counted from the seconds.
        time[0] = String.valueOf(second / 3600);
        // Each part equal to "0" is dropped, so 60 gives 1分 and 0 gives an empty string.
        return (time[0].equals("0") ? "" : time[0] + "小时") + (time[1].equals("0") ? "" : time[1] + "分") + (time[2].equals("0") ? "" : time[2] + "秒");
    }

    /**
     * Computes the same text arithmetically: 3605 gives 1 hour, 0 minutes and 5 seconds, shown as
     * 1小时5秒 with the zero minutes omitted.
     */
    public static String secToTime(long time) {
        long hours = time / 3600;
        long remainder = time % 3600;
        long minutes = remainder / 60;
        long seconds = remainder % 60;
        StringBuffer timeStr = new StringBuffer();
        if (hours > 0) {
            timeStr.append(hours + "小时");
        }
        if (minutes > 0) {
            timeStr.append(minutes + "分");
        }
        if (seconds > 0) {
            timeStr.append(seconds + "秒");
        }
        return timeStr.toString();
    }

    /**
     * Each map entry becomes a form field, in HashMap iteration order, which is unspecified. An
     * empty map posts an empty form.
     */
    public static void postForm(final String url, HashMap<String, String> hashMap, final Listener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        if (hashMap.size() > 0) {
            for (String key : hashMap.keySet()) {
                builder.add(key, hashMap.get(key));
            }
        }
        Request request = new Request.Builder().url(url).addHeader("token", sToken).post(builder.build()).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override // okhttp3.Callback
            public void onFailure(Call call, IOException e) {
                listener.onFail("onFail...e：" + e);
            }

            @Override // okhttp3.Callback
            public void onResponse(Call call, Response response) throws IOException {
                final String json = response.body().string();
                listener.mWin.runOnUiThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        try {
                            int code = new JSONObject(json).optInt("code");
                            LogUtils.e("postForm：" + code);
                            if (code != 401) {
                                listener.onSuccess(json);
                                return;
                            }
                            SPUtils.getInstance().put("code401", url + "链接失败,退出登录(pfhm)");
                            listener.mWin.switchFrag(R.id.btn_login);
                            Utils.putString("token", null);
                        } catch (Exception e) {
                            listener.onFail("onFail...e：" + e);
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends a JSON body with no "token" header, but a 401 reply still triggers the logout path.
     */
    public static void postJsonWithoutToken(final String url, String json, final Listener listener) {
        RequestBody formBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder().url(url).post(formBody).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override // okhttp3.Callback
            public void onFailure(Call call, IOException e) {
                listener.onFail("onFail...e：" + e);
            }

            @Override // okhttp3.Callback
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                listener.mWin.runOnUiThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        try {
                            int code = new JSONObject(str).optInt("code");
                            LogUtils.e("postForm2：" + code);
                            if (code != 401) {
                                listener.onSuccess(str);
                                return;
                            }
                            SPUtils.getInstance().put("code401", url + "链接失败,退出登录(pf2)");
                            listener.mWin.switchFrag(R.id.btn_login);
                            Utils.putString("token", null);
                        } catch (Exception e) {
                            listener.onFail("onFail...e：" + e);
                        }
                    }
                });
            }
        });
    }

    /**
     * Only the raw response is logged; onSuccess is never called, and only a network failure
     * reaches the listener, through onFail on the OkHttp thread.
     */
    public static void postForm1(String tag, String url, HashMap<String, String> hashMap, final Listener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        if (hashMap.size() > 0) {
            for (String key : hashMap.keySet()) {
                builder.add(key, hashMap.get(key));
            }
        }
        LogUtils.e("formBody.String:" + builder.toString());
        Request request = new Request.Builder().url(url).addHeader("token", sToken).post(builder.build()).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override // okhttp3.Callback
            public void onFailure(Call call, IOException e) {
                listener.onFail("onFail...e：" + e);
            }

            @Override // okhttp3.Callback
            public void onResponse(Call call, Response response) throws IOException {
                LogUtils.e("json postForm1:" + response.body().string());
            }
        });
    }

    public static String presentGetParm(Object... objs) {
        String parms = "";
        for (int i = 0; i < objs.length; i++) {
            // A pair is skipped when its value prints as empty, while a null value prints as
            // "null" and is kept. ("a", 1, "b", "", "c", 2) gives "a=1&c=2", and an odd count
            // still throws.
            if (i % 2 == 0 && String.valueOf(objs[i + 1]).length() > 0 && String.valueOf(objs[i + 1]) != null) {
                parms = parms + "&" + objs[i] + "=" + objs[i + 1];
            }
        }
        Log.e(TAG, "presentGetParm: " + parms.substring(parms.isEmpty() ? 0 : 1).trim());
        // Unlike presentParm, an empty result returns "" instead of throwing.
        return parms.substring(parms.isEmpty() ? 0 : 1);
    }

    /**
     * Callers subclass this and override onSuccess and onFail. The request methods use mWin to run
     * handlers on its UI thread and to switch to the login fragment, so a null mWin throws once a
     * response arrives.
     */
    public static class Listener {
        public MainActivity mWin;

        public Listener(MainActivity mWin) {
            this.mWin = mWin;
        }

        public void onFail(String obj) {
            Log.e("Utils", "onFail..." + obj);
        }

        /**
         * Declared to throw so overrides can parse freely; the request methods catch what it
         * throws and pass it to onFail.
         */
        public void onSuccess(String json) throws Exception {
            Log.e("utils", "json: " + json);
        }
    }
}
