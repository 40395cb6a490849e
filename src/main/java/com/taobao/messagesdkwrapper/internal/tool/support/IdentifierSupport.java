/*
 * Exposes an object's type string and identifier string.
 */
package com.taobao.messagesdkwrapper.internal.tool.support;

import android.support.annotation.Keep;

@Keep
public interface IdentifierSupport {
  String getType();
  String getIdentifier();
}
