/*
 * Queries the device MediaStore through typed DAOs to build gallery buckets and fill them page by
 * page with image and video items. With an empty list, loadImageAndVideoBucketList creates the
 * synthetic all-media and all-video buckets; with a non-empty one it appends real folder buckets
 * after the last one held, loading one item into each. loadMediaListPage pages items newest first,
 * keeping its cursor on the bucket itself so repeated calls continue where the last left off. A
 * static block registers a Phenix handler for the video: and image: URIs those pages produce and
 * decides once whether HEIF rows are shown.
 */
package com.taobao.message.ui.biz.mediapick.media.query;

import android.annotation.SuppressLint;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ThumbnailUtils;
import com.taobao.message.ui.biz.mediapick.media.query.dao.AbstractCommonTemplateDAO;
import com.taobao.message.ui.biz.mediapick.media.query.dao.MediaDAOManager;
import com.taobao.message.ui.biz.mediapick.media.query.dao.MediaDAOType;
import com.taobao.message.ui.biz.mediapick.media.query.dao.MediaVO;
import com.taobao.message.uibiz.mediapick.R;
import com.taobao.message.uikit.media.query.bean.ImageBucket;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.media.query.bean.VideoItem;
import com.taobao.pexode.decoder.HeifDecoder;
import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.loader.LocalSchemeHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PhotoChooseHelper {
    private static final String TAG = "PhotoChooseHelper";

    /**
     * Falls back to fixed text when no Application is available, so class loading does not depend
     * on Env being set up.
     */
    public static final String ALL_PIC_BUCKET_NAME = Env.getApplication() == null ? "图片和视频" : Env.getApplication().getString(R.string.aliwx_photo_video);
    public static final String VIDEO_BUCKET_NAME = Env.getApplication() == null ? "视频" : Env.getApplication().getString(R.string.aliwx_video);

    //Cache
    private static final Map<String, ImageBucket> sMap = new HashMap<>();
    //是否使能 HEIC 类型图片
    private static final boolean sEnableHeif;

    static {
        // Lets Phenix load the video: and image: URIs built in loadMediaListPage by returning a
        // thumbnail stream for them.
        Phenix.instance().registerLocalSchemeHandler(new LocalSchemeHandler() {
            @Override
            public boolean isSupported(String originUrl) {
                boolean handled = false;
                try {
                    String scheme = Uri.parse(originUrl).getScheme();
                    // A parse failure is logged and treated as unsupported.
                    handled = TextUtils.equals("video", scheme) || TextUtils.equals("image", scheme);
                } catch (Exception e) {
                    MessageLog.w(TAG, "unsupport media: " + originUrl);
                }
                return handled;
            }

            @Override
            @SuppressLint("NewApi")
            public ResponseData handleScheme(String originUrl) throws IOException {
                // 使用ThumbnailUtils获取缩略图
                InputStream inputStream = ThumbnailUtils.getThumbnailByPath(originUrl);
                if (inputStream != null) {
                    // available() is used as the response length; when no thumbnail stream is
                    // produced, null is returned.
                    return new ResponseData(inputStream, inputStream.available());
                }
                return null;
            }
        });
        // Any Throwable from the decoder check, for example a linkage error, leaves HEIF disabled;
        // the result stays fixed for the life of the process.
        boolean enableDecodeHeif = false;
        try {
            enableDecodeHeif = HeifDecoder.isDecodeLocal10BitHeifEnable();
        } catch (Throwable throwable) {

        }
        sEnableHeif = enableDecodeHeif;
    }

    private PhotoChooseHelper() {
    }

    /**
     * 加载图片和视频列表页面
     */
    @WorkerThread
    public static void loadImageAndVideoBucketList(boolean enableVideo, final List<ImageBucket> buckets, long limit) {
        //disable heif
        String noHeifSelection = "";
        // When HEIF is off, heic and heif MIME types are excluded; the fragment ends in AND so
        // further conditions can follow.
        if (!sEnableHeif) {
            noHeifSelection = MediaStore.MediaColumns.MIME_TYPE + " != 'image/heic' AND " +
                    MediaStore.MediaColumns.MIME_TYPE + " != 'image/heif' AND ";
        }
        //默认列表
        if (buckets.size() > 0) {
            // Non-empty list: page real folder buckets; without video the selection only carries
            // the HEIF exclusion.
            String typeSelection = noHeifSelection;
            AbstractCommonTemplateDAO<ImageBucket> DAO;
            if (enableVideo) {
                typeSelection = noHeifSelection + "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ") AND ";
                DAO = (AbstractCommonTemplateDAO<ImageBucket>) MediaDAOManager.getInstance().getDAO(Env.getApplication(), MediaDAOType.ALLBUCKET);
            } else {
                DAO = (AbstractCommonTemplateDAO<ImageBucket>) MediaDAOManager.getInstance().getDAO(Env.getApplication(), MediaDAOType.IMAGEBUCKET);
            }
            // Keyset paging on BUCKET_ID: only ids below the last held bucket's id are fetched, in
            // descending order, at most limit rows.
            String lastBucketId = buckets.get(buckets.size() - 1).getBucketId();
            final List<ImageBucket> bucketList = DAO.queryList(new String[]{MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME}, typeSelection + MediaStore.MediaColumns.BUCKET_ID + " < ? AND " + MediaStore.MediaColumns.BUCKET_ID + " IS NOT NULL AND " + MediaStore.MediaColumns.BUCKET_DISPLAY_NAME + " IS NOT NULL AND " + MediaStore.MediaColumns.SIZE + " > 0", new String[]{lastBucketId}, MediaStore.MediaColumns.BUCKET_ID + " desc", String.valueOf(limit), MediaStore.MediaColumns.BUCKET_ID);
            if (bucketList != null) {
                int size = 0;
                for (final ImageBucket bucket : bucketList) {
                    //防止与上次搜索重复.
                    if (buckets.contains(bucket)) {
                        // Buckets already held, judged by ImageBucket.equals, are skipped and not
                        // counted toward limit.
                        continue;
                    }
                    //相册内文件数量
                    long videoCount = DAO.queryCount(new String[]{MediaStore.MediaColumns._ID}, typeSelection + MediaStore.MediaColumns.SIZE + " > 0 and " + MediaStore.Files.FileColumns.BUCKET_ID + "=?", new String[]{bucket.getBucketId()});
                    // The count covers every row in this bucket matching typeSelection with size >
                    // 0, images included, not just videos.
                    bucket.setCount((int) videoCount);
                    bucket.setImageList(new CopyOnWriteArrayList<ImageItem>());
                    buckets.add(bucket);
                    size++;
                    // Fetches only the first item of each new bucket.
                    loadMediaListPage(enableVideo, bucket, 1);
                }
                // Rows came back but fewer than limit were new, so recurse for the rest: limit 10
                // with 10 rows, 3 already held, gives size 7 and a call with limit 3. An empty
                // query result ends the recursion.
                if (bucketList.size() > 0 && size < limit) {
                    loadImageAndVideoBucketList(enableVideo, buckets, limit - size);
                }
            }
        } else {
            // Empty list: only the synthetic buckets are created; no folder buckets are queried
            // here.
            String typeSelection = "";
            if (enableVideo) {
                typeSelection = noHeifSelection + "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ") AND ";
            } else {
                typeSelection = noHeifSelection + "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + ") AND ";
            }
            //默认第一页
            AbstractCommonTemplateDAO<MediaVO> mediaDAO = (AbstractCommonTemplateDAO<MediaVO>) MediaDAOManager.getInstance().getDAO(Env.getApplication(), MediaDAOType.MEDIA_ALL);
            // 所有图片
            ImageBucket bucket = new ImageBucket();
            // Its id is the MEDIA_ALL or IMAGE type name, which loadMediaListPage matches to pick
            // its DAO and drop the BUCKET_ID filter.
            bucket.setBucketName(enableVideo ? ALL_PIC_BUCKET_NAME : "所有图片");
            bucket.setBucketId(enableVideo ? MediaDAOType.MEDIA_ALL.toString() : MediaDAOType.IMAGE.toString());
            // Counted with the MEDIA_ALL DAO using the media-type and HEIF filters built above.
            bucket.setCount(mediaDAO.queryCount(new String[]{MediaStore.MediaColumns._ID}, typeSelection + MediaStore.MediaColumns.SIZE + " > 0", null));
            bucket.setImageList(new CopyOnWriteArrayList<ImageItem>());
            buckets.add(bucket);

            if (enableVideo) {
                // 所有视频
                AbstractCommonTemplateDAO<ImageBucket> videoDAO = (AbstractCommonTemplateDAO<ImageBucket>) MediaDAOManager.getInstance().getDAO(Env.getApplication(), MediaDAOType.VIDEOBUCKET);
                ImageBucket videoBucket = new ImageBucket();
                videoBucket.setBucketId(MediaDAOType.VIDEO.toString());
                videoBucket.setBucketName(VIDEO_BUCKET_NAME);
                videoBucket.setImageList(new CopyOnWriteArrayList<ImageItem>());
                // The video count applies only size > 0, not the HEIF or media-type fragments.
                videoBucket.setCount(videoDAO.queryCount(new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.SIZE + " > 0", null));
                buckets.add(videoBucket);
                // Only the video bucket gets its first item here; the all-media bucket stays empty
                // until paged.
                loadMediaListPage(enableVideo, videoBucket, 1);
            }

        }
    }

    /**
     * 图片列表文件
     */
    @WorkerThread
    public static void loadMediaListPage(boolean enableVideo, final ImageBucket bucket, long pageSize) {
        // DURATION and ORIENTATION are requested only on Android 10 (Q) and above.
        String[] columns = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new String[]{
                MediaStore.MediaColumns._ID,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.SIZE,
                MediaStore.Video.VideoColumns.DURATION,
                MediaStore.Images.ImageColumns.ORIENTATION
        } : new String[]{
                MediaStore.MediaColumns._ID,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.SIZE
        };
        //disable heif
        String typeSelection = "";
        if (!sEnableHeif) {
            typeSelection = MediaStore.MediaColumns.MIME_TYPE + " != 'image/heic' AND " +
                    MediaStore.MediaColumns.MIME_TYPE + " != 'image/heif' AND ";
        }
        // Newest first; _ID breaks ties between rows with the same DATE_ADDED, so the cursor below
        // can resume exactly.
        String orderKey = MediaStore.MediaColumns.DATE_ADDED + " desc,"
                + MediaStore.MediaColumns._ID + " desc";
        AbstractCommonTemplateDAO<MediaVO> dao = null;
        boolean isAllBucket = true;
        // The three type-name ids mean whole-library buckets; any other id is a real folder and is
        // filtered by BUCKET_ID below.
        if (TextUtils.equals(MediaDAOType.MEDIA_ALL.toString(), bucket.getBucketId())) {//全部
            dao = (AbstractCommonTemplateDAO<MediaVO>) MediaDAOManager.getInstance().getDAO(Env.getApplication(), MediaDAOType.MEDIA_ALL);
            typeSelection += "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ") AND ";
        } else if (TextUtils.equals(MediaDAOType.IMAGE.toString(), bucket.getBucketId())) {//全部图片
            dao = (AbstractCommonTemplateDAO<MediaVO>) MediaDAOManager.getInstance().getDAO(Env.getApplication(), MediaDAOType.IMAGE);
        } else if (TextUtils.equals(MediaDAOType.VIDEO.toString(), bucket.getBucketId())) {//全部视频
            dao = (AbstractCommonTemplateDAO<MediaVO>) MediaDAOManager.getInstance().getDAO(Env.getApplication(), MediaDAOType.VIDEO);
        } else {
            if (enableVideo) {
                dao = (AbstractCommonTemplateDAO<MediaVO>) MediaDAOManager.getInstance().getDAO(Env.getApplication(), MediaDAOType.MEDIA_ALL);
                typeSelection += "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ") AND ";
            } else {
                dao = (AbstractCommonTemplateDAO<MediaVO>) MediaDAOManager.getInstance().getDAO(Env.getApplication(), MediaDAOType.IMAGE);
            }
            isAllBucket = false;

        }

        // Cursor left on the bucket by the previous page.
        long startId = bucket.getStartQueryId();
        long start = bucket.getStartQueryTime();
        List<MediaVO> galleryItemList = null;

        if (!isAllBucket) {
            // Rows strictly after the cursor: with cursor (1700, 42), a row dated 1700 with _ID 41
            // or any row dated 1699 qualifies, while 1700/42 itself does not.
            galleryItemList = dao.queryList(columns, typeSelection + MediaStore.MediaColumns.SIZE + " > 0 and " + MediaStore.Files.FileColumns.BUCKET_ID + "=? and ((" + MediaStore.MediaColumns.DATE_ADDED + "=? and " + MediaStore.MediaColumns._ID + "<?) or " + MediaStore.MediaColumns.DATE_ADDED + "<?)", new String[]{bucket.getBucketId(), String.valueOf(start), String.valueOf(startId), String.valueOf(start)}, orderKey, String.valueOf(pageSize), null);
        } else {
            galleryItemList = dao.queryList(columns, typeSelection + MediaStore.MediaColumns.SIZE + " > 0 and ((" + MediaStore.MediaColumns.DATE_ADDED + "=? and " + MediaStore.MediaColumns._ID + "<?) or " + MediaStore.MediaColumns.DATE_ADDED + "<?)", new String[]{String.valueOf(start), String.valueOf(startId), String.valueOf(start)}, orderKey, String.valueOf(pageSize), null);
        }
        if (null != galleryItemList && !galleryItemList.isEmpty()) {
            int count = 0;
            for (MediaVO media : galleryItemList) {
                // The cursor advances for every row, including ones skipped below, so skipped rows
                // are not fetched again.
                bucket.setStartQueryId(media.id);
                bucket.setStartQueryTime(media.dateAdded);
                // 文件是否存在，不存在略过
                File file = new File(media.path);
                if (!file.exists()) {
                    // A row whose file is gone lowers the bucket count by one, never below 0.
                    bucket.setCount(bucket.getCount() > 1 ? (bucket.getCount() - 1) : 0);
                    continue;
                }
                ImageItem item = null;
                if (!TextUtils.isEmpty(media.mimeType) && media.mimeType.contains("video/")) {
                    //视频
                    item = new VideoItem();
                    // A video: URI carrying id and path, the form the Phenix handler above
                    // accepts.
                    Uri uri = new Uri.Builder().scheme("video")
                            .authority("").appendQueryParameter("id", String.valueOf(media.id))
                            .appendQueryParameter("path", media.path).build();
                    item.setImagePath(uri.toString());
                    // Without a stored duration the file is probed; any failure, such as missing
                    // metadata making parseInt throw, leaves the duration unset, and a created
                    // retriever is released.
                    if (media.duration > 0) {
                        ((VideoItem) item).setDuration(media.duration);
                    } else {
                        MediaMetadataRetriever mmr = null;
                        try {
                            mmr = new MediaMetadataRetriever();
                            mmr.setDataSource(media.path);
                            int durationInMS = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                            ((VideoItem) item).setDuration(durationInMS);
                        } catch (Exception e) {
                        } finally {
                            if (mmr != null) {
                                try {
                                    mmr.release();
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                    ((VideoItem) item).setSize(media.size);
                    ((VideoItem) item).setVideoPath(media.path);
                    //判断权限
                    if (!file.canRead()) {
                        // An unreadable video is dropped and counted out on every release except
                        // Q, where its path becomes the video: URI instead.
                        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.Q) {
                            bucket.setCount(bucket.getCount() > 1 ? (bucket.getCount() - 1) : 0);
                            continue;
                        } else {
                            ((VideoItem) item).setVideoPath(uri.toString());
                        }
                    }
                } else {
                    item = new ImageItem();
                    item.setImagePath(media.path);
                    item.setOrientation(media.orientation);
                    item.setSize(media.size);
                    //判断权限
                    if (!file.canRead()) {
                        // Same rule as for video; on Q the image path becomes an image: URI.
                        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.Q) {
                            bucket.setCount(bucket.getCount() > 1 ? (bucket.getCount() - 1) : 0);
                            continue;
                        } else {
                            item.setImagePath(new Uri.Builder().scheme("image")
                                    .authority("").appendQueryParameter("id", String.valueOf(media.id))
                                    .appendQueryParameter("path", media.path).build().toString());
                        }
                    } else if (item.getSize() <= 0) { //file 存在， size为0，再次获取size信息
                        // A readable file with no stored size falls back to File.length().
                        item.setSize(file.length());
                    }

                }

                item.setImageId(media.id);
                //优先取DATE_ADDED，DATE_ADDED为0时取lastModified
                if (media.dateAdded != 0) {
                    // DATE_ADDED is in seconds, so lastModified's milliseconds are divided by
                    // 1000; with no file the date becomes Long.MAX_VALUE.
                    item.setDateAdded(media.dateAdded);
                } else {
                    if (!TextUtils.isEmpty(media.path) && new File(media.path).exists()) {
                        item.setDateAdded(new File(media.path).lastModified() / 1000);
                    } else {
                        item.setDateAdded(Long.MAX_VALUE);
                    }
                }
                count++;
                bucket.getImageList().add(item);
            }
            // Refill to pageSize from the advanced cursor: pageSize 20 with 3 rows skipped gives
            // count 17 and a call for 3 more; an empty query ends it.
            if (count < pageSize) {
                loadMediaListPage(enableVideo, bucket, pageSize - count);
            }
        }
        long end = System.currentTimeMillis();
        MessageLog.i(TAG, "getImageListPage spend=" + (end - start) + ",bucket=" + bucket + ",result size=" + (bucket == null ? 0 : bucket.getImageList().size()));
    }

    /**
     * Null is ignored; otherwise the bucket replaces any cached one with the same id.
     */
    public static void cacheImageBucket(ImageBucket imageBucket) {
        if (imageBucket == null) {
            return;
        }
        sMap.put(imageBucket.getBucketId(), imageBucket);
    }

    /**
     * Returns and removes the cached bucket with the same id, so each cached entry is handed out
     * once; otherwise returns the argument unchanged, null included.
     */
    public static ImageBucket fetchImageBucket(ImageBucket imageBucket) {
        if (imageBucket != null && sMap.containsKey(imageBucket.getBucketId())) {
            imageBucket = sMap.remove(imageBucket.getBucketId());
        }
        return imageBucket;
    }
}
