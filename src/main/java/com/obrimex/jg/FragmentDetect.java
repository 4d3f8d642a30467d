/*
 * Shows today's sitting-posture report and the on/off switch for posture correction, with
 * MgrService supplying the data. onCreate registers this fragment as the MgrService listener and
 * requests today's posture_statistics. onLoadFinish then runs once per load, with mQueryType
 * recording which load has finished: first the statistics are drawn into the count and time views,
 * then the config is requested and the switch is set from its enabledetect value. Turning the
 * switch on writes true at once, while turning it off asks for confirmation first. A timetable
 * image is downloaded on a worker thread and shown in a zoomable view that opens a full-screen
 * activity when tapped.
 */
package com.obrimex.jg;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.king.zxing.util.LogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentDetect extends FragmentBase implements View.OnClickListener, MgrService.Listener {
    private TextView tvTitle,tvDetectNums,tvDetectTime,tvDistenTime,tvHeadTime,tvDeskTime;
    /**
     * Mirrors enabledetect: it is false only when the stored value is exactly the string false.
     */
    private Boolean detectEnabled = false;
    private CheckBox cbSelectFunction;
    /*搜索类型*/
    private int mQueryType;
    /**
     * Reminder-count labels filled by loadTotal: near distance, head down plus head tilt, and
     * slumped over the desk.
     */
    TextView mDisten, mHead, mDesk;

    /**
     * The posture_statistics array taken from MgrService.mData; loadTotal reads only its first
     * element.
     */
    JSONArray mJa;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is set before getData, so the onLoadFinish for this request reaches this
        // fragment.
        MgrService.getInstance(mContext).setListener(this);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date dateNow = new Date();
        // The range runs from today's 00:00:00 to the next midnight: on a Date at 00:00:00 of day
        // D, setHours(24) rolls over to 00:00:00 of day D+1.
        dateNow.setHours(00);
        dateNow.setMinutes(00);
        dateNow.setSeconds(00);
        String sta = sdf.format(dateNow);
        dateNow.setHours(24);
        String end = sdf.format(dateNow);
        mQueryType = 0;
        MgrService.getInstance(mContext).getData(sta, end, "posture_statistics");
    }

    @Override
    public void onLoadFinish() {
        // State 0 means the statistics have arrived. Drawing is skipped for an empty array, but
        // the config request is sent either way.
        if (mQueryType == 0) {
            mJa = MgrService.mData.get("posture_statistics");
            if (mJa.length() > 0) {
                loadTotal();
            }
            mQueryType = 1;
            MgrService.getInstance(mContext).getConfig();
        } else if (mQueryType == 1) {
            // State 1 means the config has arrived. Resetting to 0 lets a later statistics load be
            // handled as statistics again.
            mQueryType = 0;
            /*第一次打开页面，查看状态是否开启*/
            loadSwBoolean(cbSelectFunction,"enabledetect");
        }
    }

    /**
     * 加载坐姿纠正数据
     */
    private void loadTotal() {
            // Every value comes from the first array element, whose detail field holds JSON as a
            // string and is parsed again in each block. Each block has its own try, so a missing
            // element or unparsable detail leaves that total at zero while the others still load.
            int sum = 0;
            int distenCount = 0;
            int headCount = 0;
            int deskCount = 0;
            JSONObject jo;
        Log.e("kkk","mJa.length() "+ mJa.length());
            try {
                jo = new JSONObject(mJa.getJSONObject(0).optString("detail"));
                distenCount += jo.optInt("distanceRemindTimes");
            } catch (Exception e) {
            }
            try {
                jo = new JSONObject(mJa.getJSONObject(0).optString("detail"));
                headCount += jo.optInt("headDownRemindTimes");
            } catch (Exception e) {
            }
            // Head reminders add head-down and head-tilt counts, e.g. 2 + 3 = 5 shown in mHead.
            try {
                jo = new JSONObject(mJa.getJSONObject(0).optString("detail"));
                headCount += jo.optInt("headTiltRemindTimes");
            } catch (Exception e) {
            }

            try {
                jo = new JSONObject(mJa.getJSONObject(0).optString("detail"));
                deskCount += jo.optInt("prostrateRemindTimes");
            } catch (Exception e) {
            }
            // disTime, the two head times and prostrateTime are summed as longs and later passed
            // to Utils.getTime for display.
            long time = 0L;
            try {
                jo = new JSONObject(mJa.getJSONObject(0).optString("detail"));
                time += jo.optLong("disTime");
            } catch (Exception e) {
            }

            long head = 0L;
            try {
                jo = new JSONObject(mJa.getJSONObject(0).optString("detail"));
                head += jo.optLong("headTiltTime");
            } catch (Exception e) {
            }

            try {
                jo = new JSONObject(mJa.getJSONObject(0).optString("detail"));
                head += jo.optLong("headDownTime");
            } catch (Exception e) {
            }

            long desk = 0L;
            try {
                jo = new JSONObject(mJa.getJSONObject(0).optString("detail"));
                desk += jo.optLong("prostrateTime");
            } catch (Exception e) {
            }

            // sum adds the four CorrectTimes fields, e.g. 1 + 2 + 0 + 4 = 7 corrections shown in
            // tvDetectNums.
            try {
                jo = new JSONObject(mJa.getJSONObject(0).optString("detail"));
                sum += jo.optInt("headTiltCorrectTimes");
            } catch (Exception e) {
            }

        try {
            jo = new JSONObject(mJa.getJSONObject(0).optString("detail"));
            sum += jo.optInt("headDownCorrectTimes");
        } catch (Exception e) {
        }
        try {
            jo = new JSONObject(mJa.getJSONObject(0).optString("detail"));
            sum += jo.optInt("prostrateCorrectTimes");
        } catch (Exception e) {
        }
        try {
            jo = new JSONObject(mJa.getJSONObject(0).optString("detail"));
            sum += jo.optInt("distanceCorrectTimes");
        } catch (Exception e) {
        }

        mDisten.setText(Html.fromHtml("<font color=\"#282828\">近距离提醒 </font><font color=\"#FF7F04\"><big>" + "" + distenCount + "" + "</big>次</font>"));
        mHead.setText(Html.fromHtml("<font color=\"#282828\">低头、歪头提醒 </font><font color=\"#FF7F04\"><big>" + "" + headCount + "" + "</big>次</font>"));
        mDesk.setText(Html.fromHtml("<font color=\"#282828\">趴桌提醒 </font><font color=\"#FF7F04\"><big>" + "" + deskCount + "" + "</big>次</font>"));

        LogUtils.e("distenTime："+time+"   headTime："+head+"   deskTime："+desk);

        // A zero duration is written as 0秒 directly instead of going through Utils.getTime.
        if(time != 0){
            tvDistenTime.setText(Utils.getTime(time));
        }else {
            tvDistenTime.setText("0秒");
        }
       if(head != 0){
            tvHeadTime.setText(Utils.getTime(head));
        }else {
            tvHeadTime.setText("0秒");
        }
        if(desk != 0){
            tvDeskTime.setText(Utils.getTime(desk));
        }else {
            tvDeskTime.setText("0秒");
        }

        tvDetectNums.setText(Html.fromHtml("<font color=\"#282828\">今日纠正次数 </font><font color=\"#FF7F04\"><big>" + "" + sum + "" + "</big>次</font>"));
        // The total is the sum of the three durations, e.g. 30 + 40 + 0 = 70 is passed to
        // Utils.getTime; when all three are zero it shows 0秒.
        if(time ==0 && head ==0 && desk ==0){
            tvDetectTime.setText(Html.fromHtml("<font color=\"#282828\">不良坐姿累计：" + "</font><font color=\"#FF7F04\"><big>0秒" + "</big></font>"));
        }else {
            tvDetectTime.setText(Html.fromHtml("<font color=\"#282828\">不良坐姿累计：" + "</font><font color=\"#FF7F04\"><big>" + "" +Utils.getTime(time+head +desk) + "</big></font>"));
        }
    }

    /**
     * 加载选择按钮
     * @param cb 要设置的选择框
     * @param key 配置项的键
     */
    private void loadSwBoolean(CheckBox cb,String key) {
        // optString returns an empty string for a missing key, so a missing key or any value other
        // than false counts as enabled.
        String s = MgrService.mConfig.optString(key);
        if ("false".equals(s)) {
            detectEnabled = false;
        } else {
            detectEnabled = true;
        }
        cb.setChecked(TextUtils.equals("false", s) ? false : true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_detect, null);
        tvTitle = v.findViewById(R.id.tv_fragment_title);
        tvDetectNums = v.findViewById(R.id.tv_detect_nums);
        tvDetectTime = v.findViewById(R.id.tv_detect_time);
        tvDistenTime = v.findViewById(R.id.tv_disten_time);
        tvHeadTime = v.findViewById(R.id.tv_head_time);
        tvDeskTime = v.findViewById(R.id.tv_desk_time);
        cbSelectFunction = v.findViewById(R.id.cb_select_function);
        mDisten = v.findViewById(R.id.btn_disten_count);
        mHead = v.findViewById(R.id.btn_head_count);
        mDesk = v.findViewById(R.id.btn_desk_count);

        tvTitle.setText("坐姿纠正");
        // The switch starts visible and checked until the config load sets its real state.
        cbSelectFunction.setVisibility(View.VISIBLE);
        cbSelectFunction.setChecked(true);
        // A click listener is used rather than a change listener, so the setChecked calls from
        // config loading and from the dialog do not trigger onClick.
        cbSelectFunction.setOnClickListener(this);

        SubsamplingScaleImageView iv = v.findViewById(R.id.iv_table);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping opens TableImageActivity, passing the same image URL under the tableUrl
                // extra.
                startActivity(new Intent(mContext, TableImageActivity.class).putExtra("tableUrl", Utils.presenterUrl("/aaa.jpg")));
            }
        });
        downloadImage(iv);
        return v;
    }

    /**
     * Glide's FutureTarget.get blocks until the file is downloaded, so the work runs on a new
     * thread. The image is set through runOnUiThread because views may only be changed on the UI
     * thread; this uses mContext as an Activity.
     */
    public void downloadImage(SubsamplingScaleImageView  imageView) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // downloadOnly with SIZE_ORIGINAL fetches the file at full size and leaves scaling
                // to the subsampling view.
                FutureTarget<File> futureTarget = Glide.with(mContext)
                        .load(Utils.presenterUrl("/aaa.jpg"))
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                try {
                    final File imageFile = futureTarget.get();
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_START);
                            imageView.setImage(ImageSource.uri(imageFile.getPath()));
                        }
                    });

                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Asks to confirm turning posture correction off; the tap that opened this dialog has already
     * unchecked the box.
     */
    private void showSwSelectDialog(String title, String msg) {
        AlertDialog mBindDialog = new AlertDialog.Builder(mContext).setView(LayoutInflater.from(mContext).inflate(R.layout.dialog_family_binding, null, false)).show();
        // The dialog is not closed by an outside tap, and the back key does what cancel does, so
        // the checkbox is always reset by one of the two buttons or the back key.
        mBindDialog.setCanceledOnTouchOutside(false);
        mBindDialog.setOnCancelListener(dialog -> cbSelectFunction.setChecked(true));
        WindowManager.LayoutParams params = mBindDialog.getWindow().getAttributes();
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = ScreenUtils.getScreenHeight() / 10 * 8;
        } else {
            params.width = ScreenUtils.getScreenWidth() / 10 * 8;
        }
        mBindDialog.getWindow().setAttributes(params);
        mBindDialog.getWindow().setBackgroundDrawableResource(R.color.color_00FFFF);
        TextView tv_title = (TextView) mBindDialog.findViewById(R.id.tv_title);
        TextView tv_msg = (TextView) mBindDialog.findViewById(R.id.tv_bind_msg);
        TextView tv_confirm = (TextView) mBindDialog.findViewById(R.id.tv_confirm);
        TextView tv_cancel = (TextView) mBindDialog.findViewById(R.id.tv_cancel);
        tv_title.setText(title);
        tv_msg.setText(msg);
        tv_confirm.setText("确定");
        tv_cancel.setText("取消");
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBindDialog.dismiss();
                MgrService.getInstance(mContext).setBoolean("enabledetect", false);
                cbSelectFunction.setChecked(false);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel re-checks the box without writing any config, since enabledetect was not
                // changed.
                mBindDialog.dismiss();
                cbSelectFunction.setChecked(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A CheckBox toggles itself before its click listener runs, so isChecked gives the new
        // state. Unchecked means the user is turning correction off and must confirm; checked
        // writes true at once.
        if (!cbSelectFunction.isChecked()) {
            showSwSelectDialog("关闭坐姿纠正状况", "关闭后，就无法记录宝贝的坐姿纠正状况了，确定要关闭吗？");
        } else {
            MgrService.getInstance(mContext).setBoolean("enabledetect", true);
        }
    }
}
