/*
 * Chains ICaptureFilter passes in a CaptureGroupFilter. It checks which texture each pass draws
 * from and which texture the group reports afterwards.
 */
package com.taobao.android.alimedia.filter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class CaptureGroupFilterTest {

    /**
     * Logs each draw as "input->output" and always reports its fixed output texture, so the log
     * shows how textures flow between passes.
     */
    private static class Pass implements ICaptureFilter {
        final List<String> log;
        final int output;

        Pass(List<String> log, int output) {
            this.log = log;
            this.output = output;
        }

        public void init() { }
        public void onSizeChange(int outWidth, int outHeight) { }
        public void setTextureMatrix(float[] texMatrix) { }
        public void updateKeyPoints(float[] floatPoints) { }
        public void destroy() { }
        public int getTextureId() { return output; }
        public void onDraw(int textureId, FloatBuffer floatBuffer) { log.add(textureId + "->" + output); }
    }

    /** Each pass draws from the texture the previous pass made; the group answers the last pass's texture. */
    @Test
    public void passesChainTextures() {
        List<String> log = new ArrayList<>();
        CaptureGroupFilter group = new CaptureGroupFilter();
        group.addFilter(new Pass(log, 11));
        // The null filter is skipped when drawing, since the log holds only two draws.
        group.addFilter(null);
        group.addFilter(new Pass(log, 12));
        // Input 5 goes to the first pass, whose texture 11 feeds the second, giving 12.
        group.onDraw(5, null);
        assertEquals("[5->11, 11->12]", log.toString());
        assertEquals(12, group.getTextureId());
    }

    /** With no passes the group hands the input texture straight on. */
    @Test
    public void emptyGroupPassesInputThrough() {
        CaptureGroupFilter group = new CaptureGroupFilter();
        group.onDraw(7, null);
        assertEquals(7, group.getTextureId());
    }
}
