// Stand-in for AndroidPicker's dialog module (com.github.gzuliyujiang.dialog), which no registry
// serves here: a dialog at the bottom of the screen with cancel, title and OK above the body that
// the subclass creates.
package com.github.gzuliyujiang.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

public abstract class ModalDialog extends Dialog {
    protected Activity activity;
    protected TextView titleView;
    protected TextView cancelView;
    protected TextView okView;
    protected View bodyView;

    public ModalDialog(@NonNull Activity activity) {
        this(activity, 0);
    }

    /** Builds the views, then calls createBodyView, initView and initData in that order. */
    public ModalDialog(@NonNull Activity activity, @StyleRes int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(activity);
        header.setGravity(Gravity.CENTER_VERTICAL);
        cancelView = headerText("取消");
        titleView = headerText("");
        titleView.setGravity(Gravity.CENTER);
        okView = headerText("确定");
        okView.setTextColor(Color.parseColor("#E06A00"));
        header.addView(cancelView);
        header.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(okView);
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        bodyView = createBodyView();
        LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bodyParams.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(bodyView, bodyParams);
        setContentView(root);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        cancelView.setOnClickListener(v -> {
            onCancel();
            dismiss();
        });
        okView.setOnClickListener(v -> {
            onOk();
            dismiss();
        });
        initView();
        initData();
    }

    private TextView headerText(String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextSize(16);
        view.setTextColor(Color.parseColor("#333333"));
        int pad = Math.round(12 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    @NonNull
    protected abstract View createBodyView();

    protected void initView() {
    }

    protected void initData() {
    }

    /** Called when the cancel view is clicked, before the dialog closes. */
    protected void onCancel() {
    }

    /** Called when the OK view is clicked, before the dialog closes. */
    protected void onOk() {
    }

    /** Sets the body's width in dp; it stays centred. */
    public void setBodyWidth(int widthDp) {
        ViewGroup.LayoutParams params = bodyView.getLayoutParams();
        params.width = Math.round(widthDp * activity.getResources().getDisplayMetrics().density);
        bodyView.setLayoutParams(params);
    }

    public final TextView getTitleView() {
        return titleView;
    }

    public final TextView getCancelView() {
        return cancelView;
    }

    public final TextView getOkView() {
        return okView;
    }
}
