/*
 * Hosts a live explanation page that stacks a video view and a step-guide view in one container
 * and picks which one to show from a paged list request. onCreate starts the shared time-moving
 * config with the logged-in user id. onCreateView inflates the layout, wires the views, sends the
 * first list request, and then asks that config whether to show the upload entry. onDestroy tears
 * the shared config down again. A failed list request closes the host activity, and results from
 * the upload popup come back through onActivityResult.
 */
package com.taobao.live4anchor.livevideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.livevideo.guide.LiveClipGuideController;
import com.taobao.live4anchor.livevideo.upload.TimeMovingUploadPopupWindow;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.business.AccountTimeMoveLiveConfigInfo;
import com.taobao.pelrerix_opensdk.publish4.livevideo.data.timemoving.TimeMovingConfig;
import com.taobao.pelrerix_opensdk.publish4.livevideo.data.timemoving.TimeMovingLiveVOS;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.tblive_opensdk.publish4.PluginPage;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播讲解页
 */
public class LiveVideoFragment extends Fragment implements PluginPage {

    /**
     * Inflated in onCreateView; every findViewById here and the config callback read it, so
     * initViews must run only after the inflate.
     */
    private View mRoot;
    private LiveVideoView mLiveVideoController;
    private LiveClipGuideController mLiveClipGuideController;

    private FrameLayout mContainer;
    private FrameLayout guideLayout;
    /**
     * Guards requestLiveTimeMovingListData against overlapping calls: it is set before sending and
     * cleared on both success and error, so a call made while one is in flight returns at once.
     */
    boolean mLiveRequest = false;

    /**
     * Null until the upload icon is first tapped, and replaced on each later tap.
     */
    private TimeMovingUploadPopupWindow timeMovingUploadPopupWindow;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activities launched from the popup report back here because the popup's starter calls
        // this fragment's startActivityForResult.
        if (this.timeMovingUploadPopupWindow != null) {
            this.timeMovingUploadPopupWindow.onActivityResult(this.getContext(), data, requestCode);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before getLiveConfig in initConfig; onCreate precedes onCreateView, which keeps
        // that order.
        AccountTimeMoveLiveConfigInfo.getInstance().start(Login.getUserId());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false for attach lets the fragment manager add the returned view to the
        // container itself.
        mRoot = LayoutInflater.from(getContext()).inflate(R.layout.tb_anchor_fragment_livevideo, container, false);
        initViews();
        // Runs after initViews because the callback uses guideLayout and the upload icon from the
        // inflated root.
        initConfig();
        return mRoot;
    }

