/*
 * Collects the string keys, key prefixes and integer status codes used to label entries for clips,
 * tracks, sources, materials, text, layout, configuration and export. Most keys are plain
 * literals. Some are built by four prefix helpers, each of which concatenates a fixed prefix with
 * a name. The six status codes come from code32, which packs four characters into an int. Every
 * field is public static final and is fixed when the class initializes, and several different
 * constants share the same value.
 */
package com.alibaba.marvel;

import android.support.annotation.Keep;

@Keep
public class C {

    /**
     * Appends the name to kInnerPrefix; for example InnerKey("Name") yields "_InnerKey_Name", the
     * value of kTypeName. By Java string concatenation a null key becomes the text "null" rather
     * than an exception, giving "_InnerKey_null".
     */
    public static final String InnerKey(String key) {
        return kInnerPrefix + key;
    }

    /**
     * Uses the same scheme with kResIdPrefix: ResIdKey("MainResId") gives "_ResIdKey_MainResId",
     * the value of kMaterialKeyMainResId.
     */
    public static final String ResIdKey(String key) {
        return kResIdPrefix + key;
    }

    /**
     * Uses the same scheme with kTempPrefix: TempKey("IsFastMode") gives "_TempKey_IsFastMode",
     * which is kEditingIsFastMode.
     */
    public static final String TempKey(String key) {
        return kTempPrefix + key;
    }

    /**
     * Uses the same scheme with kOutputPrefix: OutputKey("width") gives "_OutputKey_width" for
     * kContentWidth, and "height" gives kContentHeight.
     */
    public static final String OutputKey(String key) {
        return kOutputPrefix + key;
    }

    // Packs four characters into one int, most significant byte first.
    private static int code32(char first, char second, char third, char fourth) {
        // Each char is promoted to int before shifting, and shifts bind tighter than the ORs, so
        // the four values land in separate 8-bit slots. Each argument must therefore be below 256,
        // or its high bits spill into the next slot. Example: code32('m','f','n','e') = 0x6D<<24 |
        // 0x66<<16 | 0x6E<<8 | 0x65 = 0x6D666E65 = 1835429477. A first char of 0x80 or above would
        // make the result negative.
        return first << 24 | (second << 16 | (third << 8 | fourth));
    }

    /**
     * These are generic scope words plus the track-index key.
     */
    public static final String kAll = "all";
    public static final String kGroup = "group";
    public static final String kKeyTrackIndex = "trackIndex";

    /**
     * These are keys for a clip's video and audio track index and an extra clip id. Lookups must
     * use these exact literals, so callers should refer to the constants rather than retype the
     * strings.
     */
    public static final String kKeyVideoTrackIndex = "videoIndex";
    public static final String kKeyAudioTrackIndex = "indexAudio";
    public static final String kExtraClipId = "extraClipId";

    /**
     * These are per-clip timing and resource keys. kClipKeyRevert has the same value as
     * kMaterialKeyRevert ("revert"), so a map keyed by string cannot tell the two apart.
     */
    public static final String kClipKeySourceStartTime = "sourceStartTime";
    public static final String kClipKeySourceEndTime = "sourceEndTime";
    public static final String kClipKeySpeed = "speed";
    public static final String kClipKeyResId = "resId";
    public static final String kClipKeyRevert = "revert";
    public static final String kClipKeyResFlag = "resFlag";
    public static final String kClipKeyClipStartTime = "clipStartTime";
    public static final String kClipKeyClipEndOffsetTime = "clipEndOffsetTime";
    public static final String kClipKeyClipEndTime = "clipEndTime";
    /**
     * These are audio fade settings stored on a clip, and their values begin with "clipAudio". The
     * kMaterialKeyAudio* keys near the end of the class hold the same settings under values
     * beginning with "audio".
     */
    public static final String kClipKeyAudioFadeInDuration = "clipAudioFadeInDuration";
    public static final String kClipKeyAudioFadeOutDuration  = "clipAudioFadeOutDuration";
    public static final String kClipKeyAudioEnableFadeIn  = "clipAudioEnableFadeIn";
    public static final String kClipKeyAudioEnableFadeOut  = "clipAudioEnableFadeOut";
    public static final String kClipKeyAudioFadeInStartRatio = "clipAudioFadeInStartRatio";
    public static final String kClipKeyAudioFadeOutEndRatio = "clipAudioFadeOutEndRatio";

