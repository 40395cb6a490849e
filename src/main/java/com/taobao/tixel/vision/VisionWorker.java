/*
 * Abstract contract for a worker that accepts timed images for detection and reports each result
 * as a ResourceView together with the image timestamp. The result goes either to a per-image
 * callback or to a default one. CreateInfo carries the secret, one of the two mode constants, and
 * the needNativeInfo flag that an implementation reads.
 */
package com.taobao.tixel.vision;

import android.support.annotation.Nullable;

import com.taobao.device.camera.media.TimedImage;
import com.taobao.taopai.stage.content.ResourceView;
import com.taobao.tixel.function.ObjLongConsumer;

public abstract class VisionWorker
{
    public static final int MODE_IMAGE = 1;

    public static final int MODE_VIDEO = 2;

    public static class CreateInfo
    {
        public String secret;

        public int mode;

        public boolean needNativeInfo;
    }

    public abstract void setDefaultCallback(@Nullable ObjLongConsumer<ResourceView> detectFinishedCallback);

    public abstract void setDeviceOrientation(int deviceOrientation);

    public final long enqueueImage(TimedImage<?> image)
    {
        // Passes a null callback; DefaultFaceDetectionWorker routes such images to the callback
        // given to setDefaultCallback.
        return enqueueImage(image, null);
    }

    public abstract long enqueueImage(
            TimedImage<?> image, @Nullable ObjLongConsumer<ResourceView> detectFinishedCallback);

    public abstract void release();
}
