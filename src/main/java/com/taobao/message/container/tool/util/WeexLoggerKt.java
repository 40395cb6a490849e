/*
 * Empty Kotlin-facade class that declares no members of its own.
 */
package com.taobao.message.container.tool.util;

import kotlin.Metadata;

@Metadata
public final class WeexLoggerKt {
}
