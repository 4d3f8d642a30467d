/*
 * Base class for the app's fragments. The activity and the loading popup are held in static fields
 * shared by every fragment, and each onCreate overwrites mContext with the current MainActivity.
 * onCreate also registers a network listener that onDestroy removes again. Network changes show or
 * dismiss MainActivity's disconnect dialog through two overridable hooks. The other helpers toggle
 * a clear-text icon, show or hide a password, open the agreement page and manage the loading
 * popup.
 */
package com.obrimex.jg;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;
import com.obrimex.jg.iface.CallBackUtils;
import com.obrimex.jg.utils.GlideUtils;
import com.king.zxing.util.LogUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

public class FragmentBase extends Fragment {

    /**
     * 0x0001 is 1. FragmentBindDevice.startScan passes it as the request code for scan results.
     */
    public static final int REQUEST_CODE_SCAN = 0x0001;
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_IS_QR_CODE = "key_code";
    public static final String KEY_IS_CONTINUOUS = "key_continuous_scan";
    /**
     * Static, so there is one value for all fragments, set by whichever fragment ran onCreate
     * last. The listeners and helpers in this class all reach the activity through it.
     */
    public static MainActivity mContext = null;
    /**
     * Static, so dismissLoading from any fragment closes the popup, whichever fragment showed it.
     * Each showLoading overwrites it, so only the newest popup stays reachable.
     */
    public static LoadingPopupView mLoadingView = null;
    /**
     * Set in onCreate, so toAgreementFragment must not be called before onCreate has run.
     */
    private FragmentManager mFragmentManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = (MainActivity) getActivity();
        mFragmentManager = getFragmentManager();
        // Registered while the fragment lives; onDestroy removes it again.
        initNetWorkChange();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetworkUtils.unregisterNetworkStatusChangedListener(mNetWorkListener);
    }

    /**
     * Kept so that onDestroy can unregister the same instance that was registered.
     */
    private NetworkUtils.OnNetworkStatusChangedListener mNetWorkListener;
    /**
     * 网络状态监听
     */
    private void initNetWorkChange() {
        NetworkUtils.registerNetworkStatusChangedListener(mNetWorkListener = new NetworkUtils.OnNetworkStatusChangedListener() {
            @Override
            public void onDisconnected() {
                LogUtils.e("NetworkUtils:onDisconnected");
                onNetWorkDisConnect();
            }

            @Override
            public void onConnected(NetworkUtils.NetworkType networkType) {
                LogUtils.e("NetworkUtils:onConnected");
                // A connected event alone does not dismiss the dialog: the asynchronous
                // availability check decides whether the connect or the disconnect hook runs.
                NetworkUtils.isAvailableAsync(new Utils.Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (aBoolean) {
                            LogUtils.e("aBoolean:" + aBoolean);
                            onNetWorkConnect();
                        } else {
                            onNetWorkDisConnect();
                            LogUtils.e("aBoolean:" + aBoolean);
                        }

                    }
                });

            }
        });
    }

    /**
     * Subclasses may override this hook; here it only forwards to MainActivity.
     */
    protected void onNetWorkDisConnect() {
        mContext.showDisConnectDialog();
    }

    protected void onNetWorkConnect() {
        mContext.dismissDisConnectDialog();
    }

    /**
     * Uses this fragment's own getActivity() rather than the shared mContext, so it must be called
     * while the fragment is attached.
     */
    public void switchFrag(int id) {
        ((MainActivity) getActivity()).switchFrag(id);
    }

    /**
     * 自动监听 输入内容 然后显示隐藏输入框的X
     */
    public void listenMobileData(final EditText etPhone, final ImageView ivCleanText) {
        etPhone.addTextChangedListener(new TextWatcher() {
            // onTextChanged runs before afterTextChanged for each edit, so temp is always set by
            // the time it is read.
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                temp = charSequence;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: deleting the last character leaves length 0, so the clear icon becomes
                // GONE.
                if (temp.length() > 0) {
                    ivCleanText.setVisibility(View.VISIBLE);
                } else {
                    ivCleanText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 显示 或者 隐藏  输入框中的内容
     */
    public void showEditPwd(Boolean isShow, EditText etPwd, ImageView ivShowPwd) {
        // Boxed parameter: a null isShow throws NullPointerException when it is unboxed here.
        if (isShow) {
            // 显示密码
            etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            GlideUtils.loadImage(mContext, mContext.getResources().getDrawable(R.drawable.fragment_edit_text_show_icon), ivShowPwd);
        } else {

            //隐藏密码
            etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            GlideUtils.loadImage(mContext, mContext.getResources().getDrawable(R.drawable.fragment_edit_text_hide_icon), ivShowPwd);
        }

        // 切换后将EditText光标置于末
        Editable msg = etPwd.getText();
        etPwd.setSelection(msg.length());
    }

    /**
     * 跳转到注册协议的页面
     */
    public void toAgreementFragment(String appTitle, String url) {
        // 重置栈数据
        mContext.setStackData(null, false);
        //开始一个事务
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        FragmentUseAgreement fragmentUseAgreement = new FragmentUseAgreement();
        Bundle bundle = new Bundle();
        bundle.putString("App_Title", appTitle);
        bundle.putString("App_Agreement_Url", url);
        fragmentUseAgreement.setArguments(bundle);
        // There is no addToBackStack call, so the fragment manager does not restore the replaced
        // fragment on back.
        transaction.replace(R.id.content_frag, fragmentUseAgreement);
        // 注册栈数据
        mContext.setStackData(R.id.wv_user_agrement, false);
        //提交一个事务
        transaction.commit();
    }

    /**
     * 显示加载框
     */
    void showLoading() {

        final View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_loading_view, null);

        // isDestroyOnDismiss(true) means a dismissed popup is not reused, so each call builds a
        // fresh popup and stores it in the shared field.
        mLoadingView = new XPopup.Builder(mContext)
                .autoDismiss(false)
                .maxWidth(ScreenUtils.getScreenWidth())
                .maxHeight(ScreenUtils.getScreenHeight())
                .isDestroyOnDismiss(true)
                .atView(view)
                .asLoading("", R.layout.fragment_loading_view);
        mLoadingView.show();
        // The listener is added after show(); when the popup leaves the window,
        // CallBackUtils.setSaveBack runs.
        mLoadingView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                LogUtils.e("onViewAttachedToWindow：" + v.getVisibility());
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                CallBackUtils.setSaveBack();
            }
        });
    }

    /**
     * 移除加载框
     */
    void dismissLoading() {
        // The null check covers a dismiss before any showLoading. The field is never cleared, so
        // later calls dismiss the last popup again.
        if (mLoadingView != null) {
            mLoadingView.dismiss();
        }
    }
}
