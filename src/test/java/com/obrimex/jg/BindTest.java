/*
 * Drives the app through binding a tablet and managing its family, mixing taps on the hosted
 * MainActivity with direct calls to the backend's JSON API. Each test first builds the server
 * state it needs through the helpers token, loggedIn, join and ownerWithTablet: accounts, a
 * registered tablet, and join requests either waiting or accepted. It then starts the app and taps
 * through the pages. Finally it checks the result by asking the server, through state or the
 * message endpoints. QR pictures are written to temporary PNG files by picture and are either
 * handed to the photo picker or set as the camera.frame system property while the scan page opens.
 */
package com.obrimex.jg;

import static com.obrimex.jg.AccountTest.await;
import static com.obrimex.jg.AccountTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Binding a tablet, join requests, the family members, the invite, the overview and the child's info. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BindTest extends AppTest {

    /**
     * Logs in with the fixed password that every helper account is created with, and returns
     * data.token from the reply. If the reply has no data object, the chained calls end in an
     * exception rather than returning null.
     */
    static String token(String phone) throws IOException {
        return api("/api/user/login", "{\"mobile\":\"" + phone + "\",\"password\":\"123456\"}", null)
                .getAsJsonObject("data").get("token").getAsString();
    }

    /** An account with no tablet, logged in on this phone; returns its token. */
    static String loggedIn(String phone) throws IOException {
        // The account must exist on the backend before token can log in with it.
        backend.addAccount(phone, "123456");
        String token = token(phone);
        // Storing allow, welcome and the token in the config preferences lets the next start open
        // as a logged-in user with no tablet, like ownerWithTablet but without the bind.
        prefs().edit().putBoolean("allow", true).putBoolean("welcome", true).putString("token", token).commit();
        return token;
    }

    /** Another phone's account asks to join the tablet's family; returns its token. */
    static String join(String phone, int deviceId, String who) throws IOException {
        backend.addAccount(phone, "123456");
        String token = token(phone);
        // This only sends the request; it waits until the owner accepts it through
        // /api/device/accept or answers it in the app.
        api("/api/device/join", "{\"deviceId\":" + deviceId + ",\"who\":\"" + who + "\"}", token);
        return token;
    }

    /** What the server knows of the account: its tablet under "device", if any. */
    static JsonObject state(String token) throws IOException {
        // An account with no tablet has no device member, so callers check get("device") with
        // assertNull.
        return api("/api/user/info", "{}", token).getAsJsonObject("data");
    }

    static File picture(Bitmap bitmap) throws IOException {
        File f = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** A picture of a screen showing the QR code of this text. */
    static File qr(String text) throws Exception {
        return picture(LaunchRun.screen(text));
    }

    static String decode(String imageId) {
        // The ImageView found by this id must hold a BitmapDrawable; its bitmap is decoded by
        // ZXing's CodeUtils to get back the text of the shown code.
        return com.king.zxing.util.CodeUtils.parseCode(((BitmapDrawable) ((ImageView) Host.need(imageId)).getDrawable()).getBitmap());
    }

    @Test
    public void firstBinderScansTheTabletsCodeFromAPictureAndAddsTheChild() throws Exception {
        String phone = newPhone();
        String token = loggedIn(phone);
        int device = backend.registerDevice("SN" + phone, "T10", "ISBN1");
        File code = qr(backend.qrText(device));
        // The token was stored before the start, so the app opens logged in but with no tablet,
        // and the bind button is offered.
        Host.start(MainActivity.class);
        Host.click("btn_bind_device");
        Host.permissions(true);
        Host.click("iv_qr_photo");
        // The picked picture holds this tablet's own code, so the app moves on to choosing the
        // parent's role.
        Host.pick(code);
        assertEquals("选择家长身份", Host.text("tv_fragment_title"));
        Host.click("rl_select_father");
        Host.click("btn_willdel");

        assertEquals("添加宝贝的信息", Host.text("tv_fragment_title"));
        // Each tap on btn_finish with a field missing returns that field's prompt instead of
        // moving on, checked in the order sex, name, period.
        assertEquals("请选择宝贝性别", tap("btn_finish"));
        Host.click("rl_select_girl");
        assertEquals("请输入宝贝姓名", tap("btn_finish"));
        Host.type("et_baby_name", "小红");
        assertEquals("请选择学段", tap("btn_finish"));
        // an option tapped, then the dialog closed by the back key: still no period
        Host.click("tv_select_period");
        Host.click("tv_period_middle");
        Host.back();
        assertEquals("请选择学段", tap("btn_finish"));
        Host.click("tv_select_period");
        // Only tv_confirm keeps a chosen period; the back key above threw away tv_period_middle.
        Host.click("tv_period_small");
        Host.click("tv_confirm");
        Host.click("btn_finish");
        // btn_today_count appearing shows the bind finished on the home page.
        Host.need("btn_today_count");

        JsonObject tablet = state(token).getAsJsonObject("device");
        assertTrue(tablet.get("isOwner").getAsBoolean());
        assertEquals("爸爸", tablet.get("myName").getAsString());
        JsonObject child = tablet.getAsJsonObject("info");
        assertEquals("小红", child.get("name").getAsString());
        // rl_select_girl is stored as sex 1, while ownerWithTablet's boy is sex 0.
        assertEquals(1, child.get("sex").getAsInt());
        assertEquals("小学", child.get("phase").getAsString());
    }

    @Test
    public void anOwnedTabletSeenByTheCameraGetsAJoinRequest() throws Exception {
        String owner = newPhone();
        int device = ownerWithTablet(owner);
        // Read the owner's token now, because loggedIn below overwrites the token in the same
        // preferences.
        String ownerToken = prefs().getString("token", null);
        String phone = newPhone();
        loggedIn(phone);
        System.setProperty("camera.frame", qr(backend.qrText(device)).getPath());
        try {
            Host.start(MainActivity.class);
            Host.click("btn_bind_device");
            Host.permissions(true);
        } finally {
            // Clearing the property in finally keeps the frame from reaching the camera in later
            // tests, even if the start fails.
            System.clearProperty("camera.frame");
        }
        assertEquals("请选择身份信息", tap("btn_willdel"));
        Host.click("rl_select_other");
        // Choosing other requires a typed role; confirming while it is empty returns this prompt.
        assertEquals("请输入家长身份", tap("tv_confirm"));
        Host.type("et_parent_status", "外婆");
        Host.click("tv_confirm");
        assertEquals("外婆", Host.text("tv_other"));
        Host.click("btn_willdel");
        assertEquals(View.VISIBLE, Host.need("rg_tab").getVisibility());

        // The owner receives the request through /api/msg/poll. With a single request it is
        // element 0, carrying the typed role and the requester's phone.
        JsonObject request = api("/api/msg/poll", "{}", ownerToken).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("join", request.get("type").getAsString());
        assertEquals("外婆", request.get("who").getAsString());
        assertEquals(phone, request.get("mobile").getAsString());
    }

    @Test
    public void picturesWithoutATabletsCodeAreRefused() throws Exception {
        loggedIn(newPhone());
        // A readable QR code whose text is not a tablet's code is refused with its own toast.
        System.setProperty("camera.frame", qr("http://shop.example/item?id=1&color=2&size=3").getPath());
        try {
            Host.start(MainActivity.class);
            Host.click("btn_bind_device");
            Host.permissions(true);
            assertEquals("请使用正确的健康平板电脑二维码", Host.toast());
        } finally {
            System.clearProperty("camera.frame");
        }
        // A plain white picture holds no code at all, which gives a different toast and leaves the
        // user on the bind page.
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        Host.click("btn_bind_device");
        Host.click("iv_qr_photo");
        Host.pick(picture(blank));
        assertEquals("暂未扫描到二维码", Host.toast());
        Host.need("btn_bind_device");
    }

    @Test
    public void ownerAllowsOneWaitingJoinRequestThenRefusesTheNext() throws Exception {
        int device = ownerWithTablet(newPhone());
        String mom = newPhone();
        String momToken = join(mom, device, "妈妈");
        // Two requests wait. The app shows them one at a time, mother first, as the asserts below
        // check.
        String auntToken = join(newPhone(), device, "阿姨");
        Host.start(MainActivity.class);
        await("btn_allow");
        assertEquals("我是妈妈", Host.text("btn_who"));
        assertEquals(mom + " 申请加入家庭圈", Host.text("btn_judge"));
        // Allowing a request asks for the role to give; rl_select_mother gives 妈妈, which the
        // server then reports as the mother's myName.
        Host.click("btn_allow");
        Host.click("rl_select_mother");
        Host.click("btn_willdel");
        assertEquals("妈妈", state(momToken).getAsJsonObject("device").get("myName").getAsString());

        await("btn_refer");
        assertEquals("我是阿姨", Host.text("btn_who"));
        // Refusing leaves the aunt with no device and sends her a message titled 绑定申请未通过.
        Host.click("btn_refer");
        Host.need("btn_today_count");
        assertNull(state(auntToken).get("device"));
        assertEquals("绑定申请未通过", api("/api/msg/list", "{}", auntToken).getAsJsonArray("data")
                .get(0).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void membersPageShowsTheFamilyAndTheAdminHandsOnThenLeaves() throws Exception {
        String owner = newPhone();
        int device = ownerWithTablet(owner);
        String ownerToken = prefs().getString("token", null);
        String mom = newPhone();
        String momToken = join(mom, device, "妈妈");
        // The reqId comes from the owner's first polled message, so the family is set up without
        // going through the UI.
        int reqId = api("/api/msg/poll", "{}", ownerToken).getAsJsonArray("data").get(0).getAsJsonObject().get("reqId").getAsInt();
        api("/api/device/accept", "{\"reqId\":" + reqId + ",\"who\":\"妈妈\"}", ownerToken);

        Host.start(MainActivity.class);
        Host.click("my_rb");
        Host.click("rl_member");
        assertEquals("爸爸", Host.text("tv_admin_name"));
        assertEquals(owner, Host.text("tv_admin_phone"));
        assertNull(Host.find("btn_request"));
        assertNull(Host.find("btn_invole"));
        Host.click("妈妈");
        assertEquals("成员信息", Host.text("tv_fragment_title"));
        assertEquals(mom, Host.text("tv_member_phone"));
        // The owner viewing another member is not offered an unbind button.
        assertNull(Host.find("btn_member_unbind"));
        Host.back();

        Host.click("llc_admin_info");
        // The admin's own card labels the viewer as 我. Its btn_member_unbind first offers to hand
        // over the admin.
        assertEquals("管理员  我", Host.text("tv_member_label"));
        Host.click("btn_member_unbind");
        assertEquals("管理员权限转移", Host.text("tv_title"));
        Host.click("tv_confirm");
        assertTrue(state(momToken).getAsJsonObject("device").get("isOwner").getAsBoolean());

        // no longer the admin: the same button leaves the family
        Host.click("btn_member_unbind");
        assertEquals("解除绑定", Host.text("tv_title"));
        Host.click("tv_confirm");
        Host.need("btn_bind_device");
        // Leaving brings the app back to the bind page and removes the device from the account on
        // the server.
        assertNull(state(ownerToken).get("device"));
    }

    @Test
    public void aFamilyLongerThanTheScreenOpensTheTappedMemberAndEndsInTheInvite() throws Exception {
        int device = ownerWithTablet(newPhone());
        String ownerToken = prefs().getString("token", null);
        // Each request is accepted before the next join, so the first polled message is taken as
        // the one just sent.
        for (int i = 1; i <= 30; i++) {
            join(newPhone(), device, "成员" + i);
            int reqId = api("/api/msg/poll", "{}", ownerToken).getAsJsonArray("data").get(0).getAsJsonObject().get("reqId").getAsInt();
            api("/api/device/accept", "{\"reqId\":" + reqId + ",\"who\":\"成员" + i + "\"}", ownerToken);
        }
        Host.start(MainActivity.class);
        Host.click("my_rb");
        Host.click("rl_member");
        GridView grid = (GridView) Host.need("grid_view");
        // The grid holds 30 members and ends with the invite, so a last visible position below 30
        // means the invite is off screen.
        assertTrue(grid.getLastVisiblePosition() < 30);
        // the last cell on screen is a member
        String last = ((TextView) grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.msg)).getText().toString();
        // The member is tapped by the text read from its cell's R.id.msg view.
        Host.click(last);
        assertEquals("成员信息", Host.text("tv_fragment_title"));
        Host.back();

        // scrolled to its end, the grid's last cell is the invite
        grid = (GridView) Host.need("grid_view");
        // Each drag moves up one full grid height; two of them scroll far enough to bring the
        // invite cell on screen.
        Host.drag(grid, -grid.getHeight());
        Host.drag(grid, -grid.getHeight());
        Host.click("邀请");
        assertEquals("邀请加入家庭圈", Host.text("tv_fragment_title"));
    }

    @Test
    public void inviteShowsTheTabletsCodeWithTheChild() throws Exception {
        String owner = newPhone();
        int device = ownerWithTablet(owner);
        Host.start(MainActivity.class);
        Host.click("my_rb");
        Host.click("rl_member");
        Host.click("邀请");
        assertEquals("邀请加入家庭圈", Host.text("tv_fragment_title"));
        assertEquals("小明", Host.text("tv_member_name"));
        // The invite code ends with the device id and the serial, which ownerWithTablet registered
        // as SN plus the owner's phone.
        assertTrue(decode("iv_invite_qr_code").endsWith("&devildeviceId=" + device + "&series=SN" + owner));
    }

    @Test
    public void overviewShowsTheTabletAndItsOnlyMemberUnbindsIt() throws Exception {
        String owner = newPhone();
        int device = ownerWithTablet(owner);
        String token = prefs().getString("token", null);
        Host.start(MainActivity.class);
        Host.click("my_rb");
        Host.click("rl_overview");
        assertEquals("小明", Host.text("btn_name"));
        assertEquals("小学  一年级", Host.text("tv_user_period"));
        // The star number is assigned by the backend, so the expected label is built from the
        // server's reply.
        assertEquals("星球编号：" + state(token).getAsJsonObject("device").get("starId").getAsString(), Host.text("tv_star_nums"));
        assertEquals("序列号复制成功", tap("tv_sn_data"));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The tap on tv_sn_data copies the serial, SN plus the owner's phone, to the clipboard.
        assertEquals("SN" + owner, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Host.click("btn_code");
        // This code ends with the device id alone, without the serial that the invite code
        // carries.
        assertTrue(decode("group").endsWith("&devildeviceId=" + device));
        Host.click("iv_dismiss");
        Host.click("btn_check");
        assertEquals("审核", Host.text("tv_fragment_title"));
        Host.back();

        // the only member: no one to hand the admin to, so the unbind panel shows
        Host.click("btn_opration");
        // btn_continue leads to the unbind confirmation; once confirmed, the account has no device
        // and the bind page is back.
        Host.click("btn_continue");
        Host.click("tv_confirm");
        Host.need("btn_bind_device");
        assertNull(state(token).get("device"));
    }

    @Test
    public void childInfoEditsReachTheServer() throws Exception {
        ownerWithTablet(newPhone());
        String token = prefs().getString("token", null);
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        File file = picture(photo);
        Host.start(MainActivity.class);
        Host.click("my_rb");
        Host.click("rl_overview");
        Host.click("tv_edit_data");
        // The page starts with what ownerWithTablet set: sex 0 shows as 男 and the grade as 一年级.
        assertEquals("小明", Host.text("tv_user_name"));
        assertEquals("男", Host.text("tv_user_sex"));
        assertEquals("一年级", Host.text("tv_user_period"));

        Host.click("rl_user_name");
        assertEquals("请输入宝贝姓名", tap("tv_confirm"));
        // The name and school dialogs both type into et_parent_status.
        Host.type("et_parent_status", "小刚");
        Host.click("tv_confirm");
        Host.click("rl_user_sex");
        Host.click("iv_sex_girl");
        Host.click("tv_confirm");
        Host.click("rl_user_school");
        Host.type("et_parent_status", "实验小学");
        Host.click("tv_confirm");
        Host.click("rl_user_period");
        Host.click("三年级");
        Host.click("tv_confirm");
        Host.click("rl_user_avatar");
        Host.permissions(true);
        // Choosing the album picture uploads it; the stored icon then becomes a URL under the
        // backend's /files/ path.
        Host.click("从相册选取");
        Host.pick(file);

        // MgrService.mDeviceId holds the device the app is showing, and it is read only after all
        // the edits.
        JsonObject child = api("/api/device/info", "{\"deviceId\":" + MgrService.mDeviceId + "}", token).getAsJsonObject("data");
        assertEquals("小刚", child.get("name").getAsString());
        assertEquals(1, child.get("sex").getAsInt());
        assertEquals("实验小学", child.get("school").getAsString());
        assertEquals("三年级", child.get("grade").getAsString());
        assertTrue(child.get("icon").getAsString().startsWith("http://127.0.0.1:" + backend.port() + "/files/"));
        assertEquals("三年级", Host.text("tv_user_period"));
    }
}
