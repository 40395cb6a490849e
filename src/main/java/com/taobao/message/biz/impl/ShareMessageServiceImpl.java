package com.taobao.message.biz.impl;

import com.taobao.message.biz.share.ShareMessageService;

/** The share-message service of one account (identifier) on one channel (e.g. "im_cc"). */
public class ShareMessageServiceImpl implements ShareMessageService {
    private final String identifier;
    private final String channelType;

    public ShareMessageServiceImpl(String identifier, String channelType) {
        this.identifier = identifier;
        this.channelType = channelType;
    }
}
