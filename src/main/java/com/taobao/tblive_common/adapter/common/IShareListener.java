/*
 * Callback for a share call: a string through onShare, then a map of string results through
 * onFinish.
 */
package com.taobao.tblive_common.adapter.common;

import java.util.Map;

public interface IShareListener {
    void onShare(String s);

    void onFinish(Map<String, String> result);
}
