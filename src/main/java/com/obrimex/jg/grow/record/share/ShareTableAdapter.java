/*
 * Feeds a record's table rows into a ListView, one row each, with the name on the left and the
 * value on the right. Row views are reused through a holder kept in the view's tag.
 */
package com.obrimex.jg.grow.record.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrimex.jg.R;
import com.obrimex.jg.grow.record.RecordData;

import java.util.List;

public class ShareTableAdapter extends BaseAdapter {
    private final Context mContext;
    private List<RecordData.DataDTO.ListDTO.TableDTO> tableDTOList;
    /**
     * The list is kept by reference and must not be null; getCount reads its size on each call.
     */
    public ShareTableAdapter(Context context,List<RecordData.DataDTO.ListDTO.TableDTO> tableDTOList) {
        this.mContext = context;
        this.tableDTOList = tableDTOList;
    }

    @Override
    public int getCount() {
        return tableDTOList.size();
    }

    @Override
    public Object getItem(int i) {
        return tableDTOList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id, so ids do not stay fixed when the list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TableViewHolder tableViewHolder;
        if (convertView == null) {
            // Inflated with no parent, so the layout params set on the row layout's root in XML
            // are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_growup_record_table_item, null);
            tableViewHolder = new TableViewHolder();
            tableViewHolder.leftData = convertView.findViewById(R.id.tv_record_left_data);
            tableViewHolder.rightData = convertView.findViewById(R.id.tv_record_right_data);
            convertView.setTag(tableViewHolder);
        } else {
            tableViewHolder = (TableViewHolder) convertView.getTag();
        }
        tableViewHolder.leftData.setText(tableDTOList.get(position).getType_name());
        // Appending "" makes a null value show as the text "null".
        tableViewHolder.rightData.setText(tableDTOList.get(position).getType_data() + "");
        return convertView;
    }

    class TableViewHolder{
        private TextView leftData;
        private TextView rightData;
    }
}
