/*
 * Holds picker and viewer options in fields with defaults, lets callers change any of them through
 * setters that each return the builder for chaining, and copies them all into a new Intent on
 * build. Every extra is written on each build whether or not its setter was called. A reader
 * therefore always finds the key, holding either the default or null for unset strings and
 * objects. The same Intent serves the picker and the viewer, and each page reads only the keys it
 * knows.
 */
package com.taobao.message.uikit.media;

import android.content.Intent;

import com.taobao.message.uikit.media.query.bean.ImageBucket;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Collects media picker and viewer options through chained setters and turns them into one Intent,
 * which the picker or viewer service then starts. Each value goes in under the key its reader
 * takes (MultiPickGalleryActivity, ImageDetailFragment, InteractiveDetailFragment).
 */
public final class RequestBuilder {

    /**
     * The size limits callers apply when they set none. No limit value appears in the project:
     * like the defaults of the other two builders (chat.media, ui.biz.mediapick.view), they leave
     * image, video and preview sizes uncapped.
     */
    public static final long MAX_IMAGE_SIZE = Long.MAX_VALUE;
    /**
     * Long.MAX_VALUE, so a check of a video's size against it passes for any file until
     * setMaxVideoSize lowers it.
     */
    public static final long MAX_VIDEO_SIZE = Long.MAX_VALUE;
    public static final long MAX_PREVIEW_IMAGE_SIZE = Long.MAX_VALUE;

    /**
     * Original-image and image-editing choices are offered by default; chooseOriginal, false by
     * default, is whether original is already ticked.
     */
    private boolean enableOriginal = true;
    private boolean enableEditImage = true;
    private boolean chooseOriginal;
    /**
     * At most 9 items may be picked unless setMaxCount changes it; the value is passed on without
     * any range check.
     */
    private int maxCount = 9;
    private long maxVideoSize = MAX_VIDEO_SIZE;
    private long maxImageSize = MAX_IMAGE_SIZE;
    /**
     * 0 means no default image resource.
     */
    private int defaultImageResId = 0;
    private String identity;
    private String dataSource;
    private String pageName;
    private boolean enableVideo = true;
    /**
     * An empty list by default, so the picker gets a list with nothing pre-checked rather than
     * null.
     */
    private Serializable selectedList = new ArrayList<>();
    private String maxToast;
    private String topCenterText;
    private String rightBottomText;
    private String titleRightText;
    /**
     * type and curIndex default to 0 and bizType to -1 when their setters are not called.
     */
    private int type;
    private Serializable target;
    private int bizType = -1;
    private ImageBucket imageBucket;
    private int curIndex;
    /**
     * Expression and video messages may be chosen by default.
     */
    private boolean chooseExpressionMessage = true;
    private boolean chooseVideoMessage = true;
    private Message message;

    public RequestBuilder setEnableOriginal(boolean enableOriginal) {
        this.enableOriginal = enableOriginal;
        return this;
    }

    public RequestBuilder setEnableEditImage(boolean enableEditImage) {
        this.enableEditImage = enableEditImage;
        return this;
    }

    public RequestBuilder setChooseOriginal(boolean chooseOriginal) {
        this.chooseOriginal = chooseOriginal;
        return this;
    }

    public RequestBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public RequestBuilder setMaxVideoSize(long maxVideoSize) {
        this.maxVideoSize = maxVideoSize;
        return this;
    }

    public RequestBuilder setMaxImageSize(long maxImageSize) {
        this.maxImageSize = maxImageSize;
        return this;
    }

    public RequestBuilder setDefaultImageResId(int defaultImageResId) {
        this.defaultImageResId = defaultImageResId;
        return this;
    }

    public RequestBuilder setEnableVideo(boolean enableVideo) {
        this.enableVideo = enableVideo;
        return this;
    }

    public RequestBuilder setSelectedList(ArrayList<? extends Serializable> selectedList) {
        // A null list replaces the empty default, so the pre-checked extra becomes null.
        this.selectedList = selectedList;
        return this;
    }

    public RequestBuilder setMaxToast(String maxToast) {
        this.maxToast = maxToast;
        return this;
    }

    public RequestBuilder setTopCenterText(String topCenterText) {
        this.topCenterText = topCenterText;
        return this;
    }

    public RequestBuilder setRightBottomText(String rightBottomText) {
        this.rightBottomText = rightBottomText;
        return this;
    }

