package com.taobao.message.uikit.media.expression;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks an expression's path type: where its image comes from (0 a local drawable, 1 the built-in table, else a URL). */
@Retention(RetentionPolicy.SOURCE)
public @interface EmotionPathType {
}
