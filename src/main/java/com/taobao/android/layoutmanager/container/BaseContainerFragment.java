package com.taobao.android.layoutmanager.container;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.tao.flexbox.layoutmanager.core.TNodeView;

/**
 * The container's page: a frame holding the TNode page view of the "tnode" address in its INTENT_URI
 * argument. The engine that would load that page is not in the tree, so the page view stays empty.
 */
public class BaseContainerFragment extends Fragment {

    public interface FinishCallback {
        void onFinished();
    }

    TNodeView tnodeView;
    private ViewGroup contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = createContainerView();
        tnodeView = new TNodeView(getContext());
        contentView.addView(tnodeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return contentView;
    }

    protected ViewGroup createContainerView() {
        return new FrameLayout(getContext());
    }

    public ViewGroup getContentView() {
        return contentView;
    }

    /** A parameter of the page: the query parameter key of its "tnode" address; null when there is none. */
    public String getParam(String key) {
        Uri uri = getArguments() == null ? null : (Uri) getArguments().getParcelable("INTENT_URI");
        String tnode = uri == null ? null : uri.getQueryParameter("tnode");
        return tnode == null ? null : Uri.parse(tnode).getQueryParameter(key);
    }

    /** Whether the page is closed by pulling it down: that gesture is the engine's page's, not here. */
    public boolean isEnabledPullDown() {
        return false;
    }

    /** The page's exit before its activity finishes: no exit animation here, so it is done at once. */
    public void onActivityFinish(FinishCallback callback) {
        callback.onFinished();
    }
}
