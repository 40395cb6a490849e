/*
 * Holds the launch options for the capture, edit and publish pages, filled mostly by the static
 * from(Uri) parser, which copies query parameters of the launch URI into public fields, a bitwise
 * featureSet and a raw extraParams map. from(Uri) folds on/off switches into featureSet bits,
 * which hasFeatureBit and its wrappers read back. Other options stay in extraParams and are parsed
 * on demand by accessors such as getMaxDurationS and getPublishVideoQuality. Aspect ratios are
 * stored as four-bit masks plus one chosen default bit, once for video and once for photos. Many
 * predicates pick routes and publish behaviour from bizScene, bizType and an account-type string,
 * some also consulting remote switches through OrangeConfig or BeautyValueConverter. from(Uri)
 * also writes bizScene into the static fields TPUTUtil.EMPTY_BIZ_SCENE and UtBizScene.bizScene,
 * and parseDesiredVideoWidth reads the first of these back during the same parse.
 */
package com.taobao.taopai.business.common.model;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.business.BuildConfig;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bean.ratio.VideoRatio;
import com.taobao.taopai.business.common.ReturnType;
import com.taobao.taopai.business.common.ThemeType;
import com.taobao.taopai.business.ut.UtBizScene;
import com.taobao.taopai.business.util.BeautyValueConverter;
import com.taobao.taopai.business.util.RouteConstants;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.UriParamUtil;
import com.taobao.taopai.log.Logger;
import com.taobao.taopai.file.TemplateTypes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * 拍摄和编辑页面的所有初始化参数，它可以通过淘拍拍摄的URL传入Bundle、Intent，或者直接构造对象。
 */
public class TaopaiParams implements Serializable, Cloneable {
    /**
     * Log tag passed to Logger.warn when from(Uri) replaces an empty aspect-ratio mask or an
     * unusable preset ratio.
     */
    private static final String TAG = "CreateInfo";

    public static final String RECORD_PAGE = "/taopai/capture.html";
    public static final String RECORD_PAGE_ALT = "/taopai/record.html";
    /**
     * Query key for the record-ratio switch; from(Uri) reads it into recordRatioOff with false
     * passed as the default.
     */
    public static final String EXTRA_KEY_RECORD_RATIO_OFF = "record_ratio_off";

    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_ACTIVITY_ID = "activity_id";
    /**
     * from(Uri) reads this key twice: as a string array into topicGoodsID and as one raw string
     * into itemId.
     */
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_TOPIC_GOODS_ID = "item_id";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_USER_ID = "userId";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_USER_NAME = "longNick";
    /**
     * Flag key: when UriParamUtil.hasFlag reports it, defaultLensFacing becomes 1, otherwise it
     * stays 0.
     */
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_BACK_FACING_CAMERA = "back_camera";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_CONTENT_BIZ_CODE = "content_biz_code";
    /**
     * The value of this key is parsed as a JSON object with fastjson into trackParams; when it is
     * absent or empty, the empty HashMap default stays.
     */
    public static final String KEY_TRACK_DATA = "trackdatas";

    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_PRIV_DESIRED_VIDEO_WIDTH = "priv_desired_video_width";

    /**
     * Name of the remote switch read by isAsyncCamera2; from(Uri) reads no URI key for it.
     */
    public static final String KEY_ASYNC_CAMERA2 = "async_camera2";

    /** 降级到camera1 */
    public static final String KEY_DEGRADATION_CAMERA1 = "degradation_camera1";

    /** 人脸美颜/相机入口 */
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_FACE_BEAUTIFY_OFF_LEGACY = "preset_beautify_off";
    /**
     * When UriParamUtil.hasFlag reports this key, from(Uri) leaves FEATURE_FACE_BEAUTIFIER out of
     * featureSet.
     */
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_FACE_BEAUTIFY_OFF = "beautify_hidden";

    public static final String KEY_SYNC_UPLOAD_VIDEO_COVER = "sync_upload_video_cover";

    /**
     * Still read by from(Uri): a true value clears FEATURE_RECORD_VIDEO_PICKER_BUTTON even when
     * show_video_pick asked for the button.
     */
    @Deprecated
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_LOCAL_PICK_OFF = "video_pick_off";

    /**
     * 是否显示视频选择按钮
     */
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_SHOW_VIDEO_PICK = "show_video_pick";

    /**
     * 是否显示微淘入口
     */
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_SHOW_WEITAO_ENTRY = "show_weitao_entry";

    /**
     * 默认是否同步微淘
     */
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_DEFAULT_SYNC_WEITAO = "sync_weitao";

    /**
     * 是否启用编辑图片时的裁剪比例入口
     */
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_IMAGE_RATIO_ENABLE = "image_ratio_enable";

    /**
     * 是否使用预裁剪页面
     */
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_IMAGE_PRECUT_ENABLE = "image_precut_enable";

    /**
     * 是否隐藏用户身份图标
     */
    public static final String KEY_USER_PROFILE_ICON_OFF = "user_entry_off";

    // the const of pic paster panel height
    public static final String PIC_PASTER_PANEL_HEIGHT = "pic_paster_panel_height";

    /**
     * 是否隐藏编辑UI上的滤镜按钮
     */
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_EDIT_UI_FILTER_OFF = "edit_filter_off";

    /**
     * 录制时是否自动旋转
     */
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_RECORD_AUTO_ROTATE = "record_auto_rotate";

    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String BIZ_SCENE_ACFACE = "acface";
    public static final String HOST = "h5.m.mall.example";
    public static final String SCHEME = "http";

    /**
     * All four ratio flag bits set; it is the initial mask and also the fallback whenever a parsed
     * mask comes out as 0.
     */
    public static final int VIDEO_RATIO_ALL_BITMASK = 0xF; // 全支持
    public static final int VIDEO_RATIO_DEFAULT_BITMASK_QN = 0xF;
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_ELEMENTS = "elements";

    /**
     * The value is read in base 2 and remapped bit by bit by parseAspectRatioBitmask before being
     * masked with 0xF.
     */
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_ASPECT_RATIO_BITMASK = "shot_ratio";
    /**
     * Holds a ratio index, not a mask; from(Uri) turns a non-negative value into a flag with
     * VideoRatio.toRatioFlag and sets isSetRatio.
     */
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_ASPECT_RATIO_SHIFT = "preset_record_aspect";

    /**
     * Flag key that adds FEATURE_RECORD_TAG; no URI key removes that bit.
     */
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_RECORD_TAG_ON = "record_tag_on";

    /**
     * Read by from(Uri) into contentChannelCode; a non-zero value there overrides the fallbacks in
     * getContentChannelCode.
     */
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_DLC_CHANNEL_CODE = "dlc_channel_code";

    /**
     * Flag key; shareSave is true only when UriParamUtil.hasFlag reports it.
     */
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_SHARE_SAVE_ON = "share_save_on";

    /**
     * Compared with topicType: isTopicMock requires this normal type, and isQnaTopic requires
     * TOPIC_TYPE_QNA.
     */
    public static final int TOPIC_TYPE_NORMAL = 0;

    /**
     * 问答贴
     */
    public static final int TOPIC_TYPE_QNA = 6;

    /**
     * 普通用户
     */
    public static final int USER_TYPE_NORMAL = 0;
    /**
     * 卖家
     */
    public static final int USER_TYPE_SELLER = 1;
    /**
     * 达人
     */
    public static final int USER_TYPE_TALENT = 2;

    /**
     * Account-type strings matched against the accountType argument of the publish predicates, not
     * against the integer userType field.
     */
    public static final String USER_TYPE_NAME_COMMON = "common";
    public static final String USER_TYPE_NAME_DAREN = "daren";
    public static final String USER_TYPE_NAME_SELLER = "seller";
    public static final String USER_TYPE_NAME_SELLER_DAREN = "seller-daren";

