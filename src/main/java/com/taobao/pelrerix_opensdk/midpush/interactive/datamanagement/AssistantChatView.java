/*
 * Builds the chat assistant panel: it inflates a layout, puts an H5 container in it that loads a
 * page for the current live id, and can add a live-video preview in a second slot. setLiveInfo
 * must run before onCreateView, because the page address and the player are both built from the
 * fields it sets. The component's resume, pause and destroy callbacks are passed on to the preview
 * player. That player exists only when both the caller's flag and the remote config switch allow
 * it.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.alilive.framework.mediaplatform.container.BaseContainer2;
import com.taobao.alilive.framework.mediaplatform.container.ContainerManager;
import com.taobao.alilive.framework.mediaplatform.container.h5.H5Container;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.util.EnvUtils;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;

/**
 * H5创建的聊天助手容器
 */
public class AssistantChatView extends BaseComponent2 {

    private View rootView;

    private ViewGroup container;

    private String liveId;
    private String anchorId;
    private String extraParam;

    private BaseContainer2 mediaContainer;
    private ContainerManager containerManager;

    private FrameLayout playerContainer;
    private AssistantPlayerView player;
    boolean playerEnabled;

    public AssistantChatView(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        // Inflated without a parent; the host attaches the result through getView.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.kb_assistant_chat_new_layout, null);
        container = rootView.findViewById(R.id.dw_root);

        containerManager = ContainerManager.getInstance();
        // The factory is asked for an "h5" container inside dw_root. Only an H5Container gets its
        // web view forced visible; any other container type is used as returned.
        mediaContainer = containerManager.createContainer("h5", mContext, container, null, null);
        if(mediaContainer instanceof H5Container) {
            ((H5Container) mediaContainer).getWebView().setVisibility(View.VISIBLE);
        }
        // Env index 0 loads the page from the production host and index 1 from the pre-release
        // host, and any other index leaves the container with no page. Because liveId is read
        // here, a null id (setLiveInfo not yet called) becomes the text "null" in the query.
        if (EnvUtils.getEnvIndex() == 0) {
            mediaContainer.updateRenderStatus("https://taolive.taobao.com/app/liveanchor/smart-control/insideScreen?theme=dark&liveId=" + liveId);
        } else if (EnvUtils.getEnvIndex() == 1) {
            mediaContainer.updateRenderStatus("https://pre-taolive.taobao.com/app/liveanchor/smart-control/insideScreen?theme=dark&liveId=" + liveId);
        }

        // Both the caller's flag and the remote switch must be on. Otherwise player stays null and
        // the lifecycle overrides below do nothing beyond the base class.
        if (playerEnabled && TaoLiveOrangeConfig.isDataAssistantVideoEnabled()) {
            playerContainer = rootView.findViewById(R.id.kb_assistant_player);
            player = new AssistantPlayerView(mContext, liveId, anchorId);
            playerContainer.addView(player.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player!=null) {
            player.play();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player!=null) {
            player.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player!=null) {
            player.release();
        }
    }

    /**
     * Stores the ids and the player flag that onCreateView reads. Calling it after the view is
     * created changes neither the loaded page nor whether the player exists.
     */
    public void setLiveInfo(String liveId, String anchorId, String extraParam, boolean playerEnabled) {
        this.liveId = liveId;
        this.anchorId = anchorId;
        this.extraParam = extraParam;
        this.playerEnabled = playerEnabled;
    }

    @Override
    public View getView() {
        return rootView;
    }
}
