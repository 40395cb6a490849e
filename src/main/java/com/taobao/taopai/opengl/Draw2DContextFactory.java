/*
 * Adapts the Draw2D interface onto Draw2DContext. Parameter buffers come from
 * Draw2DContext.allocateParamBuffer, and each setter writes its arguments into a buffer through a
 * static Draw2DContext helper. Each createContext call builds a fresh Draw2DContext that shares
 * this factory's AssetManager.
 */
package com.taobao.taopai.opengl;

import android.content.res.AssetManager;

import com.taobao.tixel.graphics.color.ColorInfo;
import com.taobao.tixel.graphics.opengl.Draw2D;
import com.taobao.tixel.graphics.opengl.Draw2DContext2;

import java.nio.ByteBuffer;

public class Draw2DContextFactory implements Draw2D
{
    private final AssetManager assets;

    public Draw2DContextFactory(AssetManager assets)
    {
        this.assets = assets;
    }

    @Override
    public ByteBuffer allocateAlignedBuffer()
    {
        return Draw2DContext.allocateParamBuffer();
    }

    public Draw2DContext createContext2()
    {
        return new Draw2DContext(assets);
    }

    @Override
    public void setDestRect(ByteBuffer buffer, float left, float top, float right, float bottom)
    {
        // The destination rectangle goes into the first vector of the parameter buffer, and the
        // source rectangle into the second.
        Draw2DContext.putFirstVector(buffer, left, top, right, bottom);
    }

    @Override
    public void setSourceRect(ByteBuffer buffer, float left, float top, float right, float bottom)
    {
        Draw2DContext.putSecondVector(buffer, left, top, right, bottom);
    }

    @Override
    public void setOutputLayout(ByteBuffer buffer, int textureId, int target, int textureWrap, ColorInfo colorInfo)
    {

    }

    @Override
    public void setImageLayout(ByteBuffer buffer, int colorType, int sourceTransfer /* source transfer function */, int sourceSpace /* source color space */, int sourceRange, ColorInfo targetColorInfo)
    {
        // Only the transfer, space and range values are stored, as one int triple; colorType and
        // targetColorInfo are not written.
        Draw2DContext.putIntTriple(buffer, sourceTransfer, sourceSpace, sourceRange);
    }

    @Override
    public void setImageTexture(ByteBuffer buffer, int width, int height, float[] texCoord)
    {
        Draw2DContext.putFloatsAt(buffer, width, height, texCoord);
    }

    @Override
    public Draw2DContext2 createContext()
    {
        // Delegates to createContext2, so both methods return a new Draw2DContext on every call.
        return createContext2();
    }
}
