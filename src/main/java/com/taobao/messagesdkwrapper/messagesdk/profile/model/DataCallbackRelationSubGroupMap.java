/*
 * Callback receiving a map from each RelationGroupParam to the list of RelationGroup items stored
 * under it.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.util.ArrayList;
import java.util.HashMap;

@Keep
public interface DataCallbackRelationSubGroupMap {
    void onData(HashMap<RelationGroupParam, ArrayList<RelationGroup>> data);
}
