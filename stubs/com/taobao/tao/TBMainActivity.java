// Stand-in for the host app's main (tab) activity com.taobao.tao.TBMainActivity (outside code, not
// in this app): a plain FragmentActivity whose controller hands out its fragment manager.
package com.taobao.tao;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.taobao.tao.tbmaincontroller.TBMainController;

public class TBMainActivity extends FragmentActivity {
    private TBMainController mController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mController = new TBMainController(this);
    }

    public TBMainController getTBMainController() {
        return mController;
    }
}
