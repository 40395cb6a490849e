package com.taobao.tao.flexbox.layoutmanager.adapter.api;

import android.content.Context;
import android.os.Bundle;

/**
 * The layout engine's page opener: opens a URL with extras, optionally with the start's options.
 */
public interface Navigator {

    void openUrl(Context context, String url, Bundle data);

    void openUrlWithOptions(Context context, String url, Bundle data, Bundle intentFilterOptions);
}
