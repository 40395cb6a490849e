/*
 * Holds one account's identity (nick, user id, prefix and the derived long nick) plus a settable
 * target type, avatar URL and a map of extra values. Login and kick-off state is not stored here:
 * each check looks up an IChannelLoginStateProvider in GlobalContainer for the given type and
 * identifier and asks it.
 */
package com.taobao.message.account;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountProvider implements IAccount {
    private String nick;
    private long userId;
    private String longNick;
    private int targetType;
    private String mAvatorUrl;
    private String mPrefix;

    private Map<String, Object> mExtMap;

    public AccountProvider(String nick, long userId, int targetType, String prefix) {
        this.nick = nick;
        this.userId = userId;
        this.targetType = targetType;
        this.mPrefix = prefix;
        // The long nick is fixed at construction, e.g. prefix "x" and nick "bob" give "xbob".
        this.longNick = prefix + this.nick;
        mExtMap = new ConcurrentHashMap<>();
    }


    @Override
    public String nick() {
        return nick;
    }

    @Override
    public String prefix() {
        return mPrefix;
    }

    @Override
    public String getLongNick() {
        return longNick;
    }

    @Override
    public long getUserId() {
        return userId;
    }

    @Override
    public int getTargetType() {
        return targetType;
    }

    @Override
    public Map<String, Object> getExtMap() {
        // Creates the map on first access if it is absent, so callers get a non-null map to write
        // into.
        if (mExtMap == null) {
            mExtMap = new ConcurrentHashMap<>();
        }
        return mExtMap;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public void addExtMap(String key, Object obj) {
        if (mExtMap == null) {
            mExtMap = new HashMap<>();
        }
        mExtMap.put(key, obj);
    }

    @Override
    public boolean isLogin(String type, String identifier) {
        // The provider is resolved on every call, so one registered or replaced later is picked
        // up; none found means not logged in.
        IChannelLoginStateProvider channelLoginStateProvider = GlobalContainer.getInstance().get(IChannelLoginStateProvider.class, type, identifier);
        if (channelLoginStateProvider != null) {
            return channelLoginStateProvider.isLogin();
        }
        MessageLog.e("AccountProvider", " isLogin channelLoginStateProvider is null");
        return false;
    }

    @Override
    public boolean checkKickOff(String type, String identifier) {
        IChannelLoginStateProvider channelLoginStateProvider = GlobalContainer.getInstance().get(IChannelLoginStateProvider.class, type, identifier);
        if (channelLoginStateProvider != null) {
            return channelLoginStateProvider.isKickOff();
        }
        // Without a provider no kick-off is reported, and unlike isLogin nothing is logged.
        return false;
    }

    @Override
    public String getAvtorUrl() {
        // The interface accessor returns null; the stored avatar URL is reached only through
        // getAvatorUrl.
        return null;
    }

    public String getAvatorUrl() {
        return mAvatorUrl;
    }

    public void setAvatorUrl(String mAvatorUrl) {
        this.mAvatorUrl = mAvatorUrl;
    }
}
