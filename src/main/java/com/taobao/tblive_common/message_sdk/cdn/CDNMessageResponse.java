package com.taobao.tblive_common.message_sdk.cdn;

import java.io.Serializable;
import java.util.List;

/**
 * One page of pulled messages: the messages and how long (ms) the server asks the puller to wait
 * before the next pull (0 or less: no interval given).
 */
public class CDNMessageResponse implements Serializable {
    public int pullInterval;
    public List<CDNMessage> payloads;
}
