/*
 * Shows the newest growth measurements (left and right eyesight, height, weight, waistline and
 * foot length), each with a value, a change amount and an up or down marker. onCreate registers
 * the fragment as the MgrService listener, and onCreateView builds the views and then asks
 * MgrService for data. onLoadFinish then reads the shared static MgrService.growRecord and fills
 * each row through setGrowRecordData. Clicks switch to other views through switchFrag, and the
 * measurement rows first store the chosen type in the static recordTypeName.
 */
package com.obrimex.jg.grow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.SPUtils;
import com.obrimex.jg.FragmentBase;
import com.obrimex.jg.MgrService;
import com.obrimex.jg.R;
import com.obrimex.jg.grow.entity.GrowRecord;

import java.util.Calendar;
import java.util.Date;

public class GrowRecordFragment extends FragmentBase implements MgrService.Listener, View.OnClickListener {

    private View view;
    private ImageView ivGrowUpGarden;
    private ImageView ivGrowUpRecordMonth;
    private TimePickerView mPvTime;
    private LinearLayout llLeftVision;
    private LinearLayout llRightVision;
    private LinearLayout llHeight;
    private LinearLayout llWeight;
    private LinearLayout llWaist;
    private LinearLayout llFootLength;
    private ImageView ivAddRecord;
    private LinearLayout llLeftLayout;
    private LinearLayout llRightLayout;
    private LinearLayout llHeightLayout;
    private LinearLayout llWeightLayout;
    private LinearLayout llWaistLayout;
    private LinearLayout llFootLengthLayout;
    private TextView tvLeftVisionData;
    private TextView tvLeftVisionChangeData;
    private TextView tvRightVisionData;
    private TextView tvRightVisionChangeData;
    private TextView tvHeightData;
    private TextView tvHeightChangeData;
    private TextView tvWeightData;
    private TextView tvWeightChangeData;
    private TextView tvWaistData;
    private TextView tvWaistChangeData;
    private TextView tvFootLengthData;
    private TextView tvFootLengthChangeData;
    private TextView tvLeftVisionNotData;
    private TextView tvRightVisionNotData;
    private TextView tvHeightNotData;
    private TextView tvWeightNotData;
    private TextView tvWaistNotData;
    private TextView tvFootLengthNotData;
    /**
     * Static, so it outlives this instance; onClick sets it to "eyesight", "height", "weight",
     * "waistline" or "foot_length" before calling switchFrag, and both eye rows map to "eyesight".
     */
    public static String recordTypeName = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here, before onCreateView issues the request, lets the load's onLoadFinish
        // callback reach this fragment.
        MgrService.getInstance(mContext).setListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout's own root layout_ attributes are not resolved against the
        // container.
        view = inflater.inflate(R.layout.fragment_growup_record, null);
        initView();
        // The request comes after initView, so every field that onLoadFinish touches is already
        // bound.
        MgrService.getInstance(mContext).getGrowRecordData();
        return view;
    }

    /**
     * Binds every view field once per view creation and wires the three image buttons and the six
     * measurement rows to onClick.
     */
    private void initView() {
        ((TextView) view.findViewById(R.id.tv_fragment_title)).setText("成长记录");

        ivGrowUpGarden = view.findViewById(R.id.iv_grow_up_garden);
        ivGrowUpRecordMonth = view.findViewById(R.id.iv_grow_up_record_month);
        ivAddRecord = view.findViewById(R.id.iv_add_record);
        ivGrowUpGarden.setOnClickListener(this);
        ivGrowUpRecordMonth.setOnClickListener(this);
        ivAddRecord.setOnClickListener(this);

        llLeftVision = view.findViewById(R.id.ll_left_vision);
        llRightVision = view.findViewById(R.id.ll_right_vision);
        llHeight = view.findViewById(R.id.ll_height);
        llWeight = view.findViewById(R.id.ll_weight);
        llWaist = view.findViewById(R.id.ll_waist);
        llFootLength = view.findViewById(R.id.ll_foot_length);
        llLeftVision.setOnClickListener(this);
        llRightVision.setOnClickListener(this);
        llHeight.setOnClickListener(this);
        llWeight.setOnClickListener(this);
        llWaist.setOnClickListener(this);
        llFootLength.setOnClickListener(this);

        llLeftLayout = view.findViewById(R.id.ll_left_layout);
        llRightLayout = view.findViewById(R.id.ll_right_layout);
        llHeightLayout = view.findViewById(R.id.ll_height_layout);
        llWeightLayout = view.findViewById(R.id.ll_weight_layout);
        llWaistLayout = view.findViewById(R.id.ll_waist_layout);
        llFootLengthLayout = view.findViewById(R.id.ll_foot_length_layout);

        tvLeftVisionData = view.findViewById(R.id.tv_left_vision_data);
        tvLeftVisionChangeData = view.findViewById(R.id.tv_left_vision_change_data);
        tvLeftVisionNotData = view.findViewById(R.id.tv_left_vision_not_data);
        tvRightVisionData = view.findViewById(R.id.tv_right_vision_data);
        tvRightVisionChangeData = view.findViewById(R.id.tv_right_vision_change_data);
        tvRightVisionNotData = view.findViewById(R.id.tv_right_vision_not_data);
        tvHeightData = view.findViewById(R.id.tv_height_data);
        tvHeightChangeData = view.findViewById(R.id.tv_height_change_data);
        tvHeightNotData = view.findViewById(R.id.tv_height_not_data);
        tvWeightData = view.findViewById(R.id.tv_weight_data);
        tvWeightChangeData = view.findViewById(R.id.tv_weight_change_data);
        tvWeightNotData = view.findViewById(R.id.tv_weight_not_data);
        tvWaistData = view.findViewById(R.id.tv_waist_data);
        tvWaistChangeData = view.findViewById(R.id.tv_waist_change_data);
        tvWaistNotData = view.findViewById(R.id.tv_waist_not_data);
        tvFootLengthData = view.findViewById(R.id.tv_foot_length_data);
        tvFootLengthChangeData = view.findViewById(R.id.tv_foot_length_change_data);
        tvFootLengthNotData = view.findViewById(R.id.tv_foot_length_not_data);
    }

    /**
     * Each of the six blocks follows the same pattern: a null DTO leaves its row's visibility
     * unchanged, and a non-null DTO makes the row visible first; setGrowRecordData may then hide
     * it again if the DTO's data string is empty.
     */
    @Override
    public void onLoadFinish() {
        GrowRecord.DataDTO.EyesightLeftDTO eyesightLeft = MgrService.growRecord.getData().getEyesightLeft();
        if (eyesightLeft != null) {
            llLeftLayout.setVisibility(View.VISIBLE);
            setGrowRecordData(eyesightLeft.getData(), eyesightLeft.getType(), eyesightLeft.getValue(),
                    tvLeftVisionData, tvLeftVisionChangeData, tvLeftVisionNotData, llLeftLayout);
        }

        GrowRecord.DataDTO.EyesightRightDTO eyesightRight = MgrService.growRecord.getData().getEyesightRight();
        if (eyesightRight != null) {
            llRightLayout.setVisibility(View.VISIBLE);
            setGrowRecordData(eyesightRight.getData(), eyesightRight.getType(), eyesightRight.getValue(),
                    tvRightVisionData, tvRightVisionChangeData, tvRightVisionNotData, llRightLayout);
        }

        GrowRecord.DataDTO.HeightDTO height = MgrService.growRecord.getData().getHeight();
        if (height != null) {
            llHeightLayout.setVisibility(View.VISIBLE);
            setGrowRecordData(height.getData(), height.getType(), height.getValue(),
                    tvHeightData, tvHeightChangeData, tvHeightNotData, llHeightLayout);
            // Only a non-empty height is written to SPUtils under "heightData", so an empty result
            // keeps the previously stored value.
            if(height.getData() != null && height.getData().length() > 0){//记录身高数据
                SPUtils.getInstance().put("heightData",height.getData());
            }
        }

        GrowRecord.DataDTO.WeightDTO weight = MgrService.growRecord.getData().getWeight();
        if (weight != null) {
            llWeightLayout.setVisibility(View.VISIBLE);
            setGrowRecordData(weight.getData(), weight.getType(), weight.getValue(),
                    tvWeightData, tvWeightChangeData, tvWeightNotData, llWeightLayout);
        }

        GrowRecord.DataDTO.WaistlineDTO waistline = MgrService.growRecord.getData().getWaistline();
        if (waistline != null) {
            llWaistLayout.setVisibility(View.VISIBLE);
            setGrowRecordData(waistline.getData(), waistline.getType(), waistline.getValue(),
                    tvWaistData, tvWaistChangeData, tvWaistNotData, llWaistLayout);
        }

        GrowRecord.DataDTO.FootLengthDTO footLength = MgrService.growRecord.getData().getFootLength();
        if (footLength != null) {
            llFootLengthLayout.setVisibility(View.VISIBLE);
            setGrowRecordData(footLength.getData(), footLength.getType(), footLength.getValue(),
                    tvFootLengthData, tvFootLengthChangeData, tvFootLengthNotData, llFootLengthLayout);
        }
    }

    /**
     * Puts data in tvData and the change amount in tvValue, and sets tvValue's marker icon from
     * type ("+" or "-"). When data is null or empty, it hides linearLayout and shows tvNotData.
     */
    private void setGrowRecordData(String data, String type, String value, TextView tvData, TextView tvValue, TextView tvNotData, LinearLayout linearLayout) {
        if (data != null && data.length() > 0) {
            // Identity comparison against the two eyesight fields selects rows whose value is
            // shown as received; every other row is trimmed to one decimal.
            if (tvData == tvLeftVisionData || tvData == tvRightVisionData) {
                tvData.setText(data);
            } else {
                // Keeps one digit after the dot, for example "172.35" becomes "172.3"; a value
                // with no dot, such as "65", is shown whole.
                tvData.setText(data.indexOf('.') < 0 ? data : data.substring(0, data.indexOf('.') + 2));
            }

            if (value != null && !value.equals("0")) {
                // Uses the same one-decimal trim as the data, for example "1.25" becomes "1.2"
                // and "12" stays "12"; a missing change shows as "0".
                tvValue.setText(value.indexOf('.') < 0 ? value : value.substring(0, value.indexOf('.') + 2));
            } else {
                tvValue.setText("0");
            }

            // Both "+" and "-" set a left icon with 4px padding and the framed background; "none",
            // or any other string, leaves tvValue's existing icon and background untouched.
            switch (type) {
                case "+":
                    tvValue.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.grow_change_add), null, null, null);
                    tvValue.setCompoundDrawablePadding(4);
                    tvValue.setBackground(mContext.getResources().getDrawable(R.drawable.fragment_grow_record_change_frame_bg));
                    break;
                case "-":
                    tvValue.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.grow_change_reduce), null, null, null);
                    tvValue.setCompoundDrawablePadding(4);
                    tvValue.setBackground(mContext.getResources().getDrawable(R.drawable.fragment_grow_record_change_frame_bg));
                    break;
                case "none":
                    break;
            }
        } else {
            // The container is hidden and the placeholder text shown instead, so the row shows no
            // stale numbers.
            linearLayout.setVisibility(View.GONE);
            tvNotData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The three image buttons switch views directly, and each measurement row assigns
        // recordTypeName before switching to the shared lv_record_type target.
        switch (v.getId()) {
            case R.id.iv_grow_up_garden:
                switchFrag(R.id.lv_record);
                break;
            case R.id.iv_grow_up_record_month:
                switchFrag(R.id.lv_month);
                break;
            case R.id.iv_add_record:
                switchFrag(R.id.tv_update_vision_data);
                break;
            case R.id.ll_left_vision:
            case R.id.ll_right_vision:
                recordTypeName = "eyesight";
                switchFrag(R.id.lv_record_type);
                break;
            case R.id.ll_height:
                recordTypeName = "height";
                switchFrag(R.id.lv_record_type);
                break;
            case R.id.ll_weight:
                recordTypeName = "weight";
                switchFrag(R.id.lv_record_type);
                break;
            case R.id.ll_waist:
                recordTypeName = "waistline";
                switchFrag(R.id.lv_record_type);
                break;
            case R.id.ll_foot_length:
                recordTypeName = "foot_length";
                switchFrag(R.id.lv_record_type);
                break;
            default: {
                break;
            }
        }
    }

    /**
     * Builds a year-and-month time picker whose selectable range starts 365 * 18 = 6570 days
     * before today and ends today. The lenient Calendar rolls the negative day-of-month back
     * through earlier months and years, which lands a few days short of 18 calendar years because
     * of leap days. The selection callback is empty.
     */
    private void initTime() {
        Calendar startDate = Calendar.getInstance();
        startDate.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DATE) - 365 * 18);
        Calendar endDate = Calendar.getInstance();
        // set(year, month, day) changes only the date fields, so the current time of day is kept.
        endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DATE));
        //时间选择器
        mPvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {}
        })
                .setType(new boolean[]{true, true, false, false, false, false})
                .setRangDate(startDate, endDate)
                .setItemVisibleCount(9)
                .setLineSpacingMultiplier(2.0f)
                .setLabel("年","月","","","","")
                .build();
    }
}
