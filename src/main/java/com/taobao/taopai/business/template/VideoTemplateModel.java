/*
 * Base for a video template made of indexed slots that a subclass loads and supplies; this class
 * checks those slots and turns them into a Project preview through ProjectCompat. setTemplateInfo
 * stores the template path, id, category and category id, and the category decides whether slots
 * need tags. The before- and commit methods return ERROR_ codes and call preparePreview only after
 * every check passes. preparePreview gathers each slot's path, the per-slot tag timings, the first
 * slot's size and the animation track group. Animation text parameters are read and written
 * through each slot's model list and parameter track group, indexed in parallel.
 */
package com.taobao.taopai.business.template;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.project.VideoTagInfo;
import com.taobao.taopai.business.template.animation.AnimationParameter;
import com.taobao.tixel.dom.nle.AnimationTrack;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 视频模板类，表征各种不同的模板
 */
public abstract class VideoTemplateModel implements Serializable {
    /**
     * 无错误
     */
    public static final int ERROR_NONE = 0;
    /**
     * 未找到模板
     */
    public static final int ERROR_NOT_FOUND = 1;
    /**
     * 用户未选择视频
     */
    public static final int ERROR_MISSING_VIDEO = 2;
    /**
     * 缺少Tag
     */
    public static final int ERROR_MISSING_TAG = 3;
    /**
     * 超过最大时长
     */
    public static final int ERROR_MAX_DURATION_EXCEEDED = 4;
    /**
     * 最多只允许选择60秒
     */
    public static final float MAX_DURATION_SECONDS = 60;

    private static final String TAG = "VideoTemplateModel";

    /**
     * 空的动画轨道
     */
    private static final AnimationTrack[] EMPTY_ANIMATION_TRACK_ARRAY = new AnimationTrack[0];

    /**
     * Kept for subclasses; nothing in this class reads context or client.
     */
    protected final Context context;

    protected final Client client;

    private final Project project;
    /**
     * 模板名称
     */
    private String category = null;
    /**
     * 模板路径
     */
    private String templatePath;
    /**
     * 模板id
     */
    private String tid;
    /**
     * 模板的类目id
     */
    public String categoryId;

    /**
     * Built lazily by getCateMap on its first call.
     */
    private HashMap<String, String> cateMap;

    public VideoTemplateModel(Context context, Client client, Project project) {
        this.context = context;
        this.client = client;
        this.project = project;
    }

    public abstract void loadData();

    public boolean isCateGoryTemplate() {
        // Either a name or an id makes this a category template.
        return null != category || null != categoryId;
    }


    /**
     * 剪同款选择的模板名称
     */
    public final String getCategory() {
        return category;
    }
    /**
     * 剪同款选择的模板名称
     * @return the category name
     */
    public String getTemplateName() {
        // Returns the same value as getCategory, but is not final, so a subclass may return
        // another name.
        return category;
    }
    /**
     * 剪同款选择的模板地址
     *
     */
    protected final String getDataPath() {
        return templatePath;
    }
    /**
     * 剪同款选择的模板id
     * @return the template id
     */
    public final String getTemplateId() {
        return tid;
    }

    /**
     * 设置剪同款的模板信息
     * @param path 模板的路径
     * @param tid 模板的id
     * @param category 模板的名称
     * @param categoryId 模板的类目id，如果未填写，根据模板名称，查表获得
     */
    public final void setTemplateInfo(String path, String tid, String category, String categoryId) {
        this.templatePath = path;
        this.tid = tid;
        this.category = category;
        // An empty id is looked up by name in getCateMap; a name outside the table, or a null
        // name, leaves categoryId null.
        if (TextUtils.isEmpty(categoryId)) {
            this.categoryId = getCateMap().get(category);
        }else {
            this.categoryId = categoryId;
        }
    }

