/*
 * Three choices for merging tasks: none, from the head, or from the tail.
 */
package com.taobao.taobao.message.monitor.core;

import kotlin.Metadata;

@Metadata
public enum MergeTaskMode {
    NONE,
    MERGE_FROM_HEAD,
    MERGE_FROM_TAIL
}
