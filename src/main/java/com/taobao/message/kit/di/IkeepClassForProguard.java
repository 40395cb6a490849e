/*
 * Declares an empty marker interface that has no methods to implement.
 */
package com.taobao.message.kit.di;

public interface IkeepClassForProguard {
}
