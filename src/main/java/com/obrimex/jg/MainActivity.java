/*
 * Hosts every screen of the app as a fragment in R.id.content_frag, with a bottom tab bar and a
 * back arrow. switchFrag maps a view id to a fragment, replaces the content with it, and records
 * that id on mStack through setStackData. The back arrow and the system back key pop two ids (the
 * current and the previous) and switch to the previous one, which pushes it again. Network checks
 * show or hide a dialog that cannot be cancelled and start or stop MgrService polling. Scanned QR
 * codes are parsed into static MgrService fields before preBind is posted.
 */
package com.obrimex.jg;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.github.gzuliyujiang.imagepicker.ImagePicker;
import com.obrimex.jg.grow.GrowRecordFragment;
import com.obrimex.jg.grow.add.InputRecordFragment;
import com.obrimex.jg.grow.month.MonthListFragment;
import com.obrimex.jg.grow.record.RecordListFragment;
import com.obrimex.jg.grow.record.share.ShareFragment;
import com.obrimex.jg.grow.type.RecordTypeFragment;
import com.obrimex.jg.grow.type.ShowTipsFragment;
import com.obrimex.jg.iface.CallBackUtils;
import com.king.wechat.qrcode.WeChatQRCodeDetector;
import com.king.zxing.CameraScan;
import com.king.zxing.util.LogUtils;

import devin.com.picturepicker.javabean.PictureItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.opencv.OpenCV;

