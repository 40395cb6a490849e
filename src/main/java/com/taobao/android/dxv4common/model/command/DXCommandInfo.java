package com.taobao.android.dxv4common.model.command;

/**
 * A command of a v4 template node, kept in DXV4Properties' command list; each kind of command
 * (such as DXExeExprCommandInfo, which runs an expression) extends it.
 */
public class DXCommandInfo {
}
