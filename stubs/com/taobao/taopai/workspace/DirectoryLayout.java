// Stand-in for the taopai SDK's workspace folders com.taobao.taopai.workspace.DirectoryLayout (outside
// code): a folder of the given type under the taopai cache folder; the caller creates it.
package com.taobao.taopai.workspace;

import android.content.Context;

import com.taobao.taopai.file.TaopaiFiles;

import java.io.File;

public class DirectoryLayout {
    public static File getProcessCacheDirByType(Context context, String type) {
        return new File(TaopaiFiles.getTaopaiCacheDir(context), type);
    }
}
