/*
 * Takes a script's resource folder from a path and reads the script files data.json and meta.json
 * from it. prepare must run first: until then the folder is null, and new File(null, name)
 * resolves the bare file name instead.
 */
package com.taobao.ugcvision.liteeffect.ext;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.ugcvision.core.Utils;
import com.taobao.ugcvision.core.loader.IResLoader;

import java.io.File;

public class LiteEffectResLoader implements IResLoader {

    private File mResParentFolder;

    @Override
    public boolean prepare(Context context, String resourcePath) {
        if (TextUtils.isEmpty(resourcePath)) {
            return false;
        }
        try {
            // The folder is kept even when it does not exist, so getResFolder still returns it
            // after a false prepare.
            mResParentFolder = new File(resourcePath);
            return mResParentFolder.exists();
        } catch (Throwable throwable) {
            return false;
        }
    }

    @Override
    public File getResFolder() {
        return mResParentFolder;
    }

    @Override
    public String getScriptContent() {
        File resParentFolder = getResFolder();
        File contentFile = new File(resParentFolder, "data.json");
        return Utils.readText(contentFile.getAbsolutePath());
    }

    @Override
    public String getScriptMeta() {
        File resParentFolder = getResFolder();
        File contentFile = new File(resParentFolder, "meta.json");
        return Utils.readText(contentFile.getAbsolutePath());
    }
}
