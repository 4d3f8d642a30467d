/*
 * Static rules page: sets the header title and fills four text views with fixed colored HTML, each
 * rule granting 5 energy, the same per-habit amount that FragmentSumna and FragmentSumnaHis add
 * up. It starts no data queries and registers no listener.
 */
package com.obrimex.jg;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class FragmentSumnaRule extends FragmentBase {
    private TextView tvRule1;
    private TextView tvRule2;
    private TextView tvRule3;
    private TextView tvRule4;
    private TextView tvTitle;//页面头部标题
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sumna_rule, null);
        tvRule1 = view.findViewById(R.id.tv_rule_1);
        tvRule2 = view.findViewById(R.id.tv_rule_2);
        tvRule3 = view.findViewById(R.id.tv_rule_3);
        tvRule4 = view.findViewById(R.id.tv_rule_4);
        tvTitle = view.findViewById(R.id.tv_fragment_title);
        tvTitle.setText("能量获取规则");
        // Must run after the four rule views are bound above, since it writes to them directly.
        initHtmlText();
        return view;
    }
    /**
     * 显示富文本内容
     */
    private void initHtmlText() {
        // Html.fromHtml turns the font tags into styled spans, so the rule text and the reward
        // amount show in two different colors.
        tvRule1.setText(Html.fromHtml("<font color=\"#282828\">每日早晚提醒宝贝洗脸，奖励能量值</font><font color=\"#FF3B10\">5个</font>"));
        tvRule2.setText(Html.fromHtml("<font color=\"#282828\">每日早晚提醒宝贝刷牙，奖励能量值</font><font color=\"#FF3B10\">5个</font>"));
        tvRule3.setText(Html.fromHtml("<font color=\"#282828\">每日提醒宝贝整理书本，奖励能量值</font><font color=\"#FF3B10\">5个</font>"));
        tvRule4.setText(Html.fromHtml("<font color=\"#282828\">每日提醒宝贝整理内务，奖励能量值</font><font color=\"#FF3B10\">5个</font>"));
    }
}
