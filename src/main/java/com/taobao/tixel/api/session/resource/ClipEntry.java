package com.taobao.tixel.api.session.resource;

import android.net.Uri;

import java.io.File;

/**
 * One clip to export: the source, the output file, the trim range in milliseconds (exported whole
 * unless 0 <= startMillis < endMillis), the crop rectangle and the output size that
 * {@link ResourceLoader#addCacheAt} sets (0 x 0: the crop size).
 */
public class ClipEntry {

    public Uri source;

    public File directory;

    public long startMillis;

    public long endMillis;

    public int cropX;

    public int cropY;

    public int width;

    public int height;

    public int outputWidth;

    public int outputHeight;
}
