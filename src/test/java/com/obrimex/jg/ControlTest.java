/*
 * Checks the control tab's remote commands and time settings on a tablet owned by the logged-in
 * account, prepared by TabTest's owner and start. Commands are verified with backend.takeOps,
 * which lists the operations queued for the tablet. Settings are verified with backend.setting,
 * which returns the value saved under a key, or null when nothing was saved. The pick helper opens
 * a row's wheel picker, turns it and confirms.
 */
package com.obrimex.jg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** Remote unlock and power off, the capture page, time control. */
public class ControlTest extends TabTest {

    @Test
    public void unlockAndPowerOffWaitForTheTabletOnceConfirmed() throws Exception {
        owner();
        start();
        Host.click("ctl_rb");
        Host.click("llc_unlock");
        assertEquals("远程解锁", Host.text("tv_title"));
        Host.click("确定");
        Host.click("llc_poweroff");
        Host.click("取消");
        // Confirming unlock queues one operation and cancelling power off queues none. Only unlock
        // is here, and the next check sees poweroff alone.
        assertEquals(Collections.singletonList("unlock"), backend.takeOps(tablet));
        Host.click("llc_poweroff");
        Host.click("确定");
        assertEquals(Collections.singletonList("poweroff"), backend.takeOps(tablet));
    }

    @Test
    public void captureOpensItsPage() throws Exception {
        owner();
        start();
        Host.click("ctl_rb");
        Host.click("llc_captable");
        assertEquals("远程拍照", Host.text("tv_fragment_title"));
    }

    @Test
    public void timeControlSavesEverySettingAndReadsItBack() throws Exception {
        owner();
        start();
        Host.click("ctl_rb");
        Host.click("llc_time");

        // a new tablet's switches are all on
        assertTrue(((CheckBox) Host.need("cb_select_function")).isChecked());
        assertTrue(((CheckBox) Host.need("cb_use_single")).isChecked());
        // Wheel positions map to values, as the read-back below shows: 2 is 3 hours, 6 is 7 hours,
        // 25 is 30 minutes and 10 is 15 minutes.
        pick("rl_use_time_first", 2);
        pick("rl_use_time_second", 6);
        pick("rl_use_single_first", 25);
        pick("rl_use_single_second", 10);
        // The saved value may have one or two minute digits, so either form passes.
        assertTrue(Arrays.asList("03:0", "03:00").contains(backend.setting(tablet, "time_day_work")));
        assertTrue(Arrays.asList("07:0", "07:00").contains(backend.setting(tablet, "time_day_sun")));
        assertTrue(Arrays.asList("0:30", "00:30").contains(backend.setting(tablet, "time_single_work")));
        assertTrue(Arrays.asList("0:15", "00:15").contains(backend.setting(tablet, "time_single_sleep")));

        Host.click("rl_use_slot_first");
        // Wheel 0 sets the hour, so 9 makes the start 09:00; wheel 1 sets the minutes, so 30 below
        // makes the end 21:30.
        Host.wheel(0, 9);
        Host.click("llc_select_end_time");
        Host.wheel(0, 21);
        Host.wheel(1, 30);
        Host.click("tv_confirm");
        // The second window's start is left untouched and keeps its default 08:00; only its end
        // hour moves to 20.
        Host.click("rl_use_slot_second");
        Host.click("llc_select_end_time");
        Host.wheel(0, 20);
        Host.click("tv_confirm");
        assertEquals("09:00", backend.setting(tablet, "time_region_work_start"));
        assertEquals("21:30", backend.setting(tablet, "time_region_work_end"));
        assertEquals("08:00", backend.setting(tablet, "time_region_sun_start"));
        assertEquals("20:00", backend.setting(tablet, "time_region_sun_end"));

        // The single-session switch saves as soon as it is tapped. The master switch below saves
        // only after its dialog's 确定.
        Host.click("cb_use_single");
        assertEquals("false", backend.setting(tablet, "enabletime_single"));
        Host.click("cb_select_function");
        Host.click("确定");
        assertEquals("false", backend.setting(tablet, "enabletimectl"));
        // With time control off, its rows are disabled.
        assertFalse(Host.need("rl_use_time_first").isEnabled());
        Host.click("cb_select_function");
        assertEquals("true", backend.setting(tablet, "enabletimectl"));

        // read back on a new visit
        Host.back();
        Host.click("llc_time");
        assertEquals("上学日    3小时", Host.text("tv_use_time_first_text"));
        assertEquals("周末        7小时", Host.text("tv_use_time_second_text"));
        assertEquals("上学日    09:00 ~ 21:30", Host.text("tv_use_slot_first_text"));
        assertEquals("周末        08:00 ~ 20:00", Host.text("tv_use_slot_second_text"));
        assertEquals("可用时长    30分钟", Host.text("tv_use_single_first_text"));
        assertEquals("休息时长    15分钟", Host.text("tv_use_single_second_text"));
        assertTrue(((CheckBox) Host.need("cb_use_time")).isChecked());
        assertFalse(((CheckBox) Host.need("cb_use_single")).isChecked());
        // The per-session rows stay disabled while their switch is off.
        assertFalse(Host.need("rl_use_single_first").isEnabled());
    }

