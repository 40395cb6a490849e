/*
 * Supplies the TaopaiParams held in the live recording fragment's mTaopaiParams field, returned as
 * is, even when null.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.fragment.SocialRecordVideoFragmentForLive;

abstract class LiveFragmentModule {
    static TaopaiParams getParams(SocialRecordVideoFragmentForLive fragment) {
        return fragment.mTaopaiParams;
    }

}
