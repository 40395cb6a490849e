/*
 * Fragment that inflates a front layout, places an AdFrame's view inside that layout's goods
 * container, and passes the fragment's destruction on to the frame.
 */
package com.taobao.pelrerix_opensdk.midpush;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.ad.AdFrame;

public class ArtcLiveFrontFragment extends Fragment {
    private AdFrame mADFrame;

    private ViewGroup mRoot;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mRoot = (ViewGroup)inflater.inflate(R.layout.tb_live_artc_front_layout,null);
        mADFrame = new AdFrame(getActivity());
        ViewGroup root = (ViewGroup) mRoot.findViewById(R.id.assistant_goods_container);
        root.addView(mADFrame.getView());
        return mRoot;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The frame is created only in onCreateView, so it is still null if the fragment is
        // destroyed before its view was ever built.
        if(mADFrame != null) {
            mADFrame.onDestroy();
        }
    }
}
