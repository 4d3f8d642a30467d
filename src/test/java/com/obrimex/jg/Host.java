package com.obrimex.jg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * What the phone does around the app, for tests and the start alike: starts the app's activities
 * as the system would (one on top of the other, results handed back), keeps the system's own
 * screens (gallery, dialer, settings) as intents a user answers, finds views in the windows of the
 * top activity (its dialogs and popups too), clicks and types as a finger does, lets the app's
 * answers arrive, and draws the screen into a PNG.
 */
public final class Host {
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private static final List<Integer> requestCodes = new ArrayList<>();
    private static final List<Intent> startIntents = new ArrayList<>();
    private static final List<ShadowActivity.IntentForResult> forResults = new ArrayList<>();
    private static Toast shownToast;
    /** The system screen the top activity opened last (gallery, camera, dialer), or null. */
    public static Intent systemIntent;

    private Host() {
    }

    public static <T extends Activity> T start(Class<T> cls) {
        stack.clear();
        requestCodes.clear();
        startIntents.clear();
        forResults.clear();
        systemIntent = null;
        ActivityController<T> c = Robolectric.buildActivity(cls).setup();
        push(c, -1, null);
        settle();
        return c.get();
    }

    public static Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Closes every activity, top first. */
    public static void stop() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                stack.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        stack.clear();
    }

    private static void push(ActivityController<? extends Activity> c, int requestCode, Intent intent) {
        stack.add(c);
        requestCodes.add(requestCode);
        startIntents.add(intent);
    }

    /** Starts what the top activity asked for, and hands a finished activity's result back. */
    private static boolean manageActivities() {
        Activity top = top();
        ShadowActivity shadow = shadowOf(top);
        if (top.isFinishing() && stack.size() > 1) {
            ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
            int rc = requestCodes.remove(requestCodes.size() - 1);
            Intent startIntent = startIntents.remove(startIntents.size() - 1);
            done.pause().stop().destroy();
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            if (rc >= 0) {
                shadowOf(below.get()).receiveResult(startIntent, shadow.getResultCode(), shadow.getResultIntent());
            }
            below.restart().start().resume();
            return true;
        }
        for (ShadowActivity.IntentForResult r; (r = shadow.getNextStartedActivityForResult()) != null; ) {
            forResults.add(r);
        }
        Intent next = shadow.getNextStartedActivity();
        if (next == null) {
            return false;
        }
        int rc = -1;
        for (ShadowActivity.IntentForResult r : forResults) {
            if (r.intent.filterEquals(next)) {
                rc = r.requestCode;
                forResults.remove(r);
                break;
            }
        }
        ComponentName cn = next.getComponent();
        if (cn != null && cn.getPackageName().equals(top.getPackageName())) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
                stack.get(stack.size() - 1).pause().stop();
                push(Robolectric.buildActivity(cls, next).setup(), rc, next);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        } else {
            systemIntent = next;
        }
        return true;
    }

    /** The user picks these files in the system picker (gallery) the top activity opened. */
    public static void pick(File... files) {
        if (systemIntent == null) {
            throw new AssertionError("no picker is open");
        }
        Intent data = new Intent().setData(Uri.fromFile(files[0]));
        if (files.length > 1) {
            ClipData clip = ClipData.newRawUri("pick", Uri.fromFile(files[0]));
            for (int i = 1; i < files.length; i++) {
                clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
            }
            data.setClipData(clip);
        }
        Intent request = systemIntent;
        systemIntent = null;
        shadowOf(top()).receiveResult(request, Activity.RESULT_OK, data);
        settle();
    }

    /** The user answers the system's permission dialog that the top activity opened. */
    public static void permissions(boolean allow) {
        Activity a = top();
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        if (r == null) {
            throw new AssertionError("no permission dialog is open");
        }
        if (allow) {
            shadowOf(a.getApplication()).grantPermissions(r.requestedPermissions);
        }
        int[] results = new int[r.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
        settle();
    }

    /** Every shown window of the top activity, bottom first: its own, then its dialogs and popups in the order shown. */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        try {
            Class<?> c = Class.forName("android.view.WindowManagerGlobal");
            Object global = c.getMethod("getInstance").invoke(null);
            Field f = c.getDeclaredField("mViews");
            f.setAccessible(true);
            List<View> out = new ArrayList<>();
            Activity top = top();
            View decor = top.getWindow().getDecorView();
            if (decor.isShown()) {
                out.add(decor);
            }
            for (View v : new ArrayList<>((List<View>) f.get(global))) {
                if (v.isShown() && v != decor && activityOf(v.getContext()) == top) {
                    out.add(v);
                }
            }
            return out;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The shown view with this id name or, failing that, this exact text, top window first. */
    public static View find(String idOrText) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            int id = root.getResources().getIdentifier(idOrText, "id", root.getContext().getPackageName());
            View v = id != 0 ? root.findViewById(id) : null;
            if (v != null && v.isShown()) {
                return v;
            }
            v = byText(root, idOrText);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static View byText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = byText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View need(String idOrText) {
        View v = find(idOrText);
        if (v == null) {
            throw new AssertionError("not on screen: " + idOrText);
        }
        return v;
    }

    /**
     * Clicks like a finger: the view, or the nearest clickable parent of a plain label, or the list
     * row it is in; a disabled view ignores it.
     */
    public static void click(String idOrText) {
        View v = need(idOrText);
        View target = v;
        while (!target.isClickable() && target.getParent() instanceof View) {
            if (target.getParent() instanceof AdapterView) {
                // a row of a list or grid
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
            target = (View) target.getParent();
        }
        if (target.isEnabled()) {
            (target.isClickable() ? target : v).performClick();
        }
        settle();
    }

    /** A finger drags the view down by dy pixels (up when negative) from its middle: a pull, a wheel turned. */
    public static void drag(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        // held still before lifting, so that nothing flings on
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 720, MotionEvent.ACTION_UP, x, y + dy, 0));
        settle();
    }

    /** A tap on the link (a clickable span) showing this text, in any shown text of the top activity. */
    public static void link(String text) {
        for (View root : windows()) {
            if (tapLink(root, text)) {
                settle();
                return;
            }
        }
        throw new AssertionError("no link on screen: " + text);
    }

    private static boolean tapLink(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText() instanceof Spanned) {
            Spanned s = (Spanned) ((TextView) v).getText();
            for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
                if (s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString().equals(text)) {
                    span.onClick(v);
                    return true;
                }
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tapLink(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The text of the latest toast, or null: utilcodex shows its own view, a plain Toast only its text. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        View v = t == null ? null : t.getView();
        return v != null ? ((TextView) v.findViewById(android.R.id.message)).getText().toString()
                : ShadowToast.getTextOfLatestToast();
    }

    /** The phone's connection goes or comes back, and the system tells the apps so. */
    public static void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void type(String id, String text) {
        ((TextView) need(id)).setText(text);
        settle();
    }

    public static String text(String id) {
        return ((TextView) need(id)).getText().toString();
    }

    /** The index-th wheel (in layout order) of the top window. */
    public static NumberPicker wheelAt(int index) {
        List<View> roots = windows();
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(roots.get(roots.size() - 1), wheels);
        return wheels.get(index);
    }

    /** The user turns the index-th wheel (in layout order) of the top window to this value. */
    public static void wheel(int index, int value) {
        try {
            // what a fling ends with: the value set and the listener told
            Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
            set.setAccessible(true);
            set.invoke(wheelAt(index), value, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        settle();
    }

    private static void wheels(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                wheels(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The system back key: to the dialog on top, if one is shown, else to the activity. */
    public static void back() {
        List<View> shown = windows();
        View window = shown.get(shown.size() - 1);
        if (window == top().getWindow().getDecorView()) {
            top().onBackPressed();
        } else {
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle();
    }

    /**
     * Lets the app run until it is quiet: answers from the server arrive on other threads and are
     * posted to the main thread; the app's own delays (the start page waits 1.5 s) pass in steps.
     */
    public static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            while (manageActivities()) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A PNG of what a person sees: the top activity, dimmed under each dialog or popup over it. */
    public static File capture(String path) throws Exception {
        List<View> roots = windows();
        View base = roots.get(0);
        Bitmap bmp = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        base.draw(canvas);
        for (View w : roots.subList(1, roots.size())) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(0x99000000);
            }
            float x = (base.getWidth() - w.getWidth()) / 2f;
            float y = (base.getHeight() - w.getHeight()) / 2f;
            int vertical = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK;
            if (vertical == Gravity.BOTTOM) {
                y = base.getHeight() - w.getHeight();
            } else if (vertical == Gravity.TOP) {
                y = lp.y;
            }
            int save = canvas.save();
            canvas.translate(x, y);
            w.draw(canvas);
            canvas.restoreToCount(save);
        }
        // a toast shown since the last picture, near the bottom
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != shownToast && toast.getView() != null) {
            shownToast = toast;
            View v = toast.getView();
            v.measure(View.MeasureSpec.makeMeasureSpec(base.getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            canvas.translate((base.getWidth() - v.getWidth()) / 2f, base.getHeight() * 0.8f);
            v.draw(canvas);
        }
        File out = new File(path);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }
}
