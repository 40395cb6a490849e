/*
 * Holds one static IShare slot that callers assign and read; it starts null.
 */
package com.taobao.tblive_common.adapter;

import com.taobao.tblive_common.adapter.common.IShare;

public class PushLiveAdapters {
    public static IShare sShareAdapter;
}
