// Stand-in for the outside message SDK's chat v2 module (com.taobao.message.chatv2.ChatV2Module): none of its
// files are in this tree, so its init registers nothing.
package com.taobao.message.chatv2;

public class ChatV2Module {

    public static void injectDependencies() {
    }
}
