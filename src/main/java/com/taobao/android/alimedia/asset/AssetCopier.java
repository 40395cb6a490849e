/*
 * Copies an asset folder tree onto the file system: each listed entry is streamed into a matching
 * file under the destination, and an entry that cannot be opened as a file is recreated as a
 * directory and copied recursively.
 */
package com.taobao.android.alimedia.asset;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetCopier {

    public static void copyAssets(AssetManager assetManager, String assets, File dstDir) throws Exception {

        for (String filename : assetManager.list(assets)) {

            File dstFile = new File(dstDir, filename);

            // Asset paths are relative, so an empty root must give the bare name; for example root
            // "shader" with name "a.glsl" gives "shader/a.glsl".
            String infile = assets + File.separator + filename;
            if (assets.equals(""))
                infile = filename;
            Log.e("tag", "========= assets: " + assets + "  filename: " + filename + " infile: " + infile + " outFile: " + dstFile);

            try (InputStream in = assetManager.open(infile); OutputStream out = new FileOutputStream(dstFile)) {
                copyStream(in, out);
            } catch (IOException e) { // not a file: treat as a directory
                dstFile.mkdir();
                // The recursion uses the combined asset path as the new root and the new directory
                // as the destination.
                copyAssets(assetManager, infile, dstFile);
            }
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];

        while (true) {
            int count = in.read(buffer);
            if (-1 == count) {
                break; //文件尾
            }
            out.write(buffer, 0, count);
        }
    }
}
