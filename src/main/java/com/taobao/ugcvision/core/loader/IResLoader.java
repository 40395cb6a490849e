package com.taobao.ugcvision.core.loader;

import android.content.Context;

import java.io.File;

/**
 * The files of a script: prepared from a resource path, it gives the folder they are in, the
 * script's content and its metadata.
 */
public interface IResLoader {
    boolean prepare(Context context, String resourcePath);

    File getResFolder();

    String getScriptContent();

    String getScriptMeta();
}
