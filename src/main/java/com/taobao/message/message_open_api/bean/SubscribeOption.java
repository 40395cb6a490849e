/*
 * Serializable pair of subscription flags, sticky and intercept, both false by default.
 */
package com.taobao.message.message_open_api.bean;

import java.io.Serializable;

public class SubscribeOption implements Serializable {
    public boolean sticky;
    public boolean intercept;
}
