// Stand-in for the video SDK's usage-charge reporter com.taobao.android.taopai.charge.manager.ChargeManager (outside
// code). No charge server stands behind it: a report is taken and sent nowhere.
package com.taobao.android.taopai.charge.manager;

import com.taobao.android.taopai.charge.data.TpChargeBean;

public class ChargeManager {

    private static final ChargeManager INSTANCE = new ChargeManager();

    public static ChargeManager getInstance() {
        return INSTANCE;
    }

    public void report(TpChargeBean bean) {
    }
}
