/*
 * Shows the user's messages in a list, with tabs for newest and official messages, and lets the
 * user mark one message or all messages as read, or clear them. onCreate registers the fragment as
 * the MgrService listener. onCreateView and the tab clicks ask the service for data, and the
 * service's onLoadFinish callback hands the result to MsgHandler on the main thread. Message 1
 * builds the adapter or shows the empty view. Message 3 points mJa and the adapter's data at the
 * service array and redraws the list. Clearing goes through a confirm dialog into cleanAll, which
 * drops the adapter so the next load rebuilds the list.
 */
package com.obrimex.jg;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.king.zxing.util.LogUtils;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Message list screen with two tabs: msgType 1 is the newest-message tab, msgType 2 the
 * official-message tab. Rows come from the static MgrService.mAllMessageArray, and mJa points at
 * that same array.
 */
public class FragmentMessage extends FragmentBase implements View.OnClickListener, MgrService.Listener {

    ListView mListView;
    /**
     * Static so that the static MyAdapter can read it in getCount.
     */
    static JSONArray mJa = new JSONArray();
    MyAdapter mAdapter;

    /**
     * Must exist before the first onLoadFinish, which sends to it unconditionally.
     */
    private MsgHandler msgHandler;

    private RelativeLayout rlEmptyView; // 列表为空
    private TextView tvNew; // 最新消息
    private TextView tvPublic; // 官方消息
    /**
     * Only 1 and 2 are set; case 1 in MsgHandler acts only when this is 1.
     */
    private int msgType = 1; // 当前页面的消息类型

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Load results for this fragment reach it through onLoadFinish.
        MgrService.getInstance(mContext).setListener(this);
        // The no-arg Handler binds to the looper of the calling thread, here the main thread, so
        // handleMessage may touch views.
        msgHandler = new MsgHandler(this);
    }

    @Override
    public void onLoadFinish() {
        // The choice between 1 and 3 is made on the worker thread from mAdapter: with no adapter
        // yet the list is built, otherwise it is only refreshed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                if (mAdapter == null) {
                    message.what = 1;
                } else {
                    message.what = 3;
                }
                msgHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * An inner class, so handleMessage reads msgType, mListView and the other fields of the
     * enclosing fragment directly.
     */
    private class MsgHandler extends Handler {
        private WeakReference<Fragment> reference;

        public MsgHandler(Fragment fragment) {
            reference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // On the official tab, a load that arrives with no adapter leaves the list as
                    // it was.
                    if (msgType == 1) {
                        if (MgrService.mAllMessageArray.length() > 0) {
                            // mJa now aliases the service array, so getCount follows that array's
                            // length until case 3 swaps it.
                            mJa = MgrService.mAllMessageArray;
                            mAdapter = new MyAdapter(mContext);
                            mListView.setAdapter(mAdapter);
                            // A tap hides the row's unread mark at once and sends the message id
                            // with 1 to setMsgReadOrDel; the row's JSON is not changed here.
                            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                    TextView tvIsRead = view.findViewById(R.id.tv_is_read);
                                    tvIsRead.setVisibility(View.GONE);
                                    try {
                                        // position indexes the same array the rows were drawn
                                        // from, so the id matches the tapped row; optInt gives 0
                                        // when a row has no id.
                                        int msgId = mJa.getJSONObject(position).optInt("id");
                                        MgrService.getInstance(mContext).setMsgReadOrDel(String.valueOf(msgId), 1);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        } else {
                            // Setting mJa to null is what makes cleanAll show the "no messages"
                            // toast. mAdapter is dropped with the list's adapter, so the next
                            // load with messages builds a new one (case 1).
                            mJa = null;
                            mAdapter = null;
                            mListView.setAdapter(null);
                            // AdapterView treats a null adapter as empty, so rlEmptyView is shown
                            // in place of the list.
                            mListView.setEmptyView(rlEmptyView);
                        }
                    }
                    break;
                case 3:
                    // A case 3 message is posted only while an adapter exists, but the adapter may
                    // have been dropped before the message is handled, for example by cleanAll.
                    if (mAdapter != null) {
                        // mJa and the adapter's mJsonData are moved together because getCount and
                        // getView read different fields, and a mismatch would size the list from
                        // one array and draw the rows from another.
                        mJa = MgrService.mAllMessageArray;
                        mAdapter.setNotifyData();
                    }
                    break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the root layout parameters of fragment_message are not applied.
        View view = inflater.inflate(R.layout.fragment_message, null);
        view.findViewById(R.id.tv_new).setOnClickListener(this);
        view.findViewById(R.id.tv_public).setOnClickListener(this);
        view.findViewById(R.id.tv_read).setOnClickListener(this);
        view.findViewById(R.id.tv_clean).setOnClickListener(this);

        mListView = view.findViewById(R.id.list_view);
        rlEmptyView = view.findViewById(R.id.rl_empty_view);
        tvNew = view.findViewById(R.id.tv_new);
        tvPublic = view.findViewById(R.id.tv_public);
        // The first request for data; onLoadFinish fills the list later, after mListView has been
        // bound above.
        MgrService.getInstance(mContext).getAllMessage();
        return view;

    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Recolors the two tabs and reloads everything, so a later onLoadFinish rebuilds or
            // refreshes the newest-message list.
            case R.id.tv_new: // 最新消息
                msgType = 1;
                tvNew.setTextColor(mContext.getResources().getColor(R.color.color_7F04));
                tvPublic.setTextColor(mContext.getResources().getColor(R.color.color_6028));
                MgrService.getInstance(mContext).getAllMessage();
                break;
            case R.id.tv_public: // 官方消息
                // With msgType 2, a result that arrives while there is no adapter is ignored by
                // case 1.
                msgType = 2;
                tvNew.setTextColor(mContext.getResources().getColor(R.color.color_6028));
                tvPublic.setTextColor(mContext.getResources().getColor(R.color.color_7F04));
                // Fetches official messages for the current user, from the start up to now.
                MgrService.getInstance(mContext).getData("1970-01-01 00:00:00", TimeUtils.getNowString(), "VodTopic/g3/mgr/pub_msg/"+MgrService.mUserId);
                break;
            case R.id.tv_clean: // 清空
                // Clearing happens only after the user confirms in the dialog.
                showCleanAllMsgDialog("清空消息", "您确定要清空当前消息吗?");
                break;

            case R.id.tv_read: // 全部已读
                readAll();
                break;
        }
    }

    /**
     * 清空全部
     */
    private void cleanAll() {
        // Dropping the adapter makes the next onLoadFinish send 1, so the list is rebuilt from
        // fresh data.
        if (mJa != null) {
            LogUtils.e("mJa：" + mJa.length());
            // Passes 0, where readAll passes 1.
            MgrService.getInstance(mContext).setMsgAllReadOrDel(0);
            mListView.setAdapter(null);
            mAdapter = null;
            mListView.setEmptyView(rlEmptyView);
        } else {
            // A msgType other than 1 or 2 shows no toast.
            switch (msgType) {
                case 1:
                    ToastUtils.showShort("当前的最新消息中没有消息");
                    break;
                case 2:
                    ToastUtils.showShort("当前的官方消息中没有消息");
                    break;

            }
        }
    }

    /**
     * 清空全部消息
     */
    private void showCleanAllMsgDialog(String title, String msg) {
        // The dialog is shown first because the views from setView can only be found after show
        // has installed them.
        final androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(mContext).setView(LayoutInflater.from(mContext).inflate(R.layout.dialog_family_binding, null, false)).show();
        // Only the two buttons or the back key can close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Width is 80% of the shorter screen side, in integer steps: a 1080-pixel side gives 1080
        // / 10 * 8 = 864.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = ScreenUtils.getScreenHeight() / 10 * 8;
        } else {
            params.width = ScreenUtils.getScreenWidth() / 10 * 8;
        }
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawableResource(R.color.color_00FFFF);
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvBindMsg = dialog.findViewById(R.id.tv_bind_msg);
        TextView tvConfirm = dialog.findViewById(R.id.tv_confirm);
        TextView tvCancel = dialog.findViewById(R.id.tv_cancel);

        tvTitle.setText(title);
        tvBindMsg.setText(msg);
        tvConfirm.setText("确定");
        tvCancel.setText("取消");

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before clearing so the list updates with the dialog already gone.
                dialog.dismiss();
                cleanAll();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment's fields outlive its view, so a view that is built again starts on the
        // newest tab, matching the getAllMessage call in onCreateView.
        msgType = 1;
    }

    /**
     * 全部已读
     */
    private void readAll() {
        MgrService.getInstance(mContext).setMsgAllReadOrDel(1);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // With no adapter, a later onLoadFinish sends 1, which builds a new one.
        mAdapter = null;
    }


    /**
     * getCount reads the static mJa, but the rows read mJsonData. Both point at mAllMessageArray,
     * and a later load (case 3) takes the service's new array into both.
     */
    private static class MyAdapter extends BaseAdapter {

        private Context context;
        private JSONArray mJsonData;

        public MyAdapter(Context context) {
            this.context = context;
            this.mJsonData = MgrService.mAllMessageArray;
        }

        @Override
        public int getCount() {
            return mJa.length();
        }

        @Override
        public Object getItem(int position) {
            try {
                // JSONArray.get throws for an index out of range, and that case returns null.
                return mJsonData.get(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, so they change when rows shift.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call without reusing convertView, so no old row state
            // carries over.
            convertView = LayoutInflater.from(context).inflate(R.layout.msg_item, null);
            TextView tvTitle = convertView.findViewById(R.id.msg);
            TextView tvContent = convertView.findViewById(R.id.aid);
            TextView tvMsgTime = convertView.findViewById(R.id.tv_msg_time);
            TextView tvIsRead = convertView.findViewById(R.id.tv_is_read);
            try {
                tvTitle.setText(mJsonData.getJSONObject(position).optString("title"));
                tvContent.setText(mJsonData.getJSONObject(position).optString("content"));
                // createTime is read as epoch milliseconds; a missing value gives 0, which formats
                // as the epoch start.
                tvMsgTime.setText(TimeUtils.millis2String(mJsonData.getJSONObject(position).optLong("createTime")));
                // A missing isRead reads as 0 and shows the unread mark; values other than 0 and 1
                // leave the mark as the layout inflates it.
                int isRead = mJsonData.getJSONObject(position).optInt("isRead");
                LogUtils.e("fdfdsgsdgsdggs:"+isRead);
                switch (isRead) {
                    case 0:// 未读
                        tvIsRead.setVisibility(View.VISIBLE);
                        break;
                    case 1: // 已读
                        tvIsRead.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception e) {
            }
            // Any failure above is swallowed and the row is returned with whatever was set before
            // the failure.
            return convertView;
        }

        void setNotifyData() {
            // Re-reads the static field so that a replaced array is picked up;
            // notifyDataSetChanged then makes the list call getCount and getView again.
            mJsonData = MgrService.mAllMessageArray;

            notifyDataSetChanged();
        }
    }
}
