/*
 * Builds and holds the timeline model for a template editor. Media layers become time-ordered
 * video materials, with gaps filled by placeholder entries; title layers become text spans; goods
 * are kept both in the order they were added and in a sorted copy. setMediaObjects turns layer
 * objects into materials, pads the timeline and passes the result to setVideoMaterials. That
 * method runs a VideoFrameTask and hands the collected frames to the presenter once the last frame
 * of the last material arrives. A thumbnail cache keyed by media path, filled through
 * putMediaThumbnail, is read both when materials are built and when first frames come back.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;

import com.taobao.android.ugcvision.template.modules.templateeditor.template.DataContext;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.FlowerText;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.GoodsInfo;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.VideoFrame;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.VideoMaterial;
import com.taobao.android.ugcvision.template.util.FileUtil;
import com.taobao.ugcvision.liteeffect.LiteEffectController;
import com.taobao.ugcvision.liteeffect.facade.LayerObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class TimeLineData {
    /**
     * Keys are dense positions 0..n-1 after setMediaObjects, because
     * fillTimeLineWithEmptyMaterials renumbers real and empty entries together.
     */
    private SparseArray<VideoMaterial> mVideoMaterials;
    private List<FlowerText> mFlowerTexts;
    /**
     * Only replaced when a frame task for the current material set reaches its last frame, so
     * readers keep the previous frames until then.
     */
    private SparseArray<VideoFrame> mVideoFrameSparseArray = new SparseArray<>();
    private Bitmap mPlaceHolder;
    /**
     * 添加顺序
     */
    private List<GoodsInfo> mGoodsItems;
    /**
     * 时间线排序
     */
    private List<GoodsInfo> mSortGoodsItems;
    private TimeLinePresenter mTimeLinePresenter;
    /**
     * Media path to thumbnail, checked before a frame's or the placeholder's bitmap is used.
     */
    private HashMap<String, Bitmap> mMediaThumbnailBitmaps = new HashMap<>();

    public TimeLineData(TimeLinePresenter timeLinePresenter) {
        mTimeLinePresenter = timeLinePresenter;
    }

    public SparseArray<VideoFrame> getVideoFrameSparseArray() {
        return mVideoFrameSparseArray;
    }


    public void setFlowerTexts(List<FlowerText> flowerTexts) {
        mFlowerTexts = flowerTexts;
    }

    /**
     * Created empty on first access, so callers never get null.
     */
    public List<FlowerText> getFlowerTexts() {
        if(mFlowerTexts == null){
            mFlowerTexts = new ArrayList<>();
        }
        return mFlowerTexts;
    }

    public SparseArray<VideoMaterial> getVideoMaterials(){
        if(mVideoMaterials == null){
            mVideoMaterials = new SparseArray<VideoMaterial>();
        }
        return mVideoMaterials;
    }

    public List<GoodsInfo> getGoodsInfoByAddTime() {
        if(mGoodsItems == null){
            mGoodsItems = new ArrayList<>();
        }
        return mGoodsItems;
    }

    /**
     * Replaces the current materials at once, but frames are gathered into a local array and
     * published only later. Calls made before the task finishes are superseded by the reference
     * check in the listener.
     */
    public synchronized void setVideoMaterials(final SparseArray<VideoMaterial> videoMaterials, final boolean showThumbnail) {
        mVideoMaterials = videoMaterials;
        final SparseArray<VideoFrame> tempVideoFrameSparseArray = new SparseArray<VideoFrame>();
        VideoFrameTask mediaFrameTask = new VideoFrameTask(mVideoMaterials, showThumbnail, mTimeLinePresenter.getFrameWidth(),new VideoFrameTask.IFrameListener() {
            @Override
            public void onFrameSuccess(VideoFrame videoFrame) {
                // Compared against the material set captured for this call, not the field, which a
                // newer call may have replaced.
                int lastIndex = videoMaterials.size()-1;
                tempVideoFrameSparseArray.put(videoFrame.frameIndex, videoFrame);
                // On the first frame of a material, a cached thumbnail for its path wins over the
                // frame's own thumbnail.
                if(videoFrame.innerIndex == 0){//第一帧
                    VideoMaterial videoMaterial = videoMaterials.get(videoFrame.videoMaterialIndex);
                    if(videoMaterial != null){
                        videoMaterial.thumbnail = mMediaThumbnailBitmaps.get(videoMaterial.videoPath);
                        if(videoMaterial.thumbnail == null){
                            videoMaterial.thumbnail = videoFrame.thumbnail;
                        }
                    }
                }
                // A material with videoDuration 4 completes at innerIndex 3; only the last
                // material's final frame triggers publishing.
                if(videoFrame.videoMaterialIndex == lastIndex &&
                    videoFrame.innerIndex == videoMaterials.get(lastIndex).videoDuration -1){//最后一帧
                    // A newer setVideoMaterials call has installed another set, so these frames
                    // are dropped rather than overwriting newer ones.
                    if(videoMaterials != mVideoMaterials){
                        return;
                    }
                    // Copies keys 0 to size-1 from the temporary array; a missing key is copied as
                    // null.
                    mVideoFrameSparseArray.clear();
                    for (int i = 0; i < tempVideoFrameSparseArray.size(); i++) {
                        mVideoFrameSparseArray.put(i,tempVideoFrameSparseArray.get(i));
                    }
                    mTimeLinePresenter.onTimeLineDataChange();
                    // A thumbnail pass is followed by a second pass on the same materials with
                    // showThumbnail false, which publishes again when it completes.
                    if(showThumbnail){
                        setVideoMaterials(videoMaterials,false);
                    }
                }
            }
        });
        mediaFrameTask.execute();
    }

    public Bitmap getPlaceHolder() {
        if(mPlaceHolder == null){
            // Integer math gives a 6:8 portrait bitmap, e.g. width 120 gives height 160. It is
            // created once, so later frame width changes do not resize it.
            mPlaceHolder = Bitmap.createBitmap(mTimeLinePresenter.getFrameWidth(),
                mTimeLinePresenter.getFrameWidth()*8/6, Bitmap.Config.ARGB_8888);
        }
        return mPlaceHolder;
    }

    /**
     * A null list leaves all state untouched.
     */
    public synchronized void setMediaObjects(List<LayerObject> mediaObjects, boolean showThumbnail) {
        if (mediaObjects == null)
        {
            return;
        }

        SparseArray<VideoMaterial> videoMaterials = new SparseArray<VideoMaterial>();
        for (int i = 0; i < mediaObjects.size(); i++) {
            LayerObject mediaObject = mediaObjects.get(i);
            // Only the material at key i-1 is checked, so if the previous layer was skipped for
            // lacking data, no overlap trimming happens.
            VideoMaterial lastVideoMaterial = videoMaterials.get(i-1);
            if(mediaObject.getContent() != null && mediaObject.getContent().mData != null) {
                VideoMaterial videoMaterial = new VideoMaterial();
                videoMaterial.videoIndex = i;
                videoMaterial.startTime = mediaObject.getBeginTime();
                // When this layer begins before the previous one ends, the previous end is cut
                // back to this begin time and its duration recomputed.
                if(lastVideoMaterial != null && mediaObject.getBeginTime() < lastVideoMaterial.endTime) {
                    lastVideoMaterial.endTime = mediaObject.getBeginTime();
                    // Duration counts whole seconds touched: start 1500, end 4200 gives ceil(4.2)
                    // - floor(1.5) = 5 - 1 = 4.
                    lastVideoMaterial.videoDuration = (int) Math.ceil(lastVideoMaterial.endTime / 1000.f) - (int) Math.floor(lastVideoMaterial.startTime / 1000.f);
                }
                videoMaterial.endTime = mediaObject.getBeginTime() + mediaObject.getDuration();
                videoMaterial.videoDuration = (int) Math.ceil(videoMaterial.endTime / 1000.f) - (int) Math.floor(videoMaterial.startTime / 1000.f);
                videoMaterial.mediaObject = mediaObject;

                if(mediaObject.getContent() != null){
                    LiteEffectController.BindData bindData = mediaObject.getContent();
                    videoMaterial.videoPath = bindData.mData;
                    if(LiteEffectController.BindDataType.IMAGE == bindData.mType){
                        // Images are decoded at frame size, with height width*8/6 computed in
                        // float before truncating.
                        videoMaterial.bitmap = FileUtil.getBitmapFromFile(new File(bindData.mData), mTimeLinePresenter.getFrameWidth(),(int)((float)mTimeLinePresenter.getFrameWidth()*8/6),1);
                    }else if(LiteEffectController.BindDataType.VIDEO == bindData.mType){
                        // Video thumbnails come from the cache or fall back to the placeholder
                        // until the frame task supplies a first frame.
                        videoMaterial.thumbnail = mMediaThumbnailBitmaps.get(videoMaterial.videoPath);
                        if(videoMaterial.thumbnail == null){
                            videoMaterial.thumbnail = getPlaceHolder();
                        }
                    }
                }

                // An empty data string with no decoded image still gets a bitmap so the timeline
                // can draw it.
                if(TextUtils.isEmpty(videoMaterial.videoPath) && videoMaterial.bitmap == null){
                    videoMaterial.bitmap = getPlaceHolder();
                }

                videoMaterials.put(i,videoMaterial);
            }
        }
        // Gap filling also renumbers the keys to 0..n-1, which the frame publishing copy relies
        // on.
        SparseArray<VideoMaterial> fullVideoMaterials = fillTimeLineWithEmptyMaterials(videoMaterials, getPlaceHolder());

        setVideoMaterials(fullVideoMaterials, showThumbnail);
    }

    /**
     * Also overwrites videoIndex on the original material objects. Example: materials 0–3000 and
     * 5000–8000 with total time 10000 yield empty entries for 3000–5000 and 8000–10000,
     * interleaved in time order.
     */
    private SparseArray<VideoMaterial> fillTimeLineWithEmptyMaterials(SparseArray<VideoMaterial> videoMaterials, Bitmap placeHolder) {
        SparseArray<VideoMaterial> fullVideoMaterials = new SparseArray<>();
        int index = 0;
        // The loop runs one past the last key so the final pass (current null) compares the last
        // material's end with the total video time, adding a trailing gap. Materials are walked
        // in key order, so holes left by skipped media objects are passed over.
        for (int i = 0;i <=videoMaterials.size(); i++){
            VideoMaterial lastVideoMaterial = i > 0 ? videoMaterials.valueAt(i-1) : null;
            VideoMaterial videoMaterial = i < videoMaterials.size() ? videoMaterials.valueAt(i) : null;
            // Before the first material, the gap is measured from time 0.
            if(lastVideoMaterial == null){
                lastVideoMaterial = new VideoMaterial();
                lastVideoMaterial.endTime = 0;
            }
            // After the last material, the gap is measured up to the presenter's total video time.
            if(videoMaterial == null){
                videoMaterial = new VideoMaterial();
                videoMaterial.startTime = mTimeLinePresenter.getTotalVideoTime();
            }
            // Gaps of 100 or less are absorbed, leaving no empty entry.
            if(videoMaterial.startTime - lastVideoMaterial.endTime > 100){//中间空余
                VideoMaterial emptyVideoMaterial = new VideoMaterial();
                emptyVideoMaterial.videoIndex = index;
                emptyVideoMaterial.startTime = lastVideoMaterial.endTime;
                emptyVideoMaterial.endTime = videoMaterial.startTime;
                emptyVideoMaterial.videoDuration = (int)Math.ceil(emptyVideoMaterial.endTime / 1000.f)- (int)Math.floor(emptyVideoMaterial.startTime / 1000.f);
                emptyVideoMaterial.videoPath = null;
                emptyVideoMaterial.bitmap = placeHolder;
                fullVideoMaterials.put(index, emptyVideoMaterial);
                index++;
            }
            // Entries whose endTime is 0 are not added, including the trailing sentinel when its
            // end time stays 0.
            if(videoMaterial.endTime != 0){
                videoMaterial.videoIndex = index;
                fullVideoMaterials.put(index, videoMaterial);
                index++;
            }

        }
        return fullVideoMaterials;
    }

    /**
     * Rebuilds the text list from scratch; a null list keeps the current texts.
     */
    public void setTextObjects(List<LayerObject> textObjects) {
        if (textObjects == null)
            return;
        List<FlowerText> flowerTexts = new ArrayList<>();
        FlowerText lastFlowerText = null;
        for (int i = 0;i <textObjects.size(); i++){
            LayerObject textObject = textObjects.get(i);
            // Only layers bound to "titles" become texts, but index keeps the position in the full
            // layer list.
            if(TextUtils.equals(textObject.getBindDataName(), "titles")){
                FlowerText flowerText = new FlowerText();
                flowerText.index = i;
                flowerText.startTime = textObject.getBeginTime();
                flowerText.endTime = textObject.getBeginTime() + textObject.getDuration();

                // Overlap is resolved by shortening the earlier title, the same rule used for
                // media.
                if(lastFlowerText != null && lastFlowerText.endTime > flowerText.startTime){
                    lastFlowerText.endTime = flowerText.startTime;//上一个flowertext的时间不能超过下一个
                }

                // Assumes every titles layer has content.
                flowerText.text = textObject.getContent().mData;
                flowerTexts.add(flowerText);
                lastFlowerText = flowerText;
            }
        }
        setFlowerTexts(flowerTexts);
    }

    /**
     * 从 mGoodsItems 中移除指定商品，并重建时间线排序列表
     */
    public void removeGoodsInfo(GoodsInfo goodsInfo) {
        // Matching uses equals; the sorted list is rebuilt only when something was actually
        // removed.
        if(mGoodsItems != null && mGoodsItems.remove(goodsInfo)){
            mSortGoodsItems = getGoodsInfoByTimeLine(true);
        }
    }

    public List<GoodsInfo> getGoodsInfoByTimeLine() {
        return getGoodsInfoByTimeLine(false);
    }

    /**
     * The sorted copy is cached; items added through the list from getGoodsInfoByAddTime appear
     * only after a call with isForceClear true.
     */
    public List<GoodsInfo> getGoodsInfoByTimeLine(boolean isForceClear) {
        if(mSortGoodsItems == null || isForceClear){
            mSortGoodsItems = new ArrayList<>();
            if(mGoodsItems != null){
                mSortGoodsItems.addAll(mGoodsItems);
                // Uses GoodsInfo's natural ordering.
                Collections.sort(mSortGoodsItems);
            }
        }
        return mSortGoodsItems;
    }

    /**
     * 通过时间线列表的位置获取添加列表里的位置
     */
    public int getGoodsAddIndexByTimeIndex(int selectIndex) {
        // The sorted entry is located in the add-order list by start time alone, so with equal
        // start times the earliest added one is returned. The result is -1 for an index out of
        // range or no match.
        List<GoodsInfo> goodsAddLists = getGoodsInfoByAddTime();
        List<GoodsInfo> goodsTimeLists = getGoodsInfoByTimeLine();
        if(selectIndex >= 0 && selectIndex < goodsTimeLists.size()){
            GoodsInfo goodsInfo = goodsTimeLists.get(selectIndex);
            for (int i = 0; i < goodsAddLists.size(); i++) {
                GoodsInfo goods = goodsAddLists.get(i);
                if(goodsInfo.startTime == goods.startTime){
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Returns the first sorted entry whose start and end both match the good, or null.
     */
    public GoodsInfo getTimeLineGoodInfo(DataContext.Good good) {
        List<GoodsInfo> goodsInfoList = getGoodsInfoByTimeLine();
        for (GoodsInfo goodsInfo : goodsInfoList) {
            if(goodsInfo.startTime == good.startTime && goodsInfo.endTime == good.endTime){
                return goodsInfo;
            }
        }
        return null;
    }

    /**
     * 获取商品总数量
     */
    public int getTotalGoodsNum() {
        // Sums goodNum over all goods, e.g. counts 2 and 3 give 5; a zero or negative count adds
        // nothing.
        List<GoodsInfo> goodsInfoList = getGoodsInfoByTimeLine();
        int itemIndex = 0;
        for (GoodsInfo goodsInfo : goodsInfoList) {
            for (int j = 0; j < goodsInfo.goodNum; j++,itemIndex++) {
            }
        }
        return itemIndex;
    }

    /**
     * Used by later setMediaObjects calls and by first-frame callbacks; an existing entry for the
     * path is replaced.
     */
    public void putMediaThumbnail(String path, Bitmap bitmap) {
        mMediaThumbnailBitmaps.put(path,bitmap);
    }

    /**
     * After clearing, materials fall back to the placeholder or frame thumbnails.
     */
    public void clearMediaThumbnail() {
        mMediaThumbnailBitmaps.clear();
    }
}
