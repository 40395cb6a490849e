/*
 * Feeds live gift messages from the video engine into an on-screen gift queue. At construction it
 * requests the broadcaster's gift catalogue, builds the display frame, subscribes to gift-type
 * messages and registers with the event center, and onDestroy undoes both registrations. When the
 * catalogue arrives its entries are indexed by taskId, and a message becomes a display model only
 * if its taskId is in that index, so messages received before the catalogue loads, or naming
 * unknown or filtered gifts, are not shown. Lifecycle calls are forwarded to the frame so its tick
 * processing pauses and resumes with the host.
 */
package com.taobao.live4anchor.live.gift;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.aliliveframework.event.IEventObserver;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.aliliveframework.frame.IComponent;
import com.taobao.live4anchor.live.business.GiftListRequest;
import com.taobao.live4anchor.live.business.LiveCommonBusiness;
import com.taobao.live4anchor.live.gift.ui.GiftShowingFrame;
import com.taobao.live4anchor.live.gift.viewmodel.GiftShowingModel;
import com.taobao.live4anchor.live.gift.viewmodel.GiftViewModel;
import com.taobao.login4android.Login;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.message.LiveGiftMessage;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.taolive.room.utils.ActionUtils;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.TBResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GiftMainController implements IEventObserver, IComponent {
    public final static String GIFT_COMPONENT_NAME = "GiftMainController";
    public String mAppKey;
    public String mCampaignId;
    private final String TAG = "GiftMainController";
    private final String KEY_GIFTLIST = "GiftList";
    /**
     * Stays 0 when the accountId string is empty or not all digits; the gift list is then still
     * requested with 0.
     */
    private long mAccountId;
    private String mGroupChatNum;
    private List<GiftViewModel> mGiftList;
    /**
     * Maps taskId to catalogue entry; filled by hashGiftList and read by msgToGiftShowingModel,
     * and a later duplicate taskId overwrites an earlier one.
     */
    private HashMap<String, GiftViewModel> mGiftMapping = new HashMap<>();
    private boolean mbLandscape = false;
    private GiftShowingFrame mGiftShowingFrame;

    /**
     * Runs for each message that passes the filter registered in the constructor; the switch
     * handles only MSG_TYPE_GIFT, so any other type is ignored.
     */
    private MessageCenter.MessageListener mMessageListener = new MessageCenter.MessageListener() {
        @Override
        public void onMessageReceived(int msgType, Object msg) {
                switch (msgType) {
                // gift message
                case MessageCenter.MSG_TYPE_GIFT:
                    LiveGiftMessage giftMessage = (LiveGiftMessage) msg;
                    onReceivedGiftMessage(giftMessage);
                    break;
                }
        }
    };

    private Context mContext;
    public static class GiftListObject implements Serializable, IMTOPDataObject {
        public ArrayList<GiftViewModel> itemList;
        public String appKey;
        public String campaignId;
    }
    private ITBNetworkListener queryGiftListener = new ITBNetworkListener() {
        @Override
        public void onSuccess(TBResponse response) {
            if (response != null && response.data != null) {
                // Re-serialises the response data and binds it to GiftListObject, so field names
                // in the payload must match itemList, appKey and campaignId.
                GiftListObject object = JSONObject.parseObject(response.data.toJSONString(),GiftListObject.class);
                mGiftList = object.itemList;
                mCampaignId = object.campaignId;
                mAppKey= object.appKey;
                // The list is replaced but the mapping is only added to, so entries from an
                // earlier response with other taskIds would stay.
                hashGiftList(mGiftList);
            }
        }

        // Failures are ignored: the mapping stays empty and every gift message is then dropped.
        @Override
        public void onError(TBResponse response) {
        }

    };
    public GiftMainController(Context context, String topic, String accountId, boolean bLandscape) {
        mContext = context;
        if (!TextUtils.isEmpty(accountId) && TextUtils.isDigitsOnly(accountId)) {
            mAccountId = Long.parseLong(accountId);
        }
        mGroupChatNum = topic;
        mbLandscape = bLandscape;
        // The response is delivered to queryGiftListener, which touches only the catalogue fields,
        // not the frame or the listener set up below.
        queryGiftList(mAccountId);
        initGiftShowingFrame();
        PelreRixVideoEngine.getInstance().registerMessageListener(mMessageListener, new MessageFilter2() {
            @Override
            public boolean accept(int messageType) {
                return messageType == MessageCenter.MSG_TYPE_GIFT;
            }
        });
        PelreRixEventCenter.getInstance().registerObserver(this);
    }

    private void initGiftShowingFrame() {
        mGiftShowingFrame = new GiftShowingFrame(mContext, mbLandscape);
    }

    public GiftShowingFrame getGiftShowingFrame()   {
        return mGiftShowingFrame;
    }

    private void queryGiftList(long accountId) {
        GiftListRequest request = new GiftListRequest();
        request.setBroadcasterId(accountId);
        LiveCommonBusiness.getGiftList(request, queryGiftListener);
    }

    /**
     * Messages are dropped when null, when sent by the logged-in user, or when no frame exists; a
     * message whose taskId is unknown yields a null model, which showGiftInQueue ignores.
     */
    public void onReceivedGiftMessage(LiveGiftMessage msg) {
        if (msg == null) {
            Log.e(TAG, "receive null msg");
            return;
        }

        // senderId is turned into a string for the comparison, e.g. a sender 123 matches user id
        // "123", so the user's own gifts are skipped.
        if (Login.getUserId().equals(msg.senderId+"")) {
            Log.i(TAG, "receive msg by myself");
            return;
        }

        if (mGiftShowingFrame != null) {
            GiftShowingModel model = msgToGiftShowingModel(msg);
            mGiftShowingFrame.showGiftInQueue(model);
        }
    }

    public String getComponentName() {
        return GIFT_COMPONENT_NAME;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {
        if (mGiftShowingFrame != null) {
            mGiftShowingFrame.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mGiftShowingFrame != null) {
            mGiftShowingFrame.onPause();
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        PelreRixEventCenter.getInstance().unregisterObserver(this);
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);
        if (mGiftShowingFrame != null) {
            mGiftShowingFrame.onDestroy();
        }
    }

    public void addComponent(IComponent component) {

    }

    public void deleteComponent(IComponent component) {

    }

    @Override
    public IComponent getComponentByName(String name) {
        return null;
    }

    @Override
    public View getViewByName(String name) {
        return null;
    }

    @Override
    public void hide() {

    }

    @Override
    public void show() {

    }

    public void clearComponent() {

    }

    /**
     * Subscribes to these two room events, though onEvent takes no action on them.
     */
    @Override
    public String[] observeEvents() {
        return new String[]{"com.taobao.taolive.room.update_chat_frame", "com.taobao.taolive.room.show_gift_list_window"};
    }

    @Override
    public void onEvent(String event, Object object) {

    }

    @Override
    public void onVideoStatusChanged(int status) {
        // Status 5 is treated as the end of the video; the frame is hidden, not destroyed, and
        // other statuses are ignored.
        switch (status) {
        // video ended
        case 5:
            if (null != mGiftShowingFrame) {
                mGiftShowingFrame.hide();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Filters the list in place through the iterator, so mGiftList afterwards holds only the kept
     * gifts; e.g. types [0, 2, 1] leave the first and third entries, both also mapped by taskId.
     */
    private void hashGiftList(List<GiftViewModel> giftList) {
        if (giftList == null) {
            return;
        }
        // only gift types 0 and 1 are kept
        for (Iterator iterator = giftList.iterator(); iterator.hasNext(); ) {
            GiftViewModel gift = (GiftViewModel) iterator.next();
            if (gift.getGiftType() == 0 || gift.getGiftType() == 1) {
                mGiftMapping.put(gift.taskId, gift);
            } else {
                iterator.remove();
            }
        }
    }

    /**
     * Returns null when the message's taskId has no catalogue entry; otherwise copies msgId,
     * sender, nick and combo count from the message and attaches the catalogue gift and the
     * sender's head image URL.
     */
    private GiftShowingModel msgToGiftShowingModel(LiveGiftMessage msg) {
        GiftShowingModel model = null;
        if (mGiftMapping.get(msg.taskId) != null) {
            model = new GiftShowingModel();
            model.msgId = msg.msgId;
            model.senderId = msg.senderId;
            model.nick = msg.senderNick;
            model.combo = msg.comboNum;
            model.taskId = msg.taskId;
            model.gift = mGiftMapping.get(msg.taskId);
            model.headUrl = ActionUtils.getHeadImageUrl(msg.senderId);
        }
        return model;
    }
}
