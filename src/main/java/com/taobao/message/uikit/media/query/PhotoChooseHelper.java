package com.taobao.message.uikit.media.query;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.message.kit.util.AppOpsUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MD5Util;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.R;
import com.taobao.message.uikit.media.query.bean.ImageBucket;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.media.query.bean.VideoItem;
import com.taobao.message.uikit.media.query.dao.ImageBucketDAO;
import com.taobao.message.uikit.media.query.dao.ImageDAO;
import com.taobao.message.uikit.media.query.dao.MediaDAOManager;
import com.taobao.message.uikit.media.query.dao.MediaDAOType;
import com.taobao.message.uikit.media.query.dao.MediaVO;
import com.taobao.message.uikit.media.query.dao.VideoBucketDAO;
import com.taobao.message.uikit.media.query.dao.VideoDAO;
import com.taobao.message.uikit.media.query.dao.VideoVO;
import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.loader.LocalSchemeHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoChooseHelper {

     final String TAG = "PhotoChooseHelper";
     private Context applicationContext;
     private HashMap<String, String> originPicMap = new HashMap<>();
     /**
      * Albums in the order callers see them; the synthetic "photochoose_all_bucket" album is
      * inserted at index 0, and its entries are the same objects held in bucketMap.
      */
     private List<ImageBucket> bucketList = new ArrayList<ImageBucket>();
     private List<ImageItem> imageItemList = new ArrayList<ImageItem>();
     private List<VideoItem> videoItemList = new ArrayList<VideoItem>();
    /**
     * Album id to album; every insertion checks it first, so each id is added to bucketList once
     * even when several loaders meet the same album.
     */
    private Map<String, ImageBucket> bucketMap = new LinkedHashMap<>();
     private HashMap<String, VideoItem> videoItemPicList = new HashMap<>();
     /**
      * MediaStore image id to the item built for it, so a row that comes back in a later page
      * reuses the earlier object instead of creating a duplicate.
      */
     private HashMap<Long, ImageItem> imageItemMap = new HashMap<>();
     /**
      * Holds VideoItem values under the ImageItem type; readers cast entries back to VideoItem.
      */
     private HashMap<Long, ImageItem> videoItemMap = new HashMap<>();

     /**
      * Video file path to thumbnail file path; a ConcurrentHashMap because the Phenix scheme
      * handler writes to it without taking this instance's lock.
      */
     private Map<String,String> video2PathMap = new ConcurrentHashMap<>();
     private List<String> mSelectedList = new ArrayList<>();

     public static final String CONTENT_SCHEME = "content://";
     /**
      * Prefix for thumbnail URLs that carry a VideoVO as JSON; only URLs with this prefix reach
      * the handler registered in the constructor.
      */
     public static final String VIDEO_SCHEME = "video://";
     /**
      * Album id under which getVideoListPage collects every loaded video, whatever album the
      * selector names.
      */
     public static final String VIDEO_BUCKET_ID = "wx_video_bucket";
     /**
      * Resolved once at class initialisation; when Phenix has no context yet, the hard-coded text
      * is used instead of the string resource.
      */
     public static final String ALL_PIC_BUCKET_NAME = Phenix.instance().applicationContext() == null ? "图片和视频"
             : Phenix.instance()
                     .applicationContext().getString(R.string.aliwx_photo_video);
     public static final String VIDEO_BUCKET_NAME = Phenix.instance().applicationContext() == null ? "视频"
             : Phenix.instance()
                     .applicationContext().getString(R.string.aliwx_video);

     /**
      * Takes the context from Env.getApplication() and falls back to Phenix's context when that
      * call throws or returns null.
      */
     private PhotoChooseHelper() {
          try {
               applicationContext = Env.getApplication();
          } catch (Throwable t) {
               MessageLog.e(TAG, t);
          }
          if (applicationContext == null) {
               applicationContext = Phenix.instance().applicationContext();
          }
          // Registered once per construction; the eager static instance means this runs once, when
          // the class is loaded.
          Phenix.instance().registerLocalSchemeHandler(new LocalSchemeHandler() {
               @Override
               public boolean isSupported(String url) {
                    return url!=null&&url.startsWith(VIDEO_SCHEME);
               }

               @SuppressLint("NewApi")
               @Override
               public ResponseData handleScheme(String url) throws IOException {
                    InputStream inputStream = null;
                    String json = url.substring(VIDEO_SCHEME.length());
                    VideoVO videoVO = new VideoVO();
                    try {
                         JSONObject jsonObject = new JSONObject(json);
                         videoVO.id = jsonObject.optLong("id");
                         videoVO.path = jsonObject.optString("path");
                         videoVO.thumbnailPath = jsonObject.optString("thumbnailPath");
                    } catch (JSONException e) {
                         // Parsing stops at the first bad field, and the lookup continues with
                         // whatever fields were already set.
                         e.printStackTrace();
                    }
                    Uri thumbUri = null;
                    Cursor thumbCursor = null;
                    try {
                         // The video id is bound as a string argument to PATH_SELECTION, so only
                         // mini-kind rows for this video match.
                         thumbCursor = Phenix.instance().applicationContext().getContentResolver().query(
                                 MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                                 PATH_PROJECTION, PATH_SELECTION,
                                 new String[]{videoVO.id+""},
                                 null);
                         String path = "";
                         if (thumbCursor != null && thumbCursor.moveToFirst()) {
                              path = thumbCursor.getString(0);
                         }

                         // createThumbnailForVideo returns "" when it cannot produce a file, so
                         // path may still be empty after this.
                         if(TextUtils.isEmpty(path)){
                              path = createThumbnailForVideo(videoVO);
                         }

                         File file = new File(path);
                         if (file.exists() && file.length() > 0) {
                          thumbUri = Uri.fromFile(file);
                         } else {
                              // A provider row can point at a deleted or zero-length file;
                              // regenerating here avoids streaming an empty image.
                              path = createThumbnailForVideo(videoVO);
                              file = new File(path);
                              thumbUri = Uri.fromFile(file);
                         }

                         // Caches the result so getThumbnailPathByVideoPath can answer later
                         // without another provider query.
                         if(file.exists()&&!TextUtils.isEmpty(videoVO.path)){
                              video2PathMap.put(videoVO.path,file.getAbsolutePath());
                         }
                    } finally {
                         if (thumbCursor != null) {
                              thumbCursor.close();
                         }
                    }
                    if (thumbUri!=null) {
                         inputStream = Phenix.instance().applicationContext().getContentResolver().openInputStream(thumbUri);
                    }
                    // The stream's available() count is passed as the response length.
                    return new ResponseData(inputStream, inputStream.available());
               }

               // The selection compares KIND against MINI_KIND and binds VIDEO_ID as the single
               // "?" argument.
               private final String[] PATH_PROJECTION = new String[]{MediaStore.Video.Thumbnails.DATA};
               private final String PATH_SELECTION = MediaStore.Video.Thumbnails.KIND + " = " +
                       MediaStore.Video.Thumbnails.MINI_KIND + " AND " +
                       MediaStore.Video.Thumbnails.VIDEO_ID + " = ?";
          });
     }

     /**
      * Created eagerly when the class initialises, so the constructor's context lookup and handler
      * registration happen on first use of any static member.
      */
     private static PhotoChooseHelper instance = new PhotoChooseHelper();
     public static PhotoChooseHelper getHelper() {
          return instance;
     }

     /**
      * Clears the caches so that a later refresh rebuilds albums and items from MediaStore;
      * originPicMap, videoItemPicList and the static ImageThumbnailSql are not reset.
      */
     public synchronized void recycle() {
          video2PathMap.clear();
          mSelectedList.clear();
          bucketList.clear();
          bucketMap.clear();
          imageItemList.clear();
          videoItemList.clear();
          imageItemMap.clear();
          videoItemMap.clear();
     }
     /**
      * Cache for createImageThumbnailSql; because it is static and recycle never clears it, the
      * probe result lasts for the life of the process.
      */
     private static String ImageThumbnailSql = "";
     public static String IMAGE_TABLE_NAME = "images";
     /**
      * Builds a correlated subquery column that selects the first videothumbnails row's _data for
      * the current video row, aliased thumbnailpath. For example: "(SELECT th._data FROM
      * videothumbnails as th where th.video_id=video._id limit 1) as thumbnailpath". It depends on
      * the provider's internal table names "videothumbnails" and "video".
      */
     private String createVideoThumbnailSql() {
          StringBuilder sql = new StringBuilder();
          sql.append("(SELECT ").append("th").append(".").append(MediaStore.Video.Thumbnails.DATA)
                  .append(" FROM ").append("videothumbnails").append(" as ").append("th")
                  .append(" where ").append("th").append(".").append(MediaStore.Video.Thumbnails.VIDEO_ID)
                  .append("=video.").append("_id").append(" limit 1) as ").append("thumbnailpath");
          return sql.toString();
     }

     /**
      * Returns the absolute path of a thumbnail file for the video, or "" on any failure. It asks
      * MediaStore for a mini-kind bitmap and saves it as PNG. With no thumbnailPath, the file goes
      * to DCIM/.thumbnails under the MD5 of the video path, and a provider row is added below
      * Android Q. Otherwise the bitmap is written to the given path. The bitmap is recycled in
      * every case.
      */
     public String createThumbnailForVideo(VideoVO vo) {
          LocalLog.i(TAG, "开始缩略图创建,path=" + vo.path);
          Bitmap bitmap = null;
          Cursor cursor = null;
          try {
               // Only these exact suffixes are matched, with case as written, so for example ".TS"
               // still goes on to thumbnail extraction.
               if (!TextUtils.isEmpty(vo.path) && (vo.path.endsWith(".m4v") || vo.path.endsWith(".VOB") || vo.path.endsWith(".vob")
                       || vo.path.endsWith(".M4V") || vo.path.endsWith(".ts")))
                    return "";
               bitmap = MediaStore.Video.Thumbnails.getThumbnail(applicationContext.getContentResolver(),
                       vo.id, MediaStore.Video.Thumbnails.MINI_KIND, null);
               if (bitmap != null) {
                    //如果为空，则创建到sd卡目录
                    if (TextUtils.isEmpty(vo.thumbnailPath)) {
                         File fDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".thumbnails");
                         // Proceeds when the directory already exists or mkdirs creates it;
                         // otherwise returns "" without saving.
                         if ((fDir.exists() && fDir.isDirectory()) || fDir.mkdirs()) {
                              // Naming the file by the MD5 of the video path gives the same video
                              // the same file each time; getThumbnailPathByVideoPath relies on
                              // this name to find it on Android Q.
                              File thumbFile = new File(fDir.getAbsolutePath(), MD5Util.getInstance().getMD5String(vo.path));
                              if (saveBitmapToFile(bitmap,thumbFile)) {
                                   ContentValues values = new ContentValues();
                                   values.put(MediaStore.Video.Thumbnails.VIDEO_ID,vo.id);
                                   values.put(MediaStore.Video.Thumbnails.DATA, thumbFile.getAbsolutePath());
                                   values.put(MediaStore.Video.Thumbnails.KIND,MediaStore.Video.Thumbnails.MINI_KIND);
                                   // On Android Q and later the file is still returned but is not
                                   // registered with the thumbnails provider.
                                   if(!AppOpsUtil.isAndroidQ()) {
                                        applicationContext.getContentResolver().insert(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, values);
                                   }
                                   LocalLog.i(TAG, "缩略图地址不存在 主动缩略图创建成功 " + thumbFile.getAbsolutePath());
                                   return thumbFile.getAbsolutePath();
                              }
                         } else {
                              return "";
                         }
                         //如果存在,判断文件是否存在，不存在重新创建
                    } else {
                         // If a file is already at this path, saveBitmapToFile reports success
                         // without overwriting it.
                         if(saveBitmapToFile(bitmap,new File(vo.thumbnailPath))){
                              LocalLog.i(TAG, "缩略图地址存在 主动缩略图创建成功 " + vo.thumbnailPath);
                              return vo.thumbnailPath;
                         }
                    }
                    // Reached when saving fails; control falls through to the final return "".
                    LocalLog.i(TAG, "缩略图创建失败,path=" + vo.path);
               } else {
                    LocalLog.i(TAG, "createThumbnailForVideo bitmap is null ");
               }
          } catch (Exception e) {
               LocalLog.i(TAG, "缩略图创建失败,e=" + e.toString()+",path=" + vo.path);
          } catch (Error e){
               LocalLog.i(TAG, "缩略图创建失败,e=" + e.toString()+",path=" + vo.path);
          } finally {
               if(bitmap!=null){
                    bitmap.recycle();
               }
               if(cursor!=null){
                    cursor.close();
               }
          }
          return "";
     }

     /**
      * Returns true at once if the file already exists, without writing, so an existing file is
      * never replaced. The quality value 100 has no effect because PNG is lossless.
      */
     public boolean saveBitmapToFile(Bitmap bmp, File file) {
          if(bmp==null||file==null){
               return false;
          }
          if(file.exists()){
               return true;
          }
          try {
               BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
               bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
               bos.close();
               return true;
          } catch ( IOException e) {
               Log.e("PhotoChooseHelper", "failed to save frame", e);
               return false;
          }
     }

    /**
     * Picks the column that fills thumbnailpath in image queries. If the "images" table name is
     * accepted, it uses a correlated subquery on the thumbnails table. Otherwise it aliases _id as
     * thumbnailpath, so the projection keeps the same column name either way. The result is cached
     * in ImageThumbnailSql after the first call.
     */
    @WorkerThread
    private String createImageThumbnailSql() {
        if (!TextUtils.isEmpty(ImageThumbnailSql)) {
            return ImageThumbnailSql;
        }
        boolean isTableNameExcept = isTableNameImagesValid();
        if (isTableNameExcept) {
            StringBuilder sql = new StringBuilder();
            sql.append("(SELECT ").append("th").append(".").append(MediaStore.Images.Thumbnails.DATA).append(" FROM ").append("thumbnails")
                    .append(" as ").append("th").append(" where ").append("th").append(".").append(MediaStore.Images.Thumbnails.IMAGE_ID).append("=").append
                    (IMAGE_TABLE_NAME).append(".").append(MediaStore.Images.Media._ID).append(" limit 1) as ").append("thumbnailpath");
              ImageThumbnailSql = sql.toString();
          } else {
              ImageThumbnailSql = MediaStore.Images.Media._ID+" as "+"thumbnailpath";
          }
          LocalLog.i(TAG, "createImageThumbnailSql ImageThumbnailSql="+ImageThumbnailSql);
          return ImageThumbnailSql;
     }

     @WorkerThread
     private boolean isTableNameImagesValid() {
          if(applicationContext==null) return true;
          Cursor cursor = null;
          try {
               cursor = applicationContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                       new String[]{IMAGE_TABLE_NAME+"._id"}, null, null, MediaStore.Images.Media._ID+" limit 1");
               if (cursor.getCount() > 0) {
                    LocalLog.i(TAG, "createImageThumbnailSql isTableNameImagesValid=true");
                    return true;
               }
               LocalLog.i(TAG, "createImageThumbnailSql isTableNameImagesValid=false");
          } catch (Error e){
               LocalLog.i(TAG, "createImageThumbnailSql isTableNameImagesValid=false");
          } catch (Exception e){
               LocalLog.i(TAG, "createImageThumbnailSql isTableNameImagesValid=false");
          } finally {
               if(cursor!=null){
                    cursor.close();
               }
          }
          return false;
    }

     /**
      * 获取图片和视频的相册列表
      * @param refresh 为false时直接返回已缓存的列表
      * @param needVideoBucket 是否包含视频相册
      * @return 相册列表
      */
     public List<ImageBucket> getImageAndVideoBucketList(boolean refresh, boolean needVideoBucket) {
          // Returns the cached list without taking the lock; it stays empty until a refresh has
          // run.
          if(!refresh){
               return bucketList;
          }
          synchronized(this){
          String[] imageProjection = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                  "count(" + MediaStore.Images.Media._ID + ") as count"};

          // The selection closes the provider's surrounding parenthesis and adds "GROUP BY
          // (bucket_id", so the query returns one row per album with its image count.
          List<ImageBucket> list = ((ImageBucketDAO) MediaDAOManager.getInstance().getDAO(applicationContext, MediaDAOType.IMAGEBUCKET)).queryList(imageProjection,
                  MediaStore.Images.Media.BUCKET_ID+" IS NOT NULL"+") GROUP BY ("+MediaStore.Images.Media.BUCKET_ID,null);

          if(list!=null) {
               for (ImageBucket imageBucket : list) {
                    // An album seen for the first time is added and gets a first page loaded into
                    // the caches; an album already known only has its count updated.
                    if (bucketMap.get(imageBucket.getBucketId()) == null) {
                         bucketMap.put(imageBucket.getBucketId(), imageBucket);
                         bucketList.add(imageBucket);
                         PhotoSelector photoSelector = new PhotoSelector(1, Long.MAX_VALUE, 0, Long.MAX_VALUE
                                 , imageBucket.getBucketId());

                         getImageListPage(photoSelector, null);
                    } else {
                         bucketMap.get(imageBucket.getBucketId()).setCount(imageBucket.getCount());
                    }
               }
          }

          if(needVideoBucket){
               String[] videoProjection = {"count(*) as count"};

               // One aggregate row for all videos; the album id comes from VideoBucketDAO.
               ImageBucket vb = ((VideoBucketDAO) MediaDAOManager.getInstance().getDAO(applicationContext, MediaDAOType.VIDEOBUCKET)).queryOne(videoProjection,null,null);


               if(vb!=null) {
                    if (bucketMap.get(vb.getBucketId()) == null) {
                         bucketMap.put(vb.getBucketId(), vb);
                         bucketList.add(vb);
                         PhotoSelector photoSelector = new PhotoSelector(1, Long.MAX_VALUE, 0, Long.MAX_VALUE
                                 , "photochoose_all_bucket");

                         // Loads from the all-album id; getVideoListPage places each new video in
                         // the VIDEO_BUCKET_ID album.
                         getVideoListPage(photoSelector, null);
                    } else {
                         bucketMap.get(vb.getBucketId()).setCount(vb.getCount());
                    }
               }
          }
          //新增全部选项
          if (bucketMap.get("photochoose_all_bucket") == null) {
               ImageBucket allBucket = new ImageBucket();
               allBucket.setBucketName(needVideoBucket?PhotoChooseHelper.ALL_PIC_BUCKET_NAME:"所有图片");
               allBucket.setBucketId("photochoose_all_bucket");
               int count = 0;
               for(ImageBucket bucket:bucketList){
                    count = count + bucket.getCount();
               }
               allBucket.setCount(count);
               List<ImageItem> imageList = new ArrayList<>();
               allBucket.setImageList(imageList);
               bucketList.add(0, allBucket);
               bucketMap.put("photochoose_all_bucket", allBucket);
          }
          return bucketList;
          }
     }

    @WorkerThread
     public synchronized void getImageListPage(PhotoSelector photoSelector, List<ImageItem> result) {
          long startTime = System.currentTimeMillis();
          //只查询必要字段
          String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID
                  , MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                  MediaStore.Images.Media.BUCKET_DISPLAY_NAME
                  , MediaStore.Images.Media.ORIENTATION,MediaStore.Images.Media.DATE_ADDED,createImageThumbnailSql(),MediaStore.Images.Media.SIZE};

          // The DAO registered for MEDIA_ALL is used as an ImageDAO.
          ImageDAO imageDAO = (ImageDAO) MediaDAOManager.getInstance().getDAO(applicationContext,MediaDAOType.MEDIA_ALL);
          List<MediaVO> images = null;
          // The all-album id drops the bucket filter; any other id adds "bucket_id=?" as the first
          // bound argument.
          if(TextUtils.equals("photochoose_all_bucket",photoSelector.getBucketId())){
               images = imageDAO.queryList(projection
                       , "(" + MediaStore.Images.Media.DATE_ADDED + "=? and " + MediaStore.Images.Media._ID + "<?" + ") or " + MediaStore.Images.Media.DATE_ADDED + "<?"
                       , new String[]{photoSelector.getStartTime() + "", photoSelector.getStartId() + "", photoSelector.getStartTime() + ""}
                       , MediaStore.Images.ImageColumns.DATE_ADDED + " desc" + "," + MediaStore.Images.Media._ID + " desc" + " limit " + photoSelector.getPageCount());
          } else {
               images = imageDAO.queryList(projection, MediaStore.Images.Media.BUCKET_ID + "=? and ((" + MediaStore.Images.Media.DATE_ADDED + "=? and " + MediaStore.Images.Media._ID + "<?" + ") or " + MediaStore.Images.Media.DATE_ADDED + "<?" + ")"
                       , new String[]{photoSelector.getBucketId(), photoSelector.getStartTime() + "", photoSelector.getStartId() + "", photoSelector.getStartTime() + ""}
                       , MediaStore.Images.ImageColumns.DATE_ADDED + " desc" + "," + MediaStore.Images.Media._ID + " desc" + " limit " + photoSelector.getPageCount());
          }
          if (images != null && !images.isEmpty()) {
               for (MediaVO vo : images) {
                    //如果已经加载了page中某个图片的信息，直接从内存中取
                    if (imageItemMap.get(vo.id) != null) {
                         if (result != null) {
                              result.add(imageItemMap.get(vo.id));
                         }
                         continue;
                    }
                    ImageItem imageItem = new ImageItem();
                    imageItem.setImageId(vo.id);
                    imageItem.setImagePath(vo.path);
                    // HEIC rows are dropped before caching, so they are skipped again on every
                    // page that returns them.
                    if (vo.path != null && vo.path.toLowerCase().endsWith(".heic")) {
                         continue;
                    }
                    imageItem.setOrientation(vo.orientation);
                    // If MediaStore has no date, the file's modification time in seconds is used;
                    // with no readable file, Long.MAX_VALUE is used, which puts the item first in
                    // orderComparator.
                    if(vo.dateAdded!=0){
                         imageItem.setDateAdded(vo.dateAdded);
                    } else if(!TextUtils.isEmpty(vo.path)&&new File(vo.path).exists()){
                         imageItem.setDateAdded(new File(vo.path).lastModified()/1000);
                    } else {
                         imageItem.setDateAdded(Long.MAX_VALUE);
                    }
                    // Without a thumbnail column value, the original image path is used for
                    // display.
                    if (!TextUtils.isEmpty(vo.thumbnailPath)) {
                         imageItem.setThumbnailPath(vo.thumbnailPath);
                    } else {
                         imageItem.setThumbnailPath(vo.path);
                    }
                    imageItem.size = vo.size;
                    originPicMap.put(vo.path, imageItem.getImagePath());


                    if (!TextUtils.isEmpty(vo.bucketId)) {
                         // An album seen only through its images is created on demand with the
                         // name from the row.
                         if (bucketMap.get(vo.bucketId) == null) {
                              ImageBucket bucket = new ImageBucket();
                              bucket.setBucketId(vo.bucketId);
                              bucket.setImageList(new ArrayList<ImageItem>());
                              bucket.setBucketName(vo.bucketName);
                              bucketMap.put(vo.bucketId, bucket);
                              bucketList.add(bucket);
                         }
                         bucketMap.get(vo.bucketId).getImageList().add(imageItem);
                    }
                    if (result != null) {
                         result.add(imageItem);
                    }
                    imageItemMap.put(imageItem.getImageId(), imageItem);
                    imageItemList.add(imageItem);
               }
          }
          long endTime = System.currentTimeMillis();
          LocalLog.i(TAG, "getImageListPage spend=" + (endTime - startTime) + ",selectot=" + photoSelector+",result size="+(result == null?0:result.size()));
     }

    @WorkerThread
     public synchronized void getVideoListPage(PhotoSelector photoSelector, List<VideoItem> result) {
          long startTime = System.currentTimeMillis();
          //只查询必要字段
          String[] projection = null;
          // On Android Q a null projection asks for all columns, and the thumbnail subquery is
          // left out.
          if(!AppOpsUtil.isAndroidQ()) {
               projection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE
                       , MediaStore.Video.Media.ALBUM, MediaStore.Video.Media.ARTIST, MediaStore.Video.Media.DISPLAY_NAME
                       , MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION
                       , MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_ADDED,createVideoThumbnailSql()};
          }
          VideoDAO videoDAO = (VideoDAO) MediaDAOManager.getInstance().getDAO(applicationContext,MediaDAOType.VIDEO);
          List<VideoVO> videos = null;

          if(TextUtils.equals("photochoose_all_bucket", photoSelector.getBucketId())){
               videos = videoDAO.queryList(projection
                       , "((" + MediaStore.Video.Media.DATE_ADDED + "=? and " + MediaStore.Video.Media._ID + "<?" + ") or (" + MediaStore.Video.Media.DATE_ADDED + "<? and " + MediaStore.Video.Media.DATE_ADDED + ">=?)) and " + MediaStore.Video.Media.SIZE + "<?"
                       , new String[]{photoSelector.getStartTime() + "", photoSelector.getStartId() + "", photoSelector.getStartTime() + "", photoSelector.getEndTime() + "", photoSelector.getMaxSize() + ""}
                       , MediaStore.Video.Media.DATE_ADDED + " desc" + "," + MediaStore.Video.Media._ID + " desc" + " limit " + photoSelector.getPageCount());

          } else {
               videos = videoDAO.queryList(projection
                       , "((" + MediaStore.Video.Media.DATE_ADDED + "=? and " + MediaStore.Video.Media._ID + "<?" + ") or (" + MediaStore.Video.Media.DATE_ADDED + "<? and " + MediaStore.Video.Media.DATE_ADDED + ">=?)) and " + MediaStore.Video.Media.SIZE + "<? and " + MediaStore.Video.Media.BUCKET_ID + "=?"
                       , new String[]{photoSelector.getStartTime() + "", photoSelector.getStartId() + "", photoSelector.getStartTime() + "", photoSelector.getEndTime() + "", photoSelector.getMaxSize() + "", photoSelector.getBucketId()}
                       , MediaStore.Video.Media.DATE_ADDED + " desc" + "," + MediaStore.Video.Media._ID + " desc" + " limit " + photoSelector.getPageCount());

          }
          if (videos != null && !videos.isEmpty()) {
               for (VideoVO vo : videos) {
                    if (videoItemMap.get(vo.id) != null) {
                         if (result != null) {
                              result.add((VideoItem) videoItemMap.get(vo.id));
                         }
                         continue;
                    }
                    if (TextUtils.isEmpty(vo.thumbnailPath)||!(new File(vo.thumbnailPath).exists())) {
                         vo.thumbnailPath = VIDEO_SCHEME + vo.toJsonString();
                    }
                    VideoItem videoItem = new VideoItem();
                    if (TextUtils.isEmpty(vo.thumbnailPath) ) {
                         videoItemPicList.put(vo.id + "", videoItem);

                    } else {
                         videoItemPicList.put(vo.thumbnailPath, videoItem);
                    }
                    videoItem.setImageId(vo.id);
                    // The image path is set to the thumbnail so image views show it; the video
                    // file itself is kept in videoPath.
                    videoItem.setImagePath(vo.thumbnailPath);
                    videoItem.setThumbnailPath(vo.thumbnailPath);
                    videoItem.setVideoPath(vo.path);
                    videoItem.setDuration(vo.duration);
                    videoItem.setSize(vo.size);
                    if(vo.dateAdd!=0){
                         videoItem.setDateAdded(vo.dateAdd);
                    }else if(!TextUtils.isEmpty(vo.path)&&new File(vo.path).exists()){
                         videoItem.setDateAdded(new File(vo.path).lastModified()/1000);
                    } else {
                         videoItem.setDateAdded(Long.MAX_VALUE);
                    }

                    if (result != null) {
                         result.add(videoItem);
                    }
                    if (bucketMap.get(VIDEO_BUCKET_ID) == null) {
                         ImageBucket bucket = new ImageBucket();
                         bucket.setBucketId(VIDEO_BUCKET_ID);
                         bucket.setImageList(new ArrayList<ImageItem>());
                         bucket.setBucketName(VIDEO_BUCKET_NAME);
                         bucketMap.put(VIDEO_BUCKET_ID, bucket);
                         bucketList.add(bucket);

                    }
                    bucketMap.get(VIDEO_BUCKET_ID).getImageList().add(videoItem);
                    videoItemList.add(videoItem);

                    videoItemMap.put(videoItem.getImageId(), videoItem);
               }
          }
          long endTime = System.currentTimeMillis();
          LocalLog.i(TAG, "getVideoListPage spend=" + (endTime - startTime) + ",selectot=" + photoSelector+",result size="+(result == null?0:result.size()));

     }

    @WorkerThread
     public synchronized void getAllImagesAndVideoList(List<ImageItem> result) {
          long startTime = System.currentTimeMillis();
          PhotoSelector selector = new PhotoSelector(Integer.MAX_VALUE, Long.MAX_VALUE, 0, Long.MAX_VALUE
                  , "photochoose_all_bucket");
          List<ImageItem> result2 = new ArrayList<>();
          List<ImageItem> imageResult = new ArrayList<>();
          List<VideoItem> videoResult = new ArrayList<>();
          getImageListPage(selector, imageResult);
          result2.addAll(imageResult);


          PhotoSelector selector2 = new PhotoSelector(Integer.MAX_VALUE, Long.MAX_VALUE, 0, 0
                  , "photochoose_all_bucket");
          getVideoListPage(selector2, videoResult);
          result2.addAll(videoResult);
          Collections.sort(result2, orderComparator);
          if (result != null) {
               result.addAll(result2);
          }
          long endTime = System.currentTimeMillis();
          LocalLog.i(TAG, "getImagesAndVideoListPage spend=" + (endTime - startTime) + ",selectot=" + selector+",result size="+(result == null?0:result.size()));
     }

    @WorkerThread
     public synchronized void getImagesAndVideoListPage(PhotoSelector photoSelector, List<ImageItem> result) {
          long startTime = System.currentTimeMillis();
          List<ImageItem> result2 = new ArrayList<>();
          List<ImageItem> imageResult = new ArrayList<>();
          List<VideoItem> videoResult = new ArrayList<>();
          getImageListPage(photoSelector, imageResult);
          result2.addAll(imageResult);


          // The images come back in descending date order, so the last element carries the oldest
          // date of this page.
          PhotoSelector selector2 = new PhotoSelector(Integer.MAX_VALUE, photoSelector.getStartTime(), imageResult.isEmpty()? 0: Long.valueOf(imageResult.get(imageResult.size() - 1).getDateAdded()), 0
                  , "photochoose_all_bucket");
          getVideoListPage(selector2, videoResult);
          result2.addAll(videoResult);
          Collections.sort(result2, orderComparator);
          if (result != null) {
               result.addAll(result2);
          }
          ImageBucket allBucket = bucketMap.get("photochoose_all_bucket");
          if (allBucket != null) {
               allBucket.getImageList().addAll(result2);
          }
          long endTime = System.currentTimeMillis();
          LocalLog.i(TAG, "getImagesAndVideoListPage spend=" + (endTime - startTime) + ",selectot=" + photoSelector+",result size="+(result == null?0:result.size()));
     }

     /**
      * 按照时间降序排列
      */
     public static final Comparator<ImageItem> orderComparator = new Comparator<ImageItem>() {
          // Sorts by dateAdded descending. For equal dates, videos come before images, and then
          // the larger id comes first. For example, a video and an image both at 1000 put the
          // video first.
          @Override
          public int compare(ImageItem lhs, ImageItem rhs) {
               int ret = Long.valueOf(rhs.dateAdded).compareTo(lhs.dateAdded);
               if(ret!=0){
                    return ret;
               }
               boolean lhsIsVideo =  lhs instanceof VideoItem;
               boolean rhsIsVideo = rhs instanceof VideoItem;
               if(lhsIsVideo&&!rhsIsVideo){
                    return -1;
               } else if(rhsIsVideo&&!lhsIsVideo){
                    return 1;
               }
               return Long.valueOf(rhs.getImageId()).compareTo(lhs.getImageId());
          }
     };

     /**
      * Returns the live shared list, so callers see later additions and the clearing done by
      * recycle.
      */
     public List<VideoItem> getVideoItemList() {
          return videoItemList;
     }


     /**
      * Looks in video2PathMap first. Below Android Q, a miss returns "". On Q it tries the
      * provider's mini-kind row (kind 1) for the item's id and accepts only an existing non-empty
      * file. After that it looks for the MD5-named file that createThumbnailForVideo writes under
      * DCIM/.thumbnails, and returns "" if that is missing.
      */
     public synchronized String getThumbnailPathByVideoPath(VideoItem videoItem,String videoPath){
          String thumbnailPath = video2PathMap.get(videoPath);
          if(thumbnailPath!=null){
               return thumbnailPath;
          }
          if(AppOpsUtil.isAndroidQ()){
               String[] PATH_PROJECTION = new String[]{MediaStore.Video.Thumbnails.DATA};
               Cursor thumbCursor = null;
               try {
                    thumbCursor = Phenix.instance().applicationContext().getContentResolver().query(
                            MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                            PATH_PROJECTION, "kind = 1 AND video_id = ?",
                            new String[]{videoItem.getImageId()+""},
                            null);

                    if (thumbCursor != null && thumbCursor.moveToFirst()) {
                         thumbnailPath = thumbCursor.getString(0);
                         if(new File(thumbnailPath).exists()  && new File(thumbnailPath).length() > 0){
                              return thumbnailPath;
                         }
                    }
               } finally{
                    if (thumbCursor != null) {
                         thumbCursor.close();
                    }
               }
               File fDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".thumbnails");
               // The directory is only checked here, never created, so a missing directory ends
               // the lookup with "".
               if((!fDir.exists() || !fDir.isDirectory()) ){
                    return "";
               }
               File thumbFile = new File(fDir.getAbsolutePath(), MD5Util.getInstance().getMD5String(videoPath));
               if(thumbFile.exists()){
                    return thumbFile.getAbsolutePath();
               }
          }
          return "";
     }
}
