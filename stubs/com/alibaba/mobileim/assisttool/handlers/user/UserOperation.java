// Stand-in for the IM SDK's assist-tool user command (com.alibaba.mobileim.assisttool.handlers.user.UserOperation,
// part of the IM SDK's assist-tool plugin no file holds): a type only; no caller here calls it.
package com.alibaba.mobileim.assisttool.handlers.user;

public interface UserOperation {
}
