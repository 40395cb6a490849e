package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * A range of biz types in a profile filter, as the native SDK takes it.
 */
@Keep
public class Segment implements Serializable {
}
