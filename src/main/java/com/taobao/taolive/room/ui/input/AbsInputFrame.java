/*
 * Provides the base for a comment input bar that is inflated from a ViewStub. onCreateView
 * inflates the layout once and wires the clear and send buttons, the editor action and a text
 * watcher; every call then forwards onResume to the edit text. Send-button clicks and editor
 * actions both go through sendText, which checks a config switch before handing the text to the
 * subclass hook onEditTextSend. Showing or hiding the keyboard also sends a bus event, and
 * showContentView and hideContentView place the bar with a vertical translation.
 */
package com.taobao.taolive.room.ui.input;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.gardelix.event.EventBus2;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.ui.view.NoPasteEditText;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.room.utils.KeyboardUtils;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

public abstract class AbsInputFrame implements View.OnClickListener{
	protected static final String CALL_BACK_TYPE_H5 = "H5";
	protected static final String CALL_BACK_TYPE_WEEX = "WEEX";

	protected NoPasteEditText mEditText;
	private View mClearBtn;
	protected View mContentView;
	protected String mCallbackType;

	protected String mInputType;
	private Context mContext;

	public AbsInputFrame(Context context){
		mContext = context;
	}
	
	public View getContentView(){
		return mContentView;
	}
	
	public void onCreateView(ViewStub viewStub){
		// Inflation and listener wiring run only while mContentView is null, so a repeated call
		// skips straight to onResume and does not attach listeners twice.
		if(viewStub != null && mContentView == null) {
			viewStub.setLayoutResource(R.layout.taolive_frame_input);
			mContentView = viewStub.inflate();
			ViewCompat.setElevation(mContentView.findViewById(R.id.taolive_edit_bar), 1.0f);
			mEditText = (NoPasteEditText) mContentView.findViewById(R.id.taolive_edit_text);
			mClearBtn = mContentView.findViewById(R.id.taolive_edit_clear);
			mClearBtn.setOnClickListener(this);
			View sendBtn = mContentView.findViewById(R.id.taolive_edit_send);
			if(sendBtn != null){
				sendBtn.setVisibility(View.VISIBLE);
			}
			sendBtn.setOnClickListener(this);
			// A tap on the frame root that no child consumes hides the keyboard.
			mContentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideKeyBoard();
				}
			});
			mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// An IME action arrives with a null event, while a hardware Enter arrives as
					// separate down and up events; sending only on null or ACTION_DOWN sends once
					// per press, and returning true consumes the action.
					if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
						sendText();
					}
					return true;
				}
			});
			mEditText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable editable) {
					// The clear button is visible only while the field holds text.
					if (TextUtils.isEmpty(mEditText.getText())) {
						mClearBtn.setVisibility(View.GONE);
					} else {
						mClearBtn.setVisibility(View.VISIBLE);
					}
				}
			});
			// With the new keyboard layout the frame starts shifted up by a full screen height,
			// off the top of the screen, until showContentView sets its offset.
			if (TaoLiveConfig.isNewTaoLiveKeyboardLayout()) {
				ViewCompat.setTranslationY(mContentView, -AndroidUtils.getScreenHeight());
			}
		}
		// Runs on every call, including the repeat calls where inflation is skipped.
		onResume();
	}

	public void reset(boolean limited) {
		if (mContentView != null) {
			mContentView.setVisibility(View.VISIBLE);
		}
	}

	private void onResume() {
		if (mEditText != null) {
			mEditText.onResume();
		}
	}
	
	public void onDestroy(){
		mContentView = null;
	}

	public abstract void onEditTextSend(String text);

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.taolive_edit_send){
			sendText();
		}
		else if(view.getId() == R.id.taolive_edit_clear){
			mEditText.setText("");
		}
	}

	private void sendText() {
		// InputFrame.onEditTextSend checks the same switch again and shows its own toast.
		if (TaoLiveConfig.disablePublishComment()){
			Toast.makeText(mContext, mContext.getString(R.string.taolive_disable_publish_comment), Toast.LENGTH_SHORT).show();
			return;
		}
		onEditTextSend(mEditText.getText().toString());
	}
	
	public void showKeyBoard(){
		boolean result = KeyboardUtils. showKeyboard(mEditText, 0);
		TLiveAdapter.getInstance().getTLogAdapter().logd("show key board:", "" + result);
		EventBus2.getInstance().sendEvent("com.taobao.taolive.room.disable_ubee");
	}

	public void hideKeyBoard() {
		KeyboardUtils. hideKeyboard(mEditText,null);
		// Clearing mInputType means an input type set by an input_show event, such as linklive,
		// lasts only until the keyboard is hidden.
		mInputType = null;
		EventBus2.getInstance().sendEvent("com.taobao.taolive.room.enable_ubee");
	}

	public void showContentView(int height) {
		if (mContentView != null) {
			mContentView.setVisibility(View.VISIBLE);
			mContentView.bringToFront();
			// A negative translation lifts the bar by the given height in pixels; for example, 800
			// moves it 800 px up, above the keyboard.
			ViewCompat.setTranslationY(mContentView, -height);
		}
	}

	public void hideContentView() {
		if (mContentView != null) {
			mContentView.setVisibility(View.INVISIBLE);
			// Translation is absolute, so this restores the bar's laid-out position.
			ViewCompat.setTranslationY(mContentView, 0);
		}
	}
}
