package com.taobao.message.datasdk.facade.service;

import com.taobao.message.datasdk.facade.model.ResultChangeInfo;

/**
 * Told each time a merged data list changes.
 */
public interface DataEventListener {
    void onEvent(ResultChangeInfo changeInfo);
}
