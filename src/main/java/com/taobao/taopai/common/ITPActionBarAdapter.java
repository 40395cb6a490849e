package com.taobao.taopai.common;

import android.view.View;

/**
 * The host app's handling of the taopai home page's "more" button (TPAdapterInstance.mActionBarAdapter).
 */
public interface ITPActionBarAdapter {
    void onMoreButtonClick(View v);
}
