/*
 * Collects the settings for a media-picking screen and packs them into an Intent as named extras.
 * One of three constructors fixes the source type and the context fields for one flow. Chained
 * setters each change one field and return the same builder. build() then copies every field,
 * including any never set, into a new Intent. The Activity passed in is stored but never written
 * to the Intent, and the returned Intent has no component set.
 */
package com.taobao.message.ui.biz.mediapick.view;

import android.app.Activity;
import android.content.Intent;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.io.Serializable;
import java.util.ArrayList;

public final class RequestBuilder {

    /**
     * The defaults below apply when the matching setter is not called: up to 9 items, no practical
     * size limit (Long.MAX_VALUE) and resource id 0.
     */
    private boolean enableOriginal = true;
    private boolean enableEditImage = true;
    private boolean chooseOriginal;
    private int maxCount = 9;
    private long maxVideoSize = Long.MAX_VALUE;
    private long maxImageSize = Long.MAX_VALUE;
    private int defaultImageResId = 0;
    private String identity;
    private String dataSource;
    private String pageName;
    private boolean enableVideo = true;
    /**
     * Starts as an empty list rather than null, so build() passes an empty list unless
     * setSelectedList replaces it, possibly with null.
     */
    private ArrayList<Serializable> selectedList = new ArrayList<>();
    private String maxToast;
    private String topCenterText;
    private String rightBottomText;

    /**
     * Written as EXTRA_SOURCE_TYPE. The second constructor fixes it at 2 and the album constructor
     * at 1, while the first constructor takes it from the caller.
     */
    private int type;
    private Activity activity;
    private Serializable messageCode;
    private Serializable target;
    private int bizType;
    private String entityType;
    /**
     * bucketId and curIndex are set only by the album constructor. In the other flows they stay
     * null and 0 but are still written by build().
     */
    private String bucketId;
    private int curIndex;
    private String ccode;
    /**
     * Public but also set through the chained setters below; both default to true.
     */
    public boolean chooseExpressionMessage = true;
    public boolean chooseVideoMessage = true;
    private Message oriMessage;
    private String headUrl;
    private String senderName;
    private String source;
    private ArrayList<Message> messageList;

    /**
     * Message-context constructor with an explicit source type. The parameter identify is stored
     * in identity, and the album fields are left unset.
     */
    public RequestBuilder(Activity activity, Serializable target, Serializable messageCode, String identify,
                          String dataSource, int bizType, String entityType, int type, String ccode){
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
     * Same as the constructor above, except that the source type is fixed at 2.
     */
    public RequestBuilder(Activity activity, Serializable target, Serializable messageCode, String identify,
                          String dataSource, int bizType, String entityType, String ccode){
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
     * Album constructor: the message fields (target, messageCode, identity, ccode and so on) stay
     * null and bizType stays 0. For example, new RequestBuilder(a, "b", 3).build() carries
     * EXTRA_SOURCE_TYPE 1 and ALUBM_PARAM_CUR_INDEX 3.
     */
    public RequestBuilder(Activity activity, String bucketId, int curIndex){
        this.type = 1;
        this.activity = activity;
        this.bucketId = bucketId;
        this.curIndex = curIndex;
    }

    /**
     * Every setter stores its argument as given, with no range or null check, and returns this so
     * calls can be chained.
     */
    public RequestBuilder setEnableOriginal(boolean enableOriginal) {
        this.enableOriginal = enableOriginal;
        return this;
    }

    public RequestBuilder setEnableEditImage(boolean enableEditImage) {
        this.enableEditImage = enableEditImage;
        return this;
    }

    public RequestBuilder setChooseOriginal(boolean isOriginal) {
        this.chooseOriginal = isOriginal;
        return this;
    }

    /**
     * No bounds check, so 0 or a negative count is passed through unchanged.
     */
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
     * Keeps the caller's list reference. Passing null replaces the empty default, and null is then
     * what build() writes.
     */
    public RequestBuilder setSelectedList(ArrayList<Serializable> selectedList) {
        this.selectedList = selectedList;
        return this;
    }

    public RequestBuilder setMaxToast(String maxToast) {
        this.maxToast = maxToast;
        return this;
    }

    public RequestBuilder setTopCenterText(String centerText) {
        topCenterText = centerText;
        return this;
    }

    public RequestBuilder setRightBottomText(String rightBottomText) {
        this.rightBottomText = rightBottomText;
        return this;
    }

    public RequestBuilder setChooseVideoMessage(boolean chooseVideoMessage){
        this.chooseVideoMessage = chooseVideoMessage;
        return this;
    }

    public RequestBuilder setChooseExpressionMessage(boolean chooseExpressionMessage){
        this.chooseExpressionMessage = chooseExpressionMessage;
        return this;
    }

    public RequestBuilder setOriMessage(Message oriMessage){
        this.oriMessage = oriMessage;
        return this;
    }

    public RequestBuilder setHeadUrl(String headUrl){
        this.headUrl = headUrl;
        return this;
    }

    public RequestBuilder setSenderName(String senderName){
        this.senderName = senderName;
        return this;
    }

    public RequestBuilder setSource(String source){
        this.source = source;
        return this;
    }

    public RequestBuilder setMessageList(ArrayList<Message> messageList){
        this.messageList = messageList;
        return this;
    }

    public RequestBuilder setPageName(String pageName){
        this.pageName = pageName;
        return this;
    }

    /**
     * Creates a fresh Intent on each call, so repeated calls give separate Intents built from the
     * same field values. Each key string is what a reader of the Intent must use to find the
     * value, so renaming a key here changes what that reader receives.
     */
    public Intent build(){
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
        // ArrayList implements Serializable, so this list, like messageList further down, goes
        // through the Serializable overload of putExtra.
        intent.putExtra("MEDIA_PRE_CHECKED_LIST", selectedList);
        intent.putExtra("EXTRA_SOURCE_TYPE", type);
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
