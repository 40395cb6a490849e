/*
 * Sends the slide-right request for a live room. It asks for the favorite-anchor list only when
 * both a local config switch and an A/B test allow it. Results come back through the listener
 * handed to the base class.
 */
package com.taobao.taolive.room.business.morelive;

import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.taobao.taolive.sdk.abtest.IABTestAdapter;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.business.BaseDetailBusiness;
import com.taobao.taolive.sdk.utils.NetUtils;

import java.util.Map;

public class MoreLiveBusiness extends BaseDetailBusiness {

    public MoreLiveBusiness(INetworkListener networkListener) {
        this(networkListener, false);
    }

    public MoreLiveBusiness(INetworkListener networkListener, boolean isCache) {
        super(networkListener, isCache);
    }

    /**
     * Packs the map into tppParam and sets favoriteAnchor to the string "true" or "false". It then
     * starts the request with type 0.
     */
    public void getMoreLive(String str, Map<String, String> map) {
		MtopMediaplatformLiveSlideRightRequest request = new MtopMediaplatformLiveSlideRightRequest();
        request.setTppParam(NetUtils.convertMapToDataStr(map));
		request.setFavoriteAnchor(enable() ? "true" : "false");
		request.setLiveId(str);
		startRequest(0, request, MtopMediaplatformLiveSlideRightResponse.class);
	}

    /**
     * Both gates must pass, so turning off either the config switch or the experiment stops the
     * favorite-anchor request.
     */
    private boolean enable() {
        return TaoLiveConfig.enableFavoriteAnchor() && hitAB();
    }

    /**
     * A missing A/B adapter counts as a miss. The experiment value defaults to "false", and only
     * the exact string "true" counts as a hit.
     */
    private boolean hitAB() {
        IABTestAdapter abTestAdapter = TLiveAdapter.getInstance().getAbTestAdapter();
        if (abTestAdapter != null) {
            String activate = abTestAdapter.activate("taolive", "enableFavoriteAnchor", "enable", "false");
            return "true".equals(activate);
        }
        return false;
    }
}
