/*
 * Form for entering one record: a left and right vision value picked from a popup list, height,
 * weight, waist and foot length, a note of at most 130 characters and up to three pictures, all
 * sent to MgrService.setGrowRecordData. On opening it asks MgrService for the stored birthday and,
 * if none is set, walks the user through a confirm dialog and a date wheel to store one. Every
 * MgrService reply lands in onLoadFinish, which uses pendingRequest to tell which request
 * finished. Several watchers and callbacks share the job of enabling or disabling the save button.
 * After a successful save the fragment pops itself off the host's mStack.
 */
package com.obrimex.jg.grow.add;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.github.gzuliyujiang.dialog.ModalDialog;
import com.github.gzuliyujiang.wheelpicker.contract.OnDatePickedListener;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.github.gzuliyujiang.wheelpicker.impl.BirthdayFormatter;
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout;
import com.obrimex.jg.FragmentBase;
import com.obrimex.jg.MgrService;
import com.obrimex.jg.R;
import com.obrimex.jg.grow.add.adapter.SelectImageAdapter;
import com.obrimex.jg.grow.utils.DecimalInputTextWatcher;
import com.obrimex.jg.iface.CallBackUtils;
import com.obrimex.jg.iface.DelectSelectCallBack;
import com.obrimex.jg.iface.LoadImagesCallback;
import com.obrimex.jg.iface.SelectImageCallback;

import devin.com.picturepicker.javabean.PictureItem;
import devin.com.picturepicker.options.PickOptions;
import devin.com.picturepicker.pick.PicturePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;

/**
 * Single fragment that is also the listener for MgrService replies, TakePhoto results and
 * permissions, picker and image-upload callbacks and the birthday date picker. This lets all of
 * them write to the same view fields and state.
 */
