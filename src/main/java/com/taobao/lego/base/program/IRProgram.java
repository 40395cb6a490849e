/*
 * Compiles and links a GLSL program from the vertex and fragment sources of a shader describe,
 * tracks which program is current, and caches uniform and attribute locations. onAttach builds the
 * program and attaches the describe only after a successful link. onDetach detaches the describe
 * and deletes both shaders and the program. use() skips glUseProgram when a static id, shared by
 * every instance, already matches this program.
 */
package com.taobao.lego.base.program;

import android.opengl.GLES20;
import android.util.Log;

import com.taobao.lego.base.IRObject;
import com.taobao.lego.shader.IFrameShaderDescribe;
import com.taobao.lego.utils.GLCommonUtils;

import java.util.HashMap;
import java.util.Map;

public class IRProgram<T extends IFrameShaderDescribe> extends IRObject{

    /**
     * Name last passed to glUseProgram by any instance. It is static, so glUseProgram is skipped
     * only when the same program is used twice in a row.
     */
    private static int currentProgramId = Integer.MAX_VALUE;
    private final T mProgramDescribe;

    private int mVerterShaderIndex;
    private int mFragmentShaderIndex;

    /**
     * Maps a name to the location GL returned for it, including -1 for names GL did not find.
     * Uniform and attribute lookups share this one map.
     */
    private Map<String, Integer> mLocationCache = new HashMap<String, Integer>();



    public IRProgram(T describe){
        super();
        mProgramDescribe = describe;
    }

    public T getProgramDescribe(){
        return mProgramDescribe;
    }

    /**
     * Makes this program current on the context unless it already is.
     */
    public final void use(){
        if(currentProgramId != mName[0]){
            GLES20.glUseProgram(mName[0]);
            currentProgramId = mName[0];
        }
    }

    public final void reset(){
        // Clears the shared record so the next use() of any instance calls glUseProgram again,
        // unless that program's name is -1.
        currentProgramId = -1;
    }

    @Override
    protected boolean onAttach() {
        mVerterShaderIndex = GLCommonUtils.loadShader(GLES20.GL_VERTEX_SHADER, mProgramDescribe.getVertexShader());
        mFragmentShaderIndex = GLCommonUtils.loadShader(GLES20.GL_FRAGMENT_SHADER, mProgramDescribe.getFragmentShader());

        mName[0] = GLES20.glCreateProgram();

        if(mName[0] != 0){
            GLES20.glAttachShader(mName[0], mVerterShaderIndex);
            GLES20.glAttachShader(mName[0], mFragmentShaderIndex);
            GLES20.glLinkProgram(mName[0]);

            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(mName[0], GLES20.GL_LINK_STATUS, linkStatus, 0);
            // On a failed link, the info log is written out and detach() runs before failure is
            // reported. The describe is attached only after this point.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Log.e(IRProgram.class.getName(), "Could not link program:");
                Log.e(IRProgram.class.getName(), GLES20.glGetProgramInfoLog(mName[0]));
                detach();
                return false;
            }

            mProgramDescribe.attach();
        }else{
            return false;
        }
        return true;
    }

    @Override
    protected void onDetach() {
        if(mProgramDescribe != null){
            mProgramDescribe.detach();
        }
        GLES20.glDeleteShader(mVerterShaderIndex);
        GLES20.glDeleteShader(mFragmentShaderIndex);
        GLES20.glDeleteProgram(mName[0]);
    }

    private boolean disableLocCache = false;

    public final int getUniformLocation(String name){
        // The first lookup of a name queries GL and stores the result. For example, a uniform
        // found at 3 is stored, so the next call returns 3 with no GL query.
        if( !disableLocCache && mLocationCache.get(name) != null){
            return mLocationCache.get(name);
        }else{
            int loc = GLES20.glGetUniformLocation(mName[0], name);
            if(!disableLocCache){
                mLocationCache.put(name, loc);
            }
            return loc;
        }
    }

    public final int getAttribLocation(String name){
        if( !disableLocCache && mLocationCache.get(name) != null){
            return mLocationCache.get(name);
        }else{
            int loc = GLES20.glGetAttribLocation(mName[0], name);
            if(!disableLocCache){
                mLocationCache.put(name, loc);
            }
            return loc;
        }
    }



}
