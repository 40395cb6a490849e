package com.taobao.message.lab.comfrm.render;

/** Why a widget could not render its data: a code (e.g. "102", data missing) and a message. */
public class RenderError {
    public final String code;
    public final String message;

    public RenderError(String code, String message) {
        this.code = code;
        this.message = message;
    }
}
