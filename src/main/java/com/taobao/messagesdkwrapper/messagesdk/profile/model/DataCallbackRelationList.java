/*
 * Callback receiving a list of Relation objects via onData.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.util.ArrayList;

@Keep
public interface DataCallbackRelationList {
    void onData(ArrayList<Relation> data);
}
