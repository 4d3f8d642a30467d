/*
 * Tests the me tab, its message list and its settings pages by driving MainActivity through Host
 * and checking results both on screen and through the shared backend's API. Each test first calls
 * owner(), which sets tablet and token. It then feeds the backend through that tablet id and only
 * afterwards calls start(), so the pages load with the fed data.
 */
package com.obrimex.jg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;

import java.io.File;

import org.junit.Test;

/** The me page, messages, settings. */
public class MeTest extends TabTest {

    @Test
    public void mePageShowsTheChildAndTheUnreadDot() throws Exception {
        owner();
        backend.sendMessage(tablet, "使用提醒", "今天已用平板1小时");
        start();
        Host.click("my_rb");
        assertEquals("小明", Host.text("tv_user_name"));
        // The number shown is 100000 plus the device id, matching the starId the backend's state
        // answer builds. For example, tablet 3 shows 星球编号：100003.
        assertEquals("星球编号：" + (100000 + tablet), Host.text("tv_user_number"));
        assertNotNull(((ImageView) Host.need("iv_photo")).getDrawable());
        assertTrue(Host.need("tv_msg_read").isShown());

        // A flag of 1 with no id makes the backend mark every message read. Switching to the main
        // tab and back reloads the page, after which the unread dot is no longer found.
        api("/api/msg/set", "{\"flag\":1}", token);
        Host.click("main_rb");
        Host.click("my_rb");
        assertNull(Host.find("tv_msg_read"));
    }

