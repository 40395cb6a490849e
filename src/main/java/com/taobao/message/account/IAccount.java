/*
 * Describes an account: names, user id, target type, per-channel login and kick-off queries, and
 * extra values; serializable.
 */
package com.taobao.message.account;

import java.io.Serializable;
import java.util.Map;

public interface IAccount extends Serializable {
    String nick();

    String prefix();

    String getLongNick();

    String getAvtorUrl();

    long getUserId();

    int getTargetType();

    boolean isLogin(String type, String identifier);

    boolean checkKickOff(String type, String identifier);

    Map<String, Object> getExtMap();
}
