package com.taobao.taopai.business;

import android.content.Intent;

/**
 * The clip preview the record page opens for a result (REQUEST_PREVIEW, RouteConstants
 * .livePreviewUrl). No file of the tree holds this page; what the record page reads back from it
 * is the indices of the clips kept, under "selection" (null when the page gave none).
 */
public class LivePreviewActivity {

    public static final String KEY_SELECTION = "selection";

    public static int[] getSelection(Intent data) {
        return data.getIntArrayExtra(KEY_SELECTION);
    }
}