    /**
     * A true value under this key both leaves FEATURE_PUBLISH_UI_ITEM_ENTRY out of featureSet and
     * sets hideItemEntry.
     */
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_PUBLISH_UI_HIDE_ITEM_ENTRY = "hide_item_entry";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_RECORD_UI_HIDE_FILTER_ENTRY = "record_filter_off";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_RECORD_UI_PREVIEW_OFF = "record_preview_off";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_PUBLISH_TITLE = "publish_title";

    /**
     * from(Uri) fills umiMissionId from the underscored key UMI_MISSION_ID_LOAD, not from this
     * camel-case key.
     */
    public static final String UMI_MISSION_ID = "umiPubSession";
    public static final String UMI_MISSION_ID_LOAD = "umi_pub_session";
    public static final String MISSION_ID = "missionID";

    /**
     * 最小录制时长
     */
    public static final String KEY_MIN_RECORD_DURATION = "min_duration";
    /**
     * Flag keys: when reported, from(Uri) clears the detector or reshaper bit, otherwise it sets
     * it.
     */
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_FACE_DETECTOR_OFF = "face_detector_off";
    @RestrictTo(RestrictTo.Scope.SUBCLASSES)
    public static final String KEY_FACE_RESHAPER_OFF = "face_reshaper_off";
    /**
     * Compared against bizType, not bizScene, by isWeitaoBizType; qnWeitao is the one entry
     * without the weitao_ prefix, so it matches only through this list.
     */
    private static final String[] BIZ_SCENE_LIST_WEITAO = { "weitao_item_relation", "weitao_daren", "weitao_seller", "qnWeitao" };
    /**
     * bizScene values for which isUseAlimedia returns true.
     */
    private static final String[] BIZ_SCENE_LIST_ALIMEDIA = { "tbonion", "tbonion_rate"};
    /**
     * Initial minRecordDuration; from(Uri) passes the current value back as the default when it
     * reads min_duration.
     */
    static final int DEFAULT_MIN_RECORD_DURATION = 1;
    /**
     * 上传进度的默认超时
     */
    static final int DEFAULT_UPLOAD_PROGRESS_TIMEOUT_MILLIS = 5000;
    public static final String KEY_IMAGE_EDIT_CURRENT_INDEX = "current_image_index";
    public static final int MAX_STRAIGHT_RESOLUTION = 720;

    /**
     * Single-bit flags combined in featureSet; each is a distinct power of two below the sign bit,
     * so the > 0 test in hasFeatureBit works for all of them.
     */
    public static final int FEATURE_FACE_BEAUTIFIER = 0x00000001;
    public static final int FEATURE_FACE_RESHAPER = 0x00000002;
    public static final int FEATURE_FACE_DETECTOR = 0x00000004;
    public static final int FEATURE_RECORD_VIDEO_PICKER_BUTTON = 0x00000008;
    public static final int FEATURE_RECORD_TAG = 0x00000010;
    public static final int FEATURE_DEFAULT_PUBLISH_TO_WEITAO = 0x00000020;
    public static final int FEATURE_PUBLISH_TO_WEITAO_MUTABLE = 0x00000040;
    public static final int FEATURE_PUBLISH_UI_ITEM_ENTRY = 0x00000080;

    public static final int FEATURE_RECORD_UI_FILTER_ENTRY = 0x00000100;
    public static final int FEATURE_USER_PROFILE_ICON = 0x00000200;
    public static final int FEATURE_RECORD_UI_PREVIEW = 0x00000400;

    public static final int FEATURE_EDIT_UI_FILTER = 0x00000800;
    public static final int FEATURE_EDIT_UI_CUT = 0x00001000;
    public static final int FEATURE_EDIT_UI_COVER = 0x00002000;


    /**
     * Values of srcScene; isQianniuTemplateScene tests only SRC_SCENE_TEMPLATE.
     */
    public static final String SRC_SCENE_DEFAULT = "default";
    public static final String SRC_SCENE_LOCAL = "localVideo";
    public static final String SRC_SCENE_FREE = "freeRecord";
    public static final String SRC_SCENE_TEMPLATE = "template";

    /**
     * Raw uni_sence value; toOtherBundle is true only when it equals puzzle.
     */
    public String uniSence;
    public boolean canSkip;

    /** 打点一致性参数，在输入时从业务bundle获取。 */
    public String bizCode;
    /** 打点公共参数 */
    public String bizScene;
    /**
     * Compared by isWeitaoBizType, isOnionOrRate and isPoseActive.
     */
    public String bizType;
    /**
     * The launch URI's query parameters as returned by UriParamUtil.getQueryParameters, plus any
     * values added through put; accessors such as getMaxDurationS, isMusicOff and
     * getPublishVideoQuality read their options here rather than from dedicated fields. Stays null
     * until from(Uri) or put fills it.
     */
    public Map<String, String> extraParams;
    /**
     * from(Uri) reads text_max with 1000 as the default; getPublishDescMaxLength returns it
     * unchanged.
     */
    public int textMax;
    public int videoMax;
    public String videoPreset;
    public String outPutDir;
    public String draftId;
    public String mediaType;
    /**
     * 是否降级到camera1
     */
    private boolean mDegradationCamera1;
    /**
     * 编辑模式
     */
    public String editorMode;
    /** 流转目的地场景 */
    public String extensionScene;
    /**
     * 默认宽度
     */
    public int desiredVideoWidth = 1280;
    /**
     * 视频路径
     */
    @Deprecated
    public String videoPath;
    /**
     * Theme id from ThemeType.getTheme for the theme_style value.
     */
    public int theme;
    /**
     * One ratio flag bit, not an index; from(Uri) replaces the initial 2 with a single bit chosen
     * from aspectRatioBitmask.
     */
    public int defaultAspectRatio = 2;
    /**
     * Ratio flags the recording page may offer; hasAspectRatio tests a flag against this mask.
     */
    public int aspectRatioBitmask = VIDEO_RATIO_ALL_BITMASK;

    /**
     * 是否预设了录制比例
     */
    public boolean isSetRatio;
    /**
     * 开关默认应该是开启状态，所以这里取反
     */
    public boolean recordFlashOff;
    /**
     * 保存文件
     */
    public boolean shareSave;
    /** false - 录制过程中无分镜，录制完成后弹出分镜 true - 录制过程中实时出现分镜，可以边拍摄边删除 */
    public boolean enableTimeLine;

    /**
     * from(Uri) does not set this, so it stays at 5000 ms unless assigned directly.
     */
    public int uploadProgressTimeoutMillis = DEFAULT_UPLOAD_PROGRESS_TIMEOUT_MILLIS;
    /**
     * 视频编辑页面的背景音乐id
     */
    public String musicId;
    /**
     * 视频编辑页面的背景音乐路径
     */
    public String musicUrl;
    /**
     * 背景音乐起始位置（毫秒）
     */
    public long musicStartMs = 0;

    /**
     * 用户类型
     */
    public int userType;

    /**
     * 是不是上传端开关的视频相册
     */
    public boolean enableImport;
    /**
     * 主题id
     */
    public String topicId;
    /**
     * 主题标题
     */
    public String topicTitle;
    /**
     * 主题类型
     */
    public int topicType;
    public String topicBizId;
    public String topicBizType;
    /**
     * Parsed from return_page with ReturnType.PUBLISH as the fallback; fixReturnPage may change
     * EDIT to EDIT_NO_MERGE, and isDirectToEdit treats EDIT as direct entry to the editor.
     */
    public ReturnType returnPage;
    /**
     * 0 means unset and lets getContentChannelCode derive a code from the scene.
     */
    public int contentChannelCode = 0;
    public int musicSelectPageChannelId = Integer.MAX_VALUE;
    // 宝贝id , 使用数组
    public String[] topicGoodsID;
    /**
     * A Hashtable, so putting a null key or value throws NullPointerException.
     */
    public Map<String, String> ugcExtraMap = new Hashtable<>();
    /**
     * Replaced as a whole by the parsed JSON object when trackdatas is present; the cast is
     * unchecked, so values inside the JSON keep whatever type fastjson gave them.
     */
    public Map<String, String> trackParams = new HashMap<>();
    @Deprecated
    public String coverImagePath;
    public String coverImageCdnUrl;
    @Deprecated
    public String stickerName;
    @Deprecated
    public String stickerUrl;

