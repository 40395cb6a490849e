package com.taobao.taopai.business.ui.common;

import android.content.Intent;

/**
 * A page that takes the results of the pages it opened.
 */
public interface OnActivityResult {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
