package com.taobao.message.uikit.provider;

/** The host app's channel for sending forwarded messages (kept by the uikit ConfigManager). */
public interface ForwardingSendProvider {
}
