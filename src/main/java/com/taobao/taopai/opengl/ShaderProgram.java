package com.taobao.taopai.opengl;

import android.opengl.GLES20;

import java.io.Closeable;

public class ShaderProgram implements Closeable {
    public static final int MAT4_SIZE = 16 * Float.BYTES;
    static final int[] EMPTY = new int[0];
    /**
     * Each layout entry is 5 ints; the value at offset 0 is set by setLayoutValue and the slot
     * number is at offset 1.
     */
    public final int stride = 5;
    /** The primitive its 4-vertex quads are drawn as, as DrawPass draws them. */
    public final int mode = GLES20.GL_TRIANGLE_STRIP;
    public final int[] layout;
    public final int[][] attributeLocations;
    public final int[][] uniformLocations;
    public final int slotCount;
    int program;
    private final GLThreadProxy thread;
    private int[] cachedLocations = EMPTY;

    public ShaderProgram(GLThreadProxy thread, int[][] uniformLocations, int[][] attributeLocations, int[] layout) {
        this.thread = thread;
        this.layout = layout;
        this.attributeLocations = attributeLocations;
        this.uniformLocations = uniformLocations;

        this.slotCount = computeSlotCount(layout);
    }

    @Override
    public void close() {
        // Deletion is posted to the owning GL thread, because the program must be deleted where
        // its context is current.
        thread.post(new Runnable() {
            @Override
            public void run() {
                deleteProgram();
            }
        });
    }

    private void deleteProgram() {
        if (0 == program) {
            return;
        }

        GLES20.glDeleteProgram(program);
        program = 0;
    }

    void setLayoutValue(int index, int value) {
        layout[index * stride + 0] = value;
    }

    static int computeSlotCount(int[] layout) {
        int maxSlot = 0;
        for (int i = 0; i < layout.length; i += 5) {
            maxSlot = Math.max(maxSlot, layout[1 + i]);
        }
        // An empty layout still yields one slot.
        return maxSlot + 1;
    }
}