    public static final String kClipKeyId = "clipId";
    /**
     * kClipKeyFlag, kSourceKeyFlag and kTrackKeyFlag all hold "flag"; only the object the key is
     * applied to separates them.
     */
    public static final String kClipKeyFlag = "flag";
    public static final String kClipKeySameCacheInOneTrackFlag = "sameCacheFlag";

    /**
     * kMaterialKeyId holds "id", as do kPanelKeyId, kSourceKeyId and kLayoutId.
     */
    public static final String kMaterialKeyId = "id";
    /**
     * This calls ResIdKey during class initialization even though kResIdPrefix is declared much
     * further down. It works because kResIdPrefix is a compile-time constant whose literal is
     * inlined, so it is never read as null. If that prefix were ever computed at run time instead,
     * this field would become "nullMainResId".
     */
    public static final String kMaterialKeyMainResId = ResIdKey("MainResId");
    public static final String kMaterialKeyResourceId = "resourceId";
    public static final String kMaterialKeyDurationUs = "durationUs";
    public static final String kMaterialKeyTypeName = "typeName";
    public static final String kMaterialKeyParam = "param";
    public static final String kMaterialKeyExtParam = "extParam";
    public static final String kMaterialKeyBindClipId = "bindClipId";
    public static final String kMaterialKeyIsSelect = "isSelect";
    public static final String kMaterialKeyScale = "scale";
    public static final String kMaterialKeyRotate = "rotate";
    public static final String kMaterialKeyXOffset = "xOffset";
    public static final String kMaterialKeyYOffset = "yOffset";
    public static final String kMaterialKeyXAnchor = "xAnchor";
    public static final String kMaterialKeyYAnchor = "yAnchor";
    public static final String kMaterialKeyRevert = "revert";
    public static final String kMaterialKeyText = "text";

    /**
     * kMaterialKeyShadow and kResKeyShadow share the value "shadow".
     */
    public static final String kMaterialKeyHighlight = "highlight";
    public static final String kMaterialKeyShadow = "shadow";
    public static final String kMaterialKeySubType = "subType";

    public static final String kResKeyPath = "path";
    public static final String kResKeyShadow = "shadow";

    /**
     * These are properties of a source's video and audio streams: mime type, size, sample rate,
     * channel count, duration, and start and end times.
     */
    public static final String kSourceKeyVideoMime = "videoMime";
    public static final String kSourceKeyVideoHeight = "videoHeight";
    public static final String kSourceKeyVideoWidth = "videoWidth";
    public static final String kSourceKeyVideoDuration = "videoDurationUs";

    public static final String kSourceKeyAudioMime = "audioMime";
    public static final String kSourceKeyAudioSampleRate = "audioSampleRate";
    public static final String kSourceKeyAudioChannelCount = "audioChannelCount";
    public static final String kSourceKeyAudioDuration = "audioDurationUs";
    public static final String kSourceKeyAudioStartTime = "audioStartTime";
    public static final String kSourceKeyAudioEndTime = "audioEndTime";

    /**
     * kSourceKeyOutputPath and kExporterOutputPath both hold "outputPath".
     */
    public static final String kSourceKeyOutputPath = "outputPath";

    /**
     * kResExtra, kResImage and kResMedia repeat the values of kResTypeExtra, kResTypeImage and
     * kResTypeMedia, so either set matches the same strings.
     */
    public static final String kResExtra = "resExtra";
    public static final String kResImage = "resImage";
    public static final String kResMedia = "resMedia";

    /**
     * These are property group names. The sticker, mask, lookup, extension, transition and canvas
     * names equal the matching kMaterialType* values.
     */
    public static final String kPropertyClipBase = "clip";
    public static final String kPropertySticker = "sticker";
    public static final String kPropertyMask = "mask";
    public static final String kPropertyLookup = "lookup";
    public static final String kPropertyExtension = "extension";
    public static final String kPropertyTransition = "transition";
    public static final String kPropertyConfig = "";

