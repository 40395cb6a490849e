/*
 * Wraps a librace RaceNode as a RenderNode so a scene tree can be walked and configured through
 * the api types. Each navigation call wraps the RaceNode it gets in a fresh RaceRenderNode, and a
 * null from the wrapped node becomes null rather than a wrapper around null. Textures passed in as
 * RenderTexture are unwrapped to their Texture2D through RaceRenderTexture.getTexture, and any
 * other implementation is dropped without effect. The remaining setters and draw forward their
 * arguments unchanged.
 */
package com.taobao.living.internal.compat;

import com.taobao.android.librace.RaceNode;
import com.taobao.living.api.RenderNode;
import com.taobao.living.api.RenderTexture;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class RaceRenderNode implements RenderNode {
    RaceNode mNode;

    public RaceRenderNode(RaceNode node) {
        mNode = node;
    }

    @Override
    public RenderNode createChild() {
        // A null child from the wrapped node comes back as null, so callers must check the result
        // before using it.
        RaceNode node = mNode.createChild();
        if (node != null) {
            return new RaceRenderNode(node);
        }
        return null;
    }

    @Override
    public RenderNode getParent() {
        if (mNode.getParent() != null) {
            return new RaceRenderNode(mNode.getParent());
        }
        return null;
    }

    @Override
    public ArrayList<RenderNode> getChildren() {
        // A new list is built on each call, so adding to or removing from it leaves the tree
        // unchanged; the for-each needs a non-null list from the wrapped node.
        ArrayList<RaceNode> list = mNode.getChildren();
        ArrayList<RenderNode> nodes = new ArrayList<>();
        for (RaceNode node : list) {
            RaceRenderNode renderNode = new RaceRenderNode(node);
            nodes.add(renderNode);
        }
        return nodes;
    }

    @Override
    public RenderNode getFirstChild() {
        if (mNode.getFirstChild() != null) {
            return new RaceRenderNode(mNode.getFirstChild());
        }
        return null;
    }

    @Override
    public RenderNode getLastChild() {
        if (mNode.getLastChild() != null) {
            return new RaceRenderNode(mNode.getLastChild());
        }
        return null;
    }

    @Override
    public RenderNode getChildById(int nodeId) {
        // Looks the id up on the wrapped node; a miss gives null, and a hit is looked up once more
        // and wrapped.
        if (mNode.getChildById(nodeId) != null) {
            return new RaceRenderNode(mNode.getChildById(nodeId));
        }
        return null;
    }

    @Override
    public void setInputTexture(int textureId, int width, int height, boolean isOes) {
        mNode.setInputTexture(textureId, width, height, isOes);
    }

    @Override
    public void setInputTexture(RenderTexture texture) {
        // instanceof is false for null and for any RenderTexture not made by RaceRenderTexture, so
        // such a call leaves the node's input as it was instead of throwing.
        if (texture instanceof RaceRenderTexture) {
            mNode.setInputTexture(((RaceRenderTexture)texture).getTexture());
        }
    }

    @Override
    public void setInputRect(int x, int y, int w, int h) {
        mNode.setInputRect(x, y, w, h);
    }

    @Override
    public void setInputI420Buffer(ByteBuffer[] buffers, int[] strides, int width, int height) {
        mNode.setInputI420Buffer(buffers, strides, width, height);
    }

    @Override
    public void setInputFlip(int flipAxis) {
        mNode.setInputFlip(flipAxis);
    }

    @Override
    public void setOutputTexture(int textureId, int width, int height) {
        mNode.setOutputTexture(textureId, width, height);
    }

    @Override
    public void setOutputClearColor(byte r, byte g, byte b, byte a) {
        mNode.setOutputClearColor(r, g, b, a);
    }

    @Override
    public void removeAndRelease() {
        mNode.removeAndRelease();
    }

    @Override
    public void setPosition(float x, float y) {
        mNode.setPosition(x, y);
    }

    @Override
    public void draw() {
        mNode.draw();
    }

    @Override
    public void setScale(float h, float v) {
        mNode.setScale(h, v);
    }

    @Override
    public void setId(int id) {
        mNode.setId(id);
    }

    @Override
    public void setZorder(int zorder) {
        mNode.setZorder(zorder);
    }

    @Override
    public void setOesMatrix(float[] matrix) {
        mNode.setOesMatrix(matrix);
    }

    @Override
    public void setRenderPipelineCode(String vertexCode, String fragmentCode) {
        mNode.setRenderPipelineCode(vertexCode, fragmentCode);
    }

    @Override
    public void setBlendFunc(int engineBlendFuncType) {
        mNode.setBlendFunc(engineBlendFuncType);
    }

    @Override
    public void setTexture(RenderTexture texture, int channel) {
        // Same unwrap rule as setInputTexture(RenderTexture): a null or foreign texture is ignored
        // and the channel keeps its texture.
        if (texture instanceof RaceRenderTexture) {
            mNode.setTexture(((RaceRenderTexture) texture).getTexture(), channel);
        }
    }
}
