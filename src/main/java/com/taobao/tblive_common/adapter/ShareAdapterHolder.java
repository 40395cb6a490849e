/*
 * Global static slot that holds the single share adapter; callers install it and read it directly.
 */
package com.taobao.tblive_common.adapter;

import com.taobao.tblive_common.adapter.common.SharePushAdapter;

public class ShareAdapterHolder {
    public static SharePushAdapter shareAdapter;
}
