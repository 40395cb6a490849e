package com.taobao.message.container.tool.util;

import kotlin.l;

/**
 * Holder class with no members.
 */
@l
public final class WeexLoggerKt {
}
