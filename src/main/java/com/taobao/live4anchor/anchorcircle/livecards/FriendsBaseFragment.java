package com.taobao.live4anchor.anchorcircle.livecards;

import android.support.v4.app.Fragment;

/**
 * A page of the anchor circle's tabs (subscribe, recommends, official). FriendsResultFrame tells
 * the current page when the anchor-circle tab of the main screen is selected or left.
 */
public abstract class FriendsBaseFragment extends Fragment {

    /** selected: the anchor-circle tab is now selected (true) or was left (false). */
    public abstract void onTabItemSelected(boolean selected);
}
