/*
 * Shows the records of one measurement type, chosen by the static
 * GrowRecordFragment.recordTypeName, either as a list of records or as a chart, and sends every
 * data request through the MgrService instance. Requests are sent from onCreateView, from the
 * record and curve tabs, from the three age tabs and from the month picker. Each answer comes back
 * through onLoadFinish, which reads MgrService.recordType, recordHWeight or recordEyeData and
 * redraws. Four fields carry state between a request and its answer: mSelectedTab for the search
 * icon, mAgeBand for the age tables, monthData for the picked date and shownRecordType for telling
 * answers apart. The listener is set in onCreate, before onCreateView sends the first request.
 */
package com.obrimex.jg.grow.type;

import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.TimeUtils;
import com.obrimex.jg.AAChartCoreLib.AAChartCreator.AAChartModel;
import com.obrimex.jg.AAChartCoreLib.AAChartCreator.AAChartView;
import com.obrimex.jg.AAChartCoreLib.AAChartCreator.AASeriesElement;
import com.obrimex.jg.AAChartCoreLib.AAOptionsModel.AAScrollablePlotArea;
import com.obrimex.jg.FragmentBase;
import com.obrimex.jg.MgrService;
import com.obrimex.jg.R;
import com.obrimex.jg.grow.GrowRecordFragment;
import com.king.zxing.util.LogUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Shows one measurement type, named by GrowRecordFragment.recordTypeName, either as a list of
 * records or as a curve chart. It is the MgrService listener, and onLoadFinish reads each response
 * as the kind it is (record or curve), whichever tab is selected when it arrives.
 */
public class RecordTypeFragment extends FragmentBase implements MgrService.Listener, View.OnClickListener {

    /**
     * Rows of the last record answer, kept even when empty. The curve tab reads it only to check
     * that records exist before it asks recordTypeAdapter for an age.
     */
    List<RecordType.DataDTO.ListDTO> recordTypeList;
    /**
     * The record answer read last. A record answer brings a new MgrService.recordType and a curve
     * answer leaves it as it is, so onLoadFinish tells each answer's kind by it.
     */
    private RecordType shownRecordType = MgrService.recordType;
    /**
     * Holds one of "small", "middle" or "large". It is sent with every curve request and read
     * again in onLoadFinish to pick the highlighted age tab and the CurveData tables. It keeps its
     * value across tab switches.
     */
    private String mAgeBand = "small";
    /**
     * Selected tab, "record" or "curve". The search icon branches on it.
     */
    private String mSelectedTab = "record";

    private View view;

    /**
     * Scroll container of the list. The record tab shows it and the curve tab hides it, always the
     * opposite of chartRecordType.
     */
    private NestedScrollView nscRecordType;
    private ListView lvRecordType;
    private AAChartView chartRecordType;
    /**
     * Row of the three age tabs. The curve tab shows it, then hides it again for eyesight.
     */
    private LinearLayout llRecordChartType;
    private RelativeLayout rlGrowUpEmptyView;
    private TextView tvChartLeft;
    private TextView tvChartCenter;
    private TextView tvChartRight;

    private TextView tvTypeName;
    private ImageView ivRight;


    /**
     * Underline markers under the left, center and right age tabs. Each age tab click or
     * weight/height curve answer leaves exactly one of them visible, under the coloured tab.
     */
    private View vwChartLeft;
    private View vwChartCenter;
    private View vwChartRight;

    /**
     * Rebuilt only when a record answer has rows, and null until the first such answer. It is also
     * the source of the age that the curve tab turns into mAgeBand.
     */
    private RecordTypeAdapter recordTypeAdapter;

    /**
     * Month picker that initTime builds once. It is reused each time the search icon is tapped on
     * the record tab.
     */
    private TimePickerView mPvTime;
    /**
     * Null until a date is picked in mPvTime. After that, every record request carries the picked
     * value, including the one the record tab sends, so the choice persists across tab switches.
     */
    private String monthData = null;

    private TextView tvEmptyTips;
    private TextView tvRecordType;
    private TextView tvRecordCurve;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here, before onCreateView sends its first request, lets the first answer
        // reach onLoadFinish.
        MgrService.getInstance(mContext).setListener(this);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout_ attributes on the XML root are not applied against a
        // container.
        view = inflater.inflate(R.layout.fragment_growup_record_type_list, null);
        initView(view);

