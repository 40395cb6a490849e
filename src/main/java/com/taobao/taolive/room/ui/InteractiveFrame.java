/*
 * Shows a live room's interactive components, which arrive as push messages of type 1014 and from
 * a one-off detail request, and routes each payload to InteractiveManager under the current room
 * id. onCreateView inflates the container and registers an InteractiveLoader for the room that
 * reports back through mListener. H5 components go into the activity's global layout, and others
 * replace the container's contents with a show animation. The constructor subscribes to the video
 * engine and EventBus2, and onDestroy removes those listeners and destroys the manager. A type
 * 1004 message also destroys the manager. reset uses mContainer directly, so it needs onCreateView
 * to have run first.
 */
package com.taobao.taolive.room.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.gardelix.adapter.UserAccountAdapter;
import com.taobao.alilive.component.ViewComponent;
import com.taobao.alilive.event.EventBus2;
import com.taobao.alilive.event.EventListener2;
import com.taobao.alilive.interactive.InteractiveLoader;
import com.taobao.alilive.interactive.InteractiveManager;
import com.taobao.alilive.interactive.adapter.FastCutHeaderConfig;
import com.taobao.tblive_common.interactive.component.DWComponent;
import com.taobao.alilive.interactive.component.RenderListener;
import com.taobao.alilive.interactive.component.h5.DWH5Component;
import com.taobao.alilive.interactive.component.h5.DWLiveH5Component;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.business.mess.LiveDetailMessInfo;
import com.taobao.taolive.room.business.mess.LiveDetailMessinfoResponse;
import com.taobao.taolive.room.business.mess.LiveDetailMessinfoResponseData;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.utils.AnimationUtils;
import com.taobao.taolive.room.utils.NavUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.PelreRixDataModel;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.valtebex.taolive.sdk.model.message.LiveInteractiveMessage;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;

public class InteractiveFrame extends ViewComponent implements EventListener2, INetworkListener {

    private static final String TAG = "InteractiveFrame";

    /**
     * Inflated from the ViewStub in onCreateView; stays null until then, and stays null if the
     * stub passed in was null.
     */
    private ViewGroup mContainer;

