/*
 * Defers inflation of the comment input until an input_show bus event arrives. onCreateView only
 * stores the stub, registers for events and reads the topic; onEvent later runs the base
 * inflation, fills the field from the event map and shows the keyboard. onEditTextSend checks for
 * empty text, a 3 second rate limit and the length limit, then routes the text either to a
 * link-live event or to sendText4Comment. sendText4Comment hands the text to an H5 or Weex
 * callback, or sends it through InteractBusiness, choosing the call from the fandom and video
 * info. Quick phrases and intelligent suggestions share one label bar, whose selection state feeds
 * addUTTrack; voice input through NlsClient is offered only when a callback type is set.
 */
package com.taobao.taolive.room.ui.input;

import android.Manifest;
import android.content.Context;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.idst.nls.NlsClient;
import com.alibaba.idst.nls.NlsListener;
import com.alibaba.idst.nls.internal.protocol.NlsRequest;
import com.alibaba.idst.nls.internal.protocol.NlsRequestProto;
import com.gardelix.adapter.UserAccountAdapter;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.mediaplatform.container.PelreRixContainerManager;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.ui.dataadapter.RoomDataAdapter;
import com.taobao.taolive.room.ui.fanslevel.FansLevelInfo;
import com.taobao.taolive.room.ui.view.HorizontalLabelView;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.taobao.taolive.room.utils.TrackUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.business.InteractBusiness;
import com.valtebex.taolive.sdk.model.common.FandomInfo;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.valtebex.taolive.sdk.model.message.ChatMessage;
import com.taobao.taolive.sdk.permisson.PermissonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InputFrame extends AbsInputFrame implements View.OnClickListener, EventListener2 {

	/**
	 * Maximum character count per send, compared with the edit text length in onEditTextSend; it
	 * is replaced by the limitcnt entry of an input_show event when that entry parses as an int.
	 */
	protected int mLimitCnt = 30;
	private ViewStub mViewStub;
	protected String mTopic;
	protected int mMsgTooLongHintResId = R.string.taolive_chat_too_long;
	private InteractBusiness mInteractBusiness;
	/**
	 * Time of the last accepted send, in epoch millis; it stays 0 until the first send, and 0
	 * disables the rate-limit check.
	 */
	private long mLastSendTime;
	/**
	 * Y of the ACTION_DOWN on the voice button, compared on ACTION_UP to detect a swipe.
	 */
	private float mStartY;
	private View mAsrInputView;
	private NlsClient mAsrClient;
	private IntelligentModel mIntelligentModel;
	private QuickPhrase mQuickPhrase;
	/**
	 * Set when a suggestion label is picked and cleared after each tracked send; mSelectedPosition
	 * and mSelectedWord hold that label's index and text.
	 */
	private boolean mIsClickShortcut;
	private int mSelectedPosition;
	private String mSelectedWord;

	private String[] permissions = new String[]{
			Manifest.permission.RECORD_AUDIO
	};

	private Context mContext;
	/**
	 * Passed to sendMessageFandom and sendMessageV2 as the result listener; it receives the text
	 * of each send attempt.
	 */
	SendMessageListener iRemoteBaseListener;
	public InputFrame(Context context) {
		super(context);
		mContext = context;
		iRemoteBaseListener = new SendMessageListener(context);

	}

	@Override
	public View getContentView(){
		return mContentView;
	}
	
	
	@Override
	public void onCreateView(ViewStub viewStub){
		// Unlike the base class, nothing is inflated here; the stub is kept for the first
		// input_show event. A null stub leaves the frame off the event bus.
		if(viewStub != null) {
			mViewStub = viewStub;
			EventBus2.getInstance().addListener(this);
			mTopic = RoomDataAdapter.getTopic();
		}
	}

	@Override
	public void onDestroy(){
		// super clears mContentView before the bus listener is removed.
		super.onDestroy();
		EventBus2.getInstance().removeListener(this);
		if (mInteractBusiness != null) {
			mInteractBusiness.destroy();
		}
	}

	protected void sendText4Comment(String text) {
		// The callback type comes from the latest input_show event; for H5 and Weex the text is
		// only posted to that container, with no network send and no tracking.
		if (CALL_BACK_TYPE_H5.equals(mCallbackType)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("message", text);
			WVStandardEventCenter.postNotificationToJS("PelreRixWVPlugin.Event.comment.input", JSON.toJSONString(params));
		} else if (CALL_BACK_TYPE_WEEX.equals(mCallbackType)) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("message", text);
			PelreRixContainerManager.getInstance().notifyMsgForWeex("PelreRixWeex.Event.comment.input", params);
		} else {
			if (mInteractBusiness == null) {
				mInteractBusiness = new InteractBusiness();
			}
			int commentType = 0;
			FandomInfo fandomInfo = PelreRixGlobals.getFandomInfo();
			VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
			// Fandom info takes priority. A text that starts with the wish-list comment prefix is
			// marked as a wish-list comment: with prefix "#w" and text "#w bag", commentType
			// becomes 1 and enhancedType is added.
			if(fandomInfo != null){
				// Copying the render map keeps the added enhancedType entry out of the shared map.
				Map params = new HashMap(FansLevelInfo.getInstace().getRenderMap());
				if(fandomInfo.modules != null && fandomInfo.modules.wishList != null){
					String prefix = fandomInfo.modules.wishList.commentPrefix;
					if(text != null && prefix != null && text.startsWith(prefix)){
						commentType = 1;
						params.put("enhancedType", "wishList");
					}
				}
				mInteractBusiness.sendMessageFandom(mTopic, text, params,iRemoteBaseListener);
			}
			else if(videoInfo != null && videoInfo.publishCommentsUseMtop){
				mInteractBusiness.sendMessageV2(mTopic, text, FansLevelInfo.getInstace().getRenderMap(),iRemoteBaseListener);
			}else {
				mInteractBusiness.sendMessage(mTopic, text);
				ChatMessage message = new ChatMessage();
				message.mContent = text;
				message.mUserNick = UserAccountAdapter.getUserInfo().getNick();
				message.mUserId = StringUtil.parseLong(UserAccountAdapter.getUserInfo().getUserId());
				message.mTimestamp = UserAccountAdapter.getTimeService().currentTimeMillis();

				EventBus2.getInstance().postEvent("com.taobao.taolive.room.add_item", message);
			}
			// commentType stays 0 unless the wish-list prefix matched.
			TrackUtils.commitTap("comment", "content=" + text);
			addUTTrack(text, "commentType=" + commentType);
		}
	}

	/**
	 * Builds the CommentSend extras in order: the caller's args, the text, the model's placeholder
	 * and requestId when a model is set, and the picked label with its position when one was
	 * picked. Empty text is not tracked and leaves mIsClickShortcut unchanged.
	 */
	protected void addUTTrack(String text, String ...args) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		List<String> params = new ArrayList<>();
		if (args != null && args.length != 0) {
			params.addAll(Arrays.asList(args));
		}
		params.add("content=" + text);
		params.add("word_after=" + text);
		if (mIntelligentModel != null) {
			params.add("placeholder=" + mIntelligentModel.placeholder);
			params.add("requestId=" + mIntelligentModel.requestId);
		}
		if (mIsClickShortcut && !TextUtils.isEmpty(mSelectedWord)) {
			params.add("word_before=" + mSelectedWord);
			params.add("poi=" + mSelectedPosition);
			params.add("type=1"); //点击
		} else {
			params.add("type=0");//未点击
		}
		TrackUtils.trackBtnWithExtras("CommentSend", params.toArray(new String[0]));
		// A picked label that the user then edited is also reported as ModifyShortcut; the
		// comparison ignores case, so a change of case alone does not count.
		if (mIsClickShortcut && !text.equalsIgnoreCase(mSelectedWord)) {
			TrackUtils.trackBtnWithExtras("ModifyShortcut", params.toArray(new String[0]));
		}
		// Reset so the next send counts as typed unless another label is picked.
		mIsClickShortcut = false;
	}

	protected boolean checkInputContent(String text) {
		boolean res = true;
		// Only emptiness is checked here; the length is checked later against mLimitCnt.
		if(TextUtils.isEmpty(text)){
			AndroidUtils.showToast(mContext,mContext.getString(R.string.taolive_chat_none), Gravity.CENTER);
			res = false;
		}
		return res;
	}

	@Override
	public void onEditTextSend(String text) {
		if (TaoLiveConfig.disablePublishComment()){
			AndroidUtils.showToast(mContext.getApplicationContext(), mContext.getString(R.string.taolive_disable_publish_comment), Gravity.CENTER);
			return;
		}
		if (!checkInputContent(text)) {
			return;
		}
		// The listener gets the text before the rate and length checks, so it holds the latest
		// attempt even if that attempt is then rejected.
		if (null != iRemoteBaseListener) {
			iRemoteBaseListener.setSendCommentsContent(text);
		}
		long sendTime = System.currentTimeMillis();
		// With a previous send at 10000 ms, an attempt at 12500 ms is only 2500 ms later and is
		// rejected, while one at 13000 ms passes. mLastSendTime changes only for sends that pass,
		// so rejected attempts do not extend the wait.
		if (mLastSendTime > 0 && (sendTime - mLastSendTime) < 3000) {
			AndroidUtils.showToast(mContext, mContext.getString(R.string.taolive_eleven_chat_too_fast), Gravity.CENTER);
			return;
		}
		// Length is measured on the edit text's content; with mLimitCnt 30, a 31-character entry
		// is rejected and the hint string receives "30" as its argument.
		if (mEditText.getText().toString().length() > mLimitCnt) {
			AndroidUtils.showToast(mContext, mContext.getString(mMsgTooLongHintResId, "" + mLimitCnt), Gravity.CENTER);
			return;
		}
		// linklive is set by input_show and cleared by hideKeyBoard; in that mode the text goes
		// out as a bus event instead of a comment.
		if(TextUtils.equals(mInputType,"linklive")){
			EventBus2.getInstance().postEvent("com.taobao.taolive.room.start_linklive_by_mtop_msg",text);
		}else{
			sendText4Comment(text);
		}
		// The field is cleared and the keyboard hidden only after a send is dispatched, and
		// hideKeyBoard also resets mInputType.
		mEditText.setText("");
		hideKeyBoard();
		mLastSendTime = sendTime;
		EventBus2.getInstance().sendEvent("com.taobao.taolive.room.edit_text_send");
	}

	@Override
	public void onEvent(String eventType, Object event) {
		// The first input_show inflates the stub through the base onCreateView, and later ones
		// only resume the edit text. If inflation throws, the event is dropped before the keyboard
		// is shown.
		if ("com.taobao.taolive.room.input_show".equals(eventType)) {
			try {
				if (mViewStub != null) {
					super.onCreateView(mViewStub);
				}
			} catch (Throwable e){
				e.printStackTrace();
				return;
			}

			// Map values are cast to String. Only non-empty content, hint, limit and type values
			// overwrite the current ones, while callbackType is always replaced and becomes null
			// when absent.
			if (event instanceof Map<?, ?>) {
				Map<?, ?> map = (Map<?, ?>)event;
				String inputContent = (String) map.get("content");
				if (!TextUtils.isEmpty(inputContent)) {
					mEditText.setText(inputContent);
					mEditText.setSelection(inputContent.length());
				}
				String inputHint = (String) map.get("inputhint");
				if (!TextUtils.isEmpty(inputHint)) {
					mEditText.setHint(inputHint);
				}
				String limitcnt = (String) map.get("limitcnt");
				if (!TextUtils.isEmpty(limitcnt)) {
					// An unparsable limit keeps the previous value.
					try {
						mLimitCnt = Integer.parseInt(limitcnt);
					} catch(Exception ex) {
						// do nothing
					}
				}

				String inputType = (String) map.get("inputtype");
				if(!TextUtils.isEmpty(inputType)){
					mInputType = inputType;
				}
				mCallbackType = (String) map.get("callbackType");
			} else {
				mCallbackType = null;
			}
			showKeyBoard();
			// Voice input and quick phrases appear only with a non-empty callback type, when the
			// adapter does not report the named function and the ASR switch is on. Otherwise the
			// voice view is hidden and a stored suggestion model, if any, is shown.
			if (!TextUtils.isEmpty(mCallbackType) && !TLiveAdapter.getInstance().isSupportFunction("isNotTaobaoAPP")
					&& TaoLiveConfig.enableSmartLiveRoomASR()) {
				showQuickPhrase(mQuickPhrase);
				// The microphone view is built only after the audio permission is granted; a
				// denial shows a toast.
				PermissonUtils.checkPermissions(mContext, permissions, new PermissonUtils.IPermissonCheckListener() {
					@Override
					public void onGranted() {
						showVoiceInputView();
					}

					@Override
					public void onDenied() {
						Toast.makeText(mContext,"请授权麦克风权限",Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				if (mAsrInputView != null) mAsrInputView.setVisibility(View.GONE);
				if (mIntelligentModel != null) {//展示智能评论
					showIntelligentComment(mIntelligentModel);
					TrackUtils.trackBtnWithExtras("commentTri_CLK");
				}
			}
		} else if ("com.taobao.taolive.room.input_hide".equals(eventType)) {
			hideKeyBoard();
		} else if ("commentInput".equals(eventType)) {
			try {
				if (event instanceof String) {
					// The payload is parsed as JSON into IntelligentModel, and a parse error
					// leaves the previous model in place. The model is kept for later input_show
					// events and for tracking.
					mIntelligentModel = JSON.parseObject(event.toString(), IntelligentModel.class);
					showIntelligentComment(mIntelligentModel);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ("com.taobao.taolive.room.quick_phrase".equals(eventType)) {
			// The phrase is stored so the next input_show can show it; before inflation
			// showQuickPhrase returns at once.
			if (event instanceof QuickPhrase) {
				mQuickPhrase = (QuickPhrase) event;
				showQuickPhrase(mQuickPhrase);
			}
		}
	}

	private void showVoiceInputView() {
		// The recognizer client is created once and reused on later calls.
		if (mAsrClient == null) {
			NlsRequest request = new NlsRequest(new NlsRequestProto(mContext));
			request.setApp_key("YOUR_APP_KEY");
			request.setAsr_sc("opu");
			request.setAsrMaxEndSilence(400);
			NlsClient.configure(mContext.getApplicationContext());
			mAsrClient = NlsClient.newInstance(mContext, new NlsListener() {
				@Override
				public void onRecognizingResult(int status, RecognizedResult result) {
					String msg = "onRecognizingResult status:" + status;
					// Only a zero status with output is parsed. Its JSON finish flag of 1 marks
					// the final result, which goes straight to sendText4Comment without the empty,
					// rate and length checks of onEditTextSend.
					if (status == 0 && result != null && !StringUtil.isEmpty(result.asr_out)){
						msg = "onRecognizingResult:" + result.asr_out;
						try {
							JSONObject res = JSONObject.parseObject(result.asr_out);
							if (res != null) {
								// A missing finish key fails the unboxing and ends in the catch.
								int finish = res.getInteger("finish");
								if (finish == 1) {
									String text = res.getString("result");
									sendText4Comment(text);
									hideKeyBoard();
									msg = "onRecognizing:" + text;
								}
							}
						} catch (Exception e){
							msg = "onRecognizing error:" +e.toString();
						}
					}
				}

			}, null,request);
			mAsrClient.setMaxRecordTime(20000);
			mAsrClient.setMaxStallTime(3000);
			mAsrClient.setMinRecordTime(1500);
			mAsrClient.setRecordAutoStop(true);
			mAsrClient.setMinVoiceValueInterval(200);
			mAsrClient.setHost(true, "speech.example/websocket");
		}

		// The stub is found only until its first inflation; later calls skip it and just show the
		// existing view.
		ViewStub voiceInputViewStub = mContentView.findViewById(R.id.taolive_asr_input_vs);
		if (voiceInputViewStub != null) {
			voiceInputViewStub.setLayoutResource(R.layout.taolive_asr_input);
			mAsrInputView = voiceInputViewStub.inflate();
			TextView audioSendTv = mAsrInputView.findViewById(R.id.audio_send);
			View mAsrStatusFrame = mAsrInputView.findViewById(R.id.asr_input_frame);
			mAsrStatusFrame.setVisibility(View.INVISIBLE);
			mAsrInputView.findViewById(R.id.asr_mic_status);
			// Press starts recording and shows the status frame. Release stops recording so the
			// audio is recognized, or cancels when the finger moved more than 100 px in either
			// direction; for example, down at y=300 and up at y=180 differ by 120, which cancels.
			// ACTION_CANCEL stops recording rather than cancelling.
			audioSendTv.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					switch (action) {
						case MotionEvent.ACTION_DOWN:
							String msg = "";
							mStartY = event.getY();
							msg = "startY:" + mStartY;
							mAsrStatusFrame.setVisibility(View.VISIBLE);
							if(mAsrClient != null) {
								mAsrClient.start();
							}
							break;
						case MotionEvent.ACTION_UP:
							float offsetY = event.getY();
							if ((int)Math.abs(offsetY - mStartY) > 100) {//上滑取消
								if (mAsrClient != null) {
									mAsrClient.cancel();
								}
							} else {
								if (mAsrClient != null) {
									mAsrClient.stop();
								}
							}
							mAsrStatusFrame.setVisibility(View.INVISIBLE);
							break;
						case MotionEvent.ACTION_CANCEL:
							if (mAsrClient != null) {
								mAsrClient.stop();
							}
							mAsrStatusFrame.setVisibility(View.INVISIBLE);
							break;
					}
					// Returning true keeps the later events of the gesture coming, which the up
					// and cancel handling relies on.
					return true;
				}
			});
		}
		if (mAsrInputView != null) {
			mAsrInputView.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * 联想词
	 */
	private void showQuickPhrase(final QuickPhrase phrase) {
		// Quick phrases and intelligent suggestions share one label bar, so whichever is shown
		// last sets the labels and the selection listener.
		if (phrase == null || !isContentViewCreated()) {
			return;
		}
		final ArrayList<Phrase> phrases = phrase.quickPhrase;
		// The stub id resolves only before the first inflation; afterwards the bar is found by its
		// own id.
		ViewStub labelBarVS = mContentView.findViewById(R.id.taolive_label_container_stub);
		if(labelBarVS != null){
			labelBarVS.inflate();
		}
		HorizontalLabelView labelHLBar = mContentView.findViewById(R.id.taolive_label_container);

		if (labelHLBar == null) {
			return;
		}
		labelHLBar.setOnLabelSelectedListener(new HorizontalLabelView.OnLabelSelectedListener() {
			@Override
			public void onLabelSelected(int position, String label) {
				try {
					// Selection inserts the phrase's srcText rather than the displayed phrase
					// text; the try catches a position outside the list.
					setTextString(phrases.get(position).srcText);
					mIsClickShortcut = true;
					mSelectedPosition = position;
					mSelectedWord = phrases.get(position).srcText;
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});

		// A missing or empty list hides the bar.
		if (phrase.quickPhrase == null || phrase.quickPhrase.isEmpty()) {
			labelHLBar.setVisibility(View.GONE);
		} else {
			labelHLBar.setVisibility(View.VISIBLE);
			List<HorizontalLabelView.Label> labelItems = new ArrayList<HorizontalLabelView.Label>();
			for (Phrase item : phrases) {
				HorizontalLabelView.Label labelItem = new HorizontalLabelView.Label();
				labelItem.text = item.phrase;
				labelItems.add(labelItem);
			}
			labelHLBar.setData(labelItems);
		}
	}

	private boolean isContentViewCreated() {
		return mContentView != null;
	}

	private void showIntelligentComment(final IntelligentModel model) {
		if (model == null || !isContentViewCreated()) {
			return;
		}
		// The placeholder replaces the hint only when it is non-empty.
		if (!TextUtils.isEmpty(model.placeholder)) {
			mEditText.setHint(model.placeholder);
		}
		ViewStub labelBarVS = mContentView.findViewById(R.id.taolive_label_container_stub);
		if(labelBarVS != null){
			labelBarVS.inflate();
		}
		HorizontalLabelView labelHLBar = mContentView.findViewById(R.id.taolive_label_container);

		if (labelHLBar == null) {
			return;
		}
		labelHLBar.setOnLabelSelectedListener(new HorizontalLabelView.OnLabelSelectedListener() {
			@Override
			public void onLabelSelected(int position, String label) {
				// Here the label text itself is inserted and recorded as the selected word.
				TrackUtils.trackBtnWithExtras("chooseCom_CLK", "poi=" + position, "word =" + label);
				setTextString(label);
				mIsClickShortcut = true;
				mSelectedPosition = position;
				mSelectedWord = label;
			}
		});


		if (model.items == null || model.items.isEmpty()) {
			labelHLBar.setVisibility(View.GONE);
		} else {
			labelHLBar.setVisibility(View.VISIBLE);
			List<HorizontalLabelView.Label> labelItems = new ArrayList<HorizontalLabelView.Label>();
			for (String item : model.items) {
				HorizontalLabelView.Label labelItem = new HorizontalLabelView.Label();
				labelItem.text = item;
				labelItems.add(labelItem);
			}
			labelHLBar.setData(labelItems);
		}
	}

	private void setTextString(String text) {
		// Empty text leaves the field unchanged; otherwise the cursor moves to the end of the new
		// text.
		if (!TextUtils.isEmpty(text)) {
			mEditText.setText(text);
			mEditText.setSelection(text.length());
		}
	}

	@Override
	public String[] observeEvents() {
		// These event types are the ones delivered to onEvent.
		return new String[]{"com.taobao.taolive.room.input_show", "com.taobao.taolive.room.input_hide", "commentInput"
				, "com.taobao.taolive.room.quick_phrase"};
	}

	@Override
	public void showKeyBoard() {
		// The base sends the disable event; the hint is then reset to the default chat hint on
		// every show.
		super.showKeyBoard();
		TrackUtils.trackBtnWithExtras("OpenComment");
		TrackUtils.commitTap("openComment");
		if (mEditText != null) {
			mEditText.setHint(R.string.taolive_chat_edittext_hint);
		}
	}

	/**
	 * A label's display text plus the srcText that is inserted when the label is selected.
	 */
	public static class Phrase {
		public String phrase;
		public String srcText;
	}

	public static class QuickPhrase {
		public ArrayList<Phrase> quickPhrase;//联想词
	}

	/**
	 * Parsed from commentInput JSON: items become labels, and placeholder and requestId also go
	 * into the send tracking.
	 */
	public static class IntelligentModel implements Serializable {
		public String placeholder;
		public String requestId;//请求id
		public List<String> items;//联想词
		public String feedId;
	}
}