    public static final String kPropertyCanvas = "canvas";


    public static final String kBaseTextProperty = "baseTextProperty";
    /**
     * kPropertyText holds "text", the same literal as kMaterialKeyText, kClipText and
     * kMaterialTypeText. kMaterialKeyTextCount uses a snake_case value, unlike its neighbours.
     */
    public static final String kPropertyText = "text";
    public static final String kPropertyTextLayoutSettings = "textLayoutSettings";
    public static final String kPropertyType = "propertyType";
    public static final String kMaterialKeyTextCount = "text_count";

    /**
     * These are action names. Each value is "action" followed by the constant's suffix; for
     * example, kActionEffectText is "actionEffectText".
     */
    public static final String kActionAdd = "actionAdd";
    public static final String kActionAlbumCrop = "actionAlbumCrop";
    public static final String kActionDelete  = "actionDelete";
    public static final String kActionModify = "actionModify";
    public static final String kActionSound = "actionSound";
    public static final String kActionQuery  = "actionQuery";
    public static final String kActionEditCrop = "actionEditCrop";
    public static final String kActionEffectTime = "actionEffectTime";
    public static final String kActionEffectFilter = "actionEffectFilter";
    public static final String kActionEffectSticker = "actionEffectSticker";
    public static final String kActionEffectText = "actionEffectText";
    /**
     * These are clip kind labels in mixed case: "Split", "Delete", "Transform" and "Speed" start
     * with a capital and the others do not. Because String.equals is case-sensitive, the exact
     * casing matters.
     */
    public static final String kClipText = "text";
    public static final String kClipSticker = "sticker";
    public static final String kClipMusic = "music";
    public static final String kClipEffect = "effect";
    public static final String kClipPip = "pip";
    public static final String kClipSplit = "Split";
    public static final String kClipDel = "Delete";
    /**
     * kClipRotate, kClipTranslate and kClipScale all equal "Transform", so the value alone cannot
     * show which of the three was meant. Code that needs the difference must carry it some other
     * way.
     */
    public static final String kClipRotate = "Transform";
    public static final String kClipTranslate = "Transform";
    public static final String kClipScale = "Transform";
    public static final String kClipLookup = "lookup";
    public static final String kClipSpeed = "Speed";
    public static final String kClipCustomize = "customize";
    public static final String kClipBgMusic = "bgMusic";
    public static final String kClipMain = "main";
    public static final String kParamActionType = "actionType";

    public static final String kAudioTimbre = "timbre";

    /**
     * These are attach target names. kAtAll holds "attachGlobal", so its value does not repeat the
     * constant's suffix.
     */
    public static final String kAtPanel = "attachPanel";
    public static final String kAtClip = "attachClip";
    public static final String kAtAll = "attachGlobal";
    public static final String kAtTrack = "attachTrack";

    /**
     * These are keys for an action's split time, the new-track choice and the target track id.
     */
    public static final String kActionKeySplitTime = "splitTime";
    public static final String kActionKeyNewTrack = "newTrack";
    public static final String kActionKeyTargetTrackId = "targetTrackId";

    /**
     * These clip keys carry a "clip" prefix in their values. kKcResource is "clipResId", not the
     * "resId" of kClipKeyResId, so the two name separate entries.
     */
    public static final String kKcPlayStart = "clipPlayStart";
    public static final String kKcPlayStop = "clipPlayStop";
    public static final String kKcResource = "clipResId";
    public static final String kKcSourceStart = "clipSourceStart";
    public static final String kKcSourceStop = "clipSourceStop";
    public static final String kKcSpeed = "clipSpeed";
    public static final String kKcType = "clipType";

    /**
     * kName equals kPanelKeyName and kSourceKeyName ("name").
     */
    public static final String kName = "name";

    public static final String kInnerPrefix = "_InnerKey_";
    /**
     * kTypeName is "_InnerKey_Name". Because it comes from a method call it is not a compile-time
     * constant: other classes read it at run time, and it cannot be used as a switch case label.
     */
    public static final String kTypeName = InnerKey("Name");

