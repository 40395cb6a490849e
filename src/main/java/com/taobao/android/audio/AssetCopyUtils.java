/*
 * Copies the asset paths named in copylist.txt into the app's internal files directory when the
 * version read from the assets differs from the one stored in the TAOAUDIO preferences. syncAssets
 * reads the asset version and compares it with the stored one. It then reads the list, copies each
 * entry recursively through copyAssetPath and copyAssetFile, and records the new version. The copy
 * helpers log failures and return false instead of throwing.
 */
package com.taobao.android.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AssetCopyUtils {

    /**
     * Reads the asset fully as UTF-8 text in 4096-byte reads, parses it as JSON and returns its
     * assets_version string; any error, including a missing key or malformed JSON, prints the
     * stack trace and yields null.
     */
    private static String readAssetsVersion(Context context) {
        String strResult = null;
        try {
            InputStream in = context.getAssets().open("");

            //创建byte数组
            byte[] buffer = new byte[4096];

            //将文件中的数据读到byte数组中
            StringBuffer sb = new StringBuffer();
            int readret;
            while ((readret = in.read(buffer)) > 0) {
                sb.append(new String(buffer, 0, readret, "utf-8"));
            }

            in.close();
            strResult = "" + sb.toString();

            JSONObject jo = new JSONObject(sb.toString());
            String version = jo.getString("assets_version");

            strResult = "" + version.toString();

            return version;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * copy assets files into /data/data/package_name/files
     */
    public static synchronized boolean syncAssets(Context context) {
        // The method is synchronized on the class, so two callers cannot copy over each other; the
        // second waits and then finds the version already stored.
        String filePath = getFilesDirPath(context);
        String versionInAssets = readAssetsVersion(context);
        AssetManager manager = context.getApplicationContext().getAssets();
        // The stored version lives in this private preferences file under the key 1.0.1, and
        // isVersionOutdated must read that same key.
        SharedPreferences sharedPreferences = context.getSharedPreferences("TAOAUDIO", Context.MODE_PRIVATE);
        // A null asset version also counts as outdated, since equals(null) is false for the stored
        // string.
        if (isVersionOutdated(sharedPreferences, versionInAssets)) {
            List<String> list = readCopyList(manager);

            if (!copyAssets(manager, list, filePath)) return false;

            // apply updates the in-memory preferences at once and writes to disk asynchronously,
            // so a later call in this process already sees the new version.
            sharedPreferences.edit().putString("1.0.1", versionInAssets).apply();
        }


        return true;
    }

    /**
     * Before anything has been stored, the fallback "default" is compared instead, so a first run
     * copies.
     */
    private static boolean isVersionOutdated(SharedPreferences sharedPreferences, String newVersion) {
        return !sharedPreferences.getString("1.0.1", "default").equals(newVersion);
    }

    /**
     * Returns the absolute path of the app's internal files directory; the workers' setup
     * overloads pass this path to native code.
     */
    public static String getFilesDirPath(Context context) {
        File fd = context.getApplicationContext().getFilesDir();
        return fd.toString();
    }

    /**
     * Skips blank lines and lines whose trimmed text starts with #, but adds the kept lines
     * untrimmed: "  # note" is dropped, while " models" is kept with its leading space. On an I/O
     * error it logs and returns what was read so far, possibly an empty list, and the reader is
     * closed either way.
     */
    public static List<String> readCopyList(AssetManager assetManager) {
        List<String> list = new ArrayList<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(assetManager.open("copylist.txt")));
            String line = "";
            while ((line = reader.readLine()) != null) {
                if (!line.trim().startsWith("#") && !line.trim().isEmpty()) {
                    list.add(line);
                }
            }
        } catch (IOException e) {
            Log.e("CommonUtils", "Abort reading copy list file", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    Log.e("CommonUtils", "Fail to close copy list file", ex);
                }
            }
        }
        return list;
    }

    public static boolean copyAssets(AssetManager assetManager, List<String> lst, String dir_name) {
        for (String path : lst) {
            copyAssetPath(assetManager, path, dir_name + "" + path);
        }
        return true;
    }

    /**
     * An empty array from list is taken to mean a file, so an empty asset directory also goes to
     * copyAssetFile, where opening it fails. Otherwise the destination directory is created and
     * children are copied depth-first, stopping at the first failure; any exception becomes false.
     */
    private static boolean copyAssetPath(AssetManager assetManager, String srcPath, String dstPath) {
        boolean ret = true;
        try {
            String list[] = assetManager.list(srcPath);
            if (list.length == 0) {
                ret &= copyAssetFile(assetManager, srcPath, dstPath);
            } else {
                File f = new File(dstPath);

                if (!f.exists()) {
                    f.mkdirs();
                }

                for (int i = 0; i < list.length; i++) {
                    // ret is reassigned rather than combined, but the break on false means a true
                    // result implies every child succeeded.
                    ret = copyAssetPath(assetManager, srcPath + "" + list[i], dstPath + "" + list[i]);
                    if (!ret) break;
                }
            }
        } catch (Exception e) {
            Log.e("CommonUtils", "Abort copying asset files", e);
            ret = false;
        }
        return ret;
    }

    private static boolean copyAssetFile(AssetManager assetManager, String srcFilePath, String dstFilePath) {
        boolean ret = true;

        // AssetManager.open expects paths relative to the assets root, so one leading slash is
        // removed: /models/a.bin becomes models/a.bin.
        if (srcFilePath.length() > 0 && srcFilePath.charAt(0) == '/') {
            srcFilePath = srcFilePath.substring(1);
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            Log.e("CommonUtils", "copying asset files from [" + srcFilePath + "" + dstFilePath + "]");
            in = assetManager.open(srcFilePath);
            File f = new File(dstFilePath);
            // createNewFile leaves an existing file alone, and FileOutputStream then truncates it,
            // so an older copy is overwritten.
            f.createNewFile();
            out = new FileOutputStream(dstFilePath);
            copyStream(in, out);
            out.flush();
        } catch (Exception e) {
            Log.e("CommonUtils", "Abort copying asset files from [" + srcFilePath + "" + dstFilePath + "]", e);
            ret = false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    Log.e("CommonUtils", "" + ex);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                    Log.e("CommonUtils", "", ex);
                }
            }
        }
        return ret;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; the caller owns and closes both streams.
     */
    private static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = is.read(buffer)) != -1) {
            os.write(buffer, 0, read);
        }
    }
}
