package com.taobao.message.biz.share;

/** The share-message service of an account's channel; registered once the account's SDK services are in. */
public interface ShareMessageService {
}
