/*
 * Scales the layout params of a RelativeLayout's children by the horizontal and vertical factors
 * from DensityUtils, just before the first measure pass. Widths and horizontal margins use the
 * horizontal factor, and heights and vertical margins use the vertical one. A flag makes the
 * scaling run once per instance, so later measure passes and requestLayout calls do not compound
 * it.
 */
package com.obrimex.jg.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class ScreenReLayout extends RelativeLayout{

    /**
     * Set after the first scaling pass, so a child added after the first measure keeps its
     * unscaled params.
     */
    private boolean childrenScaled;

    public ScreenReLayout(Context context) {
        super(context);
    }

    public ScreenReLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenReLayout(Context cntext, AttributeSet attrs, int defStyle) {
        super(cntext, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(!childrenScaled){
            //获取缩放比例
            float horizaontalScale = DensityUtils.getInstance(getContext()).getHorizaontalScale();
            float verticalScale = DensityUtils.getInstance(getContext()).getVerticalScale();
            // Each child must carry RelativeLayout.LayoutParams, or the cast throws.
            for(int i=0;i<getChildCount();i++){
                View v = getChildAt(i);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
                //只对控件的大小和间距进行缩放
                params.width = params.width > 0 ? (int) (params.width*horizaontalScale) : params.width;
                // Only positive sizes are scaled, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) keep
                // their meaning; for example, a 100px width with factor 1.5 becomes 150, and the
                // int cast truncates.
                params.height = params.height > 0 ? (int) (params.height*verticalScale) : params.height;
                params.topMargin = (int) (params.topMargin* verticalScale);
                params.bottomMargin = (int) (params.bottomMargin * verticalScale);
                params.leftMargin = (int) (params.leftMargin * horizaontalScale);
                params.rightMargin = (int) (params.rightMargin * horizaontalScale);
            }
            childrenScaled = true;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
