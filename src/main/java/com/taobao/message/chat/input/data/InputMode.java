/*
 * Source-retained IntDef constants for the chat input mode: text is 0 and audio is 1.
 */
package com.taobao.message.chat.input.data;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({InputMode.MODE_TEXT,
         InputMode.MODE_AUDIO})
public @interface InputMode {
    int MODE_TEXT = 0;
    int MODE_AUDIO = 1;
}
