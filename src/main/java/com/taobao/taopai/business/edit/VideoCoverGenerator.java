/*
 * Grabs a key frame from a video at a given time and writes it to a target file as a JPEG at full
 * quality. getCover wraps that work in a lazy RxJava Single, which runs the extraction only when
 * subscribed and then emits the output file.
 */
package com.taobao.taopai.business.edit;

import android.graphics.Bitmap;

import com.taobao.tixel.android.media.MediaMetadataSupport;

import io.reactivex.Single;

import java.io.File;
import java.io.FileOutputStream;

public class VideoCoverGenerator {

    public static Single<File> getCover(String playPath, File outPath, int selectTimeMs, boolean isApng) {
        return Single.fromCallable(() -> {
            savePosterImage(playPath, outPath, selectTimeMs);
            return outPath;
        });
    }

    public static File savePosterImage(String path, File outPath, int timeMillis) throws Exception {
        Bitmap bitmap = MediaMetadataSupport.getKeyFrame(path, timeMillis, -1);
        FileOutputStream ost = new FileOutputStream(outPath);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ost);
        } finally {
            ost.close();
        }
        return outPath;
    }
}
