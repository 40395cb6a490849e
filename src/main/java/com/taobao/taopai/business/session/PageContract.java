package com.taobao.taopai.business.session;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * What a page reads from the intent it was opened with.
 */
public class PageContract {

    /**
     * A page runs inside a workflow when its launch address names the workflow's scene
     * ({@code scene}), the key the workflow controller looks its graph up by.
     */
    public static boolean isWorkflow(Intent intent) {
        Uri data = intent.getData();
        return data != null && data.isHierarchical() && !TextUtils.isEmpty(data.getQueryParameter("scene"));
    }
}
