/*
 * Finds or fetches an atmosphere material and reports its video path through MaterialCallback. A
 * material lives under the cache directory in "atmosphere_" plus cid. If that directory exists,
 * its config.json, or the one in a subdirectory whose name appears in the url, is read on a
 * background AsyncTask. Otherwise getAtmosphere downloads the zip and checks its MD5 against cid.
 * It then unpacks the zip into that directory and loads the config the same way. The callback must
 * be set before these calls, because each loader captures mMaterialCallback when it is created.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.material;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.pelrerix_common.utils.FileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;


public class MaterialManager {

    private Context mContext;
    /**
     * Holds the id returned by the last download request; -1 means no download has been started
     * yet.
     */
    private int mLastDownloadId = -1;

    public static final int TYPE_MATERIA_ATMOSPHERE = 1;

    private MaterialCallback mMaterialCallback;

    public MaterialManager(Context context) {
        mContext = context;
    }

    public void getAtmosphere(String url, String cid) {
        String atmosPath = FileHelper.getCachePath(mContext) + File.separator + "atmosphere_" + cid;
        atmosPath = FileHelper.normalizePath(atmosPath);
        File file = new File(atmosPath);
        if (file.exists()) {
            if (file.isDirectory()) {
                for (File tmpDir : file.listFiles()) {
                    if (url.contains(tmpDir.getName())) {
                        if (file.isDirectory()) {
                            MaterialConfigLoader materialConfigLoader = new MaterialConfigLoader(mMaterialCallback);
                            materialConfigLoader.execute(FileHelper.normalizePath(tmpDir.getAbsolutePath()));
                            return;
                        }
                    }
                }
                MaterialConfigLoader materialConfigLoader = new MaterialConfigLoader(mMaterialCallback);
                materialConfigLoader.execute(atmosPath);
            }
        } else {
            // The cid is passed as the expected MD5, so a download is unpacked only if the file's
            // checksum equals cid.
            downloadMateria(url, cid, TYPE_MATERIA_ATMOSPHERE);
        }
    }

    /**
     * Works like getAtmosphere but also scans a path that is not a directory, and does nothing
     * when the cache path does not exist.
     */
    public void featchMateria(String url, String cid) {
        String atmosPath = FileHelper.getCachePath(mContext) + File.separator + "atmosphere_" + cid;
        atmosPath = FileHelper.normalizePath(atmosPath);
        File file = new File(atmosPath);
        if (file.exists()) {
            for (File tmpDir : file.listFiles()) {
                if (url.contains(tmpDir.getName())) {
                    if (file.isDirectory()) {
                        MaterialConfigLoader materialConfigLoader = new MaterialConfigLoader(mMaterialCallback);
                        materialConfigLoader.execute(FileHelper.normalizePath(tmpDir.getAbsolutePath()));
                        return;
                    }
                }
            }
            MaterialConfigLoader materialConfigLoader = new MaterialConfigLoader(mMaterialCallback);
            materialConfigLoader.execute(atmosPath);
        }
    }

    private void downloadMateria(String url, final String md5, final int type) {
        // The previous download id goes to the downloader before the new request starts, and the
        // new id replaces it.
        com.taobao.downloader.b_2.a().a(mLastDownloadId);
        mLastDownloadId = com.taobao.downloader.b_2.a().a(url, "anchor", new com.taobao.downloader.c.a_2() {

            @Override
            public void onFinish(boolean isTotalSuccess) {

            }

            @Override
            public void onDownloadProgress(int progress) {

            }

            @Override
            public void onDownloadFinish(String url, String path) {
                // The downloaded file is unpacked into "atmosphere_" plus md5, which is the same
                // cid that getAtmosphere looks up later.
                String downMd5 = getMD5Encrypt(path);
                // only unpack when the downloaded file matches the expected checksum
                if (downMd5.equals(md5)) {
                    zipMateral(path, md5,type);
                }
            }

            @Override
            public void onDownloadError(String url, int error, String msg) {
            }
        });
    }

    /**
     * Reads the file in 2048-byte chunks into an MD5 digest and returns it as 32 lowercase hex
     * characters. If the algorithm is missing or reading fails, it returns null.
     */
    public static String getMD5Encrypt(String filePath) {
        FileInputStream fileInputStream = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            fileInputStream = new FileInputStream(filePath);
            byte[] buffer = new byte[2048];
            int length = -1;
            while ((length = fileInputStream.read(buffer)) != -1) {
                md.update(buffer, 0, length);
            }
            return byteToHexString(md.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    static char hexDigits[] = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Expects exactly 16 bytes, the size of an MD5 digest. The >>> shift works on the
     * sign-extended int, and the mask keeps only the high nibble. For example, the byte 0xAB gives
     * "a" and then "b".
     */
    private static String byteToHexString(byte[] b) {
        char str[] = new char[16 * 2];
        int k = 0;
        for (int i = 0; i < 16; i++) {
            byte byte0 = b[i];
            str[k++] = hexDigits[byte0 >>> 4 & 0x0f];
            str[k++] = hexDigits[byte0 & 0x0f];
        }
        return new String(str);
    }

    /**
     * Unpacks only TYPE_MATERIA_ATMOSPHERE; other types are ignored and the zip is kept.
     */
    public void zipMateral(String filePath, String cid, int type) {
        if (type == TYPE_MATERIA_ATMOSPHERE) {
            String targetPath = null;
            try {
                targetPath = FileHelper.getCachePath(mContext) + File.separator + "atmosphere_" + cid;
                targetPath = FileHelper.normalizePath(targetPath);
                FileHelper.unzip(filePath, targetPath);
                File file = new File(targetPath);
                if (file.exists()) {
                    MaterialConfigLoader materialConfigLoader = new MaterialConfigLoader(mMaterialCallback);
                    materialConfigLoader.execute(targetPath);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                Log.e(MaterialManager.class.getName(), "unzip exception:" + e.toString());
                // A failed unzip removes the partly filled target directory, so a later
                // getAtmosphere will not find a half-written cache.
                FileHelper.delete(targetPath);
            } finally {
                // The downloaded zip is deleted in every atmosphere case, whether the unzip
                // succeeds or fails.
                FileHelper.delete(filePath);
            }
        }
    }

    public void setMaterialCallback(MaterialCallback materialCallback) {
        mMaterialCallback = materialCallback;
    }

    /**
     * Reads config.json from the directory in params[0] off the main thread, then calls the
     * callback in onPostExecute, which runs on the UI thread.
     */
    private static class MaterialConfigLoader extends AsyncTask<String, Integer, Void> {
        AtmosphereConfig config;
        MaterialCallback callback;

        public MaterialConfigLoader(MaterialCallback callback) {
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(String... params) {
            FileInputStream inputStream = null;
            FileChannel fileChannel = null;
            try {
                File jsonConfig = new File(params[0], AtmosphereConfig.JSON_FILE_NAME);
                inputStream = new FileInputStream(jsonConfig);
                fileChannel = inputStream.getChannel();
                // The whole file is read into one buffer sized from the channel, so the config
                // must fit in an int-sized array.
                ByteBuffer byteBuffer = ByteBuffer.allocate((int)fileChannel.size());
                fileChannel.read(byteBuffer);
                config = JSON.parseObject(byteBuffer.array(), AtmosphereConfig.class);
                // The video value is joined to the directory with no separator added. For example,
                // "/cache/atmosphere_1" and "/a.mp4" give "/cache/atmosphere_1/a.mp4".
                config.video = params[0] + config.video;
            }
            catch (Exception e) {

            }
            finally {
                try {
                    if (null != fileChannel) {
                        fileChannel.close();
                    }
                    if (null != inputStream) {
                        inputStream.close();
                    }
                }
                catch (Exception e) {

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Any read or parse failure leaves config null or its video empty, so the callback is
            // skipped and the caller is not told.
            if (null != config && !TextUtils.isEmpty(config.video) && callback != null ) {
                callback.onAtmosphereRdy(config.video);
            }
        }
    }

    public interface MaterialCallback {
        void onAtmosphereRdy(String videoPath);
    }
}
