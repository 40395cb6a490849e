package com.taobao.tblive_opensdk.publish4;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.alibaba.fastjson.JSONArray;
import com.valtebex.common.event.bus.EventCenter;
import com.valtebex.common.event.bus.EventObserver;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.gardelix.framework.components.ViewStubComponent;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.login4android.Login;
import com.taobao.tblive_opensdk.midpush.interactive.component.InteractiveComponent;
import com.taobao.tblive_opensdk.midpush.interactive.webview.WebLayerFrameV2;
import com.taobao.pelrerix_opensdk.midpush.interactive.webview.WeblayerPopupController;
import com.taobao.tblive_opensdk.publish4.storage.KeyValueStore;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.lbs.LocationInfo;
import com.taobao.tblive_opensdk.widget.tool.ToolListener;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import java.util.HashMap;
import java.util.Map;

public class LiveFragment5 extends BaseLiveMainFragment
        implements Handler.Callback, View.OnClickListener, EventObserver, ToolListener {

    private String mLiveID;

    protected AlertDialog mToastDialog;
    protected int mAnimationCount = 5;
    protected TextView mAnimationTv;
    private Handler mTimerHandler;
    protected int mItemNum = 0;
    protected int mMaxItemNum = 50;
    private TUrlImageView mAssistant1View;
    private TUrlImageView mAssistant2View;
    private TUrlImageView mAssistant3View;
    private FrameLayout mAssistantLayout;
    private TextView mAssistantNone;
    private Handler mDataUserListHandler;
    private Handler mNoticToLiveHandler;
    private boolean mEnableBobao;
    private String mAddIds;
    private TextView mNotiveToLiveHint;
    public static boolean inCardWhiteList = false;
    private String taskItemDetailH5Url;
    private String mGoodItems;
    private String preItemToOnline;
    protected View root;
    protected WeblayerPopupController mWebLayerFrame;
    protected WebLayerFrameV2 mWebLayerFrameV2;
    private BroadcastReceiver mBXBBroadcastReceiver;
    private ViewStubComponent mComponentManager;
    private String mToken;
    private String mSyncItemExtString;
    private boolean hasFavoritesPermission = false;
    private LocationInfo mLocationInfo;
    private String mThemeInfo;
    private int size;

    /**
     * Hides the sync hint. The null check keeps the runnable harmless when the hint view is
     * absent.
     */
    private Runnable mNotiveToLiveRunnable = new Runnable() {
        @Override
        public void run() {
            if (mNotiveToLiveHint != null) {
                mNotiveToLiveHint.setVisibility(View.GONE);
            }
        }
    };
    private String mShowLocationStr;

    /**
     * Sets the static inCardWhiteList flag, which is shared by every instance of this fragment. It
     * stays at its previous value, false by default, on error or when result is absent.
     */
    private void initCardWhiteList(){
        TBRequest request = new TBRequest();
        request.apiName = "mtop.pelrerix.portal.item.card.gray";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        HashMap<String, String> postData = new HashMap<String, String>();
        request.paramMap = postData;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    inCardWhiteList = response.data.getBoolean("result");
                }
            }

            @Override
            public void onError(TBResponse response) {
            }
        }, request);
    }

    /**
     * Polls the sync progress of the preview items for mLiveID. Message 10086 on
     * mNoticToLiveHandler triggers the next query. The poll repeats every 5 s while the task is
     * unfinished and 1 s after an error. It stops once isFinish is true.
     */
    private void syncQuery() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.mediaplatform.live.wait.sync.task.progress.query";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("liveId", mLiveID);
        request.paramMap = postData;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response.data == null) {
                    return;
                }

                // A missing isFinish counts as unfinished, which keeps polling. A missing
                // successNum counts as 0.
                final boolean isFinish = response.data.getBoolean("isFinish") == null?false:response.data.getBoolean("isFinish");
                final int totalNum = response.data.getInteger("totalNum");
                final int successNum = response.data.getInteger("successNum")==null?0:response.data.getInteger("successNum");

                if (!isFinish) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mNotiveToLiveHint.setText("正在同步预告商品" + successNum + "/" + totalNum + ", 请稍等...");
                            mNotiveToLiveHint.setVisibility(View.VISIBLE);
                        }
                    });
                    // query the sync progress again later
                    mNoticToLiveHandler.sendEmptyMessageDelayed(10086, 5000);
                } else {
                    // Equal counts mean every item synced. The success hint hides itself after 3 s
                    // through mNotiveToLiveRunnable.
                    if (totalNum == successNum) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mNotiveToLiveHint.setText("商品同步成功");
                                mNotiveToLiveHint.setVisibility(View.VISIBLE);
                                mNotiveToLiveHint.postDelayed(mNotiveToLiveRunnable, 3000);
                            }
                        });

                    } else {
                        // On partial failure, the detail page URL is stored before the hint is
                        // shown, so mNotiveToLiveErrorRunnable can use it once it runs 1.5 s
                        // later.
                        taskItemDetailH5Url = response.data.getString("taskItemDetailH5Url");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mNotiveToLiveHint.setText("商品同步完成，部分同步失败");
                                mNotiveToLiveHint.setVisibility(View.VISIBLE);
                                mNotiveToLiveHint.postDelayed(mNotiveToLiveErrorRunnable, 1500);
                            }
                        });


                    }
                }

            }

            @Override
            public void onError(TBResponse response) {
                mNoticToLiveHandler.sendEmptyMessageDelayed(10086, 1000);
            }
        }, request);
    }

    /**
     * Message 199 re-posts itself every 5 s after each request. The loop runs until 199 is removed
     * from mDataUserListHandler.
     */
    private void initDataUserList() {
        // refresh the online assistant list every 5 seconds
        mDataUserListHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 199) {
                    dateUserListRequest();
                    mDataUserListHandler.sendEmptyMessageDelayed(199, 5000L);
                }
                return false;
            }
        });
        // The first request fires at once rather than after 5 s.
        mDataUserListHandler.sendEmptyMessage(199);
    }

    /**
     * Shows up to three online assistant avatars. An empty or absent list shows the "none" label
     * instead.
     */
    private void dateUserListRequest() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.iliad.dynamic.simple.user.list.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("anchorId", Login.getUserId());
        postData.put("liveId", mLiveID);
        postData.put("topic", LiveDataManager.getInstance().getLiveData().getString("topic"));
        request.paramMap = postData;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {

            @Override
            public void onSuccess(TBResponse response) {
                if (response.data != null && response.data.containsKey("baseOnlineUserDataList")) {
                    final JSONArray a = response.data.getJSONArray("baseOnlineUserDataList");
                    if (a != null && a.size() > 0) {
                        mAssistantLayout.setVisibility(View.VISIBLE);
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAssistant1View.setVisibility(View.GONE);
                                mAssistant2View.setVisibility(View.GONE);
                                mAssistant3View.setVisibility(View.GONE);
                                mAssistantNone.setVisibility(View.VISIBLE);
                            }
                        });
                        return;
                    }

                    // Only the first three entries are used. Alpha rises with the index, so the
                    // entry at index 0 is the faintest: 0.5, 0.75, 1 for three or more entries,
                    // and 0.5, 1 for two.
                    if (a.size() == 1) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAssistant1View.setVisibility(View.VISIBLE);
                                mAssistant2View.setVisibility(View.GONE);
                                mAssistant3View.setVisibility(View.GONE);
                                mAssistantNone.setVisibility(View.GONE);
                                mAssistant1View.setAlpha(1f);
                                mAssistant1View.setImageUrl(a.getJSONObject(0).getString("userAvatar"));
                            }
                        });
                    } else if (a.size() == 2) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAssistant1View.setVisibility(View.VISIBLE);
                                mAssistant2View.setVisibility(View.VISIBLE);
                                mAssistant3View.setVisibility(View.GONE);
                                mAssistantNone.setVisibility(View.GONE);
                                mAssistant1View.setAlpha(0.5f);
                                mAssistant1View.setImageUrl(a.getJSONObject(0).getString("userAvatar"));
                                mAssistant2View.setAlpha(1f);
                                mAssistant2View.setImageUrl(a.getJSONObject(1).getString("userAvatar"));
                            }
                        });
                    } else if (a.size() >= 3) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAssistant1View.setVisibility(View.VISIBLE);
                                mAssistant2View.setVisibility(View.VISIBLE);
                                mAssistant3View.setVisibility(View.VISIBLE);
                                mAssistantNone.setVisibility(View.GONE);
                                mAssistant1View.setAlpha(0.5f);
                                mAssistant1View.setImageUrl(a.getJSONObject(0).getString("userAvatar"));
                                mAssistant2View.setAlpha(0.75f);
                                mAssistant2View.setImageUrl(a.getJSONObject(1).getString("userAvatar"));
                                mAssistant3View.setAlpha(1f);
                                mAssistant3View.setImageUrl(a.getJSONObject(2).getString("userAvatar"));
                            }
                        });
                    }

                    if (a.size() <= 0) {
                        mAssistantNone.setVisibility(View.VISIBLE);
                        mAssistant1View.setVisibility(View.GONE);
                        mAssistant2View.setVisibility(View.GONE);
                        mAssistant3View.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(TBResponse response) {
                System.out.println(response.errorMsg);
                // Assistants are hidden entirely only for the HAS_HIT_BLOCK_ANCHOR error code.
                // Other errors leave the current display unchanged.
                if (response != null && response.errorCode.equals("HAS_HIT_BLOCK_ANCHOR")) {
                    mAssistantLayout.setVisibility(View.GONE);
                }

            }
        }, request);
    }

    private void initAddPublishItem() {
        // The whole step depends on the easy publish switch. When it is on, the exposure and click
        // events are sent together before the event is posted.
        if (TaoLiveOrangeConfig.isEasyPublishEnabled()) {
            Map<String, String> tags = new HashMap();
            tags.put("feed_id", "" + LiveDataManager.getInstance().getLiveData().getLong("liveId"));
            tags.put("user_id", Login.getUserId());
            UTTracker.sendExposureEvent("Page_TaobaoLive_Push", "smartPublish_EXP", tags);
            UTTracker.sendButtonClickEventWithMap("Page_TaobaoLive_Push", "smartPublish_CLK", tags);
            EventCenter.getInstance().postEvent("gardelix_anchor_add_easy_publish_live");
        }
    }

    /**
     * Only live streams whose VideoInfo has extraBizType 1 may add auction items. Any other
     * stream, or one with no VideoInfo, gets a toast and nothing is sent.
     */
    private void initAddAuctionItem() {
        VideoInfo videoInfo = LiveDataHolder.getVideoInfo();
        // only available for auction live streams
        if (videoInfo == null || videoInfo.extraBizType != 1) {
            Toast.makeText(getContext(), "对不起，仅供拍卖直播使用", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> tags = new HashMap();
        tags.put("feed_id", "" + LiveDataManager.getInstance().getLiveData().getLong("liveId"));
        tags.put("user_id", Login.getUserId());
        UTTracker.sendExposureEvent("Page_TaobaoLive_Push", "paimai_hudong", tags);
        UTTracker.sendButtonClickEventWithMap("Page_TaobaoLive_Push", "paimai_hudong", tags);
        // The event carries false as its data.
        EventCenter.getInstance().postEventWithData("gardelix_anchor_add_auction_live", false);
    }

    /**
     * Adds the full-screen interactive component to mComponentManager, built with this fragment's
     * root view.
     */
    private void initFullScreenFrame() {
        InteractiveComponent fullScreenFrame = new InteractiveComponent(getContext(), getActivity(), root);
        mComponentManager.addComponent(fullScreenFrame);
    }



    /**
     * Shows a countdown by shrinking the text on both axes once per second. setRepeatCount(count)
     * makes count + 1 runs. For example, count = 3 shows 3, 2, 1, 0 over four seconds before
     * cancelAnimation hides the view.
     */
    protected void startAnimation(int count) {
        mAnimationCount = count;
        mAnimationTv.setVisibility(View.VISIBLE);
        mAnimationTv.setText(mAnimationCount + "");
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mAnimationTv, "scaleY", new float[]{1f, 0f});
        objectAnimator.setDuration(1000);
        objectAnimator.setRepeatCount(count);
        objectAnimator.start();
        objectAnimator = ObjectAnimator.ofFloat(mAnimationTv, "scaleX", new float[]{1f, 0f});
        objectAnimator.setDuration(1000);
        objectAnimator.setRepeatCount(count);
        objectAnimator.start();
        // Only the scaleX animator has the listener, so the text is updated once per repeat rather
        // than twice. Both animators share the same duration and repeat count, so they stay in
        // step.
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                cancelAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelAnimation();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Runs on each repeat, not on the first run, so the number starts at count and
                // ends at 0.
                mAnimationCount = mAnimationCount - 1;
                mAnimationTv.setText(mAnimationCount + "");
            }
        });
    }

    /**
     * Resets mAnimationCount to 5, the field's starting value. This applies to both a natural end
     * and a cancel.
     */
    protected void cancelAnimation() {
        mAnimationTv.clearAnimation();
        mAnimationTv.setVisibility(View.GONE);
        mAnimationCount = 5;
    }

    /**
     * Only the listed message types reach mMessageListener. A new type must be added here before
     * the listener can see it.
     */
    protected void initMsg() {
        PelreRixVideoEngine.getInstance().registerMessageListener(mMessageListener, new MessageFilter2() {
            @Override
            public boolean filter(int msgType) {
                return msgType == 1002
                        || msgType == 1004
                        || msgType == 102
                        || msgType == 1001
                        || msgType == 1009
                        || msgType == 1032
                        || msgType == 1018
                        || msgType == 70001
                        || msgType == 70002
                        || msgType == 880000286;
            }
        });
    }

    /**
     * The fragment cannot run without live data, so the activity is finished before any argument
     * is read.
     */
    protected void initData() {
        if (LiveDataManager.getInstance().getLiveData() == null) {
            Toast.makeText(getContext(), "参数不正确", Toast.LENGTH_LONG).show();
            getActivity().finish();
            return;
        }

        Bundle params = getArguments();
        if (params != null) {
            mToken = params.getString("token");
            mEnableBobao = params.getBoolean("bobao");
            mAddIds = params.getString("add_goods_ids");
            // good_items and syncItemExtString are read from KeyValueStore rather than from the
            // arguments. Both are loaded only when arguments exist.
            mGoodItems = KeyValueStore.getInstance().get("good_items");
            preItemToOnline = params.getString("preItemToOnline");
            mSyncItemExtString = KeyValueStore.getInstance().get("syncItemExtString");
            hasFavoritesPermission = params.getBoolean("hasFavoritesPermission");
            mLocationInfo = (LocationInfo) params.getSerializable("addressValue");
            mThemeInfo = params.getString("themeInfo");
            mShowLocationStr = params.getString("showLocation");
        }
        // mTimerHandler delivers its messages to this fragment's handleMessage.
        mTimerHandler = new Handler(this);
        mItemNum = LiveDataManager.getInstance().getLiveData().getInteger("curItemNum");
        int maxItemNum = LiveDataManager.getInstance().getLiveData().getInteger("maxItemNum");
        // A missing or non-positive maxItemNum keeps the default of 50. For example, 0 gives 50
        // and 80 gives 80.
        mMaxItemNum = maxItemNum <= 0 ? mMaxItemNum : maxItemNum;
    }

    /**
     * Any "com.taobao.bxb.strart.task" local broadcast destroys both web layers. They are set to
     * null so later null checks treat them as gone.
     */
    private void initBroadcast() {
        mBXBBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (mWebLayerFrame != null) {
                    mWebLayerFrame.onDestroy();
                    mWebLayerFrame = null;
                }
                if (mWebLayerFrameV2 != null) {
                    mWebLayerFrameV2.onDestroy();
                    mWebLayerFrameV2 = null;
                }
            }
        };
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBXBBroadcastReceiver, new IntentFilter("com.taobao.bxb.strart.task"));
    }



    /**
     * Dismisses any open toast dialog before sending, so the dialog is not left on screen during
     * the request.
     */
    public void sendFavorPushMsg() {
        if (mToastDialog != null) {
            mToastDialog.dismiss();
            mToastDialog = null;
        }
        TBRequest request = new TBRequest();
        request.apiName = "mtop.mediaplatform.live.message.send";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("liveId", LiveDataManager.getInstance().getLiveData().getString("liveId"));
        request.paramMap = postData;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // Success is reported only when the response carries data. An empty response shows
                // the same failure toast as an error.
                if (response != null && response.data != null) {
                    Toast.makeText(getContext(),"推送消息发送成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(),"推送消息发送失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(TBResponse response) {
                Toast.makeText(getContext(),"推送消息发送失败", Toast.LENGTH_SHORT).show();
            }
        }, request);
    }

}
