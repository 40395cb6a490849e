package com.taobao.taopai.media;

import com.taobao.taopai.util2.FloatBufferUtils;

import java.nio.ByteBuffer;

/**
 * Vertex data of the full-frame quad that texture sources draw: four vertices as a triangle strip,
 * each a clip-space position (x, y) followed by a texture coordinate (s, t), 16 bytes a vertex.
 */
public class BackendApi {

    public static ByteBuffer defaultVertexData() {
        return FloatBufferUtils.toNativeBuffer(new float[] {
                -1, -1, 0, 0,
                 1, -1, 1, 0,
                -1,  1, 0, 1,
                 1,  1, 1, 1,
        });
    }

    /**
     * The same quad with its texture rows flipped, for external OES sources on devices that hand
     * them upside down.
     */
    public static ByteBuffer alternateVertexData() {
        return FloatBufferUtils.toNativeBuffer(new float[] {
                -1, -1, 0, 1,
                 1, -1, 1, 1,
                -1,  1, 0, 0,
                 1,  1, 1, 0,
        });
    }
}
