/*
 * Installs the app's share business adapter and share engine into the ShareBizAdapter singleton,
 * so later share requests use these instances; the action string is ignored.
 */
package com.taobao.live4anchor.init.job;

import com.alibaba.android.initscheduler.IInitJob;
import com.taobao.live4anchor.share.ShareEngine;
import com.taobao.live4anchor.share.TBShareBiz;
import com.taobao.share.multiapp.ShareBizAdapter;

public class InitShareBizJob implements IInitJob {
    public InitShareBizJob() {
    }

    @Override
    public void execute(String s) {
        ShareBizAdapter.getInstance().setAdapter(new TBShareBiz());
        ShareBizAdapter.getInstance().setShareEngine(new ShareEngine());
    }
}
