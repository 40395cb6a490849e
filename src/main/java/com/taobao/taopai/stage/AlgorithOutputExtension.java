/*
 * Extension that, when constructed, registers an AlgorithmOutputLink with its host as the
 * algorithm output. That link overrides nothing of its own.
 */
package com.taobao.taopai.stage;

import com.taobao.taopai.mediafw.AlgorithmOutputLink;

public class AlgorithOutputExtension extends AbstractExtension {

    public static final int ALGORITH_SCENE = 0;

    private final AlgorithmOutputLink algorithmOutputLink = new AlgorithmOutputLink() {
    };

    protected final ExtensionHost host;

    public AlgorithOutputExtension(ExtensionHost host) {
        super();
        this.host = host;
        host.setAlgorithmOutput(algorithmOutputLink);
    }
}
