/*
 * Identifier that returns the fixed user id passed to its constructor, whatever that value is.
 */
package com.taobao.taopai.facade;

import com.taobao.taopai.services.Identifier;

public class StaticUserIdProvider implements Identifier {

    private String userId;

    public StaticUserIdProvider(String userId) {
        this.userId = userId;
    }

    @Override
    public String getName() {
        return userId;
    }
}
