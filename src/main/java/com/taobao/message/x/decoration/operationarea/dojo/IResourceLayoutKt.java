/*
 * Empty holder class for the resource layout package, with no members.
 */
package com.taobao.message.x.decoration.operationarea.dojo;

import kotlin.Metadata;

@Metadata
public final class IResourceLayoutKt {
}
