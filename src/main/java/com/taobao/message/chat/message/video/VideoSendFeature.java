/*
 * Lets the chat input component record and send short videos. A "shortvideo" bubble event opens
 * the recorder for the current identifier and data source. An activity result whose intArg0 is 18
 * has its intent passed to ShortVideoKitProcesser; the resulting item is checked against the image
 * and video size limits and sent as a single-item list. componentWillMount must run first, because
 * it sets the activity, the limits, the data source type and the MessageSender that these handlers
 * use.
 */
package com.taobao.message.chat.message.video;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.chat.component.chatinput.InputComponent;
import com.taobao.message.chat.message.MessageSender;
import com.taobao.message.chat.message.video.util.ShortVideoKitProcesser;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.ComponentExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.uikit.callback.DataCallback;
import com.taobao.message.uikit.media.RequestBuilder;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.util.MediaChecker;

import java.util.Arrays;

/***
 *视频消息相关
 */
@Deprecated
@ExportExtension
public class VideoSendFeature extends ComponentExtension<InputComponent> {
    public static final String NAME = "feature.message.chat.sendvideo";
    private static final String TAG = "VideoSendFeature";
    private MessageSender mMessageSender;
    private Activity mActivity;
    private String mDataSource;
    private String mIdentifier;
    /**
     * Both limits stay 0 until componentWillMount replaces them with the intent extras, or with
     * the RequestBuilder defaults when an extra is absent.
     */
    private long maxVideoSize = 0L;//视频限制规格
    private long maxImageSize = 0L;

    @Override
    public void componentWillMount(@NonNull InputComponent component) {
        super.componentWillMount(component);
        mActivity = component.getRuntimeContext().getContext();
        maxImageSize = mActivity.getIntent().getLongExtra("MEDIA_MAX_IMAGE_SIZE", RequestBuilder.MAX_IMAGE_SIZE);
        maxVideoSize = mActivity.getIntent().getLongExtra("MEDIA_MAX_VIDEO_SIZE", RequestBuilder.MAX_VIDEO_SIZE);
        // The numeric biz type is converted to a string for the mapping lookup, and degraded types
        // are accepted. The resulting dataSourceType is used both for recording and for sending.
        ICvsBizTypeMapperProvider.Types types = ConfigManager.getInstance().getCvsBizTypeMapperProvider().getTypesFromBizTypeAllowDegrade(String.valueOf(component.getProps().getBizType()));
        this.mIdentifier = component.getRuntimeContext().getIdentifier();
        mDataSource = types.dataSourceType;
        mMessageSender = new MessageSender(component.getProps().getBizType(), component.getProps().getCcode(), mIdentifier, mDataSource);
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Any other event name falls through to the base extension's handling.
        if (TextUtils.equals(event.name, "shortvideo")) {
            ShortVideoKitProcesser.showRecordShortVideo(mActivity, mComponent.getRuntimeContext().getIdentifier(), mDataSource);
            return true;
        }
        return super.handleEvent(event);
    }

    @Override
    public void onReceive(NotifyEvent event) {
        // A null event is ignored; non-null events are matched by name and then by intArg0.
        if (event == null) {
            return;
        }

        if (event.name.equals("event.base.container.onActivityResult")){
            // Other activity results reach this extension but are ignored.
            if(event.intArg0 == 18) {
                ShortVideoKitProcesser.dealWithShortVideoRecordResult(
                  (Intent) event.data.get("data"),
                  mActivity,
                  new DataCallback<ImageItem>() {

                      @Override
                      public void onData(ImageItem data) {
                          // The checker uses the limits captured at mount time. If the check
                          // fails, nothing is sent.
                          MediaChecker mediaChecker = new MediaChecker(maxImageSize,maxVideoSize);
                          if(mediaChecker.check(mActivity,data)) {
                              mMessageSender.sendImageAndVideo(Arrays.asList(data), false);
                          }
                      }

                      @Override
                      public void onComplete() {

                      }

                      // Errors from processing the recording are dropped; no message is sent and
                      // nothing is reported.
                      @Override
                      public void onError(String code, String msg, Object data) {

                      }
                  });
            }
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
