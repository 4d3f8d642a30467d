package com.obrimex.jg.iface;

/** Gets the URL of an uploaded image (the child's avatar). */
public interface K3UrlCallback {
    void getK3Url(String url);
}
