// Stand-in for the weex engine's com.taobao.weex.adapter.IWXSoLoaderAdapter: how the engine loads its
// native libraries, by name or by file path.
package com.taobao.weex.adapter;

public interface IWXSoLoaderAdapter {
    void doLoadLibrary(String libName);

    void doLoad(String path);
}
