package com.obrimex.jg;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.obrimex.jg.grow.entity.GrowRecord;
import com.obrimex.jg.grow.record.RecordData;
import com.obrimex.jg.grow.type.RecordEyeData;
import com.obrimex.jg.grow.type.RecordHWeight;
import com.obrimex.jg.grow.type.RecordType;
import com.obrimex.jg.iface.CallBackUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import devin.com.picturepicker.javabean.PictureItem;

/**
 * The app's link to its server. Screens call its methods and read what the answers leave in the
 * static fields. Requests run one at a time, in the order asked: the next one is sent when the
 * previous answer has been handled, so a screen that fires several can tell the answers apart by
 * their order. A successful answer calls the listener's onLoadFinish on the UI thread where the
 * callers wait for it, and only if the page that asked is still the listener; a failure answer
 * shows the server's message. A periodic poll brings the events that open pages by themselves.
 */
public class MgrService {
    private static final String TAG = "MgrService";
    private static final long POLL_MS = 3000;
    private static final long DAY = 24 * 3600 * 1000L;

    public interface Listener {
        void onLoadFinish();
    }

    // the account
    public static String mPhone = "";
    public static int mUserId = -1;
    public static String mUserName = "";
    // the tablet, scanned (MainActivity.qrCodeData) or bound; mDeviceId -1 = none
    public static int mDeviceId = -1;
    public static String mSn = "";
    public static String mModel = "";
    public static String mIsbn = "";
    public static String mStartId = "";
    public static String mPhase = "";
    /** The binding unbindDevice removes: the id of the bound tablet. */
    public static int mId = -1;
    /** The child's info as JSON text: name, icon, sex (0 boy), school, phase, grade. */
    public static String mInfoData;
    // the family
    public static JSONArray mUserList = new JSONArray();
    public static String mOwnerName = "";
    public static String mOwnerPhone = "";
    public static int mOwnerId = -1;
    public static boolean mIsOwner;
    /** The member the owner hands the tablet to, -1 = none. */
    public static int mTranId = -1;
    public static String mBindMessage = "";
    public static String mBindMobile = "";
    // what the screens show
    public static Map<String, JSONArray> mData = new HashMap<>();
    public static JSONObject mConfig = new JSONObject();
    public static JSONArray mAllMessageArray = new JSONArray();
    public static JSONArray sAppUsage = new JSONArray();
    public static String[] sDayUsage;
    public static JSONObject updateData;
    public static boolean isCheckUpdate;
    public static String homeHeightData = "";
    public static String homeWeightData = "";
    public static JSONArray mHealth = new JSONArray();
    public static String mLoadK3ImageUrl = "";
    // growth records
    public static GrowRecord growRecord;
    public static RecordData recordData;
    public static RecordType recordType;
    public static RecordEyeData recordEyeData;
    public static RecordHWeight recordHWeight;
    /** The child's birthday in epoch ms, 0 = unknown. */
    public static long birthData;
    public static String leftEyes;
    public static String rightEyes;

    private static MgrService sInstance;
    private static final Gson GSON = new Gson();

    private MainActivity mActivity;
    private Handler mHandler;
    private Listener mListener;
    private final ArrayDeque<Request> mQueue = new ArrayDeque<>();
    private boolean mBusy;
    private int mGen;
    private int mPollGen;
    private final Runnable mPoll = this::poll;

    private interface Send {
        void send(Utils.Listener listener);
    }

    /** Stores an answer; returns true when the listener is to be called. */
    private interface Answer {
        boolean done(JSONObject res) throws Exception;
    }

    private MgrService(MainActivity activity) {
        mActivity = activity;
        onCreate();
    }

    /** One instance; a newer activity replaces the kept one (null keeps it). */
    public static synchronized MgrService getInstance(MainActivity activity) {
        if (sInstance == null) {
            sInstance = new MgrService(activity);
        } else if (activity != null) {
            sInstance.mActivity = activity;
        }
        return sInstance;
    }