    /**
     * 前置后置
     */
    public int defaultLensFacing = 0;

    public boolean autoRotate = false;
    /**
     * 默认最大录制时长（秒）
     */
    private int time = 60;

    /**
     * 进入上传端的入口场景：
     * 选择视频进入（本地视频），自拍进入（自由拍摄）
     */
    public String srcScene = SRC_SCENE_DEFAULT;

    public String activityId;

    /**
     * 标记是否跳过编辑
     */
    public boolean editorOff;

    /**
     * Derived in from(Uri): true whenever record_template_ids is absent or empty.
     */
    public boolean recordTemplateOff;
    /**
     * 打开特定模板
     */
    public int recordTemplateOpenMethod = -1;

    /**
     * 是否关闭翻转摄像头
     */
    public boolean recordCamRotateOff;
    /**
     * 导入视频的最小时长
     */
    public int minDuration = 2;
    /**
     * [0,maxImportDuration]
     */
    public int maxImportVideoDuration = 60;

    public boolean enableImageFilter;
    public boolean enableImageSticker;
    public boolean enableImageEdit;
    public boolean enableImageCut;
    public boolean enableImageGoods;
    public boolean enableImageTag;
    public boolean enableCutTouch;

    public boolean hideLocationEntry;
    public boolean hideItemEntry;
    /**
     * picker
     */
    public int photoMax;
    public int photoMin;
    public boolean recordRatioOff;
    public boolean recordMaxLimited;
    public String productChooserUrl;
    public boolean rateOff;
    public boolean pasterEntryOff;
    public boolean videoTagOff;
    public boolean recordMusicOff;
    public boolean shopTagOn;

    public boolean guideVisible;

    /**
     * 录制分镜引导
     */
    private RecordingGuide recordingGuide;

    public String recordTemplateIds;
    public String publishTitle;
    public String templateId;
    public String elements;

    public boolean includeSerializable;
    /**
     * 是否同步上传
     */
    public boolean syncUpload;
    /**
     * 是否同步发布
     */
    public boolean syncPublish;

    public boolean syncUploadVideoCover;

    public boolean recordFilterOff;
    public int minRecordDuration = DEFAULT_MIN_RECORD_DURATION;
    /**
     * Raw open_draft_auto_save switch; isOpenDraftAutoSave also requires the remote switch from
     * BeautyValueConverter.
     */
    private boolean openDraftAutoSave;

    /**
     * Explicit scene value, or bizScene concatenated with the decoded return_page when scene is
     * absent or empty.
     */
    public String scene;
    /**
     * String form of the launch URI; getParameters parses it again on each call.
     */
    public String uri;

    // 特性开关
    public int featureSet;

    public boolean picFlashOff;
    public boolean picRatioOff;
    public boolean picCamRotateOff;
    /**
     * 1 when the pic_back_camera flag is reported, otherwise 0, just as defaultLensFacing is for
     * recording.
     */
    public int picDefaultLensFacing = 0;
    public int picAspectRatioBitmask = VIDEO_RATIO_ALL_BITMASK;
    public int picDefaultAspectRatio = 2;
    public int picPasterPanelHeight = 0;
    public boolean isAsyncMerge;

    public String sellerId;

    public boolean recordTimerOff;
    public boolean hasAnimation;
    public boolean highResPhoto;
    /**
     * from(Uri) passes {0,0} to UriParamUtil.getIntArray as the default size for both camera
     * arrays.
     */
    public int[] cameraVideoSize;
    public int[] cameraPictureSize;
    public String itemId;
    public String textTips;
    /**
     * Kept as the raw item_max string; getLinkGoodsCountMax parses it on each call.
     */
    public   String maxItemCount;
    public   String itemIds;
    public boolean  isDegradeTaopai;
    public String   mediaCheck;
    public String   materialId;
    public String   bizLine;
    public String   mUsingMusicName;
    public boolean  enableCutRatio;
    public boolean  enablePreCut;
    /**
     * Raw decoded string; getForceUltraFastDuration parses it on each call and returns -1 when it
     * is absent or not an integer.
     */
    public String forceUltraFastDuration;
    public String onionFittingScene;

    /**
     * isPoseActive needs this to be non-empty for the onion_zone case.
     */
    public  String onionSelectedPoseIds;

    /**
     * 关闭姿势模板的方式
     */
    public  String onionPoseTemplateCloseMethod;

    /**
     * A non-empty value makes shouldPostToContentPlatform true.
     */
    public String contentBizCode;
    public String umiMissionId;
    public String missionId = "";
    /**
     * from(Uri) reads material_type with -1 as the default.
     */
    public int mMaterialType;
    public String mMaterialUrl;
    public String mMaterialName;

    /**
     * 独立商品模板
     */
    public long productTemplateId = -1;

    /**
     * True when any bit of feature is present in featureSet, so a mask of several bits passes if
     * just one is set; e.g. featureSet 0x8 tested with 0x9 gives true.
     */
    public boolean hasFeatureBit(int feature) {
        return (this.featureSet & feature) > 0;
    }

    public boolean hasFaceBeautifier() {
        return hasFeatureBit(FEATURE_FACE_BEAUTIFIER);
    }

    public boolean hasFaceDetector() {
        return hasFeatureBit(FEATURE_FACE_DETECTOR);
    }
    public boolean hasRecordFilterEntry() {
        return hasFeatureBit(FEATURE_RECORD_UI_FILTER_ENTRY);
    }

    public boolean hasRecordVideoPickerButton() {
        return hasFeatureBit(FEATURE_RECORD_VIDEO_PICKER_BUTTON);
    }

    public boolean isMaterialRecordTag() {
        return hasFeatureBit(FEATURE_RECORD_TAG);
    }

    /**
     * True for a non-empty topicId whose topicType is the normal type 0; a QnA topic gives false
     * here.
     */
    public boolean isTopicMock() {
        return !TextUtils.isEmpty(topicId) && (TOPIC_TYPE_NORMAL == topicType);
    }

    public boolean isMusicMock() {
        return !TextUtils.isEmpty(musicId);
    }

    /**
     * Either the degradation_camera1 URI value or the remote switch of the same name in the taopai
     * namespace turns it on; the config string defaults to false, and Boolean.parseBoolean accepts
     * only true in any letter case, so a value such as 1 counts as off.
     */
    public boolean isDegradationCamera1() {
        String camera1 = OrangeConfig.getInstance().getConfig(
            "taopai",
            KEY_DEGRADATION_CAMERA1,
            "false"
        );
        return mDegradationCamera1 || Boolean.parseBoolean(camera1);

    }

    /**
     * Decided only by the remote switch, read on each call; a string such as 1 counts as false for
     * the same reason as in isDegradationCamera1.
     */
    public boolean isAsyncCamera2() {
        return Boolean.parseBoolean(
            OrangeConfig.getInstance().getConfig(
                "taopai",
                KEY_ASYNC_CAMERA2,
                "false"
            )
        );
    }

    public boolean isShareSave() {
        return shareSave;
    }

    /**
     * Reads quality from extraParams; absent, empty or non-integer values all give 0, e.g.
     * quality=3 gives 3 and quality=high gives 0.
     */
    public int getPublishVideoQuality() {
        String quality = get("quality");
        if (!TextUtils.isEmpty(quality)) {
            try {
                return Integer.parseInt(quality);
            } catch (Exception ignored) {
            }
        }
        return 0;
    }

    /**
     * Returns null both when extraParams was never created and when the key is missing.
     */
    @Deprecated
    public String get(String key) {
        if (extraParams != null) {
            return extraParams.get(key);
        } else {
            return null;
        }
    }

    /**
     * Null or empty keys are dropped silently; the map is created on first use, so an instance
     * built without from(Uri) can still store extras.
     */
    public void put(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        extraParams.put(key, value);
    }

    /**
     * Empties the map in place rather than dropping it, so a clone made earlier, which shares the
     * same map, loses its entries too.
     */
    public void clearExtraParam() {
        if (extraParams != null) {
            extraParams.clear();
        }
    }

