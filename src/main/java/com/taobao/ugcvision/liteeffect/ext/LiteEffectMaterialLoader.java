/*
 * Loads the images and videos named by a script's media models into the shared DataManager as
 * media bound to the GL context. Both entry points split the models into images and videos. Images
 * are loaded by blocking on asynchronous Phenix fetches, and videos by creating VideoImageMedia
 * directly. Each loaded media carries tags: tag 0 holds the source, and tag 1 holds the time
 * stretch for videos. hasSameResource compares these tags with a model so that matching media
 * already in the DataManager is not loaded again.
 */
package com.taobao.ugcvision.liteeffect.ext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.taobao.gpuviewx.Log;
import com.taobao.gpuviewx.base.ImageMedia;
import com.taobao.gpuviewx.base.gl.GLContext;
import com.taobao.gpuviewx.internal.BitmapImageMedia;
import com.taobao.gpuviewx.view.video.VideoImageMedia;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.ugcvision.core.loader.IMaterialLoader;
import com.taobao.ugcvision.core.loader.IResLoader;
import com.taobao.ugcvision.core.script.StandardScript;
import com.taobao.ugcvision.core.script.models.ImageModel;
import com.taobao.ugcvision.core.script.models.MediaModel;
import com.taobao.ugcvision.core.script.models.VideoModel;
import com.taobao.ugcvision.core.script.models.VisualBaseModel;
import com.taobao.ugcvision.liteeffect.DataManager;
import com.taobao.ugcvision.liteeffect.LiteEffectController;
import com.taobao.ugcvision.liteeffect.UTUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class LiteEffectMaterialLoader implements IMaterialLoader {

    private DataManager mDataManager;
    private GLContext mGLContext;

    /**
     * May be null; each read of allowEmptyMedia checks for that, and only when the flag is set is
     * an empty source skipped instead of failing the load.
     */
    private LiteEffectController.Config mConfig;

    public LiteEffectMaterialLoader(DataManager dataManager, GLContext glContext,
                                    LiteEffectController.Config config) {
        mDataManager = dataManager;
        mGLContext = glContext;
        mConfig = config;
    }

    @Override
    public boolean prepare(Context context, IResLoader resLoader, StandardScript script) {
        // A null script is the only input that fails before any loading.
        if (script == null) {
            return false;
        }
        // With ignoreMaterialLoad set in the DataManager's config, nothing is loaded and success
        // is reported.
        if (mDataManager.getConfig().ignoreMaterialLoad) {
            return true;
        }
        List<MediaModel> imageModels = filterImageModels(script.getContents());
        List<MediaModel> videoModels = filterVideoModels(script.getContents());
        // The image result is saved first, so the video call below always runs even when images
        // failed; the result is true only if both succeed.
        boolean imgLoadSuccess = syncLoadImg(resLoader, imageModels);
        return syncLoadVideos(resLoader, videoModels) && imgLoadSuccess;
    }

    @Override
    public boolean load(IResLoader resLoader, List<MediaModel> mediaModels) {
        // The media list is copied into a List<VisualBaseModel> because the filters take that
        // type; an empty image or video list skips its loader and counts as success.
        List<VisualBaseModel> contents = new ArrayList<>(mediaModels);
        // 处理图片
        List<MediaModel> imageModels = filterImageModels(contents);
        boolean loadImgSuccess = true;
        if (!imageModels.isEmpty()) {
            loadImgSuccess = syncLoadImg(resLoader, imageModels);
        }

        // 处理视频
        List<MediaModel> videoModels = filterVideoModels(contents);
        boolean loadVideoSuccess = true;
        if (!videoModels.isEmpty()) {
            loadVideoSuccess = syncLoadVideos(resLoader, videoModels);
        }

        return loadImgSuccess && loadVideoSuccess;
    }

    /**
     * With allowMultiMediaReplace on, the isVideo flag decides the kind, so a model of either
     * class can be loaded as an image; with it off, only ImageModel instances are taken. Models
     * marked ignoreResLoad are never included, and a MediaModel of neither subclass is dropped
     * when the flag is off.
     */
    private List<MediaModel> filterImageModels(List<VisualBaseModel> contents) {
        List<MediaModel> imageModels = new ArrayList<>();
        boolean allowMultiMediaReplace = mDataManager.getConfig().allowMultiMediaReplace;
        for (VisualBaseModel model : contents) {
            if (model instanceof MediaModel && !((MediaModel) model).ignoreResLoad) {
                if(allowMultiMediaReplace) {
                    if (!((MediaModel) model).isVideo) {
                        imageModels.add((MediaModel) model);
                    }
                } else {
                    if (model instanceof ImageModel) {
                        imageModels.add((MediaModel) model);
                    }
                }
            }
        }
        return imageModels;
    }

    /**
     * Mirrors filterImageModels: it selects by isVideo when allowMultiMediaReplace is on, and by
     * the VideoModel class when it is off.
     */
    private List<MediaModel> filterVideoModels(List<VisualBaseModel> contents) {
        List<MediaModel> videoModels = new ArrayList<>();

        boolean allowMultiMediaReplace = mDataManager.getConfig().allowMultiMediaReplace;
        for (VisualBaseModel model : contents) {
            if (model instanceof MediaModel && !((MediaModel) model).ignoreResLoad) {
                if(allowMultiMediaReplace){
                    if (((MediaModel) model).isVideo) {
                        videoModels.add((MediaModel) model);
                    }
                }else{
                    if (model instanceof VideoModel) {
                        videoModels.add((MediaModel) model);
                    }
                }
            }
        }
        return videoModels;
    }

    /**
     * The first pass turns each model's source into a Phenix URL. An empty URL fails the whole
     * call unless allowEmptyMedia is set, and a model whose current media already matches is
     * skipped. If nothing is left to fetch, the call succeeds without waiting.
     */
    private boolean syncLoadImg(@Nullable IResLoader resLoader, List<MediaModel> imageModels) {
        List<Pair<String, MediaModel>> imageModelList = new ArrayList<>();
        for (MediaModel model : imageModels) {
            String url = getPathForPhenix(resLoader, model.src, model.srcType, model.isFullPath);
            if (TextUtils.isEmpty(url)) {
                if (mConfig != null && mConfig.allowEmptyMedia) {
                    com.taobao.gpuviewx.Log.d("LiteEffectMaterialLoader",
                            "url is invalid, but has allowEmptyMedia config");
                    continue;
                }else{
                    com.taobao.gpuviewx.Log.e("LiteEffectMaterialLoader", "load image failed: url is invalid");
                    return false;
                }
            }
            ImageMedia originImageMedia = mDataManager.getImageMedia(model);
            // Media already in the DataManager whose tags match the model is reused, so repeated
            // calls do not fetch it again.
            if (hasSameResource(originImageMedia, model)) {
                continue;
            }

            imageModelList.add(new Pair<>(url, model));
        }
        if (imageModelList.isEmpty()) {
            return true;
        }

        // The latch counts one per fetch, and both listeners count down, so the wait ends once
        // every fetch has finished. A success event without a final drawable does not count down,
        // so in that case the wait ends only at the timeout.
        CountDownLatch countDownLatch = new CountDownLatch(imageModelList.size());
        phenixLoadBitmap(imageModelList, countDownLatch);
        try {
            // A one-minute timeout, a failed fetch or an interrupt returns false.
            if (!countDownLatch.await(1, TimeUnit.MINUTES)) {
                return false;
            }
            // A failed fetch stores nothing, so this check is what turns it into false: each model
            // must now hold media whose tag 0 equals the URL requested here, which also rejects
            // older media left under that model.
            for (Pair<String, MediaModel> pair : imageModelList) {
                ImageMedia media = mDataManager.getImageMedia(pair.second);
                if (media == null || !pair.first.equals(media.getTag(0))) {
                    return false;
                }
            }
            return true;
        } catch (InterruptedException e) {
            // The interrupt prints its trace and falls through to the false return below.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Starts one fetch per pair without waiting; results arrive through listeners that capture the
     * url and model of their own pair. The model's width and height are passed as the size limit
     * for the fetch.
     */
    private void phenixLoadBitmap(List<Pair<String, MediaModel>> imageModels, final CountDownLatch latch) {
        for (Pair<String, MediaModel> pair : imageModels) {
            final String url = pair.first;
            final MediaModel model = pair.second;
            PhenixCreator creator = Phenix.instance().load(url);
            creator.limitSize(null, model.width, model.height);
            creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent event) {
                    // Intermediate events are ignored, so only the final bitmap is stored and
                    // counted; tag 0 is set to the requested url for the check in syncLoadImg.
                    if (event.getDrawable() != null && !event.isIntermediate()) {
                        BitmapDrawable drawable = event.getDrawable();
                        Bitmap bitmap = drawable.getBitmap();
                        BitmapImageMedia imageMedia = new BitmapImageMedia(bitmap);
                        imageMedia.setTag(0, url);
                        imageMedia.attach(mGLContext, false);
                        mDataManager.putImageMedia(model, imageMedia);
                        com.taobao.gpuviewx.Log.d("LiteEffectMaterialLoader", "phenix load success: " +
                                url + " useCache: " + event.isFromDisk() + " limit: " + model.width + " x " + model.height
                                + " realSize: " + bitmap.getWidth() + " x " + bitmap.getHeight());
                        if (latch != null) {
                            latch.countDown();
                        }
                    }
                    return false;
                }
            });
            // A failure only logs and counts down, leaving the DataManager entry for that model
            // unchanged.
            creator.failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                    com.taobao.gpuviewx.Log.e("LiteEffectMaterialLoader", "phenix load failed: " +
                            model.src + " reason: " + failPhenixEvent.getResultCode());
                    if (latch != null) {
                        latch.countDown();
                    }
                    return false;
                }
            });
            creator.fetch();
        }
    }

    /**
     * Maps a source and its type to a Phenix URL. A FILE source is resolved against the resource
     * folder unless isFullPath is set, then wrapped with the file scheme. A NETWORK string passes
     * through unchanged. An ASSETS string and an Integer RESOURCE id are wrapped with their own
     * schemes. Any other pairing, including a null source, returns null, which syncLoadImg treats
     * as an empty URL. For example, FILE "a.png" with isFullPath false becomes the wrapped
     * absolute path of resFolder/a.png.
     */
    private <T> String getPathForPhenix(IResLoader resLoader, T src, SrcType srcType, boolean isFullPath) {
        if (src instanceof String) {
            String theSrc = ((String) src);
            if (srcType == SrcType.FILE) {
                String path = isFullPath ? theSrc : getImageFile(resLoader, theSrc).getAbsolutePath();
                return SchemeInfo.wrapFile(path);
            } else if (srcType == SrcType.NETWORK) {
                return theSrc;
            } else if (srcType == SrcType.ASSETS) {
                return SchemeInfo.wrapAsset(theSrc);
            }
        } else if (src instanceof Integer) {
            if (srcType == SrcType.RESOURCE) {
                return SchemeInfo.wrapRes((Integer) src);
            }
        }
        return null;
    }

    /**
     * Needs a prepared resLoader; its folder is the parent of every relative file source.
     */
    private File getImageFile(@NonNull IResLoader resLoader, final String imageName) {
        File resFolder = resLoader.getResFolder();
        return new File(resFolder, imageName);
    }

    /**
     * Processes videos in order and stops at the first failure, leaving later models untouched. A
     * relative source is rewritten on the model itself to its absolute path under the resource
     * folder and marked as full. Later calls and tag comparisons therefore see the same absolute
     * path.
     */
    private boolean syncLoadVideos(@NonNull IResLoader resLoader, List<MediaModel> videoModels) {
        for (MediaModel model : videoModels) {
            if (TextUtils.isEmpty(model.src)) {
                if (mConfig != null && mConfig.allowEmptyMedia) {
                    com.taobao.gpuviewx.Log.d("LiteEffectMaterialLoader",
                            "url is invalid, but has allowEmptyMedia config");
                    continue;
                }else{
                    return false;
                }
            }
            if (!model.isFullPath) {
                model.src = new File(resLoader.getResFolder(), model.src).getAbsolutePath();
                model.isFullPath = true;
            }
            ImageMedia imageMedia = mDataManager.getImageMedia(model);
            if (hasSameResource(imageMedia, model)) {
                continue;
            }
            // Seek time and frame rate shape the media but are not stored as tags, so changing
            // only those on a model does not cause a reload.
            VideoImageMedia videoImageMedia = new VideoImageMedia(mGLContext, model.src,
                    model.seekTime, model.frameRate, model.timeStretch);
            videoImageMedia.setAlphaVideo(model.isAlphaVideo);
            // The media is stored before the init check, so a failed VideoImageMedia stays in the
            // DataManager, but without tags, so a later call retries it.
            mDataManager.putImageMedia(model, videoImageMedia);
            // A failed init is reported as a tracking event carrying the source path before the
            // load returns false.
            if (!videoImageMedia.isInitSuccess()) {
                // 恩，这个需要上报
                UTUtil.commit("CreateVideoImageMediaFail", UTUtil.getTypeStr("bindDataFile"),
                        UTUtil.getMsgStr(model.src));
                return false;
            }
            // Tags are set only after a successful init; these are the values hasSameResource
            // checks on the next call.
            videoImageMedia.setTag(0, model.src);
            videoImageMedia.setTag(1, model.timeStretch);
        }
        return true;
    }

    /**
     * Existing media can be reused only if tag 0 is a CharSequence equal to model.src and, for
     * video media, tag 1 equals the model's time stretch; image media needs only the matching
     * source. A null media or model never matches. For example, a video tagged "/r/v.mp4" and 1.0
     * matches a model with that src and a timeStretch of 1.0, but not one with 2.0.
     */
    private boolean hasSameResource(ImageMedia imageMedia, MediaModel mediaModel) {
        if (imageMedia == null || mediaModel == null) {
            return false;
        }
        boolean hasSameUrl = imageMedia.getTag(0) instanceof CharSequence && TextUtils.equals((CharSequence) imageMedia.getTag(0), mediaModel.src);
        boolean hasSameTimeStretch;
        if (imageMedia instanceof VideoImageMedia) {
            hasSameTimeStretch = imageMedia.getTag(1) != null && ((Float) imageMedia.getTag(1)) == mediaModel.timeStretch;
        } else {
            hasSameTimeStretch = true;
        }

        return hasSameUrl && hasSameTimeStretch;
    }
}
