package com.obrimex.jg.iface;

/** Gets the uploaded record images as a JSON array of their URLs, or null when the upload failed. */
public interface LoadImagesCallback {
    void setK3UrlSuccess(String jsonImagesData);
}
