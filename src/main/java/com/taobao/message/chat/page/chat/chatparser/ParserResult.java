package com.taobao.message.chat.page.chat.chatparser;

import android.os.Bundle;

import java.util.Map;

/** What a chat intent parse gives the page: the parameters it renders with, and the parse context. */
public class ParserResult {

    public Bundle result;
    public Map<String, Object> context;

    public ParserResult(Bundle result, Map<String, Object> context) {
        this.result = result;
        this.context = context;
    }
}
