// Stand-in for the media SDK's 3D face effect processor (com.taobao.android.alimedia.processor.Face3DProcessor,
// outside code: a native face-tracking renderer): plain: the face engine is not here, so its controls take the
// settings they are given and nothing is drawn.
package com.taobao.android.alimedia.processor;

import android.content.Context;

import com.taobao.tixel.api.effect.control.ComponentLookup;
import com.taobao.tixel.api.effect.control.EffectView;
import com.taobao.tixel.api.effect.control.MatrixListener;
import com.taobao.tixel.api.effect.control.NamedEffect;
import com.taobao.tixel.api.effect.control.ToggleListener;
import com.taobao.tixel.api.effect.control.ViewportListener;

public class Face3DProcessor implements EffectView {
    private final Controls controls = new Controls();

    public Face3DProcessor(Context context, int mode) {
    }

    @Override
    public void setSize(int width, int height) {
    }

    @Override
    public void setOffset(int x, int y) {
    }

    @Override
    public ComponentLookup getLookup() {
        return new ComponentLookup() {
            @Override
            public <T extends ToggleListener> T getComponent(Class<T> clazz) {
                return clazz.isInstance(controls) ? clazz.cast(controls) : null;
            }
        };
    }

    @Override
    public void invalidate() {
    }

    private static class Controls implements MatrixListener, NamedEffect, ViewportListener {
        @Override
        public void setEnabled(boolean value) {
        }

        @Override
        public void setMatrix(float[] matrix) {
        }

        @Override
        public void setName(String name) {
        }

        @Override
        public void setViewport(int width, int height) {
        }

        @Override
        public void setViewportMatrix(int width, int height, float[] matrix) {
        }
    }
}
