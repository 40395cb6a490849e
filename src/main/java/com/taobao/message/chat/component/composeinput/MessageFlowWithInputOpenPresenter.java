/*
 * Shared constants: extra keys for the target nick and the conversation, and request codes 100 to
 * 102 for map, album and camera results.
 */
package com.taobao.message.chat.component.composeinput;

public class MessageFlowWithInputOpenPresenter {

    public static final String KEY_TARGET_NICK = "targetNick";
    public static final String KEY_CONVERSATION = "conversation";

    public static final int REQUEST_CODE_MAP = 100;
    public static final int REQUEST_CODE_ALBUM = 101;
    //拍照
    public static final int REQUEST_CODE_TAKE_PICTURE = 102;

}
