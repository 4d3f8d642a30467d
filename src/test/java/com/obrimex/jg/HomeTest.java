/*
 * Tests the home page and the app-usage list against what the tablet reported. Owner and tablet
 * come from the TabTest base. Each test seeds posture, habit, usage, growth and version data over
 * the backend, starts the app and reads the home figures. It also follows the update from the
 * offer to the installer intent and opens the usage list from the bar chart.
 */
package com.obrimex.jg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.obrimex.jg.chart.BarChartView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;

/** The home page and the app usage list, from what the tablet reported. */
public class HomeTest extends TabTest {
    private static final long DAY = 86400000L;

    @Test
    public void homeShowsTheTabletsFiguresAndOffersTheUpdate() throws Exception {
        owner();
        long now = System.currentTimeMillis();
        // Bad posture: 300 + 60 + 120 + 45 s = 525 s, shown as 8 minutes 45 seconds.
        backend.reportData(tablet, "posture_statistics",
                "{\"disTime\":300,\"headTiltTime\":60,\"headDownTime\":120,\"prostrateTime\":45}", now);
        backend.reportData(tablet, "sumna", "{\"xl\":true,\"sy\":true,\"sb\":true,\"nw\":true}", now);
        backend.reportUsage(tablet, "数学练习", "", 2700, now);
        backend.reportUsage(tablet, "英语绘本", "", 1500, now - DAY);
        api("/api/grow/add", "{\"deviceId\":" + tablet + ",\"height\":\"120.5\",\"weight\":\"23\"}", token);
        backend.publishVersion(2, "1.1.0", "修复已知问题", false, "the new apk".getBytes());
        start();

        assertEquals("不良坐姿累计：8分45秒", Host.text("btn_detect_count"));
        assertEquals("已完成", Host.text("btn_sumna_count"));
        assertEquals("身高：120.5cm", Host.text("tv_height"));
        assertEquals("体重：23kg", Host.text("tv_weight"));
        // Today's use is 2700 s, which is 45 minutes.
        assertEquals("45分", Host.text("btn_today_count"));
        Field days = BarChartView.class.getDeclaredField("stageNum");
        days.setAccessible(true);
        // The private stageNum field holds seven days with today last: 1500 s yesterday, 2700 s
        // today, zeros before.
        assertArrayEquals(new Integer[]{0, 0, 0, 0, 0, 1500, 2700}, (Integer[]) days.get(Host.need("barView")));

        // the update: offered, downloaded, handed to the installer
        Host.need("发现新版本 1.1.0");
        Host.click("立即更新");
        // The download runs off the main thread, so settle is repeated up to 20 times until the
        // installer intent appears. The installer is outside the app, so Host keeps its intent
        // rather than starting it.
        for (int i = 0; i < 20 && Host.systemIntent == null; i++) {
            Host.settle();
        }
        assertEquals(Intent.ACTION_VIEW, Host.systemIntent.getAction());
        assertEquals("application/vnd.android.package-archive", Host.systemIntent.getType());
        // The published bytes must land in the app's files directory under this name.
        File apk = new File(Host.top().getFilesDir(), "gmjy.apk");
        assertEquals("the new apk", new String(Files.readAllBytes(apk.toPath())));
        assertNull(Host.find("立即更新"));
    }

    @Test
    public void usageListShowsTodaysTimePerApp() throws Exception {
        owner();
        backend.reportUsage(tablet, "数学练习", "", 2700, System.currentTimeMillis());
        backend.reportUsage(tablet, "英语绘本", "", 1500, System.currentTimeMillis());
        start();
        Host.click("barView");

        assertEquals("应用情况", Host.text("tv_fragment_title"));
        // 2700 + 1500 = 4200 s, or 70 minutes, shown as 1 hour 10 minutes.
        assertEquals("1小时10分", Host.text("tv_app_use_total"));
        ListView list = (ListView) Host.need("list_view");
        assertEquals(2, list.getChildCount());
        // findViewById returns the first match, so these checks read the first row: the 45-minute
        // app.
        assertEquals("数学练习", Host.text("btn_name"));
        assertEquals("45分", Host.text("btn_count"));
    }

    @Test
    public void usageListWithNothingReportedEndsInTheEmptyView() throws Exception {
        owner();
        start();
        Host.click("barView");
        // Host.settle advances only 30 × 100 ms = 3 s, so the empty view appears only once the
        // main looper has run 12 seconds.
        assertNull(Host.find("rl_empty_view"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertTrue(Host.need("rl_empty_view").isShown());
    }
}
