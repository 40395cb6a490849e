package com.valtebex.taolive.sdk.model.message;

import java.io.Serializable;

/** A comment-count message; passed on as it came. */
public class CommentCountMessage implements Serializable {
}
