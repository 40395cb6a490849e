/*
 * Filters incoming live messages through a set of message ids, which subscribe must create before
 * any filtering. deduplication passes each id to that set and returns true when the message may go
 * on. It reports source and subtype to monitoring for every outcome. Messages flagged as not
 * needing deduplication still have their id passed to the set, but always return true.
 */
package com.taobao.pelrerix_opensdk.msg;

import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.tblive_common.message_sdk.process.DeduplicationSet;
import com.taobao.tblive_common.message_sdk.util.AppMonitorUtil;
import com.taobao.tblive_common.message_sdk.util.TLogUtils;

public class AnchorDeduplicationProcess {

    private DeduplicationSet<String> mDeduplicationSet;
    private static final String TAG = "AnchorDeduplicationProcess";

    /**
     * Returns false without touching the set when subscribe has not run, so every message is
     * dropped. A false answer from the set is logged as a repeated report.
     */
    public boolean deduplication(String from, TLiveMsg message, String id) {
        boolean result = false;
        if (null == mDeduplicationSet) {
            final String msg = "deduplication[mDeduplicationSet is null (" + from + ")]:" + message.toString();
            TLogUtils.loge(TAG, msg);
            return result;
        }
        if (!message.needDeduplication) {
            mDeduplicationSet.deduplication(id);
            AppMonitorUtil.commitSuccess("lm_module_point_deduplication", "isDeduplication:" + true + ";source:" + from + ";subtype:" + message.type + ";needDeduplication:" + message.needDeduplication);
            return true;
        }
        if (mDeduplicationSet.deduplication(id)) {
            AppMonitorUtil.commitSuccess("lm_module_point_deduplication", "isDeduplication:" + true + ";source:" + from + ";subtype:" + message.type);
            result = true;
        } else {
            result = false;
            AppMonitorUtil.commitSuccess("lm_module_point_deduplication", "isDeduplication:" + false + ";source:" + from + ";subtype:" + message.type);
            final String msg = "deduplication[重复数据上报(" + from + ")]:" + message.toString();
            TLogUtils.loge(TAG, msg);
        }

        return result;
    }

    public void subscribe(int size) {
        mDeduplicationSet = new DeduplicationSet<String>(size);
    }
}
