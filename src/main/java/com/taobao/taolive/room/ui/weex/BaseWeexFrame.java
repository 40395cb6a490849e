/*
 * Hosts a Weex page inside the stub that onCreateView inflates. It builds a parameter map from the
 * current live video info and the URL given to the constructor, and sends a monitor event. It then
 * asks the shared container manager for a "weex" container in the inflated view, attaches a render
 * listener and renders the URL. If no container is created, the same map is reused to report the
 * failure. A null stub, URL or video info skips everything after the step that failed.
 */
package com.taobao.taolive.room.ui.weex;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.taobao.alilive.framework.frame.BaseFrame;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.mediaplatform.container.AbsContainer;
import com.taobao.taolive.room.mediaplatform.container.PelreRixContainerManager;
import com.taobao.taolive.room.mediaplatform.container.weex.WeexContainer;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.utils.TrackUtils;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import java.util.HashMap;

public class BaseWeexFrame extends BaseFrame {
    /**
     * Fetched once in the constructor, and used to create the container.
     */
    private PelreRixContainerManager mContainerManager;
    private WeexContainer mWeexContiner;
    private String mWeexUrl;

    public BaseWeexFrame(Context context, boolean z, String str) {
        super(context, z);
        this.mWeexUrl = str;
        this.mContainerManager = PelreRixContainerManager.getInstance();
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.taolive_frame_weexlive);
            this.mContainer = viewStub.inflate();
            if (this.mWeexUrl != null) {
                VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
                if (videoInfo != null) {
                    String str = this.mWeexUrl;
                    // The map serves as both the container parameters and the tracking payload.
                    // Both feedId and feed_id carry the live id, and trackInfo holds the current
                    // time in milliseconds.
                    HashMap hashMap = new HashMap();
                    hashMap.put("feedId", videoInfo.liveId);
                    hashMap.put("feed_id", videoInfo.liveId);
                    hashMap.put("url", str);
                    hashMap.put("accessPoint", "baseWeexFrame");
                    hashMap.put("trackInfo", String.valueOf(System.currentTimeMillis()));
                    hashMap.put("action", "weex_access");
                    hashMap.put("success", "true");
                    TrackUtils.trackClick4Monitor("taoliveWeexContainer", hashMap);
                    this.mWeexContiner = (WeexContainer) this.mContainerManager.addContainer("weex", this.mContext, (ViewGroup) this.mContainer, hashMap, null, "taoliveWeexContainer");
                    if (this.mWeexContiner != null) {
                        // A successful render clears the container background to transparent (0),
                        // while render errors are ignored.
                        this.mWeexContiner.registerListener(new AbsContainer.IRenderListener() {
                            @Override
                            public void renderSuccess(View view) {
                                if (BaseWeexFrame.this.mContainer != null) {
                                    BaseWeexFrame.this.mContainer.setBackgroundColor(0);
                                }
                            }

                            @Override
                            public void renderError(String code, String message) {
                            }
                        });
                        this.mWeexContiner.render(str);
                        return;
                    }
                    // Overwrites action and success in the map already sent and adds error code
                    // -2, so this second event reports the failed container creation.
                    hashMap.put("action", "weex_addweexview");
                    hashMap.put("success", "false");
                    hashMap.put("errorCode", "-2");
                    hashMap.put("errorMsg", "create container failed");
                    TrackUtils.trackClick4Monitor("taoliveWeexContainer", hashMap);
                }
            }
        }
    }
}
