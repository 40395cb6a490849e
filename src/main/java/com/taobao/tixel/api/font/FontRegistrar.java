/*
 * Declares an interface with no members, so implementers supply no methods.
 */
package com.taobao.tixel.api.font;

public interface FontRegistrar {
}
