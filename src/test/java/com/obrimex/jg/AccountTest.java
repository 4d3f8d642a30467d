/*
 * Robolectric tests that drive the app's account flows through Host against a local Backend. Each
 * test sets up accounts on the server, starts MainActivity, types into fields and taps views by id
 * or text. It then checks toasts, page texts, the token kept in prefs, and answers from direct api
 * calls. The tap, rules and await helpers run the app in settle rounds so server replies and
 * timers can arrive before a check. rules reads a flat array of triples, so its steps must come in
 * groups of three.
 */
package com.obrimex.jg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import backend.Backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Log in, register, reset and change the password, log out, session expiry, network state, cancel the account. */
public class AccountTest extends AppTest {

    /** Taps the view and returns the toast it shows, waiting for the server's answer if need be. */
    static String tap(String idOrText) {
        // Clears earlier toasts so that one left by a previous step is not taken as this tap's
        // answer.
        ShadowToast.reset();
        Host.click(idOrText);
        // Allows up to ten settle rounds. A tap that shows no toast returns null after them.
        for (int i = 0; i < 10 && Host.toast() == null; i++) {
            Host.settle();
        }
        return Host.toast();
    }

    /** For each {field, text, toast}: types the text (no field: types nothing), taps the button, sees the toast. */
    static void rules(String button, String... steps) {
        for (int i = 0; i < steps.length; i += 3) {
            // An empty field name keeps the fields as they are, so the tap repeats with the same
            // input.
            if (!steps[i].isEmpty()) {
                Host.type(steps[i], steps[i + 1]);
            }
            // Each tap must give exactly the expected toast. Because each step fixes only the
            // field the last toast named, a chain of steps checks the order in which the page
            // tests its rules.
            assertEquals(steps[i + 2], tap(button));
        }
    }

    /** Lets the app run until the view is shown (polls and countdowns take seconds). */
    static View await(String idOrText) {
        // Allows up to thirty settle rounds; need then fails the test if the view still is not
        // there.
        for (int i = 0; i < 30 && Host.find(idOrText) == null; i++) {
            Host.settle();
        }
        return Host.need(idOrText);
    }

    /** The app at its login page, as on a run after onboarding with no stored session. */
    static void atLogin() {
        // Sets both flags, removes the token and uses commit rather than apply, so the values are
        // written before the activity starts and reads them.
        prefs().edit().putBoolean("allow", true).putBoolean("welcome", true).remove("token").commit();
        Host.start(MainActivity.class);
        Host.need("btn_next");
    }

    static int login(String phone, String pwd) throws IOException {
        // Logs in against the server directly, without the UI, and returns only the answer's code.
        // These tests expect 200 for a right password and 400 for a wrong one.
        return api("/api/user/login", "{\"mobile\":\"" + phone + "\",\"password\":\"" + pwd + "\"}", null).get("code").getAsInt();
    }

    @Test
    public void loginChecksEachRuleInOrderThenGoesWhereTheAccountsTabletIs() throws Exception {
        String phone = newPhone();
        backend.addAccount(phone, "654321");
        atLogin();
        // Fields are fixed one at a time: empty phone, short phone, missing password, five digits,
        // then the policy box left unticked.
        rules("btn_next", "", "", "请输入手机号码", "inp_phone", "1234", "手机号格式不正确", "inp_phone", phone, "请输入密码",
                "inp_pwd", "12345", "请输入6位数字密码", "inp_pwd", "123456", "请阅读并同意相关政策");
        Host.click("iv_check");
        // With the policy ticked, the fields still hold the account's phone and a password it does
        // not have, which gives the wrong-password toast. A new unregistered phone then gives its
        // own toast.
        rules("btn_next", "", "", "密码错误", "inp_phone", newPhone(), "该手机号还没有注册");

        // no tablet yet: the bind page, whose log out goes back to login
        Host.type("inp_phone", phone);
        Host.type("inp_pwd", "654321");
        Host.click("btn_next");
        // An account without a tablet lands on the bind page, and a token is stored on login.
        assertNotNull(Host.find("btn_bind_device"));
        assertNotNull(prefs().getString("token", null));
        Host.click("btn_logout");
        Host.click("tv_confirm");
        Host.need("btn_next");
        // Logging out from the bind page removes the stored token as well as returning to login.
        assertNull(prefs().getString("token", null));

        // an account with a tablet goes to the home tabs
        String owner = newPhone();
        ownerWithTablet(owner);
        // The login page is reused, so both fields are typed over with the new owner's details.
        Host.type("inp_phone", owner);
        Host.type("inp_pwd", "123456");
        Host.click("iv_check");
        Host.click("btn_next");
        // The visible home tabs show that the login skipped the bind page.
        assertEquals(View.VISIBLE, Host.need("rg_tab").getVisibility());
        assertNotNull(Host.find("btn_today_count"));
    }

