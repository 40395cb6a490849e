/*
 * Reads an asset file byte by byte into memory, decodes it as UTF-8 and turns each "\r\n" pair
 * into "\n". Any exception, such as a missing asset, is printed and the method returns null
 * instead of text.
 */
package com.taobao.android.tblive.gift.alphavideo.utils;

import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ShaderUtil {

    /**
     * load a file in assets as a String.
     * "\r\n" line endings are converted to "\n".
     */
    public static String loadFromAssetsFile(String fileName, Resources resources) {
        String result = null;
        try {
            InputStream in = resources.getAssets().open(fileName);
            int ch;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while ((ch = in.read()) != -1) {
                baos.write(ch);
            }
            byte[] buff = baos.toByteArray();
            baos.close();
            in.close();
            result = new String(buff, "UTF-8");
            result = result.replaceAll("\\r\\n", "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
