/*
 * Shows today's four habit check-ins (keys xl, sy, sb, nw) and the running energy total, reading
 * and writing "sumna" records through MgrService. Each MgrService query answers asynchronously in
 * onLoadFinish, which picks the next step from mQueryType: 0 checks today's records, 1 totals all
 * records and then refetches today, 3 paints today's checkboxes, and 2 restarts from getTodayData.
 * When today has no record, an all-false one is written first. A confirmed dialog flips one key in
 * today's first record and sets state 2 before saving. mCountData is static so the history screen
 * can read the total.
 */
package com.obrimex.jg;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ScreenUtils;
import com.king.zxing.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentSumna extends FragmentBase implements View.OnClickListener, MgrService.Listener {
    private FragmentManager fragmentManager; //调用fragment的manager
    TextView mCount;
    TextView mDay;
    ImageView ivXl;
    ImageView ivSy;
    ImageView ivSb;
    ImageView ivNw;
    TextView mSy;
    TextView mXl;
    TextView mSb;
    TextView mNw;
    TextView mSyFinish;
    TextView mXlFinish;
    TextView mSbFinish;
    TextView mNwFinish;
    /**
     * Today's records from the last start/end query; loadToday and updateSumna only edit or show
     * index 0.
     */
    JSONArray mJa;
    /**
     * Every record from the epoch up to end, summed by loadTotal.
     */
    JSONArray mTotal;
    /**
     * Written only by loadTotal; FragmentSumnaHis reads it through the class, so it holds whatever
     * the last total was.
     */
    public static int mCountData;//累计能量值(方便传参)
    /**
     * These four flags mirror today's stored values after loadToday and decide which message
     * onClick shows.
     */
    private Boolean mXlData = false;//早晚洗脸是否完成
    private Boolean mSyData = false;//早晚刷牙是否完成
    private Boolean mSbData = false;//整理书包是否完成
    private Boolean mNwData = false;//收拾内务是否完成
    /**
     * State 4 is set after loadToday; states 0 and 4 both fall through to judgeClockData in
     * onLoadFinish.
     */
    int mQueryType; // 0 querying today's data, 1 querying all, 2 refetching today's data, 3 loading today's state.
    private TextView tvTitle;//页面头部标题
    /**
     * Today's bounds as text, set by getTodayData; end also caps the all-records query.
     */
    private String start, end;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getFragmentManager();
        // The listener is set before getTodayData issues the first query, whose result comes back
        // through onLoadFinish.
        MgrService.getInstance(mContext).setListener(this);
        getTodayData();
    }

    //异步加载数据完成后按查询类型处理最新数据
    @Override
    public void onLoadFinish() {
        // Order matters here: loadTotal needs mTotal, and mQueryType must become 3 before the next
        // getData so that result goes to loadToday instead of back into this branch.
        if (mQueryType == 1) { // Load all records, to calculate count.
            Log.e("aaa","设置能量值");
            mTotal = MgrService.mData.get("sumna");
            loadTotal();
            mQueryType = 3;
            // Try to load the today's record.
            MgrService.getInstance(mContext).getData(start, end,"sumna");
        }else if (mQueryType == 2){//更新完任务后拉取今日数据
            // Records fetched under state 2 are not used; getTodayData resets the state to 0 and
            // queries again, so judgeClockData sees the fresh rows.
            getTodayData();
        } else if (mQueryType == 3) {//设置今日初始值
            loadToday();
            mQueryType = 4;
        } else {//今日数据查询完成后
            judgeClockData();
        }
    }

    //查询本地今日数据
    private void getTodayData() {
        Log.e("aaa", "获取今天打卡的数据");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        date.setHours(0);
        date.setMinutes(0);
        date.setSeconds(0);
        start = format.format(date);
        // On a date already set to midnight, setHours(24) rolls into the next day, so the window
        // runs from this day's 00:00:00 to the following day's 00:00:00; milliseconds stay but the
        // pattern does not print them.
        date.setHours(24);
        end = format.format(date);
        // State 0 must be set before the query so onLoadFinish sends the result to judgeClockData.
        mQueryType = 0;
        MgrService.getInstance(mContext).getData(start, end,"sumna");
    }

    //判断今日是否有打卡数据
    private void judgeClockData() {
        mJa = MgrService.mData.get("sumna");
        // With rows present, the all-time query runs from the epoch text to tomorrow's midnight,
        // so today is included in the totals.
        if (mJa.length() > 0) { // 今日有记录,则设置统计数据
            Log.e("aaa", "打卡数据不为空："+mJa.length());
            mQueryType = 1;
            MgrService.getInstance(mContext).getData("1970-01-01 00:00:00", end,"sumna");
        } else { // 今日无记录，则初始化今日数据
            Log.e("aaa", "打卡数据为空");
            // Seeds today with all four habits false; the following state-2 query restarts the
            // cycle, which then finds this row.
            String detail = Utils.presentJson("xl", false, "sy", false, "sb", false, "nw", false);
            MgrService.getInstance(mContext).setData("sumna", detail);
            mQueryType = 2;
            MgrService.getInstance(mContext).getData(start, end,"sumna");
        }
    }
    //设置能量值
    private void loadTotal() {
        int count = 0;
        int energy = 0;
        // Each record scores 5 energy per true key and counts as a full day only when all four
        // keys are true; for example, one record with four trues and one with two give energy 30
        // and 1 day. A detail that fails to parse throws before any key is read, so that record
        // adds nothing. Several records for the same day each count.
        for(int i = 0; i < mTotal.length(); i ++) {
            int c = 0;
            try {
                JSONObject jo = new JSONObject(mTotal.getJSONObject(i).optString("detail"));
                if (jo.optBoolean("xl")) {
                    c ++;
                    energy += 5;
                }
                if (jo.optBoolean("sy")) {
                    c ++;
                    energy += 5;
                }
                if (jo.optBoolean("sb")) {
                    c ++;
                    energy += 5;
                }
                if (jo.optBoolean("nw")) {
                    c ++;
                    energy += 5;
                }
            } catch (Exception e) {}
            if (c == 4)
                count ++;
        }
        mDay.setText("宝贝健康习惯已打卡" + count + "天");
        // Refreshed here before the history screen reads it.
        mCountData = energy;
        mCount.setText(" " + energy);
    }

    //加载今日状态
    private void loadToday() {
        JSONObject jo;
        try {
            // Only the first of today's records is shown, and a missing key reads as false and
            // paints the normal icon. If mJa is empty or detail does not parse, the exception is
            // swallowed and the flags and icons keep their earlier values.
            String detail = mJa.getJSONObject(0).optString("detail");
            jo  = new JSONObject(detail);
            LogUtils.e("mJaJSONObject" + jo.toString());
            if (jo.optBoolean("xl")) {
                mXlData = true;
                ivXl.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fragment_checkbox_perssed_icon));
            }else {
                mXlData = false;
                ivXl.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fragment_checkbox_normal_icon));
            }
            if (jo.optBoolean("sy")) {
                mSyData = true;
                ivSy.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fragment_checkbox_perssed_icon));
            }else {
                mSyData = false;
                ivSy.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fragment_checkbox_normal_icon));
            }
            if (jo.optBoolean("sb")) {
                mSbData = true;
                ivSb.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fragment_checkbox_perssed_icon));
            }else {
                mSbData = false;
                ivSb.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fragment_checkbox_normal_icon));
            }
            if (jo.optBoolean("nw")) {
                mNwData = true;
                ivNw.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fragment_checkbox_perssed_icon));
            }else {
                mNwData = false;
                ivNw.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fragment_checkbox_normal_icon));
            }
        } catch (Exception e) {}
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; every view field that loadTotal and loadToday write to is
        // bound here.
        View view = inflater.inflate(R.layout.fragment_sumna, null);
        //找到view控件进行监听
        view.findViewById(R.id.ll_sy).setOnClickListener(this);
        view.findViewById(R.id.ll_xl).setOnClickListener(this);
        view.findViewById(R.id.ll_sb).setOnClickListener(this);
        view.findViewById(R.id.ll_nw).setOnClickListener(this);
        // btn_count both shows the energy number and opens the history screen.
        view.findViewById(R.id.btn_count).setOnClickListener(this);
        view.findViewById(R.id.llc_right_energy_data).setOnClickListener(this);
        mDay = view.findViewById(R.id.btn_day);
        mCount = view.findViewById(R.id.btn_count);
        mXl = view.findViewById(R.id.btn_xl_result);
        mXlFinish = view.findViewById(R.id.btn_xl_result_finish);
        mSy = view.findViewById(R.id.btn_sy_result);
        mSyFinish = view.findViewById(R.id.btn_sy_result_finish);
        mSb = view.findViewById(R.id.btn_sb_result);
        mSbFinish = view.findViewById(R.id.btn_sb_result_finish);
        mNw = view.findViewById(R.id.btn_nw_result);
        mNwFinish = view.findViewById(R.id.btn_nw_result_finish);
        ivXl = view.findViewById(R.id.iv_xl);
        ivSy = view.findViewById(R.id.iv_sy);
        ivSb = view.findViewById(R.id.iv_sb);
        ivNw = view.findViewById(R.id.iv_nw);
        tvTitle = view.findViewById(R.id.tv_fragment_title);
        tvTitle.setText("习惯养成");
        return view;
    }

    /**
     * view控件进行监听
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.ll_xl:
                    // Each message describes the state after confirming: a checked task warns it
                    // will count as not done, an unchecked one praises completion; either way
                    // confirming calls updateSumna, which flips that key.
                    if (mXlData) {
                        showTaskTipsDialog("提示","哎呀，宝贝今日没有完成此健康任务，明天开始加油吧！","xl");
                    }else {
                        showTaskTipsDialog("提示","太好了，宝贝今日已完成此健康任务，明天继续加油！","xl");
                    }
                    break;
                case R.id.ll_sy:
                    if (mSyData) {
                        showTaskTipsDialog("提示","哎呀，宝贝今日没有完成此健康任务，明天开始加油吧！","sy");

                    }else {
                        showTaskTipsDialog("提示","太好了，宝贝今日已完成此健康任务，明天继续加油！","sy");
                    }
                    break;
                case R.id.ll_sb:
                    if (mSbData) {
                        showTaskTipsDialog("提示","哎呀，宝贝今日没有完成此健康任务，明天开始加油吧！","sb");
                    }else {
                        showTaskTipsDialog("提示","太好了，宝贝今日已完成此健康任务，明天继续加油！","sb");
                    }
                    break;
                case R.id.ll_nw:
                    if (mNwData) {
                        showTaskTipsDialog("提示","哎呀，宝贝今日没有完成此健康任务，明天开始加油吧！","nw");
                    }else {
                        showTaskTipsDialog("提示","太好了，宝贝今日已完成此健康任务，明天继续加油！","nw");
                    }
                    break;
                case R.id.btn_count:
                case R.id.llc_right_energy_data:
                    // Replaces this fragment in content_frag with the history screen, passes the
                    // current total as a string argument, and pushes R.id.btn_sumna_his onto
                    // mContext.mStack before committing.
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    FragmentSumnaHis fragmentSumnaHis = new FragmentSumnaHis();
                    Bundle bundle = new Bundle();
                    bundle.putString("mCountData",String.valueOf(mCountData));
                    fragmentSumnaHis.setArguments(bundle);
                    ft.replace(R.id.content_frag, fragmentSumnaHis);
                    mContext.mStack.push(R.id.btn_sumna_his);
                    ft.commit();
                    break;
            }
        } catch (Exception e) {}
    }

    /**
     * 切换今日某项任务的完成状态
     */
    private void updateSumna(String which) {

        try{
            // Extra records for today are deleted by id from index 1 onward, so only index 0 is
            // edited.
            int size = mJa.length();
            if (size > 1) { // Keep only the first record of today.
                for (int i = 1; i < mJa.length(); i ++) {
                    int id = mJa.getJSONObject(i).optInt("id");
                    MgrService.getInstance(mContext).deleteData(id);
                }
            }
            JSONObject jo = new JSONObject(mJa.getJSONObject(0).optString("detail"));
            // Switch
            if(jo.optBoolean(which)){
                jo.put(which,false);
            }else {
                jo.put(which,true);
            }
            // detail now holds a JSONObject rather than a string; optString on it later yields its
            // JSON text, which loadToday and loadTotal parse again.
            mJa.getJSONObject(0).put("detail", jo);
            LogUtils.e("mJa123456：" + mJa);
            // State 2 is set before saving, so if the save is followed by onLoadFinish, the cycle
            // restarts from getTodayData and repaints.
            mQueryType = 2;
            MgrService.getInstance(mContext).updateData(mJa);
        }catch (Exception e){
        }
    }

    /**
     * 弹窗显示是否消息提示
     */
    private void showTaskTipsDialog(String title, String message, String tab) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_family_binding,null,false);//null为父容器，false不附加到父容器
        AlertDialog mTaskTipsDialog = new AlertDialog.Builder(mContext).setView(view).show();
        mTaskTipsDialog.setCanceledOnTouchOutside(false);//点击弹窗以外的地方不消失
        WindowManager.LayoutParams layoutParams = mTaskTipsDialog.getWindow().getAttributes();//得到dialog的属性值
        if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            // Integer division runs first: a 1080-pixel side gives 1080/10*8 = 864.
            layoutParams.width= ScreenUtils.getScreenHeight()/10*8;//宽度为横屏高度的0.8倍
        }else {
            layoutParams.width= ScreenUtils.getScreenWidth()/10*8;//宽度为竖屏宽度的0.8倍
        }
        mTaskTipsDialog.getWindow().setAttributes(layoutParams);//设置dialog的属性值
        mTaskTipsDialog.getWindow().setBackgroundDrawableResource(R.color.color_00FFFF);

        TextView tvTitle = mTaskTipsDialog.findViewById(R.id.tv_title);
        TextView tvMessage = mTaskTipsDialog.findViewById(R.id.tv_bind_msg);
        TextView tvSubmit = mTaskTipsDialog.findViewById(R.id.tv_confirm);
        TextView tvCancel = mTaskTipsDialog.findViewById(R.id.tv_cancel);
        tvTitle.setText(title);
        tvMessage.setText(message);
        tvSubmit.setText("确定");
        tvCancel.setText("取消");
        // Confirm closes the dialog and then toggles the task named by tab; cancel only closes it
        // and leaves the stored record untouched.
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTaskTipsDialog.dismiss();
                updateSumna(tab);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTaskTipsDialog.dismiss();
            }
        });
    }
}
