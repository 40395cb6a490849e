package com.taobao.lego.shader;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;

import org.junit.Test;

/** The YUV quad shows the frame width only (not the stride padding), cropped to the view's aspect. */
public class YuvProgramTest {

    @Test
    public void aPortraitFrameInASquareViewLosesStridePaddingAndTopAndBottom() {
        YuvProgram.YuvData data = new YuvProgram.YuvData();
        data.setPlanes(new ByteBuffer[3]);
        data.setStrides(new int[]{768, 384, 384});
        data.setWidth(720);
        data.setHeight(1280);

        float[] v = new YuvProgram().vertices(data, 720, 720);

        // texcoords follow the 12 position floats: (u0, v0), (u1, v0), (u1, v1), (u0, v1)
        assertEquals(0f, v[12], 1e-6f);
        assertEquals(0.9375f, v[14], 1e-6f);
        assertEquals(0.21875f, v[13], 1e-6f);
        assertEquals(0.78125f, v[17], 1e-6f);
    }
}
