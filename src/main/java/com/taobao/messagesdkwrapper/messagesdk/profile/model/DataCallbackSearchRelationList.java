/*
 * Callback receiving a list of SearchRelationItem results through onData.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.util.ArrayList;

@Keep
public interface DataCallbackSearchRelationList {
    void onData(ArrayList<SearchRelationItem> data);
}
