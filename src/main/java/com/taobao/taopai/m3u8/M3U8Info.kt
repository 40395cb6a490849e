/*
 * An immutable start offset and duration in seconds; only startOffsetSec is readable outside the
 * class.
 */
package com.taobao.taopai.m3u8

data class M3U8Info(
    val startOffsetSec: Float,
    private val duringSec: Float
)
