/*
 * Supplies one grid cell per image URL in the given list and loads each URL into the cell through
 * GlideUtils. The list is kept as passed in, so changes to it show only after the grid is redrawn.
 */
package com.obrimex.jg.grow.record;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obrimex.jg.MainActivity;
import com.obrimex.jg.R;
import com.obrimex.jg.utils.GlideUtils;

import java.util.List;

/** A record's images (URLs) in a grid. */
public class ImageAdapter extends BaseAdapter {
    private final MainActivity mContext;
    private final List<String> mImages;

    public ImageAdapter(MainActivity context, List<String> images) {
        mContext = context;
        mImages = images;
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public Object getItem(int position) {
        return mImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // getView casts the whole cell to ImageView, so the root of this layout must be an
            // ImageView; a recycled cell is reused and only its image is reloaded.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grow_record_image_item, parent, false);
        }
        GlideUtils.loadImage(mContext, mImages.get(position), (ImageView) convertView);
        return convertView;
    }
}
