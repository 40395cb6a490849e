/*
 * Reads the TaopaiParams field directly off a SocialRecordVideoFragment, so the parameters can be
 * supplied from the fragment.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.fragment.SocialRecordVideoFragment;

abstract class BaseFragmentModule {
    static TaopaiParams getParams(SocialRecordVideoFragment fragment) {
        return fragment. mTaopaiParams;
    }
}
