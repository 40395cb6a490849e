package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Relation update notice that the native relation service hands to RelationService's listeners;
 * the changed relation is read from it.
 */
@Keep
public class NtfRelationUpdateData implements Serializable {
    public Relation relation;
}
