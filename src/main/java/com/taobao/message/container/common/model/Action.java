/*
 * Plain data holder for an action, made of a type tag and its value, with toString for logging.
 */
package com.taobao.message.container.common.model;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Action {

    @StringDef(value = {
            Action.ActionType.BACK,
            Action.ActionType.LINK,
            Action.ActionType.CUSTOM
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionType {
         String BACK = "back";
         String LINK = "link";
         String CUSTOM = "custom";
    }

    /**
     * Meant to hold one of the ActionType constants, but the StringDef check has source retention,
     * so any string is accepted at runtime.
     */
    public String actionType;

    public String actionValue;

    @Override
    public String toString() {
        return "Action{" +
                "actionType='" + actionType + '\'' +
                ", actionValue='" + actionValue + '\'' +
                '}';
    }
}
