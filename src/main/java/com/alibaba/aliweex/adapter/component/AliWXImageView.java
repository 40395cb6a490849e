/*
 * An image view that, when a config switch is on, keeps the last drawable of type f it was given.
 * It calls b() on that drawable when the drawable is replaced or the view is destroyed. At most
 * one such drawable is held at a time.
 */
package com.alibaba.aliweex.adapter.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.aliweex.AdapterManager;
import com.taobao.phenix.cache.memory.f;
import com.taobao.phenix.g.d;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.ui.view.WXImageView;

public class AliWXImageView extends WXImageView implements Destroyable {

    private f reference;

    public AliWXImageView(Context context) {
        super(context);
    }

    @Override
    public void destroy() {
        try {
            // Any error from the tag call is printed and swallowed, so releaseDrawable below still
            // runs.
            if (getTag() instanceof d) {
                ((d) getTag()).a();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        releaseDrawable();
    }


    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // The previously kept drawable is handled before the new one is set, so the reference is
        // never overwritten without b() being called on it.
        releaseDrawable();
        super.setImageDrawable(drawable);
        if(drawable instanceof f) {
            // Keep the drawable for active release only when enabled by config
            String releaseListSetting = AdapterManager.getInstance().getConfigAdapter().getConfig("android_aliweex_image_release", "allow_active_release", "");
            // Only the exact string "true" enables keeping; the empty default or any other value
            // leaves reference null.
            if(!TextUtils.isEmpty(releaseListSetting) && TextUtils.equals("true", releaseListSetting)) {
                reference = (f) drawable;
            }
        }

    }


    private void releaseDrawable() {
        if(reference != null) {
            // Clearing the field after the call stops a repeated destroy or setImageDrawable from
            // calling b() twice on the same drawable.
            reference.b();
            reference = null;
        }

    }

}
