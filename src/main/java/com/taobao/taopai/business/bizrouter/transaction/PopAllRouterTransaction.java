/*
 * Finishes the current page and returns the intent as an OK result. Flags and excludeId are
 * ignored, and a null page does nothing.
 */
package com.taobao.taopai.business.bizrouter.transaction;

import android.app.Activity;
import android.content.Intent;

public class PopAllRouterTransaction extends RouterTransaction {

    @Override
    public void execute(int flags, int excludeId, Intent intent, Activity currentPage) {
        if (null != currentPage) {
            currentPage.setResult(Activity.RESULT_OK, intent);
            currentPage.finish();
        }
    }
}
