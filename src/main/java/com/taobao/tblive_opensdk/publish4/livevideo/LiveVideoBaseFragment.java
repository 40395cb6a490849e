package com.taobao.tblive_opensdk.publish4.livevideo;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * A page of the live-video tabs (edit, clip and upload materials). The tab view tells the current
 * page when its tab is selected or left.
 */
public abstract class LiveVideoBaseFragment extends Fragment {

    /** selected: this page's tab is now selected (true) or was left (false). */
    public abstract void onTabItemSelected(boolean selected);

    /** Runs r on the UI thread while this page still has its activity (a download answers late). */
    protected void runOnUi(Runnable r) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (getActivity() != null) {
                    r.run();
                }
            });
        }
    }
}
