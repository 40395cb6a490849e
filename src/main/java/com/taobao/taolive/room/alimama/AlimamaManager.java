/*
 * Offers two ad hooks, one instance and one static, that only query
 * UserAccountAdapter.getAdapter(); neither reads its arguments nor returns or stores anything.
 */
package com.taobao.taolive.room.alimama;

import com.gardelix.adapter.UserAccountAdapter;

public class AlimamaManager {
    public void handleAdUrlForClickid(final String url) {
        if (UserAccountAdapter.getAdapter() != null) {
            UserAccountAdapter.getAdapter();
        }
    }

    public static void buildIfsExposure(String namespace, String url, String params) {
        if (UserAccountAdapter.getAdapter() != null) {
            UserAccountAdapter.getAdapter();
        }
    }
}