    private void initConfig() {
        AccountTimeMoveLiveConfigInfo.getInstance().getLiveConfig(new AccountTimeMoveLiveConfigInfo.ILiveConfigNetworkListener() {
            @Override
            public void onSuccess(TBResponse response, TimeMovingConfig timeMovingConfig) {
                // A null config leaves the upload icon at whatever visibility the layout gives it.
                if (timeMovingConfig != null) {
                    mRoot.findViewById(R.id.icon_upload_kandian)
                            .setVisibility(timeMovingConfig.showTimeMovingUploadVideo ? View.VISIBLE : View.GONE);
                    // The guide appears at most once per stored preference: the flag is written
                    // true before showing, so later creations skip it even if the user never
                    // dismissed it.
                    if (timeMovingConfig.showTimeMovingUploadVideo && !PreferenceUtils
                            .getBoolean2(getContext(), "kb_new_user_upload_timemoving_guide")
                            && mRoot instanceof  ViewGroup) {
                        PreferenceUtils.putBoolean(getContext(), "kb_new_user_upload_timemoving_guide", true);
                        guideLayout.setVisibility(View.VISIBLE);
                        // A tap anywhere on the overlay hides it; tapping the upload icon hides it
                        // too.
                        guideLayout.setOnClickListener(view -> this.hideGuide(view));
                        ((TUrlImageView)mRoot.findViewById(R.id.guide_pic)).setImageUrl("https://img.alicdn.com/imgextra/i4/O1CN01hEstWk1sb7cImSCRe_!!6000000005784-2-tps-688-396.png");
                    }
                }
            }

            private void hideGuide(View view) {
                guideLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(TBResponse tbResponse) {

            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with start in onCreate.
        AccountTimeMoveLiveConfigInfo.getInstance().destroy();
    }

    private void initViews() {
        mRoot.findViewById(R.id.icon_close).setOnClickListener(v -> finishActivity());
        guideLayout = (FrameLayout) mRoot.findViewById(R.id.guide);
        // Hides the guide so it does not stay over the popup that opens.
        mRoot.findViewById(R.id.icon_upload_kandian).setOnClickListener(v -> {openUploadWindow(); guideLayout.setVisibility(View.GONE);});
        mContainer = (FrameLayout) mRoot.findViewById(R.id.container);
        // livevideoView
        mLiveVideoController = new LiveVideoView(getContext());
        // Both children fill the same FrameLayout, so the step view added next draws on top of the
        // video view whenever it is visible.
        mContainer.addView(mLiveVideoController.getRootView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 素材页step
        mLiveClipGuideController = new LiveClipGuideController(getContext(), this);
        mContainer.addView(mLiveClipGuideController.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Stays hidden until the list request reports no items.
        mLiveClipGuideController.getView().setVisibility(View.GONE);

        // Asks for page 0 with a page size of 10; only whether any item exists is used.
        requestLiveTimeMovingListData(0);

    }

    /**
     * 用于判断切换时光tab是否显示步骤页面
     * **/
    private void requestLiveTimeMovingListData(final long pageNo) {
        if (mLiveRequest) {
            return;
        }
        mLiveRequest = true;
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.timemove.timemoving.live.list";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("pageNo", String.valueOf(pageNo));
        paramMap.put("pageSize", String.valueOf(10));
        tbRequest.paramMap = paramMap;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                final TimeMovingLiveVOS liveVOS;
                // Missing or empty data makes liveVOS null, which the next check treats like an
                // empty result list.
                if (response == null || response.data == null
                        || response.data.size() <= 0) {
                    liveVOS = null;
                } else {
                    liveVOS = JSON.parseObject(response.data.toJSONString(), TimeMovingLiveVOS.class);
                }
                if (liveVOS == null || liveVOS.results == null
                        || liveVOS.results.size() == 0) {
                    // For example, zero results reveal the step page over the video view, while
                    // one or more results call refreshTab(0) instead.
                    mLiveClipGuideController.getView().setVisibility(View.VISIBLE);
                } else {
                    mLiveVideoController.refreshTab(0);
                }
                mLiveRequest = false;
            }

            @Override
            public void onError(TBResponse tbResponse) {
                // Cleared before finishing so the guard never stays set.
                mLiveRequest = false;
                ToastUtils2.showToast((Context) getActivity(), "请求出错，请重试！");
                // getActivity can be null once detached, and the isFinishing check avoids
                // finishing a closing activity again.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
            }
        }, tbRequest);
    }

    private void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private void openUploadWindow() {
        // Cancels the previous popup before building a new one, so at most one is open.
        if (timeMovingUploadPopupWindow != null) {
            timeMovingUploadPopupWindow.cancel();
        }
        timeMovingUploadPopupWindow = new TimeMovingUploadPopupWindow(getContext());
        timeMovingUploadPopupWindow.setAddItemStartActivityListener(new TimeMovingUploadPopupWindow.ActivityStarter() {
            @Override
            public void startActivity(Intent intent, int i) {
                // Routes the launch through the fragment so the result returns to this fragment's
                // onActivityResult.
                startActivityForResult(intent, i);
            }
        });
        timeMovingUploadPopupWindow.show();
        UTTracker.sendCustomEvent("explain_manage", 2101, "timemove_upload", "", "", null);
    }

    @Override
    public Fragment getPluginFragment() {
        return this;
    }

    @Override
    public int getTabId() {
        // The tab id the host uses for this page.
        return R.id.rb_timemoving;
    }

    @Override
    public String getHitTag() {
        return null;
    }

    @Override
    public String getTrack() {
        return "liveExplain";
    }

    @Override
    public String getTitle() {
        return "直播讲解";
    }

    @Override
    public boolean onPluginStop() {
        return false;
    }
}
