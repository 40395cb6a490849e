/*
 * Reports button clicks to TBS as Button-type control clicks. Page name, control name and
 * key-value strings are passed through unchanged.
 */
package com.taobao.tbugc.adapter;

import com.taobao.android.ugc.adapter.IStatisticAdapter;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

public class UserTrackAdapter implements IStatisticAdapter {
    @Override
    public void buttonClicked(String pageName, String controlName, String... keyValue) {
        TBS.Adv.ctrlClicked(pageName, CT.Button, controlName, keyValue);
    }
}