public class MainActivity extends Activity
        implements RadioGroup.OnCheckedChangeListener , View.OnClickListener{
    /**
     * Request code 100, shared by requestPermission and onRequestPermissionsResult so the result
     * can be matched to this request.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 100;


    /**
     * Created by showNetworkDialog on first need and then reused by calling dismiss() and show()
     * on the same instance.
     */
    public androidx.appcompat.app.AlertDialog mNetworkDialog;
    /**
     * A no-argument Handler uses the looper of the thread that builds the activity, which is the
     * main thread; qrCodeData posts preBind through it.
     */
    Handler mHandler = new Handler();


    private boolean mNetWorkConnected = true;

    /**
     * Static, so one value is shared by every instance; this class only reads it, in a log line in
     * onBackPressed.
     */
    public static Boolean isSaveAlbumPage= false;

    public static final String KEY_TITLE = "key_title";
    private ImageView mBackView;
    private RadioGroup mRadioGroup;
    /**
     * History of view ids passed to switchFrag, with the id of the current screen on top. Root
     * screens (the tabs, start page, login, bind device, after-delete) clear it first, so the
     * history starts again from them.
     */
    public  Stack<Integer> mStack = new Stack<>();

    /**
     * Doubles the size of the top compound drawable, for example from a 24x24 minimum to 48x48,
     * then sets it back as the only drawable. Any left, right or bottom drawable is dropped. The
     * view must be a TextView that has a top drawable.
     */
    public void reSizeRb(View view){
        TextView tv = (TextView)view;
        //取顶部图片
        Drawable drawable = tv.getCompoundDrawables()[1];
        //定义图片大小
        Rect r = new Rect(0, 0, 2*drawable.getMinimumWidth(), 2*drawable.getMinimumHeight());
        // setBounds changes the same Drawable object that drawables[1] returns below.
        // setCompoundDrawables, unlike the WithIntrinsicBounds variant, keeps these bounds, so the
        // doubled size stays.
        drawable.setBounds(r);
        //重置该Drawable的Bounds
        Drawable[] drawables = tv.getCompoundDrawables();
        //Left,Top,Right,Bottom
        tv.setCompoundDrawables(null, drawables[1], null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MgrService.getInstance(this).onCreate();
        setContentView(R.layout.activity_main);


        // Enlarges the icons of the three tab buttons. These are the same ids that switchFrag
        // handles as tab roots.
        reSizeRb(findViewById(R.id.main_rb));
        reSizeRb(findViewById(R.id.ctl_rb));
        reSizeRb(findViewById(R.id.my_rb));

        llMainBottom = findViewById(R.id.llc_main_bottom);
        mRadioGroup = findViewById(R.id.rg_tab);
        mBackView = findViewById(R.id.iv_back);
        mBackView.setOnClickListener(this);
        // Fragments built once here are shared by the switchFrag cases that reference these
        // fields, so their state carries over between visits. Cases that use new create a fresh
        // instance every time.
        mFragmentMain = new FragmentMain();
        mFragmentMessage = new FragmentMessage();
        mFragmentMy = new FragmentMy();
        mFragmentCtl = new FragmentCtl();
        mFragmentMember = new FragmentMember();
        mFragmentMemberAdd = new FragmentMemberAdd();
        mFragmentMemberInfo = new FragmentMemberInfo();

        mFragmentSettings = new FragmentSettings();

        mFragmentRegister = new FragmentRegister();
        mFragmentSetPwd = new FragmentSetPwd();
        mFragmentAddInfo = new FragmentAddInfo();
        mFragmentOverView = new FragmentOverView();

        mFragmentBindDevice = new FragmentBindDevice();
        mFragmentUserInfo = new FragmentUserInfo();
        mFragmentNet = new FragmentNet();
        mFragmentApp = new FragmentApp();
        mFragmentNetList = new FragmentNetList();
        mFragmentAppList = new FragmentAppList();
        mFragmentLogin = new FragmentLogin();

        mFragmentUnRegister = new FragmentUnRegister();
        mFragmentForget = new FragmentForget();

        mFragmentTime = new FragmentTime();
        mFragmentSetMsg = new FragmentSetMsg();
        mFragmentTelMe = new FragmentTelMe();
        mFragmentUpdate = new FragmentUpdate();
        mFragmentWelcome = new FragmentWelcome();
        mFragmentFailVerify = new FragmentFailVerify();
        mFragmentWho = new FragmentWho();

        mFragmentDelGuard = new FragmentDelGuard();
        mFragmentCheck = new FragmentCheck();
        mFragmentCheckPwd = new FragmentCheckPwd();
        mFragmentCheckCode = new FragmentCheckCode();
        mFragmentWillDel = new FragmentWillDel();
        mFragmentAfterDel = new FragmentAfterDel();

        //非家长用户申请绑定
        mFragmentRequest = new FragmentRequest();
        //普通用户拍摄授权
        mFragmentJudge = new FragmentJudge();

        mFragmentCapture = new FragmentCapture();

        mFragmentSaveAlbum = new FragmentSaveAlbum();

        mFragmentSumna = new FragmentSumna();
        mFragmentSumnaHis = new FragmentSumnaHis();
        mFragmentSumnaRule = new FragmentSumnaRule();
        mFragmentDetect = new FragmentDetect();
        mFragmentHealth = new FragmentHealth();

        mFragmentUsageList = new FragmentUsageList();
        mFragmentStartPage = new FragmentStartPage();
        mFragmentUseAgreement = new FragmentUseAgreement();
        mFragmentAbout = new FragmentAbout();

        mFragmentSaveAlbumTest = new FragmentSaveAlbumTest();

        // Set after all fragment fields exist. mRadioGroup.check inside switchFrag fires this
        // listener when the checked button changes, and that call enters switchFrag again.
        mRadioGroup.setOnCheckedChangeListener(this);
        Utils.init(this);

        // The start page is the first screen. Its case clears mStack, so it becomes the root of
        // the history.
        switchFrag(R.id.iv_start_page_icon);

        // setStackData inside switchFrag showed the tab bar, because the stack was empty before
        // the push and hideBottom was false. This line hides it again on the start page.
        mRadioGroup.setVisibility(View.GONE);
        // 初始化OpenCV
        OpenCV.initAsync(this);
        // 初始化微信二维码识别，调用前请先初始化OpenCV
        WeChatQRCodeDetector.init(this);

        // First reachability check. If the network is reachable, polling is restarted only when a
        // network dialog already exists, because the start call sits inside that null check. If it
        // is not reachable, the dialog is shown (reused or created) and polling is stopped.
        NetworkUtils.isAvailableAsync(new com.blankj.utilcode.util.Utils.Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                LogUtils.e("MainActivity  accept："+aBoolean);
                if (aBoolean){
                    //网络状态良好
                    if(null != mNetworkDialog){
                        mNetworkDialog.dismiss();
                        MgrService.getInstance(MainActivity.this).startPollOptRunnable();
                    }
                } else {
                    if(null != mNetworkDialog){
                        mNetworkDialog.dismiss();
                        mNetworkDialog.show();
                    } else {
                        showNetworkDialog("网络链接失败", "当前网络连接异常，请检查网络。");
                    }
                    MgrService.getInstance(MainActivity.this).stopPollOptRunnable();
                }
            }
        });

        // The listener is kept in mNetWorkListener so onDestroy can unregister the same instance.
        // onDisconnected only shows the dialog and does not stop polling. onConnected checks
        // reachability again instead of trusting the connect event, and never starts polling.
        NetworkUtils.registerNetworkStatusChangedListener(mNetWorkListener = new NetworkUtils.OnNetworkStatusChangedListener() {
            @Override
            public void onDisconnected() {
                LogUtils.e("MainActivity  onDisconnected："+false);
                //显示网络断开
                if(null != mNetworkDialog){
                    mNetworkDialog.dismiss();
                    mNetworkDialog.show();
                } else {
                    showNetworkDialog("网络链接失败", "当前网络连接异常，请检查网络。");
                }
            }

            @Override
            public void onConnected(NetworkUtils.NetworkType networkType) {
                LogUtils.e("MainActivity  onConnected："+true);
                NetworkUtils.isAvailableAsync(new com.blankj.utilcode.util.Utils.Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if(aBoolean){
                            LogUtils.e("MainActivity  onConnected：aBoolean:"+aBoolean);
                            //显示网络正常
                            if(null != mNetworkDialog){
                                LogUtils.e("MainActivity  onConnected：aBoolean true: mBindDialog dismiss");
                                mNetworkDialog.dismiss();
                            }
                        } else {
                            LogUtils.e("MainActivity  onConnected：aBoolean:"+aBoolean);
                            if(null != mNetworkDialog){
                                LogUtils.e("MainActivity  onConnected：aBoolean false: mBindDialog != null");
                                mNetworkDialog.dismiss();
                                mNetworkDialog.show();
                            }else{
                                LogUtils.e("MainActivity  onConnected：aBoolean false: mBindDialog != null mBindDialog.isShowing() false");
                                showNetworkDialog("网络链接失败", "当前网络连接异常，请检查网络。");
                            }
                        }
                    }
                });
            }
        });


        LogUtils.e("mNetWorkIconnect："+mNetWorkConnected);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled. Any other id falls through without effect.
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                // At least two ids are needed, the current screen and the one before it. On a root
                // screen with a single entry, the arrow does nothing.
                if (mStack.size() > 1) {
                    // mToLogin is a one-shot redirect: it is cleared, then login opens, and the
                    // login case clears the whole history.
                    if(mToLogin) {
                        mToLogin = false;
                        switchFrag(R.id.btn_login);
                    } else {
                    	// Discards the current id, then takes the previous one. switchFrag pushes
                    	// that id again. For example, [start, settings, about] becomes [start]
                    	// after both pops, then [start, settings] after switchFrag(settings).
                    	mStack.pop();
                        int lastFrag = mStack.pop();
                        Log.e("aaa", "pop: " + lastFrag);
                        switchFrag(lastFrag);
                        // When going back to the start page, the stack is empty before
                        // setStackData runs, so the tab bar was made visible. It is hidden again
                        // here.
                        if(lastFrag == R.id.iv_start_page_icon) {
                            mRadioGroup.setVisibility(View.GONE);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {

        Log.e("aaa", "isSaveAlbumPage: " + isSaveAlbumPage);
        Log.e("aaa", "mStack.size(): " + mStack.size());
        if (mStack.size() > 1) {
            mStack.pop(); // 当前页面
            int lastFrag = mStack.pop();// 该页面的上一个页面。
            Log.e("aaa", "pop: " + lastFrag);
            switchFrag(lastFrag);
            if(lastFrag == R.id.iv_start_page_icon) {
            	mRadioGroup.setVisibility(View.GONE);
            }
        } else {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Runs both when the user taps a tab and when switchFrag calls mRadioGroup.check with a
        // different id.
        switchFrag(checkedId);
    }

    private FragmentMain mFragmentMain;

    private FragmentMessage mFragmentMessage;
    private FragmentMy mFragmentMy;
    private FragmentCtl mFragmentCtl;

    private FragmentMember mFragmentMember;
    private FragmentMemberAdd mFragmentMemberAdd;
    private FragmentMemberInfo mFragmentMemberInfo;

    private FragmentSettings mFragmentSettings;

    private FragmentRegister mFragmentRegister;
    private FragmentSetPwd mFragmentSetPwd;
    private FragmentAddInfo mFragmentAddInfo;

    private FragmentOverView mFragmentOverView;
    private FragmentBindDevice mFragmentBindDevice;
    private FragmentUserInfo mFragmentUserInfo;
    private FragmentChangPwd mFragmentChangPwd;
    private FragmentNet mFragmentNet;
    private FragmentApp mFragmentApp;
    private FragmentNetList mFragmentNetList;
    private FragmentAppList mFragmentAppList;

    private FragmentLogin mFragmentLogin;
    private FragmentUnRegister mFragmentUnRegister;
    private FragmentForget mFragmentForget;

    private FragmentTime mFragmentTime;
    private FragmentSetMsg mFragmentSetMsg;
    private FragmentTelMe mFragmentTelMe;
    private FragmentUpdate mFragmentUpdate;
    private FragmentWelcome mFragmentWelcome;
    private FragmentFailVerify mFragmentFailVerify;
    private FragmentWho mFragmentWho;

    private FragmentDelGuard mFragmentDelGuard;//申请最高权限
    private FragmentCheck mFragmentCheck;//审核页面
    private FragmentCheckPwd mFragmentCheckPwd;//填写密码
    private FragmentCheckCode mFragmentCheckCode;//填写验证码
    private FragmentWillDel mFragmentWillDel;//即将删除管理员页面
    private FragmentAfterDel mFragmentAfterDel;//登录后，管理员已删除页面

    //非家长用户申请绑定
    private FragmentRequest mFragmentRequest;
    //普通用户拍摄授权
    private FragmentJudge mFragmentJudge;

    private FragmentCapture mFragmentCapture;
    private FragmentSaveAlbum mFragmentSaveAlbum;

    private FragmentSumna mFragmentSumna;
    private FragmentSumnaHis mFragmentSumnaHis;
    private FragmentSumnaRule mFragmentSumnaRule;
    private FragmentDetect mFragmentDetect;
    private FragmentHealth mFragmentHealth;
    private FragmentUsageList mFragmentUsageList;
    private FragmentStartPage mFragmentStartPage;
    private FragmentUseAgreement mFragmentUseAgreement;
    private FragmentAbout mFragmentAbout;

    private FragmentSaveAlbumTest mFragmentSaveAlbumTest;

    private LinearLayoutCompat llMainBottom;
    /**
     * Reset to false at the start of every switchFrag call. Only the bind-device, login and
     * after-delete cases set it to true, which keeps the tab bar hidden even though the stack was
     * cleared.
     */
    public boolean hideBottom;
    /**
     * Request code 1001 for the multi-picture picker, handled in onActivityResult.
     */
    public final int PICK_IMG_REQUEST = 1001;
    /**
     * Picks the fragment for the id, records the id with setStackData, then replaces the content.
     * The back icon is reset to the default first, and only the overview and check cases switch it
     * to the white icon. Example: on the main tab the stack is [main_rb]; opening rl_settings sees
     * size 1, so the back arrow shows and the tab bar hides, and the stack becomes [main_rb,
     * rl_settings].
     */
    public void switchFrag(int checkedId) {

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        FragmentBase to = null;
        hideBottom = false;

        mBackView.setImageDrawable(getDrawable(R.drawable.fragment_head_title_back_icon));

        switch (checkedId) {
            case R.id.main_rb:
                to = new FragmentMain();
                // If main_rb was not already checked, check() re-enters switchFrag through
                // onCheckedChanged. The mStack.clear() after it then drops the id pushed by that
                // nested call, so only one entry remains.
                mRadioGroup.check(R.id.main_rb);
                mStack.clear();
                break;
            case R.id.ctl_rb:
                to = mFragmentCtl;
                mRadioGroup.check(R.id.ctl_rb);
                mStack.clear();
                break;

            case R.id.my_rb:
                to = mFragmentMy;
                mRadioGroup.check(R.id.my_rb);
                mStack.clear();
                break;

            case R.id.rl_overview:
                to = mFragmentOverView;
                mBackView.setImageDrawable(getDrawable(R.drawable.fragment_head_title_back_white_icon));
                break;
            case R.id.btn_usagelist:
                to = new FragmentUsageList();
                break;

            case R.id.rl_msg:
                to = mFragmentMessage;
                break;


            case R.id.rl_member:
                to = mFragmentMember;
                break;

            case R.id.rl_settings:
                to = mFragmentSettings;
                break;

            case R.id.iv_invite_qr_code:
                to = mFragmentMemberAdd;
                break;

            case R.id.llc_admin_info:
                to = mFragmentMemberInfo;
                break;

            case R.id.btn_addinfo:
                to = new FragmentAddInfo();
                break;

            case R.id.btn_net:
                to = mFragmentNet;
                break;

            case R.id.btn_app:
                to = mFragmentApp;
                break;

            // Both ids open the same shared FragmentNetList. The id pushed onto mStack still
            // records which button was used.
            case R.id.btn_normal_net:
            case R.id.btn_blacklist_net:
                to = mFragmentNetList;
                break;

            // Both ids open the same shared FragmentAppList instance.
            case R.id.btn_allow_app:
            case R.id.btn_normal_app:
                to = mFragmentAppList;
                break;

            // Bind device is a root screen: the history is cleared and the tab bar stays hidden.
            case R.id.btn_bind_device:
                to = new FragmentBindDevice();
                mStack.clear();
                hideBottom = true;
                break;

            case R.id.btn_register:
                to = new FragmentRegister();
                // Registration, forgotten password and login all stop MgrService polling before
                // their screen is shown.
                MgrService.getInstance(this).stopPollOptRunnable();

                break;

            case R.id.btn_setpwd:
                to = new FragmentSetPwd();
                break;

            case R.id.rl_change_pwd:
                to = new FragmentChangPwd();
                break;

            case R.id.rl_un_register:
                to = mFragmentUnRegister;
                break;

            case R.id.tv_edit_data:
                to = mFragmentUserInfo;
                break;

            case R.id.rl_set_msg:
                to = mFragmentSetMsg;
                break;

            case R.id.llc_time:
                to = new FragmentTime();
                break;

            case R.id.rl_customer_tel:
                to = mFragmentTelMe;
                break;

            case R.id.rl_check_update:
                to = mFragmentUpdate;
                break;

            case R.id.iv_start_page_icon:
                mStack.clear();
                to = mFragmentStartPage;
                break;

            case R.id.wv_user_agrement:
                to = mFragmentUseAgreement;
                break;

            case R.id.rl_about:
                to = mFragmentAbout;
                break;

            case R.id.ll_photo_baby_setting:
                to = new FragmentSaveAlbum();
                break;

            case R.id.btn_forget:
                to = new FragmentForget();
                MgrService.getInstance(this).stopPollOptRunnable();
                break;

            // Login becomes a root screen: a new instance, polling stopped, history cleared and
            // the tab bar hidden.
            case R.id.btn_login:
                to = new FragmentLogin();
                MgrService.getInstance(this).stopPollOptRunnable();
                mStack.clear();
                hideBottom = true;
                break;

            case R.id.btn_welcome:
                to = mFragmentWelcome;
                break;

            case R.id.btn_failverify:
                to = mFragmentFailVerify;
                break;

            case R.id.btn_who:
                LogUtils.e("handleMessage btn_who");
                to = new FragmentWho();
                break;

            case R.id.btn_delguard:
                to = mFragmentDelGuard;
                break;

            case R.id.btn_check:
                mBackView.setImageDrawable(getDrawable(R.drawable.fragment_head_title_back_white_icon));
                to = mFragmentCheck;
                break;

            case R.id.rl_check_pwd:
                to = new FragmentCheckPwd();
                break;

            case R.id.rl_check_code:
                to = new FragmentCheckCode();
                break;

            case R.id.btn_willdel:
                to = mFragmentWillDel;
                break;

            case R.id.llc_captable:
                to = mFragmentCapture;
                break;

            // After-delete is also a root with a hidden tab bar, so back from it leads out of the
            // app rather than to earlier screens.
            case R.id.btn_afterdel:
                to = mFragmentAfterDel;
                mStack.clear();
                hideBottom = true;
                break;

            case R.id.btn_request:
                to = new FragmentRequest();
                break;

            case R.id.btn_judge:
                to = mFragmentJudge;
                break;

            case R.id.btn_sumna:
                to = new FragmentSumna();
                break;

            case R.id.btn_sumna_his:
                to = mFragmentSumnaHis;
                break;

            case R.id.btn_sumna_rule:
                to = mFragmentSumnaRule;
                break;

            case R.id.btn_detect:
                to = mFragmentDetect;
                break;

            case R.id.btn_health:
                to = mFragmentHealth;
                break;

            // Every grow-record screen is a new instance, so none keeps state between visits.
            case R.id.iv_add_record:
                to = new GrowRecordFragment();
                break;
            case R.id.lv_record:
                to = new RecordListFragment();
                break;
            case R.id.lv_record_type:
                to = new RecordTypeFragment();
                break;
            case R.id.lv_month:
                to = new MonthListFragment();
                break;
            case R.id.sv_share:
                to = new ShareFragment();
                break;
            case R.id.tv_image_data:
                to = mFragmentSaveAlbumTest;
                break;
            case R.id.tv_record_curve_tips:
                to = new ShowTipsFragment();
                break;
            case R.id.tv_update_vision_data:
                to = new InputRecordFragment();
                break;
            default:
                break;

        }

        // Must run before the id is on the stack. setStackData decides arrow and tab-bar
        // visibility from the stack size before it pushes.
        setStackData(checkedId,hideBottom);


        transaction.replace(R.id.content_frag, to);
        // commitAllowingStateLoss lets the switch go ahead even after onSaveInstanceState. The
        // cost is that this change can be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Only WRITE_EXTERNAL_STORAGE is checked, so when it is already granted the camera is not
     * requested here either. Both branches make the same request.
     */
    private void requestPermission() {
        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                ActivityCompat.requestPermissions(this, PERMISSION_EXTERNAL_STORAGE,
                        REQUEST_EXTERNAL_STORAGE);
            } else {

                ActivityCompat.requestPermissions(this, PERMISSION_EXTERNAL_STORAGE,
                        REQUEST_EXTERNAL_STORAGE);
            }
        }
    }

    /**
     * Order matters: onRequestPermissionsResult reads grantResults[0], which belongs to CAMERA.
     */
    private static final String[] PERMISSION_EXTERNAL_STORAGE = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:

                // Only the first result, the camera, is checked. An empty result array, as after
                // an interrupted request, also leads to the warning. The missing break falls into
                // default, which only breaks.
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                } else {
                    showWarningDialog();
                }
            default:
                break;
        }
    }

    /**
     * The dialog cannot be cancelled, and its single button closes the activity.
     */
    private void showWarningDialog() {
        new AlertDialog.Builder(this)
                .setTitle("警告！")
                .setCancelable(false)
                .setMessage("请前往设置->应用->家长管理->权限中打开相关权限，否则功能无法正常运行！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.this.finish();
                    }
                }).show();
    }

    public static final int REQUEST_CODE_SCAN = 0X01;
    public static final int REQUEST_CODE_PHOTO = 0X02;
    public static final int REQUEST_CODE_QRCODE = 0X10;
    public static final int REQUEST_CODE_PICK_PHOTO = 0X12;
    /**
     * Name of the intent extra that carries the decoded text for REQUEST_CODE_QRCODE.
     */
    protected String SCAN_RESULT = "SCAN_RESULT";
    /**
     * Static and public so other screens can set it. onClick reads it and clears it once when the
     * back arrow is pressed.
     */
    public static boolean mToLogin = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);

        LogUtils.e("requestCode："+requestCode+"   resultCode："+resultCode+"  data："+data);
        switch (requestCode) {
            case REQUEST_CODE_SCAN:
            {
                // Parsed without checking resultCode. A null result, for example from a cancelled
                // scan, is skipped.
                String result = CameraScan.parseScanResult(data);
                if(null != result){
                    LogUtils.e("QrCodeData ："+result);
                    qrCodeData(result);
                }
            }
            break;
            case REQUEST_CODE_PHOTO:
                break;
            case REQUEST_CODE_QRCODE: {
                if (resultCode == RESULT_OK) {
                    // The data intent is assumed non-null when resultCode is RESULT_OK. The
                    // contains check looks for "series" anywhere in the text, not only as a key.
                    String qrResult = data.getStringExtra(SCAN_RESULT);
                    LogUtils.e("qrResult："+qrResult);
                    if (qrResult.contains("series")) { // qrcode start
                        processQRCodeResult(qrResult);
                    }else {
                        ToastUtils.showLong("请使用正确的健康平板电脑二维码");
                    }
                }
            }
            break;

            // Codes 200 and 203 are forwarded to ImagePicker, which handles its own results.
            case 200:
            case 203:
            {
                ImagePicker.getInstance().onActivityResult(this,requestCode,resultCode,data);
            }
            break;

            case PICK_IMG_REQUEST:
            {
                // Replaces mTempList with the picked list. With 1 to 3 pictures, an empty
                // PictureItem is appended at the end and the original count is passed on. For
                // example, 2 picked gives a list of 3 and size 2. With 4 or more, nothing is
                // appended and the callback is not called.
                if (data != null && requestCode == PICK_IMG_REQUEST && resultCode == RESULT_OK) {
                    mTempList = (List<PictureItem>) data.getSerializableExtra("extra_result_pick_pictures");
                    if (mTempList.size() > 0) {
                        LogUtils.e("mTempList.size(1) = "+mTempList.size());
                        int size = mTempList.size();
                        if (mTempList.size() <= 3) {
                            mTempList.add(mTempList.size(), new PictureItem());
                            LogUtils.e("mTempList.size(2) = "+mTempList.size());
                            CallBackUtils.selectAddImage(mTempList,size);
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * Shared with the picker callback: the list object handed to CallBackUtils.selectAddImage is
     * this field's value.
     */
    public List<PictureItem> mTempList = new ArrayList<>();//用来存储选中图片

    private void processQRCodeResult(String value) {
        qrCodeData(value);
    }

    /**
     * Takes the text after the first '?', or the whole string when there is none, because indexOf
     * returns -1 and -1 + 1 is 0. It then reads key=value pairs split on '&'. Example:
     * "x?apkIsbn=a&series=b&modelName=c&devildeviceId=7" sets isbn a, sn b, model c and device id
     * 7.
     */
    private void qrCodeData(String value) {
        String query = value.substring(value.indexOf("?") + 1);
        String[] pairs = query.split("&");
        Log.e("scan", "value: " + pairs.length);
        // The count is of '&'-separated parts, not of recognised keys, so three unknown parts
        // still pass.
        if (pairs.length < 3) { // must be 3 or more
            return;
        }
        for (int i=0; i<pairs.length; i++) {
            // A part with no '=' throws on pair[1]; the catch skips it. If a key appears
            // twice, the last value wins.
            String[] pair = pairs[i].split("=");
            try {
                if (pair[0].equals("apkIsbn")) {
                    MgrService.mIsbn = pair[1];
                    Log.e("scan", "isbn: " + MgrService.mIsbn);
                }
                else if (pair[0].equals("series")) {
                    MgrService.mSn = pair[1];
                    Log.e("scan", "sn: " + MgrService.mSn);
                }
                else if(pair[0].equals("modelName")){
                    MgrService.mModel = pair[1];
                    Log.e("scan", "mModule: " + MgrService.mModel);
                }
                else if (pair[0].equals("devildeviceId")) {
                    // A value that is not an integer makes parseInt throw. The catch skips it, and
                    // mDeviceId keeps its earlier value.
                    MgrService.mDeviceId = Integer.parseInt(pair[1]);
                    Log.e("scan", "mDeviceId: " + MgrService.mDeviceId);
                }
            } catch (Exception e) {
            }
        }

        // preBind gets whatever MgrService.mDeviceId holds now, including an earlier value when no
        // valid devildeviceId pair was found. Posting runs it on a later pass of the main loop
        // rather than inside onActivityResult.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                MgrService.getInstance(MainActivity.this).preBind(MgrService.mDeviceId);//传 deviceId 过去
            }
        });
    }



    /**
     * The back arrow shows only when history already exists. The tab bar shows only on an empty
     * stack with hideBottom false. switchFrag passes an auto-boxed int, so the null branch only
     * runs for other callers, which then update visibility without pushing.
     */
    public void setStackData(Integer checkedId, boolean hideBottom) {

        if(mBackView!=null)
            mBackView.setVisibility(mStack.size()>0?View.VISIBLE: View.GONE);

        /*
         * 底部导航栏显示隐藏
         */
        if(mRadioGroup!=null)
            mRadioGroup.setVisibility(mStack.size()>0||hideBottom?View.GONE:View.VISIBLE);
        if(checkedId != null){
            mStack.push(checkedId);
        }else{
            LogUtils.e("mRadioGroup："+mRadioGroup.getVisibility());
        }

    }


    /**
     * Replaces mNetworkDialog each time. The dialog cannot be cancelled; only the confirm
     * button is shown, and it opens wireless settings without closing the dialog.
     */
    public void showNetworkDialog(String title, String content) {
        // Width is 80% of the shorter side: screen height in landscape, width in portrait. The
        // value is divided before it is multiplied, so 1085 gives 108 * 8 = 864.
        mNetworkDialog = new androidx.appcompat.app.AlertDialog.Builder(this).setView(LayoutInflater.from(this).inflate(R.layout.dialog_family_binding, null, false)).show();
        mNetworkDialog.setCanceledOnTouchOutside(false);
        mNetworkDialog.setCancelable(false);
        WindowManager.LayoutParams params = mNetworkDialog.getWindow().getAttributes();
        int orientation = getResources().getConfiguration().orientation;
        if(Configuration.ORIENTATION_LANDSCAPE == orientation){
            //横屏
            params.width = ScreenUtils.getScreenHeight() / 10 * 8;
        }else{
            //竖屏
            params.width = ScreenUtils.getScreenWidth() / 10 * 8;
        }
        mNetworkDialog.getWindow().setAttributes(params);
        mNetworkDialog.getWindow().setBackgroundDrawableResource(R.color.color_00FFFF);
        TextView tv_title= mNetworkDialog.findViewById(R.id.tv_title);
        TextView tv_show_msg = mNetworkDialog.findViewById(R.id.tv_bind_msg);
        TextView tv_confirm = mNetworkDialog.findViewById(R.id.tv_confirm);
        TextView tv_cancel = mNetworkDialog.findViewById(R.id.tv_cancel);
        View line = mNetworkDialog.findViewById(R.id.vw_show_line);
        tv_title.setText(title);
        tv_show_msg.setText(content);
        tv_confirm.setText("确定");
        tv_cancel.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到网络界面
                NetworkUtils.openWirelessSettings();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNetworkDialog.dismiss();
            }
        });
    }

    /**
     * Shows the existing dialog again if there is one. Otherwise it builds one with the fixed
     * network-failure title and message.
     */
    public void showDisConnectDialog(){
        if(mNetworkDialog!=null){
            mNetworkDialog.dismiss();
            mNetworkDialog.show();
        }else{
            showNetworkDialog("网络链接失败", "当前网络连接异常，请检查网络。");
        }
    }

    /**
     * Only dismisses the dialog. The instance is kept so showDisConnectDialog can reuse it.
     */
    public void dismissDisConnectDialog(){
        if(mNetworkDialog!=null){
            LogUtils.e("isShowing:"+mNetworkDialog.isShowing());
            mNetworkDialog.dismiss();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        MgrService.getInstance(this).stopPollOptRunnable();
    }

    /**
     * onRestart runs only after onStop, not on first launch. Polling restarts only when
     * Utils.sToken is non-empty, so it is not resumed without a token.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if ( Utils.sToken != null && Utils.sToken.length() > 0 ) {
            MgrService.getInstance(this).startPollOptRunnable();
        }
    }

    /**
     * Returns false when the current screen is login, bind device, register or forgot password,
     * and true otherwise. mStack.peek() throws EmptyStackException on an empty stack.
     */
    private boolean topStack(){
        if(mStack!=null){
            Integer topData = mStack.peek();

            switch (topData){
                case R.id.btn_login://登录界面
                    return false;
                case R.id.btn_bind_device://绑定设备
                    return false;
                case R.id.btn_register://注册
                    return false;
                case R.id.btn_forget://忘记密码
                    return false;
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener stored in onCreate, so network events no longer reach this
        // destroyed activity.
        super.onDestroy();
        NetworkUtils.unregisterNetworkStatusChangedListener(mNetWorkListener);
    }

    private NetworkUtils.OnNetworkStatusChangedListener mNetWorkListener;
}
