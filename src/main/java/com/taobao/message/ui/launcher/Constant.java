/*
 * Empty class with no members; nothing reads or sets it.
 */
package com.taobao.message.ui.launcher;

public class Constant {

}
