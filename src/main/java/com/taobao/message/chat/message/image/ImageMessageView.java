/*
 * Renders image messages as one item type in the chat message flow, exported under NAME. The
 * constructor builds the model, the presenter and a MessageViewHelper, and componentWillMount
 * passes the props and runtime context on to the presenter. Each bind tags the row, sets its
 * corners and calls showImage, which chooses the source in this order: a local path cached for the
 * message code, then a local file named by the content URL, then a network URL, and otherwise no
 * image. The static path cache is shared by every instance of this view.
 */
package com.taobao.message.chat.message.image;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.BizMessageView;
import com.taobao.message.chat.component.messageflow.BizMessageViewModel;
import com.taobao.message.chat.component.messageflow.IMessageView;
import com.taobao.message.chat.component.messageflow.MessageViewHelper;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.datasdk.ext.wx.utils.HttpUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.message.uikit.media.image.ImageInfo;
import com.taobao.message.uikit.util.ImageTool;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.message.uikit.view.RoundRectRelativeLayout;
import com.taobao.message.uikit.widget.DigitalProgressWheel;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.io.File;

/**
 * Desc: image message mvp view
 */
@ExportComponent(name = ImageMessageView.NAME, register = true, preload = true)
public class ImageMessageView extends BizMessageView<Image, ImageMessageView.ImageViewHolder> implements IMessageView {
	public static final String NAME = "component.message.flowItem.image";
	private static final String TAG = "ImageMessageView";

	private BizMessageViewModel imageMessageModel;
	private ImageMessagePresenter messagePresenter;
	private MessageViewHelper helper;

	private static final int VIEW_TYPE_LEFT = 0;
	private static final int VIEW_TYPE_RIGHT = 1;

	/**
	 * Static, so it is shared by all instances, and holds at most 50 entries, dropping the least
	 * recently used. It maps a message code to a local file path, so once a local file is found
	 * for a message, later binds reuse it before looking at the content URL.
	 */
	private static LruCache<MsgCode, String> imgPathCache = new LruCache<>(50);

	public ImageMessageView() {
		imageMessageModel = getModelImpl();
		if (null == messagePresenter) {
			messagePresenter = new ImageMessagePresenter(this, imageMessageModel);
		}

		if (null == helper) {
			helper = new MessageViewHelper(this);
		}
	}

	/**
	 * 当View初始化前第一步调用,可以用来初始化Presenter里面的model参数
	 *
	 * @param model
	 */
	@Override
	public void componentWillMount(MessageFlowContract.Props model) {
		MessageLog.e(TAG, "componentWillMount start");
		super.componentWillMount(model);
		MessageLog.e(TAG, "componentWillMount end");

		// Runs on every mount after the base class mount, giving the presenter its entity type and
		// tracker before any click can reach it.
		messagePresenter.setProps(model, getRuntimeContext());
	}

	@Override
	public void componentWillUnmount() {
		super.componentWillUnmount();
	}

	@Override
	public ImageViewHolder onCreateContentHolder(RelativeLayout parent, int viewType) {
		RoundRectRelativeLayout itemView = (RoundRectRelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.mp_chat_item_msg_image, parent, false);
		ImageViewHolder viewHolder = new ImageViewHolder(itemView);
		viewHolder.imageView.enableSizeInLayoutParams(true);
		return viewHolder;
	}

	@Override
	public void onBindContentHolder(final ImageViewHolder holder, final MessageVO<Image> data, int position) {
		// Stores the MessageVO and its position on the row view, so code that is given only the
		// view can recover both.
		holder.itemView.setTag(data);
		holder.itemView.setTag(R.id.message_vo_position_tag, position);
		// Both branches are needed because holders are recycled: a row reused from a radius-less
		// message must get its corners back.
		if (data.showRadius == false) {
			holder.itemView.setRadius(0);
		} else {
			holder.itemView.recoverRadius();
		}
		showImage(holder, data, position);
		// Listeners are attached again on every bind, which points them at the row as it is now
		// bound.
		helper.initEventListener(holder.itemView);
	}


	@Override
	public boolean isSupportType(MessageVO messageVO) {
		// Any MessageVO whose content is an Image is drawn by this view.
		return messageVO.content instanceof Image;
	}

	/**
	 * if you use mvp
	 *
	 * @return
	 */
	@Nullable
	@Override
	protected BaseReactPresenter<BaseState> getPresenterImpl() {
		return messagePresenter;
	}

	@Override
	@Nullable
	protected BaseReactView<BaseState> getViewImpl() {
		// Returns no separate react view, so this component works through the presenter alone.
		return null;
	}

	@NonNull
	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public int getVersion() {
		return 0;
	}

	@Override
	public MessageFlowContract.Interface getParentComponent() {
		// The presenter reaches the flow component through this method, both for the message list
		// and for range notifications.
		return messageFlow;
	}

