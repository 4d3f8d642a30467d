/*
 * Collects a child's sex, name and school stage, then binds the device through MgrService and,
 * once MgrService calls back with onLoadFinish, sends the entered details and switches to the main
 * view. onCreate registers this fragment as the MgrService listener, and onCreateView wires the
 * two sex rows, the stage label and the finish button. The stage picker dialog writes mPeriodData
 * as options are tapped and copies it into the mLevel label only on confirm. onClick checks sex,
 * name and stage in that order before setting MgrService.mPhase and calling bindDevice. Sex is
 * kept in mSexData: 0 from the rl_select_boy row, 1 from rl_select_girl, 2 while nothing is
 * picked.
 */
package com.obrimex.jg;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obrimex.jg.utils.GlideUtils;

/**
 * 补充宝贝信息
 */
public class FragmentAddInfo extends FragmentBase implements View.OnClickListener, MgrService.Listener {

    /**
     * Each showPeriodDialog call replaces this with a new dialog, and the confirm and cancel
     * listeners dismiss whichever dialog it holds at that moment.
     */
    private androidx.appcompat.app.AlertDialog mPeriodDialog;
    private ImageView ivCheckBoy;
    private ImageView ivCheckGirl;
    EditText mName;
    TextView mLevel;

    /**
     * Starts at 2, and checkSexData only ever sets 0 or 1, so the finish check blocks until one of
     * the two rows has been tapped.
     */
    private int mSexData = 2;
    /**
     * Null until the dialog is first used, then set by an option tap or cleared to "" on cancel;
     * StringUtils.isEmpty treats both null and "" as empty.
     */
    private String mPeriodData;
    private TextView tvTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With this registration MgrService can call onLoadFinish on this fragment after
        // bindDevice.
        MgrService.getInstance(mContext).setListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_addinfo, null);

        mName = v.findViewById(R.id.et_baby_name);
        mLevel = v.findViewById(R.id.tv_select_period);

        ivCheckBoy = v.findViewById(R.id.iv_check_boy);
        ivCheckGirl = v.findViewById(R.id.iv_check_girl);
        tvTitle = v.findViewById(R.id.tv_fragment_title);
        tvTitle.setText("添加宝贝的信息");
        v.findViewById(R.id.rl_select_boy).setOnClickListener(this);
        v.findViewById(R.id.rl_select_girl).setOnClickListener(this);
        v.findViewById(R.id.tv_select_period).setOnClickListener(this);
        v.findViewById(R.id.btn_finish).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_select_boy:
                checkSexData(0);
                break;
            case R.id.rl_select_girl:
                checkSexData(1);
                break;
            case R.id.tv_select_period:
                showPeriodDialog();
                break;
            case R.id.btn_finish:
                // The first failing check shows its toast and returns, so bindDevice runs only
                // when all three pass.
                if (mSexData == 2) {
                    ToastUtils.showShort("请选择宝贝性别");
                    return;
                }
                // Because of trim, a name of only spaces is rejected, but onLoadFinish later sends
                // the untrimmed text.
                if (StringUtils.isEmpty(mName.getText().toString().trim())) {
                    ToastUtils.showShort("请输入宝贝姓名");
                    mName.setSelection(0);
                    return;
                }
                if (StringUtils.isEmpty(mPeriodData)) {
                    ToastUtils.showShort("请选择学段");
                    return;
                }
                // The phase is read from the label rather than mPeriodData. After a passing check
                // the two hold the same stage, because every way out of the dialog either copies
                // mPeriodData into the label or clears it.
                MgrService.mPhase = mLevel.getText().toString();
                // The result comes back later through onLoadFinish, not as a return value.
                MgrService.getInstance(FragmentBase.mContext).bindDevice();
                break;
        }
    }

    /**
     * Only 0 and 1 change anything; any other value leaves mSexData and both icons as they were.
     * Both icons are reloaded, so exactly one shows the pressed image.
     */
    private void checkSexData(int sex) {
        switch (sex) {
            case 0:
                mSexData = sex;
                GlideUtils.loadImage(mContext, mContext.getResources().getDrawable(R.drawable.fragment_checkbox_perssed_icon), ivCheckBoy);
                GlideUtils.loadImage(mContext, mContext.getResources().getDrawable(R.drawable.fragment_checkbox_normal_icon), ivCheckGirl);
                break;
            case 1:
                mSexData = sex;
                GlideUtils.loadImage(mContext, mContext.getResources().getDrawable(R.drawable.fragment_checkbox_perssed_icon), ivCheckGirl);
                GlideUtils.loadImage(mContext, mContext.getResources().getDrawable(R.drawable.fragment_checkbox_normal_icon), ivCheckBoy);
                break;
        }
    }

    private void showPeriodDialog() {
        // The window attributes and the findViewById calls below come after show(), which creates
        // the dialog's content view.
        mPeriodDialog = new androidx.appcompat.app.AlertDialog.Builder(mContext).
                setView(LayoutInflater.from(mContext).inflate(R.layout.dialog_select_period, null, false)).
                show();
        android.view.WindowManager.LayoutParams lp = mPeriodDialog.getWindow().getAttributes();
        //设置dialog宽度自适应屏幕
        if (mContext.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            // Integer division comes first, so a height of 1085 gives 108 * 8 = 864 px.
            lp.width = ScreenUtils.getScreenHeight() / 10 * 8;
        } else {
            lp.width = ScreenUtils.getScreenWidth() / 10 * 8;
        }
        mPeriodDialog.getWindow().setAttributes(lp);
        mPeriodDialog.getWindow().setBackgroundDrawableResource(R.color.color_00FFFF);
        // Back or a touch outside closes the dialog like cancel, so an option tapped but not
        // confirmed does not pass the finish check.
        mPeriodDialog.setOnCancelListener(dialog -> mPeriodData = "");

        final TextView tvPerSchool = mPeriodDialog.findViewById(R.id.tv_period_preschool);
        final TextView tvSmallSchool = mPeriodDialog.findViewById(R.id.tv_period_small);
        final TextView tvMiddleSchool = mPeriodDialog.findViewById(R.id.tv_period_middle);
        TextView tvConfirm = mPeriodDialog.findViewById(R.id.tv_confirm);
        TextView tvCancel = mPeriodDialog.findViewById(R.id.tv_cancel);
        tvPerSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each option sets mPeriodData and restyles all three, so only the tapped option
                // shows the pressed background and white text.
                mPeriodData = "学前";

                tvPerSchool.setBackground(mContext.getResources().getDrawable(R.drawable.dialog_select_period_frame_bg_pressed));
                tvPerSchool.setTextColor(mContext.getResources().getColor(R.color.RGB_FFFFFF));

                tvMiddleSchool.setBackground(mContext.getResources().getDrawable(R.drawable.dialog_select_period_frame_bg_normal));
                tvSmallSchool.setBackground(mContext.getResources().getDrawable(R.drawable.dialog_select_period_frame_bg_normal));

                tvMiddleSchool.setTextColor(mContext.getResources().getColor(R.color.color_28));
                tvSmallSchool.setTextColor(mContext.getResources().getColor(R.color.color_28));
            }
        });
        tvSmallSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPeriodData = "小学";

                tvSmallSchool.setBackground(mContext.getResources().getDrawable(R.drawable.dialog_select_period_frame_bg_pressed));
                tvSmallSchool.setTextColor(mContext.getResources().getColor(R.color.RGB_FFFFFF));

                tvMiddleSchool.setBackground(mContext.getResources().getDrawable(R.drawable.dialog_select_period_frame_bg_normal));
                tvPerSchool.setBackground(mContext.getResources().getDrawable(R.drawable.dialog_select_period_frame_bg_normal));

                tvMiddleSchool.setTextColor(mContext.getResources().getColor(R.color.color_28));
                tvPerSchool.setTextColor(mContext.getResources().getColor(R.color.color_28));
            }
        });
        tvMiddleSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPeriodData = "中学";

                tvMiddleSchool.setBackground(mContext.getResources().getDrawable(R.drawable.dialog_select_period_frame_bg_pressed));
                tvMiddleSchool.setTextColor(mContext.getResources().getColor(R.color.RGB_FFFFFF));

                tvPerSchool.setBackground(mContext.getResources().getDrawable(R.drawable.dialog_select_period_frame_bg_normal));
                tvSmallSchool.setBackground(mContext.getResources().getDrawable(R.drawable.dialog_select_period_frame_bg_normal));

                tvPerSchool.setTextColor(mContext.getResources().getColor(R.color.color_28));
                tvSmallSchool.setTextColor(mContext.getResources().getColor(R.color.color_28));
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming with no option tapped keeps the dialog open and shows a toast.
                if (StringUtils.isEmpty(mPeriodData)) {
                    ToastUtils.showShort("请选择学段");
                    return;
                }
                mPeriodDialog.dismiss();
                // The label is written only here, so it keeps the last confirmed stage until
                // another confirm.
                mLevel.setText(mPeriodData);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: the user confirms "小学", reopens the dialog and cancels. mLevel still
                // shows "小学", but mPeriodData is now "", so finish fails until the stage is
                // confirmed again.
                mPeriodData = "";
                mPeriodDialog.dismiss();
            }
        });
    }

    @Override
    public void onLoadFinish() {
        // Sends the untrimmed name, mSexData and the label text for the current
        // MgrService.mDeviceId. It then links that device to the user held in FragmentWho.sWho
        // before switching to the main view.
        MgrService.getInstance(mContext).updateDeviceInfo(MgrService.mDeviceId, "", mName.getText().toString(), mSexData, "", mLevel.getText().toString(), "未设置");
        MgrService.getInstance(mContext).updateUserInfo("", MgrService.mDeviceId, FragmentWho.sWho);

        switchFrag(R.id.main_rb);
    }
}
