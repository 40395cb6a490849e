package com.taobao.message.lab.comfrm.support;

/** Implemented by framework parts that need the identifier of the signed-in user they serve. */
public interface UserIdentifier {
    void identifier(String identifier);
}