public class InputRecordFragment extends FragmentBase implements MgrService.Listener, View.OnClickListener, View.OnTouchListener,
        TakePhoto.TakeResultListener, InvokeListener, SelectImageCallback, OnDatePickedListener, LoadImagesCallback, DelectSelectCallBack {

    private View view;
    private TextView tvLeftVisionData;
    private TextView tvRightVisionData;
    private TextView tvUpdateVisionData;
    private EditText etHeight;
    private EditText etWeight;
    private EditText etWaist;
    private EditText etFootLength;
    private Button btnSaveData;
    private RelativeLayout rlLeftVision;
    private RelativeLayout rlRightVision;
    private NestedScrollView nscLayout;

    /**
     * Not read by any of the code here.
     */
    private int selectPosition = -1;

    /**
     * Created lazily by getTakePhoto; onCreate forces creation so the TakePhoto instance can
     * restore its saved state.
     */
    private TakePhoto takePhoto;
    /**
     * Held only while a permission request is pending, so that onRequestPermissionsResult can
     * resume the TakePhoto call it belongs to.
     */
    private InvokeParam invokeParam;

    private GridView gridGetPhoto;
    private SelectImageAdapter mImageAdapter;

    private EditText etInputTextData;
    private TextView tvInputTextNums;

    /**
     * Latest note text, set in onTextChanged and read in afterTextChanged for the counter and the
     * trimming.
     */
    private CharSequence noteText;
    /**
     * Cursor range of the note field, captured in afterTextChanged before any trimming.
     */
    private int editStart;
    private int editEnd;
    private final int charMaxNum = 130;//最多输入多少个字符

    private PopupWindow popupWindowVision;
    private View selectVision;
    /**
     * Which eye the vision popup is editing: 1 left, 2 right, 0 before either row has been tapped.
     * The popup's confirm button, its row clicks and VisionAdapter all branch on it.
     */
    private int visionType = 0;
    /**
     * Text of the tapped vision row at the moment the popup opened.
     */
    private String visionData = "";
    /**
     * Index in mVisionList chosen for each eye, or -1 for none. They are kept between popup
     * openings, so the list reopens scrolled to and highlighting the last pick.
     */
    private int selectLeftPosition,selectRightPosition;
    private ListView lvSelectVision;

    private final int PICK_IMG_REQUEST = 1001;
    /**
     * Pictures handed over by selectAddImage. A list of one or fewer entries is treated as holding
     * no picture, both when saving and when deleting.
     */
    private List<PictureItem> mTempList = new ArrayList<>();
    /**
     * Tells onLoadFinish which MgrService request is outstanding. 0 marks the record save, whose
     * reply navigates back.
     */
    private int pendingRequest = 0;
    private final int GET_BIRTHDAY_DATA = 1;
    private final int SET_BIRTHDAY_DATA = 2;
    private final int GET_VISION_DATA = 3;
    /**
     * JSON returned by the image upload. It stays empty when the record is saved without pictures.
     */
    private String loadImageData = "";
    /**
     * The thirteen vision choices. It is filled in initVisionPopupWindow and shared by reference
     * with VisionAdapter and with the matching in onLoadFinish.
     */
    private List<String> mVisionList = new ArrayList<>();

    /**
     * Passed on unchanged to MgrService.loadRecordImages together with mTempList.
     */
    private int mPicSize = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores TakePhoto state before any view exists; the matching save happens in
        // onSaveInstanceState.
        getTakePhoto().onCreate(savedInstanceState);

        // Registers this fragment with the static CallBackUtils hooks for picked images, upload
        // results and deletions. MgrService's singleton gets it as its only listener.
        CallBackUtils.setSelectAddImage(this);
        CallBackUtils.setLoadRecordImages(this);
        CallBackUtils.setDelectSelect(this);
        MgrService.getInstance(mContext).setListener(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // TakePhoto writes its state into the bundle first, then the fragment's own state is
        // saved.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_growup_record_input_data, null);
        initView();
        return view;
    }

    /**
     * Binds the views, attaches the click, touch and text listeners, and builds the vision popup
     * and the picture grid. It ends by asking MgrService for the birthday. The popup and grid must
     * exist before that reply can arrive.
     */
    private void initView() {

        TextView titleTv = view.findViewById(R.id.tv_fragment_title);
        titleTv.setText("输入数据");

        nscLayout = view.findViewById(R.id.nsc_layout);

        tvLeftVisionData = view.findViewById(R.id.tv_select_left_vision_data);
        tvRightVisionData = view.findViewById(R.id.tv_select_right_vision_data);
        tvUpdateVisionData = view.findViewById(R.id.tv_update_vision_data);
        tvUpdateVisionData.setOnClickListener(this);

        rlLeftVision = view.findViewById(R.id.rl_select_left_vison);
        rlRightVision = view.findViewById(R.id.rl_select_right_vison);
        rlLeftVision.setOnClickListener(this);
        rlRightVision.setOnClickListener(this);

        btnSaveData = view.findViewById(R.id.btn_save_data);
        btnSaveData.setOnClickListener(this);

        LogUtils.e("btnSaveData：" + btnSaveData.isEnabled());

        etHeight = view.findViewById(R.id.et_height);
        etWeight = view.findViewById(R.id.et_weight);
        etWaist = view.findViewById(R.id.et_waist);
        etFootLength = view.findViewById(R.id.et_foot_length);

        gridGetPhoto = view.findViewById(R.id.grid_get_photo);

        etInputTextData = view.findViewById(R.id.et_input_text_data);
        tvInputTextNums = view.findViewById(R.id.tv_input_text_nums);
        etInputTextData.setOnTouchListener(this);
        etInputTextData.addTextChangedListener(noteWatcher);

        addEditDataListener();

        // On API 23 and later, scrolling the page hides the keyboard unless the note field has
        // focus, so typing a long note is not interrupted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            nscLayout.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (!etInputTextData.hasFocus()) {
                        KeyboardUtils.hideSoftInput(mContext);
                    }
                }
            });
        }

        initVisionPopupWindow();
        initImageRecyclerView();

        // pendingRequest is set before the request so that onLoadFinish takes the birthday branch.
        pendingRequest = GET_BIRTHDAY_DATA;
        MgrService.getInstance(mContext).getBirthdayData();
    }

    /**
     * Each numeric field gets its own DecimalInputTextWatcher, which is given the save button and
     * the list of all seven inputs. The foot-length watcher gets 3 where the others get 4.
     */
    private void addEditDataListener() {

        List<View> list = new ArrayList<>();
        list.add(tvLeftVisionData);
        list.add(tvRightVisionData);
        list.add(etHeight);
        list.add(etWeight);
        list.add(etWaist);
        list.add(etFootLength);
        list.add(etInputTextData);
        etHeight.addTextChangedListener(new DecimalInputTextWatcher(etHeight,  4, 1, btnSaveData,list));
        etWeight.addTextChangedListener(new DecimalInputTextWatcher(etWeight,  4, 1, btnSaveData,list));
        etWaist.addTextChangedListener(new DecimalInputTextWatcher(etWaist,  4, 1, btnSaveData,list));
        etFootLength.addTextChangedListener(new DecimalInputTextWatcher(etFootLength,  3, 1, btnSaveData,list));

        // Only the left vision text gets the plain watcher from textListener.
        tvLeftVisionData.addTextChangedListener(textListener(tvLeftVisionData));
    }

    /**
     * Enables the save button and shows its framed background when the watched vision text is
     * non-empty, and disables it when the text is empty, without looking at the other fields. For
     * any view other than the two vision texts it does nothing.
     */
    private TextWatcher textListener(View v) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (v == tvLeftVisionData) {
                    if (s.length() > 0) {
                        btnSaveData.setBackgroundResource(R.drawable.fragment_btn_frame_bg);
                        btnSaveData.setEnabled(true);
                    } else {
                        btnSaveData.setBackgroundResource(R.drawable.fragment_btn_none_frame_bg);
                        btnSaveData.setEnabled(false);
                    }
                } else {
                    if (v == tvRightVisionData) {
                        if (s.length() > 0) {
                            btnSaveData.setBackgroundResource(R.drawable.fragment_btn_frame_bg);
                            btnSaveData.setEnabled(true);
                        } else {
                            btnSaveData.setBackgroundResource(R.drawable.fragment_btn_none_frame_bg);
                            btnSaveData.setEnabled(false);
                        }
                    }
                }
            }
        };
    }

    /**
     * Creates the TakePhoto instance once, wrapped by TakePhotoInvocationHandler with this
     * fragment bound as the InvokeListener, so that its calls are checked in invoke() before they
     * run.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(mContext, this));
        }
        return takePhoto;
    }

    /**
     * Starts the grid with a single blank PictureItem, so there is one cell to tap before any
     * picture has been picked.
     */
    private void initImageRecyclerView() {

        List<PictureItem> datas = new ArrayList<>();
        PictureItem item = new PictureItem();
        datas.add(item);

        mImageAdapter = new SelectImageAdapter(mContext, datas);
        gridGetPhoto.setAdapter(mImageAdapter);
        onImageClick();

    }

    /**
     * Any cell of the grid opens the multi-select picture picker, limited to three pictures and
     * with the camera offered. Picked pictures come back through selectAddImage.
     */
    private void onImageClick() {

        gridGetPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PickOptions pickOptions = new PickOptions
                        .Builder()
                        .setResetPicture(false)//重置，将最原始的图片提供给裁剪或者旋转
                        .setJustTakePhoto(false)//直接调动相机去拍摄
                        .setMultiMode(true)//是否开启多选
                        .setPickMaxCount(3)//当开启多选模式时，支持选择多少张图片
                        .setCanPreviewImg(true)//是否在选择时支持大图预览
                        .setShowCamera(true)//是否显示相机
                        .setSelectGif(false)//是否支持gif图片选择
                        .build();

                PicturePicker.getInstance().startPickPicture(mContext, PICK_IMG_REQUEST, pickOptions);
            }
        });

    }

    @Override
    public void onLoadFinish() {

        // One listener serves every MgrService request, so pendingRequest must be set just
        // before each call. A stale value would route the reply to the wrong branch.
        switch (pendingRequest) {
            case GET_BIRTHDAY_DATA:

                // A birthData of 0 means no birthday is stored, so the user is asked to enter one.
                // Otherwise it is only formatted and logged.
                if (MgrService.birthData == 0) {
                    showInputBirthDayDialog("提示", "请填写宝贝的生日，以便生成准确的记录信息。");
                } else {
                    String birth = TimeUtils.millis2String(MgrService.birthData, "yyyy-MM-dd");
                    LogUtils.e(birth);
                }

                break;
            case SET_BIRTHDAY_DATA:

                ToastUtils.showLong("生日设置成功");

                break;
            case GET_VISION_DATA:

                // Fills each vision text with the last list entry that contains the returned
                // value. For example, "0.1" is found in "4.1/0.12", "4.2/0.15" and "4.0/0.1", and
                // the last of these, "4.0/0.1", wins. A null or empty value leaves the text as it
                // was.
                if (MgrService.leftEyes != null && MgrService.leftEyes.length() > 0) {
                    for (int i = 0; i < mVisionList.size(); i++) {
                        String item = mVisionList.get(i);
                        if (item.contains(MgrService.leftEyes)) {
                            tvLeftVisionData.setText(item);
                        }
                    }
                }

                if (MgrService.rightEyes != null && MgrService.rightEyes.length() > 0) {
                    for (int i = 0; i < mVisionList.size(); i++) {
                        String item = mVisionList.get(i);
                        if (item.contains(MgrService.rightEyes)) {
                            tvRightVisionData.setText(item);
                        }
                    }
                }

                break;
            default:

                // Reached after a record save, where pendingRequest is 0. It removes the top stack
                // entry, then pops the next one and switches to that fragment. With one entry or
                // none, the fragment stays.
                if (mContext.mStack.size() > 1) {
                    mContext.mStack.pop();
                    int preFrag = mContext.mStack.pop();
                    mContext.switchFrag(preFrag);
                }

                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Remembers which eye is being edited and its current value, shows the popup at the
            // bottom of the screen, and scrolls the list to that eye's last chosen index.
            case R.id.rl_select_left_vison:
                if (popupWindowVision != null) {
                    visionType = 1;
                    visionData = tvLeftVisionData.getText().toString();
                    View rootv = LayoutInflater.from(mContext).inflate(R.layout.activity_main, null);
                    popupWindowVision.showAtLocation(rootv, Gravity.BOTTOM, 0, 0);
                    if (lvSelectVision != null) {
                        lvSelectVision.smoothScrollToPosition(selectLeftPosition);
                    }
                }

                break;
            case R.id.rl_select_right_vison:
                if (popupWindowVision != null) {
                    visionType = 2;
                    visionData = tvRightVisionData.getText().toString();
                    View rootv2 = LayoutInflater.from(mContext).inflate(R.layout.activity_main, null);
                    popupWindowVision.showAtLocation(rootv2, Gravity.BOTTOM, 0, 0);
                    if (lvSelectVision != null) {
                        lvSelectVision.smoothScrollToPosition(selectRightPosition);
                    }
                }

                break;
            case R.id.btn_save_data:

                compareInputData();

                break;
            case R.id.tv_update_vision_data:

                // The reply is matched against mVisionList in onLoadFinish's GET_VISION_DATA
                // branch.
                pendingRequest = GET_VISION_DATA;
                MgrService.getInstance(mContext).getNewEyesData();

                break;
        }
    }

    /**
     * Validates the form in order and stops at the first failure. A failure shows a toast, clears
     * the field, puts the allowed range into its hint and focuses it with the keyboard open. Empty
     * numeric fields are skipped. Bounds are inclusive: a height of 20 or 300 passes, while 19.9
     * fails.
     */
    private void compareInputData() {

        // The vision values must be given for both eyes or for neither. One alone blocks the save.
        if (tvLeftVisionData.getText().length() == 0 && tvRightVisionData.getText().length() == 0) {

        } else {
            if (tvLeftVisionData.getText().length() == 0) {
                ToastUtils.showLong("请选择左眼视力喔");
                return;
            }

            if (tvRightVisionData.getText().length() == 0) {
                ToastUtils.showLong("请选择右眼视力喔");
                return;
            }
        }

        if (etHeight.getText().length() > 0) {

            Float heightData = Float.valueOf(etHeight.getText().toString());
            if (heightData < 20 || heightData > 300) {
                LogUtils.e("heightData：" + heightData);
                ToastUtils.showLong("请输入正确的身高数据哦");
                etHeight.setHint("20cm＜身高＜300cm");
                etHeight.setText("");
                etHeight.requestFocus();//获得焦点
                KeyboardUtils.showSoftInput(etHeight); //显示软键盘
                return;
            } else {
                // A height is also compared with the last height stored under "heightData". A drop
                // of more than 2 is refused: from 110.0, 107.5 (difference -2.5) is refused but
                // 108.0 (difference exactly -2) passes. Increases are never limited.
                if (SPUtils.getInstance().contains("heightData")) {
                    String heightStr = SPUtils.getInstance().getString("heightData");
                    Float lastHeight = Float.valueOf(heightStr);
                    Float value = heightData - lastHeight;
                    if (value < -2) {
                        ToastUtils.showLong("身高数据偏差不能太大喔");
                        etHeight.setHint("上次身高" + heightStr + "cm");
                        etHeight.setText("");
                        etHeight.requestFocus();//获得焦点
                        KeyboardUtils.showSoftInput(etHeight); //显示软键盘
                        return;
                    }
                }
            }

        }

        if (etWeight.getText().length() > 0) {

            Float weightData = Float.valueOf(etWeight.getText().toString());
            if (weightData < 10 || weightData > 300) {
                ToastUtils.showLong("请输入正确的体重数据哦");
                etWeight .setHint("10kg＜体重＜300kg");
                etWeight.setText("");
                etWeight.requestFocus();//获得焦点
                KeyboardUtils.showSoftInput(etWeight); //显示软键盘
                return;
            }

        }

        if (etWaist.getText().length() > 0) {

            Float waistData = Float.valueOf(etWaist.getText().toString());
            if (waistData < 10 || waistData > 300) {
                ToastUtils.showLong("请输入正确的腰围数据哦");
                etWaist.setHint("10cm＜腰围＜300cm");
                etWaist.setText("");
                etWaist.requestFocus();//获得焦点
                KeyboardUtils.showSoftInput(etWaist); //显示软键盘
                return;
            }

        }

        if (etFootLength.getText().length() > 0) {

            Float footLengthData = Float.valueOf(etFootLength.getText().toString());
            if (footLengthData < 5 || footLengthData > 50) {
                ToastUtils.showLong("请输入正确的脚长数据哦");
                etFootLength.setHint("5cm＜脚长＜50cm");
                etFootLength.setText("");
                etFootLength.requestFocus();//获得焦点
                KeyboardUtils.showSoftInput(etFootLength); //显示软键盘
                return;
            }

        }

        // With pictures picked, they are uploaded first, and setK3UrlSuccess then sends the record
        // with the returned JSON. Without pictures, the record goes straight out with
        // loadImageData as it is.
        if (mTempList.size() > 1) {

            MgrService.getInstance(mContext).loadRecordImages(mTempList,mPicSize);

        } else {
            // Zero routes the save reply to onLoadFinish's default branch, which leaves this
            // screen.
            pendingRequest = 0;
            MgrService.getInstance(mContext).setGrowRecordData(
                    tvLeftVisionData.getText().toString(),
                    tvRightVisionData.getText().toString(),
                    etHeight.getText().toString(),
                    etWeight.getText().toString(),
                    etWaist.getText().toString(),
                    etFootLength.getText().toString(),
                    etInputTextData.getText().toString(),
                    loadImageData);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds the vision popup once, from initView. It is then reused for both eyes, with
     * visionType telling the listeners which eye's index and text to touch.
     */
    private void initVisionPopupWindow() {
        selectVision = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_select_grade, null, false);
        popupWindowVision = new PopupWindow(
                selectVision, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that setOutsideTouchable can dismiss the popup on
        // outside touches.
        popupWindowVision.setBackgroundDrawable(new BitmapDrawable());//响应键盘
        popupWindowVision.setOutsideTouchable(true);//点击外部消失
        popupWindowVision.setTouchable(true);//设置可以点击

        lvSelectVision = selectVision.findViewById(R.id.lv_select_grade);
        TextView tv_title = selectVision.findViewById(R.id.tv_title);
        TextView tv_cancel = selectVision.findViewById(R.id.tv_cancel);
        TextView tv_confirm = selectVision.findViewById(R.id.tv_confirm);
        tv_title.setText("视力");

        // Thirteen entries in descending order, each written as two values joined by "/". The
        // strings must keep this form for the contains() matching in onLoadFinish to find them.
        mVisionList.clear();
        mVisionList.add("5.2/1.5");
        mVisionList.add("5.1/1.2");
        mVisionList.add("5.0/1.0");
        mVisionList.add("4.9/0.8");
        mVisionList.add("4.8/0.6");
        mVisionList.add("4.7/0.5");
        mVisionList.add("4.6/0.4");
        mVisionList.add("4.5/0.3");
        mVisionList.add("4.4/0.25");
        mVisionList.add("4.3/0.2");
        mVisionList.add("4.2/0.15");
        mVisionList.add("4.1/0.12");
        mVisionList.add("4.0/0.1");

        // On the first call visionType is still 0, so the default branch sets both indexes to -1.
        // The other branches apply only if the view is built again after a row was tapped.
        switch (visionType) {
            case 1:

                if (mVisionList.contains(visionData)) {

                    selectLeftPosition = mVisionList.indexOf(visionData);
                    lvSelectVision.setSelection(selectLeftPosition);
                    lvSelectVision.smoothScrollToPosition(selectLeftPosition);

                    // The scroll is repeated after the list has been laid out, because a scroll
                    // requested before layout may not take effect.
                    lvSelectVision.post(new Runnable() {
                        @Override
                        public void run() {
                            lvSelectVision.smoothScrollToPosition(selectLeftPosition);
                        }
                    });
                } else {
                    selectLeftPosition = -1;
                }
                break;
            case 2:

                if (mVisionList.contains(visionData)) {

                    selectRightPosition = mVisionList.indexOf(visionData);
                    lvSelectVision.setSelection(selectRightPosition);
                    lvSelectVision.smoothScrollToPosition(selectRightPosition);

                    lvSelectVision.post(new Runnable() {
                        @Override
                        public void run() {
                            lvSelectVision.smoothScrollToPosition(selectRightPosition);
                        }
                    });
                } else {
                    selectRightPosition = -1;
                }

                break;
            default:
                selectLeftPosition = -1;
                selectRightPosition = -1;

                break;
        }

        // Confirm copies the chosen entry into that eye's text and dismisses the popup. Setting
        // the left text also fires its textListener watcher, which again enables the button.
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (visionType) {
                    case 1:

                        // Confirming with nothing picked leaves the popup open; saving stays
                        // enabled while any other field holds a value. The button's background
                        // is not changed here, though.
                        if (selectLeftPosition == -1) {
                            ToastUtils.showShort("请选择视力值");
                            btnSaveData.setEnabled(!textDataIsEmpty());
                        } else {
                            tvLeftVisionData.setText(mVisionList.get(selectLeftPosition));

                            btnSaveData.setBackgroundResource(R.drawable.fragment_btn_frame_bg);
                            btnSaveData.setEnabled(true);
                            popupWindowVision.dismiss();
                        }

                        break;
                    case 2:

                        if (selectRightPosition == -1) {
                            ToastUtils.showShort("请选择视力值");
                            btnSaveData.setEnabled(!textDataIsEmpty());
                        } else {
                            tvRightVisionData.setText(mVisionList.get(selectRightPosition));
                            btnSaveData.setBackgroundResource(R.drawable.fragment_btn_frame_bg);
                            btnSaveData.setEnabled(true);
                            popupWindowVision.dismiss();
                        }

                        break;
                    default:
                        break;
                }
            }
        });

        // Cancel closes the popup without changing the text, but any row index clicked before it
        // is kept for the next opening.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindowVision.dismiss();
            }
        });

        final VisionAdapter visionAdapter = new VisionAdapter(mContext, mVisionList);
        lvSelectVision.setAdapter(visionAdapter);
        // A row click only records the index for the eye being edited. The text changes on
        // confirm. notifyDataSetChanged redraws the rows so VisionAdapter moves the checkmark.
        lvSelectVision.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (visionType) {
                    case 1:

                        selectLeftPosition = position;
                        break;
                    case 2:

                        selectRightPosition = position;
                        break;
                    default:
                        break;
                }

                visionAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Called for each TakePhoto method. When the permission check returns WAIT, the call is kept
     * so it can be completed after the user answers the permission prompt.
     */
    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {

        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(mContext), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Turns the system result into a TakePhoto permission type and lets PermissionManager run
        // or drop the stored call.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(mContext, type, invokeParam, this);
    }

    /**
     * Keeps the save button and the "n/130" counter in step with the note, and trims the note back
     * to charMaxNum characters.
     */
    TextWatcher noteWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            noteText = s;
            // Any note text enables saving. An emptied note disables it only when every other
            // field is empty too.
            if (noteText.length() > 0) {
                btnSaveData.setBackgroundResource(R.drawable.fragment_btn_frame_bg);
                btnSaveData.setEnabled(true);
            } else {

                if (textDataIsEmpty()) {
                    btnSaveData.setBackgroundResource(R.drawable.fragment_btn_none_frame_bg);
                    btnSaveData.setEnabled(false);
                }

            }


        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = etInputTextData.getSelectionStart();
            editEnd = etInputTextData.getSelectionEnd();
            // The counter is set before trimming, so it can briefly show more than 130. Then
            // setText(s) fires this watcher again and the counter shows 130/130.
            tvInputTextNums.setText(noteText.length() + "/" + charMaxNum);

            if (noteText.length() > charMaxNum) {
                // Once the text passes charMaxNum, the whole surplus just before the cursor is
                // removed, as it came from typing or pasting there. With the cursor before that
                // (at 0 when the whole text was set at once), the surplus is cut from the end.
                int surplus = noteText.length() - charMaxNum;
                // Example: pasting 10 characters at index 20 of a 125-character note gives length
                // 135 with the cursor at 30. The surplus is 5, so indexes 25 to 30 are deleted and
                // the cursor lands at 25. With the cursor at 0 instead, indexes 130 to 135 are
                // cut.
                int cutEnd = editStart < surplus ? noteText.length() : editEnd;
                s.delete(cutEnd - surplus, cutEnd);
                int tempSelection = cutEnd - surplus;
                etInputTextData.setText(s);
                etInputTextData.setSelection(tempSelection);
            }

        }
    };


    @Override
    public void takeSuccess(TResult result) {

    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    /**
     * Receives the pictures picked so far. An empty list only replaces the stored list, leaving
     * the grid and the save button unchanged.
     */
    @Override
    public void selectAddImage(List<PictureItem> mTempList,int mPicSize) {
        this.mTempList = mTempList;
        this.mPicSize = mPicSize;
        if (mTempList.size() > 0) {
            btnSaveData.setBackgroundResource(R.drawable.fragment_btn_frame_bg);
            btnSaveData.setEnabled(true);

            mImageAdapter.setImageListData(mTempList);
            mImageAdapter.notifyDataSetChanged();
        }


    }

    /**
     * Stores the birthday as "year/month/day" with no zero padding. pendingRequest is set first so
     * the reply shows the confirmation toast.
     */
    @Override
    public void onDatePicked(int year, int month, int day) {
        //选择生日
        pendingRequest = SET_BIRTHDAY_DATA;
        MgrService.getInstance(mContext).setBirthdayData(year + "/" + month + "/" + day);

        LogUtils.e(year + "年" + month + "月" + day + "日");
    }

    /**
     * Image-upload callback. A null result ends the save silently: no record is sent and no
     * message is shown.
     */
    @Override
    public void setK3UrlSuccess(String jsonImagesData) {

        LogUtils.e("jsonImagesData：" + jsonImagesData);

        if (jsonImagesData != null) {
            loadImageData = jsonImagesData;
            pendingRequest = 0;
            MgrService.getInstance(mContext).setGrowRecordData(
                    tvLeftVisionData.getText().toString(),
                    tvRightVisionData.getText().toString(),
                    etHeight.getText().toString(),
                    etWeight.getText().toString(),
                    etWaist.getText().toString(),
                    etFootLength.getText().toString(),
                    etInputTextData.getText().toString(),
                    loadImageData);

        }
    }

    /**
     * Removes the picture at position from the picker's own data. When one entry or none remains
     * and all text fields are empty, the save button is disabled again.
     */
    @Override
    public void setDelectSelect(int position,List<PictureItem> mTempList) {
        PicturePicker.getInstance().cleanSingleData(position);

        if (mTempList.size() <= 1) {
            if (textDataIsEmpty()) {
                btnSaveData.setBackgroundResource(R.drawable.fragment_btn_none_frame_bg);
                btnSaveData.setEnabled(false);
            }
        }

    }

    /**
     * Returns true only when all seven inputs are empty. Pictures are not counted here.
     */
    private boolean textDataIsEmpty() {
        if (!TextUtils.isEmpty(tvLeftVisionData.getText().toString())) {
            return false;
        }

        if (!TextUtils.isEmpty(tvRightVisionData.getText().toString())) {
            return false;
        }

        if (!TextUtils.isEmpty(etHeight.getText().toString())) {
            return false;
        }

        if (!TextUtils.isEmpty(etWeight.getText().toString())) {
            return false;
        }

        if (!TextUtils.isEmpty(etWaist.getText().toString())) {
            return false;
        }

        if (!TextUtils.isEmpty(etFootLength.getText().toString())) {
            return false;
        }

        if (!TextUtils.isEmpty(etInputTextData.getText().toString())) {
            return false;
        }

        return true;
    }

    /**
     * While the note field can scroll, the parent scroll view is told not to intercept touches, so
     * a drag scrolls the note instead of the page. ACTION_UP hands interception back. Returning
     * false lets the EditText still handle the touch itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.et_input_text_data:
                if (canVerticalScroll(etInputTextData)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
        }
        return false;
    }

    /**
     * EditText竖直方向是否可以滚动
     *
     * @param editText 需要判断的EditText
     * @return true：可以滚动
     * false：不可以滚动
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        // The field can scroll when its content height differs from its visible height and it is
        // either scrolled down or not yet at the bottom. Example: content 400 and visible 300 give
        // 100, so scrollY 0 returns true (0 < 99). Content 250 gives -50, so scrollY 0 returns
        // false.
        if (scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * Shows mVisionList in the popup and marks with the checkmark, highlight color and framed
     * background the row whose index equals the current eye's chosen index.
     */
    class VisionAdapter extends BaseAdapter {

        private Context context;
        private final LayoutInflater mInflater;
        private List<String> mListData = new ArrayList<>();

        public VisionAdapter(Context context, List<String> mListData) {
            this.context = context;
            this.mListData = mListData;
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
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

            // Every row is fully restyled on each bind, so recycled views keep no mark from an
            // earlier position. With visionType 0, the style of the recycled view is left as it
            // was.
            holder.tvGradeName.setText(mListData.get(position));

            switch (visionType) {
                case 1:

                    if (selectLeftPosition == position) {
                        holder.ivSelectOk.setVisibility(View.VISIBLE);
                        holder.tvGradeName.setTextColor(mContext.getResources().getColor(R.color.color_A136));
                        holder.rlSelectGrade.setBackground(mContext.getResources().getDrawable(R.drawable.fragment_select_grade_bg));
                    } else {
                        holder.ivSelectOk.setVisibility(View.GONE);
                        holder.tvGradeName.setTextColor(mContext.getResources().getColor(R.color.color_28));
                        holder.rlSelectGrade.setBackgroundColor(mContext.getResources().getColor(R.color.RGB_FFFFFF));
                    }

                    break;
                case 2:

                    if (selectRightPosition == position) {
                        holder.ivSelectOk.setVisibility(View.VISIBLE);
                        holder.tvGradeName.setTextColor(mContext.getResources().getColor(R.color.color_A136));
                        holder.rlSelectGrade.setBackground(mContext.getResources().getDrawable(R.drawable.fragment_select_grade_bg));
                    } else {
                        holder.ivSelectOk.setVisibility(View.GONE);
                        holder.tvGradeName.setTextColor(mContext.getResources().getColor(R.color.color_28));
                        holder.rlSelectGrade.setBackgroundColor(mContext.getResources().getColor(R.color.RGB_FFFFFF));
                    }

                    break;
                default:
                    break;
            }


            return convertView;
        }

        class ViewHolder {
            RelativeLayout rlSelectGrade;
            TextView tvGradeName;
            ImageView ivSelectOk;
        }
    }

    /**
     * ModalDialog whose body is a DateWheelLayout. On OK it passes the selected year, month and
     * day to the listener, if one is set.
     */
    class SelectDatePicker extends ModalDialog {
        private OnDatePickedListener onDatePickedListener;
        protected DateWheelLayout wheelLayout;

        public SelectDatePicker(@NonNull Activity activity) {
            super(activity);
        }

        public SelectDatePicker(@NonNull Activity activity, @StyleRes int themeResId) {
            super(activity, themeResId);
        }

        @NonNull
        @Override
        protected View createBodyView() {
            // Created here, so wheelLayout is null until the dialog builds its body.
            // getWheelLayout and BirthdayPk's setters depend on that having happened.
            wheelLayout = new DateWheelLayout(activity);

            return wheelLayout;
        }

        @Override
        protected void initView() {
            super.initView();
            titleView.setText("选择生日");
        }


        @Override
        protected void onCancel() {

            // Cancelling the date wheel leaves the screen, using the same two-pop stack step as
            // onLoadFinish's default branch.
            if (mContext.mStack.size() > 1) {
                mContext.mStack.pop();
                int preFrag = mContext.mStack.pop();
                mContext.switchFrag(preFrag);
            }
        }

        @Override
        protected void onOk() {
            if (onDatePickedListener != null) {
                int year = wheelLayout.getSelectedYear();
                int month = wheelLayout.getSelectedMonth();
                int day = wheelLayout.getSelectedDay();
                onDatePickedListener.onDatePicked(year, month, day);
            }
        }

        public void setOnDatePickedListener(OnDatePickedListener onDatePickedListener) {
            this.onDatePickedListener = onDatePickedListener;
        }

        public final DateWheelLayout getWheelLayout() {
            return wheelLayout;
        }


    }

    /**
     * Date picker limited to birthdays at least three years back. If the current year is Y, the
     * range runs from 1 January of Y-21 to today's month and day in Y-3.
     */
    class BirthdayPk extends SelectDatePicker {

        private static final int MAX_AGE = 18;

        public BirthdayPk(@NonNull Activity activity) {
            super(activity);
        }

        public BirthdayPk(@NonNull Activity activity, @StyleRes int themeResId) {
            super(activity, themeResId);
        }

        @Override
        protected void initData() {
            super.initData();
            Calendar calendar = Calendar.getInstance();
            int minYear = calendar.get(Calendar.YEAR) - 3;
            // Calendar.MONTH counts from 0, hence the +1 before it is passed to DateEntity.
            int minMonth = calendar.get(Calendar.MONTH) + 1;
            int minDay = calendar.get(Calendar.DAY_OF_MONTH);
            DateEntity minEntity = DateEntity.target(minYear - MAX_AGE, 1, 1);
            DateEntity maxEntity = DateEntity.target(minYear, minMonth, minDay);
            wheelLayout.setRange(minEntity, maxEntity);
            wheelLayout.setDateMode(0);
            wheelLayout.setDateFormatter(new BirthdayFormatter());
        }

        public void setDefaultValue(int year, int month, int day) {
            wheelLayout.setDefaultValue(DateEntity.target(year, month, day));
        }


    }

    /**
     * Confirm dialog shown when no birthday is stored. Confirm opens the date wheel and Cancel
     * leaves the screen. Outside touches do not close it.
     */
    private void showInputBirthDayDialog(String title, String msg) {

        AlertDialog birthdayDialog = new AlertDialog.Builder(mContext)
                .setView(LayoutInflater.from(mContext)
                        .inflate(R.layout.dialog_family_binding,null, false))
                .show();

        birthdayDialog.setCanceledOnTouchOutside(false);

        // The width is 80% of the screen height in landscape and of the screen width in portrait.
        // Dividing by 10 first truncates, so both 1080 and 1085 give 108 × 8 = 864.
        WindowManager.LayoutParams params = birthdayDialog.getWindow().getAttributes();
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            params.width = (ScreenUtils.getScreenHeight() / 10) * 8;
        } else {
            //竖屏
            params.width = (ScreenUtils.getScreenWidth() / 10) * 8;
        }
        birthdayDialog.getWindow().setAttributes(params);
        birthdayDialog.getWindow().setBackgroundDrawableResource(R.color.color_00FFFF);

        // The views are looked up only after show(), because the dialog's content view is set up
        // when it is first shown.
        TextView tvTitle = birthdayDialog.findViewById(R.id.tv_title);
        TextView tvBindMsg = birthdayDialog.findViewById(R.id.tv_bind_msg);
        TextView tvConfirm = birthdayDialog.findViewById(R.id.tv_confirm);
        TextView tvCancel = birthdayDialog.findViewById(R.id.tv_cancel);

        tvTitle.setText(title);
        tvBindMsg.setText(msg);
        tvConfirm.setText("确定");
        tvCancel.setText("取消");

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                birthdayDialog.dismiss();

                selectBirthDay();

            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                birthdayDialog.dismiss();

                if (mContext.mStack.size() > 1) {
                    mContext.mStack.pop();
                    int preFrag = mContext.mStack.pop();
                    mContext.switchFrag(preFrag);
                }

            }
        });
    }

    private void selectBirthDay() {
        // mContext is passed where an Activity is required. Picking a date calls onDatePicked on
        // this fragment.
        BirthdayPk datePicker = new BirthdayPk(mContext);
        datePicker.setOnDatePickedListener(this);
        datePicker.setCanceledOnTouchOutside(false);
        datePicker.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The popup is dismissed so its window does not outlive the fragment.
        if (popupWindowVision != null) {
            popupWindowVision.dismiss();
        }

        // Clears the host's and the picker's picture lists, so the next opening of this screen
        // starts with no pictures.
        mContext.mTempList.clear();
        PicturePicker.getInstance().cleanAllData();
    }

}
