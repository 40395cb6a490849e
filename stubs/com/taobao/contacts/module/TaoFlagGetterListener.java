// Stand-in for the contacts kit's com.taobao.contacts.module.TaoFlagGetterListener: told when the lookup of which
// contacts use the app has ended (type: the request that ended).
package com.taobao.contacts.module;

public interface TaoFlagGetterListener {
    void onTaoFlagInfoReceived(int type);
}
