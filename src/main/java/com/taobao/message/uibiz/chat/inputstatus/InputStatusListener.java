/*
 * Sends local typing status for one conversation and turns peer status events for that
 * conversation into view callbacks. The constructor registers the instance with the conversation
 * service, so events flow as soon as it exists; removeInputStatusNotifyListener undoes that and
 * drops the callback. A peer TEXT, AUDIO or unknown code also schedules a STOP to the callback 30
 * seconds later unless a newer event restarts the timer.
 */
package com.taobao.message.uibiz.chat.inputstatus;

import android.text.TextUtils;

import com.taobao.message.datasdk.facade.inter.AbstractConversationEventListener;
import com.taobao.message.datasdk.facade.service.IConversationService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uibiz.chat.R;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.HashMap;
import java.util.Map;

public class InputStatusListener extends AbstractConversationEventListener implements InputStatusService {
    /**
     * Milliseconds before a shown peer status is reset to STOP: 30000 ms is 30 s.
     */
    private static final int CLEAR_INPUT_STATUS_INTERVAL = 30000;
    private static final String TAG = "InputStatusListener";
    private Conversation mConversation;
    private IConversationService mConversationService;
    private String mDataSource;
    private String mIdentity;
    private String mChatTargetId;
    //监听的接口
    private InputStatusViewCallBack mViewCallBack;
    /**
     * Last status confirmed as sent; starts at -1 (NONE), so the first send always goes out.
     */
    private int inputStatus = -1;

    //清除状态的runnable
    private Runnable clearStatusRunnable = new Runnable() {
        @Override
        public void run() {
            if (mViewCallBack != null) {
                mViewCallBack.changeInputStatus(InputStatusService.INPUT_STATUS_STOP);
            }
        }
    };

    public InputStatusListener(String identity, String dataSource, String chatTargetId, Conversation conversation) {
        mIdentity = identity;
        mChatTargetId = chatTargetId;
        mDataSource = dataSource;
        mConversation = conversation;

        // The only unregistration is in removeInputStatusNotifyListener, so each instance keeps
        // receiving events until that is called.
        mConversationService = GlobalContainer.getInstance().get(IConversationService.class, mIdentity, mDataSource);
        mConversationService.addEventListener(this);
    }

    //对外接口

    /**
     * 输入状态变更的的接口
     * */
    @Override
    public void sendInputStatus(String targetId, String nick, final int status) {
        // Skips a repeat of the last successfully sent code. inputStatus changes only in onData,
        // so after a failed TEXT the next TEXT is tried again, while after a successful one it is
        // skipped until a different code is sent.
        if (inputStatus == status) {
            return;
        }
        final Map<String, Object> extMap = new HashMap<>();
        extMap.put("conversationId", mConversation.getConversationCode());
        // The target type comes from the conversation and the id from the caller, which may be a
        // dispatch id rather than the chat target; the nick argument is not sent.
        mConversationService.updateInputStatus(mConversation.getConversationCode(), Target.obtain(mConversation.getConversationIdentifier().getTarget().getTargetType(), targetId), status, extMap, new DataCallback<Boolean>() {
            @Override
            public void onData(Boolean error_report_result) {
                inputStatus = status;
                MessageLog.i(TAG, "sendInputStatus onSuccess");
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String errorCode, String errorMsg, Object throwable) {
                MessageLog.e(TAG, "sendInputStatus onError " + throwable + " " + targetId);
            }
        });
    }

    @Override
    public void addInputStatusNotifyListener(InputStatusViewCallBack callBack) {
        mViewCallBack = callBack;
    }

    @Override
    public void removeInputStatusNotifyListener() {
        // Cancels any pending reset before unregistering, so no STOP is posted after removal.
        UIHandler.removeCallbacks(clearStatusRunnable);
        if (mConversationService != null) {
            mConversationService.removeEventListener(this);
        }
        mViewCallBack = null;
        clearStatusRunnable = null;
    }

    /**
     * 状态转化普通的文字
     * */
    @Override
    public String getInputStatusText(int status) {
        // STOP, NONE and unknown codes give an empty string, which the caller treats as clearing
        // the prompt.
        switch (status) {
            case INPUT_STATUS_AUDIO:
                return Env.getApplication().getString(R.string.mp_input_audio);
            case INPUT_STATUS_TEXT:
                return Env.getApplication().getString(R.string.mp_input_text);
            default:
                return "";
        }
    }

    /**
     * 清空runnable的接口
     * */
    public void onErrorClearInputStatus() {
        // Removing then posting restarts the 30 s timer, so only the newest timeout fires: TEXT at
        // 0 s and AUDIO at 10 s lead to one reset at 40 s.
        UIHandler.removeCallbacks(clearStatusRunnable);
        UIHandler.postDelayed(clearStatusRunnable, CLEAR_INPUT_STATUS_INTERVAL);
    }

    //EventListener
    @Override
    public void onPeerInputStatusChg(String cc, int status) {
        MessageLog.i(TAG, "onInputStatusUpdate " + cc + "status " + status);
        // Events are matched by conversation code; others are ignored.
        if (!TextUtils.equals(cc, mConversation.getConversationCode())) {
            return;
        }
        if (mViewCallBack == null) {
            return;
        }
        mViewCallBack.changeInputStatus(status);
        // Any code other than STOP, unknown ones included, arms the reset timer; STOP relies on
        // the immediate callback above.
        switch (status) {
            case INPUT_STATUS_STOP:
                break;
            case INPUT_STATUS_TEXT:
            case INPUT_STATUS_AUDIO:
            default:
                onErrorClearInputStatus();
                break;
        }
    }
}
