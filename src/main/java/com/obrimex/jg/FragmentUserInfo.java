/*
 * Shows and edits a child profile (name, sex, school, school stage, grade and avatar) for the
 * device held in MgrService.mDeviceId. onCreate registers the fragment as the MgrService listener
 * and requests the record. onLoadFinish parses MgrService.mInfoData, fills the views and shared
 * fields, and builds the grade popup for the loaded stage. Every editor (text dialog, sex dialog,
 * grade popup, wheel picker, avatar URL callback) writes the whole record back through
 * updateDeviceInfo. It reads the other fields from the text views and from mSexData, babyAvatar
 * and babyPeriod, so those must stay current.
 */
package com.obrimex.jg;

import android.Manifest;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.github.gzuliyujiang.imagepicker.ActivityBuilder;
import com.github.gzuliyujiang.imagepicker.CropImageView;
import com.github.gzuliyujiang.imagepicker.ImagePicker;
import com.github.gzuliyujiang.imagepicker.PickCallback;
import com.github.gzuliyujiang.wheelpicker.OptionPicker;
import com.github.gzuliyujiang.wheelpicker.contract.OnOptionPickedListener;
import com.obrimex.jg.iface.CallBackUtils;
import com.obrimex.jg.iface.K3UrlCallback;
import com.obrimex.jg.utils.GlideUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click handler, MgrService load listener, wheel-picker result listener and
 * K3UrlCallback, so all results come back into the fields of this one instance.
 */
public class FragmentUserInfo extends FragmentBase implements View.OnClickListener, MgrService.Listener, OnOptionPickedListener, K3UrlCallback {

    /**
     * Index of the last wheel-picker choice; it is written only by onOptionPicked.
     */
    private int mPickPosition = 0;

    private ImageView ivUserAvatar;
    private TextView tvBabyName;
    private TextView tvBabySex;
    private TextView tvBabySchool;
    private TextView tvBabyGrade;

    private View selectGrade;
    private PopupWindow popupWindowGrade;
    /**
     * Index into mListData of the highlighted grade in the popup, or -1 when none is chosen. The
     * adapter reads it in getView to draw the highlight, and confirm refuses to save while it is
     * -1.
     */
    private int selectPosition = -1;

    /**
     * Stage labels for the wheel picker. initPeriodPickData clears the list before adding, so
     * re-creating the view does not duplicate entries.
     */
    private List<String> mPeriodList = new ArrayList<>();

    /**
     * 0 is shown as boy. onLoadFinish shows any other loaded value as girl. It is sent as the sex
     * argument on every save.
     */
    private int mSexData;
    /**
     * Avatar URL from the loaded "icon" field or from getK3Url. It is resent unchanged by every
     * other editor.
     */
    private String babyAvatar;
    /**
     * Stage string from the loaded "phase" field. Every save passes it back without change.
     */
    private String babyPeriod;

