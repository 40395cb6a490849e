/*
 * Checks a picked image or video before it is used: the file must be present, then a video (type
 * 1) or an image (type 0) is compared with the byte limit given to the constructor. The first
 * failing check shows a toast with its message, the size checks appending their limit in readable
 * form, and returns false. Items of other types skip both size checks.
 */
package com.taobao.message.uikit.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.util.SizeFormatUtil;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.uikit.R;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.media.query.bean.VideoItem;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.io.File;

public class MediaChecker {

    private long maxImageSize;
    private long maxVideoSize;

    public MediaChecker(long maxImageSize, long maxVideoSize){
        this.maxImageSize = maxImageSize;
        this.maxVideoSize = maxVideoSize;
    }

    public boolean check(Context context, ImageItem imageItem){

        if(!checkIfFileExist(imageItem)){
            TBToast.makeText(context,context.getString(R.string.file_not_exist)).show();
            return false;
        }

        if(checkMaxSizeIfVideo(imageItem)){
            TBToast.makeText(context,context.getString(R.string.video_size_limit)+ SizeFormatUtil.bytes2KOrM(maxVideoSize)).show();
            return false;
        }

        if(checkMaxSizeIfImage(imageItem)){
            TBToast.makeText(context,context.getString(R.string.alimp_face_size_limit)+ SizeFormatUtil.bytes2KOrM(maxImageSize)).show();
            return false;
        }

        return true;
    }

    private boolean checkIfFileExist(ImageItem imageItem){
        boolean isExist;

        String path;
        // Type 1 items are cast to VideoItem and checked by their video path; all others by their
        // image path.
        if(imageItem.getType()== 1){
            VideoItem videoItem = (VideoItem) imageItem;
            path = videoItem.getVideoPath();
        }else {
            path = imageItem.getImagePath();
        }
        // On API 29 a path that parses to a URI with a non-empty "id" query parameter counts as
        // present without any file system check; otherwise it falls through to the plain file
        // test.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            Uri uri = null;
            try {
                uri = Uri.parse(path);
                String id = uri.getQueryParameter("id");
                if (!TextUtils.isEmpty(id)) {
                    return true;
                }
            } catch (Exception e) {
                MessageLog.w("MediaChecker", e);
            }
        }
        File file = new File(path);
        // A file that is empty or unreadable counts as missing.
        isExist = file.exists() && file.canRead() && file.length()>0;

        return isExist;
    }

    private boolean checkMaxSizeIfVideo(ImageItem imageItem){
        if(imageItem.getType() != 1){
            return false;
        }
        VideoItem videoItem = (VideoItem) imageItem;
        // The recorded size is checked first; the file length is consulted only when that passes
        // and the file exists and is readable, so a missing file is never over the limit here.
        if(videoItem.getSize()>maxVideoSize){
            return true;
        }
        File videoFile = new File(videoItem.getVideoPath());
        if(!videoFile.exists()){
            return false;
        }
        if(!videoFile.canRead()){
            return false;
        }
        return videoFile.length()>maxVideoSize;
    }

    private boolean checkMaxSizeIfImage(ImageItem imageItem){
        if(imageItem.getType() != 0){
            return false;
        }

        // Same order as for videos: the recorded size, then the readable file's length.
        if(imageItem.getSize()>maxImageSize){
            return true;
        }

        File file = new File(imageItem.getImagePath());
        if(!file.exists()){
            return false;
        }
        if(!file.canRead()){
            return false;
        }

        return file.length()>maxImageSize;
    }



}