    /**
     * 更改滤镜
     */
    public final void updateVideoFilter(FilterRes1 res1) {
        // A null filter leaves the project unchanged.
        if (res1!=null){
            ProjectCompat.setFilter(project,res1);
        }
    }
    /**
     * 检测是否可以修改BGM
     */
    public final int beforeModifyBackgroundMusic() {
        // Checks the slots and user videos as the filter path does, but not tags or total
        // duration.
        final int videoCount = getParameterizedVideoCount();
        if (videoCount <= 0) {
            return ERROR_NOT_FOUND;
        }
        if (hasMissingUserVideo()) {
            return ERROR_MISSING_VIDEO;
        }
        // The tag name selects which preparePreview behaviour runs; only "preview" builds tag
        // timings.
        preparePreview("music");
        return ERROR_NONE;
    }
    /**
     * 准备修改滤镜的环境
     */
    public final int beforeModifyVideoFilter() {
        if (!hasParameterizedVideo()) {
            return ERROR_NOT_FOUND;
        }
        if (hasMissingUserVideo())//检测是否填写了分镜头的视频素材
        {
            return ERROR_MISSING_VIDEO;
        }

        preparePreview("filter");
        return ERROR_NONE;
    }
    /**
     * 完成选择
     */
    public final int commit() {
        // Checks run in this order and return the first failure: slots exist, each slot has a
        // video, tags for category templates, then the 60 second cap.
        if (!hasParameterizedVideo()) {
            return ERROR_NOT_FOUND;
        }
        if (hasMissingUserVideo())//检测是否填写了分镜头的视频素材
        {
            return ERROR_MISSING_VIDEO;
        }

        if (hasMissingVideoTag())//检测是否有视频tag缺失
        {
            return ERROR_MISSING_TAG;
        }

        // Slots of 25 s and 40 s total 65 and fail; exactly 60 passes, since the test is strictly
        // greater.
        if (getTotalDuration() > MAX_DURATION_SECONDS)//选择的视频总时长不能超过60秒
        {
            return ERROR_MAX_DURATION_EXCEEDED;
        }

        preparePreview("preview");
        return ERROR_NONE;
    }

    /**
     * 清除标签，供内部使用
     */
    protected final void clearTags() {
        // Each tag is reset through the subclass setter.
        final int videoCount = getParameterizedVideoCount();
        for (int i = 0; i < videoCount; ++i) {
            setParameterizedVideoTag(i, null);
        }
    }

    /**
     * 拍摄和选择前的配置
     * @return an error code
     */
    public final int beforeCutSlice(int index) {
        final ParameterizedVideo v = getParameterizedVideo(index);
        // A null slot, as for an out-of-range index, reports ERROR_NOT_FOUND.
        if (v == null) {
            return ERROR_NOT_FOUND;
        }
        ProjectCompat.setUpVideoCut(project, v);
        return ERROR_NONE;
    }