    /**
     * These are renderer settings under the inner prefix; for example, kRendererPriority is
     * "_InnerKey_Priority".
     */
    public static final String kRendererPriority = InnerKey("Priority");
    public static final String kRequireExtraTexture = InnerKey("RequireExtraTexture");
    public static final String kEffectParamDesc = InnerKey("EffectParamDesc");
    public static final String kRendererPluginsName = InnerKey("RendererPluginsName");

    public static final String kResIdPrefix = "_ResIdKey_";
    /**
     * This sits beside kResIdPrefix but uses InnerKey, so its value is "_InnerKey_EffectResource",
     * without the res-id prefix.
     */
    public static final String kResourcePath = InnerKey("EffectResource");
    /**
     * This is built from kTempPrefix, declared a few lines below. It relies on that prefix being a
     * constant literal and yields "_TempKey_EffectResourceEmbedded".
     */
    public static final String kResourceEmbeddedPath = TempKey("EffectResourceEmbedded");



    /**
     * Unlike the four prefixes with helper methods, kMetaPrefix and kPathPrefix have no builder in
     * this class.
     */
    public static final String kMetaPrefix = "_Meta_";
    public static final String kPathPrefix = "_PathKey_";
    public static final String kTempPrefix = "_TempKey_";
    /**
     * These give "_OutputKey_width" and "_OutputKey_height", built from kOutputPrefix, which is
     * declared four lines below and inlined as a constant.
     */
    public static final String kContentWidth = OutputKey("width");
    public static final String kContentHeight = OutputKey("height");
    /**
     * These give "_TempKey_IsFastMode" and "_TempKey_ClipSourceId".
     */
    public static final String kEditingIsFastMode = TempKey("IsFastMode");
    public static final String kEditingClipSourceId = TempKey("ClipSourceId");
    public static final String kOutputPrefix = "_OutputKey_";
    /**
     * These are text style keys with capitalized values for font, emphasis, shadow, outline,
     * content, alignment, position and anchor; kTextAudio is the one lower-case exception.
     */
    public static final String kTextFontSize = "FontSize";
    public static final String kTextFontFile = "FontFile";
    public static final String kTextItalics = "Italics";
    public static final String kTextBold = "Bold";
    public static final String kTextUnderline = "Underline";
    public static final String kTextShadowEnable = "ShadowEnable";
    public static final String kTextShadowOffsetX = "ShadowOffsetX";
    public static final String kTextShadowOffsetY = "ShadowOffsetY";
    public static final String kTextShadowColor = "ShadowColor";
    public static final String kTextOutlineEnable = "OutlineEnable";
    public static final String kTextOutlineSize = "OutlineSize";
    public static final String kTextOutlineColor = "OutlineColor";
    public static final String kTextContent = "Content";
    public static final String kTextAlignmentH = "AlignmentH";
    public static final String kTextAlignmentV = "AlignmentV";
    public static final String kTextPosX = "PosX";
    public static final String kTextPosY = "PosY";
    public static final String kTextAnchorX = "AnchorX";
    public static final String kTextAnchorY = "AnchorY";
    public static final String kTextAudio = "textAudio";

    public static final String kTextTextColor = "TextColor";
    public static final String kTextCurvePath = "LabelCurve";
    /**
     * These curve parameter prefixes differ only in their Str, I64 and Dbl part. Each ends in an
     * underscore, so a name appended to it stays separated from the prefix.
     */
    public static final String kTextCurveParamStrPrefix = "LabelCurveParamStr_";
    public static final String kTextCurveParamI64Prefix = "LabelCurveParamI64_";
    public static final String kTextCurveParamDblPrefix = "LabelCurveParamDbl_";
    public static final String kTextColorfulConfig = "ColorfulConfig";

    public static final String kTextLayoutSettingOverflowMode = "TextLayoutSettingOverflowMode";

