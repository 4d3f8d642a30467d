package com.obrimex.jg;

import org.junit.After;

/** The home tabs' tests: an owner whose tablet reports go through the backend, then the app's start. */
public abstract class TabTest extends AppTest {
    protected int tablet;
    protected String token;

    /** Logs an owner in on this phone; the tablet's reports are fed before start(). */
    protected void owner() throws Exception {
        tablet = ownerWithTablet(newPhone());
        token = prefs().getString("token", null);
    }

    protected void start() {
        Host.start(MainActivity.class);
    }

    /** The run shares one backend: a version published here is withdrawn. */
    @After
    public void withdrawVersion() {
        backend.publishVersion(1, "1.0", "", false, new byte[0]);
    }
}
