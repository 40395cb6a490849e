package com.taobao.share.core.share.transfer;

import com.alibaba.fastjson.JSON;
import com.taobao.share.globalmodel.TBShareContent;

/**
 * Reads the share a screen was handed (its "originalData" extra: the share content as JSON).
 */
public class ShareDataParser {

    /** The share content in data, or null when data holds none. */
    public static TBShareContent parseShareEnterData(String data) {
        return JSON.parseObject(data, TBShareContent.class);
    }
}
