/*
 * Shared picker settings: a Phenix options object with a rotation bitmap processor, export paths
 * under external storage, and grid styles for media cells and bucket rows. Static blocks run once
 * at class load, so touching any field creates the export folder if missing.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.constant;

import android.graphics.Color;
import android.os.Environment;

import com.taobao.android.mediapick.IMediaPickClient;
import com.taobao.android.ugcvision.template.modules.mediapick.util.RotateBitmapProcessor;
import com.taobao.android.ugcvision.template.util.FileUtil;
import com.taobao.uikit.extend.feature.features.PhenixOptions;

import java.io.File;

public final class UGCMediaPickConstant {
    
    public static PhenixOptions sPhenixOptions = new PhenixOptions();
    static {
        sPhenixOptions.bitmapProcessors(new RotateBitmapProcessor());
    }

    public static String EXPORT_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/QianNiuUGC";
    /**
     * Not created here; it is only deleted by the presenter's temporary-file cleanup.
     */
    public static String EXPORT_PATH_CLIP = Environment.getExternalStorageDirectory() + "/QianNiuUGCTemp";
    static {
        if(!FileUtil.isFileExist(EXPORT_PATH)) {
            // File.separator is appended before mkdirs, which also creates missing parent folders.
            new File(EXPORT_PATH + File.separator).mkdirs();
        }
    }

    /**
     * Media cells form a 3-column grid with 15-wide black gaps; buckets form a single-column list
     * with 1-wide dark grey separators.
     */
    public static class CellStyle {
        public static IMediaPickClient.UISytle sMedia = new IMediaPickClient.UISytle();
        public static IMediaPickClient.UISytle sBucket = new IMediaPickClient.UISytle();

        static {
            sMedia.columnCount = 3;
            sMedia.gapWidth = 15;
            sMedia.gapColor = 0xFF000000;

            sBucket.columnCount = 1;
            sBucket.gapWidth = 1;
            sBucket.gapColor = Color.parseColor("#262626");
        }
    }

}
