// Stand-in for the host app's main-activity controller com.taobao.tao.tbmaincontroller.TBMainController
// (outside code): holds the fragment controller of its activity.
package com.taobao.tao.tbmaincontroller;

import android.support.v4.app.FragmentActivity;

import com.taobao.tao.tbmainfragment.FragmentController;

public class TBMainController {
    private final FragmentController mFragmentController;

    public TBMainController(FragmentActivity activity) {
        mFragmentController = new FragmentController(activity);
    }

    public FragmentController getFragmentController() {
        return mFragmentController;
    }
}
