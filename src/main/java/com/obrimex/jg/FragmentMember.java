/*
 * Shows the people bound to the current device: a header row for the owner and a grid of the other
 * members, followed by one invite cell. onCreate makes this fragment the MgrService listener and
 * asks for the device list. When MgrService calls onLoadFinish, the fragment reads the shared
 * static user list, rebuilds plainMemberList, fills the owner header and puts a new adapter on the
 * grid. Tapping the header or a member cell opens FragmentMemberInfo with that person's details in
 * a Bundle. Tapping the invite cell passes the invite QR code id to switchFrag.
 */
package com.obrimex.jg;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.obrimex.jg.utils.PlainMember;
import com.king.zxing.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMember extends FragmentBase implements View.OnClickListener, MgrService.Listener {

    private LinearLayoutCompat llcAdminInfo;
    private ImageView ivAdminAvatar;
    private TextView tvAdminName;
    private TextView tvAdminPhone;
    private TextView tvAdminLabel;
    private TextView tvMyLabel;
    private TextView tvTitle;

    /**
     * Captured once in onCreate and used by both paths that swap in FragmentMemberInfo.
     */
    private FragmentManager fragmentManager;

    /**
     * Holds a reference to MgrService.mUserList, not a copy, and is reassigned both in
     * onLoadFinish and in the adapter constructor.
     */
    JSONArray mList;
    GridView mGrid;
    MyAdapter mAdapter;
    /**
     * Grid data: cell position i shows entry i, and the adapter adds one extra cell after the last
     * entry.
     */
    private List<PlainMember> plainMemberList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getFragmentManager();
        // The listener is set before listDevice is requested, so this fragment receives the
        // onLoadFinish callbacks.
        MgrService.getInstance(mContext).setListener(this);
        MgrService.getInstance(mContext).listDevice();
    }


    @Override
    public void onLoadFinish() {
        LogUtils.e("dadfasd7456465fdfs");
        mList = MgrService.mUserList;
        // Clearing first keeps repeated loads from appending the same members again.
        // loadAdminMemberData writes to views found in onCreateView, so it needs the view to exist
        // by the time a load finishes.
        plainMemberList.clear();
        loadAdminMemberData();
        bindMemberGrid();
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_member, null);
        // Three views share this listener, but onClick acts only on llc_admin_info; the two
        // buttons reach its empty default.
        layout.findViewById(R.id.btn_request).setOnClickListener(this);
        layout.findViewById(R.id.btn_invole).setOnClickListener(this);
        layout.findViewById(R.id.llc_admin_info).setOnClickListener(this);

        llcAdminInfo = layout.findViewById(R.id.llc_admin_info);
        ivAdminAvatar = layout.findViewById(R.id.iv_admin_avatar);
        tvAdminName = layout.findViewById(R.id.tv_admin_name);
        tvAdminPhone = layout.findViewById(R.id.tv_admin_phone);
        tvAdminLabel = layout.findViewById(R.id.tv_admin_label);
        tvMyLabel = layout.findViewById(R.id.tv_my_label);
        mGrid = layout.findViewById(R.id.grid_view);
        tvTitle = layout.findViewById(R.id.tv_fragment_title);
        tvTitle.setText("绑定成员");


        return layout;
    }

    /**
     * Fills the header from MgrService's owner fields and appends each user whose levelId is 31;
     * other levels are skipped. A member's name is read from extraInfo under the device id turned
     * into a string, so device id 7 reads key "7", and optString returns a default instead of
     * throwing. An entry missing levelId, extraInfo, mobile or userId throws JSONException, which
     * is printed, and only that entry is dropped.
     */
    private void loadAdminMemberData() {
        tvAdminLabel.setVisibility(View.VISIBLE);
        tvAdminName.setText(MgrService.mOwnerName);
        tvAdminPhone.setText(MgrService.mOwnerPhone);
        // The "my" label follows mIsOwner on every load.
        tvMyLabel.setVisibility(MgrService.mIsOwner ? View.VISIBLE : View.GONE);
        for (int i = 0; i < mList.length(); i++) {
            try {
                JSONObject userInfo = mList.getJSONObject(i);
                if (userInfo.getInt("levelId") == 31) {
                    PlainMember plainMember = new PlainMember();
                    JSONObject extraInfo = userInfo.getJSONObject("extraInfo");
                    plainMember.setMemberName(extraInfo.optString(String.valueOf(MgrService.mDeviceId)));
                    plainMember.setMemberPhone(userInfo.getString("mobile"));
                    plainMember.setMemberUserId(userInfo.getInt("userId"));
                    plainMember.setMemberLevelId(userInfo.getInt("levelId"));
                    plainMemberList.add(plainMember);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The avatar is chosen by exact name match: the two fixed names pick the dad and mom
        // drawables, and any other name gets the generic one. mOwnerName must not be null, because
        // a String switch throws NullPointerException on null.
        switch (MgrService.mOwnerName) {
            case "爸爸":
                ivAdminAvatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fragmetn_admin_dad_icon));
                break;

            case "妈妈":
                ivAdminAvatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fragmetn_admin_mom_icon));
                break;
            default:
                ivAdminAvatar.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fragmetn_admin_other_icon));
                break;
        }
    }


    /**
     * A new adapter is built on every load. Positions 0 to size-1 map to plainMemberList and
     * position size is the invite cell, e.g. 2 members give cells 0, 1 and invite cell 2.
     */
    private void bindMemberGrid() {

        mAdapter = new MyAdapter(mContext);
        mGrid.setAdapter(mAdapter);
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p, View v, int position, long id) {

                // The last adapter position is the trailing invite cell, whether or not every
                // cell is on screen.
                if (position == p.getCount() - 1) {
                    switchFrag(R.id.iv_invite_qr_code);
                } else {
                    // The Bundle keys match the ones FragmentMemberInfo.onCreate reads.
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    FragmentMemberInfo fragmentMemberInfo = new FragmentMemberInfo();
                    Bundle bundle = new Bundle();
                    bundle.putString("MemberName", plainMemberList.get(position).getMemberName());
                    bundle.putString("MemberPhone", plainMemberList.get(position).getMemberPhone());
                    bundle.putInt("MemberUserId", plainMemberList.get(position).getMemberUserId());
                    bundle.putInt("MemberLevelId", plainMemberList.get(position).getMemberLevelId());
                    fragmentMemberInfo.setArguments(bundle);
                    fragmentTransaction.replace(R.id.content_frag, fragmentMemberInfo);
                    mContext.mStack.push(R.id.llc_admin_info);
                    fragmentTransaction.commit();
                }
            }

        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llc_admin_info:
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                FragmentMemberInfo fragmentMemberInfo = new FragmentMemberInfo();
                Bundle bundle = new Bundle();
                // Owner details come from MgrService statics, and level 30 is passed so
                // FragmentMemberInfo shows the administrator label.
                bundle.putString("MemberName", MgrService.mOwnerName);
                bundle.putString("MemberPhone", MgrService.mOwnerPhone);
                bundle.putInt("MemberUserId", MgrService.mOwnerId);
                bundle.putInt("MemberLevelId", 30);
                fragmentMemberInfo.setArguments(bundle);
                fragmentTransaction.replace(R.id.content_frag, fragmentMemberInfo);
                mContext.mStack.push(R.id.llc_admin_info);
                fragmentTransaction.commit();
                break;
            default:
        }
    }


    /**
     * Sizes gridView to show every item without scrolling. Each completed row adds one item
     * height, plus vertical spacing on Jelly Bean and later, and a partial last row adds one more
     * height. Example with 5 items and 3 columns: i=2 completes a row, i=4 is last with 5%3 != 0,
     * so two rows are counted. columnNum must be positive because it is used as a divisor.
     */
    public static void calGridViewSumWH(int columnNum, GridView gridView) {

        ListAdapter listAdapter = gridView.getAdapter();
        // With no adapter the grid's size is left unchanged.
        if (listAdapter == null) {
            //当没有数据时，可以设置显示空数据的控件
            return;
        }

        int totalHeight = 0;
        int totalWidth = 0;
        View listItem = null;
        for (int i = 0, count = listAdapter.getCount(); i < count; i++) {
            listItem = listAdapter.getView(i, null, gridView);
            // measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural size.
            listItem.measure(0, 0);
            // Width is overwritten on every pass, so the final width comes from the last item's
            // width multiplied by the number of columns in use.
            totalWidth = listItem.getMeasuredWidth();
            if ((i + 1) % columnNum == 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    totalHeight += listItem.getMeasuredHeight() + gridView.getVerticalSpacing();
                } else {
                    totalHeight += listItem.getMeasuredHeight();
                }
            }
            if ((i + 1) == count && (i + 1) % columnNum != 0) {
                totalHeight += listItem.getMeasuredHeight();
            }
        }
        // Older versions get a fixed 20 px extra instead of per-row spacing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            totalHeight += 20;
        }
        // Fewer items than columns shrinks the column count, e.g. 2 items with 4 columns become 2
        // columns; zero items give height and width of 0.
        if (listAdapter.getCount() < columnNum) {
            gridView.setNumColumns(listAdapter.getCount());
        }
        ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
        layoutParams.height = totalHeight;
        layoutParams.width = totalWidth * Math.min(columnNum, listAdapter.getCount());
        gridView.setLayoutParams(layoutParams);

    }


    /**
     * Reads the enclosing fragment's plainMemberList directly, so it always reflects that list's
     * current contents.
     */
    private class MyAdapter extends BaseAdapter {

        private final LayoutInflater mInflater;
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
            mList = MgrService.mUserList;
            mInflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            // The extra 1 is the invite cell, so even with no members the grid shows one cell.
            return plainMemberList.size() + 1;
        }


        @Override
        public Object getItem(int position) {
            // Valid only for member positions; the invite position has no entry in the list.
            return plainMemberList.get(position);
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // The trailing invite cell is always inflated fresh, so it never shows a recycled
            // member's name, label or icon.
            if (convertView == null || position == plainMemberList.size()) {
                convertView = mInflater.inflate(R.layout.member_item, null);
                holder = new ViewHolder();
                holder.tvName = convertView.findViewById(R.id.msg);
                holder.ivPlainMember = convertView.findViewById(R.id.iv_palin_member);
                holder.myLabel = convertView.findViewById(R.id.tv_my_label_item);

                // Each cell is centred horizontally within its column.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                param.gravity = Gravity.CENTER_HORIZONTAL;
                convertView.setLayoutParams(param);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {

                // For the trailing position this get() throws. The catch below swallows the
                // exception, so that cell keeps its freshly inflated contents.
                holder.tvName.setText(plainMemberList.get(position).getMemberName());
                // The per-cell label marks the member whose user id equals the logged-in user's
                // mUserId.
                if (plainMemberList.get(position).getMemberUserId() == MgrService.mUserId) {
                    holder.myLabel.setVisibility(View.VISIBLE);
                } else {
                    holder.myLabel.setVisibility(View.GONE);
                }

                if (position < plainMemberList.size()) {
                    // Member avatars use the same name rule as the owner header.
                    switch (plainMemberList.get(position).getMemberName()) {
                        case "爸爸":
                            holder.ivPlainMember.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fragmetn_admin_dad_icon));
                            break;

                        case "妈妈":
                            holder.ivPlainMember.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fragmetn_admin_mom_icon));
                            break;
                        default:
                            holder.ivPlainMember.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fragmetn_admin_other_icon));
                            break;
                    }
                }

            } catch (Exception e) {

            }
            return convertView;
        }

        /**
         * Caches the three child views of a member_item cell so that recycled cells skip
         * findViewById.
         */
        class ViewHolder {
            TextView tvName;
            ImageView ivPlainMember;
            TextView myLabel;
        }
    }


}
