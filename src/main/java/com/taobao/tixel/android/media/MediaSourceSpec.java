package com.taobao.tixel.android.media;

import android.content.Context;
import android.net.Uri;

import com.taobao.tixel.media.MediaMarker;

import java.io.File;

/**
 * Where a media source or output is: a file, or a content uri opened through a context (with the
 * mime type a muxer writing to the uri should use): the MediaMarker the media classes pass around.
 * MediaSources tries the file first, then the uri.
 */
public class MediaSourceSpec implements MediaMarker {
    public final File file;
    public final Context context;
    public final Uri uri;
    public String mimeType;

    public MediaSourceSpec(String path) {
        this(new File(path));
    }

    public MediaSourceSpec(File file) {
        this.file = file;
        this.context = null;
        this.uri = null;
    }

    public MediaSourceSpec(Context context, Uri uri) {
        this.file = null;
        this.context = context;
        this.uri = uri;
    }

    /** The file when path is given, else the uri. */
    public MediaSourceSpec(String path, Context context, Uri uri) {
        this.file = path != null ? new File(path) : null;
        this.context = context;
        this.uri = uri;
    }
}
