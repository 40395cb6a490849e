package com.taobao.taopai.stage;

import com.taobao.taopai.mediafw.Observer;

/**
 * The stage's algorithm output (AlgorithOutputExtension of the extension compositors): gives the
 * host its output link as soon as it is built.
 */
public class RenderComponent extends StageOutput {

    private final Observer algorithmOutput = new Observer() {
    };

    public RenderComponent(StageHost host) {
        this.host = host;
        // Registered in the constructor, so the host has the link before any lifecycle call.
        host.attachObserver(algorithmOutput);
    }
}
