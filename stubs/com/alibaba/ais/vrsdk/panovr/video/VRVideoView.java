// Stand-in for the panoramic VR SDK's video view com.alibaba.ais.vrsdk.panovr.video.VRVideoView
// (outside code, a GL renderer). No VR renderer stands behind it: a plain, empty view that takes
// the render type, fields of view and touch settings and draws nothing.
package com.alibaba.ais.vrsdk.panovr.video;

import android.content.Context;
import android.widget.FrameLayout;

import com.alibaba.ais.vrsdk.panovr.common.VRRenderType;

public class VRVideoView extends FrameLayout {

    public VRVideoView(Context context, VRRenderType renderType, int surfaceViewPosition) {
        super(context);
    }

    public VRVideoView(Context context, VRRenderType renderType, int horizontalField, int verticalField,
            int surfaceViewIndex) {
        super(context);
    }

    public void setTrackMode(int mode) {
    }

    public void setFingerBound(int left, int right, int top, int bottom) {
    }
}
