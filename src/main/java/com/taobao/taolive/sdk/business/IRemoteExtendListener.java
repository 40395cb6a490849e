package com.taobao.taolive.sdk.business;

/** Told when a data provider starts parsing the room detail it received. */
public interface IRemoteExtendListener {
    void dataParseBegin(long time);
}
