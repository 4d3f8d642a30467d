/*
 * Shows one growth record for sharing and turns it into an image. onCreate reads the record from
 * the "record_data" argument, and onCreateView fills the table list, mood text, image grid and
 * creation time, hiding each part that has no data. The share icon first asks for external-storage
 * write permission; once it is granted, a bottom popup offers WeChat, Moments or save. Each choice
 * draws the scroll view into a bitmap and saves it as a JPEG through ScreenshotUtil. The saved
 * path is then read back from ScreenshotUtil's static state to share the image or to report the
 * save.
 */
package com.obrimex.jg.grow.record.share;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obrimex.jg.FragmentBase;
import com.obrimex.jg.R;
import com.obrimex.jg.grow.record.ImageAdapter;
import com.obrimex.jg.grow.record.RecordData;
import com.obrimex.jg.grow.record.screen.ScreenshotUtil;
import com.obrimex.jg.grow.utils.SharePopwindow;
import com.obrimex.jg.utils.ScScrollView;
import com.obrimex.jg.utils.ShareUtil;

public class ShareFragment extends FragmentBase {
    /**
     * Must be set from the "record_data" argument, because onCreateView reads it with no null
     * check.
     */
    private RecordData.DataDTO.ListDTO recordData;
    private GridView gvShareImgData;
    private TextView tvShareTime;
    private View view;
    private TextView tvShareData;
    private ListView lvShareTableData;
    private ScScrollView svShareSc;
    private LinearLayout llShareShot;
    /**
     * Only write access is requested, because each popup action writes a JPEG under the DCIM
     * folder.
     */
    private static final String[] PERMISSION_EXTERNAL_STORAGE = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Built fresh by initPopBottom each time permission is granted. shareItemClick dismisses it,
     * and that listener is only reached through this popup, so it is set by then.
     */
    private SharePopwindow sharePopup;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            recordData = (RecordData.DataDTO.ListDTO) getArguments().getSerializable("record_data");

        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_grow_up_record_share, null);
        TextView tvTitle = view.findViewById(R.id.tv_fragment_title);
        tvTitle.setText("页面分享");
        ImageView ivRight = view.findViewById(R.id.iv_right);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.drawable.fragment_grow_up_record_share_icon);
        svShareSc = view.findViewById(R.id.sv_share);
        llShareShot = view.findViewById(R.id.ll_share_shot);
        lvShareTableData = view.findViewById(R.id.lv_share_table_data);
        tvShareData = view.findViewById(R.id.tv_share_data);
        tvShareTime = view.findViewById(R.id.tv_share_time);
        gvShareImgData = view.findViewById(R.id.gv_share_img_data);


        // Hidden sections take no space, so the captured image holds only the parts this record
        // has.
        if (recordData.getTable().size() > 0) {
            lvShareTableData.setVisibility(View.VISIBLE);
            ShareTableAdapter shareTableAdapter = new ShareTableAdapter(mContext, recordData.getTable());
            lvShareTableData.setAdapter(shareTableAdapter);
        } else {
            lvShareTableData.setVisibility(View.GONE);
        }

        if (recordData.getMoodRecord() != null && recordData.getMoodRecord().length() > 0){
            tvShareData.setVisibility(View.VISIBLE);
            tvShareData.setText(recordData.getMoodRecord());
        } else {
            tvShareData.setVisibility(View.GONE);
        }

        if (recordData.getImages().size() > 0) {
            gvShareImgData.setVisibility(View.VISIBLE);
            ImageAdapter imageAdapter = new ImageAdapter(mContext, recordData.getImages());
            gvShareImgData.setAdapter(imageAdapter);
        } else {
            gvShareImgData.setVisibility(View.GONE);
        }

        // createTime is taken as epoch milliseconds and shown as the date plus hours and minutes.
        tvShareTime.setText(TimeUtils.millis2String(recordData.getCreateTime(), "yyyy-MM-dd HH:mm"));
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermission();
            }
        });
        return view;
    }

        /**
         * The share popup opens only when permission is granted; a denial shows a long toast and
         * nothing else.
         */
        private void requestPermission () {

            PermissionUtils.permission(PERMISSION_EXTERNAL_STORAGE)
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        initPopBottom();
                    }

                    @Override
                    public void onDenied() {
                        ToastUtils.showLong("权限获取失败，请前往设置中开启对应权限");
                    }
                })
                .request();
        }
    /**
     * Shared by every popup item; the item is told apart by its view id.
     */
    private View.OnClickListener shareItemClick = new View.OnClickListener() {

        public void onClick(View v) {
            sharePopup.dismiss();
            ToastUtils.showLong("正在生成图片，请稍后...");
            switch (v.getId()) {
                case R.id.ll_wx:
                    // The capture runs 50 ms later on the scroll view's message queue, after the
                    // popup is dismissed. getScrollScreenShot sums the children's heights and
                    // returns null when the sum is 0. saveImageToGallery takes an Activity, so
                    // mContext is an Activity here.
                    svShareSc.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = ScreenshotUtil.getScrollScreenShot(svShareSc);
                            if (bitmap != null){
                                ScreenshotUtil.saveImageToGallery(bitmap, mContext);
                            }
                            // The second 500 ms delay gives the save and media scan time to finish
                            // before the file path is handed on. With no bitmap made or the save
                            // failed, nothing is shared.
                            svShareSc.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // bitmap is checked as well because ScreenshotUtil keeps the
                                    // file of an earlier save when no new bitmap was made; without
                                    // this check, that older image would be shared.
                                    if (bitmap != null && ScreenshotUtil.getImageFile() != null) {
                                        ShareUtil.shareWeChat(mContext, ScreenshotUtil.getFileAdress());
                                    }
                                }
                            }, 500);
                        }
                    }, 50);
                    break;
                // Same flow as the WeChat case, but the Moments share is given the application
                // context.
                case R.id.ll_wxq:
                    svShareSc.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = ScreenshotUtil.getScrollScreenShot(svShareSc);
                            if (bitmap != null){
                                ScreenshotUtil.saveImageToGallery(bitmap, mContext);
                            }
                            svShareSc.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (bitmap != null && ScreenshotUtil.getImageFile() != null) {
                                        ShareUtil.shareWechatMoment(mContext.getApplicationContext(), ScreenshotUtil.getFileAdress());
                                    }
                                }
                            }, 500);
                        }
                    }, 50);
                    break;
                case R.id.ll_save:
                    // Saving has no later share step, so a single 500 ms delay is used and the
                    // result goes straight to a toast.
                    svShareSc.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = ScreenshotUtil.getScrollScreenShot(svShareSc);
                            if (bitmap != null){
                                ScreenshotUtil.saveImageToGallery(bitmap, mContext);
                            }
                            // Success only when a bitmap was made and written.
                            ToastUtils.showLong(bitmap != null && ScreenshotUtil.getImageFile() != null ? "图片保存成功" : "图片保存失败");
                        }
                    }, 500);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * A new popup with the item listener is made for each granted request and shown at the bottom
     * of the screen, anchored on the scroll view.
     */
    private void initPopBottom() {
        sharePopup = new SharePopwindow(mContext, shareItemClick);
        // A transparent background lets the popup close on outside taps; the dimming comes from
        // backgroundAlpha at 0.5.
        sharePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sharePopup.backgroundAlpha(mContext, 0.5f);
        sharePopup.showAtLocation(svShareSc, Gravity.BOTTOM, 0, 0);
    }
}
