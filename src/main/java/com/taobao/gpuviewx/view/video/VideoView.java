/*
 * Shows media through GPUImageMediaView and passes reset and playback-control calls on to the
 * VideoImageMedia it holds, only while the view is attached to a root view.
 */
package com.taobao.gpuviewx.view.video;

import com.taobao.gpuviewx.base.ImageMedia;
import com.taobao.gpuviewx.view.GLRootView;
import com.taobao.gpuviewx.view.GPUImageMediaView;

public class VideoView extends GPUImageMediaView implements Controllable {

    private VideoImageMedia mVideoImageMedia;

    @Override
    public void setImageMedia(ImageMedia imageMedia) {
        if(imageMedia instanceof VideoImageMedia){
            mVideoImageMedia = (VideoImageMedia) imageMedia;
        }
        super.setImageMedia(imageMedia);
    }


    /**
     * Set in onAttachToRootView and cleared in onDetachFromRootView; while it is false, onReset
     * and onControlled do nothing.
     */
    private boolean mAttached;

    @Override
    protected void onAttachToRootView(GLRootView glRootView) {
        super.onAttachToRootView(glRootView);
        mAttached = true;
    }


    @Override
    protected void onDetachFromRootView(GLRootView glRootView) {
        super.onDetachFromRootView(glRootView);
        mAttached = false;
    }

    @Override
    public void onReset(long offset) {
        if (mAttached && mVideoImageMedia != null) {
            mVideoImageMedia.onReset(offset);
        }
    }

    @Override
    public void onControlled(long offset) {
        if (mAttached && mVideoImageMedia != null) {
            mVideoImageMedia.onControlled(offset);
        }
    }
}
