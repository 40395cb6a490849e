/*
 * Callback that receives a list of RelationJVContent items through onData.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.util.ArrayList;

@Keep
public interface DataCallbackRelationJVContentList {
    void onData(ArrayList<RelationJVContent> data);
}
