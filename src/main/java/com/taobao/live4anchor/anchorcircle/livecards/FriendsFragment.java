/*
 * Hosts the anchor circle's content by building a LiveFriendsController and returning its view.
 */
package com.taobao.live4anchor.anchorcircle.livecards;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The anchor-circle tab of the main screen: the page of LiveFriendsController.
 */
public class FriendsFragment extends Fragment {
    private LiveFriendsController mController;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new controller is made on every onCreateView, so a recreated view gets a new
        // controller and view.
        mController = new LiveFriendsController(getContext());
        return mController.getView();
    }
}
