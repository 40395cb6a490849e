// Stand-in for the host app's tab-fragment controller com.taobao.tao.tbmainfragment.FragmentController
// (outside code): the fragment manager of the main activity.
package com.taobao.tao.tbmainfragment;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class FragmentController {
    private final FragmentActivity mActivity;

    public FragmentController(FragmentActivity activity) {
        mActivity = activity;
    }

    public FragmentManager getFragmentManager() {
        return mActivity.getSupportFragmentManager();
    }
}
