/*
 * Forwards each UGC statistic event to TBS as a button click on the given page, passing the event
 * name and extra parameters through unchanged.
 */
package com.taobao.tbugc.adapter;

import com.taobao.android.ugc.a.g;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

public class TbsUgcStatisticAdapter implements g {

    @Override
    public void a(String pageName, String eventName, String... param) {
        TBS.Adv.ctrlClicked(pageName, CT.Button, eventName, param);
    }

}
