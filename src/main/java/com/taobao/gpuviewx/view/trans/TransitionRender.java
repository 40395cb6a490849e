/*
 * Keeps a list of scheduled transitions and one compiled GL program per transition name, and draws
 * a single transition frame from two textures. addTransition drops listed entries that overlap the
 * new start time and queues program creation on the render thread. render looks up the program by
 * name and draws nothing until that queued task has stored it. The program map is guarded by
 * synchronizing on the map itself, because the render-thread task also writes to it. The vertex
 * buffer is created on the first draw, and release posts detachment of the buffer and every stored
 * program.
 */
package com.taobao.gpuviewx.view.trans;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.taobao.gpuviewx.base.gl.GLAttachable;
import com.taobao.gpuviewx.base.gl.GLContext;
import com.taobao.gpuviewx.base.gl.buffer.GLBuffer;
import com.taobao.gpuviewx.base.gl.program.GLProgram;
import com.taobao.gpuviewx.base.gl.texture.GL2DTextureSampler;
import com.taobao.gpuviewx.base.gl.texture.GLTexture;
import com.taobao.gpuviewx.base.gl.texture.GLTextureUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * 转场效果渲染器
 */
public class TransitionRender {
    private GLContext mContext;
    private GLBuffer mGLBuffer;
    // 正交矩阵
    private float[] mMVPMatrix = new float[16];
    // 转场数据
    private List<Transition> mTransitionList;
    /**
     * Keyed by Transition.getName, which is the shader text, so transitions with identical code
     * share one program.
     */
    private HashMap<String,GLProgram<TransitionProgramDescriptor>> mPrograms = new HashMap<>();
    /**
     * Each sampler takes its own texture unit. This one feeds u_InputTexture (getFromColor), and
     * the next feeds u_InputTexture2 (getToColor).
     */
    private final GL2DTextureSampler mPreTextureSampler = new GL2DTextureSampler(GLTextureUnit.obtain());
    private final GL2DTextureSampler mAfterTextureSampler = new GL2DTextureSampler(GLTextureUnit.obtain());
    /**
     * 构造器
     *
     * @param context GLContext
     */
    public TransitionRender(GLContext context) {
        mContext = context;
        mTransitionList = new ArrayList<>();
        // The identity matrix leaves vertex positions unchanged, so the buffer's coordinates are
        // used directly as clip-space positions.
        Matrix.setIdentityM(mMVPMatrix, 0);
    }

    public void render(Transition trans, GLTexture pre, GLTexture after, long currentTime) {
        GLProgram<TransitionProgramDescriptor> program;
        synchronized (mPrograms) {
            program = mPrograms.get(trans.getName());
        }
        if (program == null) {
            return;
        }
        // Converts the absolute time into time elapsed since the transition started, which the
        // overload below divides by the duration.
        render(program, trans, pre, after, currentTime - trans.getStartTime());
    }

    public final void render(GLProgram program, Transition trans, GLTexture pre, GLTexture after, long currentTime) {
        program.use();

        int positionHandle = program.getAttribLocation(TransitionProgramDescriptor.A_POSITION);
        int texCoordinatesHandle = program.getAttribLocation(TransitionProgramDescriptor.A_TEXTURE_COORDINATES);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, getBuffer().getName());

        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(texCoordinatesHandle);

        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
        // Texture coordinates start after 12 floats, which is 4 vertices of 3 position floats
        // each, so the buffer holds all positions first and then 4 pairs of coordinates.
        GLES20.glVertexAttribPointer(texCoordinatesHandle, 2, GLES20.GL_FLOAT, false, 0, 12 * Float.BYTES);

        final GL2DTextureSampler textureSampler = this.mPreTextureSampler;
        textureSampler.setup(pre, program.getUniformLocation(TransitionProgramDescriptor.U_INPUT_TEXTURE));
        textureSampler.bind();

        final GL2DTextureSampler textureSampler2 = this.mAfterTextureSampler;
        textureSampler2.setup(after, program.getUniformLocation(TransitionProgramDescriptor.U_INPUT_TEXTURE2));
        textureSampler2.bind();

