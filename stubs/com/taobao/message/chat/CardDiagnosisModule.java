// Stand-in for the outside message SDK's card diagnosis module (com.taobao.message.chat.CardDiagnosisModule):
// none of its files are in this tree, so its init registers nothing.
package com.taobao.message.chat;

public class CardDiagnosisModule {

    public static void injectDependencies() {
    }
}
