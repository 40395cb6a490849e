/*
 * Task priorities. The pool orders tasks by ordinal, so HIGH runs before NORMAL and NORMAL before
 * LOW.
 */
package com.taobao.pelrerix_plugin.beautyDebug.task;

public enum Priority {
    HIGH,
    NORMAL,
    LOW
}
