/*
 * Lets the user pick a parent identity (father, mother, or a typed custom label) and submits it
 * through MgrService.sendBindSpo. Row clicks go to checkParentData, which stores the label in the
 * static sWho and swaps the checkbox icons. The custom row opens a dialog whose confirm button
 * fills sWho from a text field. The submit button reads sWho and the static sIsEmpty to choose
 * which switchFrag id follows. Because sWho is static, a choice survives recreation of the
 * fragment and is shared by all instances.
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
import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obrimex.jg.utils.GlideUtils;

import org.json.JSONObject;

public class FragmentWho extends FragmentBase implements View.OnClickListener {

	private ImageView ivCheckFather;
	private ImageView ivCheckMother;
	private ImageView ivCheckOther;

	private TextView tvTitle;
	private TextView tvOther;
	static JSONObject mJo;
	static int mReqId;
	static boolean sIsEmpty;

	/**
	 * An empty string means no identity is chosen, and the submit button refuses to go on while it
	 * stays empty.
	 */
	static String sWho = "";
	private AlertDialog mParentStatus;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_who, null);

		view.findViewById(R.id.rl_select_father).setOnClickListener(this);
		view.findViewById(R.id.rl_select_mother).setOnClickListener(this);
		view.findViewById(R.id.rl_select_other).setOnClickListener(this);
		view.findViewById(R.id.btn_willdel).setOnClickListener(this);

		ivCheckFather = view.findViewById(R.id.iv_check_father);
		ivCheckMother = view.findViewById(R.id.iv_check_mother);
		ivCheckOther = view.findViewById(R.id.iv_check_other);

		tvTitle = view.findViewById(R.id.tv_fragment_title);

		tvOther = view.findViewById(R.id.tv_other);

		tvTitle.setText("选择家长身份");

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_select_father:
				checkParentData(1);
				break;
			case R.id.rl_select_mother:
				checkParentData(2);
				break;
			case R.id.rl_select_other:
				checkParentData(3);
				break;
			case R.id.btn_willdel:
				// Blocks submission when nothing was picked, including after the custom dialog was
				// cancelled or never confirmed.
				if (sWho.length() == 0) {
					ToastUtils.showShort("请选择身份信息");
					return;
				}
				// Both branches send the same label, and only the following switchFrag id differs.
				// Only the second branch clears sWho afterwards.
				if (sIsEmpty) {
					MgrService.getInstance(mContext).sendBindSpo(sWho);
					switchFrag(R.id.btn_addinfo);
				} else {
					MgrService.getInstance(mContext).sendBindSpo(sWho);
					switchFrag(R.id.main_rb);
					sWho = "";
				}
				break;
		}
	}

	/**
	 * Types 1 and 2 set fixed labels. Type 3 clears sWho until the dialog confirms a custom label,
	 * so choosing custom and then cancelling leaves nothing selected. The chosen row gets the
	 * pressed icon and the other two rows get the normal icon.
	 */
	private void checkParentData(int type) {
		switch (type) {
			case 1:
				sWho = "爸爸";
				GlideUtils.loadImage(mContext, mContext.getResources().getDrawable(R.drawable.fragment_checkbox_perssed_icon), ivCheckFather);
				GlideUtils.loadImage(mContext, mContext.getResources().getDrawable(R.drawable.fragment_checkbox_normal_icon), ivCheckMother);
				GlideUtils.loadImage(mContext, mContext.getResources().getDrawable(R.drawable.fragment_checkbox_normal_icon), ivCheckOther);
				break;
			case 2:
				sWho = "妈妈";
				GlideUtils.loadImage(mContext, mContext.getResources().getDrawable(R.drawable.fragment_checkbox_perssed_icon), ivCheckMother);
				GlideUtils.loadImage(mContext, mContext.getResources().getDrawable(R.drawable.fragment_checkbox_normal_icon), ivCheckFather);
				GlideUtils.loadImage(mContext, mContext.getResources().getDrawable(R.drawable.fragment_checkbox_normal_icon), ivCheckOther);
				break;
			case 3:
				sWho = "";
				GlideUtils.loadImage(mContext, mContext.getResources().getDrawable(R.drawable.fragment_checkbox_perssed_icon), ivCheckOther);
				GlideUtils.loadImage(mContext, mContext.getResources().getDrawable(R.drawable.fragment_checkbox_normal_icon), ivCheckMother);
				GlideUtils.loadImage(mContext, mContext.getResources().getDrawable(R.drawable.fragment_checkbox_normal_icon), ivCheckFather);
				showParentStatusDialog();
				break;
		}

	}

	private void showParentStatusDialog() {
		mParentStatus = new AlertDialog.Builder(mContext)
				.setView(LayoutInflater.from(mContext).inflate(R.layout.dialog_input_parent, null, false))
				.show();

		WindowManager.LayoutParams lp = mParentStatus.getWindow().getAttributes();

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// The integer division runs first: a 1085-pixel side gives 1085/10 = 108, and 108
			// times 8 is 864. In landscape the screen height is used, so the dialog width is 80%
			// of that side.
			lp.width = ScreenUtils.getScreenHeight() / 10 * 8;
		} else {
			lp.width = ScreenUtils.getScreenWidth() / 10 * 8;
		}

		mParentStatus.getWindow().setAttributes(lp);
		mParentStatus.getWindow().setBackgroundDrawableResource(R.color.color_00FFFF);
		//Init
		EditText etParentStatus = mParentStatus.findViewById(R.id.et_parent_status);
		TextView tvConfirm = mParentStatus.findViewById(R.id.tv_confirm);


		TextView tvCancel = mParentStatus.findViewById(R.id.tv_cancel);

		//Click
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input is trimmed, so whitespace-only text counts as empty and the dialog stays
				// open with a toast.
				String parentStatus = etParentStatus.getText().toString().trim();
				if (StringUtils.isEmpty(parentStatus)) {
					ToastUtils.showShort("请输入家长身份");
					return;
				}
				mParentStatus.dismiss();
				sWho = parentStatus;
				tvOther.setText(parentStatus);
			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling resets both the stored label and the row text to the default custom
				// caption.
				mParentStatus.dismiss();
				sWho = "";
				tvOther.setText("自定义");
			}
		});

	}
}
