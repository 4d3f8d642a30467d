/*
 * Fills a tips page with a title and a text chosen by the fragment's "record_type" argument. There
 * is one pair for height, one for weight, and a general pair for anything else, including a
 * missing argument. All three texts describe the same three reference lines, 2SD, median and -2SD,
 * and treat readings between -2SD and 2SD as normal.
 */
package com.obrimex.jg.grow.type;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obrimex.jg.FragmentBase;
import com.obrimex.jg.R;

/**
 * Tips on reading the growth curve, for the type in the argument "record_type" ("height" or
 * "weight"); without it, a general text.
 */
public class ShowTipsFragment extends FragmentBase {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_show_tips, null);
        // A missing arguments bundle and a missing key both leave type null, which falls through
        // to the general text.
        String type = getArguments() != null ? getArguments().getString("record_type") : null;
        String title;
        String tips;
        if ("height".equals(type)) {
            title = "身高曲线说明";
            tips = "三条参考线是同龄同性别儿童身高的2SD、中位数和-2SD，当前数据是宝贝记录的身高。"
                    + "身高在-2SD与2SD之间属于正常范围；高于2SD偏高，低于-2SD偏矮，建议咨询医生。";
        } else if ("weight".equals(type)) {
            title = "体重曲线说明";
            tips = "三条参考线是同龄同性别儿童体重的2SD、中位数和-2SD，当前数据是宝贝记录的体重。"
                    + "体重在-2SD与2SD之间属于正常范围；高于2SD偏重，低于-2SD偏轻，建议咨询医生。";
        } else {
            title = "生长曲线说明";
            tips = "生长曲线按年龄显示宝贝的身高、体重记录，并与同龄同性别儿童的参考线（2SD、中位数、-2SD）对比。"
                    + "记录落在-2SD与2SD之间属于正常范围，定期记录可以看出宝贝的成长趋势。";
        }
        ((TextView) v.findViewById(R.id.tv_fragment_title)).setText(title);
        ((TextView) v.findViewById(R.id.tv_record_curve_tips)).setText(tips);
        return v;
    }
}
