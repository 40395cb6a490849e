/*
 * Copies an asset folder tree into a directory: doCopy lists each entry, recurses into any entry
 * that lists children, and hands every other entry to copy, which streams it into a file and
 * closes both streams.
 */
package com.taobao.android.alimedia.ui.util;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies bundled asset folders to files.
 */
public class TPFileUtils {

    /**
     * Copies what the asset folder assetPath holds, its sub-folders included, into dir.
     */
    public static void doCopy(AssetManager assets, String assetPath, File dir) throws IOException {
        String[] names = assets.list(assetPath);
        if (names == null) {
            return;
        }
        dir.mkdirs();
        for (String name : names) {
            // An empty assetPath is the assets root, so its entries are named without a leading
            // slash.
            String child = assetPath.isEmpty() ? name : assetPath + "/" + name;
            String[] grandChildren = assets.list(child);
            // An entry that lists no children is taken as a file and opened.
            if (grandChildren != null && grandChildren.length > 0) {
                doCopy(assets, child, new File(dir, name));
            } else {
                copy(assets.open(child), new File(dir, name));
            }
        }
    }

    /**
     * The caller hands over in; it is closed in the finally block, after out.
     */
    private static void copy(InputStream in, File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
    }
}
