package com.obrimex.jg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;

/** The start page, the first-run agreement and its pages, onboarding, and the route the stored settings pick. */
public class StartTest extends AppTest {
    @Test
    public void firstRunAsksAgreementThenLaterRunsGoStraightHome() throws Exception {
        Host.network(false);
        Host.start(MainActivity.class);
        // the network coming back before the agreement is accepted asks for nothing yet
        Host.network(true);
        Host.settle();
        assertTrue(Host.top() instanceof MainActivity);
        assertNotNull(Host.find("tv_agreement_content"));
        Host.click("tv_confirm");
        assertTrue(prefs().getBoolean("allow", false));
        Host.stop();

        ownerWithTablet(newPhone());
        Host.start(MainActivity.class);
        assertEquals(View.VISIBLE, Host.need("rg_tab").getVisibility());
        assertNotNull(Host.find("btn_today_count"));
        Host.stop();

        // a stored session with no tablet yet: the bind page
        BindTest.loggedIn(newPhone());
        Host.start(MainActivity.class);
        Host.need("btn_bind_device");
    }

    @Test
    public void agreementLinksOpenTheirPagesAndOnboardingLeadsToLogin() throws Exception {
        Host.start(MainActivity.class);
        Host.link("《用户协议》");
        assertEquals("用户协议", Host.text("tv_fragment_title"));
        assertTrue(shadowOf((WebView) Host.need("wv_user_agrement")).getLastLoadedUrl().endsWith("/userAgreement2"));
        Host.back();
        // the back icon too leads to the start page, without the tab bar
        Host.link("《隐私政策》");
        Host.click("iv_back");
        assertEquals(View.GONE, Host.top().findViewById(R.id.rg_tab).getVisibility());
        Host.click("tv_cancel");
        assertTrue(Host.top().isFinishing());
        Host.stop();

        Host.start(MainActivity.class);
        Host.click("tv_confirm");
        Host.permissions(true);
        assertTrue(Host.top() instanceof NativeActivity);
        Host.click("btn_login");
        assertTrue(prefs().getBoolean("welcome", false));
        Host.need("btn_next");
        Host.link("《隐私政策》");
        assertEquals("隐私政策", Host.text("tv_fragment_title"));
        assertTrue(shadowOf((WebView) Host.need("wv_user_agrement")).getLastLoadedUrl().endsWith("/privacyStatement2"));
    }
}
