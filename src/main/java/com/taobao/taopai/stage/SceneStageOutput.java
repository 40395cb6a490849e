/*
 * Stage output that holds its host and an empty ExtensionMarker instance; it adds no behaviour of
 * its own.
 */
package com.taobao.taopai.stage;

import com.taobao.taopai.mediafw.ExtensionMarker;

public class SceneStageOutput extends StageOutput {

    public static final int ALGORITH_SCENE = 0;

    protected final StageHost host;

    private final ExtensionMarker marker = new ExtensionMarker() {
    };

    public SceneStageOutput(StageHost host) {
        this.host = host;
    }



}
