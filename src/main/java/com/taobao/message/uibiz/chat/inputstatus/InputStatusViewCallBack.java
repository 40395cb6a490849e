/*
 * Single-method callback that receives a peer input status code.
 */
package com.taobao.message.uibiz.chat.inputstatus;

public interface InputStatusViewCallBack {
    void changeInputStatus(int status);
}
