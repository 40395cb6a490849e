// Stand-in for the DinamicX v4 protocol (com.taobao.android.dxv4common.v4protocol.IDXV4Protocol): the
// binary loader, expression engine, node parser and variable provider the app hands the engine.
package com.taobao.android.dxv4common.v4protocol;

public class IDXV4Protocol {
    private IDXBinaryLoader idxBinaryLoader;
    private IDXExpressionEngine idxExpressionEngine;
    private IDXNodeParser idxNodeParser;
    private IDXVariableProvider idxVariableProvider;

    public void setIdxBinaryLoader(IDXBinaryLoader loader) {
        this.idxBinaryLoader = loader;
    }

    public void setIdxExpressionEngine(IDXExpressionEngine engine) {
        this.idxExpressionEngine = engine;
    }

    public void setIdxNodeParser(IDXNodeParser parser) {
        this.idxNodeParser = parser;
    }

    public void setIdxVariableProvider(IDXVariableProvider provider) {
        this.idxVariableProvider = provider;
    }
}
