/*
 * Drives gifts for one live room: the constructor requests the gift list, builds the frame that
 * animates gifts, subscribes to gift-type messages from the video engine and registers for two bus
 * events. The list from the network, or on failure or empty data the copy last written to the file
 * cache, is filtered to types 0 and 1 and indexed by task id in mGiftMapping. Gift messages from
 * other users and the user's own successful sends are turned into display models through that map.
 * The frame is attached lazily on the first gift message, so initView must be called before
 * messages arrive; the show-list event opens the popup, whose send results return through
 * onSuccess and onError.
 */
package com.taobao.taolive.room.gift;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Toast;

import com.gardelix.adapter.UserAccountAdapter;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.taolive.room.gift.business.GiftListBusiness;
import com.taobao.taolive.room.gift.business.GiftListResponse;
import com.taobao.taolive.room.gift.ui.GiftPopupWindow;
import com.taobao.taolive.room.gift.ui.GiftShowingFrame;
import com.taobao.live4anchor.live.gift.viewmodel.GiftShowingModel;
import com.taobao.live4anchor.live.gift.viewmodel.GiftViewModel;
import com.taobao.taolive.room.utils.ActionUtils;
import com.taobao.taolive.room.utils.CommonUtils;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.message.LiveGiftMessage;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseGiftController implements EventListener2, GiftPopupWindow.OnSendGiftListener {

    private Context mContext;
    private String mAccountId;
    private String mGroupChatNum;
    private boolean mbLandscape;

    private GiftShowingFrame mGiftShowingFrame;

    private GiftPopupWindow mGiftPopupWindow;

    /**
     * Null until a network or cache result arrives; filtered in place by hashGiftList and handed
     * to the popup on each show.
     */
    private List<GiftViewModel> mGiftList;
    private GiftListBusiness mGiftListBusiness;
    private String mCampaignId;
    private String mAppKey;

    private final String TAG = "GiftMainController";
    private final String KEY_GIFTLIST = "GiftList";

    private ViewStub mViewStub;
    private ViewGroup mParent;
    /**
     * Only ever added to, never cleared, so a later list overwrites matching task ids but keeps
     * entries missing from it.
     */
    private HashMap<String/*taskId*/, GiftViewModel> mGiftMapping = new HashMap<>();

    /**
     * Set on the first successful attach and cleared in destroy; it keeps later gift messages from
     * attaching the frame again.
     */
    private boolean mHasAttachFrame2Parent = false;

    private static final String DEFAULT_SEND_FAIL = "送礼的人太多了，请稍等，有序上车";
    private static final String GIFT_COMPONENT_NAME = "GiftMainController";

    public BaseGiftController(Context context, String groupChatNum, String accountId, boolean isLandSpace) {
        mContext = context;
        mAccountId = accountId;
        mGroupChatNum = groupChatNum;
        mbLandscape = isLandSpace;
        // The request goes out before the frame exists; its callbacks only touch list fields, not
        // the frame.
        queryGiftList(mAccountId);
        initGiftShowingFrame();

        PelreRixVideoEngine.getInstance().registerMessageListener(mMessageListener, new MessageFilter2() {
            @Override
            public boolean accept(int type) {
                // The filter passes only gift messages, and mMessageListener still checks the type
                // again.
                if (type == MessageCenter.MSG_TYPE_GIFT) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        // From now on the bus delivers the two names from observeEvents to onEvent.
        EventBus2.getInstance().addListener(this);
    }

    /**
     * Only stored; attaching waits for the first gift message, and when both a stub and a view
     * group are set the stub wins.
     */
    public void initView(ViewStub viewStub) {
        mViewStub = viewStub;
    }

    public void initView(ViewGroup viewGroup) {
        mParent = viewGroup;
    }

    public void onResume() {
        if (mGiftPopupWindow != null) {
            mGiftPopupWindow.onResume();
        }
        if (mGiftShowingFrame != null) {
            mGiftShowingFrame.onResume();
        }
    }

    public void hide() {
        if (mGiftShowingFrame != null) {
            mGiftShowingFrame.hide();
        }
    }

    public void show() {
        if (mGiftShowingFrame != null) {
            mGiftShowingFrame.show();
        }
    }

    public void onPause() {
        if (mGiftShowingFrame != null) {
            mGiftShowingFrame.onPause();
        }
    }

    public void destroy() {
        // Both listeners are removed first so no message or event reaches parts being torn down
        // below.
        EventBus2.getInstance().removeListener(this);
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);
        if (mGiftListBusiness != null) {
            mGiftListBusiness.destroy();
            mGiftListBusiness = null;
        }
        if (mGiftPopupWindow != null) {
            mGiftPopupWindow.onDestroy();
            mGiftPopupWindow = null;
        }
        if (mGiftShowingFrame != null) {
            mGiftShowingFrame.onDestroy();
        }
        mHasAttachFrame2Parent = false;
    }

    private void initGiftShowingFrame() {
        mGiftShowingFrame = new GiftShowingFrame(mContext, mbLandscape);
    }

    private void queryGiftList(String accountId) {
        // Created once and reused for every query.
        if (mGiftListBusiness == null) {
            mGiftListBusiness = new GiftListBusiness(queryGiftListener);
        }
        mGiftListBusiness.queryGiftList(accountId);
    }

    private void showGiftListWindow() {
        if (mGiftPopupWindow == null) {
            mGiftPopupWindow = new GiftPopupWindow(mContext, mbLandscape);
            mGiftPopupWindow.setOnSendGiftListener(this);
        }
        // Pushed on every show, so a campaign id and app key from a list that arrived after the
        // popup was built are still used.
        mGiftPopupWindow.setRewardParams(mGroupChatNum, mAccountId, mAppKey, mCampaignId);
        mGiftPopupWindow.show(mGiftList);
    }

    public void hideGiftListWindow() {
        if (mGiftPopupWindow != null) {
            mGiftPopupWindow.dismiss();
        }
    }

    private void onReceivedGiftMessage(LiveGiftMessage giftMessage) {
        if (giftMessage == null) {
            return;
        }
        // Messages whose senderId, as text, equals the logged-in user id are skipped, since the
        // user's own sends are shown from onSuccess; with no user id nothing is skipped.
        if (!TextUtils.isEmpty(UserAccountAdapter.getInstance().getUserId()) && UserAccountAdapter.getInstance().getUserId().equals("" + giftMessage.senderId)) {
            return;
        }
        if (mGiftShowingFrame != null) {
            // For an unknown task id msgToGiftShowingModel returns null, and that null is passed
            // to the queue as is.
            mGiftShowingFrame.showGiftInQueue(msgToGiftShowingModel(giftMessage));
        }
    }

    private void hashGiftList(List<GiftViewModel> list) {
        if (list == null) {
            return;
        }
        // Removals are gathered and applied after the loop, because removing from a list during
        // for-each throws ConcurrentModificationException. Example: types 0, 2, 1 leave two gifts
        // in the list and two map entries.
        List<GiftViewModel> removeList = new ArrayList<>();
        for (GiftViewModel model : list) {
            if (model.getGiftType() == 0 || model.getGiftType() == 1) {// keep only gift types 0 and 1
                mGiftMapping.put(model.taskId, model);
            } else {
                removeList.add(model);
            }
        }
        if (removeList.size() > 0) {
            for (GiftViewModel model : removeList) {
                // Removes from the passed list itself, so mGiftList shrinks in place.
                list.remove(model);
            }
        }
    }

    private GiftShowingModel msgToGiftShowingModel(LiveGiftMessage giftMessage) {
        // Task ids of filtered-out types, or of gifts not in any loaded list, yield null.
        if (mGiftMapping.get(giftMessage.taskId) == null) {
            return null;
        }
        GiftShowingModel showingModel = new GiftShowingModel();
        showingModel.msgId = giftMessage.msgId;
        showingModel.senderId = giftMessage.senderId;
        showingModel.nick = giftMessage.senderNick;
        showingModel.combo = giftMessage.comboNum;
        showingModel.taskId = giftMessage.taskId;
        showingModel.gift = mGiftMapping.get(giftMessage.taskId);
        showingModel.headUrl = ActionUtils.getHeadImageUrl(giftMessage.senderId);

        return showingModel;
    }

    /**
     * 获取默认配置
     */
    private void getDefaultGiftList() {
        // The cache is read on a pool thread and the fields are assigned in onPostExecute on the
        // main thread, where the network callbacks also write them.
        new AsyncTask<Void, Void, GiftListResponse.GiftListObject>() {
            @Override
            protected GiftListResponse.GiftListObject doInBackground(Void... params) {
                Object object = CommonUtils.readObjectFromFileCache(mContext, KEY_GIFTLIST);
                // A missing cache entry or an object of another type yields null, leaving the
                // current fields unchanged.
                if (object instanceof GiftListResponse.GiftListObject) {
                    return (GiftListResponse.GiftListObject) object;
                }
                return null;
            }

            @Override
            protected void onPostExecute(GiftListResponse.GiftListObject giftListObject) {
                if (giftListObject != null) {
                    mGiftList = giftListObject.itemList;
                    mCampaignId = giftListObject.campaignId;
                    mAppKey = giftListObject.appKey;
                    hashGiftList(mGiftList);
                    if (TLiveAdapter.getInstance().getTLogAdapter() != null) {
                        TLiveAdapter.getInstance().getTLogAdapter().loge(TAG, "load default gift list");
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onSuccess(String taskId) {
        // A task id missing from the mapping gets only a success toast, with no animation or
        // counters.
        GiftViewModel model = mGiftMapping.get(taskId);
        if (model != null) {
            // Incremented before it becomes the combo number, so a count of 2 becomes 3 and the
            // frame shows combo 3.
            model.customGiftInfoModel.totalSendCount++;
            // Free gifts also call reduce on their gift info after each send.
            if (model.isFree()) {
                model.customGiftInfoModel.reduce();
            }
            // Only activityType 1 posts the addballot event.
            if (model.activityType == 1) {
                //send event
                EventBus2.getInstance().sendEvent("com.taobao.taolive.room.addballot");
            }
            if (mGiftShowingFrame != null) {
                GiftShowingModel showingModel = new GiftShowingModel();
                showingModel.senderId = StringUtil.parseLong(UserAccountAdapter.getInstance().getUserId());
                showingModel.headUrl = ActionUtils.getHeadImageUrl(showingModel.senderId);
                showingModel.gift = model;
                showingModel.taskId = taskId;
                showingModel.combo = model.customGiftInfoModel.totalSendCount;
                showingModel.nick = UserAccountAdapter.getInstance().getNick();
                // The user's own send is shown at once instead of going through the queue used for
                // others' messages.
                mGiftShowingFrame.showGiftImmediately(showingModel);
            }
        } else {
            Toast.makeText(mContext, "发送成功", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(String taskId) {
        if (TLiveAdapter.getInstance().getTLogAdapter() != null) {
            TLiveAdapter.getInstance().getTLogAdapter().loge(TAG, "sendGift error! taskId = " + taskId);
        }
        // The same fixed text is shown whatever the failure; the task id goes only to the log.
        Toast.makeText(mContext, DEFAULT_SEND_FAIL, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onEvent(String eventName, Object object) {
        // The update_chat_frame payload is a Boolean that updateForReplay unboxes.
        if ("com.taobao.taolive.room.update_chat_frame".equals(eventName)) {
            updateForReplay(object);
        } else if ("com.taobao.taolive.room.show_gift_list_window".equals(eventName)) {
            showGiftListWindow();
        }

    }

    @Override
    public String[] observeEvents() {
        // These names must match the strings compared in onEvent.
        return new String[]{"com.taobao.taolive.room.update_chat_frame", "com.taobao.taolive.room.show_gift_list_window"};
    }

    /**
     * Attaches the gift showing frame to the given stub and posts an event whenever a gift is shown.
     */
    private void attachFrame2Parent(ViewStub viewStub) {
        if (viewStub == null) {
            return;
        }
        // Every gift the frame shows is then forwarded on the bus as special_frame_show with its
        // display model.
        mHasAttachFrame2Parent = true;
        mGiftShowingFrame.attachToParent(viewStub);
        mGiftShowingFrame.setOnGiftShowListener(new GiftShowingFrame.IOnGiftShowListener() {
            @Override
            public void onShow(GiftShowingModel model) {
                EventBus2.getInstance().postEvent("com.taobao.taolive.room.special_frame_show", model);
            }
        });
    }

    private void attachFrame2Parent(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }
        mHasAttachFrame2Parent = true;
        mGiftShowingFrame.attachToParent(viewGroup);
        mGiftShowingFrame.setOnGiftShowListener(new GiftShowingFrame.IOnGiftShowListener() {
            @Override
            public void onShow(GiftShowingModel model) {
                EventBus2.getInstance().postEvent("com.taobao.taolive.room.special_frame_show", model);
            }
        });
    }

    private void updateForReplay(Object object) {
        // A null or non-Boolean payload makes this cast or unboxing throw.
        boolean isShow = (Boolean) object;
        if (isShow) {
            // Showing resets the frame only when config allows gifts; hiding happens regardless.
            if (TaoLiveConfig.showGift()) {
                mGiftShowingFrame.reset();
            }
        } else {
            mGiftShowingFrame.hide();
        }
    }

    private MessageCenter.MessageListener mMessageListener = new MessageCenter.MessageListener() {
        @Override
        public void onMessageReceived(int type, Object msg) {
            if (type == MessageCenter.MSG_TYPE_GIFT) {
                LiveGiftMessage giftMessage = (LiveGiftMessage) msg;
                // If neither a stub nor a view group has been given yet, the flag stays false and
                // the attach is tried again on the next message, while this message is still
                // passed on.
                if (!mHasAttachFrame2Parent) {
                    if (mViewStub != null) {
                        attachFrame2Parent(mViewStub);
                    } else if (mParent != null) {
                        attachFrame2Parent(mParent);
                    }
                }
                onReceivedGiftMessage(giftMessage);
            }
        }
    };

    private INetworkListener queryGiftListener = new INetworkListener() {

        @Override
        public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo result, Object o) {
            if (TLiveAdapter.getInstance().getAppMonitor() != null) {
                // Success is reported for the call whatever the payload holds.
                TLiveAdapter.getInstance().getAppMonitor().commitSuccess("taolive", netResponse.getApi());
            }
            if (result instanceof GiftListResponse) {
                GiftListResponse.GiftListObject giftListObject = ((GiftListResponse) result).getData();
                // Null data or a null itemList falls back to the cached list, the same as a
                // network error.
                if (giftListObject != null && giftListObject.itemList != null) {
                    mGiftList = giftListObject.itemList;
                    mCampaignId = giftListObject.campaignId;
                    mAppKey = giftListObject.appKey;
                    hashGiftList(mGiftList);
                    // hashGiftList has already removed other gift types from itemList, so the
                    // cached copy holds only types 0 and 1.
                    CommonUtils.writeObjectToFileCache(mContext, KEY_GIFTLIST, giftListObject);
                } else {
                    getDefaultGiftList();
                    if (TLiveAdapter.getInstance().getTLogAdapter() != null) {
                        TLiveAdapter.getInstance().getTLogAdapter().loge(TAG, "queryGiftList error!response null");
                    }
                }
            }
        }

        @Override
        public void onError(int i, NetResponse netResponse, Object o) {
            // The cache fallback runs even when netResponse is null; only logging and monitoring
            // need it.
            getDefaultGiftList();
            if (netResponse != null) {
                if (TLiveAdapter.getInstance().getTLogAdapter() != null) {
                    TLiveAdapter.getInstance().getTLogAdapter().loge(TAG, "queryGiftList error!error code:" + netResponse.getResponseCode());
                }
                if (TLiveAdapter.getInstance().getAppMonitor() != null) {
                    TLiveAdapter.getInstance().getAppMonitor().commitFail("taolive", netResponse.getApi(), netResponse.getRetCode(), netResponse.getRetMsg());
                }
            }
        }

        @Override
        public void onSystemError(int i, NetResponse netResponse, Object o) {
            getDefaultGiftList();
            if (netResponse != null) {
                if (TLiveAdapter.getInstance().getTLogAdapter() != null) {
                    TLiveAdapter.getInstance().getTLogAdapter().loge(TAG, "queryGiftList system error!error code:" + netResponse.getResponseCode());
                }
                if (TLiveAdapter.getInstance().getAppMonitor() != null) {
                    TLiveAdapter.getInstance().getAppMonitor().commitFail("taolive", netResponse.getApi(), netResponse.getRetCode(), netResponse.getRetMsg());
                }
            }
        }
    };

}
