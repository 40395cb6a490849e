/*
 * Declaration order sets the rank: HIGH has the lowest ordinal and runs first.
 */
package com.taobao.pelrerix_opensdk.widget.chat.effcetGift.task;

public enum Priority {
    HIGH, NORMAL, LOW
}
