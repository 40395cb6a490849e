package com.taobao.tao.flexbox.layoutmanager.adapter;

import com.taobao.android.layoutmanager.adapter.impl.LoginAdapter2;
import com.taobao.android.layoutmanager.adapter.impl.NavAdapter;
import com.taobao.android.layoutmanager.adapter.impl.TrackerAdapter;
import com.taobao.tao.flexbox.layoutmanager.adapter.api.LoginAdapter;
import com.taobao.tao.flexbox.layoutmanager.adapter.api.Navigator;
import com.taobao.tao.flexbox.layoutmanager.adapter.api.Tracker;
import com.taobao.tao.flexbox.layoutmanager.adapter.data.CommentSubmitter;
import com.taobao.tao.flexbox.layoutmanager.adapter.data.DataSource;
import com.taobao.tao.flexbox.layoutmanager.adapter.data.ImageLoader2;

/**
 * The containers' adapters: the app's sign-in (LoginAdapter2), page opener (NavAdapter) and user
 * tracking (TrackerAdapter, which the pages' DataSource reports through). No comment
 * page adapter or image adapter of this generation stands in the tree, so those are null.
 */
public class AdapterManager {
    private static final AdapterManager INSTANCE = new AdapterManager();

    private final LoginAdapter loginHelper = new LoginAdapter2();
    private final Navigator router = new NavAdapter();
    private final Tracker tracker = new TrackerAdapter();
    private final DataSource dataSource = new DataSource(tracker);

    public static AdapterManager getInstance() {
        return INSTANCE;
    }

    public LoginAdapter getLoginHelper() {
        return loginHelper;
    }

    public Navigator getRouter() {
        return router;
    }

    public Tracker getUserTrackAdapter() {
        return tracker;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public CommentSubmitter getCommentSubmitter() {
        return null;
    }

    public ImageLoader2 getImageLoader() {
        return null;
    }

    /** The older container generation's page adapter: none of that generation stands in the tree. */
    public Object getAdapter() {
        return null;
    }
}
