package com.taobao.message.lab.comfrm.inner2;

/** Hands a command on to the source it names. */
public interface CommandHandler {
    void handle(Command command);
}
