// Stand-in for the image loader's com.taobao.phenix.intf.event.SuccPhenixEvent: a loaded image.
package com.taobao.phenix.intf.event;

import android.graphics.drawable.BitmapDrawable;

public class SuccPhenixEvent extends PhenixEvent {
    private final String url;
    private final BitmapDrawable drawable;

    public SuccPhenixEvent(String url, BitmapDrawable drawable) {
        this.url = url;
        this.drawable = drawable;
    }

    public BitmapDrawable getDrawable() {
        return drawable;
    }

    public String getUrl() {
        return url;
    }

    /** Whether this is a preview ahead of the final image; this loader delivers final images only. */
    public boolean isIntermediate() {
        return false;
    }

    /** Whether the image came straight from the memory cache; this loader keeps none. */
    public boolean isImmediate() {
        return false;
    }

    /** Whether the image came from the disk cache; this loader keeps none. */
    public boolean isFromDisk() {
        return false;
    }
}
