package com.taobao.taopai.embed;

import com.taobao.taopai.common.ITPLoginAdapter;

/**
 * Login adapter that reports a fixed user id given at construction.
 */
public class SimpleLoginAdapter implements ITPLoginAdapter {

    private String userId;

    public SimpleLoginAdapter(String uid) {
        userId = uid;
    }

    @Override
    public String getUserId() {
        return  userId;
    }

    /** There is no sign-in behind a fixed user id. */
    @Override
    public void login() {
    }
}
