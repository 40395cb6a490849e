/*
 * Callback handed a list of RelationGroup items by its single onData method.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.util.ArrayList;

@Keep
public interface DataCallbackRelationGroupList {
    void onData(ArrayList<RelationGroup> data);
}