    @Test
    public void registerChecksThePhoneAndSmsCodeThenSetsThePassword() throws Exception {
        String taken = newPhone();
        backend.addAccount(taken, "123456");
        String phone = newPhone();
        atLogin();
        Host.click("btn_register");
        rules("btn_next", "", "", "请输入手机号码", "inp_phone", "1234", "手机号格式不正确", "inp_phone", phone, "请输入验证码",
                "inp_verify", "12", "请输入4位验证码");
        // Asking for a code for a registered phone is refused with a toast.
        rules("tv_verify", "inp_phone", taken, "该手机号已注册，请直接登录");
        // the countdown keeps the code button locked for 60 s
        for (int i = 0; i < 30 && !Host.need("tv_verify").isEnabled(); i++) {
            Host.settle();
        }
        assertEquals("获取验证码", Host.text("tv_verify"));

        Host.type("inp_phone", phone);
        Host.click("tv_verify");
        String code = backend.lastCode(phone);
        // Picks four digits that differ from the real code, so the wrong-code toast is certain.
        rules("btn_next", "inp_verify", code.equals("0000") ? "1111" : "0000", "验证码错误");
        Host.type("inp_verify", code);
        Host.click("btn_next");
        assertEquals("设置登录密码", Host.text("btn_addinfo"));
        // The missing-password toast stays until both boxes hold text, the length toast stays
        // until both hold six digits, and only then is a mismatch reported.
        rules("btn_who", "", "", "请输入密码", "inp_one", "12345", "请输入密码", "inp_two", "12345", "请输入6位数字密码",
                "inp_one", "123456", "请输入6位数字密码", "inp_two", "123457", "两次输入的密码不一致");
        Host.type("inp_two", "123456");
        Host.click("btn_who");
        Host.need("btn_next");
        // Logging in directly with the new password proves that registration created the account.
        assertEquals(200, login(phone, "123456"));
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() throws Exception {
        String phone = newPhone();
        backend.addAccount(phone, "123456");
        atLogin();
        Host.click("btn_forget");
        // Opens the help page for codes that do not arrive, then goes back to the reset form.
        Host.click("btn_failverify");
        assertEquals("收不到验证码?", Host.text("tv_fragment_title"));
        Host.back();

        rules("tv_verify", "", "", "请输入手机号码", "inp_phone", "1234", "手机号格式不正确");
        Host.type("inp_phone", phone);
        Host.click("tv_verify");
        // A request for a registered phone locks the code button and shows the countdown text at
        // once.
        assertFalse(Host.need("tv_verify").isEnabled());
        assertTrue(Host.text("tv_verify").endsWith("秒后重新获取"));
        String code = backend.lastCode(phone);
        rules("btn_next", "", "", "请输入验证码", "inp_verify", "12", "请输入4位验证码",
                "inp_verify", code.equals("0000") ? "1111" : "0000", "验证码错误");
        Host.type("inp_verify", code);
        Host.click("btn_next");
        assertEquals("重置登录密码", Host.text("btn_addinfo"));
        // With the second box empty, the toast asks for the password; a different second entry
        // then gives the mismatch toast.
        rules("btn_who", "inp_one", "888888", "请输入密码", "inp_two", "888887", "两次输入的密码不一致");
        Host.type("inp_two", "888888");
        Host.click("btn_who");
        Host.need("btn_next");
        // The old password is now refused with 400 and the new one is accepted.
        assertEquals(400, login(phone, "123456"));
        assertEquals(200, login(phone, "888888"));

        // an unknown phone is offered the register page
        Host.click("btn_forget");
        Host.type("inp_phone", newPhone());
        Host.click("tv_verify");
        // A code request for an unknown phone opens a dialog instead of a toast, and confirming it
        // leads to the register page.
        assertEquals("你的手机号不存在于Acme账号系统中，请先注册", Host.text("tv_bind_msg"));
        Host.click("tv_confirm");
        assertEquals("注册", Host.text("tv_fragment_title"));
    }

    @Test
    public void changedPasswordReplacesTheOldOne() throws Exception {
        String phone = newPhone();
        ownerWithTablet(phone);
        // No login step is needed: the app starts with the token that ownerWithTablet leaves in
        // prefs.
        Host.start(MainActivity.class);
        Host.click("my_rb");
        Host.click("rl_settings");
        Host.click("rl_change_pwd");
        // The same two-box password page used by register and reset, here titled for a change.
        assertEquals("修改登录密码", Host.text("btn_addinfo"));
        Host.type("inp_one", "777777");
        Host.type("inp_two", "777777");
        Host.click("btn_who");
        Host.need("btn_next");
        assertEquals(400, login(phone, "123456"));
        assertEquals(200, login(phone, "777777"));
    }

    @Test
    public void logOutFromSettingsAndOverviewEndsTheSession() throws Exception {
        ownerWithTablet(newPhone());
        // The token is saved before logging out, to check afterwards that the server dropped it
        // too.
        String token = prefs().getString("token", null);
        Host.start(MainActivity.class);
        Host.click("my_rb");
        Host.click("rl_settings");
        Host.click("ll_logout");
        assertEquals("确定要退出当前账号？", Host.text("tv_bind_msg"));
        Host.click("tv_confirm");
        Host.need("btn_next");
        assertNull(prefs().getString("token", null));
        // The old token gets 401, so logging out also ended the session on the server.
        assertEquals(401, api("/api/user/info", "{}", token).get("code").getAsInt());
        // Stopped so that the second case, logging out from the overview page, starts the app
        // afresh.
        Host.stop();

        ownerWithTablet(newPhone());
        Host.start(MainActivity.class);
        Host.click("my_rb");
        Host.click("rl_overview");
        Host.click("btn_logout");
        Host.need("btn_next");
        assertNull(prefs().getString("token", null));
    }

    @Test
    public void anAnswerWith401GoesToLoginAndForgetsTheToken() throws Exception {
        String phone = newPhone();
        ownerWithTablet(phone);
        Host.start(MainActivity.class);
        // Sessions end on the server while the app runs; the request made by the next page then
        // gets 401.
        backend.expireSessions(phone);
        Host.click("my_rb");
        Host.need("btn_next");
        assertNull(prefs().getString("token", null));
    }

    @Test
    public void lostNetworkShowsTheDialogUntilItComesBack() throws Exception {
        // agreed on the first run, camera and storage refused
        ownerWithTablet(newPhone());
        // Network is off before start, so the start page shows its offline dialog.
        Host.network(false);
        Host.start(MainActivity.class);
        assertEquals("当前网络连接异常，请检查网络。", Host.text("tv_bind_msg"));
        Host.network(true);
        Host.settle();
        // the start page is gone, so nothing asks for permissions
        assertTrue(Host.top() instanceof MainActivity);
        assertNull(Host.find("tv_bind_msg"));
        Host.network(false);
        Host.settle();
        // Losing the network inside the app shows a different dialog, found by its tv_title.
        assertEquals("网络链接失败", Host.text("tv_title"));
        Host.network(true);
        Host.settle();
        assertNull(Host.find("tv_bind_msg"));
        assertTrue(Host.top() instanceof MainActivity);
        Host.need("btn_today_count");

        // the app started anew shows its own dialog
        Host.stop();
        Host.start(MainActivity.class);
        // Here the network drops after the start, so the in-app dialog appears rather than the
        // start page's one.
        Host.network(false);
        Host.settle();
        assertEquals("网络链接失败", Host.text("tv_title"));
    }

    @Test
    public void anAnswerThatIsNotJsonLetsTheNextRequestThrough() throws Exception {
        String phone = newPhone();
        backend.addAccount(phone, "123456");
        atLogin();
        Host.type("inp_phone", phone);
        Host.type("inp_pwd", "123456");
        Host.click("iv_check");
        // The backend's HttpServer is reached through its private field, so the login path can be
        // answered with an HTML 502 page.
        Field f = Backend.class.getDeclaredField("server");
        f.setAccessible(true);
        HttpServer server = (HttpServer) f.get(backend);
        server.createContext("/api/user/login", ex -> {
            byte[] page = "<html>502 Bad Gateway</html>".getBytes();
            ex.sendResponseHeaders(502, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        try {
            Host.click("btn_next");
            Host.settle();
        } finally {
            server.removeContext("/api/user/login");
        }
        // After the bad answer the app is still on login, and a second tap goes through to the
        // bind page. This shows the failed request did not block the next one.
        Host.need("btn_next");
        Host.click("btn_next");
        await("btn_bind_device");
    }

    @Test
    public void cancelledAccountIsDeletedOnceConfirmed() throws Exception {
        String phone = newPhone();
        ownerWithTablet(phone);
        Host.start(MainActivity.class);
        Host.click("my_rb");
        Host.click("rl_settings");
        Host.click("rl_un_register");
        assertEquals("注销账号", Host.text("tv_fragment_title"));
        // Starts the cancellation and goes back to settings, where the account still works.
        Host.click("btn_delguard");
        Host.click("btn_settings");
        Host.need("ll_logout");

        // confirmed on the child's tablet: the next poll opens the last step
        backend.requestDeletion(phone);
        await("btn_afterdel");
        Host.click("btn_afterdel");
        assertNull(prefs().getString("token", null));
        // The account is gone: its old password is refused, and the login page still offers
        // registration.
        assertEquals(400, login(phone, "123456"));
        Host.click("btn_register");
        assertEquals("注册", Host.text("tv_fragment_title"));
    }
}
