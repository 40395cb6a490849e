/*
 * Hosts a MinePageDrawer's view, stretched to fill the fragment. Constructing the drawer in
 * onCreateView starts its server query, and showing the fragment again after it was hidden reloads
 * the page for a signed-in user.
 */
package com.taobao.live4anchor.setting;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The "my page" tab of the main screen: the same page as the side drawer, full width.
 */
public class MineFragment extends Fragment {
    private MinePageDrawer mMinePage;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each onCreateView builds a new drawer, so a recreated view queries the server again.
        mMinePage = new MinePageDrawer(getActivity());
        View view = mMinePage.getView();
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The null check covers onHiddenChanged arriving before any view was created.
        if (!hidden && mMinePage != null) {
            mMinePage.refreshIfLoggedIn();
        }
    }
}
