/*
 * Registers itself as MgrService's listener when created and asks MgrService to load the growth
 * records when its view is built. When the load ends, it reads the records held in
 * MgrService.recordData. It groups them by the month of their creation time, counts each group,
 * and fills the list with one text line per month.
 */
package com.obrimex.jg.grow.month;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.TimeUtils;
import com.obrimex.jg.FragmentBase;
import com.obrimex.jg.MgrService;
import com.obrimex.jg.R;
import com.obrimex.jg.grow.record.RecordData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The months that have growth records, newest first, each with its number of records.
 */
public class MonthListFragment extends FragmentBase implements MgrService.Listener {

    private ListView lvMonth;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate, before onCreateView starts the load, so the finish callback can
        // reach this fragment.
        MgrService.getInstance(mContext).setListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_month_list, null);
        ((TextView) v.findViewById(R.id.tv_fragment_title)).setText("月度记录");
        lvMonth = v.findViewById(R.id.lv_month);
        // The tips view shows while the list has no rows, both before the first load ends and when
        // there are no records.
        lvMonth.setEmptyView(v.findViewById(R.id.tv_empty_tips));
        // The result does not come back from this call; it arrives later through onLoadFinish.
        MgrService.getInstance(mContext).getGrowRecordListData(null);
        return v;
    }

    @Override
    public void onLoadFinish() {
        // "yyyy年MM月" keys sort like the months themselves; reversed, the newest comes first.
        Map<String, Integer> months = new TreeMap<>(Collections.reverseOrder());
        for (RecordData.DataDTO.ListDTO record : MgrService.recordData.getData().getList()) {
            // Records from the same calendar month produce the same key, so three records in one
            // month become a single entry with a count of 3.
            String month = TimeUtils.millis2String(record.getCreateTime(), "yyyy年MM月");
            Integer count = months.get(month);
            // The first record of a month finds no count yet and starts at 1.
            months.put(month, count == null ? 1 : count + 1);
        }
        List<String> lines = new ArrayList<>();
        for (Map.Entry<String, Integer> e : months.entrySet()) {
            // Each line is the month key, two spaces, then the count, for example the key followed
            // by "  3条记录".
            lines.add(e.getKey() + "  " + e.getValue() + "条记录");
        }
        lvMonth.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, lines));
    }
}