	/**
	 * 展示图片
	 * 优先级:缓存的本地path > 本地文件path > 网络URL
	 *
	 * @param holder
	 * @param data
	 */
	private void showImage(ImageViewHolder holder, MessageVO<Image> data, int position) {
		ImageInfo imageInfo = new ImageInfo();
		// Auto sizing is skipped when the preview URL is a GIF.
		if (HttpUtil.isGifUrl(data.content.previewUrl)) {
			holder.imageView.setSkipAutoSize(true);
		}

		int headType = data.headType;

		int fallbackImageResId = R.drawable.alimp_chatfrom_pic_bubble;

		// The same bubble drawable serves as both the error image and the placeholder.
		holder.imageView.setErrorImageResId(fallbackImageResId);
		ImageStrategyConfig.a_2 strategyConfig = ImageStrategyConfig.a("chat", 10062);
		holder.imageView.setStrategyConfig(strategyConfig);
		holder.imageView.setPlaceHoldImageResId(fallbackImageResId);

		//show progress
		if (data.uploadStatus == 1 || data.getSendStatus() == 11) {
			holder.digitalProgressWheel.setVisibility(View.VISIBLE);
			holder.digitalProgressWheel.setProgress(data.uploadProgress);
			if (data.uploadProgress == 100) {
				holder.digitalProgressWheel.setVisibility(View.GONE);
			}
		} else {
			holder.digitalProgressWheel.setVisibility(View.GONE);
		}


		//设置图片为本地大图path/网络大图/缩略图
		String localPath = "";
		String imageUrl;
		// The message code is the key into imgPathCache, and originMessage must be a Message for
		// this cast to work.
		MsgCode code = ((Message)data.originMessage).getCode();
		// A GIF, judged by its type string, loads originalUrl, or bigUrl when originalUrl is
		// empty; any other image uses previewUrl.
		if (isGif(data)) {
			if (TextUtils.isEmpty(data.content.originalUrl)) {
				imageUrl = data.content.bigUrl;
			} else {
				imageUrl = data.content.originalUrl;
			}
		} else {
			imageUrl = data.content.previewUrl;
		}

		if (imgPathCache.get(code) != null) {
			localPath = imgPathCache.get(code);
		}
		// With nothing cached, a non-empty URL that is not a network URL and names an existing
		// file is treated as a local path and cached under the code. For example, a local file
		// path that exists is stored and then loaded from disk.
		if (TextUtils.isEmpty(localPath) && !TextUtils.isEmpty(imageUrl) && !URLUtil.isNetUrl(imageUrl) && new File(imageUrl).exists()) {
			if (imgPathCache.get(code) == null) {
				imgPathCache.put(code, imageUrl);
			}
			localPath = imageUrl;
		}

		//是否有商品信息
		if (data.content.hasGoods) {
			holder.goodsIconImageView.setVisibility(View.VISIBLE);
		} else {
			holder.goodsIconImageView.setVisibility(View.GONE);
		}

		//优先使用缓存的本地path
		if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
			if (imgPathCache.get(code) == null) {
				imgPathCache.put(code, localPath);
			}
			//图片填充框为缩略图的大小
			imageInfo.origPath = data.content.previewUrl;
			imageInfo.origWidth = data.content.width;
			imageInfo.origHeight = data.content.height;
			ImageTool.decideImageSize(holder.imageView, imageInfo);
			if (Env.isDebug()) {
				MessageLog.d(TAG, "position:" + position + "--load local pic:" + localPath + ", netUrl:" + data.content.bigUrl);
			}
			UiUtils.setImageUrl(holder.imageView, localPath);
		} else {
			if (URLUtil.isNetUrl(imageUrl)) {
				//图片填充框为缩略图的大小
				imageInfo.origPath = imageUrl;
				imageInfo.origWidth = data.content.width;
				imageInfo.origHeight = data.content.height;
				ImageTool.decideImageSize(holder.imageView, imageInfo);
				// loadPath starts from whatever origPath holds after decideImageSize has run.
				String loadPath = imageInfo.origPath;
				{
					// When the chosen URL is a GIF but loadPath is not, the original GIF URL is
					// loaded instead.
					if (HttpUtil.isGifUrl(imageUrl) && !HttpUtil.isGifUrl(loadPath)) {
						loadPath = imageUrl;
					}
					String cachePath = imgPathCache.get(code);
					if (cachePath != null && new File(cachePath).exists()) {
						loadPath = cachePath;
					}
					if (Env.isDebug()) {
						MessageLog.d(TAG, "position:" + position + " load net pic:" + loadPath);
					}
				}
				UiUtils.setImageUrl(holder.imageView, loadPath);
			} else {
				// The URL is neither a usable local file nor a network URL, so the frame is sized
				// from width and height alone and null is passed as the image URL instead of
				// keeping the previous one.
				ImageTool.decideImageSize(holder.imageView,data.content.width, data.content.height, null,null);
				UiUtils.setImageUrl(holder.imageView, null);
			}
		}
	}

	/**
	 * 是否gif
	 *
	 * @param messageVo
	 * @return
	 */
	private boolean isGif(MessageVO<Image> messageVo) {
		// A null type counts as not a GIF; a substring match means any type containing "gif"
		// qualifies.
		return messageVo.content.type != null && messageVo.content.type.contains("gif");
	}


	static final class ImageViewHolder extends RecyclerView.ViewHolder {
		TUrlImageView imageView;
		View goodsIconImageView;
		DigitalProgressWheel digitalProgressWheel;
		RoundRectRelativeLayout itemView;

		/**
		 * Change itemView to RoundRectRelativeLayout.
		 * it can support round corner for the item
		 *
		 * @param view
		 */
		ImageViewHolder(RoundRectRelativeLayout view) {
			super(view);
			// Keeps a typed reference to the rounded layout so bind can call setRadius and
			// recoverRadius without casting.
			itemView = view;
			imageView = view.findViewById(R.id.iv_content_image);
			goodsIconImageView = view.findViewById(R.id.iv_content_goods_icon);
			digitalProgressWheel = view.findViewById(R.id.pb_image_upload);
		}
	}

}
