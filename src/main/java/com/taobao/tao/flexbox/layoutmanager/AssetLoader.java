package com.taobao.tao.flexbox.layoutmanager;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the layout engine's bundled files.
 */
public class AssetLoader {

    /** The app's build variant in the page config's "android-<variant>-key" names: this app is built in none. */
    public static String getVariant(Context context) {
        return "";
    }

    /**
     * Whether the activity was opened with shared elements to bring in: never here (the engine's
     * shared-element animation is out).
     */
    public static boolean hasSharedElements(Context context) {
        return false;
    }

    /** The text of the asset fileName, or null when it can't be read (as Util.loadFileContent). */
    public static String load(String fileName, Context context) {
        return Util.loadFileContent(fileName, context);
    }

    /** All bytes of in, which is closed after; null when in is null or can't be read. */
    public static byte[] readBytes(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
