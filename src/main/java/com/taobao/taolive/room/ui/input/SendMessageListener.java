package com.taobao.taolive.room.ui.input;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.gardelix.adapter.UserAccountAdapter;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.taolive.sdk.adapter.login.ILoginAdapter;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.taolive.sdk.utils.ITimestampSynchronizer;
import com.valtebex.taolive.sdk.model.message.ChatMessage;

/**
 * Hears how a comment sent to the room went: once the server takes it, the sender's own line is
 * added to the room's chat (as the direct channel does at once); a refusal shows the server's
 * message.
 */
public class SendMessageListener implements INetworkListener {

    private Context mContext;
    private String mContent;

    public SendMessageListener(Context context) {
        mContext = context;
    }

    /** The text being sent, shown as the sender's line when the send succeeds. */
    public void setSendCommentsContent(String content) {
        mContent = content;
    }

    @Override
    public void onSuccess(int type, NetResponse response, NetBaseOutDo outDo, Object obj) {
        if (TextUtils.isEmpty(mContent)) {
            return;
        }
        ChatMessage message = new ChatMessage();
        message.mContent = mContent;
        ILoginAdapter login = UserAccountAdapter.getLoginAdapter();
        if (login != null) {
            message.mUserNick = login.getNick();
            message.mUserId = StringUtil.parseLong(login.getUserId());
        }
        ITimestampSynchronizer clock = UserAccountAdapter.getServerTimeAdapter();
        message.mTimestamp = clock != null ? clock.getServerTime() : System.currentTimeMillis();
        EventBus2.getInstance().postEvent("com.taobao.taolive.room.add_item", message);
    }

    @Override
    public void onError(int type, NetResponse response, Object obj) {
        showError(response);
    }

    @Override
    public void onSystemError(int type, NetResponse response, Object obj) {
        showError(response);
    }

    private void showError(NetResponse response) {
        if (mContext != null && response != null && !TextUtils.isEmpty(response.getRetMsg())) {
            Toast.makeText(mContext, response.getRetMsg(), Toast.LENGTH_SHORT).show();
        }
    }
}
