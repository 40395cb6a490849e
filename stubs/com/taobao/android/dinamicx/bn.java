// Stand-in for the DinamicX engine's expression recorder type (com.taobao.android.dinamicx.bn, shrunk name):
// what a recorder provider hands out. Its one implementer in the tree overrides nothing.
package com.taobao.android.dinamicx;

public interface bn {
}
