/*
 * Contract for sending local input status and receiving peer status through one callback, using
 * codes -1 none, 0 stop, 1 text, 2 audio.
 */
package com.taobao.message.uibiz.chat.inputstatus;

public interface InputStatusService {
    int INPUT_STATUS_NONE = -1;
    int INPUT_STATUS_STOP = 0;
    int INPUT_STATUS_TEXT = 1;
    int INPUT_STATUS_AUDIO = 2;

    void sendInputStatus(String targetCode,String nick,int addStatus);

    void addInputStatusNotifyListener(InputStatusViewCallBack callBack);

    void removeInputStatusNotifyListener();

    String getInputStatusText(int status);
}