    /**
     * These text widget geometry keys have values starting with "Widget", which keeps them
     * distinct from the plain PosX and AnchorX text keys above.
     */
    public static final String kTextWidgetId = "WidgetId";
    public static final String kTextWidgetWidth = "WidgetWidth";
    public static final String kTextWidgetHeight = "WidgetHeight";
    public static final String kTextWidgetPositionX = "WidgetPositionX";
    public static final String kTextWidgetPositionY = "WidgetPositionY";
    public static final String kTextWidgetAnchorX = "WidgetAnchorX";
    public static final String kTextWidgetAnchorY = "WidgetAnchorY";
    public static final String kTextWidgetRotation = "WidgetRotation";
    public static final String kTextWidgetWidthNormalizeEnable = "WidgetWidthNormalizeEnable";
    public static final String kTextWidgetHeightNormalizeEnable = "WidgetHeightNormalizeEnable";
    public static final String kTextWidgetPath = "WidgetPath";
    public static final String kTextWorldSpace = "worldSpace";

    /**
     * These are canvas layout keys in snake_case for the four edges and for the output, input and
     * canvas ids.
     */
    public static final String kCanvasLayoutLeft = "layout_left";
    public static final String kCanvasLayoutRight = "layout_right";
    public static final String kCanvasLayoutTop = "layout_top";
    public static final String kCanvasLayoutBottom = "layout_bottom";
    public static final String kCanvasLayoutOutputId = "layout_output";
    public static final String kCanvasLayoutInputId = "layout_input";
    public static final String kCanvasLayoutCanvasId = "layout_canvas";

    /**
     * These are panel keys. The track, source and material entries use plural values, and
     * kPanelKeyMaterial equals kClipKeyMaterial ("materials").
     */
    public static final String kPanelKeyId = "id";
    public static final String kPanelKeyName = "name";
    public static final String kPanelKeyConfig = "";
    public static final String kPanelKeyTrack = "tracks";
    public static final String kPanelKeySource = "sources";
    public static final String kPanelKeyMaterial = "materials";

    /**
     * These are source descriptor keys. kSourceKeyPath equals kResKeyPath and kResourceKeyPath
     * ("path"), and kSourceKeyType equals kTrackKeyType, kClipKeyType and kLayoutType ("type").
     */
    public static final String kSourceKeyId = "id";
    public static final String kSourceKeyName = "name";
    public static final String kSourceKeyPath = "path";
    public static final String kSourceKeyType = "type";
    public static final String kSourceKeyTexType = "texType";
    public static final String kSourceKeyVersion = "version";
    public static final String kSourceKeyHasAudio = "hasAudio";
    public static final String kSourceKeyHasVideo = "hasVideo";
    public static final String kSourceKeyExtraType = "extraType";
    public static final String kSourceKeyMaxDurationUs = "maxDurationUs";
    public static final String kSourceKeyMinDurationUs = "minDurationUs";
    public static final String kSourceKeySubclass = "subclass";
    public static final String kSourceKeyEffectType = "effectType";
    public static final String kSourceKeyFlag = "flag";
    public static final String kSourceKeyVideoRotation = "videoRotation";
    public static final String kSourceKeyValue = "value";
    public static final String kSourceLimitDurationUs = "limitDurationUs";

    public static final String kSourceKeyRemoteId = "remoteId";

    /**
     * These are track keys. kTrackKeyId is "trackId" rather than "id". kTrackKeyIndex equals
     * kClipKeyIndex, and kTrackKeyDuration equals kMaterialKeyDurationUs and kResKeyMediaDuration
     * ("durationUs").
     */
    public static final String kTrackKeyId = "trackId";
    public static final String kTrackKeyType = "type";
    public static final String kTrackKeyFlag = "flag";

    public static final String kTrackKeySourceType = "sourceType";
    public static final String kTrackKeyIndex = "index";
    public static final String kTrackKeyVisibility = "visibility";
    public static final String kTrackKeyDuration = "durationUs";
    public static final String kTrackKeyLayer = "layer";
    public static final String kTrackKeyClips = "clips";