    /**
     * Skipping the editor turns off subtitles, effects and music alike; otherwise each one needs
     * its extras value to be exactly the string 1.
     */
    public boolean isSubtitleOff() {
        return isEditorOff() || TextUtils.equals("1", get("subtitle_effect_off"));
    }
    public boolean isVideoEffectOff() {
        return isEditorOff() || TextUtils.equals("1", get("special_effect_off"));
    }
    public boolean isMusicOff() {
        return isEditorOff() || TextUtils.equals("1", get("forbid_music_entry"));
    }

    /**
     * Compares classes exactly, so a subclass of returnPage.activityClass does not match; a null
     * returnPage matches no activity.
     */
    public boolean isReturnPage(Activity activity) {
        if (null == returnPage) {
            return false;
        }
        return activity.getClass() == returnPage.activityClass;
    }

    /**
     * 不需要编辑直接合成
     */
    public boolean isAsyncMerge() {
        return isAsyncMerge;
    }

    /**
     * 录制模式 分镜
     */
    @Nullable
    public RecordingGuide getRecordingGuide() {
        return recordingGuide;
    }

    public boolean isEditorOff() {
        return editorOff;
    }

    /**
     * Parses the launch URI into a new instance; a null uri returns an instance with the field
     * defaults, where extraParams and uri are null and featureSet is 0, so every hasFeatureBit
     * test reads false.
     */
    public static TaopaiParams from(Uri uri) {
        TaopaiParams info = new TaopaiParams();
        if (null == uri) {
            return info;
        }
        info.contentChannelCode = UriParamUtil.getInt(uri, KEY_DLC_CHANNEL_CODE, 0);
        info.defaultLensFacing = UriParamUtil.hasFlag(uri, KEY_BACK_FACING_CAMERA) ? 1:0;
        info.uri = uri.toString();

        // When the decoded bizcode is null, BuildConfig.DEFAULT_BIZ_CODE is used instead.
        info.bizCode = Uri.decode(uri.getQueryParameter("bizcode"));
        info.bizCode = info.bizCode == null ? BuildConfig.DEFAULT_BIZ_CODE : info.bizCode;
        info.contentBizCode = UriParamUtil.getString(uri, KEY_CONTENT_BIZ_CODE);
        info.bizType = Uri.decode(uri.getQueryParameter("biztype"));
        info.videoPath = Uri.decode(uri.getQueryParameter("video_path"));
        info.returnPage = ReturnType.parse(Uri.decode(uri.getQueryParameter("return_page")), ReturnType.PUBLISH);
        info.topicBizId = Uri.decode(uri.getQueryParameter("topic_bizid"));
        info.topicBizType = Uri.decode(uri.getQueryParameter("topic_biztype"));
        info.materialId = Uri.decode(uri.getQueryParameter("material_id"));
        info.topicGoodsID = UriParamUtil.getStringArray(uri, KEY_TOPIC_GOODS_ID);
        info.rateOff = TextUtils.equals(Uri.decode(uri.getQueryParameter("speed_change_off")), "1");
        info.pasterEntryOff = TextUtils.equals(Uri.decode(uri.getQueryParameter("record_decals_off")), "1");
        info.stickerUrl = uri.getQueryParameter("sticker_url");
        info.stickerName = uri.getQueryParameter("sticker_name");

        // bizScene is also copied into two static holders; parseDesiredVideoWidth below reads
        // TPUTUtil.EMPTY_BIZ_SCENE, so this assignment has to stay ahead of the desiredVideoWidth
        // parse.
        info.bizScene = Uri.decode(uri.getQueryParameter("biz_scene"));
        TPUTUtil.EMPTY_BIZ_SCENE = info.bizScene;
        UtBizScene.bizScene = info.bizScene;

        info.pasterEntryOff = TextUtils.equals(Uri.decode(uri.getQueryParameter("record_decals_off")), "1");
        info.videoTagOff = TextUtils.equals(Uri.decode(uri.getQueryParameter("video_tag_off")), "1");
        info.recordMusicOff = TextUtils.equals(Uri.decode(uri.getQueryParameter("record_music_off")), "1")
                || TextUtils.equals(Uri.decode(uri.getQueryParameter("record_music_entry_off")), "1");
        info.recordRatioOff = UriParamUtil.getBoolean(uri, EXTRA_KEY_RECORD_RATIO_OFF, false);
        // sync_publish=1 forces syncUpload on; otherwise sync_upload decides it alone.
        info.syncPublish = TextUtils.equals(Uri.decode(uri.getQueryParameter("sync_publish")), "1");
        if (info.syncPublish) {
            info.syncUpload = true;
        } else {
            info.syncUpload = TextUtils.equals(Uri.decode(uri.getQueryParameter("sync_upload")), "1");
        }
        info.setOpenDraftAutoSave(TextUtils.equals(Uri.decode(uri.getQueryParameter("open_draft_auto_save")), "1"));
        info.shopTagOn = TextUtils.equals(Uri.decode(uri.getQueryParameter("shop_tag_on")), "1");
        info.theme = ThemeType.getTheme(uri.getQueryParameter("theme_style"));
        info.desiredVideoWidth = parseDesiredVideoWidth(uri);

        info.isAsyncMerge = TextUtils.equals(Uri.decode(uri.getQueryParameter("async_merge_video")), "1");
        info.forceUltraFastDuration = Uri.decode(uri.getQueryParameter("force_ultra_fast_duration"));

        // Keeps the whole query as a map; initMaxImportVideoDuration at the end of this method
        // reads max_duration from it, so this has to be assigned first.
        info.extraParams = UriParamUtil.getQueryParameters(uri);
        String trackParam = uri.getQueryParameter(KEY_TRACK_DATA);
        if (!TextUtils.isEmpty(trackParam)) {
            info.trackParams = (Map<String, String>) (Map) JSON.parseObject(trackParam);
        }

        // featureSet starts as 0x808 (edit filter plus video picker button); each block below sets
        // or clears one bit from a URI key, and only the two picker-button lines touch the same
        // bit, so the blocks' order matters only there.
        int featureSet = FEATURE_EDIT_UI_FILTER | FEATURE_RECORD_VIDEO_PICKER_BUTTON;
        if (!UriParamUtil.hasFlag(uri, KEY_FACE_BEAUTIFY_OFF)) {
            featureSet |= FEATURE_FACE_BEAUTIFIER;
        }
        if (UriParamUtil.hasFlag(uri, KEY_FACE_RESHAPER_OFF)) {
            featureSet &= ~FEATURE_FACE_RESHAPER;
        } else {
            featureSet |= FEATURE_FACE_RESHAPER;
        }
        if (UriParamUtil.hasFlag(uri, KEY_FACE_DETECTOR_OFF)) {
            featureSet &= ~FEATURE_FACE_DETECTOR;
        } else {
            featureSet |= FEATURE_FACE_DETECTOR;
        }
        if (UriParamUtil.hasFlag(uri, KEY_RECORD_TAG_ON)) {
            featureSet |= FEATURE_RECORD_TAG;
        }
        // Picker button: cleared when show_video_pick reads false (true is the default), and
        // cleared again when the deprecated video_pick_off reads true, so either key alone can
        // hide it.
        featureSet = clearBitIfNot(featureSet, FEATURE_RECORD_VIDEO_PICKER_BUTTON, uri, KEY_SHOW_VIDEO_PICK);
        featureSet = clearBitIf(featureSet, FEATURE_RECORD_VIDEO_PICKER_BUTTON, uri, KEY_LOCAL_PICK_OFF);

        // Both weitao bits get true as their default, so they are set unless the launch URL sets
        // their keys to false.
        if (UriParamUtil.getBoolean(uri, KEY_SHOW_WEITAO_ENTRY, true)) {
            featureSet |= FEATURE_PUBLISH_TO_WEITAO_MUTABLE;
        }
        if (UriParamUtil.getBoolean(uri, KEY_DEFAULT_SYNC_WEITAO, true)) {
            featureSet |= FEATURE_DEFAULT_PUBLISH_TO_WEITAO;
        }
        // Each of these off keys has false as its default, so the matching UI bit is set unless
        // the launch URL explicitly turns it off.
        if (!UriParamUtil.getBoolean(uri, KEY_PUBLISH_UI_HIDE_ITEM_ENTRY, false)) {
            featureSet |= FEATURE_PUBLISH_UI_ITEM_ENTRY;
        }
        if (!UriParamUtil.getBoolean(uri, KEY_RECORD_UI_HIDE_FILTER_ENTRY, false)) {
            featureSet |= FEATURE_RECORD_UI_FILTER_ENTRY;
        }
        if (!UriParamUtil.getBoolean(uri, KEY_USER_PROFILE_ICON_OFF, false)) {
            featureSet |= FEATURE_USER_PROFILE_ICON;
        }
        if (!UriParamUtil.getBoolean(uri, KEY_RECORD_UI_PREVIEW_OFF, false)) {
            featureSet |= FEATURE_RECORD_UI_PREVIEW;
        }
        // The edit filter bit is the one that starts set; this is the only place from(Uri) clears
        // it.
        if (UriParamUtil.getBoolean(uri, KEY_EDIT_UI_FILTER_OFF, false)) {
            featureSet &= ~FEATURE_EDIT_UI_FILTER;
        }
        if (!UriParamUtil.getBoolean(uri, "edit_cut_off", false)) {
            featureSet |= FEATURE_EDIT_UI_CUT;
        }
        if (!UriParamUtil.getBoolean(uri, "edit_cover_off", false)) {
            featureSet |= FEATURE_EDIT_UI_COVER;
        }
        info.featureSet = featureSet;

        info.userType = UriParamUtil.getInt(uri, "user_type", USER_TYPE_NORMAL);
        info.topicId = uri.getQueryParameter("topic_id");
        info.topicTitle = uri.getQueryParameter("topic_title");
        info.topicType = UriParamUtil.getInt(uri, "topic_type", TOPIC_TYPE_NORMAL);

        info.musicId = uri.getQueryParameter("music_id");
        info.musicUrl = uri.getQueryParameter("music_url");
        String musicStartMs = uri.getQueryParameter("music_start_ms");
        // A non-numeric music_start_ms is ignored and the default start position stays.
        if (!TextUtils.isEmpty(musicStartMs)) {
            try {
                info.musicStartMs = Long.parseLong(musicStartMs);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        info.publishTitle = uri.getQueryParameter(KEY_PUBLISH_TITLE);

        // Video ratios: the remapped mask keeps only its four low bits, and a mask of 0, for
        // example when shot_ratio reads as 0, becomes 0xF.
        int aspectRatioBitmask = parseAspectRatioBitmask(uri, KEY_ASPECT_RATIO_BITMASK) & 0xF;
        if (aspectRatioBitmask == 0) {
            Logger.warn(TAG, "invalid aspect ratio bitmask");
            aspectRatioBitmask = VIDEO_RATIO_ALL_BITMASK;
        }

        int presetRatioBitmask = 0;
        // preset_record_aspect is an index; -1 means none, which leaves presetRatioBitmask at 0
        // and isSetRatio false.
        int presetRatioShift = UriParamUtil.getInt(uri, KEY_ASPECT_RATIO_SHIFT, -1);
        if (presetRatioShift >= 0) {
            presetRatioBitmask = VideoRatio.toRatioFlag(presetRatioShift);
            info.isSetRatio = true;
        }
        // The preset is used only if it lands on exactly one allowed bit; otherwise the lowest
        // allowed bit becomes the default. Example: mask 0b1100 with no preset gives 0, so the
        // default becomes 1 << 2 = 4.
        int chosenRatio = aspectRatioBitmask & presetRatioBitmask;
        if (1 != Integer.bitCount(chosenRatio) || chosenRatio == 0) {
            Logger.warn(TAG, "invalid video aspect ratio");
            chosenRatio = 1 << Integer.numberOfTrailingZeros(aspectRatioBitmask);
        }
        info.aspectRatioBitmask = aspectRatioBitmask;
        info.defaultAspectRatio = chosenRatio;

        info.recordTemplateIds = uri.getQueryParameter("record_template_ids");
        info.recordTemplateOff = TextUtils.isEmpty(info.recordTemplateIds);

        // A non-numeric record_template_open_method is printed and the -1 default stays.
        try {
            String tmpStr = uri.getQueryParameter("record_template_open_method");
            if (!TextUtils.isEmpty(tmpStr)) {
                info.recordTemplateOpenMethod = Integer.parseInt(tmpStr);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // A non-numeric min_import_duration is printed and the default of 2 stays.
        try {
            String tmpStr = uri.getQueryParameter("min_import_duration");
            if (!TextUtils.isEmpty(tmpStr)) {
                info.minDuration = Integer.parseInt(tmpStr);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        info.minRecordDuration = UriParamUtil.getInt(uri, KEY_MIN_RECORD_DURATION, info.minRecordDuration);

        info.shareSave = UriParamUtil.hasFlag(uri, KEY_SHARE_SAVE_ON);

        info.autoRotate = UriParamUtil.getBoolean(uri, KEY_RECORD_AUTO_ROTATE, false);

        info.activityId = uri.getQueryParameter("activity_id");
        info.mediaType = uri.getQueryParameter("media_type");
        // canskip and guidevisible go through the lenient boolean reader, unlike the other
        // switches here.
        info.canSkip = UriParamUtil.getLenientBoolean(uri, "canskip", false);
        // Reads the same show_video_pick key, with the same true default, as the picker-button
        // bit, but video_pick_off has no effect on this field.
        info.enableImport = UriParamUtil.getBoolean(uri, KEY_SHOW_VIDEO_PICK, true);
        info.guideVisible = UriParamUtil.getLenientBoolean(uri, "guidevisible", true);
        info.hideItemEntry = UriParamUtil.getBoolean(uri, KEY_PUBLISH_UI_HIDE_ITEM_ENTRY, false);
        info.hideLocationEntry = UriParamUtil.getBoolean(uri, "location_entry", false);
        info.photoMax = UriParamUtil.getInt(uri, "photo_max", 6);
        info.photoMin = UriParamUtil.getInt(uri, "photo_min", 0);
        info.uniSence = uri.getQueryParameter("uni_sence");

        info.umiMissionId = uri.getQueryParameter(UMI_MISSION_ID_LOAD);
        info.productChooserUrl = uri.getQueryParameter("productChooserUrl");
        info.videoMax = UriParamUtil.getInt(uri, "video_max", 1);
        info.textMax = UriParamUtil.getInt(uri, "text_max", 1000);
        info.textTips = uri.getQueryParameter("text_tips");
        info.mediaCheck = uri.getQueryParameter("media_check");
        info.sellerId = uri.getQueryParameter("sellerId");
        info.itemIds =  uri.getQueryParameter("item_ids");
        info.itemId =  uri.getQueryParameter(KEY_TOPIC_GOODS_ID);

        info.maxItemCount = uri.getQueryParameter("item_max");
        info.enableImageFilter = UriParamUtil.getBoolean(uri, "image_filter_enable", true);
        info.enableImageSticker = UriParamUtil.getBoolean(uri, "image_sticker_enable", true);
        info.enableImageEdit = UriParamUtil.getBoolean(uri, "image_edit_enable", true);
        info.enableImageCut = UriParamUtil.getBoolean(uri, "image_cut_enable", false);
        info.enableImageGoods = UriParamUtil.getBoolean(uri, "image_goods_enable", false);
        info.enableTimeLine = UriParamUtil.getBoolean(uri, "timeline_enable", true);
        info.recordMaxLimited = UriParamUtil.getBoolean(uri, "record_max_limited", false);
        info.enableCutTouch = UriParamUtil.getBoolean(uri, "clip_touch_enable", true);

        info.elements = uri.getQueryParameter(KEY_ELEMENTS);
        info.enableCutRatio = UriParamUtil.getBoolean(uri, KEY_IMAGE_RATIO_ENABLE, false);
        info.enablePreCut = UriParamUtil.getBoolean(uri, KEY_IMAGE_PRECUT_ENABLE, false);
        info.syncUploadVideoCover = UriParamUtil.getBoolean(uri, "sync_upload_video_cover", false);
        info.onionFittingScene = uri.getQueryParameter("ugc_scene");
        info.onionSelectedPoseIds = uri.getQueryParameter("selected_pose_ids");
        info.onionPoseTemplateCloseMethod = uri.getQueryParameter("pose_template_close_method");
        info.mDegradationCamera1 = UriParamUtil.getBoolean(uri, KEY_DEGRADATION_CAMERA1, false);
        info.draftId = uri.getQueryParameter("draftId");
        info.includeSerializable = UriParamUtil.getBoolean(uri, "included_serializable", true);
        // 有时为了区分同一个bizScene的场景使用不同的scene参数
        info.scene = Uri.decode(uri.getQueryParameter("scene"));
        // Same rule as getScene, except that the parts are decoded here; a missing biz_scene or
        // return_page contributes the text null through string concatenation.
        if(TextUtils.isEmpty(info.scene)){
            info.scene = info.bizScene+ Uri.decode(uri.getQueryParameter("return_page"));
        }

        // 是否跳过编辑器
        info.editorOff = UriParamUtil.getBoolean(uri, "preview_editor_off", false);
        // 录制页面-闪光灯开关
        info.recordFlashOff = UriParamUtil.getBoolean(uri, "record_flash_off", false);
        // 录制页面-定时器开关
        info.recordTimerOff = UriParamUtil.getBoolean(uri, "record_timer_off", false);
        // 录制页面-翻转开关
        info.recordCamRotateOff = UriParamUtil.getBoolean(uri, "record_camrotate_off", false);
        // 拍照页面-比例开关
        info.picRatioOff = UriParamUtil.getBoolean(uri, "pic_ratio_off", false);

        // Photo ratios follow the same rules as video ratios, using the pic_shot_ratio and
        // preset_pic_aspect keys, except that a preset here does not set isSetRatio.
        int aspectPicBitmask = parseAspectRatioBitmask(uri, "pic_shot_ratio") & 0xF;
        if (aspectPicBitmask == 0) {
            Logger.warn(TAG, "invalid aspect ratio bitmask");
            aspectPicBitmask = VIDEO_RATIO_ALL_BITMASK;
        }

        int presetPicRatio = UriParamUtil.getInt(uri, "preset_pic_aspect", -1);
        int presetPicRatioBitmask = 0;
        if (presetPicRatio >= 0) {
            presetPicRatioBitmask = VideoRatio.toRatioFlag(presetPicRatio);
        }
        int chosenPicRatio = aspectPicBitmask & presetPicRatioBitmask;
        if (1 != Integer.bitCount(chosenPicRatio) || chosenPicRatio == 0) {
            Logger.warn(TAG, "invalid video aspect ratio");
            chosenPicRatio = 1 << Integer.numberOfTrailingZeros(aspectPicBitmask);
        }
        info.picAspectRatioBitmask = aspectPicBitmask;
        info.picDefaultAspectRatio = chosenPicRatio;

        info.picFlashOff = UriParamUtil.getBoolean(uri, "pic_flash_off", false);
        info.picCamRotateOff = UriParamUtil.getBoolean(uri, "pic_camrotate_off", false);
        info.picDefaultLensFacing = UriParamUtil.hasFlag(uri, "pic_back_camera") ? 1 : 0;
        // 照片模板id
        info.productTemplateId = UriParamUtil.getLong(uri, "m_template_id", -1L);
        info.highResPhoto = UriParamUtil.getBoolean(uri, "high_res_photo", false);
        // 视频尺寸大小,单位像素
        info.cameraVideoSize = UriParamUtil.getIntArray(uri, "camera_video_size", new int[]{0,0});
        // 图片尺寸大小,单位像素
        info.cameraPictureSize = UriParamUtil.getIntArray(uri, "camera_picture_size", new int[]{0,0});
        info.videoPreset = uri.getQueryParameter("video_preset");

        info.extensionScene = Uri.decode(uri.getQueryParameter("tpb_extension_scene"));

        info.picPasterPanelHeight = UriParamUtil.getInt(uri, PIC_PASTER_PANEL_HEIGHT, 0);

        info.bizLine = uri.getQueryParameter("biz_line");
        info.mUsingMusicName = Uri.decode(uri.getQueryParameter("using_music_name"));
        info.mMaterialType = UriParamUtil.getInt(uri,"material_type",-1);
        info.mMaterialUrl = Uri.decode(uri.getQueryParameter("material_url"));
        info.mMaterialName = Uri.decode(uri.getQueryParameter("material_name"));
        // Runs after extraParams is filled, because it falls back to the max_duration entry stored
        // there.
        initMaxImportVideoDuration(info, uri);
        return info;
    }

    @StringRes
    public int getPickerTopbarTips() {
        return R.string.taopai_picker_videos_title;
    }

    /**
     * Only the aiguangjie scene gets the QnA mode list; any other scene, including null, gets the
     * single-mode list.
     */
    public int getRecordModeListRes() {
        if ("aiguangjie".equals(bizScene)) {
            return R.array.taopai_record_mode_qna;
        }
        return R.array.taopai_record_mode_single;
    }

    /**
     * An explicit max_import_duration wins; otherwise max_duration from extraParams is parsed, and
     * any exception there, such as a null map or a non-numeric value, keeps the default 60.
     * Example: no max_import_duration and max_duration=30 gives 30.
     */
    private static void initMaxImportVideoDuration(TaopaiParams info, Uri uri) {
        if (info == null || uri == null)
            return;
        String duration = uri.getQueryParameter("max_import_duration");
        if (TextUtils.isEmpty(duration)) {
            try {
                info.maxImportVideoDuration = Integer.parseInt(info.extraParams.get("max_duration"));
            } catch (Exception e) {
            }
        } else {
            info.maxImportVideoDuration = UriParamUtil.getInt(uri, "max_import_duration", 60);
        }

    }

    /**
     * Reads the max_duration extra on each call, so a later setMaxDurationS or put overrides what
     * the URI carried.
     */
    public int getMaxDurationS() {
        return obtainMaxRecordTime(get("max_duration"));
    }

    /**
     * Stores the number as a string extra for getMaxDurationS to parse back; a non-positive value
     * reads back as 60 unless duration_limit_off is 1.
     */
    public void setMaxDurationS(int sec) {
        put("max_duration", "" + sec);
    }
    /**
     * Only logs a warning; nothing is stored.
     */
    public void setMaxDurationSF(float sec) {
        Logger.warn("TaopaiParams","setMaxDurationSF no use, please check");
    }

    /**
     * 最大录制时长
     */
    private int obtainMaxRecordTime(String lengthStr) {
        // Starts from the 60-second default. A parsed value is returned as is when
        // duration_limit_off is 1, even if it is 0 or negative; otherwise non-positive values and
        // parse failures fall back to 60. Example: "0" gives 60, "90" gives 90.
        int ret = time;
        if (!TextUtils.isEmpty(lengthStr)) {
            try {
                ret = Integer.parseInt(lengthStr);
                if (TextUtils.equals("1", get("duration_limit_off"))) {
                    return ret;
                }
                if (ret <=0) {
                    ret = time;
                }
            } catch (Exception ignore) {
                ret = time;
            }
        }
        return ret;
    }

    public int getMaxImportDuration() {
        return maxImportVideoDuration;
    }

    public int getVideoImportMinDurationS(){
        return minDuration;
    }

    /**
     * ratio is a flag bit like those in aspectRatioBitmask, not an index; e.g. mask 0b0101 with
     * ratio 4 gives true, with ratio 2 false.
     */
    public boolean hasAspectRatio(int ratio) {
        return (ratio & this.aspectRatioBitmask) != 0;
    }

    public boolean hasAspectPicRatio(int ratio) {
        return (ratio & this.picAspectRatioBitmask) != 0;
    }

    public int getDefaultLensFacing() {
        return defaultLensFacing;
    }

    public boolean isSpeedEntryOff() {
        return rateOff;
    }

    /**
     * qnShopAlbum counts both as a link-item scene here and as a shop scene in isQianniuShopScene.
     */
    public boolean isQianniuLinkItemScene() {
        return "qnWeitao".equals(bizScene) || "qnShopAlbum".equals(bizScene);
    }

    public boolean isMaterialScene() {
        return "qnMaterial".equals(bizScene);
    }

    public boolean isQianniuShopScene() {
        return "qnShopAlbum".equals(bizScene);
    }

    public boolean isShopTagMode() {
        return shopTagOn;
    }

    public boolean isLocationOff() {
        return hideLocationEntry;
    }

    public boolean isLinkToGoodsOff() {
        return hideItemEntry;
    }

    public int getPublishDescMaxLength() {
        return textMax;
    }

    /**
     * Returns 0 when "item_max" is absent or not an integer.
     */
    public int getLinkGoodsCountMax() {
        if (!TextUtils.isEmpty(maxItemCount)) {
            try {
                return Integer.parseInt(maxItemCount);
            } catch (Exception ignored) {
            }
        }
        return 0;
    }

    /** The launch URL has no key for this switch in the tree: the description is shown. */
    public boolean isSharedDescOff() {
        return false;
    }

    /** The launch URL has no key for this switch in the tree: the cover is picked on the page. */
    public boolean isShareUseBottomCoverButton() {
        return false;
    }


    /**
     * editorMode is compared by exact string, so a null mode matches none of these four
     * predicates.
     */
    public boolean isMusicEditorMode() {
        return "music".equals(editorMode);
    }

    public boolean isFilterEditorMode() {
        return "filter".equals(editorMode);
    }

    public boolean isCutEditorMode() {
        return "clip".equals(editorMode);
    }

    public boolean isPreviewEditorMode() {
        return "preview".equals(editorMode);
    }

    /**
     * Only an EDIT return page in filter or music editor mode is changed; other modes and return
     * types stay as parsed.
     */
    public void fixReturnPage() {
        if (ReturnType.EDIT == this.returnPage && (isFilterEditorMode() || isMusicEditorMode())) {
            this.returnPage = ReturnType.EDIT_NO_MERGE;
        }
    }
    /**
     * 判断是否为千牛跟单模板
     */
    public boolean isQianniuTemplateScene() {
        return SRC_SCENE_TEMPLATE.equals(srcScene);
    }

    /**
     * 是否直接进入编辑页面
     */
    public boolean isDirectToEdit() {
        return isQianniuDetailBizType() || ReturnType.EDIT == this.returnPage;
    }

    /**
     * 是否从千牛单品详情页进入
     */
    public boolean isQianniuDetailBizType() {
        return "qnItem".equals(bizScene);
    }

    /**
     * 是否为微淘业务类型
     */
    public boolean isWeitaoBizType() {
        // A null bizType is false; otherwise weitao_anything matches by prefix and qnWeitao only
        // through the list.
        if(null == bizType)
            return false;
        if (Arrays.asList(BIZ_SCENE_LIST_WEITAO).contains(bizType)) {
            return true;
        }
        if (bizType.startsWith("weitao_")) {
            return true;
        }
        return false;
    }
    /**
     * 是否从统一发布场景进入
     */
    public boolean isUniPublishBizType() {
        // Prefix test on bizScene, e.g. unipublish_x gives true and a null scene false.
        String bs = bizScene;
        if (null == bs )
            return false;
        if (bs.startsWith("unipublish_")) {
            return true;
        }
        return false;
    }
    /**
     * 是否为服装种草场景
     */
    public boolean isOnionBizType() {
        // The two onion scenes and the fitting-room scene count; matching is on bizScene only.
        return "tbonion".equals(bizScene) || isOnionFittingRoomBizScene() || "tbonion_rate".equals(bizScene);
    }

    /**
     * 是否评论测评
     */
    public boolean isOnionOrRate() {
        // Matches on bizType, unlike isOnionBizType, which checks bizScene.
        return "onion_zone".equals(bizType) || "rateVideo".equals(bizType);
    }

    /**
     * 是否服装种草-试衣间
     */
    public boolean isOnionFittingRoomBizScene() {
        return "tbonion_fitting_room".equals(bizScene);
    }

    /**
     * True for the fitting-room scene on its own; otherwise bizType must be onion_zone, bizScene
     * one of the two onion scenes, and onionSelectedPoseIds non-empty.
     */
    public boolean isPoseActive(){

        return ("onion_zone".equals(bizType) && ("tbonion".equals(bizScene) || "tbonion_rate".equals(bizScene))
                && !TextUtils.isEmpty(onionSelectedPoseIds)) || isOnionFittingRoomBizScene();

    }

    /**
     * Only the exact string 1 from pose_template_close_method gives true; null or any other value
     * gives false.
     */
    public boolean closePoseTemplateFirstly() {
        if ("1".equals(onionPoseTemplateCloseMethod)) {
            return true;
        }
        return false;
    }

    /**
     * List membership on bizScene; a null bizScene gives false because the list holds no null
     * entry.
     */
    public boolean isUseAlimedia(){

        return Arrays.asList(BIZ_SCENE_LIST_ALIMEDIA).contains(bizScene);

    }

    public boolean isPublishBizType() {
        return true;
    }

    /**
     * 发布的TopicType
     */
    public boolean isQnaTopic() {
        // Needs a non-empty id and title as well as the QnA topic type.
        return !TextUtils.isEmpty(topicId) && !TextUtils.isEmpty(topicTitle) && (TOPIC_TYPE_QNA == topicType);
    }

    public boolean isUserTypeNormal() {
        return USER_TYPE_NORMAL == userType;
    }

    /**
     * Reads taopai_theme from the intent, falling back to ThemeType's theme for an empty style.
     */
    public static int getTheme(Intent intent) {
        return intent.getIntExtra("taopai_theme", ThemeType.getTheme(""));
    }

    public boolean isEnableImport() {
        return enableImport;
    }

    /**
     * videoTagOff overrides every account type; otherwise daren, seller and seller-daren accounts
     * get tags, and any other value, including null, does not.
     */
    public boolean hasPublishVideoTags(@Nullable String accountType) {
        if (videoTagOff) {
            return false;
        } else if (USER_TYPE_NAME_DAREN.equals(accountType)) {
            return true;
        } else if (USER_TYPE_NAME_SELLER.equals(accountType)) {
            return true;
        } else if (USER_TYPE_NAME_SELLER_DAREN.equals(accountType)) {
            return true;
        }
        return false;
    }

    /**
     * Needs both the remote switch and a daren account; seller-daren does not qualify.
     */
    public boolean hasSmartRecommendation(@Nullable String accountType) {
        return (BeautyValueConverter.isSmartRecommendationEnabled()) && USER_TYPE_NAME_DAREN.equals(accountType);
    }

    /**
     * The feature bit and the weitao bizType are checked before the account; any account other
     * than common passes, so accountType null with the bit set and a non-weitao bizType returns
     * true.
     */
    public boolean isPublishWeitaoMutable(String accountType) {
        if (!hasFeatureBit(FEATURE_PUBLISH_TO_WEITAO_MUTABLE)) {
            return false;
        }
        if (isWeitaoBizType()) {
            return false;
        }
        return !USER_TYPE_NAME_COMMON.equals(accountType);
    }

    /**
     * Only the three non-common account types can default to weitao; for them a weitao bizType
     * gives true before the FEATURE_DEFAULT_PUBLISH_TO_WEITAO bit is consulted, so
     * sync_weitao=false does not turn it off in that case.
     */
    public boolean isDefaultPublishWeitao(String accountType) {
        if (TextUtils.isEmpty(accountType)) {
            return false;
        }
        switch (accountType) {
            case USER_TYPE_NAME_SELLER_DAREN:
            case USER_TYPE_NAME_DAREN:
            case USER_TYPE_NAME_SELLER:
                break;
            default:
                return false;
        }
        if (isWeitaoBizType()) {
            return true;
        }
        if (!hasFeatureBit(FEATURE_DEFAULT_PUBLISH_TO_WEITAO)) {
            return false;
        }
        return true;
    }

    /**
     * seller and seller-daren qualify; daren alone does not.
     */
    public static boolean isSeller(String accountType) {
        if (TextUtils.isEmpty(accountType)) {
            return false;
        }
        switch (accountType) {
            case USER_TYPE_NAME_SELLER_DAREN:
            case USER_TYPE_NAME_SELLER:
                return true;
            default:
                return false;
        }
    }

    /**
     * Route after recording: qnWeitao, qnMaterial and qnShopAlbum go to preview and qnItem to
     * edit; a custom-route scene goes to edit when isDirectToEdit holds, else to publish for
     * supported templates and to preview otherwise; all remaining scenes, including an empty one,
     * go to publish.
     */
    public String getPostRecordingPageUrl() {
        if (!TextUtils.isEmpty(bizScene) && (bizScene.equals("qnWeitao") || bizScene.equals("qnMaterial") || bizScene.equals("qnShopAlbum"))) {
            return RouteConstants.PREVIEW_PAGE_URL;
        } else if (!TextUtils.isEmpty(bizScene) && bizScene.equals("qnItem")) {
            return RouteConstants.EDIT_PAGE_URL;
        } else if (!TextUtils.isEmpty(bizScene) && BeautyValueConverter.isCustomRouteScene(bizScene)) {
            if (isDirectToEdit()) {
                return RouteConstants.EDIT_PAGE_URL;
            } else if (TemplateTypes.isSupportedTemplate(bizScene)) {
                return RouteConstants.PUBLISH_PAGE_URL;
            } else {
                return RouteConstants.PREVIEW_PAGE_URL;
            }
        } else {
            return RouteConstants.PUBLISH_PAGE_URL;
        }
    }

    /**
     * Parses the stored uri string again on each call; returns null when no URI was parsed, for
     * example after from(null).
     */
    @Nullable
    public Map<String, String> getParameters() {
        if (uri == null) {
            return null;
        }
        return UriParamUtil.getQueryParameters(Uri.parse(uri));
    }

    /**
     * An explicit non-zero dlc_channel_code wins; otherwise onion scenes and then taoLive map to
     * fixed codes, and every other scene, including null, gets 1.
     */
    public int getContentChannelCode() {
        if (contentChannelCode != 0) {
            return contentChannelCode;
        }
        if (isOnionBizType()) {
            return 131;
        }
        if ("taoLive".equals(bizScene)) {
            return 8;
        }
        return 1;
    }

    /**
     * After editing, supported template scenes go to publish and all others to preview.
     */
    public String getPostEditActivityUrl() {
        if (TemplateTypes.isSupportedTemplate(bizScene)) {
            return RouteConstants.PUBLISH_PAGE_URL;
        }
        return RouteConstants.PREVIEW_PAGE_URL;
    }

    public boolean useSuppliedPosterImage() {
        return TemplateTypes.isSupportedTemplate(bizScene);
    }

    /**
     * The remote switch is checked first, so the URI value alone cannot turn auto-save on.
     */
    public boolean isOpenDraftAutoSave() {
        if (!BeautyValueConverter.isDraftAutoSaveEnabled()) {
            return false;
        }
        return openDraftAutoSave;
    }

    public void setOpenDraftAutoSave(boolean openDraftAutoSave) {
        this.openDraftAutoSave = openDraftAutoSave;
    }

    public boolean shouldPostToContentPlatform() {
        return !TextUtils.isEmpty(contentBizCode);
    }

    public int getForceUltraFastDuration() {
        try {
            return Integer.parseInt(forceUltraFastDuration);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Maps the external bit order onto the internal flags: 0x1 to 2, 0x2 to 4, 0x4 to 1 and 0x8 to
     * 8, dropping higher bits. Example: a read of 5 (bits 0x1 and 0x4) gives 2 | 1 = 3.
     */
    static int parseAspectRatioBitmask(Uri uri, String key) {
        // 参数按二进制解析，再映射为内部的比例位
        int ratio = UriParamUtil.getIntWithRadix(uri, key, 2, 0);
        int result = 0;
        if ((ratio & 0x1) > 0) result |= 2;
        if ((ratio & 0x2) > 0) result |= 4;
        if ((ratio & 0x4) > 0) result |= 1;
        if ((ratio & 0x8) > 0) result |= 8;

        return result;
    }

    /**
     * Splits a mask into its single-bit flags in ascending order, e.g. 0b1010 gives [2, 8] and 0
     * gives an empty list.
     */
    public static ArrayList<Integer> getRatioSupported(int flag) {
        ArrayList<Integer> ratios = new ArrayList<>();
        for (int i = 0; i < 32; ++i) {
            int ratio = 1 << i;
            if ((ratio & flag) > 0) {
                ratios.add(ratio);
            }
        }
        return ratios;
    }

    public boolean toOtherBundle() {
        return (uniSence != null && "puzzle".equals(uniSence));
    }

    /** 使用独立商品模板 */
    public long getProductTemplateId(){
        // Returns -1 whenever the remote product-template switch is off, whatever m_template_id
        // carried.
        if(BeautyValueConverter.isProductTemplateEnabled()){
            return productTemplateId;
        }else{
            return -1;
        }


    }

    /**
     * Unlike getProductTemplateId, this ignores the remote switch and uses the fixed id 4001 when
     * no template id was given.
     */
    public long getImageStickerTemplateId() {
        return productTemplateId != -1 ? productTemplateId : 4001;
    }


    /**
     * Same scene rule as from(Uri) but without decoding; a missing part becomes the text null,
     * e.g. biz_scene=a with no return_page gives anull.
     */
    @NonNull
    public static String getScene(@NonNull Uri uri) {
        String scene = uri.getQueryParameter("scene");
        if (!TextUtils.isEmpty(scene)) {
            return scene;
        }
        return uri.getQueryParameter("biz_scene") + uri.getQueryParameter("return_page");
    }

    /**
     * Object.clone copies fields shallowly: the maps, arrays and recordingGuide stay shared with
     * the original, so a put on either changes both once extraParams exists.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Clears bit only when key reads true, with false passed as the default.
     */
    private static int clearBitIf(int featureSet, int bit, Uri uri, String key) {
        return UriParamUtil.getBoolean(uri, key, false) ? (featureSet & (~bit)) : featureSet;
    }

    /**
     * Keeps bit unless key reads false; true is passed as the default, so an absent key keeps it.
     */
    private static int clearBitIfNot(int featureSet, int bit, Uri uri, String key) {
        return UriParamUtil.getBoolean(uri, key, true) ? featureSet : (featureSet & (~bit));
    }

    /**
     * Widths from 0 to 1280 are kept as given, including 0; an absent key (read as -1) or anything
     * outside that range becomes 1920 when both high-resolution checks pass for the static biz
     * scene, else 1280. Example: 1600 becomes 1280 unless high resolution applies.
     */
    private static int parseDesiredVideoWidth(Uri uri) {
        int width = UriParamUtil.getInt(uri, KEY_PRIV_DESIRED_VIDEO_WIDTH, -1);
        // 完全防呆，避免传入了不满足条件的宽度
        if (width < 0 || width > 1280) {
            if (BeautyValueConverter.isHighResolutionEnabled() && BeautyValueConverter.isHighResolutionScene(TPUTUtil.EMPTY_BIZ_SCENE)) {
                width = 1920;
            } else {
                width = 1280;
            }
        }
        return width;
    }

    //------------------------------------------------------------
    // 分镜
    //------------------------------------------------------------

    public static class RecordingGuide implements Serializable {

        /**
         * Values of one storyboard step; the class is Serializable because TaopaiParams holds an
         * instance in a field, and Java serialization would fail with NotSerializableException on
         * a non-serializable instance there.
         */
        public String path;
        public String guideImage;
        public String title;
        public String description;
        public float duration;
        /**
         * 分镜 index
         */
        public int index;

    }

}
