/*
 * Builds the home screen. On creation it asks MgrService for today's posture statistics, app
 * update info and health data. It then advances through a chain of loads in onLoadFinish, where
 * each step reads MgrService's shared static results and requests the next. The step counter
 * mQueryType fixes the order: posture totals, then the sumna checklist with height and weight,
 * then daily usage drawn as a seven-day bar view, with an update download started when MgrService
 * flags one. Tapping section headers switches fragments, tapping the usage chart opens
 * FragmentUsageList, and download callbacks drive the update dialog.
 */
package com.obrimex.jg;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnDownloadListener;
import com.azhon.appupdate.manager.DownloadManager;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.obrimex.jg.chart.BarChartView;
import com.king.zxing.util.LogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as MgrService's load listener and as the DownloadManager's download listener, so both
 * flows call back into this fragment.
 */
public class FragmentMain extends FragmentBase implements View.OnClickListener, MgrService.Listener,OnDownloadListener {

    BarChart mBarChart;

    TextView mDetect;
    TextView mSumna;
    TextView mToday;
    TextView mUsage;
    TextView mCount;
    TextView tvHeight;
    TextView tvWeight;
    /**
     * Result array of the latest load step, read from MgrService.mData; loadDetect and loadSumna
     * look only at its first element.
     */
    JSONArray mJa;
    /**
     * Step of the load chain: 0 expects posture statistics, 1 expects the sumna record, and 2
     * refreshes usage and update state; it stays at 2 once reached.
     */
    int mQueryType;
    private BarChartView mBarView;
    private FragmentManager fragmentManager;
    private Integer[] tableList;
    private String[] dateList;
    /**
     * Sum of the parsed daily usage values, passed to FragmentUsageList; tableData resets it
     * before summing, while getBarData adds onto its current value.
     */
    private int totalValue = 0;
    private ImageView ivSumaState;
    private JSONObject updateData;
    /**
     * Null until inspectUpdate runs, which is why the download callbacks check it.
     */
    private DownloadManager manager;
    private List<String> updateTimeList = new ArrayList<>();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before any of the requests below are issued.
        MgrService.getInstance(mContext).setListener(this);

        fragmentManager = getFragmentManager();


        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dat = new Date();

//        获取当天零点
        dat.setHours(0);
        dat.setMinutes(0);
        dat.setSeconds(0);

        String st = sdf.format(dat);

        // setHours(24) rolls the Date forward to the next day, so the window runs from today's
        // 00:00:00 to the following day's 00:00:00.
        dat.setHours(24);
        String en = sdf.format(dat);

        // Starts the chain at the posture step; handling the posture_statistics reply in
        // onLoadFinish moves it on.
        mQueryType = 0;

        //获取app更新内容
        MgrService.getInstance(mContext).getUpdateVersion();//获取更新内容信息

        MgrService.getInstance(mContext).getData(st, en, "posture_statistics");

