/*
 * Shows the growth-record list. It asks MgrService for records with no filter on open, on
 * pull-to-refresh and after a delete, or filtered by a year and month picked behind the search
 * icon. It rebuilds the list when MgrService calls back onLoadFinish. The result is read from the
 * static MgrService.recordData, not passed in the callback. An empty result clears the list and
 * shows an empty view whose closing words are a tappable link.
 */
package com.obrimex.jg.grow.record;

import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.TimeUtils;
import com.obrimex.jg.FragmentBase;
import com.obrimex.jg.MgrService;
import com.obrimex.jg.R;
import com.obrimex.jg.iface.CallBackUtils;
import com.obrimex.jg.iface.RecordUpdateCallBack;
import com.king.zxing.util.LogUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RecordListFragment extends FragmentBase implements MgrService.Listener, View.OnClickListener, RecordUpdateCallBack {
    private ListView lvRecord;
    /**
     * Last list read from MgrService.recordData in onLoadFinish; each load replaces it.
     */
    List<RecordData.DataDTO.ListDTO> recordList;
    private RecordListAdapter recordListAdapter;
    private View view;
    /**
     * Taken once in onCreate and handed to every new RecordListAdapter.
     */
    private FragmentManager fragmentManager;
    private RelativeLayout rlGrowUpEmptyView;
    private TextView tvEmptyTips;
    private TimePickerView mPvTime;
    private SmartRefreshLayout refreshLayout;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment so that MgrService can deliver onLoadFinish and CallBackUtils
        // can deliver updateRecordListData; both touch views that are only built in onCreateView.
        MgrService.getInstance(mContext).setListener(this);
        CallBackUtils.setRecordUpdate(this);
        fragmentManager = getFragmentManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_growup_record_list, null);
        lvRecord = view.findViewById(R.id.lv_record);
        TextView tvTitle = view.findViewById(R.id.tv_fragment_title);
        tvTitle.setText("成长园地");
        ImageView ivSearch = view.findViewById(R.id.iv_search);
        ivSearch.setVisibility(View.VISIBLE);
        ivSearch.setImageResource(R.drawable.fragment_grow_up_search_icon);
        refreshLayout = view.findViewById(R.id.refresh_layout);

        rlGrowUpEmptyView = view.findViewById(R.id.rl_grow_up_empty_view);
        tvEmptyTips = view.findViewById(R.id.tv_empty_tips);
        // The refresh layout and the picker are set up before the first load starts, since
        // onLoadFinish calls finishRefresh and the search click uses mPvTime.
        initRefreshLayout();
        initTime();
        // A null date asks for records with no date filter.
        MgrService.getInstance(mContext).getGrowRecordListData(null);
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each time it opens, the picker is reset to the current date, whatever was chosen
                // before.
                mPvTime.show();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(TimeUtils.getNowDate());
                mPvTime.setDate(calendar);

            }
        });
        return view;

    }

    private void initRefreshLayout() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setRefreshFooter(new ClassicsFooter(mContext));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                MgrService.getInstance(mContext).getGrowRecordListData(null);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {

            }
        });
    }

    private void initTime() {
        Calendar startDate = Calendar.getInstance();
        // The range starts 6570 days before today and ends today. Calendar is lenient by default,
        // so the negative day of month rolls back through earlier months and years.
        startDate.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH) - 6570);
        Calendar endDate = Calendar.getInstance();
        endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));
        // Only the year and month columns are shown. The chosen date is formatted as yyyy/MM/dd
        // and passed as the filter for a new load, whose result again arrives in onLoadFinish.
        mPvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String dateTime = TimeUtils.date2String(date, "yyyy/MM/dd");
                LogUtils.e("mDateTime：" + dateTime);
                MgrService.getInstance(mContext).getGrowRecordListData(dateTime);
            }
        })
                .setType(new boolean[]{true, true, false, false, false, false})//分别对应年月日时分秒
                .setRangDate(startDate, endDate)
                .setItemVisibleCount(9)
                .setLineSpacingMultiplier(2f)
                .setLabel("年", "月", "", "", "", "")
                .build();

    }


    @Override
    public void onLoadFinish() {
        // Stops the pull-to-refresh animation for every load, including those started from the
        // picker or after a delete.
        refreshLayout.finishRefresh();
        recordList = MgrService.recordData.getData().getList();
        if (recordList.size() > 0) {
            // A new adapter is built for each non-empty result rather than updating the old one.
            recordListAdapter = new RecordListAdapter(mContext, recordList, fragmentManager);
            lvRecord.setAdapter(recordListAdapter);
        } else {
            // Dropping the adapter makes the ListView show rlGrowUpEmptyView, which it displays
            // whenever its adapter is null or empty.
            lvRecord.setAdapter(null);
            lvRecord.setEmptyView(rlGrowUpEmptyView);
            SpannableStringBuilder builder = new SpannableStringBuilder("还没有宝贝的成长记录呢，马上去添加吧~");
            // Indices 12 to 19 run from just after the full-width comma to the end of the
            // 19-character text, so only that closing part acts as the link.
            builder.setSpan(new TextAgreementClick(), 12, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the TextView passes no taps to the ClickableSpan.
            tvEmptyTips.setMovementMethod(LinkMovementMethod.getInstance());
            // A transparent highlight keeps the tapped span from drawing a colored box.
            tvEmptyTips.setHighlightColor(mContext.getResources().getColor(R.color.transparent));
            tvEmptyTips.setText(builder);
        }

    }

    /**
     * Link style for the empty tip: blue with no underline. A tap calls switchFrag with the
     * tv_update_vision_data id.
     */
    private class TextAgreementClick extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.BLUE);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View v) {
            switchFrag(R.id.tv_update_vision_data);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void updateRecordListData() {
        LogUtils.e("删除记录后回调更新数据");
        // No adapter yet while no load has brought records: nothing shown to empty.
        if (recordListAdapter != null) {
            recordListAdapter.delRecordListData();
            recordListAdapter.notifyDataSetChanged();
        }
        // The unfiltered reload ends in onLoadFinish, which builds a new adapter or shows the
        // empty view.
        MgrService.getInstance(mContext).getGrowRecordListData(null);
    }
}
