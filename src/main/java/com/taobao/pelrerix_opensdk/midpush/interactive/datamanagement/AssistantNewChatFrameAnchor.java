/*
 * Builds the assistant chat screen. onCreateView inflates a layout, puts an h5 container into its
 * root view and loads a page chosen by the environment index with the live id appended. When the
 * assistant runs alone and OrangeUtils.enablePlayer() returns true, it also adds a player view.
 * setData must be called before onCreateView, since the page address and the player read the live
 * id and flags only then. Resume, pause and destroy are passed on to the player only if it was
 * created.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
import com.taobao.alilive.framework.mediaplatform.container.BaseContainer2;
import com.taobao.alilive.framework.mediaplatform.container.ContainerManager;
import com.taobao.alilive.framework.mediaplatform.container.h5.H5Container;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.util.AppUtils;
import com.taobao.pelrerix_opensdk.util.OrangeUtils;

public class AssistantNewChatFrameAnchor extends AnchorBaseFrame {

    private ContainerManager mContainerManager;

    private BaseContainer2 mWebContiner;

    private View mContentView;

    private ViewGroup mWeexRoot;

    private String mLiveId;

    private String mPageName;

    private String mSpm;

    /**
     * Read only in onCreateView, where it decides whether the player is built.
     */
    boolean mAssistantAlone;

    private FrameLayout mPlayerContainer;

    private MediaplayerController mMediaplayerController;

    public AssistantNewChatFrameAnchor(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        mContentView = LayoutInflater.from(mContext).inflate(
            R.layout.kb_assistant_chat_new_layout, null);
        mWeexRoot = mContentView.findViewById(R.id.dw_root);
        mContainerManager = ContainerManager.getInstance();
        mWebContiner = mContainerManager.createContainer("h5", mContext, mWeexRoot, null, null);
        // Only an H5Container has its web view made visible.
        if (mWebContiner instanceof H5Container) {
            ((H5Container) mWebContiner).getWebView().setVisibility(View.VISIBLE);
        }
        // Indexes 0 and 1 load different hosts with the same path and parameters, and any other
        // index loads no page; the live id is concatenated as-is, so a null id becomes the text
        // null.
        if (AppUtils.getEnvIndex() == 0) {
            mWebContiner.updateRenderStatus(
                "https://assistant.example/app/liveanchor/smart-control/" + "insideScreen?theme=dark" + "&liveId=" +
                    mLiveId);
        } else if (AppUtils.getEnvIndex() == 1) {
            mWebContiner.updateRenderStatus(
                "https://pre-assistant.example/app/liveanchor/smart-control/" + "insideScreen?theme=dark" +
                    "&liveId=" + mLiveId);
        }

        // When either condition fails, mMediaplayerController stays null and the lifecycle
        // callbacks skip it.
        if (mAssistantAlone && OrangeUtils.enablePlayer()) {
            mPlayerContainer = mContentView.findViewById(R.id.kb_assistant_player);
            mMediaplayerController = new MediaplayerController(mContext, mLiveId, mPageName);
            mPlayerContainer.addView(mMediaplayerController.getView(),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMediaplayerController != null) {
            mMediaplayerController.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMediaplayerController != null) {
            mMediaplayerController.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMediaplayerController != null) {
            mMediaplayerController.onDestroy();
        }
    }

    public void setData(String liveId, String pageName, String spm, boolean assistantAlone) {
        mLiveId = liveId;
        mPageName = pageName;
        mSpm = spm;
        mAssistantAlone = assistantAlone;
    }

    @Override
    public View getView() {
        // Returns null until onCreateView has run.
        return mContentView;
    }
}
