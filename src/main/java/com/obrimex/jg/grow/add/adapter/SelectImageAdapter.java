/*
 * Binds a list of picked pictures to grid cells: an item whose path is null is drawn as the add
 * tile, and any other item as its image with a delete mark. A delete removes the item from the
 * list it shares with the caller, redraws the grid, and reports the position and the shortened
 * list through CallBackUtils.delectSelect. setImageListData only swaps the list, so the grid
 * changes only when notifyDataSetChanged is called afterwards.
 */
package com.obrimex.jg.grow.add.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obrimex.jg.MainActivity;
import com.obrimex.jg.R;
import com.obrimex.jg.iface.CallBackUtils;
import com.obrimex.jg.utils.GlideUtils;

import devin.com.picturepicker.javabean.PictureItem;

import java.util.List;

/**
 * The pictures picked for a record, each with a delete mark, and last the empty item that is the
 * "+" tile (tapping a tile is the grid's own click, handled by the page).
 */
public class SelectImageAdapter extends BaseAdapter {
    private final MainActivity mContext;
    /**
     * Held as given, not copied, so a removal here also changes the caller's list.
     */
    private List<PictureItem> mDatas;

    public SelectImageAdapter(MainActivity context, List<PictureItem> datas) {
        mContext = context;
        mDatas = datas;
    }

    public void setImageListData(List<PictureItem> datas) {
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grow_select_image_item, parent, false);
        }
        ImageView image = convertView.findViewById(R.id.iv_select_image);
        View add = convertView.findViewById(R.id.tv_select_add);
        View delete = convertView.findViewById(R.id.tv_select_delete);
        String path = mDatas.get(position).path;
        // A null path marks the add tile; its delete mark is hidden (GONE), so it takes no taps.
        boolean isAddSlot = path == null;
        add.setVisibility(isAddSlot ? View.VISIBLE : View.GONE);
        image.setVisibility(isAddSlot ? View.GONE : View.VISIBLE);
        delete.setVisibility(isAddSlot ? View.GONE : View.VISIBLE);
        if (!isAddSlot) {
            GlideUtils.loadImage(mContext, path, image);
        }
        // Set again on every bind because cells are recycled; the listener captures the position
        // of this binding.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDatas.remove(position);
                notifyDataSetChanged();
                // Runs after the removal, so the callback gets the index the item had and the list
                // without it.
                CallBackUtils.delectSelect(position, mDatas);
            }
        });
        return convertView;
    }
}
