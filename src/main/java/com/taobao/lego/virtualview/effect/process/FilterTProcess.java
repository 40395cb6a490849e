/*
 * Applies a filter that blends the view's frame with a second texture loaded from a bitmap file.
 * initEffect binds a FilterTShaderDescrible to the view once. updateEffect maps the effect data to
 * a file path, loads that bitmap and hands it to the view as a GL texture. bindEffect sets the
 * alpha and draws with both textures. The texture and its path are cached, so repeated updates
 * with the same mapped path skip the file read.
 */
package com.taobao.lego.virtualview.effect.process;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.taobao.lego.base.IRSize;
import com.taobao.lego.base.canvas.IRCanvas;
import com.taobao.lego.base.program.IRProgram;
import com.taobao.lego.base.texture.IRBitmapTexture;
import com.taobao.lego.base.texture.IREmptyTexture;
import com.taobao.lego.shader.effect.FilterTShaderDescrible;
import com.taobao.lego.utils.RenderFileUtil;
import com.taobao.lego.virtualview.effect.EffectContents;
import com.taobao.lego.virtualview.effect.EffectData;
import com.taobao.lego.virtualview.view.IRView;

public class FilterTProcess {
    /**
     * Built from the loaded bitmap and attached or detached through the view; null before the
     * first successful load and after a failed one.
     */
    private IRBitmapTexture mLutTexture;
    private String lastAssetsPath = "";
    /**
     * States rise from INIT to INITTED to UPDATE; updateEffect tests with "<", so the numeric
     * order of the constants matters.
     */
    private int mState = STATE_INIT;
    private final static int STATE_INIT = 1;
    private final static int STATE_INITTED = 2;
    private final static int STATE_UPDATE = 3;


    public void initEffect(String path, IRView view, IRSize<Integer> size) {
        if (mState != STATE_INIT) {
            return;
        }

        view.bindDescribe(new FilterTShaderDescrible());
        mState = STATE_INITTED;
    }

    public void updateEffect(EffectData effectData, IRView view, IRSize<Integer> size) {
        if (mState < STATE_INITTED) {
            return;
        }

        if (!effectData.isEnable()) {
            return;
        }

        String assetsPath = EffectContents.FilterT.mapTransToPath(effectData.getData());
        // This check must come before the file read; the null test means the first update always
        // loads, even though lastAssetsPath starts empty.
        if (lastAssetsPath.equals(assetsPath) && mLutTexture != null) {
            return;
        }
        Bitmap bitmap = RenderFileUtil.getBitmapFromFile(assetsPath);
        // The old texture is detached before the result of the new load is checked, so a failed
        // load leaves no texture at all.
        if (mLutTexture != null) {
            view.requestDetachFromGL(mLutTexture);
            mLutTexture = null;
        }
        // A missing bitmap disables the effect data, and lastAssetsPath is left unchanged; because
        // the texture is now null, a later update with the same path tries the load again.
        if (bitmap == null) {
            effectData.setEnable(false);
            return;
        } else {
            mLutTexture = new IRBitmapTexture(bitmap);
            view.requestAttachToGL(mLutTexture);
            lastAssetsPath = assetsPath;
        }
        mState = STATE_UPDATE;
    }

    public IREmptyTexture bindEffect(EffectData effectData, IRProgram program, IRView view, IRCanvas glCanvas, IRSize<Integer> viewSize, IREmptyTexture emptyTexture) {

        if (effectData.isEnable()) {
            // The null test is needed because a failed reload clears the texture but leaves mState
            // at UPDATE.
            if (mState == STATE_UPDATE && mLutTexture != null) {
                FilterTShaderDescrible shaderDescrible = (FilterTShaderDescrible) program.getProgramDescribe();
                shaderDescrible.setAlpha(EffectContents.FilterT.mapTransToValue(effectData.getData()));

                // Pushes emptyTexture as the render target, clears it to transparent black, draws
                // over the full view size, then pops it, which restores the previous target.
                glCanvas.pushRenderTargetTexture(emptyTexture);
                GLES20.glClearColor(0f, 0f, 0f, 0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                glCanvas.drawTexturesWithProgram(program, 0f, 0f, viewSize.width, viewSize.height, 0, emptyTexture, mLutTexture);
                glCanvas.popRenderTargetTexture();
            }
        }

        // When nothing is drawn, the same texture is returned untouched.
        return emptyTexture;
    }

    public void destroyEffect(IRView view, IRSize<Integer> size) {
    }

}