        // The first load always shows the record tab, which matches the starting value of
        // mSelectedTab.
        MgrService.getInstance(mContext).getRecordTypeData(GrowRecordFragment.recordTypeName, monthData);
        return view;
    }

    private void initView(View view) {
        nscRecordType = view.findViewById(R.id.nsc_record_type);
        lvRecordType = view.findViewById(R.id.lv_record_type);
        chartRecordType = view.findViewById(R.id.chart_record_type);
        llRecordChartType = view.findViewById(R.id.ll_record_chart_type);
        rlGrowUpEmptyView = view.findViewById(R.id.rl_grow_up_empty_view);

        tvEmptyTips = view.findViewById(R.id.tv_empty_tips);

        tvChartLeft = view.findViewById(R.id.tv_record_chart_left);
        tvChartCenter = view.findViewById(R.id.tv_record_chart_center);
        tvChartRight = view.findViewById(R.id.tv_record_chart_right);
        tvTypeName = view.findViewById(R.id.tv_type_name);

        vwChartLeft = view.findViewById(R.id.vw_record_chart_left);
        vwChartCenter = view.findViewById(R.id.vw_record_chart_center);
        vwChartRight = view.findViewById(R.id.vw_record_chart_right);

        tvChartLeft.setOnClickListener(this);
        tvChartCenter.setOnClickListener(this);
        tvChartRight.setOnClickListener(this);

        RelativeLayout rlTitleLayout = view.findViewById(R.id.rl_title_layout);
        rlTitleLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        TextView tvFragmentTitle = view.findViewById(R.id.tv_fragment_title);

        LinearLayoutCompat llcRecordType = view.findViewById(R.id.llc_record_type);
        tvRecordType = view.findViewById(R.id.tv_record_type);
        tvRecordCurve = view.findViewById(R.id.tv_record_curve);


        tvRecordType.setOnClickListener(this);
        tvRecordCurve.setOnClickListener(this);

        // Java checks every case label before it falls to default, wherever default sits. So
        // waistline and foot_length reach their own branch, and every other name, known or not,
        // gets the record/curve toggle.
        switch (GrowRecordFragment.recordTypeName) {
            case "weight": // 体重
            case "height": // 身高
            case "eyesight": // 视力
            default:
                tvFragmentTitle.setVisibility(View.GONE);
                llcRecordType.setVisibility(View.VISIBLE);

                // Only these three names set the unit label. Any other name leaves tvTypeName with
                // its text from the layout.
                switch (GrowRecordFragment.recordTypeName) {
                    case "height": // 身高
                        tvTypeName.setText("身高（cm）");
                        break;
                    case "weight": // 体重
                        tvTypeName.setText("体重（kg）");
                        break;
                    case "eyesight":
                        tvTypeName.setText("视力");
                        break;
                }
                break;
            case "waistline": // 腰围
            case "foot_length": // 脚长
                llcRecordType.setVisibility(View.GONE);
                tvFragmentTitle.setVisibility(View.VISIBLE);
                tvFragmentTitle.setText("记录");
                break;
        }

        // One icon serves two roles: a search icon that opens the month picker on the record tab,
        // and a tips icon for weight and height on the curve tab. Each tab switch resets its image
        // and visibility.
        ivRight = view.findViewById(R.id.iv_search);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.drawable.fragment_grow_up_search_icon);

        // Builds mPvTime before the click listener below can reach it.
        initTime();
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (mSelectedTab) {
                    case "record":
                        // The picker is set back to today each time it opens, so an earlier pick
                        // is not used as the starting point.
                        mPvTime.show();
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(TimeUtils.getNowDate());
                        mPvTime.setDate(calendar);
                        break;
                    case "curve":
                        switch (GrowRecordFragment.recordTypeName) {
                            case "weight": // 体重
                            case "height": // 身高
                                // Weight and height open ShowTipsFragment in place of
                                // R.id.content_frag. The type name is passed to it under the key
                                // "record_type".
                                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                ShowTipsFragment showTipsFragment = new ShowTipsFragment();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("record_type", GrowRecordFragment.recordTypeName);
                                showTipsFragment.setArguments(bundle);
                                transaction.replace(R.id.content_frag, showTipsFragment);
                                mContext.mStack.push(R.id.lv_record_type);
                                transaction.commit();
                                break;
                            default:
                                // Other types already hide the icon when the curve tab opens. This
                                // branch hides it as well if it is still showing.
                                ivRight.setVisibility(View.GONE);
                                break;
                        }
                        break;
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Handles both main tabs and the three age tabs. Each branch first recolours its group of
        // tabs, then stores the new selection and sends the request that onLoadFinish answers.
        switch (view.getId()) {
            case R.id.tv_record_type: // 记录按钮
                tvRecordType.setTextColor(mContext.getResources().getColor(R.color.color_28));
                tvRecordType.setBackground(mContext.getResources().getDrawable(R.drawable.fragment_grow_up_record_type_pressed_frame));
                tvRecordCurve.setTextColor(mContext.getResources().getColor(R.color.color_4028));
                tvRecordCurve.setBackground(mContext.getResources().getDrawable(R.drawable.fragment_grow_up_record_type_normal_frame));
                nscRecordType.setVisibility(View.VISIBLE);
                chartRecordType.setVisibility(View.GONE);
                llRecordChartType.setVisibility(View.GONE);

                // Set before the request below, for the search icon.
                mSelectedTab = "record";

                ivRight.setImageResource(R.drawable.fragment_grow_up_search_icon);
                ivRight.setVisibility(View.VISIBLE);
                // Passes monthData again, so going back to the record tab reloads the last picked
                // date. If no date was picked, it passes null.
                MgrService.getInstance(mContext).getRecordTypeData(GrowRecordFragment.recordTypeName, monthData);
                break;
            case R.id.tv_record_curve: // 曲线按钮
                tvRecordCurve.setTextColor(mContext.getResources().getColor(R.color.color_28));
                tvRecordCurve.setBackground(mContext.getResources().getDrawable(R.drawable.fragment_grow_up_record_type_pressed_frame));
                tvRecordType.setTextColor(mContext.getResources().getColor(R.color.color_4028));
                tvRecordType.setBackground(mContext.getResources().getDrawable(R.drawable.fragment_grow_up_record_type_normal_frame));
                nscRecordType.setVisibility(View.GONE);
                chartRecordType.setVisibility(View.VISIBLE);
                llRecordChartType.setVisibility(View.VISIBLE);

                // Set before getRecordTypeCurveData below, for the search icon.
                mSelectedTab = "curve";

                /**
                 *  weight // 体重
                 height // 身高
                 eyesight // 视力
                 waistline // 腰围
                 foot_length // 脚长
                 */
                switch (GrowRecordFragment.recordTypeName) {
                    // Eyesight has no age bands and no tips, so the age tab row and the icon are
                    // both hidden.
                    case "eyesight":
                        llRecordChartType.setVisibility(View.GONE);
                        ivRight.setVisibility(View.GONE);
                        break;
                    case "weight": // 体重
                    case "height": // 身高
                        ivRight.setImageResource(R.drawable.fragment_grow_up_tips_icon);

                        // Without records or an adapter, the band stays as it was, which is
                        // "small" until something changes it. Example: an age of 10 fails the
                        // first test, passes the second and gives "middle", so onLoadFinish later
                        // highlights the center tab.
                        if (recordTypeList != null && recordTypeList.size() > 0 && recordTypeAdapter != null) {

                            int age = recordTypeAdapter.getAge();
                            // The ranges meet at 8 and 13, and the first branch that matches wins.
                            // So 8 gives "small", 13 gives "middle" and 18 gives "large". An age
                            // below 3 or above 18 leaves mAgeBand unchanged.
                            if (age >= 3 && age <= 8) {
                                mAgeBand = "small";
                            } else if (age >= 8 && age <= 13) {
                                mAgeBand = "middle";
                            } else if (age >= 13 && age <= 18) {
                                mAgeBand = "large";
                            }
                            LogUtils.e("mAgeBand ："+mAgeBand+" age ："+age);
                        }
                        break;
                    case "waistline":
                    case "foot_length": // 脚长
                    default:
                        ivRight.setVisibility(View.GONE);
                        break;
                }
                // mAgeBand is sent for every type, eyesight included.
                MgrService.getInstance(mContext).getRecordTypeCurveData(GrowRecordFragment.recordTypeName, mAgeBand);
                // Right after the request, this draws the chart with every data array null, in the
                // weight/height or the eyesight layout. onLoadFinish draws over it when the answer
                // arrives. Waistline and foot_length get nothing from this call.
                initChartData(GrowRecordFragment.recordTypeName, chartRecordType, null, null, null, null, null, null, null, null);
                break;
            case R.id.tv_record_chart_left:
                tvChartLeft.setTextColor(mContext.getResources().getColor(R.color.color_28));
                tvChartCenter.setTextColor(mContext.getResources().getColor(R.color.color_6628));
                tvChartRight.setTextColor(mContext.getResources().getColor(R.color.color_6628));

                vwChartLeft.setVisibility(View.VISIBLE);
                vwChartCenter.setVisibility(View.GONE);
                vwChartRight.setVisibility(View.GONE);

                // Each age tab only stores its band and requests again. The colour and underline
                // are set once more in onLoadFinish, so they stay in step with mAgeBand.
                mAgeBand = "small";
                MgrService.getInstance(mContext).getRecordTypeCurveData(GrowRecordFragment.recordTypeName, mAgeBand);
                break;
            case R.id.tv_record_chart_center:

                tvChartCenter.setTextColor(mContext.getResources().getColor(R.color.color_28));
                tvChartLeft.setTextColor(mContext.getResources().getColor(R.color.color_6628));
                tvChartRight.setTextColor(mContext.getResources().getColor(R.color.color_6628));

                vwChartCenter.setVisibility(View.VISIBLE);
                vwChartLeft.setVisibility(View.GONE);
                vwChartRight.setVisibility(View.GONE);

                mAgeBand = "middle";
                MgrService.getInstance(mContext).getRecordTypeCurveData(GrowRecordFragment.recordTypeName, mAgeBand);
                break;
            case R.id.tv_record_chart_right:

                tvChartRight.setTextColor(mContext.getResources().getColor(R.color.color_28));
                tvChartCenter.setTextColor(mContext.getResources().getColor(R.color.color_6628));
                tvChartLeft.setTextColor(mContext.getResources().getColor(R.color.color_6628));

                vwChartRight.setVisibility(View.VISIBLE);
                vwChartCenter.setVisibility(View.GONE);
                vwChartLeft.setVisibility(View.GONE);

                mAgeBand = "large";

                MgrService.getInstance(mContext).getRecordTypeCurveData(GrowRecordFragment.recordTypeName, mAgeBand);
                break;
        }
    }

    /**
     * Only some of the arrays are used for each type. Weight and height use h2sd, median,
     * minus2sd, categories and currentData. Eyesight uses left, right, same and categories. The
     * rest may be null, and any other type draws nothing.
     */
    private void initChartData(String type, AAChartView chartView,
                               Object[] h2sd, Object[] median, Object[] minus2sd, String[] categories,
                               Object[] currentData, Object[] left, Object[] right, Object[] same) {
        // All three callers pass GrowRecordFragment.recordTypeName as type. A null type would make
        // this string switch throw.
        switch (type) {
            default:
                break;
            case "weight": // 体重
            case "height": // 身高
                initH_WeightCurce(chartView, h2sd, median, minus2sd, categories, currentData);
                break;
            case "eyesight": // 视力
                LogUtils.e("initChartData eyesight：");
                initEyeCurce(chartView, left, right, same, categories);
                break;
        }
    }

    /**
     * Three line series share the x categories. Each series should have one value per entry in
     * categories. A minimum plot width of 500 with scrollPositionX 1 makes the chart scroll and open
     * at its right end, where the newest dates are.
     */
    private void initEyeCurce(AAChartView chartView, Object[] left, Object[] right, Object[] same, String[] categories) {
        chartView.aa_drawChartWithChartModel(new AAChartModel()
                .chartType("line")
                .backgroundColor("#FFFFFF") // 背景色
                .xAxisGridLineWidth(1f)
                .markerSymbol("circle")
                .markerRadius(3f)
                .scrollablePlotArea(new AAScrollablePlotArea()
                        .minWidth(500)
                        .scrollPositionX(1f))
                .series(new AASeriesElement[]{
                        new AASeriesElement()
                                .name("左眼")
                                .color("#C884FE")
                                .data(left),
                        new AASeriesElement()
                                .name("右眼")
                                .color("#FD4C4C")
                                .data(right),
                        new AASeriesElement()
                                .name("相同")
                                .color("#12DD27")
                                .data(same)
                })
                .categories(categories)
        );
    }

    /**
     * Draws four series on one shared x axis: three dashed splines for the 2SD, median and -2SD
     * reference curves, and a solid line for the child's values in currentData. Each array lines
     * up with categories by index. A marker radius of 0 hides the points. minWidth 1220 makes the
     * plot much wider than the eyesight chart's 500, and scrollPositionX 1 opens it at the right
     * end.
     */
    private void initH_WeightCurce(AAChartView chartView, Object[] h2sd, Object[] median, Object[] minus2sd, String[] categories, Object[] currentData) {
        AAChartModel aaChartModel = new AAChartModel()
                .backgroundColor("#FFFFFF") // 背景色
                .markerSymbol("circle") // 折线连接点类型为实心圆点
                .markerRadius(0f) // 折线连接点半径
                .xAxisGridLineWidth(1f)
                .animationDuration(100)
                .scrollablePlotArea(new AAScrollablePlotArea()
                        .minWidth(1220)
                        .scrollPositionX(1f))
                .series(new AASeriesElement[]{
                        new AASeriesElement() // 2sd
                                .name("2SD")
                                .color("#FD4C4C")
                                .type("spline")
                                .dashStyle("Dash")
                                .data(h2sd),
                        new AASeriesElement() // 中位数
                                .name("中位数")
                                .type("spline")
                                .dashStyle("Dash")
                                .color("#43D0A9")
                                .data(median),
                        new AASeriesElement()
                                .name("-2SD")
                                .type("spline")
                                .color("#FFC149")
                                .dashStyle("Dash")
                                .data(minus2sd),
                        new AASeriesElement() // 当前数据
                                .name("当前数据")
                                .color("#4788FF")
                                .type("line")
                                .data(currentData)
                });
        // The x categories are set on the finished model just before it is drawn.
        aaChartModel.categories(categories);
        chartView.aa_drawChartWithChartModel(aaChartModel);
    }

    @Override
    public void onLoadFinish() {
        LogUtils.e("GrowRecordFragment.recordTypeName:" + GrowRecordFragment.recordTypeName);
        LogUtils.e("mSelectedTab:" + mSelectedTab + " mAgeBand：" + mAgeBand);
        // This compares references, not contents. A new RecordType object means a record answer.
        // Anything else is read as curve data, including a record answer that leaves the same
        // object in place.
        switch (MgrService.recordType != shownRecordType ? "record" : "curve") {
            case "record": // 记录数据
                shownRecordType = MgrService.recordType;
                // Stored before the empty check, so the curve tab can see an empty list and skip
                // the age lookup.
                recordTypeList = MgrService.recordType.getData().getList();

                // Only a non-empty answer replaces the adapter. Returning here skips the
                // empty-view setup.
                if (recordTypeList.size() > 0) {
                    recordTypeAdapter = new RecordTypeAdapter(mContext, recordTypeList);
                    lvRecordType.setAdapter(recordTypeAdapter);
                    return;
                }
                // Clearing the adapter drops the rows of an earlier answer. Because the ListView
                // then has no adapter, it shows rlGrowUpEmptyView.
                lvRecordType.setAdapter(null);
                lvRecordType.setEmptyView(rlGrowUpEmptyView);

                // Each of the five messages is 19 characters long with the same layout, so the
                // fixed span in setTextClick covers the same words in all of them. Other names
                // leave tvEmptyTips as it was.
                switch (GrowRecordFragment.recordTypeName) {
                    case "weight": // 体重
                        setTextClick("还没有宝贝的体重记录呢，马上去添加吧~");
                        break;
                    case "height": // 身高
                        setTextClick("还没有宝贝的身高记录呢，马上去添加吧~");
                        break;
                    case "eyesight": // 视力
                        setTextClick("还没有宝贝的视力记录呢，马上去添加吧~");
                        break;
                    case "waistline": // 腰围
                        setTextClick("还没有宝贝的腰围记录呢，马上去添加吧~");
                        break;
                    case "foot_length": // 脚长
                        setTextClick("还没有宝贝的脚长记录呢，马上去添加吧~");
                        break;
                    default:
                        break;
                }
                break;
            case "curve":
                switch (GrowRecordFragment.recordTypeName) {
                    case "eyesight": // 视力
                        // Each eye list becomes an Object[] series, and the date list becomes the
                        // x categories.
                        Object[] leftArray = MgrService.recordEyeData.getData().getLeft().toArray();
                        Object[] rightArray = MgrService.recordEyeData.getData().getRight().toArray();
                        Object[] sameArray = MgrService.recordEyeData.getData().getSame().toArray();
                        List<String> tempDate = MgrService.recordEyeData.getData().getDate();
                        // The array is sized to the list, so toArray fills this array in place and
                        // does not allocate a new one.
                        String[] strDate = new String[tempDate.size()];
                        tempDate.toArray(strDate);
                        initChartData(GrowRecordFragment.recordTypeName, chartRecordType, null, null, null, strDate, null, leftArray, rightArray, sameArray);
                        LogUtils.e("leftArray");
                        break;
                    case "weight": // 体重
                    case "height": // 身高
                        // Raw List of the child's values. As Object[] it becomes the currentData
                        // series drawn over the reference curves.
                        List recordData = MgrService.recordHWeight.getData().getValue();
                        LogUtils.e("recordData.size()" + recordData.size());
                        Object[] newData = recordData.toArray();
                        // Sets the tab highlight to match mAgeBand. This matters when the band was
                        // guessed from the birthday and not picked with a tab. The reference
                        // curves come from the CurveData Boy tables for that band.
                        switch (mAgeBand) {
                            case "small":
                                tvChartLeft.setTextColor(mContext.getResources().getColor(R.color.color_28));
                                tvChartCenter.setTextColor(mContext.getResources().getColor(R.color.color_6628));
                                tvChartRight.setTextColor(mContext.getResources().getColor(R.color.color_6628));

                                vwChartLeft.setVisibility(View.VISIBLE);
                                vwChartCenter.setVisibility(View.GONE);
                                vwChartRight.setVisibility(View.GONE);
                                // Only weight and height reach this switch, so each inner switch
                                // handles those two names and has no default.
                                switch (GrowRecordFragment.recordTypeName) {
                                    case "weight": // 体重
                                        initChartData(GrowRecordFragment.recordTypeName, chartRecordType, CurveData.Boy.Age_3_8.Weight.H_2SD, CurveData.Boy.Age_3_8.Weight.M_2SD, CurveData.Boy.Age_3_8.Weight.L_2SD, CurveData.AgeXData.x_3_8, newData, null, null, null);
                                        break;
                                    case "height": // 身高
                                        initChartData(GrowRecordFragment.recordTypeName, chartRecordType, CurveData.Boy.Age_3_8.Height.H_2SD, CurveData.Boy.Age_3_8.Height.M_2SD, CurveData.Boy.Age_3_8.Height.L_2SD, CurveData.AgeXData.x_3_8, newData, null, null, null);
                                        break;
                                }
                                LogUtils.e("newData.size():" + Arrays.toString(newData));
                                break;
                            case "middle":
                                tvChartCenter.setTextColor(mContext.getResources().getColor(R.color.color_28));
                                tvChartLeft.setTextColor(mContext.getResources().getColor(R.color.color_6628));
                                tvChartRight.setTextColor(mContext.getResources().getColor(R.color.color_6628));

                                vwChartCenter.setVisibility(View.VISIBLE);
                                vwChartLeft.setVisibility(View.GONE);
                                vwChartRight.setVisibility(View.GONE);
                                switch (GrowRecordFragment.recordTypeName) {
                                    case "weight": // 体重
                                        initChartData(GrowRecordFragment.recordTypeName, chartRecordType, CurveData.Boy.Age_8_13.Weight.H_2SD, CurveData.Boy.Age_8_13.Weight.M_2SD, CurveData.Boy.Age_8_13.Weight.L_2SD, CurveData.AgeXData.x_8_13, newData, null, null, null);
                                        break;
                                    case "height": // 身高
                                        initChartData(GrowRecordFragment.recordTypeName, chartRecordType, CurveData.Boy.Age_8_13.Height.H_2SD, CurveData.Boy.Age_8_13.Height.M_2SD, CurveData.Boy.Age_8_13.Height.L_2SD, CurveData.AgeXData.x_8_13, newData, null, null, null);
                                        break;
                                }
                                LogUtils.e("newData.size():" + Arrays.toString(newData));
                                break;
                            case "large":
                                tvChartRight.setTextColor(mContext.getResources().getColor(R.color.color_28));
                                tvChartCenter.setTextColor(mContext.getResources().getColor(R.color.color_6628));
                                tvChartLeft.setTextColor(mContext.getResources().getColor(R.color.color_6628));

                                vwChartRight.setVisibility(View.VISIBLE);
                                vwChartCenter.setVisibility(View.GONE);
                                vwChartLeft.setVisibility(View.GONE);
                                switch (GrowRecordFragment.recordTypeName) {
                                    case "weight": // 体重
                                        initChartData(GrowRecordFragment.recordTypeName, chartRecordType, CurveData.Boy.Age_13_18.Weight.H_2SD, CurveData.Boy.Age_13_18.Weight.M_2SD, CurveData.Boy.Age_13_18.Weight.L_2SD, CurveData.AgeXData.x_13_18, newData, null, null, null);
                                        break;
                                    case "height": // 身高
                                        initChartData(GrowRecordFragment.recordTypeName, chartRecordType, CurveData.Boy.Age_13_18.Height.H_2SD, CurveData.Boy.Age_13_18.Height.M_2SD, CurveData.Boy.Age_13_18.Height.L_2SD, CurveData.AgeXData.x_13_18, newData, null, null, null);
                                        break;
                                }
                                LogUtils.e("newData.size():" + Arrays.toString(newData));
                                break;

                        }
                        break;
                    // Nothing is drawn for these types, here or in the call made when the curve
                    // tab opens.
                    case "waistline": // 腰围
                    case "foot_length": // 脚长

                        break;
                }
                break;
        }
    }

    /**
     * Span placed over the end of the empty-list message. A tap passes R.id.tv_update_vision_data
     * to switchFrag.
     */
    private class TextAgreementClick extends ClickableSpan {

        @Override
        public void onClick(@NonNull View widget) {

            switchFrag(R.id.tv_update_vision_data);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // super applies ClickableSpan's default link paint first, and the colour and underline
            // settings below then override it.
            super.updateDrawState(ds);
            ds.setColor(Color.BLUE);
            //去掉下划线
            ds.setUnderlineText(false);
        }
    }

    /**
     * Marks characters 12 to 18 as clickable, since the end index 19 is exclusive. In a
     * 19-character message, such as the weight one, that is the last seven characters, from the
     * index after the full-width comma to the end: the closing invitation to add a record. A
     * message shorter than 19 characters would make setSpan throw.
     */
    private void setTextClick(String tvEmptyStr) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(tvEmptyStr);
        spannableString.setSpan(new TextAgreementClick(), 12, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, the TextView does not pass taps to the span.
        tvEmptyTips.setMovementMethod(LinkMovementMethod.getInstance());//设置可点击
        // A transparent highlight keeps the tapped text from getting a coloured background.
        tvEmptyTips.setHighlightColor(mContext.getResources().getColor(R.color.transparent));//设置点击后的颜色为透明
        tvEmptyTips.setText(spannableString);
    }

    /**
     * Builds a picker with year and month columns, whose range runs from 6570 days before today up
     * to today.
     */
    private void initTime() {
        Calendar startDate = Calendar.getInstance();
        // Calendar is lenient by default, so a day of month far below 1 rolls back through earlier
        // months and years. 6570 is 18 × 365, with leap days not counted.
        startDate.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DATE) - 6570);
        Calendar endDate = Calendar.getInstance();
        // Sets only the date fields, to today's values, so the end of the range is today at the
        // current time of day.
        endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DATE));

        mPvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Only the year and month columns are shown, yet the value is stored in yyyy/MM/dd
                // form and sent with every later record request.
                monthData = TimeUtils.date2String(date, "yyyy/MM/dd");
                MgrService.getInstance(mContext).getRecordTypeData(GrowRecordFragment.recordTypeName, monthData);
            }
        })
                .setType(new boolean[]{true, true, false, false, false, false}).setRangDate(startDate, endDate)
                .setItemVisibleCount(9)
                .setLineSpacingMultiplier(2f)
                .setLabel("年", "月", "", "", "", "")
                .build();
    }

}
