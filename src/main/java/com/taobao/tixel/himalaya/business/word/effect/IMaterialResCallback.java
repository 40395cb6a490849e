package com.taobao.tixel.himalaya.business.word.effect;

/**
 * Receives the result of a material dependency check: success, or failure with a code and message.
 */
public interface IMaterialResCallback {
    void onMaiResDependSuccess();

    void onMaiResDependFail(String code, String msg);
}
