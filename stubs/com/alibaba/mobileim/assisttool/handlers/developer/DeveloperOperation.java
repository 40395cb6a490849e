// Stand-in for the IM SDK's assist-tool developer command (com.alibaba.mobileim.assisttool.handlers.developer.
// DeveloperOperation, part of the IM SDK's assist-tool plugin no file holds): a type only; no caller here calls it.
package com.alibaba.mobileim.assisttool.handlers.developer;

public interface DeveloperOperation {
}
