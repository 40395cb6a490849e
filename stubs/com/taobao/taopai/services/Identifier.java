// Stand-in for the taopai SDK's user identifier service (com.taobao.taopai.services.Identifier, outside code): the name (user id) of the current user.
package com.taobao.taopai.services;

public interface Identifier {
    String getName();
}