    /**
     * 检测模板是否有修改
     * @return true if the model has been modified, otherwise false.
     */
    public final boolean isModified() {
        final int videoCount = getParameterizedVideoCount();
        for (int i = 0; i < videoCount; ++i) {
            // Slots below the count are assumed non-null here and in the other loops.
            final ParameterizedVideo v = getParameterizedVideo(i);
            if (v.getPath() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Number of slots; every index below it is passed to getParameterizedVideo.
     */
    public abstract int getParameterizedVideoCount();
    /**
     * 检测是否有视频资源
     */
    private boolean hasParameterizedVideo() {
        return (getParameterizedVideoCount() > 0);
    }

    /**
     * 检查视频是否缺少资源path
     */
    private boolean hasMissingUserVideo() {
        final int videoCount = getParameterizedVideoCount();
        for (int i = 0; i < videoCount; ++i) {
            final ParameterizedVideo v = getParameterizedVideo(i);
            // A null path marks a slot the user has not filled yet.
            if (v.getPath() == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查视频是否缺少资源tag
     */
    private boolean hasMissingVideoTag() {
        // Only the category name matters: with a category id but no name, tags are not required.
        if (getCategory() == null) {
            /**
             * 普通模板无需tag
             */
            return false;
        }
        final int videoCount = getParameterizedVideoCount();
        for (int i = 0; i < videoCount; ++i) {
            final ParameterizedVideo v = getParameterizedVideo(i);
            if (v.getTag() == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取整个模板的时长
     * 将选择的分镜头视频资源的时长相加
     */
    public final float getTotalDuration() {
        float duration = 0;
        final int count = getParameterizedVideoCount();
        for (int i = 0; i < count; ++i) {
            final ParameterizedVideo v = getParameterizedVideo(i);
            // Empty slots add nothing, so the sum covers only the videos the user chose.
            if (v.getPath() != null) {
                duration += v.getDuration();
            }
        }
        return duration;
    }

    @Nullable
    protected TrackGroup getAnimationList() {
        // The default has no animations; subclasses override this to feed tracks into the preview.
        return null;
    }

    public AnimationTrack getAnimationParameterSet(int videoIndex, int animationIndex) {
        final ParameterizedVideo v = getParameterizedVideo(videoIndex);
        if (v == null) {
            return null;
        }
        final TrackGroup list = v.getAnimationParameterSetList();
        // The slot must have a parameter-set list, and animationIndex must address one of its
        // children.
        return (AnimationTrack) list.getChildNodes().item(animationIndex);
    }

    public String getTextParameter(int videoIndex, int animationIndex, int parameterIndex) {
        final AnimationTrack ps = getAnimationParameterSet(videoIndex, animationIndex);
        // The chosen parameter must hold a String value for this cast.
        return (String)ps.getParameter(parameterIndex);
    }

    public void setTextParameter(int videoIndex, int animationIndex, int parameterIndex, String text) {
        final ParameterizedVideo v = getParameterizedVideo(videoIndex);
        if (v == null) {
            return;
        }
        final AnimationTemplateModel []models = v.getAnimationList();
        // Out-of-range indices and non-String parameters are ignored without error.
        if (models.length <= animationIndex) {
            return;
        }

        final AnimationParameter parameter = models[animationIndex].getParameter(parameterIndex);
        if (parameter == null) {
            return;
        }
        if (AnimationParameter.Type.String != parameter.type) {
            return;
        }

        // Models and tracks share the animation index, so this is the track built for that model.
        final AnimationTrack ps = (AnimationTrack)v.getAnimationParameterSetList().getChildNodes().item(animationIndex);
        ps.setParameter(parameterIndex, text);
    }

    @Nullable
    public abstract ParameterizedVideo getParameterizedVideo(int index);
    /**
     * 检查视频是否有资源path
     */
    public boolean isParameterizedVideoModified(int index) {
        final ParameterizedVideo v = getParameterizedVideo(index);
        if (v == null) {
            return false;
        }
        return (v.getPath() != null);
    }

    public abstract void setParameterizedVideo(int index, String path, int width, int height, long duration, String category);

    public abstract void setParameterizedVideoTag(int index, String category);
    /**
     * 传递选择的分镜头参数
     */
    protected void setUpVideoPreview(
            String[] paths,
            int width,
            int height,
            ArrayList<VideoTagInfo> mVideoTagInfos,
            TrackGroup animationList)
    {
        /**
         * 选择完成，开始创建音视频轨道
         */
        ProjectCompat.setUpVideoPreview(project, paths, width, height, mVideoTagInfos,animationList);
    }
    /**
     * 处理资源数据，准备预览
     */
    protected void preparePreview(String tagName) {

        final int size = getParameterizedVideoCount();
        // No slots means no preview setup at all.
        if (size == 0) {
            return;
        }

        /**
         * 当前模型中所有的视频资源集合
         */
        String []paths = new String[size];
        for (int i = 0; i < size; ++i) {
            final ParameterizedVideo v = getParameterizedVideo(i);
            // Paths may be null for empty slots when a subclass calls this directly; the public
            // callers reject that case first.
            paths[i] = v.getPath();
        }

        /**
         * 设置分镜头的tag信息
         */
        ArrayList<VideoTagInfo> mVideoTagInfos = null;
        // Tag timings are built only for the preview step; the music and filter steps pass null.
        if (TextUtils.equals("preview",tagName))
        {
            mVideoTagInfos = new ArrayList<>(size);
            for (int i = 0; i < size; i++)
            {
                final ParameterizedVideo v = getParameterizedVideo(i);
                final String tag = v.getTag();
                // One empty tag clears every slot's tag and drops the whole list, so the preview
                // gets no tag info.
                if (TextUtils.isEmpty(tag))
                {
                    /**
                     * 缺少tag时清除全部tag配置
                     */
                    clearTags();
                    mVideoTagInfos = null;
                    break;
                }
                VideoTagInfo mVideoTagInfo = new VideoTagInfo();
                mVideoTagInfo.tag = tag;
                mVideoTagInfo.mainCateId = categoryId;
                final float durationSecond = v.getDuration();
                // Tags are laid end to end in milliseconds: slots of 2.5 s and 3.2 s give 0–2500
                // and 2500–5700.
                final int duration = Math.round(durationSecond * 1000);//使用毫秒
                if (i == 0) {
                    mVideoTagInfo.startTime = 0;
                    mVideoTagInfo.endTime = duration;
                } else {
                    // Each start is the previous end, so consecutive ranges never overlap or leave
                    // gaps.
                    mVideoTagInfo.startTime = mVideoTagInfos.get(i - 1).endTime;
                    mVideoTagInfo.endTime = mVideoTagInfo.startTime + duration;
                }
                mVideoTagInfos.add(mVideoTagInfo);
            }
        }
        /**
         * 使用第一个分镜头视频的宽高
         */
        final ParameterizedVideo v = getParameterizedVideo(0);
        int width  = v.getWidth();
        int height = v.getHeight();
        final TrackGroup animationList = getAnimationList();
        setUpVideoPreview(paths, width, height, mVideoTagInfos, animationList);
    }

    /**
     * 分镜头视频是否在动画开始前结束
     */
    public boolean targetEndsBefore(int videoIndex, int animationIndex) {
        final AnimationTrack ps = getAnimationParameterSet(videoIndex, animationIndex);
        final ParameterizedVideo v = getParameterizedVideo(videoIndex);
        final float duration = v.getDuration();
        // True when the clip's duration is at or before the animation's in point, compared as
        // plain numbers.
        return (duration <= ps.getInPoint());
    }

    /**
     * Maps category display names to category id strings, as used by setTemplateInfo.
     */
    public HashMap<String, String> getCateMap() {
        if (cateMap == null) {
            cateMap = new HashMap<String, String>();
            cateMap.put("女装/女士精品", "16");
            cateMap.put("男装", "30");
            cateMap.put("童装/婴儿装/亲子装", "50008165");
            cateMap.put("女鞋", "50006843");
            cateMap.put("女士内衣/男士内衣/家居服", "1625");
            cateMap.put("彩妆/香水/美妆工具", "50010788");
            cateMap.put("美容护肤/美体/精油", "1801");
            cateMap.put("箱包皮具/热销女包/男包", "50006842");
            cateMap.put("零食/坚果/特产", "50002766");
            cateMap.put("宠物/宠物食品及用品", "29");
            cateMap.put("厨房/烹饪用具", "50016349");
            cateMap.put("饰品/流行首饰/时尚饰品新", "50013864");
            cateMap.put("汽车/用品/配件/改装", "26");
            cateMap.put("厨房电器", "50012082");
            cateMap.put("玩具/童车/益智/积木/模型", "25");
            cateMap.put("家庭/个人清洁工具", "50016348");
            cateMap.put("餐饮具", "122952001");
            cateMap.put("住宅家具", "50008164");
            cateMap.put("3C数码配件", "50008090");
        }
        return cateMap;
    }

    protected static String toURL(String path) {
        // Converts a file path into a file URI string.
        return Uri.fromFile(new File(path)).toString();
    }

    public interface Client {

        /**
         * Callback through which subclasses report load completion with an error code.
         */
        void onLoadFinish(VideoTemplateModel model, int error);

    }

}
