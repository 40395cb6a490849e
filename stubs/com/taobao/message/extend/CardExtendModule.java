// Stand-in for the outside message SDK's card extension module (com.taobao.message.extend.CardExtendModule):
// none of its cards are in this tree, so its init registers nothing.
package com.taobao.message.extend;

public class CardExtendModule {

    public static void initModule(String accountType) {
    }
}
