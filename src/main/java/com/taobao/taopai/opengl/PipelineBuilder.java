/*
 * Collects shader names, texture specs, sampler bindings and uniform specs through chained calls,
 * then turns them into a ShaderProgram whose GL program is linked either at once on the calling
 * thread or later on a GL thread. buildWith copies every list into arrays before linking, so
 * builder calls made afterwards do not affect a program already being built. The ShaderProgram is
 * returned straight away, and this code assigns its program field only at the very end of
 * createProgram. Linking reads the first vertex and first fragment shader source through the
 * ShaderLoader, resolves each uniform location, and points each sampler uniform at its texture
 * unit.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES20;

import com.taobao.tixel.log.TixelLog;

import java.util.ArrayList;

public class PipelineBuilder
{
    private final ArrayList<String> vertexShaders = new ArrayList<>();
    private final ArrayList<String> fragmentShaders = new ArrayList<>();
    /**
     * textureNames and textureSpecs are parallel lists, so entry i of one belongs with entry i of
     * the other; the sampler and uniform lists below pair up the same way.
     */
    private final ArrayList<String> textureNames = new ArrayList<>();
    /**
     * Each spec holds five ints in the order target, attachment, min filter, mag filter, wrap.
     */
    private final ArrayList<int[] > textureSpecs = new ArrayList<>();
    private final ArrayList<String> samplerNames = new ArrayList<>();
    /**
     * Each slot holds {sampler, input}; createProgram later overwrites the sampler element with
     * the value GlUtils.getTextureUnit returns.
     */
    private final ArrayList<int[] > samplerSlots = new ArrayList<>();
    private final ArrayList<String> uniformNames = new ArrayList<>();
    /**
     * Each spec holds five ints {-1, slot, type, dimension, size}, which flatten packs end to end.
     */
    private final ArrayList<int[] > uniformSpecs = new ArrayList<>();

    public PipelineBuilder addVertexShader(String shader) {
        this.vertexShaders.add(shader);
        return this;
    }

    public PipelineBuilder addFragmentShader(String fragment) {
        this.fragmentShaders.add(fragment);
        return this;
    }

    public PipelineBuilder addTexture(String name, int target, int attachment, int minFilter, int magFilter, int wrap) {
        this.textureNames.add(name);
        this.textureSpecs.add(new int[] {target, attachment, minFilter, magFilter, wrap});
        return this;
    }

    public PipelineBuilder addSamplerName(int sampler, int input, String name) {
        this.samplerNames.add(name);
        this.samplerSlots.add(new int[] {sampler, input});
        return this;
    }

    public PipelineBuilder addUniform(int slot, String name, int type, int dimension, int size) {
        this.uniformNames.add(name);
        this.uniformSpecs.add(new int[]{-1, slot, type, dimension, size});
        return this;
    }

    public PipelineBuilder addUniformWithSlot(String name, int type, int dimension, int size) {
        // Every uniform added this way gets slot 0.
        return addUniform(0, name, type, dimension, size);
    }

    /**
     * Builds with no thread proxy, so linking runs before this returns and needs a current GL
     * context on the calling thread.
     */
    public ShaderProgram build(ShaderLoader shaderLoader) {
        return buildWith(null, shaderLoader);
    }

    public ShaderProgram buildWith(GLThreadProxy thread, ShaderLoader shaderLoader) {
        // Each uniform becomes five consecutive ints; for example, two uniforms give a ten-int
        // array, with the second uniform starting at index 5.
        final int[] uniformLayout = flatten(uniformSpecs, 5);
        final int[] [] textureSpecs = this.textureSpecs.toArray(new int[0] []);
        final int[] [] texInMap = samplerSlots.toArray(new int[0] []);
        final ShaderProgram program = new ShaderProgram(thread, textureSpecs, texInMap, uniformLayout);
        // The name lists are copied here so that a posted build works on a snapshot rather than on
        // lists the builder can still change.
        final String[] textureNames2 = this.textureNames.toArray(new String[] {});
        final String[] uniformNames = this.uniformNames.toArray(new String[] {});
        final String[] samplerNames = this.samplerNames.toArray(new String[] {});
        final String[] vertexShaders = this.vertexShaders.toArray(new String[] {});
        final String[] fragmentShaders = this.fragmentShaders.toArray(new String[] {});
        // With a proxy, linking is posted and runs later, so the program returned below is not yet
        // linked when this method returns.
        if (null != thread) {
            thread.post(() -> buildOnThread(shaderLoader, program, vertexShaders, fragmentShaders, textureNames2, samplerNames, uniformNames));
        }
        else {
            buildSafely(shaderLoader, program, vertexShaders, fragmentShaders, textureNames2, samplerNames, uniformNames);
        }

        return program;
    }

    private void buildOnThread(
        ShaderLoader shaderLoader,
        ShaderProgram program,
        String[] vertexShaders,
        String[] fragmentShaders,
        String[] textureNames,
        String[] samplerNames,
        String[] uniformNames)
    {
        buildSafely(shaderLoader, program, vertexShaders, fragmentShaders, textureNames, samplerNames, uniformNames);
    }

    protected void buildSafely(
        ShaderLoader shaderLoader,
        ShaderProgram program,
        String[] vertexShaders,
        String[] fragmentShaders,
        String[] textureNames,
        String[] samplerNames,
        String[] uniformNames)
    {
        try {
            createProgram(shaderLoader, program, vertexShaders, fragmentShaders, textureNames, samplerNames, uniformNames);
        }
        catch (Throwable ex) {
            TixelLog.errorWithThrowable("PipelineBuilder", "failed to create pipeline", ex);
        }
    }

    protected void createProgram(
        ShaderLoader shaderLoader,
        ShaderProgram program,
        String[] vertexShaders,
        String[] fragmentShaders,
        String[] textureNames,
        String[] samplerNames,
        String[] uniformNames) throws Throwable
    {
        final int p;
        try {
            // Only the first vertex and the first fragment shader names are used; an empty list
            // throws ArrayIndexOutOfBoundsException, which the catch below logs.
            final String vertexShaderSource = shaderLoader.readShader(vertexShaders[0]);
            final String fragmentShaderSource = shaderLoader.readShader(fragmentShaders[0]);
            p = GlUtils.createProgram(vertexShaderSource, fragmentShaderSource, textureNames, program.uniformLocations);
        }
        catch (Exception ex) {
            TixelLog.errorWithThrowable("PipelineBuilder", "failed to load shader program", ex);
            // Returning here skips glUseProgram and every later step, so program.program is not
            // assigned.
            return;
        }
        // glUniform1i below sets values on the program currently in use, so this call must come
        // first.
        GLES20.glUseProgram(p);
        for (int i = 0; i < uniformNames.length; ++i) {
            // Location i is stored under the index of the i-th addUniform call; a name the linked
            // program lacks gives -1 from glGetUniformLocation.
            program.setLayoutValue(i, GLES20.glGetUniformLocation(p, uniformNames[i]));
        }
        // The loop count comes from program.attributeLocations, so samplerNames must have at least
        // that many entries.
        for (int i = 0; i < program.attributeLocations.length; ++i) {
            final int a = GLES20.glGetUniformLocation(p, samplerNames[i]);
            final int[] slot = program.attributeLocations[i];
            // The sampler uniform receives the raw sampler number; afterwards slot[0] holds
            // GlUtils.getTextureUnit of that number instead.
            GLES20.glUniform1i(a, slot[0]);
            slot[0] = GlUtils.getTextureUnit(slot[0]);
        }
        // Assigned only after every uniform and sampler step has run.
        program.program = p;
    }

    /**
     * Copies itemSize ints from each entry into consecutive positions of one array; an entry
     * shorter than itemSize makes arraycopy throw, and an empty list returns the shared
     * ShaderProgram.EMPTY.
     */
    private static int[] flatten(ArrayList<int[] > src, int itemSize) {
        final int srcLen = src.size();
        if (0 == srcLen) {
            return ShaderProgram.EMPTY;
        }
        final int[] dst = new int[srcLen * itemSize];
        for (int i = 0; i < srcLen; ++i) {
            System.arraycopy(src.get(i), 0, dst, i * itemSize, itemSize);
        }
        return dst;
    }
}
