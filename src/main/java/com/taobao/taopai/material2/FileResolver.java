/*
 * Maps a material's type, id and source URL to a local file, and derives a sibling file from an
 * existing one by adding a suffix.
 */
package com.taobao.taopai.material2;

import android.support.annotation.NonNull;

import java.io.File;

public interface FileResolver {
    @NonNull
    File resolveFile(@NonNull String type, @NonNull String tid, @NonNull String url);

    /**
     * 解析另一个文件，附加后缀
     *
     * @param suffix 文件后缀
     */
    @NonNull
    File resolveFile(@NonNull File file, @NonNull String suffix);
}
