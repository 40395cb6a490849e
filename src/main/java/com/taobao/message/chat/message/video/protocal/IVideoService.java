/*
 * Supplies the recorder scene for a business code and origin.
 */
package com.taobao.message.chat.message.video.protocal;

public interface IVideoService {
    String getScene(String bizCode, String origin);
}
