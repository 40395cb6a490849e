/*
 * Host entry point that hands out the profile and relation open-point implementations.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.host;

import android.support.annotation.Keep;

@Keep
public interface IProfileHost {
    IProfileOpenPoint getProfileOpenPoint();
    IRelationOpenPoint getRelationOpenPoint();
}
