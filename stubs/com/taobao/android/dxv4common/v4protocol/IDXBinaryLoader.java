// Stand-in for the DinamicX v4 protocol's template binary loader (com.taobao.android.dxv4common.v4protocol.IDXBinaryLoader):
// a factory of loaders.
package com.taobao.android.dxv4common.v4protocol;

public interface IDXBinaryLoader<T> {
    T create();
}
