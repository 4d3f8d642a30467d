package com.obrimex.jg.iface;

import devin.com.picturepicker.javabean.PictureItem;

import java.util.List;

/** Gets the pictures picked for a growth record: the list ends with the empty add slot. */
public interface SelectImageCallback {
    void selectAddImage(List<PictureItem> pictures, int pickedCount);
}
