/*
 * Declares an interface with no members, so implementing it adds no methods.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

public interface Marker2 {
}
