/*
 * Maps picker media to thumbnail sources and finds media by file path. getMediaThumbnailPath
 * returns the file path itself for images and a ThumbnailScheme video URI for other local media,
 * and null for media that are not local. findMediaByPath asks the media store for the bucket list
 * and scans only the first bucket for an exact path match.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.util;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.android.mediapick.media.LocalMedia;
import com.taobao.android.mediapick.media.Media;
import com.taobao.android.mediapick.media.MediaBucket;
import com.taobao.android.mediapick.util.MediaStoreHelper;
import com.taobao.android.ugcvision.template.modules.mediapick.datasource.ThumbnailScheme;

import java.util.List;

public class ThumbnailUtil {

    public static String getMediaThumbnailPath(Media media){
        if (!(media instanceof LocalMedia)) {
            return null;
        }

        LocalMedia localMedia = (LocalMedia) media;
        if (isImage(localMedia)){
            return localMedia.path;
        }else {
            return ThumbnailScheme.getVideoThumbnailUri(media.id, 1).toString();
        }
    }

    public static boolean isImage(LocalMedia localMedia) {
        // Only mimeType 1 counts as an image; every other value goes down the video thumbnail
        // path.
        return localMedia.mimeType == 1;
    }


    //根据路径在第一个相册中找到相应的媒体对象
    public static Media findMediaByPath(Context context,String path){
        List<MediaBucket> mediaBuckets = MediaStoreHelper.queryAllBucketList(context, 0);
        if(mediaBuckets == null || mediaBuckets.size() <=0 ){
            return null;
        }
        MediaBucket bucket = mediaBuckets.get(0);
        List<Media> mediaList = MediaStoreHelper.queryMediaListByBucket(context, bucket, 0);
        Media media = null;
        // Returns the first match or null when the path is absent; a null path matches only media
        // whose path is also null, since TextUtils.equals treats two nulls as equal.
        for (Media mv : mediaList) {
            if (mv instanceof LocalMedia && TextUtils.equals(path, ((LocalMedia) mv).path)) {
                media = mv;
                break;
            }
        }
        return media;
    }

}
