package com.taobao.message.chat.api;

/** The message categories of an account (ChatModule hands one out per account). */
public interface ICategoryFacade {
    String getIdentifier();
}
