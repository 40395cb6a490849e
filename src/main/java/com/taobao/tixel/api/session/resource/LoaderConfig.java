/*
 * Plain mutable holder that pairs a directory with an array of clip entries.
 */
package com.taobao.tixel.api.session.resource;

import android.support.annotation.NonNull;

import java.io.File;

public class LoaderConfig {
    @NonNull
    public File directory;
    @NonNull
    public ClipEntry[] caches;
}
