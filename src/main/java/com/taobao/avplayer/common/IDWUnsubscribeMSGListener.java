package com.taobao.avplayer.common;

/** Handed to the message adapter when the video leaves a message channel; its callers listen for nothing more. */
public interface IDWUnsubscribeMSGListener {
}
