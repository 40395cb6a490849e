package com.taobao.taolive.sdk.model.common;

import java.io.Serializable;

/**
 * One of a room's notice lines: the text and the nick it is shown under in the chat.
 */
public class ConventionItem implements Serializable {
    public String content;
    public String mockNick;
}