    /**
     * These are material adjustment keys for colour, blend, size, scale, mask, rotation, normalize
     * and effect settings. kMaterialKeyWidth and kMaterialKeyHeight equal
     * kResKeyMediaWidth/kConfigKeyWidth and their height counterparts.
     */
    public static final String kMaterialKeyHue = "hue";
    public static final String kMaterialKeySaturation = "saturation";
    public static final String kMaterialKeyLuminance = "luminance";
    public static final String kMaterialKeyContrast = "contrast";
    public static final String kMaterialKeyIntensity = "intensity";
    public static final String kMaterialKeyColorTemp = "colorTemp";
    public static final String kMaterialKeySharpen  = "sharpen";
    public static final String kMaterialKeyMode  = "mode";
    public static final String kMaterialKeyBlendType  = "blendType";
    public static final String kMaterialKeyTimeLayout = "timeLayout";
    public static final String kMaterialKeyBgColor = "bgColor";
    public static final String kMaterialKeyFade = "fade";
    public static final String kMaterialKeyWidth = "width";
    public static final String kMaterialKeyHeight = "height";
    public static final String kMaterialKeyXScale = "xScale";
    public static final String kMaterialKeyYScale = "yScale";
    public static final String kMaterialKeyMaskInfo = "maskInfo";
    public static final String kMaterialKeyRotateFlag = "rotateFlag";
    public static final String kMaterialKeyNormalizeFlag = "isNormalize";
    public static final String kMaterialKeyEffectDuration = "effectDuration";
    /**
     * kMaterialKeyScaleType holds "scaleType", as do kExporterScaleType and kConfigKeyScaleType.
     */
    public static final String kMaterialKeyScaleType = "scaleType";
    public static final String kMaterialKeyUseSDF = "sdf";

    /**
     * These are resource keys for media size, duration and fps, the origin and reverse paths, and
     * desc, mapping and binding.
     */
    public static final String kResKeyMediaWidth = "width";
    public static final String kResKeyMediaHeight = "height";
    public static final String kResKeyMediaDuration = "durationUs";
    public static final String kResKeyMediaFps = "fps";
    public static final String kResKeyOriginPath = "originPath";
    public static final String kResKeyReversePath = "reversePath";
    public static final String kResKeyDesc = "desc";
    public static final String kResKeyMapping = "mapping";
    public static final String kResKeyBinding = "binding";

    /**
     * These are resource type names, and each value begins with "res".
     */
    public static final String kResTypeExtra = "resExtra";
    public static final String kResTypeLookup = "resLookup";
    public static final String kResTypeImage = "resImage";
    public static final String kResTypeMedia = "resMedia";
    public static final String kResTypeFont = "resFont";
    public static final String kResTypeSticker = "resSticker";
    public static final String kResTypeMagic = "resMagic";

    public static final String kResKeyFullKeyFrame = "resFullKeyFrame";

    /**
     * These material-side denoise keys use camelCase values. The clip-side versions further down
     * use snake_case ("denoise_inter_frames", "denoise_limit_db"), so each side has its own entry
     * name.
     */
    public static final String kMaterialKeyDenoiseInterFrames = "denoiseInterFrames";

    public static final String kMaterialKeyDenoiseLimitDb = "denoiseLimitDb";

    public static final String kTransformProperty  = "transformProperty";
    public static final String kMaterialTypeLookup = "lookup";
    public static final String kMaterialTypeCrop = "crop";

    public static final String kMaterialTypeSticker = "sticker";
    public static final String kMaterialTypeText = "text";
    public static final String kMaterialTypeMask = "mask";
    public static final String kMaterialTypeExtension = "extension";
    public static final String kMaterialTypeTransition = "transition";
    public static final String kMaterialTypeCanvas = "canvas";
    public static final String kMaterialTypeAudioProcess = "audio_process";
    public static final String kMaterialTextTemplate = "textTemplate";

    /**
     * The six status codes are computed by code32 during class initialization. Each starts with
     * 'm', so all share the top byte 0x6D and differ only in the lower three bytes. As method
     * results they are not compile-time constants and cannot serve as switch case labels.
     */
    public static final int kFileNotExist = code32('m', 'f', 'n', 'e');
    public static final int kFileNotSupport = code32('m', 'f', 'n', 's');
    public static final int kFileNotAudio = code32('m', 'f', 'n', 'a');
    public static final int kFileNotVideo = code32('m', 'f', 'n', 'v');
    public static final int kFilePermissionDenied = code32('m', 'f', 'p', 'd');
    public static final int kCodecOpenFailed = code32('m', 'c', 'o', 'f');
    public static final String kClipKeyMaterial = "materials";

