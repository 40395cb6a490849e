/*
 * Initializes the AliPrivacy extension with the application object; the job ignores its action
 * string and keeps no state.
 */
package com.taobao.live4anchor.init.job;

import com.alibaba.android.initscheduler.IInitJob;
import com.alibaba.wireless.aliprivacyext.AliPrivacy;
import com.taobao.pelrerix_common.utils.SystemUtils;

public class InitPrivacyJob implements IInitJob {
    public InitPrivacyJob() {
    }

    @Override
    public void execute(String s) {
        AliPrivacy.init(SystemUtils.sApplication);
    }
}
