/*
 * Lets a host report a single relation-service flag through isCloseRelationService.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.host;

import android.support.annotation.Keep;

@Keep
public interface IRelationOpenPoint {
    boolean isCloseRelationService();
}
