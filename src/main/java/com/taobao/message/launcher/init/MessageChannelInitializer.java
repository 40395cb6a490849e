package com.taobao.message.launcher.init;

/**
 * Sets up one channel (BC, CC, IMBA) of an account's message SDK: its services, the start of
 * message receiving, and its teardown.
 */
public interface MessageChannelInitializer {
    void initService();

    void startReceiveMessage();

    void unInit();
}
