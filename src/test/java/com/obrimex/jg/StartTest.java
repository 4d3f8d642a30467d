package com.obrimex.jg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

/** J1: the start page, the first-run agreement, and the route the stored settings pick. */
public class StartTest extends AppTest {
    @Test
    public void firstRunAsksAgreementThenLaterRunsGoStraightHome() throws Exception {
        Host.start(MainActivity.class);
        assertNotNull(Host.find("tv_agreement_content"));
        Host.click("tv_confirm");
        assertTrue(prefs().getBoolean("allow", false));
        Host.stop();

        ownerWithTablet(newPhone());
        Host.start(MainActivity.class);
        assertEquals(View.VISIBLE, Host.need("rg_tab").getVisibility());
        assertNotNull(Host.find("btn_today_count"));
    }
}
