package com.taobao.lego.base;

/**
 * A GL object (texture, buffer, program) held by its id in ids[0]: init() allocates it on the GL
 * thread through allocate(), destroy() frees it through release(). The id stays Integer.MIN_VALUE
 * until it is generated.
 */
public abstract class GLHandle extends GLResource {
    protected final int[] ids = new int[]{Integer.MIN_VALUE};

    private boolean allocated;

    public GLHandle() {
    }

    /** Wraps an id that exists already; it counts as allocated. */
    public GLHandle(int id) {
        ids[0] = id;
        allocated = true;
    }

    public final int getId() {
        return ids[0];
    }

    public final boolean isAllocated() {
        return allocated;
    }

    /** Allocates once; answers whether the object is allocated. */
    public boolean init() {
        if (!allocated) {
            allocated = allocate();
        }
        return allocated;
    }

    /** Frees the object if it is allocated. */
    public void destroy() {
        if (allocated) {
            release();
            allocated = false;
            ids[0] = Integer.MIN_VALUE;
        }
    }

    /** Ids of the vertex buffers a shader keeps; vertexBufferIds[0] is the one it draws. */
    protected final int[] vertexBufferIds = new int[1];

    /** By default allocating makes the vertex buffer (shaders); textures and programs override. */
    protected boolean allocate() {
        return createVertexBuffer();
    }

    protected void release() {
        deleteVertexBuffer();
    }

    protected boolean createVertexBuffer() {
        return true;
    }

    protected void deleteVertexBuffer() {
    }

    public int getVertexBuffer() {
        return vertexBufferIds[0];
    }
}
