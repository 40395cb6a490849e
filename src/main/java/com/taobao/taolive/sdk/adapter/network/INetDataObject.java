package com.taobao.taolive.sdk.adapter.network;

import java.io.Serializable;

/**
 * A request of the live SDK: its API_NAME, VERSION, NEED_ECODE and NEED_SESSION fields name the
 * call, every other field is a parameter (see NetUtils.convertToNetRequest).
 */
public interface INetDataObject extends Serializable {
}