    @Test
    public void messagesAreReadOneOrAllThenCleared() throws Exception {
        owner();
        backend.sendMessage(tablet, "使用提醒", "今天已用平板1小时");
        backend.sendMessage(tablet, "坐姿提醒", "低头次数较多");
        start();
        Host.click("my_rb");
        Host.click("rl_msg");
        ListView list = (ListView) Host.need("list_view");
        // The backend inserts each new message at index 0, so the list runs newest first: 坐姿提醒,
        // sent second, is row 0.
        assertEquals(2, list.getChildCount());
        assertEquals("坐姿提醒", ((TextView) list.getChildAt(0).findViewById(R.id.msg)).getText().toString());

        Host.click("使用提醒");
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_is_read).getVisibility());
        // The API list is also newest first: index 1 is 使用提醒, just opened and read, and index 0 is
        // 坐姿提醒, still unread.
        assertEquals(1, messages().get(1).getAsJsonObject().get("isRead").getAsInt());
        assertEquals(0, messages().get(0).getAsJsonObject().get("isRead").getAsInt());
        // one more comes in while the page is open
        backend.sendMessage(tablet, "作业提醒", "数学作业未完成");
        // tv_new reloads the list. 作业提醒 moves to index 0 and pushes 坐姿提醒 to index 1, which is why
        // the later checks use shifted indices.
        Host.click("tv_new");
        assertEquals(3, list.getChildCount());
        Host.click("作业提醒");
        assertEquals(1, messages().get(0).getAsJsonObject().get("isRead").getAsInt());
        assertEquals(0, messages().get(1).getAsJsonObject().get("isRead").getAsInt());
        // tv_read marks every message read, so the one still unread, 坐姿提醒 at index 1, becomes 1.
        Host.click("tv_read");
        assertEquals(1, messages().get(1).getAsJsonObject().get("isRead").getAsInt());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_is_read).getVisibility());

        Host.click("tv_clean");
        assertEquals("清空消息", Host.text("tv_title"));
        // Confirming sends the delete, which the backend performs for every message when no id is
        // given, leaving the list empty.
        Host.click("确定");
        assertEquals(0, messages().size());
        assertTrue(Host.need("rl_empty_view").isShown());

        Host.click("tv_public");
        // The selected tab's text takes color_7F04 and the other tab's takes color_6028.
        assertEquals(Host.top().getColor(R.color.color_7F04), ((TextView) Host.need("tv_public")).getCurrentTextColor());
        assertEquals(Host.top().getColor(R.color.color_6028), ((TextView) Host.need("tv_new")).getCurrentTextColor());
        Host.click("tv_new");
        assertEquals(Host.top().getColor(R.color.color_7F04), ((TextView) Host.need("tv_new")).getCurrentTextColor());
        // a message that comes after the clearing is listed again
        backend.sendMessage(tablet, "作业提醒", "英语作业未完成");
        Host.click("tv_new");
        // The clearing removed the earlier messages from the backend, so only the one sent after
        // it is listed.
        assertEquals(1, list.getChildCount());
    }

    /** Clearing an empty list sends nothing and says so, per tab. */
    @Test
    public void clearingNoMessagesSaysThereAreNone() throws Exception {
        owner();
        start();
        Host.click("my_rb");
        Host.click("rl_msg");
        assertTrue(Host.need("rl_empty_view").isShown());
        Host.click("tv_clean");
        Host.click("确定");
        // Each tab answers with its own toast naming that tab.
        assertEquals("当前的最新消息中没有消息", Host.toast());
        Host.click("tv_public");
        Host.click("tv_clean");
        Host.click("确定");
        assertEquals("当前的官方消息中没有消息", Host.toast());
    }

    @Test
    public void settingsRowsDoTheirWork() throws Exception {
        owner();
        // versionCode 2 is reported as newer only when it is above the versionCode the app sends.
        // TabTest's @After republishes version 1 so that later tests on the shared backend do not
        // see this one.
        backend.publishVersion(2, "1.1.0", "修复已知问题", false, new byte[1]);
        start();
        Host.click("my_rb");
        Host.click("rl_settings");
        assertEquals("发现新版本", Host.text("tv_update_text"));
        assertTrue(Host.need("vw_show_update").isShown());
        Host.click("rl_check_update");
        Host.need("发现新版本 1.1.0");
        Host.click("取消");

        File cached = new File(Host.top().getCacheDir(), "picture.jpg");
        // A file is placed in the cache so that clearing the cache can be seen to delete it.
        assertTrue(cached.createNewFile());
        Host.click("rl_clean_cache");
        Host.click("确定");
        assertFalse(cached.exists());
        assertEquals("清除成功", Host.toast());

        assertEquals("已开启", Host.text("tv_set_msg_sw"));
        Host.click("rl_set_msg");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Host.systemIntent.getAction());
        assertEquals("package:com.obrimex.jg", Host.systemIntent.getDataString());
        // the user turns notifications off there and comes back to the page
        NotificationManager notifications = (NotificationManager) Host.top().getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow's notification switch is turned off, then the page is left and reopened so
        // the row reads the switch again.
        shadowOf(notifications).setNotificationsEnabled(false);
        Host.back();
        Host.click("rl_settings");
        assertEquals("已关闭", Host.text("tv_set_msg_sw"));

        Host.click("rl_about");
        assertEquals("关于", Host.text("tv_fragment_title"));
        assertEquals("版本号：1.0", Host.text("tv_app_version"));
        Host.back();

        Host.click("rl_customer_tel");
        assertEquals("服务热线", Host.text("tv_fragment_title"));
        Host.click("btn_to_tel");
        // The dial intent is only checked after the permission dialog is answered with allow.
        Host.permissions(true);
        assertEquals(Intent.ACTION_DIAL, Host.systemIntent.getAction());
        assertEquals("tel:400-000-0000", Host.systemIntent.getDataString());
    }

    @Test
    public void settingsWithoutANewerVersionSayItIsLatest() throws Exception {
        owner();
        start();
        Host.click("my_rb");
        Host.click("rl_settings");
        // Nothing is published here, so the result depends on TabTest's @After having withdrawn
        // the version that settingsRowsDoTheirWork published.
        assertEquals("已是最新版本", Host.text("tv_update_text"));
        Host.click("rl_check_update");
        assertEquals("当前已经是最新版本", Host.toast());
        assertNull(Host.find("立即更新"));
    }

    private JsonArray messages() throws Exception {
        // Reads with the owner's stored token. The array comes back newest first, as the backend
        // stores it.
        return api("/api/msg/list", "{}", token).getAsJsonArray("data");
    }
}
