/*
 * Shows a child's growth history. It draws height, weight and BMI as line charts and loads two
 * reference table images that the user can tap to open full screen. onCreate registers with
 * MgrService and requests the "chart_view_url" records. onLoadFinish then builds the charts from
 * MgrService.mHealth and reads the image URLs from the first of those records. Each image is
 * downloaded with Glide on its own background thread and set on the UI thread. onLoadFinish uses
 * the chart and image views, so it depends on onCreateView having already run.
 */
package com.obrimex.jg;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHealth extends FragmentBase implements View.OnClickListener,MgrService.Listener {

    LineChart mWeight;
    LineChart mBmi;
    LineChart mHeight;
    /**
     * Health records taken from MgrService.mHealth; each element's "height", "weight" or "bmi"
     * value becomes one chart point.
     */
    JSONArray mJa;
    private TextView tvTitle;
    private SubsamplingScaleImageView ivHeightTable;
    private SubsamplingScaleImageView ivWeightTable;
    private String heightUrl;
    private String weightUrl;
    /**
     * Records returned for "chart_view_url"; only the first one is read.
     */
    private JSONArray mChartUrlList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MgrService.getInstance(mContext).setListener(this);
        // Requests "chart_view_url" data from 1970 up to now; onLoadFinish reads the result from
        // MgrService.mData under the same key.
        MgrService.getInstance(mContext).getData("1970-01-01 00:00:00", TimeUtils.getNowString(),"chart_view_url");
    }

    /**
     * All three charts are built from the same mJa snapshot. The table images are loaded only when
     * at least one URL record exists.
     */
    @Override
    public void onLoadFinish() {
        mJa = MgrService.mHealth;
        initLineChart(mHeight,"height");
        initLineChart(mWeight,"weight");
        initLineChart(mBmi,"bmi");

        mChartUrlList = MgrService.mData.get("chart_view_url");
        if (mChartUrlList.length() > 0) {
            try {
                // The "detail" field holds a JSON string that is parsed a second time. If that
                // parse fails, heightUrl and weightUrl keep their earlier values and the downloads
                // below still start.
                JSONObject json = new JSONObject(mChartUrlList.getJSONObject(0).optString("detail"));
                heightUrl = json.optString("heightUrl");
                weightUrl = json.optString("weightUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The two downloads run on separate threads, so either image may appear first.
            downloadHeightImage(ivHeightTable,heightUrl);
            downloadWeightImage(ivWeightTable,weightUrl);
            ivHeightTable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the URL, not the downloaded file, so TableImageActivity loads the
                    // image on its own from the "tableUrl" extra.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("tableUrl",heightUrl);
                    intent.putExtras(bundle);
                    intent.setClass(mContext,TableImageActivity.class);
                    startActivity(intent);
                }
            });
            ivWeightTable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("tableUrl",weightUrl);
                    intent.putExtras(bundle);
                    intent.setClass(mContext,TableImageActivity.class);
                    startActivity(intent);
                }
            });
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_health, null);
        mHeight = view.findViewById(R.id.line_height);
        mWeight = view.findViewById(R.id.line_weight);
        mBmi = view.findViewById(R.id.line_bmi);
        tvTitle = view.findViewById(R.id.tv_fragment_title);
        tvTitle.setText("健康记录");
        ivHeightTable = view.findViewById(R.id.iv_height_table);
        ivWeightTable = view.findViewById(R.id.iv_weight_table);
        return view;
    }

    /**
     * Blocks a new thread on futureTarget.get() until Glide has stored the original-size file,
     * then hands the file path to the view on the UI thread. A failed or interrupted download is
     * only logged, and the view stays empty.
     */
    public void downloadHeightImage(SubsamplingScaleImageView imageView,String heightUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                FutureTarget<File> futureTarget = Glide.with(mContext).load(heightUrl).downloadOnly(Target.SIZE_ORIGINAL,
                        Target.SIZE_ORIGINAL);
                final File imageFile;
                try {
                    imageFile = futureTarget.get();
                    // SubsamplingScaleImageView must be changed on the UI thread, so only the view
                    // update is posted there.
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

    public void downloadWeightImage(SubsamplingScaleImageView imageView,String weightUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                FutureTarget<File> futureTarget = Glide.with(mContext).load(weightUrl).downloadOnly(Target.SIZE_ORIGINAL,
                        Target.SIZE_ORIGINAL);
                final File imageFile;
                try {
                    imageFile = futureTarget.get();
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

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Fixes the left axis at 0 to 150 for every field, so values outside that range fall outside
     * the plotted area. The right axis is hidden, and both axes animate over 3000 ms.
     */
    private void initLineChart(LineChart lineChart,String field) {
        lineChart.setNoDataText("目前木有数据哦");
        lineChart.setData(getLineData(field));
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setAxisMinValue(0f);
        leftAxis.setAxisMaxValue(150f);
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setEnabled(true);
        lineChart.setDrawGridBackground(true);
        lineChart.animateXY(3000,3000);
    }

    /**
     * Builds two data sets with the same number of points. Line1 is drawn in red, 4 px wide and
     * without circles; Line2 keeps the default style.
     */
    public LineData getLineData(String field){
        int count = mJa.length();

        List<Entry> barEntries = new ArrayList<>();
        List<Entry> entries = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            try {
                // The x value is the record's index, and optInt turns a missing field into 0. A
                // record that fails to read is skipped silently, which leaves a gap in both lines.
                barEntries.add(new BarEntry(i, mJa.getJSONObject(i).optInt(field)));
                // Line2 places point i at x = i*6+5 and y = i, so records 0, 1 and 2 give (5,0),
                // (11,1) and (17,2).
                entries.add(new BarEntry(i*6+5, i));
            } catch (Exception e) {

            }
        }
        //线1
        LineDataSet lineDataSet = new LineDataSet(barEntries, "Line1");
        LineDataSet lineDataSet1 = new LineDataSet(entries, "Line2");
        lineDataSet.setLineWidth(4f);
        lineDataSet.setColor(Color.RED);
        lineDataSet.setDrawCircles(false);

        List<ILineDataSet> sets = new ArrayList<>();
        sets.add(lineDataSet);
        sets.add(lineDataSet1);

        return new LineData(sets);
    }
}
