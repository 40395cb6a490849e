package com.taobao.lego.virtualview.draw;

import com.taobao.lego.base.DimensionPair;
import com.taobao.lego.base.canvas.Canvas2;
import com.taobao.lego.base.texture.SizedTexture;
import com.taobao.lego.virtualview.view.IRView;

/**
 * The copy of the main texture that an effect pass samples: the pass clears the main texture as its
 * render target and draws back into it, so it cannot sample it too. Made again when the size changes.
 */
class FrameCopy {
    private SizedTexture texture;

    SizedTexture copy(IRView view, Canvas2 canvas, DimensionPair<Integer> size, SizedTexture mainTexture) {
        if (texture == null || !texture.size.width.equals(size.width) || !texture.size.height.equals(size.height)) {
            view.requestDetachFromGL(texture);
            texture = new SizedTexture(new DimensionPair<>(size.width, size.height));
            view.requestAttachToGL(texture);
        }
        canvas.setRenderTarget(texture);
        canvas.drawTexture(0, 0, size.width, size.height, mainTexture);
        canvas.restoreRenderTarget();
        return texture;
    }
}
