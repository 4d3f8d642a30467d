/*
 * Draws a bar chart on a canvas: a dashed "2h"/"4h" y grid, a baseline with one label per stage, a
 * bar with rounded top corners per stage, and a dashed line at the average bar top. Each onDraw
 * rebuilds the paints and then calls the draw helpers in a fixed order, because each helper fills
 * fields the next one reads. drawYCoordinateLine sets unitHeight and unitWidth, drawYText sets
 * lineLeftPadding, and drawXText rebuilds bars and totalData for drawBars. If stageNum is null,
 * empty or sums to zero or less, a no-data message is drawn instead of bars.
 */
package com.obrimex.jg.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.obrimex.jg.R;
import com.king.zxing.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class BarChartView extends View {
    // 最近一次创建的柱状图模型
    Bar bar;
    // y轴刻度值
    private String[] unitHeightNum = {"2h","4h"};
    // 底部各阶段的数值
    private Integer[] stageNum = null;
    // 底部阶段字符串
    private String[] stageStr = null;
    // 画笔：y轴文字画笔
    private Paint textPaint;
    // 画笔：坐标轴画笔
    private Paint linePaint;
    // y轴线距左边的距离
    private float lineLeftPadding;
    // 每一个刻度单位的长度
    private float unitHeight;
    /**
     * Horizontal slot for each bar: a seventh of the view width minus 20 px, using integer math,
     * so a 1080 px view gives 154 - 20 = 134.
     */
    private float unitWidth;
    // 柱状图的颜色数组
    private int[] colors = new int[]{R.color.leftColor,R.color.rightColor,R.color.rightBottomColor,R.color.leftColorBottom};
    // 画笔：柱状图的画笔
    private Paint rectPaint;
    // 画笔：坐标轴细线的画笔
    private Paint thinLinePaint;
    // 柱状图距离右边柱状图的间隔
    private int rectPadding=28;
    // 柱状图的模型列表
    private ArrayList<Bar> bars = new ArrayList<>();
    // 显示柱状值的柱状图位置
    private int showValuePos=-1;
    // 图形的总值
    private float totalData=0;
    // 柱状图的平均值
    private float averageData=0;
    /**
     * Top y of the bar last computed in drawXText, reused as scratch on each loop pass.
     */
    float top=0;
    /**
     * Corner radii as x/y pairs for top-left, top-right, bottom-right and bottom-left, so only the
     * two top corners are rounded by 50 px.
     */
    float[] radii ={50,50,50,50,0,0,0,0};
    private List<Integer> selectIndexRoles=new ArrayList<>();


    public BarChartView(Context context) {
        super(context);
    }

    public BarChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stores the arrays only, and they are used on the next onDraw; stageStr needs at least as
     * many entries as stageNum, because drawXText indexes both by the same position.
     */
    public void setDataList(String[] stageStr,Integer[] stageNum){
        this.stageStr = stageStr;
        this.stageNum = stageNum;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        textPaint = new Paint();
        textPaint.setColor(getResources().getColor(R.color.color_8028));
        textPaint.setTextSize(40);
        textPaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setColor(getResources().getColor(R.color.selectRightColor));

        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setStrokeWidth(2);

        rectPaint = new Paint();

        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);

        thinLinePaint = new Paint();
        thinLinePaint.setColor(Color.parseColor("#20282828"));
        thinLinePaint.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paints are recreated on every pass, so size and color changes from an earlier pass,
        // such as the larger no-data text, do not carry over.
        initPaint();
        drawYCoordinateLine(canvas);
        drawYText(canvas);
        drawXText(canvas);
        // Bars are drawn only for a non-empty array with a positive sum; both other cases draw the
        // same message, shifted 80 px left of the center.
        if(stageNum!=null&&stageNum.length>0){
            if(!tableIsZero()){
                LogUtils.e("stageNum:"+stageNum.length);
                drawBars(canvas);
            }else {
                textPaint.setTextSize(45);
                Rect rect = new Rect();
                String str = "暂无数据";
                textPaint.getTextBounds(str,0,str.length(),rect);
                canvas.drawText(str,getWidth()/2-80,getHeight()/2,textPaint);
            }
        }else {
            textPaint.setTextSize(45);
            Rect rect = new Rect();
            String str = "暂无数据";
            textPaint.getTextBounds(str,0,str.length(),rect);
            canvas.drawText(str,getWidth()/2-80,getHeight()/2,textPaint);
        }
    }

    /**
     * Returns true for null or empty data and for any array whose sum is zero or less, e.g. {0, 0}
     * or {5, -5}.
     */
    private boolean tableIsZero() {
        int total = 0;
        if(stageNum!=null&&stageNum.length>0){
            for (int i = 0; i < stageNum.length; i++) {
                total += stageNum[i];
            }
            return total > 0 ? false : true;
        }else {
            return true;
        }
    }

    private void drawYCoordinateLine(Canvas canvas) {
        // Integer division splits the height, minus 140 px of margin, between the two y labels; a
        // 1140 px view gives 500 px per step.
        unitHeight = (getHeight() - 60 - 80) / unitHeightNum.length;
        // 宽度七等分后减去柱状图间隔
        unitWidth = getWidth() / 7 -20;
    }


    private void drawYText(Canvas canvas) {
        // Starts one step above the baseline at height minus 80, so for a 1140 px view "2h" sits
        // at 560 and "4h" at 60.
        float y = getHeight() - unitHeight-80;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.color_1028));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setPathEffect(new DashPathEffect(new float[]{8, 11,8,11}, 0));

        Rect rect = new Rect();
        for (int i = 0; i < unitHeightNum.length; i++) {
            String str = unitHeightNum[i];
            textPaint.getTextBounds(str, 0, str.length(), rect);
            textPaint.setColor(getResources().getColor(R.color.color_cc28));
            canvas.drawText(str, 0, y, textPaint);
            LogUtils.e("rect.width()："+rect.width());
            LogUtils.e("top："+y);
            // Overwritten on each pass, so the axis offset ends up as the width of the last label
            // plus 40; the axis lines and drawXText both use it.
            lineLeftPadding = rect.width()+40;
            Path path = new Path();
            path.moveTo(lineLeftPadding,y);
            path.lineTo(getWidth(),y);
            canvas.drawPath(path,paint);
            y -= unitHeight;
        }
        //取y等于0的位置的数值
        float y2 = getHeight() - 80;
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.getTextBounds("0", 0, 1, rect);
        canvas.drawText("0", 0, y2, textPaint);
        // Vertical axis from the top down to the baseline, then the baseline across the rest of
        // the width.
        canvas.drawLine(lineLeftPadding, 0, lineLeftPadding,getHeight() - 80, thinLinePaint);
        canvas.drawLine(lineLeftPadding, y2, getWidth(),y2, thinLinePaint);
    }

    private void drawXText(Canvas canvas) {
        // 将y坐标轴文字后面的间隔赋值给x轴文字的坐标x，后面在加上x轴文字的间隔文字的偏移量
        float x = lineLeftPadding;
        // Reset on each draw, because drawBars averages over these values and old bars would
        // otherwise pile up.
        totalData = 0;
        bars.clear();
        textPaint.setTextAlign(Paint.Align.LEFT);
        Rect rect = new Rect();
        textPaint.getTextBounds("日期", 0, 2, rect);
        canvas.drawText("日期", -5, getHeight() - 20, textPaint);

        // y方向每小时对应的高度
        int gridStep = (getHeight() - 60 - 80) / 4;
        if(stageNum!=null&&stageNum.length>0){
            for (int i = 0; i < stageNum.length; i++) {
                canvas.drawText(stageStr[i], x + unitWidth / 4 + 10, getHeight() - 20, textPaint);
                // 算出每个柱状图的y坐标,每个y坐标就是每一个柱状图的矩形的top坐标
                if(stageNum[i]>=14400){
                    top = (getHeight() - 80) - gridStep * 4;
                }else{
                    top = (getHeight() - 80) - (stageNum[i]/3600.0f)*gridStep;
                }
                // 将每一个柱状图的y坐标加入到总值中
                totalData += top;
                int color = getResources().getColor(colors[(i)%colors.length]);
                // The bar is inset 28 px from each side of its slot and runs down to the baseline;
                // its color cycles through the four resources by index.
                bar = new Bar(stageNum[i], x + rectPadding, top, unitWidth+x -rectPadding, getHeight() - 80, color);
                bars.add(bar);
                // The next slot starts one slot width plus 5 px further right.
                x += unitWidth+5;
            }
        }
    }

    private void drawBars(Canvas canvas) {
        LogUtils.e("totalData:"+totalData);
        // Divides by the number of bars (drawBars runs only when there is at least one).
        averageData = totalData/bars.size();
        LogUtils.e("averageData:"+averageData);
        Paint paint = new Paint();
        Rect rect = new Rect();
        paint.setColor(getResources().getColor(R.color.color_7F04));
        paint.setTextSize(40);
        paint.setTextAlign(Paint.Align.LEFT);
        String str = "平均";
        paint.getTextBounds(str,0,str.length(),rect);
        canvas.drawText(str,-5,averageData+5,paint);

        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setColor(getResources().getColor(R.color.color_7F04));
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeWidth(3);
        paint2.setPathEffect(new DashPathEffect(new float[]{8, 11,8,11}, 0));

        Path path = new Path();
        // The dashed line starts just right of the label width measured into rect above.
        path.moveTo(rect.width()+3,averageData);
        path.lineTo(getWidth(),averageData);
        canvas.drawPath(path,paint2);

        for (int i = 0; i < bars.size(); i++) {
            Bar bar = bars.get(i);
            LinearGradient linearGradient = null;
            // A capped bar uses the same color at both gradient ends, so it fills solid; other
            // bars blend between two colors.
            if(bars.get(i).value>=14400){
                // The gradient runs down the bar, from its top to its bottom.
                linearGradient = new LinearGradient(bar.left, bar.top, bar.left, bar.bootom, getResources().getColor(R.color.color_7F04), getResources().getColor(R.color.color_7F04), Shader.TileMode.MIRROR);
            }else {
                linearGradient = new LinearGradient(bar.left, bar.top, bar.left, bar.bootom, getResources().getColor(R.color.color_A136), getResources().getColor(R.color.color_C600), Shader.TileMode.MIRROR);
            }
            rectPaint.setShader(linearGradient);
            Path path2 = new Path();
            RectF rectF = new RectF();
            rectF.left = bar.left;
            rectF.right = bars.get(i).right;
            rectF.bottom = bar.bootom;
            rectF.top = bar.top;
            if(bars.get(i).value<=0){//值不大于0时，矩形高度为0
                // Both edges move to 80 px above the computed top, leaving a rectangle with no
                // height.
                rectF.bottom = bar.top-80;
                rectF.top = bar.top-80;
            }
            path2.addRoundRect(rectF,radii, Path.Direction.CW);
            canvas.drawPath(path2, rectPaint);
            // showValuePos starts at -1, which matches no index, so the value text appears only
            // after it is set to a bar's position.
            if(showValuePos==i){
                String valueStr = String.valueOf(bar.value);
                Rect rect2 = new Rect();
                textPaint.getTextBounds(valueStr,0,valueStr.length(),rect2);
                // Centers the text over the bar, 20 px above its top.
                canvas.drawText(valueStr,bar.left+(bar.right-bar.left-rect2.width())/2f,bar.top-20,textPaint);
            }
        }
    }

    /**
     * Holds one bar's value and its pixel rectangle; bootom is the bottom edge, placed at the
     * baseline.
     */
    class Bar {
        private int value;
        private float left;
        private float top;
        private float right;
        private float bootom;
        private int color;

        public Bar(int value, float left, float top, float right, float bootom, int color) {
            this.value = value;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bootom = bootom;
            this.color = color;
        }

        @Override
        public String toString() {
            return "Bar{" +
                    "value=" + value +
                    ", left=" + left +
                    ", top=" + top +
                    ", right=" + right +
                    ", bootom=" + bootom +
                    ", color=" + color +
                    '}';
        }
    }
}
