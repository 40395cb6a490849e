package com.alibaba.wireless.aliprivacy.internal.settings;

import android.content.Intent;

/** Told whether the settings page of a permission could be opened (the intent that was tried). */
public interface IntentCallback {
    void onSuccess(Intent intent);

    void onError(Exception exception, Intent intent);
}
