/*
 * Video helpers that check for a hardware HEVC decoder, classify codec names as software, and
 * match file extensions.
 */
package com.taobao.tixel.himalaya.business.common.util;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.text.TextUtils;

import java.util.Arrays;

public class VideoUtils {

    public static final String VIDEO_PROVIDER_URI = "content://media/external/video/media";
    public static final String [] VIDEO_EXT = {
            "mp4","mov","avi","wmv","3gp"
    };

    public static boolean hasHardwareHevcDecoder(){
        // Flag 0 is MediaCodecList.REGULAR_CODECS. Any decoder whose lowercased name contains
        // "hevc" and is not judged software makes the result true.
        MediaCodecList list = new MediaCodecList(0);
        MediaCodecInfo[] infos = list.getCodecInfos();
        for (int i = 0; i < infos.length; i++) {
            MediaCodecInfo info = infos[i];
            if(!info.isEncoder() && info.getName().toLowerCase().contains("hevc") && !isSoftwareCodec(info.getName())){
                return true;
            }
        }

        return false;
    }

    public static boolean isSoftwareCodec(String name) {
        // Google's OMX and c2.android codecs, and any codec not named OMX.* or c2.*, are treated
        // as software.
        if (name.startsWith("OMX.google.") || name.startsWith("c2.android.")) {
            return true;
        }
        if (!name.startsWith("OMX.") && !name.startsWith("c2.")) {
            return true;
        }
        // So "OMX.x.hevc.decoder" reaches here and counts as hardware, while
        // "c2.android.hevc.decoder" returned true earlier.
        return false;
    }

    public static boolean isVideoFile(String path){
        if(TextUtils.isEmpty(path)){
            return false;
        }

        // The extension is the text after the last dot and is matched without regard to case.
        // "clip.MP4" counts as video, while "clip." and "name" do not.
        int index = path.lastIndexOf(".");
        if (index < 0) {
            return false;
        }

        String extension = path.substring(index + 1);
        if (TextUtils.isEmpty(extension)) {
            return false;
        }

        if (Arrays.asList(VIDEO_EXT).contains(extension.toLowerCase())) {
            return true;
        }

        return false;
    }
}
