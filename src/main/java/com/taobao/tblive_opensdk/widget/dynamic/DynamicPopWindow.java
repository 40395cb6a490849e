/*
 * Shows a centered popup whose title, description, buttons, size and background come from a
 * DynamicData, with an optional embedded H5 or Weex container obtained from ContainerManager.
 * onCreateContentView must run before setData, because setData resizes and fills the views it
 * inflates and uses the background resource it records. setData works out the container size,
 * fills the text, builds the dynamic container through setDynamicView and wires the buttons. Each
 * button tap, the close icon, a render error and the container's remove callback all go through
 * dismiss. dismiss releases the container and unregisters this window from
 * DynamicPopWindowManager. show and button clicks also send tracking events through UTTrack.
 */
package com.taobao.tblive_opensdk.widget.dynamic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelrerix.comments.DensityUtil;
import com.taobao.alilive.framework.mediaplatform.container.BaseContainer2;
import com.taobao.alilive.framework.mediaplatform.container.RemoveListener;
import com.taobao.alilive.framework.mediaplatform.container.ContainerManager;
import com.taobao.alilive.framework.mediaplatform.container.h5.H5ContainerCallback;
import com.taobao.gardelix.framework.mediaplatform.container.h5.TBAnchorLiveWVExtendPlugin;
import com.taobao.gardelix.framework.mediaplatform.container.h5.PelreRixWVPlugin;
import com.taobao.gardelix.aliliveframework.utils.StringUtil;
import com.taobao.login4android.Login;
import com.taobao.taolive.sdk.utils.AndroidUtils;
import com.taobao.pelrerix_common.utils.SharedPreferencesHelper;
import com.taobao.tblive_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.live.weex.PelreRixWeexModuleCompat;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.ColorUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.tblive_opensdk.widget.dynamic.contianer.DynamicBasePopupWindow;
import com.taobao.tblive_opensdk.widget.dynamic.data.DynamicData;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

public class DynamicPopWindow extends DynamicBasePopupWindow {

    private final String TAG = "DynamicPop";
    private FrameLayout mDynamicContainer;
    private LinearLayout mContentView;
    private TextView mTvTitle;
    private TextView mTvDesc;
    private TextView mTvPositive;
    private TextView mTvNegative;
    private View mPromptView;
    private CheckBox mPromptCheckBox;

    private BaseContainer2 mWebContiner;
    private ContainerManager mContainerManager;
    private DynamicData mDynamicData;
    private int drawableBg;

    /**
     * Both dimensions keep MATCH_PARENT unless setData gets both a width and a height string.
     */
    private int mWidth = FrameLayout.LayoutParams.MATCH_PARENT;
    private int mHeight = FrameLayout.LayoutParams.MATCH_PARENT;

