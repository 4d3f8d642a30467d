/*
 * Shows one day's app usage: a list of apps with icon, name, time and a ring for each app's share
 * of the total, plus the summed time. onCreate opens a loading popup, registers this fragment as
 * the MgrService listener and asks for usage data; MgrService later calls onLoadFinish, which
 * reads the shared static MgrService.sAppUsage array. A Handler countdown started in onCreateView
 * shows the empty-state view if no non-empty data arrives in time, and a non-empty load cancels
 * it.
 */
package com.obrimex.jg;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.king.zxing.util.LogUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.tamsiree.rxui.view.roundprogressbar.RxRoundProgress;

import org.json.JSONArray;
import org.json.JSONException;

public class FragmentUsageList extends FragmentBase implements MgrService.Listener {
    ListView mListView;
    MyAdapter mAdapter;
    JSONArray mList;

    private TextView tvAppUseTotal, tvTodayDate;
    private TextView tvTitle;
    private String mTodayData;
    /**
     * Sum of every row's time; the adapter uses it as each ring's maximum.
     */
    private long mTotalTimeData = 0;
    private String mTotalTime;
    private BasePopupView loadingView;
    private RelativeLayout rlEmptyView;
    private ViewEmptyHandler viewEmptyHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shown before any view exists; dismissed either by onLoadFinish or by the countdown
        // running out.
        loadingView = new XPopup.Builder(mContext)
                .asLoading()
                .show();
        // The date string is shown as given, with no parsing or formatting.
        if(getArguments() != null){
            mTodayData = getArguments().getString("App_Today_Date");
        }
        // The listener is set on the shared singleton before the request, so the finished load
        // reaches this fragment.
        MgrService.getInstance(mContext).setListener(this);
        MgrService.getInstance(mContext).getAppUsage();
        // Must exist before onCreateView runs, because setCountDown posts through it.
        viewEmptyHandler = new ViewEmptyHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_usagelist, null);
         tvTitle = mainView.findViewById(R.id.tv_fragment_title);
        tvTodayDate = mainView.findViewById(R.id.tv_today_date);
        tvAppUseTotal = mainView.findViewById(R.id.tv_app_use_total);
        rlEmptyView = mainView.findViewById(R.id.rl_empty_view);
        mListView = mainView.findViewById(R.id.list_view);
        tvTitle.setText("应用情况");
        tvTodayDate.setText(mTodayData);
        // mList is still null here; getCount catches that and reports zero rows, so the list
        // starts empty.
        mAdapter = new MyAdapter(mContext);
        mListView.setAdapter(mAdapter);
        setCountDown(10);
        return mainView;
    }

    @Override
    public void onLoadFinish() {
        if(loadingView != null){
            loadingView.dismiss();
        }
        // The data is read from MgrService's static field, not passed into this callback.
        mList = MgrService.sAppUsage;
        if (mList.length() > 0) {
            // Cancels the pending countdown so the empty view is not set once real rows are
            // present; an empty result leaves the countdown running.
            viewEmptyHandler.removeCallbacksAndMessages(null);
            // Reset first so a repeated load does not add onto the previous sum.
            mTotalTimeData = 0;
            for (int i = 0; i < mList.length(); i++) {
                try {
                    // optLong yields 0 for a missing or non-numeric "time", so such rows add
                    // nothing.
                    long time = mList.getJSONObject(i).optLong("time");
                    mTotalTimeData += time;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            tvAppUseTotal.setText(Utils.secToTime(mTotalTimeData));
            // The adapter reads the mList field directly, so a fresh adapter picks up the new
            // array.
            mAdapter = new MyAdapter(mContext);
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置超时后显示的内容
     *
     * @param timeOutSecond 超时秒
     */
    private void setCountDown(int timeOutSecond) {
        Message message = Message.obtain();
        message.what = 1;
        // The remaining time travels in message.obj in milliseconds: 10 seconds becomes 10000.
        int time = timeOutSecond * 1000;
        message.obj = time;
        // First tick comes one second later; the handler then steps 10000, 9000 … 0, each a second
        // apart, so the empty view appears about 11 seconds after onCreateView.
        viewEmptyHandler.sendMessageDelayed(message, 1000);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping queued ticks stops the countdown from touching the popup and list after the
        // fragment is destroyed.
        if(viewEmptyHandler != null){
            viewEmptyHandler.removeCallbacksAndMessages(null);
        }
    }

    private class ViewEmptyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                LogUtils.e("msg.obj" + msg.obj);
                // Unboxes the Integer stored by setCountDown or by the previous tick.
                int time = (int) msg.obj;
                Message message = Message.obtain();
                message.what = 1;
                message.obj = time - 1000;
                // Only the tick carrying 0 reaches the else branch; the next message, already
                // built with -1000, is not sent.
                if (time > 0) {
                    sendMessageDelayed(message, 1000);
                }else{
                    LogUtils.e("msg.obj  000000000000");
                    viewEmptyHandler.removeCallbacksAndMessages(null);
                    if(loadingView != null){
                        loadingView.dismiss();
                    }
                    mListView.setEmptyView(null);
                    // The ListView shows rlEmptyView only while the adapter reports zero rows, so
                    // it stays hidden if rows are present.
                    mListView.setEmptyView(rlEmptyView);
                }
            }
        }
    }

    private class MyAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;
        private Context context;

        class ViewHolder {
            TextView tvName;
            TextView tvCount;
            ImageView ivLauncherIcon;
            RxRoundProgress rxRoundProgress;
        }

        public MyAdapter(Context context) {
            this.context = context;
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            int count = 0;
            try{
                count = mList.length();
            }catch (Exception e){}
            return count;
        }

        @Override
        public Object getItem(int position) {
            Object object =null;
            try{
                object = mList.getJSONObject(position);
            }catch (Exception e){}
            return object;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard holder reuse: lookups run once per inflated row, and recycled rows reuse
            // the holder stored in the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_usage, null);
                holder = new ViewHolder();
                holder.tvName = convertView.findViewById(R.id.btn_name);
                holder.tvCount = convertView.findViewById(R.id.btn_count);
                holder.ivLauncherIcon = convertView.findViewById(R.id.iv_launcher_icon);
                holder.rxRoundProgress = convertView.findViewById(R.id.rx_round_pd);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A row whose reading throws keeps whatever a recycled view last showed.
            try {
                String name = mList.getJSONObject(position).optString("name");
                long time = mList.getJSONObject(position).optLong("time");
                String iconUrl = mList.getJSONObject(position).optString("iconUrl");
                // Max is the day's total and progress is this app's time: rows of 600 and 1800
                // give a total of 2400, so the first ring is a quarter full.
                holder.rxRoundProgress.setMax(mTotalTimeData);
                holder.rxRoundProgress.setProgress(time);
                holder.tvName.setText(name);
                holder.tvCount.setText(Utils.secToTime(time));
                Glide.with(mContext).load(iconUrl).into(holder.ivLauncherIcon);
            } catch (Exception e) {

            }
            return convertView;
        }
    }
}
