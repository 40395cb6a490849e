/*
 * Handles image bubbles in the chat message flow. The view builds it with a view and a model, then
 * calls setProps while mounting, which stores the data source type and entity type, pushes the
 * data source and identifier into the model, and picks a click tracker. start gives the model the
 * parent flow's message list and makes this presenter its event handler. A bubble click whose
 * MessageVO holds an Image, and whose Message has a code, is re-dispatched as
 * "EVENT_MESSAGE_STAR_COMM_COMM_CLICK" and tracked as a "Picture_View" click. List range changes
 * and removals are forwarded to the view's parent flow.
 */
package com.taobao.message.chat.message.image;

import android.app.Activity;
import android.text.TextUtils;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.IMessageView;
import com.taobao.message.chat.component.messageflow.IMessageViewModel;
import com.taobao.message.chat.component.messageflow.IMessageViewPresenter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.UserTrackProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;
import java.util.Map;

/**
 * Desc: image message mvp presenter
 */
public class ImageMessagePresenter extends BaseReactPresenter<BaseState> implements IMessageViewPresenter {
	private static final String TAG = "ImageMessagePresenter";

	/**
	 * The view is the route to the parent flow component, used both for list notifications and for
	 * the message list handed to the model in start.
	 */
	private IMessageView imageMessageView;
	private IMessageViewModel imageMessageViewModel;
	private UserTrackProvider userTrackProvider;
	private String identifierType;
	/**
	 * Read from the props in setProps and sent as strArg0 on the dispatched click event, so it
	 * stays null until setProps has run.
	 */
	private String entityType;

	private static final int REQUEST_CODE_IMAGE_VIEWER = 1201;

	public ImageMessagePresenter(IMessageView imageMessageView, IMessageViewModel imageMessageViewModel) {
		this.imageMessageView = imageMessageView;
		this.imageMessageViewModel = imageMessageViewModel;
	}


	/**
	 * 通过init里面的model参数,可以找到一些需要用来初始化的数据
	 *
	 * @param propsParam
	 */
	public void setProps(MessageFlowContract.Props propsParam, OpenContext openContext) {
		// Must run before any click is handled, because onContentClick uses entityType and calls
		// userTrackProvider without checking it for null.
		MessageLog.e(TAG, "setProps");
        //get dataSourceType from the open context params
        identifierType = ChatConstants.getDataSourceType(openContext.getParam());

        entityType = propsParam.getEntityType();
		imageMessageViewModel.setDataSource(identifierType);
		imageMessageViewModel.setIdentifier(openContext.getIdentifier());

		//init user track provider
		initUserTrackProvider();
	}


	/**
	 * init UserTrackProvider
	 */
	private void initUserTrackProvider() {
		MessageLog.e(TAG, "initUserTrackProvider");
		userTrackProvider = ConfigManager.getInstance().getUserTrackProvider();
		// When the config manager has no provider, a no-op provider stands in, so the tracking
		// call in onContentClick always has an object to call.
		if (null == userTrackProvider) {
			userTrackProvider = new UserTrackProvider() {
				@Override
				public void enterPage(Activity activity, String PageName) {

				}

				@Override
				public void ctrlClick(String pageName, String ctrlName, Map<String, String> propertyMap) {

				}

				@Override
				public void ctrlClick(String pageName, String ctrlName) {

				}

				@Override
				public void leavePage(Activity activity) {

				}
			};
		}
	}

	@Override
	public boolean handleEvent(BubbleEvent<?> event) {
		// Only the bubble-click event is acted on; every other event name returns false.
		if (TextUtils.equals(event.name, "MPMMIEventBubbleClicked")) {
			// A value that is absent or not a MessageVO fails the instanceof check and the method
			// returns false.
			Object originData = event.data.get("MPMMLMessageVO");
			if (originData instanceof MessageVO) {
				MessageVO messageVO = (MessageVO) originData;
				if (messageVO.content instanceof Image) {
					return onContentClick(messageVO);
				}
			}
		}
		return false;
	}

    @Override
    public void notifyItemRangeChanged(int positionStart, int itemCount, List messageVOList) {
        imageMessageView.getParentComponent().notifyItemRangeChanged(positionStart, itemCount,messageVOList);
    }

    @Override
    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        imageMessageView.getParentComponent().notifyItemRangeRemoved(positionStart, itemCount);
    }


	/**
	 * the callback of image clicked
	 *
	 * @param messageVO
	 */
	private boolean onContentClick(MessageVO messageVO) {
		MessageLog.e(TAG, "onContentClick");
		if (messageVO.content instanceof Image) {
			MessageLog.e(TAG, "imageMessageView click, imageUrl:" + ((Image) messageVO.content).bigUrl);

			// originMessage is cast directly, so it must be a Message (or null) here.
			Message message = (Message) messageVO.originMessage;

			// Only a message with a non-null code starts a preview; otherwise false is returned
			// and the click is not reported as handled.
			if (null != message && null != message.getCode()) {
				/* Preview */
				BubbleEvent bubbleEvent = new BubbleEvent<MessageVO>("EVENT_MESSAGE_STAR_COMM_COMM_CLICK");
				bubbleEvent.source = "image";
				bubbleEvent.object = messageVO;
				// strArg0 carries the entity type to whichever handler receives this event.
				bubbleEvent.strArg0 = entityType;
				dispatch(bubbleEvent);

				userTrackProvider.ctrlClick("Picture_View", "");

				return true;
			}
		}
		return false;
	}

	@Override
	public void start() {
		// Takes the list from the parent flow component, so the view must already be attached to
		// that flow when start is called.
		imageMessageViewModel.setMessageVOList(imageMessageView.getParentComponent().getMessageVOList());
		imageMessageViewModel.setViewEventHandler(this);
	}
}
