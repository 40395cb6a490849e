/*
 * Gathers options for a media picker or album screen and turns them into an Intent of extras. The
 * three constructors set the source type: the first takes it explicitly, the second fixes it at 2
 * with conversation fields, and the third fixes it at 1 with an album bucket and index. Setters
 * return this so calls can be chained. build creates a new Intent on each call and writes every
 * option as an extra, including nulls and defaults. The Intent has no component or action, so the
 * caller must set the destination before starting it.
 */
package com.taobao.message.chat.media;

import android.app.Activity;
import android.content.Intent;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.io.Serializable;
import java.util.ArrayList;

public final class RequestBuilder {
    private boolean enableOriginal = true;
    private boolean enableEditImage = true;
    private boolean chooseOriginal;
    /**
     * Sent as MEDIA_MAXCOUNT; defaults to 9 when setMaxCount is never called.
     */
    private int maxCount = 9;
    /**
     * Both size limits default to Long.MAX_VALUE until their setters lower them.
     */
    private long maxVideoSize = Long.MAX_VALUE;
    private long maxImageSize = Long.MAX_VALUE;
    /**
     * 0 is sent as MEDIA_DEFAULT_IMAGE_RESID unless a resource id is set.
     */
    private int defaultImageResId = 0;
    private boolean enableVideo = true;
    /**
     * Starts as an empty list, but setSelectedList can replace it with null, in which case the
     * extra is null.
     */
    private ArrayList<Serializable> selectedList = new ArrayList<>();
    private String pageName;
    private String maxToast;
    private String topCenterText;
    private String rightBottomText;
    /**
     * Public and defaulting to true, so these two flags can be set directly or through their
     * chained setters.
     */
    public boolean chooseExpressionMessage = true;
    public boolean chooseVideoMessage = true;
    private Message oriMessage;
    private String headUrl;
    private String senderName;
    private String source;
    /**
     * Stays null unless setMessageList is called, and is then sent as MEDIA_OUTER_MESSAGE_LIST.
     */
    private ArrayList<Message> messageList;

    private Activity activity;
    private Serializable target;
    private Serializable messageCode;
    private int bizType;
    private String entityType;
    private String identity;
    private String dataSource;
    private String ccode;

    private String bucketId;
    private int curIndex;
    private int type; // 1 开启本地相册， 2 开启对话页面进入相册


    /**
     * The type is not checked, so any int passed here is sent unchanged as EXTRA_SOURCE_TYPE.
     */
    public RequestBuilder(Activity activity, Serializable target, Serializable messageCode, String identify, String dataSource, int bizType, String entityType, int type, String ccode) {
        this.type = type;
        this.activity = activity;
        this.target = target;
        this.identity = identify;
        this.dataSource = dataSource;
        this.messageCode = messageCode;
        this.bizType = bizType;
        this.entityType = entityType;
        this.ccode = ccode;
    }
    /**
     * Same fields as the constructor above but with type fixed at 2, while bucketId stays null and
     * curIndex stays 0.
     */
    public RequestBuilder(Activity activity, Serializable target, Serializable messageCode, String identify, String dataSource, int bizType, String entityType, String ccode) {
        this.type = 2;
        this.activity = activity;
        this.target = target;
        this.identity = identify;
        this.dataSource = dataSource;
        this.messageCode = messageCode;
        this.bizType = bizType;
        this.entityType = entityType;
        this.ccode = ccode;
    }

    /**
     * Album entry with type 1, in which conversation fields stay null and bizType stays 0, so
     * those extras are sent empty.
     */
    public RequestBuilder(Activity activity, String bucketId, int curIndex) {
        this.type = 1;
        this.activity = activity;
        this.bucketId = bucketId;
        this.curIndex = curIndex;
    }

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

