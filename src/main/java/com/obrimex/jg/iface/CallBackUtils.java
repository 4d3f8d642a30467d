/*
 * Static relay between pages. A page registers a listener through a set method, and other code
 * calls the matching static method, which forwards to whatever is registered at that moment. Each
 * slot holds one listener, which stays until a later set call replaces it, null included. Calls
 * made while a slot is empty are dropped without notice.
 */
package com.obrimex.jg.iface;

import devin.com.picturepicker.javabean.PictureItem;

import java.util.List;

/**
 * Holds one callback of each kind, registered by the page that wants it; the last page to register
 * a kind gets its calls. A call with nothing registered does nothing.
 */
public class CallBackUtils {
    /**
     * One slot per callback kind. The slots are static, so the whole process shares them, not one
     * page instance.
     */
    private static SelectImageCallback sSelectImage;
    private static LoadImagesCallback sLoadRecordImages;
    private static DelectSelectCallBack sDelectSelect;
    private static RecordUpdateCallBack sRecordUpdate;
    private static K3UrlCallback sK3Url;
    private static NativeCallback sNative;

    public static void setSelectAddImage(SelectImageCallback callback) {
        sSelectImage = callback;
    }

    public static void setLoadRecordImages(LoadImagesCallback callback) {
        sLoadRecordImages = callback;
    }

    public static void setDelectSelect(DelectSelectCallBack callback) {
        sDelectSelect = callback;
    }

    public static void setRecordUpdate(RecordUpdateCallBack callback) {
        sRecordUpdate = callback;
    }

    public static void setCallBack(K3UrlCallback callback) {
        sK3Url = callback;
    }

    public static void setNativeCallBack(NativeCallback callback) {
        sNative = callback;
    }

    public static void selectAddImage(List<PictureItem> pictures, int pickedCount) {
        if (sSelectImage != null) {
            sSelectImage.selectAddImage(pictures, pickedCount);
        }
    }

    /**
     * The JSON of the uploaded images reaches the listener's setK3UrlSuccess, so the names on the
     * two sides differ.
     */
    public static void loadRecordImages(String jsonImagesData) {
        if (sLoadRecordImages != null) {
            sLoadRecordImages.setK3UrlSuccess(jsonImagesData);
        }
    }

    public static void delectSelect(int position, List<PictureItem> pictures) {
        if (sDelectSelect != null) {
            sDelectSelect.setDelectSelect(position, pictures);
        }
    }

    public static void updateRecordList() {
        if (sRecordUpdate != null) {
            sRecordUpdate.updateRecordListData();
        }
    }

    public static void getK3Url(String url) {
        if (sK3Url != null) {
            sK3Url.getK3Url(url);
        }
    }

    public static void goLoginFragment() {
        if (sNative != null) {
            sNative.goLoginFragment();
        }
    }

    /** Called when the loading popup leaves the window; no page waits for it. */
    public static void setSaveBack() {
    }
}
