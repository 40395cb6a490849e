/*
 * Supplies the current user; that user's id becomes the engine's local user id.
 */
package com.taobao.pelrerix_push.common;

public interface IUserConfig {
    UserInfo getUserInfo();
}
