/*
 * Carries the user details passed into SDK initialization: id, nick, target type, avatar and an
 * optional context map. Only target type, avatar and context can change after construction.
 */
package com.taobao.message.launcher;

import java.util.Map;

public class UserParam {

    private String userId;

    private String userNick;

    /**
     * Defaults to "3". Only the three-argument string constructor or setTargetType replaces it, so
     * the context constructor keeps "3".
     */
    private String targetType = "3";

    /**
     * Null unless setAvator is called, because no constructor sets it.
     */
    private String avator;

    /**
     * The map reference is stored as passed, so later changes the caller makes to that map show
     * through getContext.
     */
    private Map<String,Object> context;

    public UserParam(String userId, String userNick) {
        this.userId = userId;
        this.userNick = userNick;
    }

    public UserParam(String userId, String userNick, String targetType) {
        this.userId = userId;
        this.userNick = userNick;
        this.targetType = targetType;
    }

    /**
     * The target type keeps its default "3" here, and the context is null under the other two
     * constructors.
     */
    public UserParam(String userId, String userNick,Map<String,Object> context) {
        this.userId = userId;
        this.userNick = userNick;
        this.context = context;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserNick() {
        return userNick;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public Map<String, Object> getContext() {
        return context;
    }

    public void setContext(Map<String, Object> context) {
        this.context = context;
    }
}
