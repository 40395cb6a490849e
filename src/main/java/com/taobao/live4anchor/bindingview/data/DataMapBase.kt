/*
 * Sealed read-only string-keyed map, implementable only within this module and package.
 */
package com.taobao.live4anchor.bindingview.data

sealed interface DataMapBase: Map<String, Any?>
