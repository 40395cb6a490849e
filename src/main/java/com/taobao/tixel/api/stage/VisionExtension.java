/*
 * A stage extension fed camera preview buffers through getBufferConsumer and told the device
 * orientation.
 */
package com.taobao.tixel.api.stage;

import com.taobao.tixel.api.android.camera.PreviewReceiver;

public interface VisionExtension extends Extension{

    void setDeviceOrientation(int orientation);

    @Deprecated
    void close();

    PreviewReceiver getBufferConsumer();
}
