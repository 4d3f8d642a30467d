/*
 * Binds the record list to rows through a ViewHolder kept in each row's tag, so a recycled row
 * skips the view lookups. Each bind rebuilds the date, the measurement lines, the mood and three
 * image slots from the record at that position, and sets new click listeners for that record.
 * Opening a record replaces the content frame with a ShareFragment that carries the record, and
 * pushes an id onto MainActivity's stack. A confirmed delete passes the record's id to
 * MgrService.deleteGrowRecord.
 */
package com.obrimex.jg.grow.record;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.obrimex.jg.MainActivity;
import com.obrimex.jg.MgrService;
import com.obrimex.jg.R;
import com.obrimex.jg.grow.record.share.ShareFragment;
import com.obrimex.jg.utils.GlideUtils;

import java.util.List;

/**
 * One row per growth record: its date, measurement rows, mood text and images. Tapping a row
 * opens its share page; its delete control asks first, then has the server delete the record
 * (the list then reloads through CallBackUtils.updateRecordList).
 */
public class RecordListAdapter extends BaseAdapter {
    private final MainActivity mContext;
    /**
     * Held as given, not copied: delRecordListData clears the caller's list too.
     */
    private final List<RecordData.DataDTO.ListDTO> mRecordList;
    private final FragmentManager mFragmentManager;

    public RecordListAdapter(MainActivity context, List<RecordData.DataDTO.ListDTO> recordList, FragmentManager fragmentManager) {
        mContext = context;
        mRecordList = recordList;
        mFragmentManager = fragmentManager;
    }

    /** Empties the list, before it is loaded again. */
    public void delRecordListData() {
        // The ListView picks up the change only when notifyDataSetChanged is called afterwards.
        mRecordList.clear();
    }

    @Override
    public int getCount() {
        return mRecordList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRecordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // First bind of this row: each view is looked up once and cached in the tag for later
            // binds.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grow_record_list_item, parent, false);
            holder = new ViewHolder();
            holder.date = convertView.findViewById(R.id.tv_record_date);
            holder.delete = convertView.findViewById(R.id.tv_record_delete);
            holder.table = convertView.findViewById(R.id.tv_record_table);
            holder.mood = convertView.findViewById(R.id.tv_record_mood);
            holder.images = convertView.findViewById(R.id.ll_record_images);
            holder.image = new ImageView[]{convertView.findViewById(R.id.iv_record_image_1),
                    convertView.findViewById(R.id.iv_record_image_2), convertView.findViewById(R.id.iv_record_image_3)};
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the listeners below capture this record; they are replaced on every bind,
        // because a recycled row would otherwise act on the record it showed before.
        final RecordData.DataDTO.ListDTO record = mRecordList.get(position);
        holder.date.setText(TimeUtils.millis2String(record.getCreateTime(), "yyyy-MM-dd HH:mm"));

        StringBuilder rows = new StringBuilder();
        // getTable() must return a list, which may be empty. The newline goes before every row
        // except the first, so rows A/1 and B/2 give "A：1\nB：2", and no rows leave the text empty
        // and the view hidden.
        for (RecordData.DataDTO.ListDTO.TableDTO row : record.getTable()) {
            rows.append(rows.length() > 0 ? "\n" : "").append(row.getType_name()).append("：").append(row.getType_data());
        }
        holder.table.setText(rows);
        holder.table.setVisibility(rows.length() > 0 ? View.VISIBLE : View.GONE);

        String mood = record.getMoodRecord();
        holder.mood.setText(mood);
        // Hidden when the mood is null or empty.
        holder.mood.setVisibility(mood != null && mood.length() > 0 ? View.VISIBLE : View.GONE);

        // A record has at most three images; the share page shows them all.
        List<String> images = record.getImages();
        // getImages() must return a list, which may be empty; the whole image strip is hidden when
        // there are none.
        holder.images.setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
        for (int i = 0; i < holder.image.length; i++) {
            if (i < images.size()) {
                holder.image[i].setVisibility(View.VISIBLE);
                GlideUtils.loadImage(mContext, images.get(i), holder.image[i]);
            } else {
                // INVISIBLE rather than GONE keeps the slot's space, so the images that are shown
                // keep their positions.
                holder.image[i].setVisibility(View.INVISIBLE);
            }
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShare(record);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete(record.getId());
            }
        });
        return convertView;
    }

    private void openShare(RecordData.DataDTO.ListDTO record) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        ShareFragment shareFragment = new ShareFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("record_data", record);
        shareFragment.setArguments(bundle);
        // The list fragment is replaced without addToBackStack, so the way back goes through
        // mStack and not through the fragment manager's back stack.
        transaction.replace(R.id.content_frag, shareFragment);
        // Back from the share page pops this id and returns to the list.
        mContext.mStack.push(R.id.sv_share);
        transaction.commit();
    }

    private void confirmDelete(final int id) {
        new AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage("确定要删除这条成长记录吗？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing is removed from mRecordList here; the row stays until the list
                        // is loaded again.
                        MgrService.getInstance(mContext).deleteGrowRecord(id);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * image holds the three image slots in order, matched to the record's images by index.
     */
    private static class ViewHolder {
        TextView date;
        TextView delete;
        TextView table;
        TextView mood;
        View images;
        ImageView[] image;
    }
}
