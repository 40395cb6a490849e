// Stand-in for the DinamicX v4 protocol's node parser (com.taobao.android.dxv4common.v4protocol.IDXNodeParser):
// a factory of parsers of template nodes.
package com.taobao.android.dxv4common.v4protocol;

public interface IDXNodeParser {
    IDXNodeParser create();
}
