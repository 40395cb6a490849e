package com.taobao.message.uikit.provider;

import android.app.Activity;

import java.util.Map;

/**
 * Opens the host app's share panel for a message page (set through UIConfig and kept by the
 * uikit ConfigManager; the group QR code page shares its code through it).
 */
public interface ShareProvider {

    void openShareComponent(Activity activity, ShareInfo shareInfo);

    /** What is shared: title, link, picture, description and extra parameters for the panel. */
    class ShareInfo {
        public String title;
        public String url;
        public String image;
        public String desc;
        public Map<String, Object> extra;
    }
}
