// Stand-in for the DinamicX v4 protocol's expression engine (com.taobao.android.dxv4common.v4protocol.IDXExpressionEngine):
// runs a template's expressions; EngineResult is what a run answers.
package com.taobao.android.dxv4common.v4protocol;

public interface IDXExpressionEngine {
    class EngineResult {
    }
}