        // Example: with start 1000, duration 500 and current time 1250, the elapsed time is 250
        // and progress is 0.5. Before the start the value is clamped to 0, and after the end it is
        // clamped to 1.
        float prg = currentTime * 1.0F / trans.getDuration();
        if(prg < 0.0f) {
            prg = 0.0f;
        }
        if(prg > 1.0f){
            prg = 1.0f;
        }
        GLES20.glUniform1f(program.getUniformLocation(TransitionProgramDescriptor.U_PROGRESS), prg);
        // Both ratio uniforms get the after texture's width/height, so in getToColor both min()
        // terms are 1 and the later frame is sampled without scaling.
        GLES20.glUniform1f(program.getUniformLocation(TransitionProgramDescriptor.U_RATIO), after.size.width * 1f / after.size.height);
        GLES20.glUniform1f(program.getUniformLocation(TransitionProgramDescriptor.U_RATIO_2), after.size.width * 1f / after.size.height);
        GLES20.glUniformMatrix4fv(program.getUniformLocation(TransitionProgramDescriptor.U_MATRIX), 1, false, mMVPMatrix, 0);
        // The four vertices form a triangle strip that covers the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * 新增转场
     *
     * @param trans 转场效果
     */
    public void addTransition(Transition trans) {
        // Removes each listed transition whose start lies within that item's duration of the new
        // start. For example, with an existing start of 1000 and duration 500, a new start at 1300
        // removes it (|300| < 500), but a new start at 1600 does not. The removed item's program
        // is taken out of the map and, if it is attached, its detachment is posted.
        Iterator<Transition> itr = mTransitionList.iterator();
        while (itr.hasNext()) {
            Transition item = itr.next();
            if (Math.abs(trans.getStartTime() - item.getStartTime()) < item.getDuration()) {
                GLProgram<TransitionProgramDescriptor> program;
                synchronized (mPrograms) {
                    program = mPrograms.remove(item.getName());
                }
                itr.remove();
                if (program != null && program.isAttached()) {
                    mContext.postDetachFromGL(new GLProgram[]{program});
                }
            }
        }
        // The overlapping entry's program was just taken out of the map, so a new transition with
        // the same name gets a freshly built program here.
        createProgramIfNotExist(trans);
        mTransitionList.add(trans);
    }

    private GLBuffer getBuffer() {
        if (mGLBuffer == null) {
            mGLBuffer = new GLBuffer(new TransitionBufferDescriptor());
            // Attaching happens on the first call, which comes from render, so it runs on the
            // thread that draws.
            mContext.attachToGL(mGLBuffer);
        }
        return mGLBuffer;
    }

    /**
     * The program is built inside a posted render runnable. Until that runs, render(Transition,
     * ...) finds no program and returns without drawing.
     */
    private void createProgramIfNotExist(Transition trans) {
        String programKey = trans.getName();
        synchronized (mPrograms) {
            if (mPrograms.containsKey(programKey)) {
                return;
            }
        }
        mContext.postRenderRunnable(() -> {
            TransitionProgramDescriptor descriptor = new TransitionProgramDescriptor(trans);
            GLProgram<TransitionProgramDescriptor> program = new GLProgram<>(descriptor);
            mContext.attachToGL(program);
            synchronized (mPrograms) {
                mPrograms.put(trans.getName(), program);
            }
        });
    }

    /**
     * Returns the first transition, in insertion order, whose inclusive window [start, start +
     * duration] contains the timestamp. For example, start 1000 with duration 500 matches from
     * 1000 through 1500.
     */
    public Transition findCurrentTransition(long currentTimeStamp) {
        for (Transition transition : mTransitionList) {
            if (currentTimeStamp >= transition.getStartTime() &&
                currentTimeStamp <= transition.getStartTime() + transition.getDuration()) {
                return transition;
            }
        }
        return null;
    }

    /**
     * The shared program is kept while any remaining transition has the same name, and only the
     * last user's removal takes it out of the map and posts its detachment.
     */
    public void removeTransition(Transition transition) {
        mTransitionList.remove(transition);
        for (Transition item : mTransitionList) {
            if (Objects.equals(item.getName(), transition.getName())) {
                return;
            }
        }
        GLProgram<TransitionProgramDescriptor> program;
        synchronized (mPrograms) {
            program = mPrograms.remove(transition.getName());
        }
        mContext.postDetachFromGL(new GLProgram[]{program});
    }

    public void release() {
        mContext.postDetachFromGL(new GLBuffer[]{mGLBuffer});
        GLAttachable[] programs;
        synchronized (mPrograms) {
            programs = mPrograms.values().toArray(new GLAttachable[0]);
        }
        mContext.postDetachFromGL(programs);
    }
}
