/*
 * Empty interface that share calls take as their callback argument.
 */
package com.taobao.tblive_common.adapter.common;

public interface ShareCallback {
}