        MgrService.getInstance(mContext).getHealthData();

    }

    @Override
    public void onLoadFinish() {
        LogUtils.e("onLoadFinish：" + mQueryType);
        // Each branch consumes the data of the previous request and issues the next, so the order
        // posture, then sumna, then day usage is fixed by mQueryType.
        if (mQueryType == 0) {
            mJa = MgrService.mData.get("posture_statistics");
            // loadDetect reads element 0, so an empty result leaves the previous detect text
            // unchanged.
            if (mJa.length() > 0) {
                loadDetect();
            }

            // Same today-to-next-midnight window as in onCreate, rebuilt here so the sumna query
            // covers the current day.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date dat = new Date();

            dat.setHours(0);
            dat.setMinutes(0);
            dat.setSeconds(0);

            String st = sdf.format(dat);

            dat.setHours(24);
            String en = sdf.format(dat);


            MgrService.getInstance(mContext).getData(st, en, "sumna");

            // The next onLoadFinish call is then handled as step 1.
            mQueryType = 1;
        }else if (mQueryType == 1) {
            mJa = MgrService.mData.get("sumna");
            loadSumna();
            mQueryType = 2;

            MgrService.getInstance(mContext).getDayUsage();
        }else if (mQueryType == 2) {
            // isCheckUpdate is a shared flag in MgrService; clearing it before acting means one
            // reported update starts one download, even though step 2 repeats.
            if(MgrService.isCheckUpdate){
                MgrService.isCheckUpdate = false;

                //接收检测更新的msg
                this.updateData = MgrService.updateData;
                if(updateData != null){
                    checkUpdate();
                }

            }

            dateList = null;
            tableList = null;

            // Labels for the last seven days, oldest first and ending with today.
            dateList = getDays(7).toArray(new String[]{});
            // tableData returns null when no usage data exists, and that null is passed to the bar
            // view as is.
            tableList = tableData();

            mBarView.setDataList(dateList, tableList);
            mBarView.invalidate();

            // Remains at 2, so any later onLoadFinish call redoes the update check and redraws the
            // chart.
            mQueryType = 2;
        }
    }

    private void checkUpdate(){
        if(updateData != null){
            // optString and optBoolean fall back to an empty string and false when a key is
            // missing, so a record without flag is treated as an optional update.
            String apkUrl = updateData.optString("fileUrl");//更新资源url
            String apkVersion = updateData.optString("versionName");//版本名称
            String contentText = updateData.optString("desc");//更新描述
            boolean isForceUpdate = updateData.optBoolean("flag");//是否强制更新
            this.inspectUpdate(isForceUpdate,apkUrl,contentText,apkVersion);
        }
    }

    /**
    * 功能描述     app 检测更新功能
    * @param contentText 更新内容描述
    */
    private void inspectUpdate(Boolean isForceUpdate,String apkUrl,String contentText,String apkVersion){
        // Enables logging, the jump to the install page, breakpoint resume and notification
        // progress; forced update follows the server flag, and this fragment receives the download
        // callbacks.
        UpdateConfiguration configuration = new UpdateConfiguration()
                //输出错误日志
                .setEnableLog(true)
                .setJumpInstallPage(true)
                .setDialogButtonTextColor(Color.WHITE)
                //支持断点下载
                .setBreakpointDownload(true)
                //设置是否显示通知栏进度
                .setShowNotification(true)
                //设置强制更新
                .setForcedUpgrade(isForceUpdate)
                //设置自定义的下载
                .setOnDownloadListener(this);

        // The version code is the installed code plus one rather than a value from updateData, so
        // it always exceeds the running app's code; the FileProvider authority is the package name
        // plus .fileprovider.
        manager = DownloadManager.getInstance(mContext);
        manager.setApkName("gmjy.apk")
                .setApkUrl(apkUrl)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setShowNewerToast(false)
                .setConfiguration(configuration)
                .setApkVersionCode(AppUtils.getAppVersionCode() + 1)
                .setApkVersionName(apkVersion)
                .setAuthorities(mContext.getPackageName()+".fileprovider")
                .setApkDescription(contentText)
                .download();
    }

    private void loadDetect() {
        long total = 0;

        long disTime = 0;
        long headTiltTime = 0;
        long headDownTime = 0;
        long prostrateTime = 0;

        try {
            // The detail field is itself a JSON string; a parse failure or missing key leaves the
            // durations at zero, which produces the zero text below.
            JSONObject jo = new JSONObject(mJa.getJSONObject(0).optString("detail"));

            disTime = jo.optLong("disTime");

            headTiltTime = jo.optLong("headTiltTime");
            headDownTime = jo.optLong("headDownTime");
            prostrateTime = jo.optLong("prostrateTime");
        } catch (Exception e) {
        }

        // Only all four at zero takes the literal 0秒 branch; for example, disTime 30 and
        // headTiltTime 10 with the others 0 give a total of 40, which is formatted by
        // Utils.getTime.
        if ((disTime == 0) && (headTiltTime == 0) && (headDownTime == 0) && (prostrateTime == 0)) {
            mDetect.setText(Html.fromHtml("<font color=\"#FFFFFF\">不良坐姿累计：" + "</font><font color=\"#FFFFFF\"><big>0秒</big></font>"));
        } else {

            total += disTime;
            total += headTiltTime;
            total += headDownTime;
            total += prostrateTime;

            mDetect.setText(Html.fromHtml("<font color=\"#FFFFFF\">不良坐姿累计：" + "</font><font color=\"#FFFFFF\"><big>" + Utils.getTime(total) + "</big></font>"));
        }
    }

    private void loadSumna() {
        boolean complete = false;

        boolean xl = false;
        boolean sy = false;
        boolean sb = false;
        boolean nw = false;
        try {
            // Parsed the same way as in loadDetect; an unparsable detail leaves all four flags
            // false.
            JSONObject jo = new JSONObject(mJa.getJSONObject(0).optString("detail"));

            xl = jo.optBoolean("xl");
            sy = jo.optBoolean("sy");
            sb = jo.optBoolean("sb");
            nw = jo.optBoolean("nw");

            // Complete only when xl, sy, sb and nw are all true; a single false flag gives 未完成.
            if (xl) {
                if (sy) {
                    if (sb) {
                        if (nw) {
                            complete = true;
                        }
                    }
                }
            }

        } catch (Exception e) {
        }

        if (complete) {
            mSumna.setText("已完成");
            ivSumaState.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fragment_checkbox_perssed_icon));

        } else {
            mSumna.setText("未完成");
            ivSumaState.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fragment_checkbox_normal_icon));
        }
        //健康检测相关内容加载
        if(!"null".equals(MgrService.homeHeightData) && MgrService.homeHeightData.length() > 0){
            tvHeight.setText("身高："+ MgrService.homeHeightData + "cm");
        }else{
            tvHeight.setText("身高："+ "暂无");
        }
        if(!"null".equals(MgrService.homeWeightData) && MgrService.homeWeightData.length() > 0){
            tvWeight.setText("体重："+ MgrService.homeWeightData + "kg");
        }else{
            tvWeight.setText("体重："+ "暂无");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view is not attached to the container here.
        View view = inflater.inflate(R.layout.fragment_main, null);

        view.findViewById(R.id.btn_detect_title).setOnClickListener(this);
        view.findViewById(R.id.ll_detect_title).setOnClickListener(this);
        view.findViewById(R.id.btn_sunna_title).setOnClickListener(this);
        view.findViewById(R.id.llc_sunna_title).setOnClickListener(this);
        view.findViewById(R.id.btn_health_title).setOnClickListener(this);
        view.findViewById(R.id.llc_health_title).setOnClickListener(this);
        view.findViewById(R.id.mBarChart).setOnClickListener(this);
        // barView gets this fragment as its listener here, but the anonymous listener set below
        // replaces it.
        view.findViewById(R.id.barView).setOnClickListener(this);

        mDetect = view.findViewById(R.id.btn_detect_count);
        mSumna = view.findViewById(R.id.btn_sumna_count);
        mToday = view.findViewById(R.id.btn_today_title);
        mUsage = view.findViewById(R.id.btn_usage_update);
        mCount = view.findViewById(R.id.btn_today_count);
        tvHeight = view.findViewById(R.id.tv_height);
        tvWeight = view.findViewById(R.id.tv_weight);
        mBarChart = view.findViewById(R.id.mBarChart);
        ivSumaState = view.findViewById(R.id.iv_sumna_state);

        mBarView = view.findViewById(R.id.barView);
        // Opens FragmentUsageList the same way as the mBarChart case in onClick, passing today's
        // timestamp text, the displayed total text and totalValue.
        mBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                FragmentUsageList mFrag = new FragmentUsageList();
                Bundle data = new Bundle();
                data.putString("App_Today_Date",mToday.getText().toString());
                data.putString("App_Use_Total_Time_Text", mCount.getText().toString());
                data.putInt("App_Use_Total_Time_Data",totalValue);
                mFrag.setArguments(data);
                transaction.replace(R.id.content_frag, mFrag);

                mContext.setStackData(R.id.btn_usagelist, false);
                transaction.commit();
            }
        });

        // Both the today label and the update time show the moment the view was created, formatted
        // to the second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dat = new Date();
        String st = sdf.format(dat);
        mToday.setText(st);
        mUsage.setText("更新于："+st);

        MgrService.getInstance(mContext).startPollOptRunnable();

        NestedScrollView ns = view.findViewById(R.id.ns_view);

        // Sums the scroll view children's heights only to log them; the total is not used further.
        int h = 0;

        for (int i = 0; i < ns.getChildCount(); i++) {
            h += ns.getChildAt(i).getHeight();

        }
        LogUtils.e("ns_view h" + " :" + h);


        return view;
    }

    @Override
    public void onClick(View v) {
        // Each header button shares a case with its enclosing layout, so tapping either one opens
        // the same target through switchFrag.
        switch (v.getId()) {
            case R.id.btn_detect_title:
            case R.id.ll_detect_title:
                switchFrag(R.id.btn_detect);
                break;

            case R.id.btn_sunna_title:
            case R.id.llc_sunna_title:
                switchFrag(R.id.btn_sumna);
                break;

            case R.id.btn_health_title:
            case R.id.llc_health_title:
                switchFrag(R.id.iv_add_record);
                break;
                
            case R.id.mBarChart:
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                FragmentUsageList mFragUsageList = new FragmentUsageList();
                Bundle data = new Bundle();
                data.putString("App_Today_Date",mToday.getText().toString());
                data.putString("App_Use_Total_Time_Text", mCount.getText().toString());
                data.putInt("App_Use_Total_Time_Data",totalValue);
                mFragUsageList.setArguments(data);
                transaction.replace(R.id.content_frag, mFragUsageList);

                mContext.setStackData(R.id.btn_usagelist, false);
                transaction.commit();
                break;

            default:
                break;
        }
    }

    /**
     * Fills mBarChart from getBarData and fixes its axes: bottom x labels at steps of 1 with seven
     * labels, and both y axes starting at 0 with 15 percent headroom and three labels.
     */
    private void initChart() {

        mBarChart.setData(getBarData());

        mBarChart.setDrawBarShadow(false);
        mBarChart.setDrawValueAboveBar(true);
        mBarChart.setScaleEnabled(false);
        mBarChart.getDescription().setEnabled(false);

        mBarChart.setMaxVisibleValueCount(60);

        // scaling can now only be done on x- and y-axis separately
        mBarChart.setPinchZoom(false);

        mBarChart.setDrawGridBackground(false);

        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f); // only intervals of 1 day
        xAxis.setLabelCount(7);

        YAxis leftAxis = mBarChart.getAxisLeft();
        leftAxis.setLabelCount(3, false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setAxisMinimum(0);
        leftAxis.setGridColor(mContext.getResources().getColor(android.R.color.background_dark));

        YAxis rightAxis = mBarChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(3, false);
        rightAxis.setSpaceTop(15f);
        rightAxis.setAxisMinimum(0);
    }

    /**
     * Splits each sDayUsage entry on colons and parses the second part as an integer, counting a
     * missing or non-numeric part as 0; an entry whose second part is 7200 becomes a bar of 2.0
     * (value divided by 3600) at x index i, and only the last entry sets mCount.
     */
    public BarData getBarData() {
        String[] datas = MgrService.sDayUsage;
        int N = datas.length;
        String[] tmp;
        int value;
        List<BarEntry> yVals1 = new ArrayList<>();

        for (int i = 0; i < N; i++) {
            tmp = datas[i].split(":");
            try {
                value = Integer.parseInt(tmp[1]);
            } catch (Exception e) {
                value = 0;
            }

            totalValue += value;

            // value/3600 here is integer division, so the log shows whole hours while the bar uses
            // the fractional value.
            Log.e("ccc", "value " + value/3600);
            if (i == (N - 1)) {
                mCount.setText(Utils.getTime(value));
            }

            yVals1.add(new BarEntry(value/3600f, i));
        }

        BarDataSet set1;

        set1 = new BarDataSet(yVals1, "");
        set1.setColor(mContext.getResources().getColor(R.color.color_7F04));
        set1.setDrawValues(false);
        set1.setBarShadowColor(Color.GRAY);

        List<IBarDataSet> sets = new ArrayList<>();
        sets.add(set1);

        BarData data = new BarData(sets);
        // Each bar is half an x step wide, which leaves a gap between bars.
        data.setBarWidth(0.5f);

        return data;
    }
    /**
     * Shared by every getDays call, which clears it, so a returned list changes on the next call.
     */
    ArrayList<String> pastDaysList = new ArrayList<>();

    /**
     * 返回过去若干天（含今天）的日期标签
     */
    public ArrayList<String> getDays(int pastDaysNum) {
        pastDaysList.clear();
        // Counts down from pastDaysNum - 1 to 0 so labels run oldest first; getDays(7) gives six
        // days ago through today, and getDays(0) gives an empty list.
        for (int i = pastDaysNum - 1; i >= 0; i--) {
            pastDaysList.add(getPastDate(i));
        }
        return pastDaysList;
    }
    /**
     * 获取过去第几天的日期
     */
    public String getPastDate(int past) {
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so a day-of-year below 1 rolls into the previous year;
        // subtracting 3 from day 2 lands on the second-last day of the previous year.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - past);
        Date pastDate = calendar.getTime();
        SimpleDateFormat format = new SimpleDateFormat("dd");
        String result;
        // Today is labelled 今 instead of its two-digit day number from the dd pattern.
        if (TimeUtils.isToday(pastDate)) {
            result = "今";
        } else {
            result = format.format(pastDate);
        }
        return result;
    }

    private Integer[] tableData(){
        int value;
        // Returns null when there is no usage data; otherwise it returns one raw value per entry
        // in the entries' order, with totalValue reset and summed again.
        if( (MgrService.sDayUsage == null) ||
                (MgrService.sDayUsage.length <= 0)){
            return  null;
        }
        int N = MgrService.sDayUsage.length;
        String[] tmp;
        List<Integer> myData = new ArrayList<>();
        totalValue = 0;
        for (int i = 0; i < N; i++) {
            tmp = MgrService.sDayUsage[i].split(":");
            try {
                // An entry with no second colon-separated part, or a non-number there, counts as
                // 0; an entry whose second part is 3600 adds 3600 unchanged.
                value = Integer.parseInt(tmp[1]);
            } catch (Exception e) {
                value = 0;
            }

            totalValue += value;

            Log.e("ccc", "value " + value);

            // The last entry's value is shown in mCount, formatted by Utils.secToTime rather than
            // the Utils.getTime used in getBarData.
            if (i == ( N - 1)) {
                LogUtils.e("maxX - 1:"+value);
                mCount.setText(Utils.secToTime(value));
            }

            myData.add(value);
        }

        return myData.toArray(new Integer[]{});
    }
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.e("onPause");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.e("onStart");
    }

    @Override
    public void start(){

    }

    @Override
    public void downloading(int max, int progress) {
        // progress is cast to long before it is multiplied by 100, so a progress of 30,000,000
        // gives 3,000,000,000, which is beyond the int range but fits in a long.
        LogUtils.e("正在下载" + (long) progress * 100 / max + "%");
        // The dialog text is set inside runOnUiThread, so the dialog is touched only on the UI
        // thread.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(manager != null){
                    manager.setProgressData("正在后台下载新版本：" + (long) progress * 100 / max + "%");
                }
            }
        });
    }

    @Override
    public void done(File apk) {
        // Closes the update dialog once the APK download has finished.
        if(manager != null){
            manager.dismissUpdateDialog();
        }
    }

    @Override
    public void cancel() {

    }

    @Override
    public void error(Exception e) {

    }
}