    /** Starts with an empty request queue; page switches go through a Handler on the main looper. */
    public void onCreate() {
        if (mHandler != null) {
            stopPollOptRunnable();
        }
        mHandler = new Handler(Looper.getMainLooper(), msg -> {
            mActivity.switchFrag(msg.what);
            return true;
        });
        reset();
    }

    /** Stops polling, drops the requests not answered yet and forgets the session token. */
    public void onDestroy() {
        stopPollOptRunnable();
        reset();
        Utils.sToken = "";
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    // ---- account ----

    public void login(String phone, String pwd) {
        postWithoutToken("/api/user/login", Utils.presentJson("mobile", phone, "password", pwd), res -> {
            JSONObject data = res.getJSONObject("data");
            Utils.sToken = data.getString("token");
            Utils.putString("token", Utils.sToken);
            setState(data);
            return true;
        });
    }

    public void getBaseInfo() {
        get("/api/user/info", "", res -> {
            setState(res.getJSONObject("data"));
            return true;
        });
    }

    /** Sends an SMS code; the caller waits for none. */
    public void requestCode(String mobile) {
        postWithoutToken("/api/user/sendCode", Utils.presentJson("mobile", mobile), res -> false);
    }

    public void checkCode(String mobile, String code) {
        postWithoutToken("/api/user/checkCode", Utils.presentJson("mobile", mobile, "code", code), res -> true);
    }

    /** Opens an account for a phone that checkCode has just verified. */
    public void register(String mobile, String pwd) {
        postWithoutToken("/api/user/register", Utils.presentJson("mobile", mobile, "password", pwd), res -> true);
    }

    /** With a code: resets a forgotten password; without: changes the logged-in user's. */
    public void changedPwd(String mobile, String pwd, String code) {
        post("/api/user/changePwd", Utils.presentJson("mobile", mobile, "password", pwd, "code", code == null ? "" : code), res -> {
            clearSession();
            return true;
        });
    }

    public void logout() {
        stopPollOptRunnable();
        // sent outside the queue with the token it ends; nothing waits for the answer
        Utils.postJson(url("/api/user/logout"), "{}", new Utils.Listener(mActivity));
        clearSession();
    }

    /** Deletes the account. */
    public void destroy() {
        post("/api/user/destroy", "{}", res -> {
            clearSession();
            return true;
        });
    }

    // ---- binding and the family ----

    /** Asks about a scanned tablet, then opens the identity page. */
    public void preBind(int deviceId) {
        get("/api/device/preBind", Utils.presentParm("deviceId", deviceId), res -> {
            JSONObject data = res.getJSONObject("data");
            FragmentWho.sIsEmpty = !data.optBoolean("hasOwner");
            FragmentWho.mJo = data;
            FragmentWho.mReqId = 0;
            mSn = data.optString("sn");
            mModel = data.optString("model");
            mIsbn = data.optString("isbn");
            mHandler.sendEmptyMessage(R.id.btn_who);
            return false;
        });
    }

    /** Makes the user the owner of the scanned tablet, which has none. */
    public void bindDevice() {
        post("/api/device/bind", Utils.presentJson("deviceId", mDeviceId), res -> {
            setState(res.getJSONObject("data"));
            return true;
        });
    }

    /**
     * The owner accepting a join request (FragmentJudge set mReqId) names the new member; anyone
     * else asks the owner to join. A first binder's identity is saved by updateUserInfo instead.
     */
    public void sendBindSpo(String who) {
        if (FragmentWho.mReqId > 0) {
            post("/api/device/accept", Utils.presentJson("reqId", FragmentWho.mReqId, "who", who), res -> false);
            FragmentWho.mReqId = 0;
        } else if (!FragmentWho.sIsEmpty) {
            post("/api/device/join", Utils.presentJson("deviceId", mDeviceId, "who", who), res -> false);
        }
    }

    public void sendBindRefuse(String content) {
        post("/api/device/refuse", Utils.presentJson("reqId", FragmentWho.mReqId, "content", content), res -> false);
        FragmentWho.mReqId = 0;
    }

    public void listDevice() {
        get("/api/device/list", "", res -> {
            setState(res.getJSONObject("data"));
            return true;
        });
    }

    public void transfer(int deviceId, int tranId) {
        post("/api/device/transfer", Utils.presentJson("deviceId", deviceId, "userId", tranId), res -> {
            setState(res.getJSONObject("data"));
            return true;
        });
    }

    /** Takes the user out of the family of tablet id; name and phone only label the screen's row. */
    public void unbindDevice(int id, String name, String phone) {
        post("/api/device/unbind", Utils.presentJson("deviceId", id), res -> {
            setState(res.getJSONObject("data"));
            return true;
        });
    }

    /** Saves the user's identity in the family (爸爸, 妈妈, ...); the first argument is not used. */
    public void updateUserInfo(String unused, int deviceId, String who) {
        post("/api/user/update", Utils.presentJson("deviceId", deviceId, "who", who), res -> {
            mUserName = who;
            return false;
        });
    }

    // ---- the child and the tablet ----

    public void getInfo(int deviceId) {
        get("/api/device/info", Utils.presentParm("deviceId", deviceId), res -> {
            mInfoData = res.getJSONObject("data").toString();
            return true;
        });
    }

    public void updateDeviceInfo(int deviceId, String icon, String name, int sex, String school, String phase, String grade) {
        post("/api/device/setInfo", Utils.presentJson("deviceId", deviceId, "icon", icon, "name", name, "sex", sex,
                "school", school, "phase", phase, "grade", grade), res -> {
            mInfoData = res.getJSONObject("data").toString();
            return false;
        });
    }

    public void getConfig() {
        get("/api/device/config", Utils.presentParm("deviceId", mDeviceId), res -> {
            mConfig = res.getJSONObject("data");
            return true;
        });
    }

    public void setBoolean(String key, boolean value) {
        setString(key, String.valueOf(value));
    }

    public void setString(String key, String value) {
        post("/api/device/setConfig", Utils.presentJson("deviceId", mDeviceId, "key", key, "value", value), res -> {
            mConfig = res.getJSONObject("data");
            return true;
        });
    }

    public void unLock() {
        post("/api/device/op", Utils.presentJson("deviceId", mDeviceId, "op", "unlock"), res -> false);
    }

    public void powerOff() {
        post("/api/device/op", Utils.presentJson("deviceId", mDeviceId, "op", "poweroff"), res -> false);
    }

    public Bitmap genCodeBitmap() {
        try {
            return CodeUtils.createCode(mActivity, Utils.presenterUrl("/scan?apkIsbn=" + mIsbn + "&series=" + mSn
                    + "&modelName=" + mModel + "&devildeviceId=" + mDeviceId));
        } catch (WriterException e) {
            Log.e(TAG, "genCodeBitmap", e);
            return null;
        }
    }

    public ImageView genCode() {
        ImageView view = new ImageView(mActivity);
        view.setImageBitmap(genCodeBitmap());
        return view;
    }

    /** Uploads the avatar; its URL goes to mLoadK3ImageUrl and the registered K3UrlCallback. */
    public void uploadAvatar(File file) {
        upload(Collections.singletonList(file), res -> {
            mLoadK3ImageUrl = res.getJSONObject("data").getJSONArray("urls").getString(0);
            CallBackUtils.getK3Url(mLoadK3ImageUrl);
            return false;
        }, null);
    }

    /** Uploads the picked images (the list ends with the empty add slot); their URLs go to LoadImagesCallback. */
    public void loadRecordImages(List<PictureItem> list, int size) {
        List<File> files = new ArrayList<>();
        for (PictureItem item : list) {
            if (!TextUtils.isEmpty(item.path)) {
                files.add(new File(item.path));
            }
        }
        upload(files, res -> {
            CallBackUtils.loadRecordImages(res.getJSONObject("data").getJSONArray("urls").toString());
            return false;
        }, () -> CallBackUtils.loadRecordImages(null));
    }

    // ---- posture, habits, health, usage, messages, updates ----

    /** Rows of one key whose start time falls in [start, end) ("yyyy-MM-dd HH:mm:ss"), newest first. */
    public void getData(String start, String end, String key) {
        get("/api/data/list", Utils.presentParm("deviceId", mDeviceId, "key", key,
                "start", time(start, "yyyy-MM-dd HH:mm:ss"), "end", time(end, "yyyy-MM-dd HH:mm:ss")), res -> {
            mData.put(key, res.getJSONArray("data"));
            return true;
        });
    }

    public void setData(String key, String detail) {
        post("/api/data/add", Utils.presentJson("deviceId", mDeviceId, "key", key, "detail", detail), res -> false);
    }

    public void updateData(JSONArray rows) {
        post("/api/data/update", Utils.presentJson("deviceId", mDeviceId, "rows", rows), res -> true);
    }

    public void deleteData(int id) {
        post("/api/data/delete", Utils.presentJson("deviceId", mDeviceId, "id", id), res -> false);
    }

    /** The latest height and weight for the home page, which reads them at the end of its own chain. */
    public void getHealthData() {
        get("/api/health", Utils.presentParm("deviceId", mDeviceId), res -> {
            JSONObject data = res.getJSONObject("data");
            homeHeightData = data.optString("height");
            homeWeightData = data.optString("weight");
            mHealth = data.getJSONArray("list");
            return false;
        });
    }

    /** Screen time of the last seven days, today last, as "label:seconds". */
    public void getDayUsage() {
        get("/api/usage/days", Utils.presentParm("deviceId", mDeviceId, "start", today()), res -> {
            JSONArray days = res.getJSONArray("data");
            sDayUsage = new String[days.length()];
            for (int i = 0; i < days.length(); i++) {
                sDayUsage[i] = days.getString(i);
            }
            return true;
        });
    }

    /** Today's time per app. */
    public void getAppUsage() {
        get("/api/usage/apps", Utils.presentParm("deviceId", mDeviceId, "start", today(), "end", today() + DAY), res -> {
            sAppUsage = res.getJSONArray("data");
            return true;
        });
    }

    public void getAllMessage() {
        get("/api/msg/list", "", res -> {
            mAllMessageArray = res.getJSONArray("data");
            return true;
        });
    }

    /** flag 1 marks the message read, 0 deletes it. */
    public void setMsgReadOrDel(String msgId, int flag) {
        post("/api/msg/set", Utils.presentJson("id", msgId, "flag", flag), res -> {
            mAllMessageArray = res.getJSONArray("data");
            return true;
        });
    }

    public void setMsgAllReadOrDel(int flag) {
        post("/api/msg/set", Utils.presentJson("flag", flag), res -> {
            mAllMessageArray = res.getJSONArray("data");
            return true;
        });
    }

    /**
     * updateData is the newer version, null when there is none. The home page reads it through
     * isCheckUpdate at the end of its own chain, so only other pages are called back.
     */
    public void getUpdateVersion() {
        get("/api/app/version", Utils.presentParm("versionCode", AppUtils.getAppVersionCode()), res -> {
            updateData = res.optJSONObject("data");
            isCheckUpdate = true;
            return !(mListener instanceof FragmentMain);
        });
    }

    // ---- growth records ----

    public void getGrowRecordData() {
        get("/api/grow/latest", Utils.presentParm("deviceId", mDeviceId), res -> {
            growRecord = GSON.fromJson(res.toString(), GrowRecord.class);
            return true;
        });
    }

    /** The records, newest first; date ("yyyy/MM/dd") keeps those of its month. */
    public void getGrowRecordListData(String date) {
        get("/api/grow/list", Utils.presentParm("deviceId", mDeviceId) + month(date), res -> {
            recordData = GSON.fromJson(res.toString(), RecordData.class);
            return true;
        });
    }

    public void getRecordTypeData(String type, String monthData) {
        get("/api/grow/type", Utils.presentParm("deviceId", mDeviceId, "type", type) + month(monthData), res -> {
            recordType = GSON.fromJson(res.toString(), RecordType.class);
            birthData = res.getJSONObject("data").optLong("birthday");
            return true;
        });
    }

    /** band "small", "middle" or "large": ages 3-8, 8-13, 13-18. */
    public void getRecordTypeCurveData(String type, String band) {
        get("/api/grow/curve", Utils.presentParm("deviceId", mDeviceId, "type", type, "band", band), res -> {
            if ("eyesight".equals(type)) {
                recordEyeData = GSON.fromJson(res.toString(), RecordEyeData.class);
            } else {
                recordHWeight = GSON.fromJson(res.toString(), RecordHWeight.class);
            }
            return true;
        });
    }

    public void getBirthdayData() {
        get("/api/grow/birthday", Utils.presentParm("deviceId", mDeviceId), res -> {
            birthData = res.getJSONObject("data").optLong("birthday");
            return true;
        });
    }

    /** date: "year/month/day" with no zero padding. */
    public void setBirthdayData(String date) {
        post("/api/grow/setBirthday", Utils.presentJson("deviceId", mDeviceId, "birthday", time(date, "yyyy/M/d")), res -> {
            birthData = res.getJSONObject("data").optLong("birthday");
            return true;
        });
    }

    /** The latest eyesight readings, e.g. "5.0/1.0". */
    public void getNewEyesData() {
        get("/api/grow/eyes", Utils.presentParm("deviceId", mDeviceId), res -> {
            leftEyes = res.getJSONObject("data").optString("left");
            rightEyes = res.getJSONObject("data").optString("right");
            return true;
        });
    }

    /** Saves a record; any field may be empty; images is the JSON array of uploaded URLs or "". */
    public void setGrowRecordData(String left, String right, String height, String weight, String waistline,
                                  String footLength, String note, String images) {
        post("/api/grow/add", Utils.presentJson("deviceId", mDeviceId, "left", left, "right", right, "height", height,
                "weight", weight, "waistline", waistline, "foot_length", footLength, "note", note, "images", images), res -> true);
    }

    public void deleteGrowRecord(int id) {
        post("/api/grow/delete", Utils.presentJson("deviceId", mDeviceId, "id", id), res -> {
            CallBackUtils.updateRecordList();
            return false;
        });
    }

    // ---- polling ----

    public void startPollOptRunnable() {
        mHandler.removeCallbacks(mPoll);
        mPollGen++;
        mHandler.postDelayed(mPoll, POLL_MS);
    }

    public void stopPollOptRunnable() {
        mPollGen++;
        mHandler.removeCallbacks(mPoll);
    }

    /** Events: a join request for the owner opens FragmentJudge; a pending account deletion FragmentWillDel. */
    private void poll() {
        if (TextUtils.isEmpty(Utils.sToken)) {
            return;
        }
        final int gen = mPollGen;
        Utils.getServerMsg(url("/api/msg/poll"), new Utils.Listener(mActivity) {
            @Override
            public void onSuccess(String json) throws Exception {
                if (gen != mPollGen) {
                    return;
                }
                mHandler.postDelayed(mPoll, POLL_MS);
                JSONArray events = new JSONObject(json).optJSONArray("data");
                for (int i = 0; events != null && i < events.length(); i++) {
                    JSONObject event = events.getJSONObject(i);
                    if ("join".equals(event.optString("type"))) {
                        mBindMessage = event.optString("who");
                        mBindMobile = event.optString("mobile");
                        FragmentWho.mJo = event;
                        FragmentWho.mReqId = event.optInt("reqId");
                        mHandler.sendEmptyMessage(R.id.btn_judge);
                    } else if ("willdel".equals(event.optString("type"))) {
                        mHandler.sendEmptyMessage(R.id.btn_willdel);
                    }
                }
            }
        });
    }

    // ---- the request queue ----

    private class Request extends Utils.Listener {
        final Send send;
        final Answer answer;
        final Runnable fail;
        final Listener owner = mListener;
        final int gen = mGen;

        Request(Send send, Answer answer, Runnable fail) {
            super(mActivity);
            this.send = send;
            this.answer = answer;
            this.fail = fail;
        }

        @Override
        public void onSuccess(String json) {
            if (gen != mGen) {
                return;
            }
            try {
                JSONObject res = new JSONObject(json);
                if (res.optInt("code") != Utils.RESPONSE_SUCCESS) {
                    ToastUtils.showShort(res.optString("msg"));
                    if (fail != null) {
                        fail.run();
                    }
                } else if (answer.done(res) && owner != null && owner == mListener) {
                    owner.onLoadFinish();
                }
            } catch (Exception e) {
                Log.e(TAG, "answer", e);
            } finally {
                next();
            }
        }

        @Override
        public void onFail(String obj) {
            super.onFail(obj);
            mHandler.post(() -> {
                if (gen == mGen) {
                    if (fail != null) {
                        fail.run();
                    }
                    next();
                }
            });
        }
    }

    private void request(Send send, Answer answer, Runnable fail) {
        mQueue.add(new Request(send, answer, fail));
        if (!mBusy) {
            next();
        }
    }

    private void next() {
        Request r = mQueue.poll();
        mBusy = r != null;
        if (r != null) {
            r.send.send(r);
        }
    }

    private void reset() {
        mGen++;
        mQueue.clear();
        mBusy = false;
    }

    private void get(String path, String parms, Answer answer) {
        request(l -> Utils.getJson(url(path), parms, l), answer, null);
    }

    private void post(String path, String json, Answer answer) {
        request(l -> Utils.postJson(url(path), json, l), answer, null);
    }

    /** Posts without a token (the account's way in). */
    private void postWithoutToken(String path, String json, Answer answer) {
        request(l -> Utils.postJsonWithoutToken(url(path), json, l), answer, null);
    }

    private void upload(List<File> files, Answer answer, Runnable fail) {
        JSONArray list = new JSONArray();
        try {
            for (File f : files) {
                list.put(new JSONObject().put("name", f.getName())
                        .put("data", Base64.encodeToString(Files.readAllBytes(f.toPath()), Base64.NO_WRAP)));
            }
        } catch (Exception e) {
            Log.e(TAG, "upload", e);
            if (fail != null) {
                fail.run();
            }
            return;
        }
        String json = Utils.presentJson("files", list);
        request(l -> Utils.postJson(url("/api/file/upload"), json, l), answer, fail);
    }

    // ---- helpers ----

    private static String url(String path) {
        return Utils.presenterUrl(path);
    }

    /** The account's state from a login, base-info or family answer. */
    private static void setState(JSONObject data) {
        mUserId = data.optInt("userId", -1);
        mPhone = data.optString("mobile");
        JSONObject device = data.optJSONObject("device");
        if (device == null) {
            device = new JSONObject();
            mInfoData = null;
        } else {
            mInfoData = device.optJSONObject("info").toString();
        }
        mDeviceId = device.optInt("deviceId", -1);
        mId = mDeviceId;
        mSn = device.optString("sn");
        mModel = device.optString("model");
        mIsbn = device.optString("isbn");
        mStartId = device.optString("starId");
        mOwnerId = device.optInt("ownerId", -1);
        mOwnerName = device.optString("ownerName");
        mOwnerPhone = device.optString("ownerMobile");
        mIsOwner = device.optBoolean("isOwner");
        mTranId = device.optInt("tranId", -1);
        mUserName = device.optString("myName");
        mUserList = device.has("users") ? device.optJSONArray("users") : new JSONArray();
    }

    private void clearSession() {
        Utils.sToken = "";
        Utils.putString("token", null);
        setState(new JSONObject());
    }

    private static long time(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static long today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** "&start=..&end=.." bounding the month of a "yyyy/MM/dd" date, or "" for none. */
    private static String month(String date) {
        if (date == null) {
            return "";
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time(date, "yyyy/MM/dd"));
        c.set(Calendar.DAY_OF_MONTH, 1);
        long start = c.getTimeInMillis();
        c.add(Calendar.MONTH, 1);
        return "&start=" + start + "&end=" + c.getTimeInMillis();
    }
}