    /** The window checks: an end before the start, or at hour 00, is refused and nothing is saved. */
    @Test
    public void timeWindowRefusesAnEndBeforeTheStart() throws Exception {
        owner();
        start();
        Host.click("ctl_rb");
        Host.click("llc_time");
        Host.click("cb_select_function");
        Host.click("取消");
        // Cancelling the master switch's dialog leaves it checked.
        assertTrue(((CheckBox) Host.need("cb_select_function")).isChecked());

        Host.click("rl_use_slot_first");
        Host.click("llc_select_end_time");
        // Hour 7 is before the default start of 08:00, so it is refused on the spot and the end
        // stays at 08:00.
        Host.wheel(0, 7);
        assertEquals("结束时间不能早于开始时间", Host.toast());
        assertEquals("08:00", Host.text("tv_end_time"));

        Host.click("llc_select_start_time");
        Host.wheel(0, 23);
        Host.click("tv_confirm");
        // With the start moved to 23, the end kept at 08:00 is now earlier, so confirming is
        // refused.
        assertEquals("结束时间不能早于开始时间", Host.toast());

        Host.wheel(0, 0);
        Host.click("llc_select_end_time");
        Host.wheel(0, 0);
        Host.click("tv_confirm");
        // An end at hour 00 is refused with a request to pick an end time, even though the start
        // is also at 00.
        assertEquals("请选择结束时间", Host.toast());
        Host.need("twl_select_time");
        // The picker stays open, and neither the window nor the master switch was ever saved.
        assertNull(backend.setting(tablet, "time_region_work_start"));
        assertNull(backend.setting(tablet, "enabletimectl"));
    }

    /** Tapping the end tab again while editing the end keeps the start as it was. */
    @Test
    public void timeWindowEndTabTappedTwiceKeepsTheStart() throws Exception {
        owner();
        start();
        Host.click("ctl_rb");
        Host.click("llc_time");
        Host.click("rl_use_slot_first");
        Host.click("llc_select_end_time");
        // The second tap on the end tab must not move the wheel back to the start.
        Host.click("llc_select_end_time");
        Host.wheel(0, 20);
        assertEquals("20:00", Host.text("tv_end_time"));
        Host.click("tv_confirm");
        assertEquals("08:00", backend.setting(tablet, "time_region_work_start"));
        assertEquals("20:00", backend.setting(tablet, "time_region_work_end"));
    }

    /** The back key on the master switch's dialog cancels it, as its 取消 does. */
    @Test
    public void timeControlStaysOnWhenItsDialogIsBackedOut() throws Exception {
        owner();
        start();
        Host.click("ctl_rb");
        Host.click("llc_time");
        Host.click("cb_select_function");
        Host.back();
        assertNull(Host.find("取消"));
        assertTrue(((CheckBox) Host.need("cb_select_function")).isChecked());
        assertTrue(Host.need("cb_use_time").isEnabled());
    }

    /** Opens a row's picker, turns its wheel to the position and confirms. */
    private static void pick(String row, int position) {
        Host.click(row);
        Host.wheel(0, position);
        Host.click("确定");
    }
}
