// Stand-in for the outside message SDK's video chat module (com.taobao.message.ui.biz.videochat.VideoChatModule):
// no video chat is in this tree, so its inits register nothing.
package com.taobao.message.ui.biz.videochat;

public class VideoChatModule {

    public static void initVideoChatDetail() {
    }

    public static void initVideoChat(String accountType) {
    }
}
