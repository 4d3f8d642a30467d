/*
 * Tests the habit and posture pages against data the tablet reported through the backend. Each
 * test creates an owner and tablet, seeds one report, opens the matching page from the main
 * activity and checks its figures. Taps then change state, and the test reads that state back from
 * the API or the backend settings.
 */
package com.obrimex.jg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.gson.JsonArray;

import org.junit.Test;

/** Habits and posture, from the home page, on what the tablet reported. */
public class HealthTest extends AppTest {
    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void habitsTogglePersistAndShowHistoryAndRules() throws Exception {
        int device = ownerWithTablet(newPhone());
        // Yesterday's report marks four tasks done. That makes one day checked in and a count of
        // 20, which one more task today raises by 5 to 25.
        backend.reportData(device, "sumna", "{\"xl\":true,\"sy\":true,\"sb\":true,\"nw\":true}", System.currentTimeMillis() - DAY);
        Host.start(MainActivity.class);
        Host.click("llc_sunna_title");
        assertEquals("宝贝健康习惯已打卡1天", Host.text("btn_day"));
        assertEquals(" 20", Host.text("btn_count"));

        Host.click("ll_sy");
        // Tapping a task today shows the done dialog. Confirming it saves today's row.
        assertEquals("太好了，宝贝今日已完成此健康任务，明天继续加油！", Host.text("tv_bind_msg"));
        Host.click("tv_confirm");
        assertEquals(" 25", Host.text("btn_count"));
        JsonArray rows = api("/api/data/list", "{\"deviceId\":" + device + ",\"key\":\"sumna\"}",
                prefs().getString("token", null)).getAsJsonArray("data");
        // One row per reported day. The newest comes first and carries the task just done.
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).getAsJsonObject().get("detail").getAsString().contains("\"sy\":true"));

        Host.click("btn_count");
        assertEquals("25", Host.text("tv_total_energy"));
        // The energy detail lists the same two days.
        assertEquals(2, ((ListView) Host.need("list_view")).getAdapter().getCount());
        Host.click("btn_sumna_rule");
        assertEquals("每日早晚提醒宝贝洗脸，奖励能量值5个", Host.text("tv_rule_1"));
    }

    @Test
    public void postureShowsTodayAndSwitchesDetectionAndOpensTable() throws Exception {
        int device = ownerWithTablet(newPhone());
        backend.reportData(device, "posture_statistics", "{\"distanceRemindTimes\":3,\"headDownRemindTimes\":2,"
                + "\"headTiltRemindTimes\":1,\"prostrateRemindTimes\":1,\"distanceCorrectTimes\":2,\"headDownCorrectTimes\":1,"
                + "\"disTime\":300,\"headTiltTime\":60,\"headDownTime\":120,\"prostrateTime\":0}", System.currentTimeMillis());
        Host.start(MainActivity.class);
        Host.click("ll_detect_title");
        // Corrections: distance 2 + head down 1 = 3.
        assertEquals("今日纠正次数 3次", Host.text("tv_detect_nums"));
        // Bad posture time: 300 + 60 + 120 + 0 s = 480 s, which is 8 minutes.
        assertEquals("不良坐姿累计：8分", Host.text("tv_detect_time"));
        // Head down 2 + head tilt 1 = 3 reminders.
        assertEquals("低头、歪头提醒 3次", Host.text("btn_head_count"));
        assertEquals("0秒", Host.text("tv_desk_time"));

        CheckBox detect = (CheckBox) Host.need("cb_select_function");
        // Detection starts on. Turning it off needs the dialog's confirm, while turning it back on
        // takes a single tap, and the backend setting follows each change.
        assertTrue(detect.isChecked());
        Host.click("cb_select_function");
        Host.click("tv_confirm");
        assertFalse(detect.isChecked());
        assertEquals("false", backend.setting(device, "enabledetect"));
        Host.click("cb_select_function");
        assertEquals("true", backend.setting(device, "enabledetect"));

        // The table image's source is 480 px wide, both here and in the full-screen activity.
        assertEquals(480, ((SubsamplingScaleImageView) Host.need("iv_table")).getSWidth());
        Host.click("iv_table");
        assertTrue(Host.top() instanceof TableImageActivity);
        assertEquals(480, ((SubsamplingScaleImageView) Host.need("iv_table")).getSWidth());
    }
}
