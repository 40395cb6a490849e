/*
 * Two calls pair up across the activity round trip. handleEvent starts the media picker for an
 * "album" event, and onReceive takes the result matched by REQUEST_CODE_ALBUM, converts the video
 * durations and passes the items to MessageSender. componentWillMount must run first, since it
 * keeps the activity, the account identifier, and a MessageSender bound to the input's
 * conversation code, biz type and data source.
 */
package com.taobao.message.chat.message.image;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.chatinput.InputComponent;
import com.taobao.message.chat.message.MessageSender;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.ComponentExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.media.MediaPicker;
import com.taobao.message.uikit.media.RequestBuilder;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.media.query.bean.VideoItem;

import java.util.List;

/**
 * Sends album pictures and videos through the app's own media picker (the input's "album" item
 * when the TaoPai album is off, see {@link AlbumSendFeature}): the picker's result comes back as
 * the container's activity result under request code 101.
 */
@ExportExtension
public class ImageSendFeature extends ComponentExtension<InputComponent> {
    public static final String NAME = "feature.message.chat.sendimage";
    private static final String TAG = "ImageSendFeature";
    private static final int REQUEST_CODE_ALBUM = 101;
    private MessageSender mMessageSender;
    private Activity mActivity;
    private String mIdentifier;

    @Override
    public void componentWillMount(@NonNull InputComponent component) {
        super.componentWillMount(component);
        mActivity = component.getRuntimeContext().getContext();
        // The data source comes from the mapping for the input's biz type; it decides which
        // IMessageService the sender uses.
        ICvsBizTypeMapperProvider.Types types = ConfigManager.getInstance().getCvsBizTypeMapperProvider().getTypesFromBizTypeAllowDegrade(String.valueOf(component.getProps().getBizType()));
        mIdentifier = component.getRuntimeContext().getIdentifier();
        mMessageSender = new MessageSender(component.getProps().getBizType(), component.getProps().getCcode(), mIdentifier, types.dataSourceType);
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (TextUtils.equals(event.name, "album")) {
            MediaPicker picker = DelayInitContainer.getInstance().get(MediaPicker.class);
            // Without a picker the event is still reported as handled, and nothing opens.
            if (picker == null) {
                MessageLog.e(TAG, "no MediaPicker");
                return true;
            }
            // Up to 9 items, videos allowed, with image editing and an original-size choice; that
            // choice comes back as MEDIA_RESULT_ORIGINAL.
            Intent request = new RequestBuilder()
                    .setIdentity(mIdentifier)
                    .setBizType(mComponent.getProps().getBizType())
                    .setEnableVideo(true)
                    .setMaxCount(9)
                    .setEnableEditImage(true)
                    .setEnableOriginal(true)
                    .setDefaultImageResId(R.drawable.aliwx_default_image)
                    .build();
            picker.startMediaPickActivity(mActivity, REQUEST_CODE_ALBUM, request);
            return true;
        }
        return super.handleEvent(event);
    }

    @Override
    public void onReceive(NotifyEvent event) {
        // Results for other request codes are ignored; the result code itself is not checked.
        if (event == null || !"event.base.container.onActivityResult".equals(event.name) || event.intArg0 != REQUEST_CODE_ALBUM) {
            return;
        }
        // The result Intent is carried under "data" in the event's map.
        Intent data = event.data == null ? null : (Intent) event.data.get("data");
        if (data == null) {
            return;
        }
        // The extra is taken to be a list of ImageItem, with videos as VideoItem instances.
        List<ImageItem> result = (List<ImageItem>) data.getSerializableExtra("MEDIA_RESULT_LIST");
        if (result == null || result.isEmpty()) {
            return;
        }
        // The picker gives a video's duration in milliseconds; the message takes seconds.
        for (ImageItem item : result) {
            // Example: a 15500 ms duration becomes 15 s, since the division drops the remainder.
            if (item.getType() == 1 && item instanceof VideoItem) {
                ((VideoItem) item).setDuration(((VideoItem) item).getDuration() / 1000);
            }
        }
        // Images and videos go in one call; without the extra, the original flag defaults to
        // false.
        mMessageSender.sendImageAndVideo(result, data.getBooleanExtra("MEDIA_RESULT_ORIGINAL", false));
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
