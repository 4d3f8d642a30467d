package com.obrimex.jg.iface;

/** Told that the onboarding page is left, so the start page goes on to login. */
public interface NativeCallback {
    void goLoginFragment();
}
