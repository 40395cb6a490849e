/*
 * Loads a server-chosen dynamic container into the frame's inflated area. Resuming sends one
 * config request, and a success with both a non-empty "type" and "url" creates a container of that
 * type, loads that url and records render results. A failed request, a failed render or a removal
 * of the container hides the frame. Each stage logs start, success or failure tracking events
 * tagged with the live id and token from setParams, so setParams should run before the first
 * resume. mDestoryed makes late network or render callbacks skip their view work after
 * destruction.
 */
package com.taobao.pelrerix_opensdk.midpush.dynamic;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Toast;

import com.taobao.gardelix.framework.frame.BaseFrame;
import com.taobao.alilive.framework.mediaplatform.container.BaseContainer2;
import com.taobao.alilive.framework.mediaplatform.container.ContainerManager;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.Map;

public class DynamicWeblayerFrame extends BaseFrame {

    private ContainerManager mContainerManager;
    private BaseContainer2 mWebContiner;

    private String mLiveId;
    private String mToken;

    private boolean mInit;
    private boolean mDestoryed;

    public DynamicWeblayerFrame(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub stubView) {
        if (stubView != null) {
            stubView.setLayoutResource(R.layout.kb_live_dynamic_frame);
            // mContainer is the frame's inherited root; it becomes the parent ViewGroup for the
            // dynamic container and is the view hidden on failure.
            mContainer = stubView.inflate();
        }
        // Calling onResume here starts the request as soon as the view exists, without waiting for
        // a lifecycle resume.
        onResume();
    }

    @Override
    public void onResume() {
        super.onResume();

        // mInit is set once the request is sent, so later resumes do not send another request or
        // add another container unless it failed.
        if (!mInit && !mDestoryed) {
            mInit = true;
            TBRequest tbRequest = new TBRequest();
            tbRequest.apiName = "mtop.taobao.dreamweb.anchor.container.live.get";
            tbRequest.apiVersion = "1.0";
            tbRequest.needLogin = true;
            tbRequest.responseClass = TBResponse.class;
            Map<String, String> param = new HashMap<>();
            param.put("version", "1");
            tbRequest.paramMap = param;
            NetworkRequest networkRequest = new NetworkRequest();
            networkRequest.sendRequest(new ITBNetworkListener() {
                @Override
                public void onSuccess(TBResponse response) {
                    HashMap<String, String> arg = new HashMap<>();
                    arg.put("status", "succeed");
                    if (response != null && response.data != null) {
                        arg.put("result", response.data.toJSONString());
                    }
                    // The success event is logged before the destroyed check, so it is recorded
                    // even after destruction.
                    UT.utCustom("Page_Trace_Anchor_Live", 2101, "mlDynamicSetup", mToken, mLiveId, arg);

                    if (mDestoryed) {
                        return;
                    }
                    if (response != null && response.data != null) {

                        // Missing fields stay empty, and then no container is made; mInit stays
                        // true, so later resumes do not request again.
                        String containerType = "";
                        String url = "";
                        if (response.data.get("type") != null) {
                            containerType = response.data.getString("type");
                        }
                        if (response.data.get("url") != null) {
                            url = response.data.getString("url");
                        }

                        if (!TextUtils.isEmpty(containerType) && !TextUtils.isEmpty(url)) {
                            initData(containerType, url);
                        }

                    }
                }

                @Override
                public void onError(TBResponse response) {
                    // A failed request leaves mInit clear, so a later resume can retry.
                    mInit = false;
                    HashMap<String, String> arg = new HashMap<>();
                    arg.put("status", "failed");
                    arg.put("errorCode",response.errorCode);
                    arg.put("errorMsg",response.errorMsg);
                    UT.utCustom("Page_Trace_Anchor_Live", 2101, "mlDynamicSetup", mToken, mLiveId, arg);

                    if (mDestoryed) {
                        return;
                    }
                    // A failed request hides the whole frame; since mInit was cleared, a later
                    // resume sends the request again.
                    mContainer.setVisibility(View.GONE);
                }
            }, tbRequest);
            // One start event is recorded for each request actually sent.
            HashMap<String, String> arg = new HashMap<>();
            arg.put("status", "start");
            UT.utCustom("Page_Trace_Anchor_Live", 2101, "mlDynamicSetup", mToken, mLiveId, arg);
        }
    }

    public void initData(String render, String url) {
        mContainerManager = ContainerManager.getInstance();
        HashMap<String, String> map = new HashMap<>();
        map.put("renderType", render);
        map.put("url", url);
        // The cast requires the inflated layout root to be a ViewGroup, since the container is
        // built inside it.
        mWebContiner = mContainerManager.createContainer(render, mContext, (ViewGroup) mContainer, null, map);
        if (mWebContiner != null) {
            mWebContiner.setRenderListener(new BaseContainer2.RenderListener() {

                @Override
                public void renderSuccess(View root) {
                    HashMap<String, String> arg = new HashMap<>();
                    arg.put("status", "succeed");
                    UT.utCustom("Page_Trace_Anchor_Live", 2101, "mlDynamicLoad", mToken, mLiveId, arg);

                }

                @Override
                public void renderError(String msg) {
                    HashMap<String, String> arg = new HashMap<>();
                    arg.put("status", "failed");
                    arg.put("errorMsg", msg);
                    UT.utCustom("Page_Trace_Anchor_Live", 2101, "mlDynamicLoad", mToken, mLiveId, arg);

                    // A failed render removes the container and hides the frame; mInit is still
                    // true, so no new request follows.
                    ContainerManager.getInstance().removeContainer(mWebContiner);
                    mContainer.setVisibility(View.GONE);
                    if (SystemUtils.sIsApkDebug) {
                        Toast.makeText(mContext, "动态化容器加载失败：" + msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // The same url that went into the creation map is handed to the container and logged
            // as the load parameters.
            mWebContiner.updateRenderStatus(map.get("url"));
            HashMap<String, String> arg = new HashMap<>();
            arg.put("status", "start");
            arg.put("params", map.get("url"));
            UT.utCustom("Page_Trace_Anchor_Live", 2101, "mlDynamicLoad", mToken, mLiveId, arg);
        }
        if (mWebContiner != null) {
            // Whenever the container reports its removal, the frame's area is hidden.
            mWebContiner.setRemoveListener(() -> mContainer.setVisibility(View.GONE));
        }
    }

    @Override
    public void onDestroy() {
        // Set before removal so callbacks that arrive later return before touching views or
        // creating a container.
        mDestoryed = true;
        ContainerManager.getInstance().removeContainer(mWebContiner);
        super.onDestroy();
    }


    /**
     * These values are read each time a tracking event is sent, so events sent before this call
     * carry null ids.
     */
    public void setParams(String liveId, String token) {
        mLiveId = liveId;
        mToken = token;
    }
}
