// Stand-in for the update SDK's com.taobao.update.core.ProcessResult: the outcome of one update step (whether it
// succeeded, and the error code and message when it did not).
package com.taobao.update.core;

public class ProcessResult {
    public boolean success;
    public int errorCode;
    public String errorMsg;
}