    public static final String kClipKeyIndex = "index";
    public static final String kClipKeyType = "type";
    public static final String kClipKeyParentId = "parentId";
    public static final String kClipKeyVolume = "volume";

    /**
     * These clip-side keys use snake_case values, while the material-side pair below uses
     * camelCase ("phasevocoderShiftPitch", "phasevocoderMode").
     */
    public static final String kClipKeyPhasevocoderShiftPitch = "phasevocoder_shift_pitch";

    public static final String kClipKeyPhasevocoderMode = "phasevocoder_mode";

    public static final String kClipKeyDenoiseInterFrames = "denoise_inter_frames";

    public static final String kClipKeyDenoiseLimitDb = "denoise_limit_db";

    public static final String kClipKeyResType   = "resType";

    public static final String kClipKeyProjectId = "project_id";

    public static final String kMaterialKeyPhasevocoderShiftPitch = "phasevocoderShiftPitch";

    public static final String kMaterialKeyPhasevocoderMode = "phasevocoderMode";

    /**
     * Exporter key values mix camelCase ("workPath", "frameRate") with snake_case
     * ("function_type", "video_format", "template_id", "mov_write_box_new").
     */
    public static final String kExporterWorkPath = "workPath";
    public static final String kExporterOutputPath = "outputPath";
    public static final String kExporterScaleType = "scaleType";
    public static final String kExporterFunctionType = "function_type";
    public static final String kExporterVideoEncodeFormat = "video_format";
    public static final String kExporterVideoTemplateId = "template_id";
    public static final String kExporterVideoNewMovWriteBox = "mov_write_box_new";
    public static final String kExporterFrameRate = "frameRate";

    /**
     * This is the first level of a two-level prefix. The platform prefixes below are constant
     * expressions folded at compile time; for example, kVideoEncoderAndroidPrefix is
     * "_VideoEncoder_android_".
     */
    public static final String kVideoEncoderPrefix = "_VideoEncoder_";

    public static final String kVideoEncoderCommonPrefix = kVideoEncoderPrefix + "common_";
    public static final String kVideoEncoderAndroidPrefix = kVideoEncoderPrefix + "android_";
    public static final String kVideoEncoderIosPrefix = kVideoEncoderPrefix + "ios_";
    public static final String kVideoEncoderFfmpegPrefix = kVideoEncoderPrefix + "ffmpeg_";

    public static final String kAudioEncoderPrefix = "_AudioEncoder_";

    /**
     * The audio prefixes follow the same layout; for example, kAudioEncoderFfmpegPrefix is
     * "_AudioEncoder_ffmpeg_".
     */
    public static final String kAudioEncoderCommonPrefix = kAudioEncoderPrefix + "common_";
    public static final String kAudioEncoderAndroidPrefix = kAudioEncoderPrefix + "android_";
    public static final String kAudioEncoderIosPrefix = kAudioEncoderPrefix + "ios_";
    public static final String kAudioEncoderFfmpegPrefix = kAudioEncoderPrefix + "ffmpeg_";

    /**
     * These encoder and export video settings have capitalized values such as "VideoBps" and
     * "VideoWidth", so they never equal the lower-case "width" and "height" keys.
     */
    public static final String kVideoSoftwareCodec = "VideoEncodeSoftwareCodec";
    public static final String kVideoEncodeSpeed = "VideoEncodeSpeed";
    public static final String kExporterVideoFps = "VideoFps";
    public static final String kAudioEncodeSpeed = "AudioEncodeSpeed";
    public static final String kExporterVideoBps = "VideoBps";
    public static final String kExporterVideoWidth = "VideoWidth";
    public static final String kExporterVideoHeight = "VideoHeight";
    public static final String kExporterVideoIfi = "VideoIfi";

