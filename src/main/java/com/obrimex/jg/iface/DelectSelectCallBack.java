package com.obrimex.jg.iface;

import devin.com.picturepicker.javabean.PictureItem;

import java.util.List;

/** Told that the picked picture at position was removed; pictures is the list after the removal. */
public interface DelectSelectCallBack {
    void setDelectSelect(int position, List<PictureItem> pictures);
}
