/*
 * Anchor-side frame that reacts to interactive and live-end messages from PelreRixVideoEngine and
 * shows interactive content. An interactive message becomes either a toast naming the interaction,
 * or a TBDWInteractiveCenter.notify call whose urlMap entries are marked WEEX. A timer component
 * that renders is placed in this frame's container. The constructor registers the message
 * listener. onCreateView inflates the container and, when live data has a topic, sets up the
 * center with a TBDWLiveInstance that reports to mListener. onDestroy unregisters the listener and
 * tears the center down.
 */
package com.taobao.tblive_common.component;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.message.LiveInteractiveMessage;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
import com.taobao.android.nav.Nav;
import com.taobao.tblive_common.R;
import com.taobao.tblive_common.interactive.TBDWInteractiveCenter;
import com.taobao.tblive_common.interactive.TBDWLiveInstance;
import com.taobao.tblive_common.interactive.adapter.INavAdapter;
import com.taobao.tblive_common.interactive.component.DWComponent;
import com.taobao.tblive_common.interactive.component.IDWLiveRenderListener;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.HashMap;
import java.util.Map;

public class InteractiveFrame extends AnchorBaseFrame {


    private static final String TAG;

    /**
     * Inflated in onCreateView and null until then, so show, hide and timer rendering need
     * onCreateView to have run first.
     */
    private ViewGroup mContainer;
    private Activity mActivity;

    /**
     * Passed to TBDWInteractiveCenter.init as the default URL.
     */
    private String mInteractiveUrl;
    /**
     * Receives render results from components created by the TBDWLiveInstance registered in
     * onCreateView.
     */
    private IDWLiveRenderListener mListener;

    /**
     * Kept as a field so onDestroy can unregister the same object that the constructor registered.
     */
    private MessageCenter.MessageListener mMessageListener;
    private MessageFilter2 mMessageTypeFilter;

    /**
     * Format string with one %s slot, filled with a name from TYPE_NAME or with the generic
     * fallback name.
     */
    private final String TOAST = "%s已开启！让观众们准备好开抢姿势吧！";
    /**
     * Maps bizType keys to display names for toasts. Any key not listed falls back to the generic
     * name.
     */
    private static Map<String, String> TYPE_NAME;

    static {
        TAG = "InteractiveFrame";
        TYPE_NAME = new HashMap<>();
        TYPE_NAME.put("alipayCoupon", "红包");
        TYPE_NAME.put("shopCoupon", "优惠券");
        TYPE_NAME.put("lottery", "抽奖");
        TYPE_NAME.put("vote", "投票");
        TYPE_NAME.put("shopcard", "店铺小卡");
        TYPE_NAME.put("followcard", "关注小卡");
    }

