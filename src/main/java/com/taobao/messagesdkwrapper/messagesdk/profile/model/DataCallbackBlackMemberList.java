/*
 * Callback receiving a list of black-list members through onData.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.util.ArrayList;

@Keep
public interface DataCallbackBlackMemberList {
    void onData(ArrayList<BlackMember> data);
}
