// Stand-in for the IM SDK's assist-tool response listener (com.alibaba.mobileim.assisttool.AssistResponseListener,
// part of the IM SDK's assist-tool plugin no file holds): a type only; no caller here calls it.
package com.alibaba.mobileim.assisttool;

public interface AssistResponseListener {
}
