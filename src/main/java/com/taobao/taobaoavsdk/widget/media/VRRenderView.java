/*
 * Video render view built on the VR video view, filling the IRenderView contract. The size,
 * aspect-ratio and rotation setters do nothing here, and only one render callback is held at a
 * time.
 */
package com.taobao.taobaoavsdk.widget.media;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.ais.vrsdk.panovr.common.VRRenderType;
import com.alibaba.ais.vrsdk.panovr.video.VRVideoView;

public class VRRenderView extends VRVideoView implements IRenderView {

    private IRenderCallback mRenderCallback;
    private Context         mContext;

    public VRRenderView(Context context, VRRenderType renderType, int surfaceViewPosition){
        super(context, renderType, surfaceViewPosition);
        mContext = context;
    }

    public VRRenderView(Context context, VRRenderType renderType, int horizontalField,
                               int verticalField, int surfaceViewIndex){
        super(context, renderType, horizontalField, verticalField, surfaceViewIndex);
        mContext = context;
        setTrackMode(1);
        // When both fields of view exceed 90, the excess over 90 is split evenly between the two
        // sides of each axis; for example horizontalField 120 and verticalField 110 give bounds
        // 15, 15, 10, 10.
        if(horizontalField > 90 && verticalField > 90 ) {
            setFingerBound((horizontalField - 90)/2, (horizontalField - 90)/2, (verticalField - 90)/2, (verticalField - 90)/2);
        }
    }


    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {

    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {

    }

    @Override
    public void setVideoRotation(int degree) {

    }

    @Override
    public void setAspectRatio(int aspectRatio) {

    }

    @Override
    public void addRenderCallback(@NonNull IRenderCallback callback) {
        // A later call replaces the earlier callback.
        mRenderCallback = callback;
    }

    @Override
    public void removeRenderCallback(@NonNull IRenderCallback callback) {
        mRenderCallback = null;
    }

}
