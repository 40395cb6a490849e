package com.taobao.tblive_opensdk.publish4.livevideo;

import android.support.v4.app.Fragment;

/**
 * A page of the live-video tabs (edit, clip and upload materials). The tab view tells the current
 * page when its tab is selected or left.
 */
public abstract class LiveVideoBaseFragment extends Fragment {

    /** selected: this page's tab is now selected (true) or was left (false). */
    public abstract void onTabItemSelected(boolean selected);
}
