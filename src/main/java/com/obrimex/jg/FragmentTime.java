/*
 * Builds and runs the screen that edits the device's time-control settings, all kept in
 * MgrService: one master switch and three sub-switches, each sub-switch unlocking two setting rows
 * (daily total hours, an allowed start–end slot, and a single-session use/rest length, each split
 * into school day and weekend). onCreateView inflates the views, builds the picker lists and
 * lookup maps, builds both slot popups once, and wires the switches; onLoadFinish then copies
 * MgrService.mConfig into the switches and texts, so it must run after onCreateView because both
 * of its steps touch those views. Hour and minute rows open an OptionPicker whose result comes
 * back to onOptionPicked, routed by the shared pickType field. Slot rows open a bottom popup with
 * a start/end time wheel that rejects an end earlier than the start. Every accepted change is
 * written straight through MgrService.setBoolean or setString.
 */
package com.obrimex.jg;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.github.gzuliyujiang.wheelpicker.OptionPicker;
import com.github.gzuliyujiang.wheelpicker.contract.OnOptionPickedListener;
import com.obrimex.jg.timeview.wheelpicker.contract.OnTimeSelectedListener;
import com.obrimex.jg.timeview.wheelpicker.entity.TimeEntity;
import com.obrimex.jg.timeview.wheelpicker.widget.TimeWheelLayoutView;
import com.king.zxing.util.LogUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own click handler for the six setting rows and the option-picked listener
 * for every OptionPicker it opens, so the pickType field decides which setting a picked option
 * belongs to.
 */
