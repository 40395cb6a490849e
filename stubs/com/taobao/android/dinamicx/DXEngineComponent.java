// Stand-in for the DinamicX engine's component type (com.taobao.android.dinamicx.DXEngineComponent): a
// part the engine is built from, kept by the engine registry. Plain: its callers only hold it.
package com.taobao.android.dinamicx;

public abstract class DXEngineComponent {
}
