/*
 * Exposes a remote transactor, a host transactor that callers register, and a name.
 */
package com.taobao.message.container.common.custom.protocol;

public interface IRemoteContext {

    IRemoteTransactor getRemoteTransactor();

    IRemoteTransactor getHostTransactor();

    void registerHostTransactor(IRemoteTransactor transactor);

    String getRemoteName();
}
