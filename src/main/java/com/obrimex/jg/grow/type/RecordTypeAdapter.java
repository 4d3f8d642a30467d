/*
 * Binds a list of growth readings to list rows: getView fills each row with the reading's date as
 * yyyy-MM-dd, then adds either the left and right eyesight values or the value with a unit from
 * unit. Which of the two it shows depends on the shared GrowRecordFragment.recordTypeName, read
 * each time a row is bound. The list is kept as passed in, so changes to it appear once the owner
 * asks the list view to redraw. getAge does not feed the rows; it works only from
 * MgrService.birthData.
 */
package com.obrimex.jg.grow.type;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.obrimex.jg.MainActivity;
import com.obrimex.jg.MgrService;
import com.obrimex.jg.R;
import com.obrimex.jg.grow.GrowRecordFragment;

import java.util.Calendar;
import java.util.List;

/**
 * The records of the measure named by GrowRecordFragment.recordTypeName, one row each: the date,
 * and left and right for eyesight, else the value with its unit.
 */
public class RecordTypeAdapter extends BaseAdapter {
    private final MainActivity mContext;
    private final List<RecordType.DataDTO.ListDTO> mList;

    public RecordTypeAdapter(MainActivity context, List<RecordType.DataDTO.ListDTO> list) {
        mContext = context;
        mList = list;
    }

    /** The child's age today in whole years, from MgrService.birthData; 0 while it is unknown. */
    public int getAge() {
        // A birth time of 0 means no birthday has been loaded yet, so no age is worked out.
        if (MgrService.birthData == 0) {
            return 0;
        }
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(MgrService.birthData);
        Calendar now = Calendar.getInstance();
        // Takes the year difference first, then subtracts one if this year's birthday has not come
        // yet. For example, born in month 8 and checked in month 2 of a year nine later, 9 becomes
        // 8; on the birthday itself nothing is subtracted.
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the list view offers one. Inflating against parent with
        // attach false gives the row the parent's layout params without adding it.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grow_record_type_item, parent, false);
        }
        TextView date = convertView.findViewById(R.id.tv_record_type_date);
        TextView value = convertView.findViewById(R.id.tv_record_type_value);
        RecordType.DataDTO.ListDTO item = mList.get(position);
        date.setText(TimeUtils.millis2String(item.getCreateTime(), "yyyy-MM-dd"));
        // The type is read at bind time, so rows follow whatever type the fragment holds when the
        // list redraws.
        if ("eyesight".equals(GrowRecordFragment.recordTypeName)) {
            value.setText("左眼 " + item.getLeft() + "    右眼 " + item.getRight());
        } else {
            value.setText(item.getValue() + unit(GrowRecordFragment.recordTypeName));
        }
        return convertView;
    }

    /**
     * Only weight, height, waistline and foot_length get a unit; eyesight and any other type fall
     * to the empty suffix.
     */
    private static String unit(String type) {
        switch (type) {
            case "weight":
                return "kg";
            case "height":
            case "waistline":
            case "foot_length":
                return "cm";
            default:
                return "";
        }
    }
}
