/*
 * Turns share content into a generated password string and shows a full-screen popup from which
 * the user can copy and send it. doTaoPassword checks the content and stores the context, share
 * type, content and listener in fields. It then starts an asynchronous generation request.
 * rpShareListener receives the result, keeps the returned TPShareHandler and output data, and
 * shows either the downgrade panel or the normal panel, depending on the downgradeChannel config.
 * Button handlers commit statistics events and then either dismiss the popup or pass the stored
 * password to the share handler, whose callbacks close the popup and forward copy notifications.
 */
package com.taobao.tao.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.taobao.clipboard_share.R;
import com.taobao.share.core.config.BackflowConfig;
import com.taobao.share.core.services.SharePublicMethodsService;
import com.taobao.share.globalmodel.TBShareContent;
import com.taobao.share.globalmodel.TBShareContentContainer;
import com.taobao.share.multiapp.ShareBizAdapter;
import com.taobao.share.taopassword.busniess.model.TPOutputData;
import com.taobao.share.taopassword.constants.TPAction;
import com.taobao.share.taopassword.constants.TPTargetType;
import com.taobao.share.taopassword.genpassword.TPGenerateManager;
import com.taobao.share.taopassword.genpassword.encrypt.TPShareURLEncryptConfig;
import com.taobao.share.taopassword.genpassword.listener.TPShareActionListener;
import com.taobao.share.taopassword.genpassword.listener.TPShareListener;
import com.taobao.share.taopassword.genpassword.model.TPShareContent;
import com.taobao.share.taopassword.genpassword.model.TaoPasswordShareType;
import com.taobao.share.taopassword.utils.TPShareHandler;
import com.taobao.share.ui.engine.config.ShareUIThemeConfig;
import com.taobao.statistic.TBS;
import com.taobao.tao.handler.impl.TBTaoPasswordShareHandler;
import com.taobao.tao.log.TLog;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.ut.share.business.ShareTargetType;

import java.util.Properties;

public class TaoPasswordTips {
	/**
	 * One window shared by all panels. The first show method to run builds it, later show calls
	 * only display it again, and showFailWarning always replaces it with a new window.
	 */
	private PopupWindow mPopupWindow;
	private Context context;
	private TPShareContent content;
	/**
	 * Set only by doTaoPassword and may be null, so every use checks it first.
	 */
	private TBTaoPasswordShareHandler.ITaoPasswordListener listener;
	private TaoPasswordShareType sharetype;
	/**
	 * Result of the last successful generation. goWeixin shares its passwordText, and the
	 * downgrade action reads the bizId of its inputContent.
	 */
	private TPOutputData shareResultData;
	/**
	 * Arrives with the generation callback. Until then share does nothing.
	 */
	private TPShareHandler shareHandler;

	/**
	 * 处理淘口令
	 * 
	 * @param context
	 *            调用的上下文
	 * @param sharetype
	 *            分享的目标类型，如qq，微信
	 * @param content
	 *            要分享的内容
	 * @param listener
	 *            是否能操作淘口令的监听器
	 */
	public void doTaoPassword(Context context, TaoPasswordShareType sharetype, TPShareContent content, TBTaoPasswordShareHandler.ITaoPasswordListener listener) {
		// A null context or content returns silently, without calling the listener, unlike the
		// empty text or url case below.
		if (context == null || content == null) {
			return;
		}
		if (TextUtils.isEmpty(content.text) || TextUtils.isEmpty(content.url)) {
			if (listener != null) {
				listener.onFailed("内容 or 链接 为空");
			}
			return;
		}
		// The default is written into the caller's own content object, so the caller sees the
		// change.
		if (TextUtils.isEmpty(content.sourceType)) {
			content.sourceType = "other";
		}
		this.context = context;
		this.sharetype = sharetype;
		// After this the field is never null: a missing type becomes ShareTypeOther, which
		// getTargetType maps to TPTargetType.OTHER.
		if (sharetype == null) {
			this.sharetype = TaoPasswordShareType.ShareTypeOther;
		}
		this.content = content;
		this.listener = listener;
		// Password caching is switched on through a static call on the config class, not per
		// request.
		TPShareURLEncryptConfig.setIsCachePassword(true);
		getTaoPassword(content);
	}

