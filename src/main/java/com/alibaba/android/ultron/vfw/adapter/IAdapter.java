/*
 * Empty interface with no members, declaring neither methods nor constants.
 */
package com.alibaba.android.ultron.vfw.adapter;

public interface IAdapter {
}
