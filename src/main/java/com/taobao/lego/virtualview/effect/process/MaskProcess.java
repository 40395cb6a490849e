/*
 * Draws a masking pass with MaskShaderDescrible. Mask buffers come in through the queue exposed by
 * getQueue. initEffect binds the descriptor once, and updateEffect marks it ready when the effect
 * is enabled. Each drawing bindEffect takes at most one MaskData from the queue and passes its
 * buffers and sizes to the descriptor. It also sets the flip from the camera facing when the view
 * is an IRMediaView, sets the smooth-matting value, and draws into the given texture.
 */
package com.taobao.lego.virtualview.effect.process;

import android.opengl.GLES20;

import com.taobao.lego.base.IRSize;
import com.taobao.lego.base.canvas.IRCanvas;
import com.taobao.lego.base.program.IRProgram;
import com.taobao.lego.base.texture.IREmptyTexture;
import com.taobao.lego.shader.MaskShaderDescrible;
import com.taobao.lego.virtualview.effect.EffectContents;
import com.taobao.lego.virtualview.effect.EffectData;
import com.taobao.lego.virtualview.effect.process.mask.MaskData;
import com.taobao.lego.virtualview.view.IRMediaView;
import com.taobao.lego.virtualview.view.IRView;

import java.util.LinkedList;
import java.util.Queue;

public class MaskProcess {
    private int mState = STATE_INIT;
    private final static int STATE_INIT = 1;
    private final static int STATE_INITTED = 2;
    private final static int STATE_UPDATE = 3;
    /**
     * Filled outside this class through getQueue and drained one entry per drawn frame; nothing is
     * polled while disabled or before UPDATE, so entries pile up then.
     */
    Queue<MaskData> mQueue = new LinkedList<>();

    public Queue<MaskData> getQueue(){
        return mQueue;
    }

    public void initEffect(String path, IRView view, IRSize<Integer> size) {
        if (mState != STATE_INIT) {
            return;
        }

        view.bindDescribe(new MaskShaderDescrible());
        mState = STATE_INITTED;
    }

    public void updateEffect(EffectData effectData, IRView view, IRSize<Integer> size) {
        // Updates before initEffect leave the state at INIT, so no mask is ever drawn.
        if (mState < STATE_INITTED) {
            return;
        }

        if (!effectData.isEnable()) {
            return;
        }

        mState = STATE_UPDATE;
    }

    public IREmptyTexture bindEffect(EffectData effectData, IRProgram program, IRView view, IRCanvas glCanvas, IRSize<Integer> viewSize, IREmptyTexture emptyTexture) {

        if (effectData.isEnable()) {
            if (mState == STATE_UPDATE) {
                MaskShaderDescrible shaderDescrible = (MaskShaderDescrible) program.getProgramDescribe();

                // poll returns null on an empty queue, and then no new mask buffers are handed to
                // the descriptor this frame.
                MaskData maskData = mQueue.poll();
                if(maskData!=null){
                    // Passes two buffers, each with its own width and height, from the same
                    // MaskData.
                    shaderDescrible.setMaskByteBuffer(maskData.getOriByteBuffer(),maskData.getOriWidth(), maskData.getOriHeight(),
                            maskData.getPureByteBuffer(),maskData.getPureWidth(),maskData.getPureHeight());
                }

                // Other view types leave the flip setting as it was.
                if(view instanceof IRMediaView){
                    shaderDescrible.setFlip(((IRMediaView)view).getFacing());
                }
                // Smooth matting is mapped from the effect data on every drawn frame, so changes
                // apply immediately.
                shaderDescrible.setSmoothMatting(EffectContents.Mask.mapTransToSmoothMatting(effectData.getData()));

                // Clears the pushed target to transparent black, draws at the full view size, then
                // pops to restore the previous target.
                glCanvas.pushRenderTargetTexture(emptyTexture);
                GLES20.glClearColor(0f, 0f, 0f, 0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                glCanvas.drawTexturesWithProgram(program, 0f, 0f, viewSize.width, viewSize.height, 0, emptyTexture);
                glCanvas.popRenderTargetTexture();
            }
        }
        return emptyTexture;
    }

    public void destroyEffect(IRView view, IRSize<Integer> size) {
    }

}
