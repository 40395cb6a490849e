/*
 * Sets a texture target, id and transform on a ParamSource and reads them back through its
 * ParamBuffer view. It checks readiness, a ref-counted Texture carrying the same id and target,
 * and the same sixteen floats.
 */
package com.taobao.taopai.stage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.pool.RefCounted;

import org.junit.Test;

public class StageParamSourceTest {

    /** A preview's caller-owned texture reaches the stage host with its id, target and transform. */
    @Test
    public void paramsReachTheHost() {
        ParamSource source = new ParamSource();
        // Each element holds its own index, so a reordered or partly copied array fails the
        // comparison.
        float[] xform = new float[16];
        for (int i = 0; i < xform.length; i++) {
            xform[i] = i;
        }
        source.setParams(36197, 7, xform);

        ParamBuffer params = source;
        assertTrue(params.isReady());
        RefCounted<Texture> ref = params.getTexture();
        assertEquals(7, ref.get().id);
        assertEquals(36197, ref.get().target);
        assertArrayEquals(xform, params.getTransform(), 0f);
        // The reference taken from getTexture is released once the test is done with it.
        ref.release();
    }
}
