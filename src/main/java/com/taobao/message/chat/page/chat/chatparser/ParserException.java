package com.taobao.message.chat.page.chat.chatparser;

/** A step of the chat intent parse failed; the code tells which (2: biz type, 3: conversation). */
public class ParserException extends Exception {

    private final int code;

    public ParserException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ParserException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
