/*
 * Builds the album saving test page. It only inflates its own layout and sets the title.
 */
package com.obrimex.jg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * Album saving test page.
 */
public class FragmentSaveAlbumTest extends FragmentBase {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent view; the caller attaches the returned view.
        View v = inflater.inflate(R.layout.fragment_save_album_test, null);
        ((TextView) v.findViewById(R.id.tv_fragment_title)).setText("相册测试");
        return v;
    }
}
