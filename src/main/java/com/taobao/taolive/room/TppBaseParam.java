/*
 * Collects string parameters for a network request: callers add entries with setParams, and
 * genTppBaseParam merges in the account adapter's parameters for a scene and returns the same map.
 */
package com.taobao.taolive.room;

import com.gardelix.adapter.UserAccountAdapter;
import com.taobao.taolive.sdk.adapter.network.INetDataObject;

import java.util.HashMap;
import java.util.Set;

public class TppBaseParam implements INetDataObject {
    public static final String ACTION_END_RECOMMEND = "endRecommend";
    public static final String ACTION_MORE_LIVE = "moreLives";
    /**
     * Lives as long as the object and is returned itself, not copied, so entries build up across
     * calls.
     */
    private HashMap<String, String> mTppParams = new HashMap<String, String>();

    public void setParams(String key, String value) {
        mTppParams.put(key, value);
    }

    public HashMap<String, String> genTppBaseParam(String nodeScenes) {
        HashMap<String, String> tppP = null;
        if (UserAccountAdapter.getInstance() != null) {
            tppP = UserAccountAdapter.getInstance().getTppParams(nodeScenes);
            // Adapter values overwrite equal keys: setParams("a","1") followed by an adapter map
            // {a=2} leaves a=2.
            if (tppP != null && tppP.size() > 0) {
                Set<String> keys = tppP.keySet();
                for (String k : keys) {
                    mTppParams.put(k, tppP.get(k));
                }
            }
        }
        return mTppParams;
    }

}
