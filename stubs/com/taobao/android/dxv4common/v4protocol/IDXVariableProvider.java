// Stand-in for the DinamicX v4 protocol's variable provider (com.taobao.android.dxv4common.v4protocol.IDXVariableProvider):
// the variables a template's expressions read.
package com.taobao.android.dxv4common.v4protocol;

public interface IDXVariableProvider {
}
