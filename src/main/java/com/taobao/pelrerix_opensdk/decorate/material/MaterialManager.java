/*
 * Finds an atmosphere material in the cache, or downloads it, and reports its video path through
 * MaterialCallback. Each material lives in a cache directory named atmosphere_ plus its id.
 * getAtmosphere reads that directory when it exists; otherwise it downloads the archive, checks
 * its MD5 against the id, and unzips it there. AtmosphereTask reads config.json in the background
 * and calls back on the main thread. setMaterialCallback must come before a request, because each
 * task keeps the callback it was created with.
 */
package com.taobao.pelrerix_opensdk.decorate.material;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.pelrerix_common.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MaterialManager {
    private Context mContext;
    private MaterialCallback mMaterialCallback;
    public static final int TYPE_MATERIA_ATMOSPHERE = 1;
    /**
     * Id of the latest download, -1 until one starts. downloadMateria cancels this id before it
     * fetches again.
     */
    private int mLastDownloadId = -1;

    public MaterialManager(Context context) {
        mContext = context;
    }

    public void getAtmosphere(final String materiaUrl,final String materiaId) {
        String dirPath= FileUtils.checkDirectoryPath(FileUtils.getCacheFile(mContext) + File.separator + "atmosphere_" + materiaId);
        File dir = new File(dirPath);
        if (dir.exists()){
            if (dir.isDirectory()){
                File[] files = dir.listFiles();
                for (File file : files){
                    // A child counts as the material when its name appears anywhere in the URL,
                    // e.g. a child effect for a URL ending /effect.zip. That child's path is then
                    // read instead of the directory.
                    if (materiaUrl.contains(file.getName())){
                        if (dir.isDirectory()){
                            AtmosphereTask mAtmosphereTask = new AtmosphereTask(mMaterialCallback);
                            mAtmosphereTask.execute(FileUtils.checkDirectoryPath(file.getAbsolutePath()));
                            return;
                        }
                    }
                }
                // No child matched, so config.json is expected directly in the material directory.
                // A path that exists but is not a directory does nothing.
                AtmosphereTask mAtmosphereTask = new AtmosphereTask(mMaterialCallback);
                mAtmosphereTask.execute(dirPath);
            }
        }else {
            downloadMateria(materiaUrl,materiaId,TYPE_MATERIA_ATMOSPHERE);
        }
    }

    /**
     * Does the same lookup as getAtmosphere, but without the directory check or the download
     * fallback. When the directory is absent, nothing happens and no callback is made.
     */
    public void featchMateria(final String materiaUrl,final String materiaId){
        String dirPath= FileUtils.checkDirectoryPath(FileUtils.getCacheFile(mContext) + File.separator + "atmosphere_" + materiaId);
        File dir = new File(dirPath);
        if (dir.exists()){
            File[] files = dir.listFiles();
            for (File file : files){
                if (materiaUrl.contains(file.getName())){
                    if (dir.isDirectory()){
                        AtmosphereTask mAtmosphereTask = new AtmosphereTask(mMaterialCallback);
                        mAtmosphereTask.execute(FileUtils.checkDirectoryPath(file.getAbsolutePath()));
                        return;
                    }
                }
            }
            AtmosphereTask mAtmosphereTask = new AtmosphereTask(mMaterialCallback);
            mAtmosphereTask.execute(dirPath);
        }
    }

    private void downloadMateria(String materiaUrl, final String materiaId, final int materiatype) {
        Downloader.getInstance().cancel(mLastDownloadId);
        mLastDownloadId = Downloader.getInstance().fetch(materiaUrl, "anchor", new DownloadListener() {
            @Override
            public void onDownloadProgress(int i) {

            }

            @Override
            public void onDownloadError(String fileName, int code, String msg) {
                Log.d(MaterialManager.class.getName(), "getVideoMaterialContent:download url error:" + fileName + ":" + code + ":" + msg);
            }

            @Override
            public void onDownloadFinish(String url, String file) {
                Log.d(MaterialManager.class.getName(), "getVideoMaterialContent:download url finish:" + file);

                // materiaId must equal the archive's MD5 as lowercase hex. On a mismatch, nothing
                // more is done, and download errors are only logged.
                String md5 = MaterialManager.getMD5Encrypt(file);
                if (md5.equals(materiaId)) {
                    zipMateral(file, materiaId, materiatype);
                }

            }

            @Override
            public void onFinish(boolean isSuccess) {

            }
        });

    }


    /**
     * Streams the file in 2048-byte chunks into an MD5 digest and returns 32 lowercase hex
     * characters. It returns null if the algorithm or the file fails, and closes the stream if it
     * was opened.
     */
    public static String getMD5Encrypt(String path) {
        MessageDigest messageDigest = null;
        FileInputStream in = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buffer = new byte[2048];
            int len;
            while ((len = in.read(buffer)) != -1) {
                messageDigest.update(buffer, 0, len);
            }
            byte[] b = messageDigest.digest();
            String md5 = byteToHexString(b);
            return md5;
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    static char[] hexDigits = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Expects the 16 MD5 bytes and writes each byte as its high nibble, then its low nibble, using
     * the lowercase table. For example, 0xA5 widens to 0xFFFFFFA5; >>> 4 then & 0xf gives 0xA, and
     * & 0xf alone gives 0x5, so the output is a5.
     */
    private static String byteToHexString(byte[] bytes) {
        char str[] = new char[16 * 2];
        int k = 0;
        for (int i = 0; i < 16; i++) {
            byte byte0 = bytes[i];
            str[k++] = hexDigits[byte0 >>> 4 & 0xf];
            str[k++] = hexDigits[byte0 & 0xf];
        }
        return new String(str);
    }


    /**
     * Only TYPE_MATERIA_ATMOSPHERE is handled. Any other type leaves the archive in place.
     */
    public void zipMateral(String path, String md5, int type) {
        if (type == TYPE_MATERIA_ATMOSPHERE) {
            String dirpath = null;
            try {
                dirpath = FileUtils.checkDirectoryPath(FileUtils.getCacheFile(mContext) + File.separator + "atmosphere_" + md5);
                // Unpacks into the same atmosphere_ directory that getAtmosphere checks, so later
                // calls find it cached. config.json is read from the top level of that directory.
                FileUtils.unZipFolder(path, dirpath);
                File file = new File(dirpath);
                if (file.exists()) {
                    AtmosphereTask  mAtmosphereTask = new AtmosphereTask(mMaterialCallback);
                    mAtmosphereTask.execute(dirpath);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                Log.e(MaterialManager.class.getName(),"unzip exception:"+throwable.toString());
                FileUtils.deleteFile(dirpath);
            } finally {
                // The archive is deleted whether the unzip succeeded or not.
                FileUtils.deleteFile(path);
            }
        }
    }

    public void setMaterialCallback(MaterialCallback callback){
        mMaterialCallback = callback;
    }

    public interface MaterialCallback{
        public void onAtmosphereRdy(String videopath);
    }

    /**
     * Reads config.json from the first path argument in the background, then passes the video path
     * to the callback in onPostExecute. AsyncTask orders the write of config in doInBackground
     * before its read in onPostExecute.
     */
    private static class AtmosphereTask extends AsyncTask<String, Void, Void> {
        MaterialCallback mCallback;
        AtmosphereConfig config;

        public AtmosphereTask(MaterialCallback callback){
            mCallback = callback;
        }

        @Override
        protected Void doInBackground(String... paths) {
            FileInputStream fis = null;
            FileChannel fc = null;
            // Exceptions are swallowed; a failure before parsing finishes leaves config null, so
            // no callback is made.
            try {
                File file = new File(paths[0] , AtmosphereConfig.JSON_FILE_NAME);
                fis = new FileInputStream(file);
                fc = fis.getChannel();
                ByteBuffer bb = ByteBuffer.allocate((int) fc.size());
                fc.read(bb);
                byte[] array = bb.array();
                config = JSON.parseObject(array ,AtmosphereConfig.class);
                // video is appended to the directory path with no separator inserted.
                config.video = paths[0]+config.video;
            } catch (Exception e){
            }finally {
                try{
                    if (fc != null){
                        fc.close();
                    }
                    if (fis != null){
                        fis.close();
                    }
                }catch (Exception e){
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The callback runs only with a parsed config, a non-empty video and a callback set.
            if(config != null && !TextUtils.isEmpty(config.video)){
                if (mCallback != null){
                    mCallback.onAtmosphereRdy(config.video);
                }
            }
        }
    }


}
