/*
 * Reads a whole asset from the AssetManager into a String through StreamUtil, closing the stream
 * even when reading throws.
 */
package com.taobao.taopai.business.util;

import android.content.res.AssetManager;
import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

public class AssetTextReader {

    @NonNull
    public static String readAsset(AssetManager assetMgr,String name)
            throws IOException {
        InputStream inputStream=assetMgr.open(name);
        try {
            // A missing asset makes open throw IOException before the try, so close is reached
            // only for a stream that opened.
            return StreamUtil.readToString(inputStream);
        } finally {
            inputStream.close();
        }
    }

}
