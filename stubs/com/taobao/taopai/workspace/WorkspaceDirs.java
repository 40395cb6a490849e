// Stand-in for the taopai SDK's workspace folders com.taobao.taopai.workspace.WorkspaceDirs (outside
// code): a named folder under the taopai cache folder; the caller creates it.
package com.taobao.taopai.workspace;

import android.content.Context;

import com.taobao.taopai.file.TaopaiFiles;

import java.io.File;

public class WorkspaceDirs {
    public static File getSubDir(Context context, String name) {
        return new File(TaopaiFiles.getTaopaiCacheDir(context), name);
    }
}
