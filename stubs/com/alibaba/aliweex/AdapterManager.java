// Stand-in for the weex host kit's adapter registry (com.alibaba.aliweex.AdapterManager): holds the
// share and user adapters a host sets; none is set unless the host sets one.
package com.alibaba.aliweex;

import com.alibaba.aliweex.adapter.ShareAdapter;
import com.alibaba.aliweex.adapter.UserAdapter;

public class AdapterManager {
    private static final AdapterManager INSTANCE = new AdapterManager();

    private volatile ShareAdapter shareAdapter;
    private volatile UserAdapter userAdapter;

    public static AdapterManager getInstance() {
        return INSTANCE;
    }

    public ShareAdapter getShareAdapter() {
        return shareAdapter;
    }

    public void setShareAdapter(ShareAdapter adapter) {
        this.shareAdapter = adapter;
    }

    public UserAdapter getUserAdapter() {
        return userAdapter;
    }

    public void setUserAdapter(UserAdapter adapter) {
        this.userAdapter = adapter;
    }

    private volatile IConfigAdapter configAdapter;

    public IConfigAdapter getConfigAdapter() {
        return configAdapter;
    }

    public void setConfigAdapter(IConfigAdapter adapter) {
        this.configAdapter = adapter;
    }
}