public class FragmentTime extends FragmentBase implements View.OnClickListener
        , MgrService.Listener, OnOptionPickedListener {
    CheckBox mChk_toggle;
    CheckBox mChk_day, mChk_region, mChk_single;

    /**
     * Summary texts for the rows: mDay_* show daily totals, mRegion_*_start show the whole "start
     * ~ end" slot, and mSingle_* show session use and rest lengths, each with a school-day or
     * weekend prefix.
     */
    TextView mDay_work,mDay_sun,mRegion_work_start,mRegion_sun_start,
            mSingle_work,mSingle_sleep,tvTitle,
            mRegion_work_end,mRegion_sun_end;
    /**
     * cbSelectFunction is the master switch; the other three enable their pair of rows and each
     * maps to its own enabletime_* key.
     */
    private CheckBox cbSelectFunction,cbUseTime,cbUseSlot,cbUseSingle;

    /**
     * useAllTime holds the enabletimectl string as read by loadSwBoolean; master-switch clicks do
     * not update it, yet the sub-switch handlers still consult it before writing false.
     */
    private String useAllTime,userSingleTime;//enabletimectl,enabletime_single

    /**
     * Slot bounds as "H:M" strings; loadTimeData fills empty ones with defaults, and the popups
     * read them back through addTimeData when shown.
     */
    private String useSlotFirstStart,useSlotFirstEnd;
    private String useSlotSecondStart,useSlotSecondEnd;

    private RelativeLayout rlUseTimeFirst,rlUseTimeSecond,rlUseSlotFirst,
            rlUseSlotSecond, rlUseSingleFirst, rlUseSingleSecond;
    /**
     * Which option picker is open: 1 school-day total, 2 weekend total, 3 session use length, 4
     * session rest length; onClick sets it just before the picker is shown.
     */
    private int pickType = 1;
    /**
     * Default wheel indexes for the four option pickers; onOptionPicked overwrites them, so
     * reopening a picker starts on the last pick.
     */
    private int sUseTimeFirstPosition = 0;
    private int sUseTimeSecondPosition = 0;
    /**
     * Index 3 of useSingleList, whose entries begin at 5 minutes, is "8分钟".
     */
    private int sUseSingleFirstPosition = 3;
    private int sUseSingleSecondPosition = 0;

    private boolean isLauncherCheck=false;
    private	boolean isCloseAll;

    /**
     * Label lookups: hUseTimeMap maps both "04:0" and "04:00" to "4小时", and hUseSingleMap maps
     * both "0:45" and "00:45" to "45分钟", so stored values in either form resolve to the same
     * label.
     */
    private HashMap<String, String> hUseTimeMap;
    private HashMap<String, String> hUseSingleMap;

    /**
     * Two-digit strings "00".."23" and "00".."59", so an entry's index equals its numeric value;
     * "08" is at index 8.
     */
    private List<String> hourPositonList = new ArrayList<>();
    private List<String> minPositionList = new ArrayList<>();
    /**
     * Scratch list that getRegionTimePosition clears and refills on each lookup.
     */
    private List<String> timeList = new ArrayList<>();
    /**
     * Picker entries: 23 hour labels "1小时".."23小时" and 56 minute labels "5分钟".."60分钟", built
     * together with the maps above so every entry has a map key.
     */
    private List<String> useTimeList = new ArrayList<>();
    private List<String> useSingleList = new ArrayList<>();

    /**
     * Content views of the two slot popups, kept so showPopWindow and showPopWindowSecond can find
     * the start and end value texts again.
     */
    private View selectTimeFirstView;
    private View selectTimeSecondView;

    private PopupWindow popupWindowFirst;
    private PopupWindow popupWindowSecond;




    /**
     * Wheel mode of the school-day slot popup: 1 edits the start, 2 edits the end; it is not reset
     * when the popup closes, so the next showing resumes in the same mode.
     */
    private int selectTimeTypeFirst = 1;
    private TimeWheelLayoutView twlSelectTimeFirst;
    /**
     * startHourFirst and startHourMinFirst hold the selected start values, while the
     * *PositionFirst fields hold the wheel positions used for restoring the wheel and for the
     * end-versus-start checks; the code stores selected hours and minutes straight into the
     * position fields, treating the two as equal.
     */
    private int  startHourFirst = 0;
    private int  startHourMinFirst = 0;
    private int  startHourPositionFirst = 0;
    private int  startMinPositionFirst = 0;
    private  int endHourFirst = 0;
    private  int endHourMinFirst = 0;
    private  int endHourPositionFirst = 0;
    private  int endMinPositionFirst = 0;
    /**
     * Two-digit text forms of the start and end; the start forms become the end text whenever an
     * end is rejected.
     */
    private String startHourDataFirst;
    private String startMinDataFirst;
    private String endHourDataFirst;
    private String endMinDataFirst;
    /**
     * Pads to at least two digits: 5 becomes "05", 23 stays "23", 60 stays "60".
     */
    DecimalFormat decimalFormat=new DecimalFormat("00");

    /**
     * The weekend slot popup keeps its own copy of every mode, value and position field, so the
     * two popups never share wheel state.
     */
    private int selectTimeTypeSecond = 1;
    private TimeWheelLayoutView twlSelectTimeSecond;
    private int  startHourSecond = 0;
    private int  startHourMinSecond = 0;
    private int  startHourPositionSecond = 0;
    private int  startMinPositionSecond = 0;
    private  int endHourSecond = 0;
    private  int endHourMinSecond = 0;
    private  int endHourPositionSecond = 0;
    private  int endMinPositionSecond = 0;

    private String startHourDataSecond,startMinDataSecond;
    private String endHourDataSecond,endMinDataSecond;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the fragment as the MgrService listener as soon as it is created.
        MgrService.getInstance(mContext).setListener(this);
    }

    @Override
    public void onLoadFinish() {
        LogUtils.e("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
        loadSwBoolean();
        loadString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_time, null);

        mChk_toggle = view.findViewById(R.id.chk_toggle);
        mChk_day    = view.findViewById(R.id.chk_day);
        mChk_region = view.findViewById(R.id.chk_region);
        mChk_single = view.findViewById(R.id.chk_single);

        tvTitle= view.findViewById(R.id.tv_fragment_title);
        cbSelectFunction= view.findViewById(R.id.cb_select_function);
        cbUseTime=view.findViewById(R.id.cb_use_time);
        cbUseSlot=view.findViewById(R.id.cb_use_slot);
        cbUseSingle=view.findViewById(R.id.cb_use_single);

        rlUseTimeFirst=view.findViewById(R.id.rl_use_time_first);
        rlUseTimeSecond=view.findViewById(R.id.rl_use_time_second);
        rlUseSlotFirst=view.findViewById(R.id.rl_use_slot_first);
        rlUseSlotSecond=view.findViewById(R.id.rl_use_slot_second);
        rlUseSingleFirst=view.findViewById(R.id.rl_use_single_first);
        rlUseSingleSecond=view.findViewById(R.id.rl_use_single_second);

        // All six rows share this fragment as their click handler; onClick tells them apart by
        // view id.
        view.findViewById(R.id.rl_use_time_first).setOnClickListener(this);
        view.findViewById(R.id.rl_use_time_second).setOnClickListener(this);
        view.findViewById(R.id.rl_use_slot_first).setOnClickListener(this);
        view.findViewById(R.id.rl_use_slot_second).setOnClickListener(this);
        view.findViewById(R.id.rl_use_single_first).setOnClickListener(this);
        view.findViewById(R.id.rl_use_single_second).setOnClickListener(this);

        mDay_work  	= view.findViewById(R.id.tv_use_time_first_text);
        mDay_sun    = view.findViewById(R.id.tv_use_time_second_text);
        mRegion_work_start = view.findViewById(R.id.tv_use_slot_first_text);
        mRegion_sun_start = view.findViewById(R.id.tv_use_slot_second_text);
        mSingle_work =view.findViewById(R.id.tv_use_single_first_text);
        mSingle_sleep = view.findViewById(R.id.tv_use_single_second_text);

        tvTitle	   = view.findViewById(R.id.tv_fragment_title);
        tvTitle.setText("时间管控");
        cbSelectFunction.setVisibility(View.VISIBLE);

        // The lookup maps, position lists and popups are built before the config request because
        // loadTimeData reads the maps and position lists and loadSwBoolean touches the row views.
        initPickData();

        setScrollPositionList();

        MgrService.getInstance(mContext).getConfig();

        // Each popup is built once per view and reused for every showing; onDestroyView dismisses
        // and drops both.
        initFirstPopupWindow();
        initSecondPopupWindow();

        initSwData();

        return view;
    }

    /**
     * Fills the hour and minute position lists; the i<10 branch pads with DecimalFormat and the
     * rest use String.valueOf, so 7 becomes "07" and 15 stays "15". Both lists are cleared first,
     * so repeated calls do not append duplicates.
     */
    private void setScrollPositionList(){
        hourPositonList.clear();
        minPositionList.clear();
        for (int i = 0; i < 24; i++) {
            if(i<10){
                hourPositonList.add(decimalFormat.format(i));
            }else{
                hourPositonList.add(String.valueOf(i));
            }
        }
        for (int i = 0; i < 60; i++) {
            if(i<10){
                minPositionList.add(decimalFormat.format(i));
            }else{
                minPositionList.add(String.valueOf(i));
            }
        }
    }

    /**
     * Wires the master switch and the three sub-switches. Turning the master on saves the change
     * at once. Turning it off only opens a confirmation dialog, and the dialog's buttons decide
     * the outcome (the back key counts as cancel).
     */
    private void initSwData() {
        cbSelectFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox has already toggled when this runs. Turning it on saves true and
                // re-enables the three sub-switches, but the six rows keep whatever enabled state
                // they had.
                if(cbSelectFunction.isChecked()){
                    MgrService.getInstance(mContext).setBoolean("enabletimectl", true);
                    isLauncherCheck = true;
                    cbUseTime.setEnabled(true);
                    cbUseSlot.setEnabled(true);
                    cbUseSingle.setEnabled(true);
                }else{
                    // While the dialog is up the master already shows unchecked, but nothing is
                    // saved until the confirm button runs swGlobalState(false).
                    showSwSelectDialog("关闭时间管控", "关闭后，你就无法管理宝贝的学习时间，确定要关闭吗？");
                    isLauncherCheck = false;
                }
            }
        });
        cbUseTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checking a sub-switch saves its flag as true and enables its two rows.
                if(cbUseTime.isChecked()){
                    MgrService.getInstance(mContext).setBoolean("enabletime_day", true);
                    swPartState(true,cbUseTime,rlUseTimeFirst,rlUseTimeSecond);
                }else {
                    // The false write happens only when useAllTime, as last loaded, is "true"; the
                    // two rows are disabled in either case.
                    if ("true".equals(useAllTime)) {
                        MgrService.getInstance(mContext).setBoolean("enabletime_day", false);
                    }
                    swPartState(false,cbUseTime,rlUseTimeFirst,rlUseTimeSecond);
                }
            }
        });

        cbUseSlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(cbUseSlot.isChecked()){
                    MgrService.getInstance(mContext).setBoolean("enabletime_region", true);
                    swPartState(true,cbUseSlot,rlUseSlotFirst,rlUseSlotSecond);

                }else {
                    if ("true".equals(useAllTime)) {
                        MgrService.getInstance(mContext).setBoolean("enabletime_region", false);
                    }
                    swPartState(false,cbUseSlot,rlUseSlotFirst,rlUseSlotSecond);
                }
            }
        });

        cbUseSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(cbUseSingle.isChecked()){
                    LogUtils.e("userSingleTime："+userSingleTime);
                    MgrService.getInstance(mContext).setBoolean("enabletime_single", true);
                    swPartState(true,cbUseSingle,rlUseSingleFirst,rlUseSingleSecond);

                }else {
                    if ("true".equals(useAllTime)) {
                        MgrService.getInstance(mContext).setBoolean("enabletime_single", false);
                    }
                    swPartState(false,cbUseSingle,rlUseSingleFirst,rlUseSingleSecond);
                }
            }
        });
    }

    private void showSwSelectDialog(String title, String msg) {
        // show() is called inside the builder chain, so the window and the custom content exist
        // before the view lookups and layout changes below.
        final	AlertDialog mBindDialog= new AlertDialog.Builder(mContext).setView(LayoutInflater.from(mContext).inflate(R.layout.dialog_family_binding,null,false)).show();
        // Touches outside the dialog are ignored and a back-key cancel re-checks the master like
        // the cancel button, so the master can only end up off through confirm.
        mBindDialog.setCanceledOnTouchOutside(false);
        mBindDialog.setOnCancelListener(dialog -> cbSelectFunction.setChecked(true));
        WindowManager.LayoutParams lp = mBindDialog.getWindow().getAttributes();
        // Width is 80% of the screen height in landscape, else of the width, with integer division
        // first: a width of 1085 gives 1085/10 = 108, times 8 = 864 pixels.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            lp.width = ScreenUtils.getScreenHeight()/10 *8;
        else
            lp.width = ScreenUtils.getScreenWidth()/10 *8;
        mBindDialog.getWindow().setAttributes(lp);
        mBindDialog.getWindow().setBackgroundDrawableResource(R.color.color_00FFFF);
        TextView tvDialogTitle = mBindDialog.findViewById(R.id.tv_title);
        TextView tvTitleMsg = mBindDialog.findViewById(R.id.tv_bind_msg);
        TextView tvDialogConfirm = mBindDialog.findViewById(R.id.tv_confirm);
        TextView tvDialogCancel = mBindDialog.findViewById(R.id.tv_cancel);


        tvDialogTitle.setText(title);
        tvTitleMsg.setText(msg);
        tvDialogConfirm.setText("确定");
        tvDialogCancel.setText("取消");
        tvDialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm saves enabletimectl as false and disables every sub-switch and row,
                // leaving the master unchecked.
                mBindDialog.dismiss();
                swGlobalState(false);
                isCloseAll =true;
            }
        });
        tvDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel re-checks the master without writing anything, since the false value was
                // never saved.
                mBindDialog.dismiss();
                cbSelectFunction.setChecked(true);
                isCloseAll =false;

            }
        });
    }

    /**
     * Sets the switch to the given state and enables or disables its two rows to match; nothing is
     * saved here.
     */
    private void swPartState(Boolean isEnabled,CheckBox curCheckBox,RelativeLayout onClickViewFirst,RelativeLayout onClickViewSecond){
        curCheckBox.setChecked(isEnabled);
        onClickViewFirst.setEnabled(isEnabled);
        onClickViewSecond.setEnabled(isEnabled);
    }

    /**
     * Saves the master flag, then enables or disables all three sub-switches and all six rows. The
     * sub-switch flags are neither changed nor saved here, so their stored values are what
     * loadSwBoolean restores later.
     */
    private void swGlobalState(Boolean isEnabled){
        MgrService.getInstance(mContext).setBoolean("enabletimectl", isEnabled);
        cbUseTime.setEnabled(isEnabled);
        cbUseSlot.setEnabled(isEnabled);
        cbUseSingle.setEnabled(isEnabled);
        rlUseTimeFirst.setEnabled(isEnabled);
        rlUseTimeSecond.setEnabled(isEnabled);
        rlUseSlotFirst.setEnabled(isEnabled);
        rlUseSlotSecond.setEnabled(isEnabled);
        rlUseSingleFirst.setEnabled(isEnabled);
        rlUseSingleSecond.setEnabled(isEnabled);
    }

    @Override
    public void onClick(View v) {
        // For the option-picker rows, pickType must be assigned before showTimePick because
        // onOptionPicked uses it to decide which text and key to update.
        switch (v.getId()) {

            case R.id.rl_use_time_first:
                pickType = 1;
                showTimePick("上学日",useTimeList,sUseTimeFirstPosition);
                break;

            case R.id.rl_use_time_second:
                pickType = 2;
                showTimePick("周末",useTimeList,sUseTimeSecondPosition);
                break;

            // Slot rows open their prebuilt popup instead of an option picker, so pickType is left
            // unchanged.
            case R.id.rl_use_slot_first:
                showPopWindow();
                break;

            case R.id.rl_use_slot_second:
                showPopWindowSecond();
                break;

            case R.id.rl_use_single_first:
                pickType = 3;
                showTimePick("可用时长", useSingleList, sUseSingleFirstPosition);
                break;

            case R.id.rl_use_single_second:
                pickType = 4;
                showTimePick("休息时长", useSingleList, sUseSingleSecondPosition);
                break;

            default:
                break;
        }
    }

    private void loadString() {
        loadTimeData();
    }

    private void loadTimeData(){
        // An empty stored value falls back to a fixed default text below; the defaults are
        // displayed only and never saved.
        String useTimeFirstPick = MgrService.mConfig.optString("time_day_work");
        String useTimeSecondPick = MgrService.mConfig.optString("time_day_sun");
        useSlotFirstStart = MgrService.mConfig.optString("time_region_work_start");
        useSlotFirstEnd = MgrService.mConfig.optString("time_region_work_end");
        useSlotSecondStart = MgrService.mConfig.optString("time_region_sun_start");
        useSlotSecondEnd = MgrService.mConfig.optString("time_region_sun_end");
        String useSingleWork = MgrService.mConfig.optString("time_single_work");
        String useSingleSleep = MgrService.mConfig.optString("time_single_sleep");

        if(useTimeFirstPick.length()>0){
            // Stored total values such as "04:00" are turned into labels through hUseTimeMap, and
            // values not in the map are shown as stored.
            setTextTimeOtherData(hUseTimeMap,useTimeFirstPick,"上学日    ",mDay_work);
        }else {
            mDay_work.setText("上学日    04小时");
        }
        if(useTimeSecondPick.length()>0){
            setTextTimeOtherData(hUseTimeMap,useTimeSecondPick,"周末        ",mDay_sun);
        }else {
            mDay_sun.setText("周末        06小时");
        }
        if(useSingleWork.length()>0){
            setTextTimeOtherData(hUseSingleMap,useSingleWork,"可用时长    ",mSingle_work);
        }else {
            mSingle_work.setText("可用时长    45分钟");
        }
        if(useSingleSleep.length()>0){
            setTextTimeOtherData(hUseSingleMap,useSingleSleep,"休息时长    ",mSingle_sleep);
        }else {
            mSingle_sleep.setText("休息时长    10分钟");
        }

        // Slot defaults are written into the fields themselves, so the position calculation below
        // and later popup showings see 08:00–22:00 on school days and 08:00–23:00 at weekends.
        if(useSlotFirstStart.length()==0){
            useSlotFirstStart = "08:00";
        }
        if(useSlotFirstEnd.length()==0){
            useSlotFirstEnd = "22:00";
        }
        mRegion_work_start.setText("上学日    "+addTimeData(useSlotFirstStart)+" ~ "+addTimeData(useSlotFirstEnd));

        if(useSlotSecondStart.length()==0){
            useSlotSecondStart = "08:00";
        }
        if(useSlotSecondEnd.length()==0){
            useSlotSecondEnd = "23:00";
        }
        mRegion_sun_start.setText("周末        "+addTimeData(useSlotSecondStart)+" ~ "+addTimeData(useSlotSecondEnd));

        // Turns each slot bound into wheel positions: "08:00" gives hour position 8 and minute
        // position 0, and "22:00" gives 22 and 0.
        startHourPositionFirst =getInterceptTime(useSlotFirstStart,1,1);
        startMinPositionFirst =getInterceptTime(useSlotFirstStart,2,2);
        endHourPositionFirst =getInterceptTime(useSlotFirstEnd,1,1);
        endMinPositionFirst =getInterceptTime(useSlotFirstEnd,2,2);

        startHourPositionSecond =getInterceptTime(useSlotSecondStart,1,1);
        startMinPositionSecond =getInterceptTime(useSlotSecondStart,2,2);
        endHourPositionSecond =getInterceptTime(useSlotSecondEnd,1,1);
        endMinPositionSecond =getInterceptTime(useSlotSecondEnd,2,2);
    }

    /**
     * start picks the part to look up: 1 the hour before the first colon, 2 everything after it.
     * For "8:5", start 1 gives "8", padded to "08", index 8; start 2 gives "5", padded to "05",
     * index 5. A string without a colon makes substring throw StringIndexOutOfBoundsException, and
     * a part longer than two characters is not in the list, giving -1.
     */
    private int getInterceptTime(String sourceStr,int start,int type){
        sourceStr = sourceStr.length()<0?type==1?"08:00":type==2?"22:00":type==3?"23:00":sourceStr:sourceStr;
        int timePositon = 0;
        switch (start){
            case 1:
                String temp = sourceStr.substring(0, sourceStr.indexOf(":"));
                // Only one-character parts are padded, and Integer.parseInt throws
                // NumberFormatException if that character is not a digit.
                temp = temp.length()<2?decimalFormat.format(Integer.parseInt(temp)):temp;
                timePositon =getRegionTimePosition(temp,1);
                break;
            case 2:
                // The minute part starts one past the hour part's length, so "08:30" gives "30",
                // while "08:30:15" gives "30:15", which is not found and yields -1.
                String temp1 = sourceStr.substring(sourceStr.substring(0, sourceStr.indexOf(":")).length()+1,
                        sourceStr.length());
                temp1 = temp1.length()<2?decimalFormat.format(Integer.parseInt(temp1)):temp1;
                timePositon = getRegionTimePosition(temp1,2);
                break;
            default:break;
        }
        return timePositon;
    }

    /**
     * Type 1 searches the hours; types 2 and 3 both search the minutes; any other type leaves
     * timeList empty and returns -1. Because the lists are two-digit strings, an unpadded "8" is
     * not found.
     */
    private int getRegionTimePosition(String timePosition,int type){
        timeList.clear();
        switch (type) {
            case 1:
                timeList.addAll(hourPositonList);
                break;
            case 2:
            case 3:
                timeList.addAll(minPositionList);
                break;
            default:break;
        }
        return timeList.indexOf(timePosition);
    }

    /**
     * Pads each colon-separated part to two digits and keeps the first two: "8:0" becomes "08:00"
     * and "08:30" is unchanged. A string with no colon has no split[1], and indexing it throws
     * ArrayIndexOutOfBoundsException.
     */
    private String addTimeData(String timeDate) {
        String[] split=timeDate.split(":");
        for (int i=0;i<split.length;i++){
            if(split[i].length()<2){
                split[i] = String.format("%02d", Integer.parseInt(split[i]));
            }
        }
        return split[0]+":"+split[1];
    }

    private boolean setTextTimeData(HashMap hUseTimeMap,String useTimeName,String txtName,TextView txtStr){
        for (Map.Entry<String, String> entry : ((HashMap<String, String>) hUseTimeMap).entrySet()) {
            if (entry.getValue().equals(useTimeName)) {
                txtStr.setText(txtName+entry.getKey().toString());
                return true;
            }
        }
        return false;
    }

    /**
     * Shows prefix plus label when the stored value is a known key, for example "04:00" as "上学日
     * 4小时"; an unknown value such as "04:30" is shown as it was stored.
     */
    private void setTextTimeOtherData(HashMap<String, String> hUseTimeMap, String useTimeName,String txtName,TextView txtStr){
        if(hUseTimeMap.containsKey(useTimeName)){
            txtStr.setText(txtName+hUseTimeMap.get(useTimeName));
        }else{
            txtStr.setText(txtName+useTimeName);
        }
    }

    /**
     * A missing enabletimectl reads as "true", so a fresh config starts with time control on.
     */
    private void loadSwBoolean(){
        useAllTime = MgrService.mConfig.optString("enabletimectl", "true");
        // Master off: every sub-switch and row is disabled and unchecked, whatever their own
        // stored flags say.
        if ("false".equals(useAllTime)) {
            isLauncherCheck = false;
            LogUtils.e("onCheckedChanged------false");
            cbSelectFunction.setChecked(false);
            cbUseTime.setEnabled(false);
            cbUseSlot.setEnabled(false);
            cbUseSingle.setEnabled(false);
            rlUseTimeFirst.setEnabled(false);
            rlUseTimeSecond.setEnabled(false);
            rlUseSlotFirst.setEnabled(false);
            rlUseSlotSecond.setEnabled(false);
            rlUseSingleFirst.setEnabled(false);
            rlUseSingleSecond.setEnabled(false);

            cbUseTime.setChecked(false);
            cbUseSlot.setChecked(false);
            cbUseSingle.setChecked(false);
        }else{
            // Any value other than "false" checks the master, but the three blocks below run only
            // for exactly "true", so another string leaves the sub-switches as the layout set
            // them.
            isLauncherCheck = true;
            LogUtils.e("onCheckedChanged------true");
            cbSelectFunction.setChecked(true);
        }


        if ("true".equals(useAllTime)) {
            // Only an explicit "false" turns a sub-switch off; a missing or other value counts as
            // on. An off sub-switch stays clickable so it can be turned back on, but its rows are
            // disabled.
            if ("false".equals(MgrService.mConfig.optString("enabletime_day"))) {
                cbUseTime.setChecked(false);
                cbUseTime.setEnabled(true);
                rlUseTimeFirst.setEnabled(false);
                rlUseTimeSecond.setEnabled(false);
            } else {
                cbUseTime.setChecked(true);
                if("true".equals(useAllTime)) {
                    cbUseTime.setEnabled(true);
                    rlUseTimeFirst.setEnabled(true);
                    rlUseTimeSecond.setEnabled(true);
                }
            }
        }

        if ("true".equals(useAllTime)) {
            if ("false".equals(MgrService.mConfig.optString("enabletime_region"))) {
                cbUseSlot.setChecked(false);
                cbUseSlot.setEnabled(true);
                rlUseSlotFirst.setEnabled(false);
                rlUseSlotSecond.setEnabled(false);
            } else {
                cbUseSlot.setChecked(true);
                if("true".equals(useAllTime)) {
                    cbUseSlot.setEnabled(true);
                    rlUseSlotFirst.setEnabled(true);
                    rlUseSlotSecond.setEnabled(true);
                }
            }
        }

        if ("true".equals(useAllTime)) {
            // userSingleTime is refreshed only on this path, when the master value is "true".
            userSingleTime = MgrService.mConfig.optString("enabletime_single");
            if ("false".equals(userSingleTime)) {
                cbUseSingle.setChecked(false);
                cbUseSingle.setEnabled(true);
                rlUseSingleFirst.setEnabled(false);
                rlUseSingleSecond.setEnabled(false);
            } else {
                cbUseSingle.setChecked(true);
                if("true".equals(useAllTime)) {
                    cbUseSingle.setEnabled(true);
                    rlUseSingleFirst.setEnabled(true);
                    rlUseSingleSecond.setEnabled(true);
                }
            }
        }

    }

    /**
     * Every picker reports back to this fragment's onOptionPicked and opens at sPosition, so the
     * caller's pickType decides where the result goes.
     */
    void showTimePick(String title, List<String> timeList ,int sPosition) {
        OptionPicker picker = new OptionPicker(mContext);
        picker.getTitleView().setText(title);
        picker.getTitleView().setTextSize(20);
        picker.getOkView().setTextSize(20);
        picker.getOkView().setTextColor(Color.parseColor("#FF7F04"));
        picker.getCancelView().setTextSize(20);
        picker.setBodyWidth(140);
        picker.setOnOptionPickedListener(this);
        picker.setData(timeList);
        picker.setDefaultPosition(sPosition);
        picker.getWheelView().setTextSize(50);
        picker.getWheelView().setSelectedTextColor(Color.parseColor("#FFAA06"));
        picker.getWheelView().setIndicatorColor(Color.parseColor("#FFAA06"));
        picker.show();
    }

    private void initFirstPopupWindow() {
        // The popup is built once per view at full width and content height, and a touch outside
        // it dismisses it.
        selectTimeFirstView = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_select_time, null, false);
        popupWindowFirst = new PopupWindow(selectTimeFirstView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindowFirst.setBackgroundDrawable( new BitmapDrawable());
        popupWindowFirst.setOutsideTouchable(true);
        popupWindowFirst.setTouchable(true);

        LinearLayoutCompat llcStartTime= selectTimeFirstView.findViewById(R.id.llc_select_start_time);
        LinearLayoutCompat llcEndTime= selectTimeFirstView.findViewById(R.id.llc_select_end_time);

        TextView tvStartTimeText = selectTimeFirstView.findViewById(R.id.tv_start_time_text);
        TextView tvEndTimeText  = selectTimeFirstView.findViewById(R.id.tv_end_time_text);
        TextView tvStartTime = selectTimeFirstView.findViewById(R.id.tv_start_time);
        TextView tvEndTime = selectTimeFirstView.findViewById(R.id.tv_end_time);
        TextView tvCancel  = selectTimeFirstView.findViewById(R.id.tv_cancel);
        TextView tvConfirm = selectTimeFirstView.findViewById(R.id.tv_confirm);

        twlSelectTimeFirst = selectTimeFirstView.findViewById(R.id.twl_select_time);

        // Start tab: switches the wheel to start mode, highlights the start side, dims the end
        // side, moves the wheel to the stored start positions and reads back the selected values.
        llcStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTimeTypeFirst = 1;
                llcStartTime.setBackground(mContext.getResources().getDrawable(R.drawable.fragment_ctrl_select_time_frame_bg_pressed));
                tvStartTimeText.setTextColor(mContext.getResources().getColor(R.color.RGB_FFFFFF));
                tvStartTime.setTextColor(mContext.getResources().getColor(R.color.RGB_FFFFFF));

                llcEndTime.setBackground(mContext.getResources().getDrawable(R.drawable.fragment_ctrl_select_time_frame_bg_normal));
                tvEndTimeText.setTextColor(mContext.getResources().getColor(R.color.color_cc28));
                tvEndTime.setTextColor(mContext.getResources().getColor(R.color.color_cc28));

                twlSelectTimeFirst.getHourWheelView().setDefaultPosition(startHourPositionFirst);
                twlSelectTimeFirst.getMinuteWheelView().setDefaultPosition(startMinPositionFirst);
                // The wheel is read back after positioning so the start fields match what the
                // wheel shows.
                startHourFirst=twlSelectTimeFirst.getSelectedHour();
                startHourMinFirst=twlSelectTimeFirst.getSelectedMinute();
                TimeEntity timeEntity= new TimeEntity();
                timeEntity.setHour(startHourFirst);
                timeEntity.setMinute(startHourMinFirst);
                twlSelectTimeFirst.setDefaultValue(timeEntity);
            }
        });

        // The start time is captured from the wheel when switching from start to end mode (in end
        // mode the wheel shows the end). The end-versus-start checks below compare against these.
        llcEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectTimeTypeFirst == 1) {
                    startHourPositionFirst=twlSelectTimeFirst.getSelectedHour();
                    startMinPositionFirst=twlSelectTimeFirst.getSelectedMinute();
                }
                LogUtils.e("startHourPositionFirst:"+startHourPositionFirst);
                LogUtils.e("startMinPositionFirst:"+startMinPositionFirst);
                // Start text forms are refreshed from the start values that the wheel listener and
                // start tab keep current; they are used as the reset text when an end is rejected.
                startHourDataFirst=decimalFormat.format(startHourFirst);
                startMinDataFirst=decimalFormat.format(startHourMinFirst);

                selectTimeTypeFirst = 2;
                llcEndTime.setBackground(mContext.getResources().getDrawable(R.drawable.fragment_ctrl_select_time_frame_bg_pressed));
                tvEndTimeText.setTextColor(mContext.getResources().getColor(R.color.RGB_FFFFFF));
                tvEndTime.setTextColor(mContext.getResources().getColor(R.color.RGB_FFFFFF));

                llcStartTime.setBackground(mContext.getResources().getDrawable(R.drawable.fragment_ctrl_select_time_frame_bg_normal));
                tvStartTimeText.setTextColor(mContext.getResources().getColor(R.color.color_cc28));
                tvStartTime.setTextColor(mContext.getResources().getColor(R.color.color_cc28));
                // When the stored end hour is before the start, the end hour takes the wheel's
                // current hour, which is still the start hour because the wheel has not moved yet:
                // a start of 09 with a stored end of 07 makes the end hour 9.
                if (endHourPositionFirst<startHourPositionFirst){
                    endHourPositionFirst=startHourPositionFirst;
                    endHourPositionFirst=twlSelectTimeFirst.getSelectedHour();
                }
                // Moves the wheel to the end positions, reads the values back and shows them, so
                // the end text matches the wheel even if no wheel event follows.
                twlSelectTimeFirst.getHourWheelView().setDefaultPosition(endHourPositionFirst);
                twlSelectTimeFirst.getMinuteWheelView().setDefaultPosition(endMinPositionFirst);
                endHourFirst=twlSelectTimeFirst.getSelectedHour();
                endHourMinFirst=twlSelectTimeFirst.getSelectedMinute();

                TimeEntity timeEntity= new TimeEntity();
                timeEntity.setHour(endHourFirst);
                timeEntity.setMinute(endHourMinFirst);
                twlSelectTimeFirst.setDefaultValue(timeEntity);

                tvEndTime.setText(decimalFormat.format(endHourFirst)+":"+decimalFormat.format(endHourMinFirst));
            }
        });

        twlSelectTimeFirst.setSelectedTextColor(Color.parseColor("#FFAA06"));
        twlSelectTimeFirst.setIndicatorColor(Color.parseColor("#FFAA06"));
        twlSelectTimeFirst.setOnTimeSelectedListener(new OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(int hour, int minute, int second) {
                // Each wheel change lands in the start or end fields depending on the current
                // mode.
                switch (selectTimeTypeFirst){
                    case 1:
                        startHourFirst=hour;
                        startHourMinFirst=minute;

                        // Positions are read from the wheel rather than taken from the callback
                        // arguments, so they match what the wheel shows.
                        startHourPositionFirst=twlSelectTimeFirst.getSelectedHour();
                        startMinPositionFirst=twlSelectTimeFirst.getSelectedMinute();

                        startHourDataFirst=decimalFormat.format(startHourFirst);
                        startMinDataFirst=decimalFormat.format(startHourMinFirst);
                        tvStartTime.setText(startHourDataFirst+":"+startMinDataFirst);
                        tvStartTime.setTextColor(mContext.getResources().getColor(R.color.RGB_FFFFFF));
                        break;
                    case 2:
                        LogUtils.e("fdafafdhjkhflkjhfakdjhkd");

                        // End positions are updated before validation, so a rejected choice is
                        // first recorded and then overwritten by the reset below.
                        endHourPositionFirst = twlSelectTimeFirst.getSelectedHour();
                        endMinPositionFirst = twlSelectTimeFirst.getSelectedMinute();

                        // End hour before the start hour: the wheel snaps back to the start, the
                        // end text shows the start time, and the end positions are re-read so they
                        // equal the start. With start 09:30, picking 08:45 leaves 09:30.
                        if (endHourPositionFirst < startHourPositionFirst){
                            ToastUtils.showShort("结束时间不能早于开始时间");
                            twlSelectTimeFirst.getHourWheelView().setDefaultPosition(startHourPositionFirst);
                            twlSelectTimeFirst.getMinuteWheelView().setDefaultPosition(startMinPositionFirst);
                            tvEndTime.setText(startHourDataFirst+":"+startMinDataFirst);
                            endHourPositionFirst = twlSelectTimeFirst.getSelectedHour();
                            endMinPositionFirst = twlSelectTimeFirst.getSelectedMinute();
                            return;
                        }

                        LogUtils.e("endHourPositionFirst:"+endHourPositionFirst);
                        LogUtils.e("startHourPositionFirst:"+startHourPositionFirst);
                        // Same hour with an earlier minute is rejected the same way: with start
                        // 09:30, picking 09:10 resets the end to 09:30. An equal time is accepted.
                        if (endHourPositionFirst == startHourPositionFirst && endMinPositionFirst<startMinPositionFirst){
                            ToastUtils.showShort("结束时间不能早于开始时间");
                            twlSelectTimeFirst.getHourWheelView().setDefaultPosition(startHourPositionFirst);
                            twlSelectTimeFirst.getMinuteWheelView().setDefaultPosition(startMinPositionFirst);
                            tvEndTime.setText(startHourDataFirst+":"+startMinDataFirst);
                            endHourPositionFirst = twlSelectTimeFirst.getSelectedHour();
                            endMinPositionFirst = twlSelectTimeFirst.getSelectedMinute();
                            return;
                        }

                        // Only an accepted end updates the end values and the end text.
                        endHourFirst=hour;
                        endHourMinFirst=minute;
                        LogUtils.e("endHourFirst:"+endHourFirst);
                        LogUtils.e("endHourMinFirst:"+endHourMinFirst);
                        endHourDataFirst=decimalFormat.format(endHourFirst);
                        endMinDataFirst=decimalFormat.format(endHourMinFirst);

                        LogUtils.e("endHourDataFirst:"+endHourDataFirst);
                        LogUtils.e("endMinDataFirst:"+endMinDataFirst);
                        tvEndTime.setText(endHourDataFirst+":"+endMinDataFirst);
                        tvEndTime.setTextColor(mContext.getResources().getColor(R.color.RGB_FFFFFF));
                        break;
                    default:break;
                }
            }
        });


        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An end hour position of 0 is treated as no end chosen, so an end time in the 00
                // hour is never saved.
                if(endHourPositionFirst==0){
                    ToastUtils.showShort("请选择结束时间");
                    return;
                }
                // The order checks are repeated here because the positions may come from
                // loadTimeData without the wheel ever firing.
                if (endHourPositionFirst < startHourPositionFirst){
                    ToastUtils.showShort("结束时间不能早于开始时间");
                    return;
                }
                if (endHourPositionFirst == startHourPositionFirst && endMinPositionFirst<startMinPositionFirst){
                    ToastUtils.showShort("结束时间不能早于开始时间");
                    return;
                }
                LogUtils.e("tvStartTime："+startHourDataFirst+":"+startHourMinFirst);
                LogUtils.e("tvEndTime："+endHourDataFirst+":"+endHourMinFirst);
                // The summary and both saved values come from the popup's start and end texts, so
                // what is stored is exactly what the popup shows, such as "08:00".
                popupWindowFirst.dismiss();
                mRegion_work_start.setText("上学日    "+tvStartTime.getText().toString()+" ~ "+tvEndTime.getText().toString());
                LogUtils.e("tvStartTimeText："+tvStartTime.getText().toString());
                LogUtils.e("tvEndTimeText："+tvEndTime.getText().toString());
                MgrService.getInstance(mContext).setString("time_region_work_start", tvStartTime.getText().toString());
                // The thread pauses 500 ms between saving the start and saving the end; if the
                // sleep is interrupted, the stack trace is printed and the end is still saved.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                MgrService.getInstance(mContext).setString("time_region_work_end", tvEndTime.getText().toString());

            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes without saving; the mode and position fields keep their values for
                // the next showing.
                popupWindowFirst.dismiss();
            }
        });

    }

    private void showPopWindow() {
        // The popup is shown at the bottom, positioned from a freshly inflated activity_main view.
        View psView = LayoutInflater.from(mContext).inflate(R.layout.activity_main, null);
        popupWindowFirst.showAtLocation(psView, Gravity.BOTTOM, 0, 0);
        if (selectTimeFirstView != null) {
            // These locals hold the start and end value texts (tv_start_time, tv_end_time), not
            // the label texts.
            TextView tvStartTimeText = selectTimeFirstView.findViewById(R.id.tv_start_time);
            TextView tvEndTimeText  = selectTimeFirstView.findViewById(R.id.tv_end_time);

            // The current mode decides whether the wheel is restored to the start or the end
            // positions; only text colors are updated here, and the tab backgrounds keep whatever
            // the tab clicks last set.
            if (selectTimeTypeFirst == 1){
                if (twlSelectTimeFirst != null) {
                    twlSelectTimeFirst.getHourWheelView().setDefaultPosition(startHourPositionFirst);
                    twlSelectTimeFirst.getMinuteWheelView().setDefaultPosition(startMinPositionFirst);
                    startHourFirst = twlSelectTimeFirst.getSelectedHour();
                    startHourMinFirst = twlSelectTimeFirst.getSelectedMinute();
                    TimeEntity timeEntity = new TimeEntity();
                    timeEntity.setHour(startHourFirst);
                    timeEntity.setMinute(startHourMinFirst);
                    twlSelectTimeFirst.setDefaultValue(timeEntity);
                }
                tvStartTimeText.setTextColor(mContext.getResources().getColor(R.color.RGB_FFFFFF));
                tvEndTimeText.setTextColor(mContext.getResources().getColor(R.color.color_cc28));
                twlSelectTimeFirst.getHourWheelView().setDefaultPosition(startHourPositionFirst);
                twlSelectTimeFirst.getMinuteWheelView().setDefaultPosition(startMinPositionFirst);
            }else {
                if (twlSelectTimeFirst != null) {
                    twlSelectTimeFirst.getHourWheelView().setDefaultPosition(endHourPositionFirst);
                    twlSelectTimeFirst.getMinuteWheelView().setDefaultPosition(endMinPositionFirst);
                    endHourFirst = twlSelectTimeFirst.getSelectedHour();
                    endHourMinFirst = twlSelectTimeFirst.getSelectedMinute();
                    TimeEntity timeEntity = new TimeEntity();
                    timeEntity.setHour(endHourFirst);
                    timeEntity.setMinute(endHourMinFirst);
                    twlSelectTimeFirst.setDefaultValue(timeEntity);
                }
                tvStartTimeText.setTextColor(mContext.getResources().getColor(R.color.color_cc28));
                tvEndTimeText.setTextColor(mContext.getResources().getColor(R.color.RGB_FFFFFF));
                twlSelectTimeFirst.getHourWheelView().setDefaultPosition(endHourPositionFirst);
                twlSelectTimeFirst.getMinuteWheelView().setDefaultPosition(endMinPositionFirst);
            }
            // Both texts are reset from useSlotFirstStart and useSlotFirstEnd, which only
            // loadTimeData writes, so a confirmed edit reappears here only after the config is
            // loaded again.
            tvStartTimeText.setText(addTimeData(useSlotFirstStart));
            tvEndTimeText.setText(addTimeData(useSlotFirstEnd));
        }
    }



    /**
     * Builds the weekend slot popup in the same way as the school-day one, but with its own view,
     * wheel and fields, and it saves to the time_region_sun_start and time_region_sun_end keys.
     */
    private void initSecondPopupWindow() {
        selectTimeSecondView = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_select_time, null, false);
        popupWindowSecond = new PopupWindow(selectTimeSecondView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindowSecond.setBackgroundDrawable( new BitmapDrawable());
        popupWindowSecond.setOutsideTouchable(true);
        popupWindowSecond.setTouchable(true);

        LinearLayoutCompat llcStartTime = selectTimeSecondView.findViewById(R.id.llc_select_start_time);
        LinearLayoutCompat llcEndTime = selectTimeSecondView.findViewById(R.id.llc_select_end_time);

        TextView tvStartTimeText = selectTimeSecondView.findViewById(R.id.tv_start_time_text);
        TextView tvEndTimeText  = selectTimeSecondView.findViewById(R.id.tv_end_time_text);
        TextView tvStartTime = selectTimeSecondView.findViewById(R.id.tv_start_time);
        TextView tvEndTime = selectTimeSecondView.findViewById(R.id.tv_end_time);
        TextView tvCancel  = selectTimeSecondView.findViewById(R.id.tv_cancel);
        TextView tvConfirm = selectTimeSecondView.findViewById(R.id.tv_confirm);

        twlSelectTimeSecond = selectTimeSecondView.findViewById(R.id.twl_select_time);

        // Start tab: switches to start mode, moves the wheel to the stored weekend start positions
        // and reads the values back.
        llcStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTimeTypeSecond = 1;
                llcStartTime.setBackground(mContext.getResources().getDrawable(R.drawable.fragment_ctrl_select_time_frame_bg_pressed));
                tvStartTimeText.setTextColor(mContext.getResources().getColor(R.color.RGB_FFFFFF));
                tvStartTime.setTextColor(mContext.getResources().getColor(R.color.RGB_FFFFFF));

                llcEndTime.setBackground(mContext.getResources().getDrawable(R.drawable.fragment_ctrl_select_time_frame_bg_normal));
                tvEndTimeText.setTextColor(mContext.getResources().getColor(R.color.color_cc28));
                tvEndTime.setTextColor(mContext.getResources().getColor(R.color.color_cc28));

                twlSelectTimeSecond.getHourWheelView().setDefaultPosition(startHourPositionSecond);
                twlSelectTimeSecond.getMinuteWheelView().setDefaultPosition(startMinPositionSecond);
                startHourSecond=twlSelectTimeSecond.getSelectedHour();
                startHourMinSecond=twlSelectTimeSecond.getSelectedMinute();
                TimeEntity timeEntity= new TimeEntity();
                timeEntity.setHour(startHourSecond);
                timeEntity.setMinute(startHourMinSecond);
                twlSelectTimeSecond.setDefaultValue(timeEntity);

            }
        });

        // As in the first popup, the start is captured when switching the wheel from start to end
        // mode.
        llcEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectTimeTypeSecond == 1) {
                    startHourPositionSecond=twlSelectTimeSecond.getSelectedHour();
                    startMinPositionSecond=twlSelectTimeSecond.getSelectedMinute();
                }
                LogUtils.e("startHourPositionSecond:"+startHourPositionSecond);
                LogUtils.e("startMinPositionSecond:"+startMinPositionSecond);
                // Start text forms are taken before the mode changes; they become the end text if
                // an end is later rejected.
                startHourDataSecond=decimalFormat.format(startHourSecond);
                startMinDataSecond=decimalFormat.format(startHourMinSecond);

                selectTimeTypeSecond = 2;
                llcEndTime.setBackground(mContext.getResources().getDrawable(R.drawable.fragment_ctrl_select_time_frame_bg_pressed));
                tvEndTimeText.setTextColor(mContext.getResources().getColor(R.color.RGB_FFFFFF));
                tvEndTime.setTextColor(mContext.getResources().getColor(R.color.RGB_FFFFFF));

                llcStartTime.setBackground(mContext.getResources().getDrawable(R.drawable.fragment_ctrl_select_time_frame_bg_normal));
                tvStartTimeText.setTextColor(mContext.getResources().getColor(R.color.color_cc28));
                tvStartTime.setTextColor(mContext.getResources().getColor(R.color.color_cc28));
                // A stored end hour before the start becomes the wheel's current hour, which is
                // the start hour: start 10 with stored end 08 gives 10.
                if (endHourPositionSecond<startHourPositionSecond){
                    endHourPositionSecond=startHourPositionSecond;
                    endHourPositionSecond=twlSelectTimeSecond.getSelectedHour();
                }
                // The wheel moves to the end positions and the end text is set from the values
                // read back.
                twlSelectTimeSecond.getHourWheelView().setDefaultPosition(endHourPositionSecond);
                twlSelectTimeSecond.getMinuteWheelView().setDefaultPosition(endMinPositionSecond);
                endHourSecond=twlSelectTimeSecond.getSelectedHour();
                endHourMinSecond=twlSelectTimeSecond.getSelectedMinute();

                TimeEntity timeEntity= new TimeEntity();
                timeEntity.setHour(endHourSecond);
                timeEntity.setMinute(endHourMinSecond);
                twlSelectTimeSecond.setDefaultValue(timeEntity);

                tvEndTime.setText(decimalFormat.format(endHourSecond)+":"+decimalFormat.format(endHourMinSecond));
            }
        });

        twlSelectTimeSecond.setSelectedTextColor(Color.parseColor("#FFAA06"));
        twlSelectTimeSecond.setIndicatorColor(Color.parseColor("#FFAA06"));
        twlSelectTimeSecond.setOnTimeSelectedListener(new OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(int hour, int minute, int second) {
                // Wheel changes update either the weekend start or the weekend end fields,
                // according to selectTimeTypeSecond.
                switch (selectTimeTypeSecond){
                    case 1:
                        startHourSecond=hour;
                        startHourMinSecond=minute;

                        startHourPositionSecond=twlSelectTimeSecond.getSelectedHour();
                        startMinPositionSecond=twlSelectTimeSecond.getSelectedMinute();

                        startHourDataSecond=decimalFormat.format(startHourSecond);
                        startMinDataSecond=decimalFormat.format(startHourMinSecond);
                        tvStartTime.setText(startHourDataSecond+":"+startMinDataSecond);
                        tvStartTime.setTextColor(mContext.getResources().getColor(R.color.RGB_FFFFFF));
                        break;
                    case 2:
                        LogUtils.e("fdafafdhjkhflkjhfakdjhkd");
                        // The end positions come from the wheel and are validated against the
                        // weekend start positions.
                        endHourPositionSecond = twlSelectTimeSecond.getSelectedHour();
                        endMinPositionSecond = twlSelectTimeSecond.getSelectedMinute();

                        // An earlier end hour snaps the wheel and the end text back to the weekend
                        // start, and the end positions are re-read so they equal it.
                        if (endHourPositionSecond < startHourPositionSecond){
                            ToastUtils.showShort("结束时间不能早于开始时间");
                            twlSelectTimeSecond.getHourWheelView().setDefaultPosition(startHourPositionSecond);
                            twlSelectTimeSecond.getMinuteWheelView().setDefaultPosition(startMinPositionSecond);
                            tvEndTime.setText(startHourDataSecond+":"+startMinDataSecond);
                            endHourPositionSecond = twlSelectTimeSecond.getSelectedHour();
                            endMinPositionSecond = twlSelectTimeSecond.getSelectedMinute();
                            return;
                        }

                        LogUtils.e("endHourPositionSecond:"+endHourPositionSecond);
                        LogUtils.e("startHourPositionSecond:"+startHourPositionSecond);
                        // Same hour with an earlier minute is reset the same way; equal times
                        // pass.
                        if (endHourPositionSecond == startHourPositionSecond && endMinPositionSecond<startMinPositionSecond){
                            ToastUtils.showShort("结束时间不能早于开始时间");
                            twlSelectTimeSecond.getHourWheelView().setDefaultPosition(startHourPositionSecond);
                            twlSelectTimeSecond.getMinuteWheelView().setDefaultPosition(startMinPositionSecond);
                            tvEndTime.setText(startHourDataSecond+":"+startMinDataSecond);
                            endHourPositionSecond = twlSelectTimeSecond.getSelectedHour();
                            endMinPositionSecond = twlSelectTimeSecond.getSelectedMinute();
                            return;
                        }

                        // Only an accepted end is stored and shown.
                        endHourSecond=hour;
                        endHourMinSecond=minute;
                        LogUtils.e("endHourSecond:"+endHourSecond);
                        LogUtils.e("endHourMinSecond:"+endHourMinSecond);
                        endHourDataSecond=decimalFormat.format(endHourSecond);
                        endMinDataSecond=decimalFormat.format(endHourMinSecond);

                        LogUtils.e("endHourDataSecond:"+endHourDataSecond);
                        LogUtils.e("endMinDataSecond:"+endMinDataSecond);
                        tvEndTime.setText(endHourDataSecond+":"+endMinDataSecond);
                        tvEndTime.setTextColor(mContext.getResources().getColor(R.color.RGB_FFFFFF));
                        break;
                    default:break;
                }
            }
        });


        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As in the first popup, an end in the 00 hour counts as no end chosen and blocks
                // saving.
                if(endHourPositionSecond==0){
                    ToastUtils.showShort("请选择结束时间");
                    return;
                }
                // The order checks are repeated here because the positions can come straight from
                // the loaded config.
                if (endHourPositionSecond < startHourPositionSecond){
                    ToastUtils.showShort("结束时间不能早于开始时间");
                    return;
                }
                if (endHourPositionSecond == startHourPositionSecond && endMinPositionSecond<startMinPositionSecond){
                    ToastUtils.showShort("结束时间不能早于开始时间");
                    return;
                }

                // The weekend summary and both saved strings come from the popup's texts; the end
                // is saved after a 500 ms pause.
                popupWindowSecond.dismiss();
                mRegion_sun_start.setText("周末      "+tvStartTime.getText().toString()+" ~ "+tvEndTime.getText().toString());
                MgrService.getInstance(mContext).setString("time_region_sun_start", tvStartTime.getText().toString());
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                MgrService.getInstance(mContext).setString("time_region_sun_end", tvEndTime.getText().toString());

            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing without saving leaves the weekend mode and positions as they are.
                popupWindowSecond.dismiss();
            }
        });

    }

    /**
     * Shows the weekend popup at the bottom and restores the wheel for whichever mode it was left
     * in.
     */
    private void showPopWindowSecond() {
        View psView = LayoutInflater.from(mContext).inflate(R.layout.activity_main, null);
        popupWindowSecond.showAtLocation(psView, Gravity.BOTTOM, 0, 0);
        if (selectTimeSecondView != null) {
            // These locals are the value texts tv_start_time and tv_end_time, despite their names.
            TextView tvStartTimeText = selectTimeSecondView.findViewById(R.id.tv_start_time);
            TextView tvEndTimeText  = selectTimeSecondView.findViewById(R.id.tv_end_time);

            // Start mode restores the start positions; end mode restores the end positions. Each
            // branch reads the wheel back into the matching value fields.
            if (selectTimeTypeSecond == 1){
                if (twlSelectTimeSecond != null) {
                    twlSelectTimeSecond.getHourWheelView().setDefaultPosition(startHourPositionSecond);
                    twlSelectTimeSecond.getMinuteWheelView().setDefaultPosition(startMinPositionSecond);
                    startHourSecond = twlSelectTimeSecond.getSelectedHour();
                    startHourMinSecond = twlSelectTimeSecond.getSelectedMinute();
                    TimeEntity timeEntity = new TimeEntity();
                    timeEntity.setHour(startHourSecond);
                    timeEntity.setMinute(startHourMinSecond);
                    twlSelectTimeSecond.setDefaultValue(timeEntity);
                }
                tvStartTimeText.setTextColor(mContext.getResources().getColor(R.color.RGB_FFFFFF));
                tvEndTimeText.setTextColor(mContext.getResources().getColor(R.color.color_cc28));
                twlSelectTimeSecond.getHourWheelView().setDefaultPosition(startHourPositionSecond);
                twlSelectTimeSecond.getMinuteWheelView().setDefaultPosition(startMinPositionSecond);
            }else {
                if (twlSelectTimeSecond != null) {
                    twlSelectTimeSecond.getHourWheelView().setDefaultPosition(endHourPositionSecond);
                    twlSelectTimeSecond.getMinuteWheelView().setDefaultPosition(endMinPositionSecond);
                    endHourSecond = twlSelectTimeSecond.getSelectedHour();
                    endHourMinSecond = twlSelectTimeSecond.getSelectedMinute();
                    TimeEntity timeEntity = new TimeEntity();
                    timeEntity.setHour(endHourSecond);
                    timeEntity.setMinute(endHourMinSecond);
                    twlSelectTimeSecond.setDefaultValue(timeEntity);
                }
                tvStartTimeText.setTextColor(mContext.getResources().getColor(R.color.color_cc28));
                tvEndTimeText.setTextColor(mContext.getResources().getColor(R.color.RGB_FFFFFF));
                twlSelectTimeSecond.getHourWheelView().setDefaultPosition(endHourPositionSecond);
                twlSelectTimeSecond.getMinuteWheelView().setDefaultPosition(endMinPositionSecond);
            }
            // The texts come from useSlotSecondStart and useSlotSecondEnd, which only loadTimeData
            // sets, padded by addTimeData.
            tvStartTimeText.setText(addTimeData(useSlotSecondStart));
            tvEndTimeText.setText(addTimeData(useSlotSecondEnd));
        }
    }

    /**
     * Stores the picked index as the next default position, shows the label and saves the key that
     * getHashTimeData maps back to it. Picking index 3 of the total-hours list gives "4小时", which
     * is saved as "04:0" or "04:00".
     */
    @Override
    public void onOptionPicked(int position, Object item) {
        switch (pickType) {
            case 1:
                sUseTimeFirstPosition = position;
                mDay_work.setText("上学日    "+item.toString());
                LogUtils.e("item.toString()："+item.toString());
                LogUtils.e("hUseTimeMap.get(item.toString())："+getHashTimeData(hUseTimeMap,item.toString()));
                // The reverse lookup is run once for the log line and again for the saved value.
                MgrService.getInstance(mContext).setString("time_day_work", getHashTimeData(hUseTimeMap,item.toString()));
                break;
            case 2:
                sUseTimeSecondPosition = position;
                mDay_sun.setText("周末        "+item.toString());
                LogUtils.e("item.toString()："+item.toString());
                LogUtils.e("hUseTimeMap.get(item.toString())："+getHashTimeData(hUseTimeMap,item.toString()));
                MgrService.getInstance(mContext).setString("time_day_sun", getHashTimeData(hUseTimeMap,item.toString()));
                break;
            // Session rows use hUseSingleMap, so "45分钟" is saved as "0:45" or "00:45"; both forms
            // load back as the same label.
            case 3:
                sUseSingleFirstPosition = position;
                mSingle_work.setText("可用时长    "+item.toString());
                MgrService.getInstance(mContext).setString("time_single_work",
						getHashTimeData(hUseSingleMap,item.toString()));
                break;
            case 4:
                sUseSingleSecondPosition = position;
                mSingle_sleep.setText("休息时长    "+item.toString());
                MgrService.getInstance(mContext).setString("time_single_sleep",
						getHashTimeData(hUseSingleMap,item.toString()));
                break;
            default:
                break;
        }
    }

    /**
     * Scans the map for the first entry whose value equals the label and returns its key. Each
     * label has two keys, and HashMap iteration order is not defined, so either form may come
     * back. It returns null only for a label missing from the map, which the initPickData lists
     * never produce.
     */
    private String getHashTimeData(HashMap<String, String> hUseTimeMap,String useTimeName) {
        for (Map.Entry<String, String> entry : hUseTimeMap.entrySet()) {
            if (entry.getValue().equals(useTimeName)) {
                return entry.getKey().toString();
            }
        }
        return null;
    }

    /**
     * Builds the picker lists and their label maps side by side, clearing the lists and replacing
     * the maps, so repeated calls start fresh.
     */
    private void initPickData(){
        useTimeList.clear();
        hUseTimeMap = new HashMap<>();
        StringBuffer useTime = new StringBuffer();
        StringBuffer useTimeKey = new StringBuffer();
        StringBuffer useTimeKeyPadded = new StringBuffer();
        // For i from 1 to 23, i = 4 adds "4小时" to the list and maps both "04:0" and "04:00" to it.
        for (int i = 1; i < 24; i++) {
            useTime.append(i+"小时");
            useTimeList.add(String.valueOf(useTime));
            String timeKey = decimalFormat.format(i);
            useTimeKey.append(timeKey+":"+0);
            useTimeKeyPadded.append(timeKey+":"+"00");
            hUseTimeMap.put(String.valueOf(useTimeKey), String.valueOf(useTime));
            hUseTimeMap.put(String.valueOf(useTimeKeyPadded), String.valueOf(useTime));
            // The buffers are cleared after each round so every key and label holds only one
            // value.
            useTime.setLength(0);
            useTimeKey.setLength(0);
            useTimeKeyPadded.setLength(0);
        }
        LogUtils.e("hUseTimeMap String :"+hUseTimeMap.toString());


        useSingleList.clear();
        hUseSingleMap = new HashMap<>();
        StringBuffer useSingle = new StringBuffer();
        StringBuffer useSingleKey = new StringBuffer();
        StringBuffer useSingleKeyPadded = new StringBuffer();
        // For i from 5 to 60, i = 45 adds "45分钟" and maps both "0:45" and "00:45" to it; i = 60
        // gives "00:60".
        for (int i = 5; i < 61; i++) {
            useSingle.append(i+"分钟");
            useSingleList.add(String.valueOf(useSingle));
            String timeKey = decimalFormat.format(i);
            useSingleKey.append(0+":"+timeKey);
            useSingleKeyPadded.append("00"+":"+timeKey);
            hUseSingleMap.put(String.valueOf(useSingleKey), String.valueOf(useSingle));
            hUseSingleMap.put(String.valueOf(useSingleKeyPadded), String.valueOf(useSingle));
            useSingle.setLength(0);
            useSingleKey.setLength(0);
            useSingleKeyPadded.setLength(0);

        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(popupWindowFirst!=null){
            popupWindowFirst.dismiss();
            popupWindowFirst=null;
        }

        if(popupWindowSecond!=null){
            popupWindowSecond.dismiss();
            popupWindowSecond=null;
        }
    }

}
