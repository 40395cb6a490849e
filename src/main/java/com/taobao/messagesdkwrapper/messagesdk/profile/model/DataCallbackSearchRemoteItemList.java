/*
 * Callback receiving a list of SearchRelationRemoteItem results through onData.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.util.ArrayList;

@Keep
public interface DataCallbackSearchRemoteItemList {
    void onData(ArrayList<SearchRelationRemoteItem> data);
}
