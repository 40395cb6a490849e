/*
 * Opens the image gallery route with a picker configuration. The configuration is kept in a static
 * field so later screens can read it through getConfig. Before routing, the method checks for a
 * file path and for an SD card, and it shows a toast and stops if either is missing.
 */
package com.taobao.taopai.business.share.imgpicker;

import android.app.Activity;
import android.widget.Toast;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.RouterHolder;
import com.taobao.taopai.business.share.imgpicker.a.StorageUtils;
import com.taobao.taopai.business.util.RouteConstants;

public class ImagePicker {

    public static final int IMAGE_REQUEST_CODE = 1002;
    public static final int IMAGE_CROP_CODE = 1003;

    /**
     * Assigned before the path and SD card checks, so a configuration that fails them still
     * replaces the previous one.
     */
    private static ImageConfig config;

    public static ImageConfig getConfig() {
        return config;
    }

    public static void openPicker(Activity activity, ImageConfig imageConfig) {
        // A null configuration returns silently and leaves the earlier static configuration in
        // place.
        if (imageConfig == null) {
            return;
        }
        config = imageConfig;
        if (config.getFilePath() == null) {
            Toast.makeText(activity, R.string.taopai_image_selector_open_camera_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!StorageUtils.hasSdcard()) {
            Toast.makeText(activity, R.string.taopai_image_selector_empty_sdcard, Toast.LENGTH_SHORT).show();
            return;
        }
        RouterHolder.getRouter(activity).open(RouteConstants.imageGalleryUrl, config.toBundle());
    }
}
