package com.taobao.message.chat.notification.inner.notify;

import java.util.Map;

public class VoicePush {
    /**
     * Holds one public raw Map field, family, and nothing else.
     */
    public Map family;
}
