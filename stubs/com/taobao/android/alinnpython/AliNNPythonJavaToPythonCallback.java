// Stand-in for the on-device python runtime's com.taobao.android.alinnpython.AliNNPythonJavaToPythonCallback
// (outside code): a Java value that turns itself into a python object (its native handle) when the
// runtime asks.
package com.taobao.android.alinnpython;

public interface AliNNPythonJavaToPythonCallback {
    long javaToPython();
}
