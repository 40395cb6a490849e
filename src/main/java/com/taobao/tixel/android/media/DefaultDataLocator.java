/*
 * Identifies media data either by a file path or by a Uri opened through a Context, with an
 * optional MIME type. toString prints the path when one is set and the Uri otherwise.
 */
package com.taobao.tixel.android.media;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.tixel.media.DataLocator;

import java.io.File;

public class DefaultDataLocator implements DataLocator {
    final File    path;
    final Context context;
    final Uri     uri;
    final String  mime;

    public DefaultDataLocator(@NonNull String path) {
        this(new File(path));
    }

    public DefaultDataLocator(@NonNull File path) {
        this.path = path;
        this.context = null;
        this.uri = null;
        this.mime = null;
    }

    public DefaultDataLocator(@NonNull Context context, @NonNull Uri uri) {
        this(context, uri, null);
    }

    public DefaultDataLocator(@NonNull Context context, @NonNull Uri uri, @Nullable String mime) {
        this.path = null;
        this.context = context;
        this.uri = uri;
        this.mime = mime;
    }

    /**
     * This form sets both the path and the uri, so toString shows the path.
     */
    public DefaultDataLocator(String path, Context context, Uri uri) {
        this.path = new File(path);
        this.context = context;
        this.uri = uri;
        this.mime = null;
    }

    @Override
    public String toString() {
        if (null != path) {
            return path.toString();
        }
        else {
            // Reached only when path is null, which with the Context and Uri constructors leaves
            // uri as the identifier.
            return uri.toString();
        }
    }
}
