package com.taobao.message.zhouyi.mvvm.support.net;

/** Turns a response body into an object of the given class (null when it can't). */
public interface ResponseDataParser {

    Object syncPaser(byte[] bytedata, Class ouputClass);
}
