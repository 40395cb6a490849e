package com.taobao.messagesdkwrapper.messagesdk.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * One search hit of the message SDK, for items of type T.
 */
@Keep
public class SearchResultItem<T> implements Serializable {
}