    /**
     * Keeps the caller's reference, so changes made to the list before build still appear in the
     * Intent.
     */
    public RequestBuilder setSelectedList(ArrayList<Serializable> selectedList) {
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

    public RequestBuilder setChooseVideoMessage(boolean chooseVideo) {
        this.chooseVideoMessage = chooseVideo;
        return this;
    }

    public RequestBuilder setChooseExpressionMessage(boolean chooseExpression) {
        this.chooseExpressionMessage = chooseExpression;
        return this;
    }

    public RequestBuilder setOriMessage(Message oriMessage) {
        this.oriMessage = oriMessage;
        return this;
    }

    public RequestBuilder setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
        return this;
    }

    public RequestBuilder setSenderName(String senderName) {
        this.senderName = senderName;
        return this;
    }

    public RequestBuilder setSource(String source) {
        this.source = source;
        return this;
    }

    public RequestBuilder setMessageList(ArrayList<Message> messageList) {
        this.messageList = messageList;
        return this;
    }

    public RequestBuilder setPageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    /**
     * Each call returns a fresh Intent built from the current field values. Receivers must read
     * the same key strings, spelling included, as "ALUBM_PARAM_BUCKET_ID".
     */
    public Intent build() {
        Intent intent = new Intent();
        intent.putExtra("MEDIA_MAXCOUNT", maxCount);
        intent.putExtra("MEDIA_ENABLE_ORIGINAL", enableOriginal);
        intent.putExtra("MEDIA_ENABLE_EDITIMAGE", enableEditImage);
        intent.putExtra("MEDIA_MAX_VIDEO_SIZE", maxVideoSize);
        intent.putExtra("MEDIA_MAX_IMAGE_SIZE", maxImageSize);
        intent.putExtra("MEDIA_DEFAULT_IMAGE_RESID", defaultImageResId);
        intent.putExtra("MESSAGE_PARAM_IDENTIFY", identity);
        intent.putExtra("MESSAGE_PARAM_DATASOURCE", dataSource);
        intent.putExtra("MESSAGE_PARAM_PAGENAME", pageName);
        intent.putExtra("MEDIA_ENABLE_VIDEO", enableVideo);
        intent.putExtra("MEDIA_MAX_TOAST", maxToast);
        intent.putExtra("MEDIA_TOP_CENTER_TEXT", topCenterText);
        intent.putExtra("MEDIA_RIGHT_BOTTOM_TEXT", rightBottomText);
        // An ArrayList is Serializable, so this call and the message-list extra both go through
        // the Serializable overload of putExtra.
        intent.putExtra("MEDIA_PRE_CHECKED_LIST", selectedList);
        // Receivers can use this value to tell the album path (1) from the conversation path (2)
        // before reading the bucket or conversation extras.
        intent.putExtra("EXTRA_SOURCE_TYPE", type);
        // Under either conversation constructor these two extras carry null and 0.
        intent.putExtra("ALUBM_PARAM_BUCKET_ID", bucketId);
        intent.putExtra("ALUBM_PARAM_CUR_INDEX", curIndex);
        intent.putExtra("MESSAGE_PARAM_MESSAGE_CODE", messageCode);
        intent.putExtra("MESSAGE_PARAM_TARGET", target);
        intent.putExtra("MESSAGE_PARAM_BIZTYPE", bizType);
        intent.putExtra("MESSAGE_PARAM_ENTITYTYPE", entityType);
        intent.putExtra("MESSAGE_PARAM_CONVERSATION_CODE", ccode);
        intent.putExtra("MEDIA_CHOOSE_ORIGINAL", chooseOriginal);
        intent.putExtra("MEDIA_CHOOSE_EXPRESSION_MESSAGE", chooseExpressionMessage);
        intent.putExtra("MEDIA_CHOOSE_VIDEO_MESSAGE", chooseVideoMessage);
        intent.putExtra("MEDIA_CHOOSE_ORI_MESSAGE", oriMessage);
        intent.putExtra("MEDIA_CHOOSE_MESSAGE_HEAD_URL", headUrl);
        intent.putExtra("MEDIA_CHOOSE_MESSAGE_SENDER_NAME", senderName);
        intent.putExtra("MEDIA_INTER_FROM", source);
        intent.putExtra("MEDIA_OUTER_MESSAGE_LIST", messageList);

        return intent;
    }
}
