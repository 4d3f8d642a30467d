/*
 * Lists every stored "sumna" record as a history row with its date, per-habit points and that
 * day's energy, and shows the running total. onCreateView starts an all-records query from the
 * epoch up to the next midnight, and the result arrives in onLoadFinish, which fills the total
 * from FragmentSumna.mCountData and attaches a new MyAdapter. The total shown therefore reflects
 * the last loadTotal run in FragmentSumna, not a sum made here.
 */
package com.obrimex.jg;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentSumnaHis extends FragmentBase implements View.OnClickListener, MgrService.Listener {
    ListView mListView;
    MyAdapter mAdapter;
    JSONArray mList;
    private TextView tvBabyEnergy;
    private TextView tvTotalEnergy;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before onCreateView issues its query, so the result is delivered to
        // onLoadFinish.
        MgrService.getInstance(mContext).setListener(this);
    }

    @Override
    public void onLoadFinish() {
        mList = MgrService.mData.get("sumna");
        // With no records, no adapter is attached and the total text keeps its layout value.
        if (mList.length() > 0) {
            tvTotalEnergy.setText(String.valueOf(FragmentSumna.mCountData));
            mAdapter = new MyAdapter(mContext);
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sumna_his, null);
        view.findViewById(R.id.btn_sumna_rule).setOnClickListener(this);

        tvTotalEnergy = view.findViewById(R.id.tv_total_energy);
        tvBabyEnergy = view.findViewById(R.id.tv_baby_energy);
        mListView = view.findViewById(R.id.list_view);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date = new Date();
        date.setHours(0);
        date.setMinutes(0);
        date.setSeconds(0);
        // Same rollover as in FragmentSumna: setHours(24) on a midnight date gives the next day's
        // 00:00:00, so today's records fall inside the range.
        date.setHours(24);
        String end = format.format(date);

        MgrService.getInstance(mContext).getData("1970-01-01 00:00:00", end,"sumna");

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sumna_rule:
                switchFrag(v.getId());
                break;
        }
    }
    /**
     * Rows come straight from the outer mList field, which the constructor reloads from
     * MgrService.mData, so the row count and contents follow whatever that field holds.
     */
    private class MyAdapter extends BaseAdapter {
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
            mList = MgrService.mData.get("sumna");
        }

        @Override
        public int getCount() {
            return mList.length();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * 获取列表内容
         */
        @Override
        public Object getItem(int position) {
            // Returns null when position is outside the array.
            Object obj = null;
            try {
                obj = mList.getJSONObject(position);
            } catch (Exception e) {
            }
            return obj;
        }

        /**
         * item获取控件状态
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            View viewItem = inflater.inflate(R.layout.item_sumna, null);
            TextView tvDate = viewItem.findViewById(R.id.btn_date);
            TextView tvCount = viewItem.findViewById(R.id.btn_count);
            TextView tvXl = viewItem.findViewById(R.id.btn_xl);
            TextView tvSy = viewItem.findViewById(R.id.btn_sy);
            TextView tvSb = viewItem.findViewById(R.id.btn_sb);
            TextView tvNw = viewItem.findViewById(R.id.btn_nw);
            try {//根据能量值详情显示控件颜色
                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd");
                // startTime is read as epoch milliseconds; a missing value gives 0 and so shows
                // the epoch date in local time.
                Date date = new Date(mList.getJSONObject(position).optLong("startTime"));
                tvDate.setText(format.format(date));

                JSONObject jo = new JSONObject(mList.getJSONObject(position).optString("detail"));
                boolean xl = jo.optBoolean("xl");
                boolean sy = jo.optBoolean("sy");
                boolean sb = jo.optBoolean("sb");
                boolean nw = jo.optBoolean("nw");
                tvXl.setText(Html.fromHtml("<font color=\"#282828\">早晚洗脸 </font><font color=\"#FF8B11\">" + (xl?"+5":"0") + "</font>"));
                tvSy.setText(Html.fromHtml("<font color=\"#282828\">早晚刷牙 </font><font color=\"#FF8B11\">" + (sy?"+5":"0") + "</font>"));
                tvSb.setText(Html.fromHtml("<font color=\"#282828\">整理书包 </font><font color=\"#FF8B11\">" + (sb?"+5":"0") + "</font>"));
                tvNw.setText(Html.fromHtml("<font color=\"#282828\">收拾内务 </font><font color=\"#FF8B11\">" + (nw?"+5":"0") + "</font>"));

                // Day energy is 5 per true key, from 0 to 20, matching the +5 or 0 labels above;
                // if detail fails to parse, all of this is skipped and the row keeps its layout
                // defaults.
                int count = 0;
                if (xl) count += 5;
                if (sy) count += 5;
                if (sb) count += 5;
                if (nw) count += 5;

                tvCount.setText(Html.fromHtml("<font color=\"#282828\">能量值：</font><font color=\"#FF3B10\">+</font><font color=\"#FF3B10\"><big>" + count + "</big></font>"));

            } catch (Exception e) {}

            return viewItem;
        }
    }
}
