/*
 * Hosts the interactive detail component inside a dynamic container and feeds it props read from
 * the fragment's arguments bundle. onCreateView creates the component, routes its bubbled events
 * to the listener set by the host activity, and injects it into a new container whose identifier
 * comes from the arguments. onActivityCreated then assembles the component with props built by
 * initData. The container field links the two callbacks, so assembly happens only after a view was
 * created. Back presses are forwarded to the component.
 */
package com.taobao.message.chat.interactive;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.chat.page.base.ParseUtil;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.uibiz.mediaviewer.base.IImageDetailControlListener;
import com.taobao.message.uikit.media.query.bean.ImageBucket;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;

public class InteractiveDetailFragment extends Fragment {
    /**
     * Used both as the component id and as the key for injecting it into the container, so the two
     * always match.
     */
    private static final String C_ID = "imageDetail";
    public final String TAG = "SwipePopActivity";
    /**
     * May stay null; then bubbled events go only to the default processor.
     */
    private IImageDetailControlListener mImageDetailChangeListener;
    private InteractiveDetailComponent imageDetailComponent;
    private DynamicContainer mContainer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        imageDetailComponent = new InteractiveDetailComponent();
        imageDetailComponent.setId(C_ID);
        imageDetailComponent.setDispatchParent(new EventProcessor() {
            // The listener sees each event first; the base processor then handles it and decides
            // the return value.
            @Override
            public boolean handleEvent(BubbleEvent<?> event) {
                if (mImageDetailChangeListener != null) {
                    mImageDetailChangeListener.handleEvent(event);
                }
                return super.handleEvent(event);
            }
        });
        // The container identifier is taken from the same arguments that later fill the props.
        DynamicContainer dynamicContainer = new DynamicContainer(this, ParseUtil.getIdentifier(getArguments(),null));
        dynamicContainer.getComponentFactory().injectComponent(imageDetailComponent, C_ID);
        mContainer = dynamicContainer;
        return dynamicContainer.getView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mContainer is set only in onCreateView, so assembly is skipped if no view was created.
        if (mContainer != null) {
            mContainer.assembleComponent(imageDetailComponent, initData());
        }
    }

    /**
     * Builds props from the argument extras, or returns null when there are no arguments. Absent
     * int, long and boolean keys read as 0 or false unless a default is given.
     */
    private InteractiveDetailContract.Props initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            InteractiveDetailContract.Props props = new InteractiveDetailContract.Props();
            props.type = bundle.getInt("EXTRA_SOURCE_TYPE");
            props.bucket = (ImageBucket) bundle.getSerializable("ALUBM_PARAM_BUCKET");
            props.curIndex = bundle.getInt("ALUBM_PARAM_CUR_INDEX");
            props.message = (Message) bundle.getSerializable("MEDIA_CHOOSE_ORI_MESSAGE");
            props.target = (Target) bundle.getSerializable("MESSAGE_PARAM_TARGET");
            props.identity = bundle.getString("MESSAGE_PARAM_IDENTIFY");
            props.pageName = bundle.getString("MESSAGE_PARAM_PAGENAME");
            props.enableOriginal = bundle.getBoolean("MEDIA_ENABLE_ORIGINAL");
            props.enableEditImage = bundle.getBoolean("MEDIA_ENABLE_EDITIMAGE");
            props.maxCount = bundle.getInt("MEDIA_MAXCOUNT");
            props.maxVideoSize = bundle.getLong("MEDIA_MAX_VIDEO_SIZE");
            props.maxImageSize = bundle.getLong("MEDIA_MAX_IMAGE_SIZE");
            props.defaultImageResId = bundle.getInt("MEDIA_DEFAULT_IMAGE_RESID");
            props.enableVideo = bundle.getBoolean("MEDIA_ENABLE_VIDEO");
            props.topCenterText = bundle.getString("MEDIA_TOP_CENTER_TEXT");
            props.rightBottomText = bundle.getString("MEDIA_RIGHT_BOTTOM_TEXT");
            props.preCheckedList = (ArrayList) bundle.getSerializable("MEDIA_PRE_CHECKED_LIST");
            props.maxToast = bundle.getString("MEDIA_MAX_TOAST");
            // Conversation and business types default to -1 when absent. The business type is then
            // passed as a string, for example "-1", to look up the data source and entity types,
            // which become null if no mapping comes back.
            props.cvsType = bundle.getInt("MESSAGE_PARAM_CVSTYPE",-1);
            props.bizType = bundle.getInt("MESSAGE_PARAM_BIZTYPE",-1);
            ICvsBizTypeMapperProvider.Types types = ConfigManager.getInstance().getCvsBizTypeMapperProvider().getTypesFromBizTypeAllowDegrade(String.valueOf(props.bizType));
            props.dataSource = types != null ? types.dataSourceType : null;
            props.entityType = types != null ? types.entityType : null;
            props.chooseOriginal = bundle.getBoolean("MEDIA_CHOOSE_ORIGINAL",false);
            // Expression and video messages are chosen by default unless the extras say false;
            // original quality is off by default.
            props.chooseExpressionMessage = bundle.getBoolean("MEDIA_CHOOSE_EXPRESSION_MESSAGE",true);
            props.chooseVideoMessage = bundle.getBoolean("MEDIA_CHOOSE_VIDEO_MESSAGE",true);
            // The conversation code comes from the opened message and is null when no message was
            // passed.
            props.ccode = props.message!=null?props.message.getConversationCode():null;
            // The outer message list stays null when the extra is absent.
            props.messageList = (ArrayList) bundle.getSerializable("MEDIA_OUTER_MESSAGE_LIST");
            return props;
        }
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void onBackPressed() {
        // Back presses are ignored until onCreateView has built the component.
        if (imageDetailComponent != null) {
            imageDetailComponent.onBackPressed();
        }
    }

    /**
     * Set this before events start to flow. ImageViewerActivity sets it before adding a new
     * fragment and again on a restored one.
     */
    public void setImageDetailChangeListener(IImageDetailControlListener imageDetailChangeListener) {
        mImageDetailChangeListener = imageDetailChangeListener;
    }
}