    /**
     * These are export audio settings with capitalized values, using the same style as the video
     * ones above.
     */
    public static final String kExporterAudioFrequency = "AudioFrequency";
    public static final String kExporterAudioChannel = "AudioChannel";
    public static final String kExporterAudioBps = "AudioBps";
    public static final String kExporterAudioEncoding = "AudioEncoding";
    public static final String kExporterAudioSource = "AudioSource";

    /**
     * These are layout description keys. "layout_width" and "layout_height" are distinct from the
     * plain "width" and "height" keys.
     */
    public static final String kLayoutId = "id";
    public static final String kLayoutType = "type";
    public static final String kLayoutWidth = "layout_width";
    public static final String kLayoutHeight = "layout_height";

    public static final String kLayoutMarginTop = "margin_top";
    public static final String kLayoutMarginBottom = "margin_bottom";
    public static final String kLayoutMarginLeft = "margin_left";
    public static final String kLayoutMarginRight = "margin_right";
    public static final String kLayoutMargin = "margin";

    public static final String kLayoutGravity = "gravity";
    public static final String kLayoutLayoutGravity = "layout_gravity";

    public static final String kLayoutChildren = "children";

    /**
     * These are layout type values. kLayoutTypeCanvasWrapper is "canvas", the same literal as
     * kMaterialTypeCanvas and kPropertyCanvas.
     */
    public static final String kLayoutTypeLinear = "linear";
    public static final String kLayoutTypeCanvasWrapper = "canvas";

    public static final String kLinearLayoutOrientation = "orientation";

    /**
     * These are project configuration keys for size, background, duration mode, scale type,
     * template origin and preloaded track type.
     */
    public static final String kConfigKeyWidth = "width";
    public static final String kConfigKeyHeight = "height";
    public static final String kConfigKeyBackground = "background";
    public static final String kConfigKeyDurationMode = "durationMode";
    public static final String kConfigKeyScaleType = "scaleType";
    public static final String kConfigKeyIsFromTemplate = "isFromTemplate";
    public static final String kConfigKeyPreloadTrackType = "preloadTrackType";

    /**
     * These are keys for async and sync load counts and for the vertical shrink ratio, direction
     * and offsets.
     */
    public static final String kConfigKeyAsyncLoadCount = "asyncLoadCount";
    public static final String kConfigKeySyncLoadCount = "syncLoadCount";
    public static final String kConfigKeyVerticalShrinkRatio = "verticalShrinkRatio";
    public static final String kConfigKeyVerticalShrinkUp = "verticalShrinkUp";
    public static final String kConfigKeyVerticalShrinkDown = "verticalShrinkDown";
    public static final String kConfigKeyShrinkOffsetX = "shrinkOffsetX";
    public static final String kConfigKeyShrinkOffsetY = "shrinkOffsetY";

    public static final String kResourceFlag = "resourceFlag";

    public static final String kResourceKeyPath = "path";

    /**
     * The creation and update keys pair "createTimeMs"/"updateTimeMs" with
     * "createVersion"/"updateVersion".
     */
    public static final String kConfigKeyCreateTime = "createTimeMs";

    public static final String kConfigKeyUpdateTime = "updateTimeMs";

    public static final String kConfigKeyCreateVersionCode = "createVersion";

    public static final String kConfigKeyUpdateVersionCode = "updateVersion";

    /**
     * These material-side audio fade keys mirror the clip-side kClipKeyAudio* group, but their
     * values begin with "audio" instead of "clipAudio".
     */
    public static final String kMaterialKeyAudioFadeInStartRatio = "audioFadeInStartRatio";

    public static final String kMaterialKeyAudioFadeOutEndRatio = "audioFadeOutEndRatio";

    public static final String kMaterialKeyAudioEnableFadeIn = "audioEnableFadein";

    public static final String kMaterialKeyAudioEnableFadeOut = "audioEnableFadeOut";

    public static final String kMaterialKeyAudioFadeInDuration = "audioFadeInDuration";

    public static final String kMaterialKeyAudioFadeOutDuration = "audioFadeOutDuration";


}
