/*
 * Reads the tag header from an ACCS callback's extra info, returning null when the info or its
 * headers are absent.
 */
package com.alibaba.dingtalk.accs.connection;

import com.taobao.accs.base.TaoBaseService;

public class TagExtractor {
    static String extractTag(TaoBaseService.ExtraInfo extraInfo) {
        String tag = null;
        if (extraInfo != null && extraInfo.extHeader != null) {
            tag = extraInfo.extHeader.get(TaoBaseService.ExtHeaderType.TYPE_TAG);
        }
        return tag;
    }
}