    private TextView tvTitle;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is set before getInfo so that the load result can reach onLoadFinish on
        // this fragment.
        MgrService.getInstance(mContext).setListener(this);
        MgrService.getInstance(mContext).getInfo(MgrService.mDeviceId);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_my_user_data, null);
        layout.findViewById(R.id.rl_user_avatar).setOnClickListener(this);
        layout.findViewById(R.id.rl_user_name).setOnClickListener(this);
        layout.findViewById(R.id.rl_user_sex).setOnClickListener(this);
        layout.findViewById(R.id.rl_user_school).setOnClickListener(this);
        layout.findViewById(R.id.rl_user_period).setOnClickListener(this);
        ivUserAvatar = layout.findViewById(R.id.iv_user_avatar);
        tvBabyName = layout.findViewById(R.id.tv_user_name);
        tvBabySex = layout.findViewById(R.id.tv_user_sex);
        tvBabySchool = layout.findViewById(R.id.tv_user_school);
        tvBabyGrade = layout.findViewById(R.id.tv_user_period);

        tvTitle = layout.findViewById(R.id.tv_fragment_title);
        // Title text shown in the fragment header.
        tvTitle.setText("宝贝信息");

        initPeriodPickData();

        // Registers this fragment with CallBackUtils as the K3UrlCallback, the path by which
        // getK3Url is delivered.
        CallBackUtils.setCallBack(this);
        return layout;
    }

    private void initPeriodPickData() {
        mPeriodList.clear();
        mPeriodList.add("学前");
        mPeriodList.add("小学");
        mPeriodList.add("中学");
    }

    @Override
    public void onClick(View v) {
        // Each profile row opens its own editor. Name and school share one text dialog, told apart
        // by funType 1 or 2.
        switch (v.getId()) {
            case R.id.rl_user_avatar:
                requestPermission();
                break;
            case R.id.rl_user_name:
                showInputTypeDialog("姓名", "请输入宝贝姓名", 1);
                break;
            case R.id.rl_user_sex:
                showSelectSexDialog(mSexData);
                break;
            case R.id.rl_user_school:
                showInputTypeDialog("学校", "请输入宝贝的学校", 2);
                break;
            case R.id.rl_user_period:
                // The grade popup exists only after onLoadFinish has built it, so tapping the row
                // before the record loads does nothing.
                if (popupWindowGrade != null) {
                    View rootview = LayoutInflater.from(mContext).inflate(R.layout.activity_main, null);
                    // Shown at the bottom of the screen with no offset. A freshly inflated layout
                    // is passed as the parent view.
                    popupWindowGrade.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 权限集合
     */
    private static final String[] PERMISSION_EXTERNAL_STORAGE =
            new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 申请运行时权限
     */
    private void requestPermission() {
        // Camera and storage must both be granted before the photo-source list is shown. A denial
        // only shows a toast.
        PermissionUtils.permission(PERMISSION_EXTERNAL_STORAGE)
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        new XPopup.Builder(mContext).asBottomList(null,
                                new String[]{"拍照", "从相册选取"}, new OnSelectListener() {
                                    @Override
                                    public void onSelect(int position, String text) {
                                        switch (position) {
                                            case 0:
                                                // Both sources get cropCallback, so the crop
                                                // settings and the upload path are the same for
                                                // camera and gallery.
                                                ImagePicker.getInstance().startCamera(mContext, true, cropCallback);
                                                break;
                                            case 1:
                                                ImagePicker.getInstance().startGallery(mContext, true, cropCallback);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }).show();
                    }

                    @Override
                    public void onDenied() {
                        ToastUtils.showLong("权限获取失败，请前往设置中开启对应权限");
                    }
                }).request();
    }

    /**
     * 带有操作类型的输入弹窗
     */
    private void showInputTypeDialog(String title, String hintText, int funType) {
        // The dialog is shown first, because its window and child views are only reachable after
        // show().
        final androidx.appcompat.app.AlertDialog inputDialog = new androidx.appcompat.app.AlertDialog.Builder(mContext).setView(LayoutInflater.from(mContext).inflate(R.layout.dialog_input_parent, null, false)).show();

        // 获取Window的LayoutParams属性
        WindowManager.LayoutParams attributes = inputDialog.getWindow().getAttributes();
        // Integer division comes before the multiply. In landscape, a screen height of 1085 gives
        // 1085 / 10 = 108, then 108 * 8 = 864 px wide.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            attributes.width = ScreenUtils.getScreenHeight() / 10 * 8;
        } else {
            // 竖屏
            attributes.width = ScreenUtils.getScreenWidth() / 10 * 8;
        }

        inputDialog.getWindow().setAttributes(attributes);
        // The window background is replaced so that only the inflated layout's own styling is
        // drawn.
        inputDialog.getWindow().setBackgroundDrawableResource(R.color.color_00FFFF);

        final EditText etInputType = inputDialog.findViewById(R.id.et_parent_status);
        TextView titleView = inputDialog.findViewById(R.id.tv_title);
        TextView confirmView = inputDialog.findViewById(R.id.tv_confirm);
        TextView cancelView = inputDialog.findViewById(R.id.tv_cancel);

        // Only the name (funType 1) is capped, at 8 characters. School input has no length filter.
        if (funType == 1) {
            etInputType.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        }
        titleView.setText(title);
        etInputType.setHint(hintText);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputUserTypeResult = etInputType.getText().toString().trim();
                // Blank or whitespace-only input repeats the hint as a toast and leaves the dialog
                // open.
                if (StringUtils.isEmpty(inputUserTypeResult)) {
                    ToastUtils.showShort(hintText);
                    return;
                }

                inputDialog.dismiss();
                switch (funType) {
                    case 1:
                        tvBabyName.setText(inputUserTypeResult);
                        // The view is updated before the save, so the save reads the new name back
                        // from tvBabyName along with the current values of the other fields.
                        MgrService.getInstance(mContext).updateDeviceInfo(MgrService.mDeviceId, babyAvatar, tvBabyName.getText().toString(), mSexData, tvBabySchool.getText().toString(), babyPeriod, tvBabyGrade.getText().toString());
                        break;
                    case 2:
                        tvBabySchool.setText(inputUserTypeResult);
                        MgrService.getInstance(mContext).updateDeviceInfo(MgrService.mDeviceId, babyAvatar, tvBabyName.getText().toString(), mSexData, tvBabySchool.getText().toString(), babyPeriod, tvBabyGrade.getText().toString());
                        break;
                    default:
                        break;
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDialog.dismiss();
            }
        });
    }

    /**
     * 选择性别
     */
    private void showSelectSexDialog(int selectGender) {
        // Built like the input dialog: it is shown first, then sized to 80% of the shorter screen
        // edge.
        final androidx.appcompat.app.AlertDialog mSelectSexDialog = new androidx.appcompat.app.AlertDialog.Builder(mContext).setView(LayoutInflater.from(mContext).inflate(R.layout.dialog_baby_select_sex, null, false)).show();

        // 获取Window的LayoutParams属性
        WindowManager.LayoutParams attributes = mSelectSexDialog.getWindow().getAttributes();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            attributes.width = ScreenUtils.getScreenHeight() / 10 * 8;
        } else {
            // 竖屏
            attributes.width = ScreenUtils.getScreenWidth() / 10 * 8;
        }

        mSelectSexDialog.getWindow().setAttributes(attributes);
        mSelectSexDialog.getWindow().setBackgroundDrawableResource(R.color.color_00FFFF);

        final ImageView ivBoy = mSelectSexDialog.findViewById(R.id.iv_sex_boy);
        final ImageView ivGirl = mSelectSexDialog.findViewById(R.id.iv_sex_girl);
        TextView confirmView = mSelectSexDialog.findViewById(R.id.tv_confirm);
        TextView cancelView = mSelectSexDialog.findViewById(R.id.tv_cancel);

        // The starting highlight follows the passed sex. Any value other than 0 or 1 shows both
        // icons unselected.
        switch (selectGender) {
            case 0:
                ivBoy.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fragment_my_select_boy_icon_pressed));
                ivGirl.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fragment_my_select_girl_icon_normal));
                break;
            case 1:
                ivGirl.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fragment_my_select_girl_icon_pressed));
                ivBoy.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fragment_my_select_boy_icon_normal));
                break;
            default:
                ivBoy.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fragment_my_select_boy_icon_normal));
                ivGirl.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fragment_my_select_girl_icon_normal));
                break;
        }

        ivBoy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap changes mSexData and the visible label at once. Cancel only closes the
                // dialog, so a tapped choice stays in memory unsaved until another save sends it.
                mSexData = 0;
                tvBabySex.setText("男");
                ivBoy.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fragment_my_select_boy_icon_pressed));
                ivGirl.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fragment_my_select_girl_icon_normal));
            }
        });

        ivGirl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSexData = 1;
                tvBabySex.setText("女");
                ivGirl.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fragment_my_select_girl_icon_pressed));
                ivBoy.setImageDrawable(mContext.getResources().getDrawable(R.drawable.fragment_my_select_boy_icon_normal));
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectSexDialog.dismiss();
                // Saves with whatever mSexData the icon taps left, which is the loaded value if
                // neither icon was tapped.
                MgrService.getInstance(mContext).updateDeviceInfo(MgrService.mDeviceId, babyAvatar, tvBabyName.getText().toString(), mSexData, tvBabySchool.getText().toString(), babyPeriod, tvBabyGrade.getText().toString());
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectSexDialog.dismiss();
            }
        });
    }

    /**
     * 学段
     */
    void showPeriodPick(String title, List<String> data, int pickPosition) {
        // Builds a wheel picker over the given list, starting at pickPosition. The picked item
        // arrives in onOptionPicked because this fragment is its listener.
        OptionPicker picker = new OptionPicker(mContext);
        picker.getTitleView().setText(title);
        picker.getTitleView().setTextSize(20);
        picker.getOkView().setTextSize(20);
        picker.getCancelView().setTextSize(20);
        picker.setBodyWidth(140);

        picker.setOnOptionPickedListener(this);
        picker.setData(data);
        picker.setDefaultPosition(pickPosition);
        picker.getWheelView().setTextSize(50);
        picker.getWheelView().setSelectedTextColor(Color.parseColor("#FFAA06"));
        picker.getWheelView().setIndicatorColor(Color.parseColor("#FFAA06"));

        picker.show();
    }

    /**
     * Grade labels for the current stage. The same list object is handed to MyAdapter, so
     * refilling it here changes what the list view shows.
     */
    private List<String> mListData = new ArrayList<>();

    /**
     * Builds the grade popup for one stage. Its parameter babyPeriod shadows the field, and the
     * confirm handler captures this parameter value from build time.
     */
    private void initGradePopupWindow(String babyPeriod, String selectBabyGrade) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        selectGrade = layoutInflater.inflate(R.layout.dialog_bottom_select_grade, null, false);
        popupWindowGrade = new PopupWindow(selectGrade, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that, together with outside-touchable, touching outside
        // the popup can dismiss it.
        popupWindowGrade.setBackgroundDrawable(new BitmapDrawable());
        //设置是否可以触屏
        popupWindowGrade.setOutsideTouchable(true);
        popupWindowGrade.setTouchable(true);

        final ListView lvSelectGrade = selectGrade.findViewById(R.id.lv_select_grade);
        TextView cancelView = selectGrade.findViewById(R.id.tv_cancel);
        TextView confirmView = selectGrade.findViewById(R.id.tv_confirm);

        // "学前" and "幼儿" share the preschool grades. An unknown stage hits the default branch,
        // which leaves mListData as it was.
        switch (babyPeriod) {
            case "学前":
            case "幼儿":
                mListData.clear();
                mListData.add("小班");
                mListData.add("中班");
                mListData.add("大班");
                break;
            case "小学":
                mListData.clear();
                mListData.add("一年级");
                mListData.add("二年级");
                mListData.add("三年级");
                mListData.add("四年级");
                mListData.add("五年级");
                mListData.add("六年级");
                break;
            case "中学":
                mListData.clear();
                mListData.add("初一");
                mListData.add("初二");
                mListData.add("初三");
                mListData.add("高一");
                mListData.add("高二");
                mListData.add("高三");
                break;
            default:
                break;
        }

        // If the loaded grade belongs to the list, it becomes the highlight. For example, stage
        // "小学" with grade "三年级" gives index 2. The scroll is posted so it runs after the list has
        // laid out.
        if (mListData.contains(selectBabyGrade)) {
            selectPosition = mListData.indexOf(selectBabyGrade);
            lvSelectGrade.setSelection(selectPosition);
            lvSelectGrade.post(new Runnable() {
                @Override
                public void run() {
                    lvSelectGrade.smoothScrollToPosition(selectPosition);
                }
            });
        } else {
            selectPosition = -1;
        }

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm is refused until a grade is highlighted, which keeps the get() call
                // below within range.
                if (selectPosition == -1) {
                    ToastUtils.showShort("请选择年级");
                    return;
                }
                popupWindowGrade.dismiss();

                // The grade comes from the list entry and the stage from the captured parameter.
                // The text view is updated only after the save call.
                MgrService.getInstance(mContext).updateDeviceInfo(MgrService.mDeviceId, babyAvatar, tvBabyName.getText().toString(), mSexData, tvBabySchool.getText().toString(), babyPeriod, mListData.get(selectPosition));

                tvBabyGrade.setText(mListData.get(selectPosition));
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowGrade.dismiss();
            }
        });

        final MyAdapter myAdapter = new MyAdapter(mContext, mListData);
        lvSelectGrade.setAdapter(myAdapter);
        // A tap only moves the highlight. notifyDataSetChanged makes getView redraw every row
        // against the new selectPosition, and nothing is saved until confirm.
        lvSelectGrade.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectPosition = position;
                myAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onOptionPicked(int position, Object item) {
        // The picked item becomes the displayed grade and is saved as the grade. babyPeriod is
        // sent unchanged.
        mPickPosition = position;
        tvBabyGrade.setText(item.toString());
        MgrService.getInstance(mContext).updateDeviceInfo(MgrService.mDeviceId, babyAvatar, tvBabyName.getText().toString(), mSexData, tvBabySchool.getText().toString(), babyPeriod, item.toString());
    }

    @Override
    public void onLoadFinish() {
        // No record loaded means nothing is shown and the grade popup stays unbuilt.
        if (MgrService.mInfoData != null) {
            try {
                // getString and getInt throw JSONException for a missing key. The catch then
                // leaves every field after the failing key at its previous value, including the
                // popup and the avatar.
                JSONObject infoJson = new JSONObject(MgrService.mInfoData);
                String name = infoJson.getString("name");
                tvBabyName.setText(name);

                mSexData = infoJson.getInt("sex");
                if (mSexData == 0) {
                    tvBabySex.setText("男");
                } else {
                    tvBabySex.setText("女");
                }
                String school = infoJson.getString("school");
                tvBabySchool.setText(school);

                babyPeriod = infoJson.getString("phase");
                String babyGrade = infoJson.getString("grade");
                tvBabyGrade.setText(babyGrade);
                // The popup is rebuilt on each load, so its list and highlight match the newly
                // loaded stage and grade.
                initGradePopupWindow(babyPeriod, babyGrade);

                babyAvatar = infoJson.getString("icon");
                GlideUtils.loadImage(mContext, babyAvatar, ivUserAvatar);
                // The URL is loaded first. An empty icon string is then replaced by the boy image
                // for sex 0, or the girl image otherwise.
                if (mSexData == 0) {
                    if (babyAvatar.length() == 0)
                        Glide.with(mContext).load(R.drawable.fragment_my_boy_icon).into(ivUserAvatar);
                } else {
                    if (babyAvatar.length() == 0)
                        Glide.with(mContext).load(R.drawable.fragment_my_girl_icon).into(ivUserAvatar);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared by camera and gallery picks. It sets the crop and sends the cropped file to the
     * upload.
     */
    private final PickCallback cropCallback = new PickCallback() {
        @Override
        public void onPermissionDenied(@NonNull String[] permissions, @NonNull String message) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void cropConfig(@NonNull ActivityBuilder builder) {
            // A fixed 1:1 oval crop with a requested output size of 400 x 400.
            builder.setMultiTouchEnabled(true)
                    .setGuidelines(CropImageView.Guidelines.ON_TOUCH)
                    .setCropShape(CropImageView.CropShape.OVAL)
                    .setRequestedSize(400, 400)
                    .setFixAspectRatio(true)
                    .setAspectRatio(1, 1);
        }

        @Override
        public void onCropImage(@Nullable Uri uri) {
            File file = UriUtils.uri2File(uri);
            MgrService.getInstance(mContext).uploadAvatar(file);
            // Shows whatever MgrService.mLoadK3ImageUrl holds right after uploadAvatar returns.
            // The stored avatar URL changes only when getK3Url arrives.
            GlideUtils.loadImage(mContext, MgrService.mLoadK3ImageUrl, ivUserAvatar);
        }
    };

    @Override
    public void getK3Url(String url) {
        // Stores the delivered URL as the avatar, shows it, then saves the full record so the new
        // icon is kept.
        babyAvatar = url;
        GlideUtils.loadImage(mContext, babyAvatar, ivUserAvatar);
        MgrService.getInstance(mContext).updateDeviceInfo(MgrService.mDeviceId, babyAvatar, tvBabyName.getText().toString(), mSexData, tvBabySchool.getText().toString(), babyPeriod, tvBabyGrade.getText().toString());
    }

    /**
     * Inner class, so getView can read the outer selectPosition and mContext to decide each row's
     * highlight.
     */
    private class MyAdapter extends BaseAdapter {
        private List<String> mListData = new ArrayList<>();
        private final LayoutInflater mInflater;
        private Context context;

        public MyAdapter(Context context, List<String> list) {
            this.context = context;
            // Keeps the caller's list reference, replacing the empty list made at declaration.
            // Rows therefore follow later changes to the outer mListData.
            this.mListData = list;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int position) {
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A new row is inflated only when there is no view to reuse. Its child views are
            // cached in a ViewHolder tag so reuse skips findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_listview_select_grade, null);
                holder = new ViewHolder();
                holder.rlSelectGrade = convertView.findViewById(R.id.rl_select_grade);
                holder.tvGradeName = convertView.findViewById(R.id.tv_grade_name);
                holder.ivSelectOk = convertView.findViewById(R.id.iv_select_ok);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvGradeName.setText(mListData.get(position));

            // Both branches set visibility, color and background, because a reused row may carry
            // the other state from its previous position.
            if (selectPosition == position) {
                holder.ivSelectOk.setVisibility(View.VISIBLE);
                holder.tvGradeName.setTextColor(mContext.getResources().getColor(R.color.color_A136));
                holder.rlSelectGrade.setBackground(mContext.getResources().getDrawable(R.drawable.fragment_select_grade_bg));
            } else {
                holder.ivSelectOk.setVisibility(View.GONE);
                holder.tvGradeName.setTextColor(mContext.getResources().getColor(R.color.color_28));
                holder.rlSelectGrade.setBackgroundColor(mContext.getResources().getColor(R.color.RGB_FFFFFF));
            }
            return convertView;
        }

        class ViewHolder {
            RelativeLayout rlSelectGrade;
            TextView tvGradeName;
            ImageView ivSelectOk;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The popup is dismissed here so it does not stay on screen after the fragment is
        // destroyed. It is null if no record was ever loaded.
        if (popupWindowGrade != null) {
            popupWindowGrade.dismiss();
        }
    }

}