    public DynamicPopWindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        // Every view field below is looked up from this one inflated layout, so they stay null
        // until this method has run.
        mContentView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_base_dynamic_popup, null);
        mTvTitle = mContentView.findViewById(R.id.tv_title);
        mTvDesc = mContentView.findViewById(R.id.tv_desc);
        mTvPositive = mContentView.findViewById(R.id.tv_btn_positive);
        mTvNegative = mContentView.findViewById(R.id.tv_btn_negative);
        mDynamicContainer = mContentView.findViewById(R.id.dynamic_container);
        mPromptView = mContentView.findViewById(R.id.prompt_container);
        mPromptCheckBox = mContentView.findViewById(R.id.prompt_check);
        mContentView.findViewById(R.id.iv_close).setOnClickListener(v -> {
            dismiss();
        });
        // The resource id is stored here and loaded in setData, which changes its fill colour when
        // a background colour is given.
        drawableBg = R.drawable.tb_anchor_base_dynamic_white_bg_center;
        return mContentView;
    }

    public void hideCloseView() {
        mContentView.findViewById(R.id.iv_close).setVisibility(View.GONE);
    }

    @Override
    public void setData(DynamicData data) {
        // When data is null, or title, description, image URL and styleMap are all absent, the
        // method returns before changing any view or field.
        if (data == null || (TextUtils.isEmpty(data.imageUrl) && TextUtils.isEmpty(data.desc) && null == data.styleMap && TextUtils.isEmpty(data.title))) {
            return;
        }
        mDynamicData = data;
        // Shifts the container's x offset left by 10, never below 0. For example, "25" becomes
        // "15" and "5" becomes "0". The result is written back into the same styleMap that is
        // later passed to the container.
        if (mDynamicData.styleMap != null && mDynamicData.styleMap.containsKey("x")) { // x 左移 10，最小为 0
            int newX = Integer.parseInt(mDynamicData.styleMap.get("x"));
            newX -= 10;
            if (newX < 0) newX = 0;
            mDynamicData.styleMap.put("x", String.valueOf(newX));
        }
        if (mDynamicData.promptEnable) {
            mPromptView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(mDynamicData.height) && !TextUtils.isEmpty(mDynamicData.width)) {
            float ratio = 0;
            float width = StringUtil.parseFloat(mDynamicData.width);
            // Any width whose absolute value is under 1.1 is taken as a fraction of the screen
            // width. For example, "0.8" on a 1080 px wide screen gives 864 px. Larger values are
            // taken as dp.
            if (Math.abs(width) - 1 < 0.1) {
                mWidth = Math.round(width * AndroidUtils.getScreenWidth(mContext));
            } else if (width > 1) {
                mWidth = DensityUtil.dip2px(mContext, width);
            }
            // A plain number is a fraction of the screen height when it is under 1.1, and dp when
            // it is above 1. A value such as "0.5w" takes the part before "w" as a multiple of the
            // already computed pixel width: with a width of 864 px this gives 432 px.
            if ((StringUtil.isDoubleOrFloat(mDynamicData.height))) {
                ratio = StringUtil.parseFloat(mDynamicData.height);
                if (ratio > 1) {
                    ratio = DensityUtil.dip2px(mContext, ratio);
                }
            } else if (!TextUtils.isEmpty(mDynamicData.height)) {
                String[] temp = mDynamicData.height.toLowerCase().split("w");
                ratio = StringUtil.parseFloat(temp[0]) * mWidth;
            }

            // ratio is already in pixels at this point unless it is a small fraction, so values
            // above 1 are cast straight to the height.
            if (Math.abs(ratio) - 1 < 0.1) {
                mHeight = Math.round(ratio * AndroidUtils.getScreenHeight(mContext));
            } else if (ratio > 1) {
                mHeight = (int) ratio;
            }
            // Unless the data is marked portal, a height that leaves less than 60 dp of screen is
            // reduced by 60 dp.
            if (!mDynamicData.portal && mHeight + DensityUtil.dip2px(mContext, 60f) > AndroidUtils.getScreenHeight(mContext)) {
                mHeight -= DensityUtil.dip2px(mContext, 60f);
            }
            ViewGroup.LayoutParams layoutParams = mContentView.findViewById(R.id.dynamic_up_parent_container).getLayoutParams();
            layoutParams.width = mWidth;
            layoutParams.height = mHeight;
            mContentView.findViewById(R.id.dynamic_up_parent_container).setLayoutParams(layoutParams);
            // The final pixel size is passed on to the container through styleMap as
            // "containerWidth" and "containerHeight".
            if (mDynamicData.styleMap != null) {
                mDynamicData.styleMap.put("containerWidth", String.valueOf(mWidth));
                mDynamicData.styleMap.put("containerHeight", String.valueOf(mHeight));
            }
        }
        setTitle(data.title);
        setDesc(data.desc);

        // Runs after the views are filled, so a missing closeEnable flag hides the close icon that
        // the layout shows by default.
        if (!mDynamicData.closeEnable) {
            hideCloseView();
        }
        setDynamicView();
        GradientDrawable bg;
        bg = (GradientDrawable) mContext.getResources().getDrawable(drawableBg);
        // mutate() gives this popup its own drawable state, so recolouring does not change other
        // views that load the same resource.
        bg.mutate(); // mutate 设置只给当前State添加效果
        try {
            if (!TextUtils.isEmpty(mDynamicData.backgroundColor)) {
                String colorString = mDynamicData.backgroundColor;
                // Any parse failure is swallowed by the catch below, which leaves the layout's
                // default background in place.
                bg.setColor(Color.parseColor(ColorUtils.parseColorA(colorString)));
                mContentView.findViewById(R.id.dynamic_up_parent_container).setBackground(bg);
            }
        } catch (Exception ignored) {
        }

        if (!TextUtils.isEmpty(mDynamicData.dynamicActionUrl)) {
            mDynamicContainer.setOnClickListener(v -> {
                // 卡片点击的参数处理。
                ActionUtils.actionClick(mDynamicData.dynamicActionUrl);
                UTTrack(2101, "_CLK");
            });
        }

        // Each button dismisses the window before its action runs (see setNegativeBtn and
        // setPositiveBtn). When the "don't prompt" box is checked and a traceId exists, the action
        // stores true under traceId + "no_prompt" + user id.
        setNegativeBtn(mDynamicData.negativeTitle, v -> {
            // 点击参数处理。
            if (!TextUtils.isEmpty(mDynamicData.negativeActionUrl)) {
                ActionUtils.actionClick(mDynamicData.negativeActionUrl);
            }
            if (mPromptCheckBox.isChecked() && !TextUtils.isEmpty(mDynamicData.traceId)) {
                SharedPreferencesHelper.setBoolean(mContext, mDynamicData.traceId + "no_prompt" + Login.getUserId(), true);
            }
        });
        setPositiveBtn(mDynamicData.positiveTitle, v -> {
            if (!TextUtils.isEmpty(mDynamicData.positiveActionUrl)) {
                ActionUtils.actionClick(mDynamicData.positiveActionUrl);
            }
            if (mPromptCheckBox.isChecked() && !TextUtils.isEmpty(mDynamicData.traceId)) {
                SharedPreferencesHelper.setBoolean(mContext, mDynamicData.traceId + "no_prompt" + Login.getUserId(), true);
            }
        });
    }

    public void setDynamicView() {
        // Without a styleMap nothing is embedded and the dynamic area stays hidden.
        if (mDynamicData.styleMap == null) {
            mDynamicContainer.setVisibility(View.GONE);
            return;
        }
        mContainerManager = ContainerManager.getInstance();
        String renderType;
        if (!TextUtils.isEmpty(mDynamicData.styleMap.get("renderType"))) {
            renderType = mDynamicData.styleMap.get("renderType");
        } else {
            // An empty or missing renderType falls back to "external".
            renderType = "external";
        }

        // A Weex container stays hidden until renderSuccess makes it visible.
        if ("weex".equals(renderType)) { // Weex 渲染成功后再显示
            mDynamicContainer.setVisibility(View.GONE);
        }
        //添加逻辑，通过tbliveContainerManager进行添加
        mWebContiner = mContainerManager.createOrReuseContainer(renderType, mDynamicData.styleMap.get("url"), mContext, mDynamicContainer, null, mDynamicData.styleMap, new H5ContainerCallback() {
            @Override
            public void onWebViewCreated(WVUCWebView webView) {
                // 支持h5 plugins 拓展
                if (ExtendsCompat.isNotAnchor()) {
                    WVPluginManager.registerLocalPlugin(webView, "PelreRixWVPlugin", PelreRixWVPlugin.class);
                    WVPluginManager.registerLocalPlugin(webView, "TaoLiveWVPlugin", TBAnchorLiveWVExtendPlugin.class);
                }
            }

            @Override
            public void onWeexInstanceCreated(WXSDKInstance instance) {
                // 支持weex extends
                if (ExtendsCompat.isNotAnchor() && null != instance) {
                    final PelreRixWeexModuleCompat compat = new PelreRixWeexModuleCompat(instance);
                    // Calls to the "pelrerix" module on this instance are handed to the compat
                    // object, which receives the method name and arguments.
                    instance.registerModuleIntercept("pelrerix", new WXSDKInstance.ModuleInterceptCallback() {
                        @Override
                        public WXSDKInstance.ModuleInterceptResult CallModuleMethod(String moduleName, String methodName, JSONArray jsonArray, JSONObject jsonObject) {
                            return compat.CallModuleMethod(methodName, jsonArray, jsonObject);
                        }
                    });
                }
            }
        });

        //渲染数据
        if (null != mWebContiner) {
            // A render error logs the message and closes the whole popup instead of leaving an
            // empty card.
            mWebContiner.setRenderListener(new BaseContainer2.RenderListener() {
                @Override
                public void renderSuccess(View containerView) {
                    mDynamicContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void renderError(String errorInfo) {
                    Log.e(TAG, " DynamicPop render error:" + errorInfo);
                    dismiss();
                }
            });

            String url = mDynamicData.styleMap.get("url");
            if (!TextUtils.isEmpty(url)) {
                Map<String, String> params = new HashMap<>();
                // 处理子层 容器的参数
                String urlWithoutQuery = url;
                // Strips the query from the last "?", but only when that "?" is not the first
                // character. For example, "page?x=1" gives "page", while "?x=1" is kept as it is.
                if (url.lastIndexOf("?") > 0) {
                    urlWithoutQuery = url.substring(0, url.lastIndexOf("?"));
                }
                params.put("account_id", Login.getUserId());
                params.put("user_id", Login.getUserId());
                params.put("pageName", mDynamicData.pageName);
                params.put("url", url);
                params.put("urlWithoutQuery", urlWithoutQuery);
                params.put("renderType", renderType);
                mWebContiner.setCustomParams(params);
            }

            // Called after setRenderListener and setCustomParams, so these are in place when the
            // URL is handed to the container.
            mWebContiner.updateRenderStatus(mDynamicData.styleMap.get("url"));
        }

        if (null != mWebContiner) {
            // When the container asks to be removed, the whole popup is dismissed.
            mWebContiner.setRemoveListener(new RemoveListener() {
                @Override
                public void onRemove() {
                    dismiss();
                }
            });
        }
    }

    @Override
    public void show() {
        super.show();
        // Sends the exposure event, 2201 with suffix "_EXP", each time the window is shown.
        UTTrack(2201, "_EXP");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Dismissal releases the container and drops this window from the manager. It can be
        // reached from the close icon, either button, a render error or the remove callback.
        destoryView();
        DynamicPopWindowManager.getInstance().removeContainer(this);
    }

    @Override
    public WindowManager.LayoutParams onCreateLayoutParams(DisplayMetrics displaymetrics) {
        // Reuses the window's current attributes and changes only the gravity.
        WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
        layoutparams.gravity = Gravity.CENTER;
        return layoutparams;
    }

    @Override
    public void setPositiveBtn(String mTitlePositiveBtn, final DialogBtnListener mActionPositiveBtn) {
        // A blank title leaves the button with its layout default visibility and no listener.
        if (mTvPositive != null && !TextUtils.isEmpty(mTitlePositiveBtn)) {
            mTvPositive.setVisibility(View.VISIBLE);
            mTvPositive.setText(mTitlePositiveBtn);
            mTvPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The window closes before the caller's action and the click event are run.
                    dismiss();
                    if (mActionPositiveBtn != null) {
                        mActionPositiveBtn.onBtnClicked(view);
                    }
                    UTTrack(2101, "_CLK");
                }
            });
        }
    }

    @Override
    public void setNegativeBtn(String mTitleNegativeBtn, final DialogBtnListener mActionNegativeBtn) {
        if (mTvNegative != null && !TextUtils.isEmpty(mTitleNegativeBtn)) {
            mTvNegative.setVisibility(View.VISIBLE);
            mTvNegative.setText(mTitleNegativeBtn);
            mTvNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (mActionNegativeBtn != null) {
                        mActionNegativeBtn.onBtnClicked(view);
                    }
                }
            });
        }
    }

    private void UTTrack(int eventId, String suffix) {
        // A page-specific event is sent only when trackParam has a "pageName". Because putAll runs
        // last, trackParam entries overwrite the timestamp, user and spm-cnt keys set above. For
        // example, event 2101 is sent as trackParam's arg1 + "_CLK".
        if (mDynamicData != null && mDynamicData.trackParam != null && mDynamicData.trackParam.containsKey("pageName")) {
            Map<String, String> properties = new HashMap<>();
            properties.put("timestamp", "" + System.currentTimeMillis());
            properties.put("account_id", Login.getUserId());
            properties.put("user_id", Login.getUserId());
            properties.put("spm-cnt", mDynamicData.trackParam.get("spmCnt"));
            properties.putAll(mDynamicData.trackParam);
            UT.utCustom(mDynamicData.trackParam.get("pageName"), eventId, mDynamicData.trackParam.get("arg1") + suffix, properties);
        }
        // This generic event is sent on every call, whether or not trackParam is present.
        UT.utCustom("Page_main", eventId, "popupWindow" + suffix, null);
    }

    public void setTitle(String mTitleDesc) {
        // An empty title hides the view, so a title from an earlier call does not stay on screen.
        if (mTvTitle != null && !TextUtils.isEmpty(mTitleDesc)) {
            mTvTitle.setText(mTitleDesc);
            mTvTitle.setVisibility(View.VISIBLE);
        } else {
            mTvTitle.setVisibility(View.GONE);
        }
    }

    public void setDesc(String mDesc) {
        if (mTvDesc != null && !TextUtils.isEmpty(mDesc)) {
            mTvDesc.setText(mDesc);
            mTvDesc.setVisibility(View.VISIBLE);
        } else {
            mTvDesc.setVisibility(View.GONE);
        }
    }


    @Override
    public String getTraceId() {
        // Returns "" until setData has stored a DynamicData.
        if (mDynamicData != null) {
            return mDynamicData.traceId;
        }
        return "";
    }

    public void destoryView(){
        // Hands the current container, which may be null if none was created, back to the shared
        // ContainerManager.
        ContainerManager.getInstance().removeContainer(mWebContiner);
    }

}
