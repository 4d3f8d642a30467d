/*
 * Shows an incoming family-circle binding request using the requester data stored in MgrService's
 * static fields. Allowing it moves on to FragmentWho. Refusing it sends a refusal message through
 * MgrService and leaves with a back press.
 */
package com.obrimex.jg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class FragmentJudge extends FragmentBase implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvWho;
    private String content;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_judge, null);
        view.findViewById(R.id.btn_allow).setOnClickListener(this);
        view.findViewById(R.id.btn_refer).setOnClickListener(this);
        tvTitle = view.findViewById(R.id.tv_fragment_title);
        tvContent = view.findViewById(R.id.btn_judge);
        tvWho = view.findViewById(R.id.btn_who);
        tvTitle.setText("绑定申请");
        // mBindMessage and mBindMobile must already be set by MgrService, because the view reads
        // them once, when it is created.
        tvWho.setText("我是"+MgrService.mBindMessage);
        tvContent.setText(MgrService.mBindMobile+" 申请加入家庭圈");
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_allow:
                // Clearing sIsEmpty before switching tells FragmentWho a binding is now in
                // progress.
                FragmentWho.sIsEmpty = false;
                switchFrag(R.id.btn_who);
                break;
            case R.id.btn_refer:
                // The refusal text takes the form message(mobile) followed by the fixed suffix.
                // After it is sent, the back press closes this screen without waiting for a reply.
                String content = MgrService.mBindMessage+"("+MgrService.mBindMobile+")的绑定申请";
                MgrService.getInstance(mContext).sendBindRefuse(content);

                mContext.onBackPressed();
                break;
        }
    }
}
