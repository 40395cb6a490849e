package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * A relation update as RelationService.updateRelation passes it to the native relation service and
 * gets it back; no Java caller reads its fields.
 */
@Keep
public class RelationUpdateData implements Serializable {
}