    /** The picker's top-right button text (its send button). */
    public RequestBuilder setTitleRightText(String titleRightText) {
        this.titleRightText = titleRightText;
        return this;
    }

    public RequestBuilder setChooseVideoMessage(boolean chooseVideoMessage) {
        this.chooseVideoMessage = chooseVideoMessage;
        return this;
    }

    public RequestBuilder setChooseExpressionMessage(boolean chooseExpressionMessage) {
        this.chooseExpressionMessage = chooseExpressionMessage;
        return this;
    }

    public RequestBuilder setIdentity(String identity) {
        this.identity = identity;
        return this;
    }

    public RequestBuilder setDataSource(String dataSource) {
        this.dataSource = dataSource;
        return this;
    }

    public RequestBuilder setPageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    /** The source mode the viewer reads from EXTRA_SOURCE_TYPE. */
    public RequestBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public RequestBuilder setTarget(Serializable target) {
        this.target = target;
        return this;
    }

    public RequestBuilder setBizType(int bizType) {
        this.bizType = bizType;
        return this;
    }

    public RequestBuilder setImageBucket(ImageBucket imageBucket) {
        this.imageBucket = imageBucket;
        return this;
    }

    public RequestBuilder setCurIndex(int curIndex) {
        this.curIndex = curIndex;
        return this;
    }

    /** The message the viewer opens at. */
    public RequestBuilder setMessage(Message message) {
        this.message = message;
        return this;
    }

    /**
     * Each call makes a new Intent. Identity and data source go in under both the viewer's keys
     * (MESSAGE_PARAM_*) and the picker's (MEDIA_*).
     */
    public Intent build() {
        // A fresh Intent per call, so calling setters afterwards leaves Intents already built as
        // they were, and one builder can build several.
        Intent intent = new Intent();
        intent.putExtra("MEDIA_MAXCOUNT", maxCount);
        intent.putExtra("MEDIA_ENABLE_ORIGINAL", enableOriginal);
        intent.putExtra("MEDIA_ENABLE_EDITIMAGE", enableEditImage);
        intent.putExtra("MEDIA_MAX_VIDEO_SIZE", maxVideoSize);
        intent.putExtra("MEDIA_MAX_IMAGE_SIZE", maxImageSize);
        intent.putExtra("MEDIA_DEFAULT_IMAGE_RESID", defaultImageResId);
        // Both keys of a pair carry the same value and must stay in step; renaming one here
        // without its reader breaks only the page that reads it.
        intent.putExtra("MESSAGE_PARAM_IDENTIFY", identity);
        intent.putExtra("MEDIA_IDENTIFY", identity);
        intent.putExtra("MESSAGE_PARAM_DATASOURCE", dataSource);
        intent.putExtra("MEDIA_DATASOURCE", dataSource);
        intent.putExtra("MESSAGE_PARAM_PAGENAME", pageName);
        intent.putExtra("MEDIA_ENABLE_VIDEO", enableVideo);
        intent.putExtra("MEDIA_MAX_TOAST", maxToast);
        intent.putExtra("MEDIA_TOP_CENTER_TEXT", topCenterText);
        intent.putExtra("MEDIA_RIGHT_BOTTOM_TEXT", rightBottomText);
        // The top-right text goes under MEDIA_TOP_RIGHT_TEXT, not a key named after the setter;
        // readers look it up by this exact string.
        intent.putExtra("MEDIA_TOP_RIGHT_TEXT", titleRightText);
        intent.putExtra("MEDIA_PRE_CHECKED_LIST", selectedList);
        intent.putExtra("EXTRA_SOURCE_TYPE", type);
        // The bucket and start index go under the ALUBM_PARAM_* keys, which must stay exactly as
        // written for the viewer to find them.
        intent.putExtra("ALUBM_PARAM_BUCKET", imageBucket);
        intent.putExtra("ALUBM_PARAM_CUR_INDEX", curIndex);
        intent.putExtra("MESSAGE_PARAM_TARGET", target);
        intent.putExtra("MESSAGE_PARAM_BIZTYPE", bizType);
        intent.putExtra("MEDIA_CHOOSE_ORIGINAL", chooseOriginal);
        intent.putExtra("MEDIA_CHOOSE_EXPRESSION_MESSAGE", chooseExpressionMessage);
        intent.putExtra("MEDIA_CHOOSE_VIDEO_MESSAGE", chooseVideoMessage);
        // Null when setMessage was not called.
        intent.putExtra("MEDIA_CHOOSE_ORI_MESSAGE", message);
        return intent;
    }
}
