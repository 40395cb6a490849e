package com.taobao.tao.flexbox.layoutmanager.adapter.data;

import android.app.Activity;

/** The comment page's adapter: styles the container activity before its content is set; true when it did. */
public interface CommentSubmitter {
    boolean applyStyle(Activity activity);
}
