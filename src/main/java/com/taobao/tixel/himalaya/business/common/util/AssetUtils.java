/*
 * Copies one bundled asset to a file path, creating the parent folder first and reporting success
 * as a boolean.
 */
package com.taobao.tixel.himalaya.business.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AssetUtils {

    public static boolean copyAsset(Context context, String assetName, String targetPath){
        if (!FileUtils2.ensureParentDir(targetPath)) {
            return false;
        }

        try {
            InputStream is = context.getAssets().open(assetName);
            FileOutputStream fos = new FileOutputStream(new File(targetPath));

            // Copies in 1024-byte chunks until read returns -1; any exception is printed and gives
            // false.
            byte [] buf= new byte[1024];
            int len;
            while( (len = is.read( buf ) ) != -1){
                fos.write( buf , 0, len);
            }
            fos.flush();
            is.close();
            fos.close();
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }
}
