package com.taobao.tblive_opensdk.publish4;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.android.nav.Nav;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.live4anchor.utils.AppUtils;
import com.taobao.live4anchor.widget.CreateShowItemView;
import com.taobao.pelrerix_opensdk.publish4.BaseLiveFragment4;
import com.taobao.pelrerix_push.business.LiveBusiness;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.MtopTaobaoHectorLiveVerifyCheckRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.tblive_opensdk.R;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * The create-live page of the anchor's push screen (PelreRixPushCenter4): its live tab, the top
 * page until the live starts. The push center makes it with its page token and itself as the
 * push control, and relays the camera and surface events to it while it is on top.
 * Its form is the create form's (live4anchor CreateLiveActivity: rows, step count, create request);
 * the covers are typed in as image URLs, as no cover picker or upload stands in the tree. A created
 * live that needs no face verification goes to the push control's startLive, which shows the live page.
 */
public class CreateLiveFragment5 extends BaseLiveFragment4 implements ITBNetworkListener {

    /** The push center's hit tag of its live tab (its TAG_LIVE). */
    private static final String HIT_TAG_LIVE = "tag_live";
    private static final int ALL_STEP_COUNT = 7;

    private boolean mStartRequest;
    private CreateShowItemView[] mCoverViews;
    private CreateShowItemView mTypeView;
    private CreateShowItemView mTitleView;
    private CreateShowItemView mIntroView;
    private CreateShowItemView mChannelView;
    private CreateShowItemView mLocationView;

    public static CreateLiveFragment5 newInstance(String token, LivePushControl callback) {
        CreateLiveFragment5 fragment = new CreateLiveFragment5();
        fragment.mToken = token;
        fragment.setOpenCallback(callback);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tb_live_create_live_5, container, false);
        mCoverViews = new CreateShowItemView[]{(CreateShowItemView) root.findViewById(R.id.create_cover_url_1x1),
                (CreateShowItemView) root.findViewById(R.id.create_cover_url_16x9)};
        mTypeView = (CreateShowItemView) root.findViewById(R.id.create_type);
        mTitleView = (CreateShowItemView) root.findViewById(R.id.create_title);
        mIntroView = (CreateShowItemView) root.findViewById(R.id.create_intro);
        mChannelView = (CreateShowItemView) root.findViewById(R.id.create_channel);
        mLocationView = (CreateShowItemView) root.findViewById(R.id.create_location);
        root.findViewById(R.id.create_time).setVisibility(View.GONE);
        root.findViewById(R.id.create_video).setVisibility(View.GONE);
        root.findViewById(R.id.create_start).setOnClickListener(v -> {
            int rest = getRestStep();
            if (rest > 0) {
                Toast.makeText(getContext(), "还有" + rest + "项未完成", Toast.LENGTH_SHORT).show();
            } else {
                onStartLive();
            }
        });
        return root;
    }

    private void onStartLive() {
        if (mStartRequest) {
            return;
        }
        mStartRequest = true;
        TBRequest request = new TBRequest();
        request.apiName = "mtop.mediaplatform.live.create";
        request.apiVersion = "4.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("title", mTitleView.getContent());
        paramMap.put("coverImg", mCoverViews[0].getContent());
        paramMap.put("coverImg169", mCoverViews[1].getContent());
        paramMap.put("intro", mIntroView.getContent());
        // What the form sends while nothing is chosen: its orientation, location, channel and goods
        // choosers stand nowhere in the tree.
        paramMap.put("landScape", "false");
        paramMap.put("location", getString(R.string.unknown_location));
        paramMap.put("liveChannelId", "0");
        paramMap.put("liveColumnId", "0");
        paramMap.put("itemIds", "");
        paramMap.put("useLcps", "false");
        request.paramMap = paramMap;
        LiveBusiness.createLive(request, this);
    }

    @Override
    public void onSuccess(TBResponse response) {
        mStartRequest = false;
        LiveDataManager.getInstance().setLiveData(response.data);
        // The live page reads the live from LiveDataHolder (the push screen's PelreRixGlobals).
        try {
            VideoInfo videoInfo = JSON.parseObject(response.data.toJSONString(), VideoInfo.class);
            LiveDataHolder.setRawData(response.data.toJSONString());
            LiveDataHolder.setVideoInfo(videoInfo);
        } catch (Exception e) {
        }
        final String liveId = response.data.getString("liveId");
        final Bundle bundle = new Bundle();
        bundle.putString("token", mToken);
        // The form's face-verify check before its live page; the live page here is the push control's.
        LiveBusiness.liveVerifyCheck(new MtopTaobaoHectorLiveVerifyCheckRequest(), new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response == null || response.data == null || !response.data.getBoolean("result")) {
                    mTBOpenCallBack.startLive(bundle);
                } else {
                    LiveDataManager.getInstance().setBaseLiveData(bundle);
                    String url = "https://market.m.taobao.com/app/mtb/app-live-face-certify/pages/index?wh_weex=true&isMobile=true&liveId=" + liveId;
                    if (AppUtils.getEnvIndex() == EnvModeEnum.PREPARE.getEnvMode()) {
                        url = "https://market.wapa.taobao.com/app/mtb/app-live-face-certify/pages/index?wh_weex=true&isMobile=true&liveId=" + liveId;
                    }
                    Nav.from(getContext()).toUri(url);
                    getActivity().finish();
                }
            }

            @Override
            public void onError(TBResponse response) {
                mTBOpenCallBack.startLive(bundle);
            }
        });
    }

    @Override
    public void onError(TBResponse response) {
        mStartRequest = false;
        if (!TextUtils.isEmpty(response.errorMsg)) {
            Toast.makeText(getContext(), response.errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    private int getRestStep() {
        int num = mCoverViews[0].isComplete() + mCoverViews[1].isComplete();
        num += mTypeView.isComplete();
        num += mTitleView.isComplete();
        num += mIntroView.isComplete();
        num += mChannelView.isComplete();
        num += mLocationView.isComplete();
        return ALL_STEP_COUNT - num;
    }

    @Override
    public int getTabId() {
        return R.id.rb_live;
    }

    @Override
    public String getTitle() {
        return "直播";
    }

    @Override
    public String getTrack() {
        return "live";
    }

    @Override
    public String getHitTag() {
        return HIT_TAG_LIVE;
    }
}
