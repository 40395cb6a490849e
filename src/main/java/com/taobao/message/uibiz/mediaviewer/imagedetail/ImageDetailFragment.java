/*
 * Hosts the image detail component inside a fragment. onCreateView builds the component and gives
 * it an event parent that first hands each bubbling event to an optional listener. It then injects
 * the component into a DynamicContainer, whose view becomes the fragment's view. onActivityCreated
 * assembles the component with props that initData reads from the fragment arguments, and back
 * presses from the hosting activity are passed down to the component.
 */
package com.taobao.message.uibiz.mediaviewer.imagedetail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.chat.interactive.InteractiveDetailContract;
import com.taobao.message.chat.page.base.ParseUtil;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.uibiz.mediaviewer.ImageDetailComponent;
import com.taobao.message.uibiz.mediaviewer.base.IImageDetailControlListener;
import com.taobao.message.uibiz.mediaviewer.base.ImageDetailContract;
import com.taobao.message.uikit.media.query.bean.ImageBucket;
import com.taobao.message.uikit.media.query.bean.ImageItem;

import java.util.ArrayList;

public class ImageDetailFragment extends Fragment {

    /**
     * Used both as the component's id and as its injection key in the container, so the two stay
     * equal.
     */
    private static final String C_ID = "imageDetail";
    private DynamicContainer mContainer;
    private ImageDetailComponent imageDetailComponent;
    /**
     * Read each time an event arrives, so the listener may be set or replaced after the view
     * exists.
     */
    private IImageDetailControlListener mImageDetailChangeListener;
    public final String TAG = "SwipePopActivity";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        imageDetailComponent = new ImageDetailComponent();
        imageDetailComponent.setId(C_ID);
        // Runs the listener before the base EventProcessor handling and returns the base result,
        // so the listener cannot stop or change how the event continues.
        EventProcessor imageDetailDispatchParent = new EventProcessor() {
            @Override
            public boolean handleEvent(BubbleEvent<?> event) {
                if (mImageDetailChangeListener != null) {
                    mImageDetailChangeListener.handleEvent(event);
                }
                return super.handleEvent(event);
            }
        };
        imageDetailComponent.setDispatchParent(imageDetailDispatchParent);
        DynamicContainer dynamicContainer = new DynamicContainer(this, ParseUtil.getIdentifier(getArguments(), null));
        // Registers the component under C_ID before onActivityCreated assembles it.
        dynamicContainer.getComponentFactory().injectComponent(imageDetailComponent, C_ID);
        mContainer = dynamicContainer;
        return dynamicContainer.getView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mContainer is set only in onCreateView, so this guard skips assembly if no view was
        // created.
        if (mContainer != null) {
            // The props may be null when the fragment has no arguments.
            mContainer.assembleComponent(imageDetailComponent, initData());
        }
    }

    @SuppressWarnings("unchecked")
    private ImageDetailContract.Props initData() {
        Bundle params = getArguments();
        if (params != null) {
            // Created as the InteractiveDetailContract.Props subtype because
            // ImageDetailComponent.getModelImpl casts props to it.
            ImageDetailContract.Props props = new InteractiveDetailContract.Props();
            props.type = params.getInt("EXTRA_SOURCE_TYPE");
            props.bucket = (ImageBucket) params.getSerializable("ALUBM_PARAM_BUCKET");
            props.curIndex = params.getInt("ALUBM_PARAM_CUR_INDEX");
            props.identity = params.getString("MESSAGE_PARAM_IDENTIFY");
            props.pageName = params.getString("MESSAGE_PARAM_PAGENAME");
            // These one-argument getters fall back to false, 0 or 0L when a key is absent, which
            // replaces the true, 9 and Long.MAX_VALUE defaults in Props. For example, leaving out
            // MEDIA_MAXCOUNT gives a maxCount of 0.
            props.enableOriginal = params.getBoolean("MEDIA_ENABLE_ORIGINAL");
            props.enableEditImage = params.getBoolean("MEDIA_ENABLE_EDITIMAGE");
            props.maxCount = params.getInt("MEDIA_MAXCOUNT");
            props.maxVideoSize = params.getLong("MEDIA_MAX_VIDEO_SIZE");
            props.maxImageSize = params.getLong("MEDIA_MAX_IMAGE_SIZE");
            props.defaultImageResId = params.getInt("MEDIA_DEFAULT_IMAGE_RESID");
            props.enableVideo = params.getBoolean("MEDIA_ENABLE_VIDEO");
            props.topCenterText = params.getString("MEDIA_TOP_CENTER_TEXT");
            props.rightBottomText = params.getString("MEDIA_RIGHT_BOTTOM_TEXT");
            props.preCheckedList = (ArrayList<ImageItem>) params.getSerializable("MEDIA_PRE_CHECKED_LIST");
            props.maxToast = params.getString("MEDIA_MAX_TOAST");
            // Here a missing type becomes -1 rather than 0.
            props.cvsType = params.getInt("MESSAGE_PARAM_CVSTYPE", -1);
            props.bizType = params.getInt("MESSAGE_PARAM_BIZTYPE", -1);
            // The biz type is looked up as a string, so a missing one is looked up as "-1". The
            // mapper's result supplies the data source and the entity type.
            ICvsBizTypeMapperProvider.Types types = ConfigManager.getInstance().getCvsBizTypeMapperProvider().getTypesFromBizTypeAllowDegrade(String.valueOf(props.bizType));
            // With no match, both fields stay null, and the null data source reaches the presenter
            // through ImageDetailComponent.
            props.dataSource = types != null ? types.dataSourceType : null;
            props.entityType = types != null ? types.entityType : null;
            // Unlike the fields above, these pass explicit fallbacks equal to the Props defaults,
            // so leaving the keys out keeps false, true and true.
            props.chooseOriginal = params.getBoolean("MEDIA_CHOOSE_ORIGINAL", false);
            props.chooseExpressionMessage = params.getBoolean("MEDIA_CHOOSE_EXPRESSION_MESSAGE", true);
            props.chooseVideoMessage = params.getBoolean("MEDIA_CHOOSE_VIDEO_MESSAGE", true);
            return props;
        }
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    public void onBackPressed() {
        // Null until onCreateView runs, so an early back press does nothing.
        if (imageDetailComponent != null) {
            imageDetailComponent.onBackPressed();
        }
    }

    public void setImageDetailChangeListener(IImageDetailControlListener mImageDetailChangeListener) {
        // Can be called before or after onCreateView; events that arrive while no listener is set
        // go only to the base handling.
        this.mImageDetailChangeListener = mImageDetailChangeListener;
    }
}
