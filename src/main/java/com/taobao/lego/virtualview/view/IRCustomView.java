/*
 * Extends IRView with one optional registered shader: onAttachedToSurface binds it, and
 * getRegisterShaderProgram later looks up that program by the shader's class name.
 */
package com.taobao.lego.virtualview.view;

import com.taobao.lego.base.canvas.Canvas2;
import com.taobao.lego.base.shader.ShaderProgram;
import com.taobao.lego.shader.BaseShader;

/*
 * IRView that can draw with a registered custom shader.
 */
public class IRCustomView extends IRView {
    BaseShader mShaderDescrible;

    public ShaderProgram getRegisterShaderProgram() {
        if (mShaderDescrible != null) {
            return obtainProgram(mShaderDescrible.getClass().getName());
        }
        return null;
    }

    /**
     * Register before the view attaches to the surface, since binding happens only in
     * onAttachedToSurface; until then getRegisterShaderProgram returns null.
     */
    public void registerShaderDescrible(BaseShader describe) {
        this.mShaderDescrible = describe;
    }

    @Override
    protected void onAttachedToSurface() {
        super.onAttachedToSurface();
        if (mShaderDescrible != null) {
            bindProgram(mShaderDescrible);
        }
    }

    @Override
    protected void onDraw(Canvas2 canvas, String id, long host, boolean right) {
        super.onDraw(canvas, id, host, right);
    }
}
