/*
 * A frame layout that renders its children into offscreen textures and, while the playback time
 * falls inside a scheduled transition, mixes an earlier captured frame into the current one.
 * onControlled supplies the playback time, and onRender asks the TransitionRender for the
 * transition that covers it. Outside a transition, the children are captured into mLastTexture and
 * drawn as they are. Inside one, the children go into mInputTexture, and the renderer draws from
 * mLastTexture to mInputTexture.
 */
package com.taobao.gpuviewx.view.trans;

import android.opengl.GLES20;

import com.taobao.gpuviewx.base.gl.GLCanvas;
import com.taobao.gpuviewx.base.gl.GLContext;
import com.taobao.gpuviewx.base.gl.texture.GLBlankTexture;
import com.taobao.gpuviewx.view.GPUFrameLayout;
import com.taobao.gpuviewx.view.video.Controllable;

import java.util.ArrayList;
import java.util.List;

public class TransitionViewGroup extends GPUFrameLayout implements Controllable {

    public List<Transition> mTransitionList = new ArrayList<>();
    private TransitionRender mTransRender;
    private GLBlankTexture mInputTexture;
    private GLBlankTexture mLastTexture;
    private long mCurrentTimeStamp = 0L;

    public TransitionViewGroup(GLContext context) {
        super(false);
        mTransRender = new TransitionRender(context);

        // The field initializer has just set mTransitionList to an empty list, so this loop adds
        // nothing. Transitions arrive through initTransitions or addTransition.
        if (mTransitionList != null) {
            for (Transition trans : mTransitionList) {
                addTransition(trans);
            }
        }
    }

    public long getCurrentTimeStamp() {
        return mCurrentTimeStamp;
    }

    public void addTransition(Transition transtion) {
        mTransRender.addTransition(transtion);
    }

    public void removeTransition(Transition transition) {
        mTransRender.removeTransition(transition);
    }

    @Override
    protected void onRender(GLCanvas canvas, boolean isRenderTargetDirty) {
        Transition transition = mTransRender.findCurrentTransition(mCurrentTimeStamp);
        if (transition == null) {
            // Keeps capturing each frame outside a transition, so the next transition starts from
            // the most recent such frame.
            mLastTexture = getTextureFromFBO(canvas, isRenderTargetDirty, mLastTexture);
            // 没有增加特效，直接输出视频
            canvas.drawTexture(mLastTexture, 0, 0, canvas.size.width, canvas.size.height);
        } else {
            mInputTexture = getTextureFromFBO(canvas, isRenderTargetDirty, mInputTexture);
            // On the first transition frame there is no earlier frame, so the current frame is
            // kept in a separate texture as the earlier frame and drawn as it is.
            if (mLastTexture == null) {
                mLastTexture = getTextureFromFBO(canvas, isRenderTargetDirty, null);
                // 如果lastTexture为空,复制InputTexture的内容
                canvas.drawTexture(mInputTexture, 0, 0, canvas.size.width, canvas.size.height);
            }else{
                // Progress is computed from the playback time relative to the transition's start.
                // The earlier captured frame is the "from" side and the live input is the "to"
                // side.
                mTransRender.render(transition,mLastTexture,mInputTexture,mCurrentTimeStamp);
            }
        }
    }

    /**
     * Reuses the given texture unless the canvas size has changed, in which case the old texture
     * is detached and a new one is attached. The texture is cleared to transparent black, then the
     * children are rendered into it between the matching push and pop of the render target.
     */
    private GLBlankTexture getTextureFromFBO(GLCanvas canvas, boolean isRenderTargetDirty, GLBlankTexture texture) {
        if(texture != null && !texture.size.equals(canvas.size)){
            // 尺寸变更
            detachFromGL(texture);
            texture = null;
        }
        if (texture == null) {
            texture = new GLBlankTexture(canvas.size);
            attachToGL(texture);
        }
        canvas.pushRenderTargetTexture(texture);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        super.onRender(canvas, isRenderTargetDirty);
        canvas.popRenderTargetTexture();
        return texture;
    }

    @Override
    public void onReset(long playbackTimeUs) {

    }

    @Override
    public void onControlled(long playbackTimeUs) {
        // Transition start times and durations are compared directly with this value, so they must
        // use the same unit.
        mCurrentTimeStamp = playbackTimeUs;
    }

    public void release() {
        mTransRender.release();
    }

    /**
     * Replaces the list field and registers each transition with the renderer. Transitions
     * registered earlier stay in the renderer unless an overlapping new one replaces them.
     */
    public void initTransitions(List<Transition> transitionList) {
        mTransitionList = transitionList;
        if (mTransRender != null) {
            if (mTransitionList != null) {
                for (Transition trans : mTransitionList) {
                    addTransition(trans);
                }
            }
        }
    }
}
