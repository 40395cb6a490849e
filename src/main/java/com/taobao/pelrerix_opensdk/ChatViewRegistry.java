package com.taobao.pelrerix_opensdk;

/**
 * Where the live page finds the interactive audio chat view: the chat widgets hand it new and
 * pinned messages, the live fragment sets it up. Null while no such view is registered.
 */
public class ChatViewRegistry {
    public static IInteractiveAudio chatView;
}