    /**
     * Passed to every InteractiveLoader this frame registers; it decides where a rendered
     * component's view is attached.
     */
    private RenderListener mListener = new RenderListener() {
        @Override
        public void onRenderSuccess(DWComponent dwComponent) {
            TLiveAdapter.getInstance().getTLogAdapter().logd(TAG, "onRenderSuccess--------");
            if (dwComponent == null) {
                return;
            }
            // H5 components are added to the activity-wide global layout and the frame's container
            // is left untouched; if that layout is missing, they fall through to the container
            // path like any other component.
            ViewGroup viewGroup = (ViewGroup) mActivity.findViewById(R.id.taolive_global_layout);
            if (viewGroup != null) {
                if (dwComponent instanceof DWLiveH5Component || dwComponent instanceof DWH5Component) {
                    viewGroup.addView(dwComponent.getView());
                    return;
                }
            }
            // Only one non-H5 component is shown at a time: earlier views are cleared before the
            // new one is added.
            if (mContainer != null) {
                mContainer.removeAllViews();
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.BOTTOM;
            if (mContainer != null) {
                mContainer.addView(dwComponent.getView(), layoutParams);
            }
            AnimationUtils.startAuctionShowAnimation(mContainer);
        }

        @Override
        public void onRenderError(String s) {
            TLiveAdapter.getInstance().getTLogAdapter().logd(TAG, "onRenderError--------");
        }
    };

    /**
     * Receives only types 1014 and 1004, because mMessageTypeFilter is registered with it.
     */
    private MessageCenter.MessageListener mMessageListener = new MessageCenter.MessageListener() {
        @Override
        public void onMessageReceived(int type, Object data) {
            if (type == 1014) {
                LiveInteractiveMessage msg = (LiveInteractiveMessage) data;
                PelreRixDataModel dataModel = PelreRixVideoEngine.getInstance().getLiveDataModel();
                // Without room info there is no room id to route the payload to, so the message is
                // dropped.
                if (dataModel != null && dataModel.mRoomInfo != null) {
                    InteractiveManager.handleMessage(msg.messageId, dataModel.mRoomInfo.roomId, msg.data);
                }
            } else if (type == 1004) {
                // Tears down interactive state the same way onDestroy does.
                removeInteractive();
            }
        }
    };

    private MessageFilter2 mMessageTypeFilter = new MessageFilter2() {
        @Override
        public boolean accept(int type) {
            return type == 1014 || type == 1004;
        }
    };

    /**
     * Needed for findViewById in mListener and for constructing each InteractiveLoader.
     */
    private Activity mActivity;

    public InteractiveFrame(Activity activity, boolean isLand) {
        super(activity, isLand);
        mActivity = activity;
        // Both registrations are undone in onDestroy; until then this frame stays subscribed to
        // the engine and the bus.
        PelreRixVideoEngine.getInstance().registerMessageListener(mMessageListener, mMessageTypeFilter);
        EventBus2.getInstance().addListener(this);
    }

    /**
     * 根据mtop接口返回的数据传入互动数据。key：<code>powerMessageKey</code> data:<code>timerInteractive</code>
     */
    private void invokeByMtop(String key, String data) {
        PelreRixDataModel dataModel = PelreRixVideoEngine.getInstance().getLiveDataModel();
        if (dataModel == null || dataModel.mRoomInfo == null) {
            return;
        }
        // The message id is the key with the logged-in user id appended, e.g. key "abc" and user
        // id "42" give "abc42", so the same payload gets a distinct id per user.
        InteractiveManager.handleMessage(key + "" + UserAccountAdapter.getLoginAdapter().getUserId(), dataModel.mRoomInfo.roomId, data);

    }

    @Override
    public void onCreateView(ViewStub parent) {
        if (parent == null) {
            return;
        }
        // A ViewStub can be inflated only once, so this path runs once per stub.
        parent.setLayoutResource(R.layout.taolive_frame_interactive);
        mContainer = (ViewGroup) parent.inflate();
        PelreRixDataModel dataModel = PelreRixVideoEngine.getInstance().getLiveDataModel();
        if (dataModel != null && dataModel.mRoomInfo != null) {
            // Init and loader registration happen only when room info is known; otherwise later
            // messages have no loader for their room.
            InteractiveManager.init(mContext, "");
            InteractiveManager.registerLoader(dataModel.mRoomInfo.roomId, new InteractiveLoader(mActivity, mListener));
            // Links opened from interactive components are navigated with this frame's context.
            InteractiveManager.setNavHandler(new FastCutHeaderConfig() {
                @Override
                public void navToUrl(String url) {
                    NavUtils.nav(mContext, url);
                }
            });
        }
        // The result arrives in onSuccess; the request is cancelled in onDestroy.
        LiveDetailMessInfo.getInstance().getMessInfo(this);
    }

    /**
     * Clears shown components and swaps the room's loader for a fresh one bound to mListener.
     */
    public void reset() {
        mContainer.removeAllViews();
        mContainer.setVisibility(View.VISIBLE);
        PelreRixDataModel dataModel = PelreRixVideoEngine.getInstance().getLiveDataModel();
        if (dataModel != null && dataModel.mRoomInfo != null) {
            // The old loader is dropped before a new one is registered under the same room id.
            InteractiveManager.unregister(dataModel.mRoomInfo.roomId);
            InteractiveManager.registerLoader(dataModel.mRoomInfo.roomId, new InteractiveLoader(mActivity, mListener));
        }
    }

    @Override
    public void show() {
        super.show();
        if (mContainer != null) {
            mContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (mContainer != null) {
            mContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume are forwarded to the manager so interactive components follow the
        // activity lifecycle.
        InteractiveManager.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        InteractiveManager.resume();
    }

    @Override
    public void onDestroy() {
        // Undoes the detail request, bus listener and engine listener before destroying the
        // manager.
        LiveDetailMessInfo.getInstance().cancel(this);
        EventBus2.getInstance().removeListener(this);
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);
        removeInteractive();
    }

    @Override
    public void onVideoStatusChanged(int status) {
        super.onVideoStatusChanged(status);
        switch (status) {
            // Status 5 hides the frame; every other status only reaches the superclass.
            case 5:
                hide();
                break;
        }
    }

    @Override
    public void onEvent(String type, Object data) {
        // The only observed event; its data is not read, and the frame is simply hidden.
        if ("com.taobao.taolive.room.update_chat_frame".equals(type)) {
            updateForReplay(data);
        }
    }

    @Override
    public String[] observeEvents() {
        // Lists the single event type onEvent acts on.
        return new String[]{"com.taobao.taolive.room.update_chat_frame"};
    }

    private void updateForReplay(Object obj) {
        hide();
    }

    private void removeInteractive() {
        // Unregisters by the global video info's topic when present, then destroys the manager in
        // every case.
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        if (videoInfo != null) {
            InteractiveManager.unregister(videoInfo.topic);
        }
        InteractiveManager.destroy();
    }

    @Override
    public void onSuccess(int requestType, NetResponse response, NetBaseOutDo data, Object retData) {
        // Only a LiveDetailMessinfoResponse with a non-empty timerInteractive is forwarded, keyed
        // by its powerMessageKey.
        if (data instanceof LiveDetailMessinfoResponse) {
            LiveDetailMessinfoResponseData detail = ((LiveDetailMessinfoResponse) data).getData();
            if (detail != null) {
                if (!TextUtils.isEmpty(detail.timerInteractive)) {
                    invokeByMtop(detail.powerMessageKey, detail.timerInteractive);
                }
            }
        }
    }

    @Override
    public void onError(int requestType, NetResponse response, Object retData) {
    }

    @Override
    public void onSystemError(int requestType, NetResponse response, Object retData) {
    }
}
