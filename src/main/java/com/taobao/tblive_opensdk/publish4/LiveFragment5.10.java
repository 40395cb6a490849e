package com.taobao.tblive_opensdk.publish4;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.valtebex.base.event.bus.EventCenter;
import com.valtebex.base.event.bus.EventObserver;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.tblive_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.tool.ToolGroup;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.tool.ToolKeyLabel;
import com.taobao.pelrerix_opensdk.midpush.interactive.good.GoodsPackageController;
import com.taobao.pelrerix_opensdk.midpush.interactive.webview.SerializableMap;
import com.taobao.pelrerix_opensdk.midpush.interactive.webview.WeblayerPopupController;
import com.taobao.tblive_opensdk.publish4.guide.TrialGuide;
import com.taobao.tblive_opensdk.publish4.tracking.CommonParamsHelper;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.tool.ToolItemUpdateListener;
import com.taobao.pelrerix_opensdk.widget.tool.ToolPanel;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveFragment5 extends BaseLiveMainFragment implements Handler.Callback,
        View.OnClickListener, EventObserver, ToolItemUpdateListener {
    /********************** 直播间附加窗体 ***************************/
    protected GoodsPackageController mGoodListFrame;
    protected WeblayerPopupController mWebLayerFrame;
    /********************** 直播间底部tool区域 ***************************/
    protected ToolPanel mGoodsToolFrame;//商品工具栏
    protected ToolPanel mInteractiveToolFrame;//互动栏
    protected ToolPanel mShareToolFrame;//分享栏
    protected ToolPanel mMoreToolFrame;//更多工具栏
    protected TextView mGoodsTvBadge;//商品工具栏
    protected TextView mInteractiveTvBadge;//互动栏
    protected TextView mShareTvBadge;//分享栏
    protected TextView mMoreTvBadge;//更多工具栏
    protected View mGoodsImgBadge;//商品工具栏
    protected View mInteractiveImgBadge;//互动栏
    protected View mShareImgBadge;//分享栏
    protected View mMoreImgBadge;//更多工具栏
    /************ live 通用参数 ***************/
    protected View root;
    /**
     * 点击蒙层是否关闭窗口，默认true.
     */
    boolean mHideWhenClickModal = true;
    private String mLiveID, mToken;
    private ViewGroup mGuide1Layout, mGuide2Layout, mGuide3Layout;
    private View mGuide1JumpView, mGuide1NextView;
    private View mGuide2ConfirmView;
    private Runnable mShowGuide2Runnable;
    private Runnable mTimeMoveRunnable;
    private TUrlImageView mGuideDataView;

    @Override
    public void onPageFromLeftSelected() {

    }

    /**
     * 打开web浮层
     */
    private void onOpenWebLayer(Intent intent) {
        //先收起各工具栏和商品列表
        if (mGoodsToolFrame != null) {
            mGoodsToolFrame.hide();
        }
        if (mGoodListFrame != null) {
            mGoodListFrame.hide();
        }
        if (mInteractiveToolFrame != null) {
            mInteractiveToolFrame.hide();
        }
        if (mShareToolFrame != null) {
            mShareToolFrame.hide();
        }
        if (mMoreToolFrame != null) {
            mMoreToolFrame.hide();
        }

        // The intent must carry a "styleParams" extra that is a SerializableMap with a non-null
        // map; anything else shows a toast and opens nothing. The toolbars are already collapsed
        // by then.
        if (intent == null || intent.getExtras() == null
                || intent.getExtras().getSerializable("styleParams") == null
                || !(intent.getExtras().getSerializable("styleParams") instanceof SerializableMap)
                || ((SerializableMap) intent.getExtras().getSerializable("styleParams")).getMap() == null) {
            Toast.makeText(getContext(), "链接错误，请稍后重试!", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> styleParams = ((SerializableMap) intent.getExtras().getSerializable("styleParams")).getMap();
        // This only ever clears the flag; a later call without "no" does not set it back to true,
        // so the setting sticks for the life of the fragment.
        if ("no".equalsIgnoreCase(styleParams.get("hideWhenClickModal"))) {
            mHideWhenClickModal = false;
        }
        int keepHold = 0;
        String keepHolds = styleParams.get("keepHold");
        // keepHold is set only for the exact lowercase value "true", while hideWhenClickModal is
        // matched case-insensitively against "no".
        if (!TextUtils.isEmpty(keepHolds) && keepHolds.equals("true")) {
            keepHold = 1;
        }

        // Tracking parameters are attached to the intent as "utParams" before any frame is
        // created, so both creation paths receive them.
        SerializableMap serializableMap = new SerializableMap();
        Map<String, String> utParamsMap = new HashMap<>();
        utParamsMap.put("account_id", Login.getUserId());
        utParamsMap.put("liveId", mLiveID);
        utParamsMap.put("user_id", Login.getUserId());
        utParamsMap.put("pageName", "Page_Trace_Anchor_Live");
        utParamsMap.put("token", mToken);

        serializableMap.setMap(utParamsMap);
        intent.putExtra("utParams", serializableMap);

        // Only the exact string "true" selects the multi-webview path, which returns early:
        // mWebLayerFrame is not touched, not shown, and the keepHold event is not posted.
        if (styleParams.get("useMultipleWebView") != null && styleParams.get("useMultipleWebView").equals("true")) {
            createWeblayerFrameV2(intent);
            return;
        }

        if (mWebLayerFrame == null) {
            createWeblayerFrame(intent);
        } else {
            // An existing web layer is reused only when it is still available and its URL is
            // unknown or equal to the requested "url"; otherwise it is destroyed and rebuilt so
            // the new page is not shown in a stale container.
            if ((mWebLayerFrame.getUrl() != null && !mWebLayerFrame.getUrl().equals(styleParams.get("url")))
                    || !mWebLayerFrame.isAvailable()) {
                mWebLayerFrame.onDestroy();
                mWebLayerFrame = null;
                createWeblayerFrame(intent);
            }
        }
        // Reached only after one of the branches above has left mWebLayerFrame non-null.
        mWebLayerFrame.show();

        // With keepHold the mid page is told to go off by posting "gardelix_anchor_mid_page_off"
        // after the layer is shown.
        if (keepHold != 0) {
            EventCenter.getInstance().postEvent("gardelix_anchor_mid_page_off", null);
        }
    }

    @Override
    public void updateTool(ToolKeyLabel toolKey) {
        TextView tvBadge = null;
        View imgView = null;
        List<ToolGroup.ToolItem> items = null;
        if (ExtendsCompat.isDianTao()) {
            if (toolKey.getKey().equals(ToolKeyLabel.ITEM_KEY)) {
                tvBadge = mGoodsTvBadge;
                imgView = mGoodsImgBadge;
                items = mGoodsToolFrame.getItems();

            }

            if (toolKey.getKey().equals(ToolKeyLabel.INTERACT_KEY)) {
                tvBadge = mInteractiveTvBadge;
                imgView = mInteractiveImgBadge;
                items = mInteractiveToolFrame.getItems();

            }

            if (toolKey.getKey().equals(ToolKeyLabel.PROMOTION_KEY)) {
                tvBadge = mShareTvBadge;
                imgView = mShareImgBadge;
                items = mShareToolFrame.getItems();

            }

            if (toolKey.getKey().equals(ToolKeyLabel.MORE_KEY)) {
                tvBadge = mMoreTvBadge;
                imgView = mMoreImgBadge;
                items = mMoreToolFrame.getItems();
            }
        }

        // An unmatched key leaves items null and ends here; a matched key with a non-null item
        // list requires its badge views to be non-null below.
        if (items == null) {
            return;
        }

        // While the text badge reads "匹配中" it is left untouched, so updates cannot overwrite it.
        if (tvBadge.getText().toString().equals("匹配中")) {
            return;
        }

        ToolGroup.ToolItem itemTemp = null;
        // The outer loop only repeats the same scan items.size() times; the result is the same as
        // one pass, and an empty list leaves itemTemp null.
        for (int i = 0; i < items.size(); i++) {
            if (items != null && items.size() > 0) {
                // 找到自定义角标里 优先级最高的 角标
                for (ToolGroup.ToolItem item : items) {
                    // The first enabled and shown badge is taken; after that only a strictly
                    // higher priority replaces it, so on equal priority the earlier item wins.
                    if (itemTemp == null && item.badge != null && item.badge.enable && item.badge.show) {
                        itemTemp = item;
                    } else if (itemTemp != null && itemTemp.badge != null && item != null && item.badge != null &&
                            itemTemp.badge.priority < item.badge.priority && item.badge.enable && item.badge.show) {
                        itemTemp = item;
                    }
                }
            }
        }

        // A badge with text shows the text view; a badge without text shows the dot view instead;
        // with no qualifying badge both are hidden.
        if (itemTemp != null && itemTemp.badge != null && itemTemp.badge.enable && itemTemp.badge.show) {
            if (!TextUtils.isEmpty(itemTemp.badge.text)) {
                tvBadge.setText(itemTemp.badge.text);
                tvBadge.setVisibility(View.VISIBLE);
                imgView.setVisibility(View.GONE);
            } else {
                tvBadge.setVisibility(View.GONE);
                imgView.setVisibility(View.VISIBLE);
            }
        } else {
            tvBadge.setVisibility(View.GONE);
            imgView.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the three guide layers from root and wires their buttons; root must already be
     * inflated. Each button logs click 2101 with buttonType next, jump or finish.
     */
    private void initGuide() {
        mGuide1Layout = root.findViewById(R.id.rl_live_support_1);
        mGuide2Layout = root.findViewById(R.id.rl_live_support_2);
        mGuide3Layout = root.findViewById(R.id.rl_live_support_3);
        mGuide1NextView = root.findViewById(R.id.tv_next_guide_live_step1);
        mGuide1JumpView = root.findViewById(R.id.tv_next_guide_live_jump);
        mGuide2ConfirmView = root.findViewById(R.id.tv_next_guide_live_confirm);
        mGuideDataView = root.findViewById(R.id.iv_live_support_3);

        // The third guide layer closes on any tap on itself.
        mGuide3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGuide3Layout.setVisibility(View.GONE);
            }
        });

        mGuide1NextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGuide1();
                showGuide2();

                Map<String, String> params = new HashMap<>();
                params.put("account_id", Login.getUserId());
                // userType is "settle" when the data manager still wants the guide shown,
                // otherwise "install"; the same rule is repeated in every guide event.
                if (LiveDataManager.getInstance().isNeedShowGuide()) {
                    params.put("userType", "settle");
                } else {
                    params.put("userType", "install");
                }
                params.put("toolType", "goodslist");
                params.put("buttonType", "next");
                CommonParamsHelper.appendCommonParams(params);
                // start_type is put after the common parameters, so it takes precedence over any
                // start_type they add.
                params.put("start_type", TrialGuide.isNewComer() ? "NewComer" : "RegularStart");
                UTTracker.commitEvent("Page_TaobaoLiveWatch_On",
                        2101,
                        "Page_TaobaoLiveWatch_On_Button-Debut_toolGuide",
                        params);
            }
        });

        // Skipping hides both guide layers, so the second step is never shown and the delayed
        // runnable from hideGuide2 is still posted.
        mGuide1JumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGuide1();
                hideGuide2();

                Map<String, String> params = new HashMap<>();
                params.put("account_id", Login.getUserId());
                if (LiveDataManager.getInstance().isNeedShowGuide()) {
                    params.put("userType", "settle");
                } else {
                    params.put("userType", "install");
                }
                params.put("toolType", "goodslist");
                params.put("buttonType", "jump");
                CommonParamsHelper.appendCommonParams(params);
                params.put("start_type", TrialGuide.isNewComer() ? "NewComer" : "RegularStart");
                UTTracker.commitEvent("Page_TaobaoLiveWatch_On",
                        2101,
                        "Page_TaobaoLiveWatch_On_Button-Debut_toolGuide",
                        params);
            }
        });

        mGuide2ConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGuide1();
                hideGuide2();

                Map<String, String> params = new HashMap<>();
                params.put("account_id", Login.getUserId());
                if (LiveDataManager.getInstance().isNeedShowGuide()) {
                    params.put("userType", "settle");
                } else {
                    params.put("userType", "install");
                }
                params.put("toolType", "market");
                params.put("buttonType", "finish");
                CommonParamsHelper.appendCommonParams(params);
                params.put("start_type", TrialGuide.isNewComer() ? "NewComer" : "RegularStart");
                UTTracker.commitEvent("Page_TaobaoLiveWatch_On",
                        2101,
                        "Page_TaobaoLiveWatch_On_Button-Debut_toolGuide",
                        params);
            }
        });
    }

    private void showGuide1() {
        mGuide1Layout.setVisibility(View.VISIBLE);
        // The preference is cleared as soon as the first step appears, so it is marked seen even
        // if the user never taps through.
        PreferenceUtils.putBoolean(getContext(), "show_new_guide_desc_", false);

        Map<String, String> params = new HashMap<>();
        params.put("account_id", Login.getUserId());
        if (LiveDataManager.getInstance().isNeedShowGuide()) {
            params.put("userType", "settle");
        } else {
            params.put("userType", "install");
        }
        params.put("toolType", "goodslist");
        CommonParamsHelper.appendCommonParams(params);
        params.put("start_type", TrialGuide.isNewComer() ? "NewComer" : "RegularStart");
        UTTracker.commitEvent("Page_TaobaoLiveWatch_On",
                2201,
                "Page_TaobaoLiveWatch_On_Show-Debut_toolGuide",
                params);
    }

    private void showGuide2() {
        mGuide2Layout.setVisibility(View.VISIBLE);
        // mShowGuide2Runnable runs 5000 ms after the second step appears; if it is null, posting
        // it fails at runtime.
        mGuide2Layout.postDelayed(mShowGuide2Runnable, 5000);

        Map<String, String> params = new HashMap<>();
        params.put("account_id", Login.getUserId());
        if (LiveDataManager.getInstance().isNeedShowGuide()) {
            params.put("userType", "settle");
        } else {
            params.put("userType", "install");
        }
        params.put("toolType", "market");
        CommonParamsHelper.appendCommonParams(params);
        params.put("start_type", TrialGuide.isNewComer() ? "NewComer" : "RegularStart");
        UTTracker.commitEvent("Page_TaobaoLiveWatch_On",
                2201,
                "Page_TaobaoLiveWatch_On_Show-Debut_toolGuide",
                params);
    }

    private void hideGuide1() {
        mGuide1Layout.setVisibility(View.GONE);
    }

    private void hideGuide2() {
        mGuide2Layout.setVisibility(View.GONE);
        // mTimeMoveRunnable is posted 3000 ms after every hide, including when the layer was never
        // visible.
        mGuide2Layout.postDelayed(mTimeMoveRunnable, 3000);
    }

    private String getGamePrivacyPictureUrl() {
        return "https://img.cdn.example/imgextra/i1/O1CN01t6zeTi1XkBmsu68Dk_!!6000000002961-2-tps-1500-3248.png";
    }
}