    public InteractiveFrame(Activity activity, String url, boolean editMode) {
        super(activity, editMode );
        mActivity = activity;
        mInteractiveUrl = url;

        // Called by rendered components. Timer types are shown in the container; any other type
        // only gets a toast.
        mListener = new IDWLiveRenderListener() {
            @Override
            public void onRenderSuccess(DWComponent dwComponent) {
                Log.i(TAG, "onRenderSuccess--------");
                if (null == dwComponent) {
                    return;
                }
                // A null component, or one whose data has no bizType, is ignored silently.
                String bizType = dwComponent.getData().optString("bizType");
                if (TextUtils.isEmpty(bizType)) {
                    return;
                }
                // Clearing the container first keeps only the latest timer view on screen.
                if (bizType.startsWith("timer")) {
                    //计时器比较特殊
                    mContainer.removeAllViews();
                    mContainer.addView(dwComponent.getView());
                } else {
                    // For example, bizType "vote" gives its TYPE_NAME entry in the toast, while an
                    // unlisted type such as "quiz" gives the generic name.
                    String name = TYPE_NAME.get(bizType);
                    if (TextUtils.isEmpty(name)) {
                        name = "互动";
                    }
                    Toast.makeText(mActivity, String.format(TOAST, name), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRenderError(String s) {
                Log.i(TAG, "onRenderError--------");
            }
        };

        // Handles only the two types the filter admits. Interactive data is parsed with fastjson,
        // and anything without a jsData object is dropped.
        mMessageListener = new MessageCenter.MessageListener() {
            @Override
            public void onMessageReceived(int type, Object body) {
                if (type == MessageCenter.MSG_TYPE_INTERACTIVE) {
                    LiveInteractiveMessage interactiveMessage = (LiveInteractiveMessage) body;
                    // The topic is read for each message. With no topic, the timer/unknown branch
                    // does nothing at all, not even a toast.
                    String topic = LiveDataManager.getInstance().getLiveData().getString("topic");
                    JSONObject jsonObject = JSONObject.parseObject(interactiveMessage.data);
                    if (null == jsonObject) {
                        return;
                    }
                    // If jsData is missing, there is nothing to handle.
                    JSONObject jsDataObject = jsonObject.getJSONObject("jsData");
                    if (null == jsDataObject) {
                        return;
                    }
                    // Falls back to object_type. For example, jsData {"object_type":"vote"}
                    // resolves to "vote" and only shows a toast.
                    String bizType = jsDataObject.getString("bizType");
                    if (TextUtils.isEmpty(bizType)) {
                        bizType = jsDataObject.getString("object_type");
                    }
                    // Only an empty bizType or one starting with "timer" is rendered through the
                    // center. Listed or unlisted named types just get a toast.
                    if (TextUtils.isEmpty(bizType) || bizType.startsWith("timer")) {
                        //timer或未知类型交给互动中心以WEEX渲染
                        if (!TextUtils.isEmpty(topic)) {
                            // Parsed again into a separate object that is edited and forwarded. It
                            // needs urlMap with both LIVE and default objects, otherwise only the
                            // generic toast is shown.
                            JSONObject localJsonObject = JSONObject.parseObject(interactiveMessage.data);
                            if (null != localJsonObject && null != localJsonObject.getJSONObject("urlMap")
                                    && null != localJsonObject.getJSONObject("urlMap").getJSONObject("LIVE")
                                    && null != localJsonObject.getJSONObject("urlMap").getJSONObject("default")) {
                                // Both entries are forced to WEEX, so when createComponent selects
                                // either of them it builds a Weex component.
                                localJsonObject.getJSONObject("urlMap").getJSONObject("LIVE").put("type", "WEEX");
                                localJsonObject.getJSONObject("urlMap").getJSONObject("default").put("type", "WEEX");
                                // Writes the resolved bizType, which may have come from
                                // object_type, back into jsData. onRenderSuccess reads it from the
                                // component data.
                                localJsonObject.getJSONObject("jsData").put("bizType", bizType);
                                // Uses the raw message id. invokeByMtop adds a "_" suffix to its
                                // ids instead.
                                TBDWInteractiveCenter.notify(interactiveMessage.messageId, topic, localJsonObject.toJSONString());
                            } else {
                                String name = "互动";
                                Toast.makeText(mActivity, String.format(TOAST, name), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        String name = TYPE_NAME.get(bizType);
                        if (TextUtils.isEmpty(name)) {
                            name = "互动";
                        }
                        Toast.makeText(mActivity, String.format(TOAST, name), Toast.LENGTH_SHORT).show();
                    }
                } else if (type == MessageCenter.MSG_TYPE_LIVE_END) {
                    // Destroys all center state, including every registered instance and the
                    // adapters. The listener stays registered until onDestroy.
                    removeInteractive();
                }
            }


        };
        // Admits only interactive and live-end messages, which are exactly the cases
        // onMessageReceived handles.
        mMessageTypeFilter = new MessageFilter2() {
            @Override
            public boolean accept(int i) {

                return ((i == MessageCenter.MSG_TYPE_INTERACTIVE)||(i == MessageCenter.MSG_TYPE_LIVE_END));
            }
        };
        // Registered before onCreateView. An interactive message that arrives earlier is parsed by
        // notify, but no instance exists for the topic, so nothing renders.
        PelreRixVideoEngine.getInstance().registerMessageListener(mMessageListener, mMessageTypeFilter);
    }


    /**
     * Forwards data to the center as is, with no WEEX rewriting. It is skipped when there is no
     * topic. For example, msgId "42" is sent as "42_".
     */
    public void invokeByMtop(String msgId, String data) {
        String topic = LiveDataManager.getInstance().getLiveData().getString("topic");
        if(!TextUtils.isEmpty(topic)) {
            TBDWInteractiveCenter.notify(msgId + "_", topic, data);
        }
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        // With a null stub there is no container and no center setup.
        if(viewStub != null){
            viewStub.setLayoutResource(R.layout.taolive_frame_interactive);
            mContainer = (ViewGroup) viewStub.inflate();
            String topic = LiveDataManager.getInstance().getLiveData().getString("topic");
            if(!TextUtils.isEmpty(topic)) {
                // Init, register and nav adapter setup happen only with a non-empty topic, so
                // without one nothing is ever rendered.
                TBDWInteractiveCenter.init(mContext, "taobao", mInteractiveUrl);
                TBDWInteractiveCenter.register(topic, new TBDWLiveInstance(mActivity,mListener));

                // Lets interactive content open URLs through Nav using this frame's context.
                TBDWInteractiveCenter.setNavAdapter(new INavAdapter() {
                    @Override
                    public void navToUrl(String url) {
                        Nav.from(mContext).toUri(url);
                    }
                });
            }
        }
    }

    @Override
    public void show() {
        super.show();
        mContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        super.hide();
        mContainer.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the components of every registered instance, not only this frame's.
        TBDWInteractiveCenter.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        TBDWInteractiveCenter.resume();
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops new messages from arriving after the center has been
        // destroyed.
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);
        removeInteractive();
    }

    @Override
    public void onVideoStatusChanged(int status) {
        super.onVideoStatusChanged(status);
        // Status code 5 hides the frame.
        if(status == 5) {
            hide();
        }
    }

    private void removeInteractive() {
        // The center is global, so this clears instances and adapters for every topic.
        TBDWInteractiveCenter.destroy();
    }

}