	/**
	 * The result comes back through rpShareListener, not as a return value. An exception thrown
	 * while starting the request is printed and swallowed, so the listener gets no onFailed in
	 * that case.
	 */
	private void getTaoPassword(final TPShareContent content) {
		try {
			TPGenerateManager.instance().generateTaoPassword(context, content, TPAction.OTHER, rpShareListener, ShareBizAdapter.getInstance().getAppEnv().getTTID());
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Receives the result of password generation. On a null result or an empty passwordText the
	 * listener, when set, gets onFailed, and no panel is shown.
	 */
	private TPShareListener rpShareListener = new TPShareListener() {

		@Override
		public void didPasswordRequestFinished(TPShareHandler shareHandler, TPOutputData data) {
			// The handler is stored before any check, so it is kept even when the result is null
			// or has no password.
			TaoPasswordTips.this.shareHandler = shareHandler;
			if (data == null) {
				if (listener != null) listener.onFailed("NO RESULT");
				return;
			}
			shareResultData = data;
			if (TextUtils.isEmpty(data.passwordText)) {
				// The error code is passed on as the failure reason and may itself be null.
				if (listener != null) listener.onFailed(data.errorCode);
			} else {
				// The config is matched by substring: if the type's value lowercased were "qq" and
				// the config "qq,weixin", contains is true and the downgrade panel opens. With the
				// default empty config a non-empty value never matches, so the normal panel opens.
				String downgradeChannel = ShareUIThemeConfig.getString("downgradeChannel", "");
				if(sharetype!=null&&downgradeChannel.contains(sharetype.getValue().toLowerCase())){
					showDowngradePopupWindow(data.passwordText);
				}else{
					showPopupWindow(data.passwordText);
				}
			}
		}

	};

	/**
	 * 显示是否分享至微信对话框
	 * 
	 * @param copy_text要发送至微信的内容
	 */
	@SuppressLint("Infateparams")
	public void showDowngradePopupWindow(final String copy_text) {
		// Empty text returns before anything is built or shown.
		if (TextUtils.isEmpty(copy_text)) {
			return;
		}

		// Building happens only when no window exists; otherwise the existing window is shown as
		// it was built.
		if (mPopupWindow == null) {
			View weixin_alert = LayoutInflater.from(context).inflate(R.layout.share_taopassword_downgrade_alert, null);
			// -1 is MATCH_PARENT for width and height, so the half-transparent background covers
			// the whole screen.
			mPopupWindow = new PopupWindow(weixin_alert, -1, -1);
			mPopupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					// Clears the container's showing flag whichever button or key closed the
					// window.
					TBShareContentContainer.getInstance().setIsShowing(false);
				}
			});
			mPopupWindow.setOutsideTouchable(false);
			// Focus lets the full-screen window receive key input such as the back key.
			mPopupWindow.setFocusable(true);

			ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.half_transparent));
			mPopupWindow.setBackgroundDrawable(dw);
			TUrlImageView urlImageView = (TUrlImageView) weixin_alert.findViewById(R.id.img);
			// This reads the content field. From the next line on, the name is shadowed by the tip
			// TextView.
			if (content != null) {
				urlImageView.setImageUrl(content.picUrl);
			} else {
				urlImageView.setVisibility(View.GONE);
			}

			TextView content = (TextView) weixin_alert.findViewById(R.id.tao_password_tip);
			TextView action = (TextView) weixin_alert.findViewById(R.id.tao_password_action);

			// These are the default tip and green colour. Only ShareTypeQQ and ShareTypeWeixin get
			// an action label; other types keep an empty label.
			String contentText = "晕，淘口令被封啦，快用图片分享吧";
			String actionText = "";
			String textColor = "#04D610";
			if (this.sharetype == TaoPasswordShareType.ShareTypeQQ) {
				// The config value is "tip|action": "A|B" splits into ["A","B"], giving tip A and
				// action B, and "A|B|C" also uses only the first two. A value without '|' splits
				// into one element, so the default tip and the default action label are kept.
				if (!TextUtils.isEmpty(ShareUIThemeConfig.getString("downgradeQQCopy", ""))) {
					String temp = ShareUIThemeConfig.getString("downgradeQQCopy", "");
					String[] split = temp.split("\\|");
					if (split != null && split.length >= 2) {
						contentText = split[0];
						actionText = split[1];
					} else {
						actionText = "发送图片给QQ好友";
					}
				} else {
					actionText = "发送图片给QQ好友";
				}
				// Only ShareTypeQQ gets blue action text; every other type keeps green.
				textColor = "#3CB0EC";
			} else if (this.sharetype == TaoPasswordShareType.ShareTypeWeixin) {
				if (!TextUtils.isEmpty(ShareUIThemeConfig.getString("downgradeWeixinCopy", ""))) {
					String temp = ShareUIThemeConfig.getString("downgradeWeixinCopy", "");
					String[] split = temp.split("\\|");
					if (split != null && split.length >= 2) {
						contentText = split[0];
						actionText = split[1];
					} else {
						actionText = "发送图片给微信好友";
					}

				} else {
					actionText = "发送图片给微信好友";
				}
			}
			content.setText(contentText);
			action.setTextColor(Color.parseColor(textColor));
			action.setText(actionText);
			action.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String spType = "weixin".equals(TaoPasswordShareType.ShareTypeWeixin.getValue()) ? "weixin" : "qq";
					String bizId = shareResultData.inputContent.bizId != null ? shareResultData.inputContent.bizId : "";
					String eventName = "weixin".equals(TaoPasswordShareType.ShareTypeWeixin.getValue()) ? "WeChatAnti" : "QQAnti";
					TBShareContent shareContent = TBShareContentContainer.getInstance().getContent();
					// Commits event 5002 on page Page_QRCode. Its single arg is "app=", the type,
					// "&" and the origin UT args of the container's content, ending in a bare "&"
					// when there is no content.
					TBS.Ext.commitEvent("Page_QRCode", 5002, bizId, eventName, null, new String[]{"app=" + spType + "&" + (shareContent != null ? shareContent.originUTArgs() : "")});
					// The action only logs and dismisses; it starts no share itself.
					mPopupWindow.dismiss();
				}
			});
			ImageView close = (ImageView) weixin_alert.findViewById(R.id.tao_password_cancel);
			close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
				}
			});
		}
		// Without a parent view the method returns with the window built but not shown.
		View contentView = TBShareContentContainer.getInstance().getParent();
		if (contentView == null) {
			return;
		}
		try {
			// BadTokenException is thrown when the anchor's window token is no longer valid, as
			// after its activity has finished. It is printed, and the popup simply does not
			// appear.
			mPopupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示是否分享至微信对话框
	 * 
	 * @param copy_text要发送至微信的内容
	 */
	@SuppressLint("InflateParams")
	public void showPopupWindow(final String copy_text) {
		if (TextUtils.isEmpty(copy_text)) {
			return;
		}

		if (mPopupWindow == null) {
			View weixin_alert = LayoutInflater.from(context).inflate(R.layout.share_taopassword_alert, null);
			mPopupWindow = new PopupWindow(weixin_alert, -1, -1);
			mPopupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					TBShareContentContainer.getInstance().setIsShowing(false);
				}
			});
			mPopupWindow.setOutsideTouchable(false);
			mPopupWindow.setFocusable(true);

			ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.half_transparent));
			mPopupWindow.setBackgroundDrawable(dw);

			TextView title = (TextView) weixin_alert.findViewById(R.id.taopassword_alert_title);
			// The title shows the generated password text itself.
			title.setText(copy_text);

			Button cancel = (Button) weixin_alert.findViewById(R.id.share_taopassword_cancel);
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelAction();
				}
			});
			Button goWeixin = (Button) weixin_alert.findViewById(R.id.share_taopassword_go);
			goWeixin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicking hands the password on through goWeixin, which commits stats,
					// notifies the listener and starts the share.
					goWeixin(copy_text);
				}
			});
			// The extendParam keys leftButtonText and rightButtonText override the layout's button
			// labels; blank or missing values keep the layout text.
			if(content.extendParam != null){
				String leftButtonText = content.extendParam.get("leftButtonText");
				if(!TextUtils.isEmpty(leftButtonText)){
					cancel.setText(leftButtonText);
				}
				
				String rightButtonText =  content.extendParam.get("rightButtonText");
				if(!TextUtils.isEmpty(rightButtonText)){
					goWeixin.setText(rightButtonText);
				}
			}
			
		}
		View contentView = TBShareContentContainer.getInstance().getParent();
		if (contentView == null) {
			return;
		}
		try {
			mPopupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps ShareTypeQQ to QQFRIEND and ShareTypeWeixin to WEIXIN; every other type maps to OTHER.
	 */
	public TPTargetType getTargetType() {
		TPTargetType type = null;
		switch (sharetype) {
		case ShareTypeQQ:
			type = TPTargetType.QQFRIEND;
			break;
		case ShareTypeWeixin:
			type = TPTargetType.WEIXIN;
			break;
		default:
			type = TPTargetType.OTHER;
			break;
		}
		return type;
	}

	/**
	 * Unlike the two show methods, this builds a fresh window on every call and replaces the
	 * field. It returns early only when no context has been stored.
	 */
	public void showFailWarning(final String copy_text) {
		if (context == null) {
			return;
		}
		View inflate = LayoutInflater.from(context).inflate(R.layout.share_taopassword_fail, null);
		TextView failtext = (TextView) inflate.findViewById(R.id.taopassword_fail_text);
		// Configured failure tips replace the layout text only when they are non-empty.
		if (!TextUtils.isEmpty(BackflowConfig.getTaoPasswordFailedTips())) {
			failtext.setText(BackflowConfig.getTaoPasswordFailedTips());
		}
		mPopupWindow = new PopupWindow(inflate, -1, -1);
		mPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				TBShareContentContainer.getInstance().setIsShowing(false);
			}
		});
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.half_transparent));
		mPopupWindow.setBackgroundDrawable(dw);
		inflate.findViewById(R.id.cancle_weixin).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelAction();
			}
		});
		inflate.findViewById(R.id.go_weixin).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Commits ShareWithTaoPassword with an empty property set for types other than QQ
				// and Weixin. It then gives the text to onFailedClicked without dismissing the
				// popup.
				Properties properties = new Properties();
				switch (sharetype) {
				case ShareTypeQQ:
					properties.put("Type", "QQ");
					break;
				case ShareTypeWeixin:
					properties.put("Type", "weixin");
					break;
				default:
					break;
				}
				TBS.Ext.commitEvent("ShareWithTaoPassword", properties);
				if (listener != null) {
					listener.onFailedClicked(copy_text);
				}
			}
		});
		View contentView = TBShareContentContainer.getInstance().getParent();
		if (contentView == null) {
			return;
		}
		mPopupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
	}

	/**
	 * Commits CancelTaoPassword, with no Type property for other types, then dismisses. The
	 * dismiss listener then resets the container's showing flag.
	 */
	private void cancelAction() {
		Properties properties = new Properties();
		switch (sharetype) {
		case ShareTypeQQ:
			properties.put("Type", "qq");
			break;
		case ShareTypeWeixin:
			properties.put("Type", "weixin");
			break;
		default:
			break;
		}
		TBS.Ext.commitEvent("CancelTaoPassword", properties);
		mPopupWindow.dismiss();
	}

	/**
	 * The steps run in this order: stats event, stored share target, listener onClicked, then the
	 * share itself. The share uses the password from the stored result, not the copy_text
	 * argument.
	 */
	private void goWeixin(final String copy_text) {
		// Share2Other stays the target for every type except QQ and Weixin.
		String shareTargetType = ShareTargetType.Share2Other.getValue();
		Properties properties = new Properties();
		switch (sharetype) {
		case ShareTypeQQ:
			properties.put("Type", "qq");
			shareTargetType = ShareTargetType.Share2QQ.getValue();
			break;
		case ShareTypeWeixin:
			properties.put("Type", "weixin");
			shareTargetType = ShareTargetType.Share2Weixin.getValue();
			break;
		default:
			break;
		}
		TBS.Ext.commitEvent("ShareWithTaoPassword", properties);
		SharePublicMethodsService.storeMyShare(shareTargetType);
		if (listener != null) {
			listener.onClicked(sharetype);
		}
		share(shareResultData.passwordText);
	}

	public void share(String copy_text) {
		if (this.shareHandler != null) {
			// doShare takes its target from getTargetType and reports back through
			// shareActionListener.
			shareHandler.doShare(context, getTargetType(), copy_text, shareActionListener);
		}
	}

	TPShareActionListener shareActionListener = new TPShareActionListener() {

		@Override
		public void onShareFinish(boolean error) {
			shareFinish();
		}

		@Override
		public void onFailed(String copy_text) {
			// Only logs; the listener is not told about this failure.
			TLog.loge("TaoPasswordTips", "复制的内容为空!!!");
		}

		@Override
		public void onDidCopyed(String copy_text) {
			// As in goWeixin and showFailWarning, a null listener is skipped.
			if (listener != null) listener.onDidCopyed(copy_text);
		}

	};

	private void shareFinish() {
		// Only a visible popup is dismissed, and its dismiss listener then clears the showing
		// flag.
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
}
