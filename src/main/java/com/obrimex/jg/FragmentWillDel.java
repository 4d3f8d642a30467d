/*
 * Registers itself as the MgrService listener when created and lets its button ask MgrService to
 * destroy. It moves on via switchFrag when MgrService reports onLoadFinish. The click and the move
 * are decoupled, since only the listener callback calls switchFrag.
 */
package com.obrimex.jg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public class FragmentWillDel extends FragmentBase implements View.OnClickListener, MgrService.Listener {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setListener runs in onCreate, so the callback is wired before the view with the button
        // even exists.
        MgrService.getInstance(mContext).setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_willdel, null);
        view.findViewById(R.id.btn_afterdel).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_afterdel) {
            MgrService.getInstance(mContext).destroy();
        }
    }

    @Override
    public void onLoadFinish() {
        switchFrag(R.id.btn_afterdel);
    }
}
