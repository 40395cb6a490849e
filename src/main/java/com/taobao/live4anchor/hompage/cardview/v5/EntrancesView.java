/*
 * Shows the home-page entrance panel. It is a LinearLayout whose init inflates four sections
 * together: live, video, registration confirm and plain entrance. setData first sends an
 * hpEntranceInfo event, then checks the live, video and register blocks in that order. Each block
 * it finds sets the sections' visibility, so a later block overrides what an earlier one showed.
 * In the confirm style the user must tick a checkbox before the confirm button sends the register
 * apply request. On success the view shows a toast and posts an EventBus2 event. isDarkMode only
 * chooses text colors.
 */
package com.taobao.live4anchor.hompage.cardview.v5;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObjectV8;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.Map;

public class EntrancesView extends LinearLayout{
    private TUrlImageView mIvLiveBackground;
    private TUrlImageView mIvLiveIcon;
    private TextView mTvLiveName;

    private TUrlImageView mIvVideoBackground;
    private TUrlImageView mIvVideoIcon;
    private TextView mTvVideoName;

    private TUrlImageView mIvConfirmBackground;
    private TextView mTvConfirmName;
    private TextView mTvConfirmSubTitle;
    private CheckBox mTvConfirmCheck;
    private TextView mTvConfirmLinkTitle1;
    private TextView mTvConfirmLinkTitle2;
    private TextView mTvConfirmBtn;

    private TUrlImageView mIvEntranceBackground;
    private TUrlImageView mIvEntranceIcon;
    private TextView mTvEntranceName;
    private TextView mTvEntranceAction;
    private View mTvEntranceActionIcon;

    /**
     * Every constructor calls init, so the cached views are set however the view is created.
     */
    public EntrancesView(Context context) {
        super(context);
        init();
    }

    public EntrancesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EntrancesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EntrancesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // attachToRoot is true, so the sections become children of this LinearLayout and the
        // lookups below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.tb_live_fragment_hompage_cardview_entrances_4, this, true);
        mIvLiveBackground = (TUrlImageView)findViewById(R.id.live_background);
        mIvVideoBackground= (TUrlImageView)findViewById(R.id.video_background);
        mIvEntranceBackground= (TUrlImageView)findViewById(R.id.entrance_background);
        mIvConfirmBackground= (TUrlImageView)findViewById(R.id.confirm_background);
        mIvLiveIcon = (TUrlImageView)findViewById(R.id.live_icon);
        mIvVideoIcon = (TUrlImageView)findViewById(R.id.video_icon);
        mTvLiveName = (TextView) findViewById(R.id.live_name);
        mTvVideoName = (TextView) findViewById(R.id.video_name);
        mIvEntranceIcon = (TUrlImageView)findViewById(R.id.entrance_icon);
        mTvEntranceName = (TextView) findViewById(R.id.entrance_name);
        mTvEntranceAction = (TextView) findViewById(R.id.entrance_action);
        mTvEntranceActionIcon = findViewById(R.id.entrance_action_icon);

        mTvConfirmLinkTitle1= (TextView) findViewById(R.id.confirm_linktitle1);
        mTvConfirmLinkTitle2= (TextView) findViewById(R.id.confirm_linktitle2);
        mTvConfirmSubTitle= (TextView) findViewById(R.id.confirm_subtitle);
        mTvConfirmName= (TextView) findViewById(R.id.confirm_title);
        mTvConfirmBtn= (TextView) findViewById(R.id.confirm_btn);
        mTvConfirmCheck= (CheckBox) findViewById(R.id.confirm_check);
    }

    public void setData(final AnchorHomePageObjectV8.Entrances data, boolean isDarkMode) {
        // This event is sent even for a null model, with status "succeed" and no result key.
        Map<String,String> expoState = new HashMap<>();
        expoState.put("status","succeed");
        if (data != null) {
            // fastjson serializes the whole model, nested blocks included, into the result value.
            expoState.put("result", JSONObject.toJSONString(data));
        }
        UTTracker.sendCustomEvent("Page_TaobaoLive_HomePage",2101,"hpEntranceInfo","","",expoState);

        // A null model was allowed above for tracking only; nothing is bound in that case.
        if (data == null) {
            return;
        }
        // The live block shows live_layout and hides the confirm and entrance sections. It leaves
        // video_layout as it was, either from the layout file or from an earlier call.
        if (data.live != null ) {
            findViewById(R.id.live_layout).setVisibility(VISIBLE);
            findViewById(R.id.confirm_layout).setVisibility(GONE);
            findViewById(R.id.entrance_layout).setVisibility(GONE);

            // Opaque ARGB constants: one tint when isDarkMode is set, white otherwise.
            mTvLiveName.setTextColor(isDarkMode?0xFFFF0040:0xFFFFFFFF);
            mIvLiveBackground.setImageUrl(data.live.backgroundImage);
            mIvLiveIcon.setImageUrl(data.live.image);
            mTvLiveName.setText(data.live.title);
            mIvLiveBackground.setOnClickListener( v -> {
                // Only the exact type "AnchorEntrances" picks the phoneLive events. Any other
                // type, including null, sends the toBeAnchor events, because equals is called on
                // the literal.
                if("AnchorEntrances".equals(data.type)) {
                    UTTracker.sendClickEvent("Page_TaobaoLive_HomePage","phoneLive_CLK");
                } else {
                    UTTracker.sendControlEvent("Page_TaobaoLive_HomePage","Button-shownoliveright");
                    UTTracker.sendClickEvent("Page_TaobaoLive_HomePage","toBeAnchor_CLK");
                }
                Nav.a(getContext()).b(data.live.action);
            });
            // Sent every time setData binds a live block, not once per view.
            if("AnchorEntrances".equals(data.type)) {
                UTTracker.sendExposureEvent("Page_TaobaoLive_HomePage","phoneLive_EXP",null);
            } else {
                UTTracker.sendExposureEvent("Page_TaobaoLive_HomePage","toBeAnchor_EXP",null);
            }
        }

        if (data.video != null ) {
            // A video block forces live_layout visible too, even when data.live is null.
            findViewById(R.id.live_layout).setVisibility(VISIBLE);
            findViewById(R.id.video_layout).setVisibility(VISIBLE);
            findViewById(R.id.confirm_layout).setVisibility(GONE);
            findViewById(R.id.entrance_layout).setVisibility(GONE);

            mTvVideoName.setTextColor(isDarkMode?0xFFFF5000:0xFFFFFFFF);
            mIvVideoBackground.setImageUrl(data.video.backgroundImage);
            mIvVideoIcon.setImageUrl(data.video.image);
            mTvVideoName.setText(data.video.title);

            mIvVideoBackground.setOnClickListener( v ->{
                UTTracker.sendControlEvent("Page_TaobaoLive_HomePage","Button-takeVideo_CLK");
                Nav.a(getContext()).b(data.video.action);
            });

        }

        // A register block runs last and hides the live and video sections, so it overrides both.
        if (data.register != null) {
            // Only the exact style "confirm" takes this branch. Any other style, including null,
            // falls through to the plain entrance section.
            if("confirm".equals(data.register.style)) {
                findViewById(R.id.live_layout).setVisibility(GONE);
                findViewById(R.id.confirm_layout).setVisibility(VISIBLE);
                findViewById(R.id.video_layout).setVisibility(GONE);
                findViewById(R.id.entrance_layout).setVisibility(GONE);

                mTvConfirmName.setTextColor(isDarkMode?0xFFFF5000:0xFF7F5454);
                mIvConfirmBackground.setImageUrl(data.register.backgroundImage);
                mTvConfirmName.setText(data.register.title);
                mTvConfirmSubTitle.setText(data.register.subtitle);

                // Each link is bound only when entranceLinks has an entry at that position. A
                // missing link or a link without a title leaves the old text and listener on that
                // view.
                if(data.register.entranceLinks != null && data.register.entranceLinks.size() > 0 && data.register.entranceLinks.get(0)!=null && !TextUtils.isEmpty(data.register.entranceLinks.get(0).linkTitle)) {
                    mTvConfirmLinkTitle1.setText(data.register.entranceLinks.get(0).linkTitle);
                    if(!TextUtils.isEmpty(data.register.entranceLinks.get(0).link)) {
                        mTvConfirmLinkTitle1.setOnClickListener((v) -> {
                            UTTracker.sendControlEvent("Page_TaobaoLive_HomePage","Button-confirmlink1_CLK");
                            Nav.a(getContext()).b(data.register.entranceLinks.get(0).link);
                        });
                    }
                }


                if(data.register.entranceLinks != null && data.register.entranceLinks.size() > 1 && data.register.entranceLinks.get(1)!=null && !TextUtils.isEmpty(data.register.entranceLinks.get(1).linkTitle)) {
                    mTvConfirmLinkTitle2.setText(data.register.entranceLinks.get(1).linkTitle);
                    if(!TextUtils.isEmpty(data.register.entranceLinks.get(1).link)) {
                        mTvConfirmLinkTitle2.setOnClickListener((v) -> {
                            UTTracker.sendControlEvent("Page_TaobaoLive_HomePage","Button-confirmlink2_CLK");
                            Nav.a(getContext()).b(data.register.entranceLinks.get(1).link);
                        });
                    }
                }
                // The listener is attached first. The immediate call then makes the button
                // background match the checkbox's current state, including a state kept from an
                // earlier bind.
                mTvConfirmCheck.setOnCheckedChangeListener((buttonView, isChecked) -> updateCofirbBtnStatus(isChecked));
                updateCofirbBtnStatus(mTvConfirmCheck.isChecked());
                mTvConfirmBtn.setOnClickListener(v -> {
                    // With the box unticked, the tap only shows a toast. No request and no
                    // tracking event are sent.
                    if (!mTvConfirmCheck.isChecked()) {
                        ToastUtils2.showCustomToast(getContext(), "请先勾选同意协议");
                        return;
                    }
                    TBRequest request = new TBRequest();
                    request.apiName = "mtop.taobao.hector.anchor.register.apply";
                    request.apiVersion = "1.0";
                    request.needLogin = true;
                    request.responseClass = TBResponse.class;
                    // Server-supplied apply parameters are sent unchanged; they are also
                    // stringified for logging below.
                    request.paramMap = data.register.applyParam;
                    NetworkRequest networkRequest = new NetworkRequest();
                    // The callbacks run when the response arrives. The "start" event below is
                    // logged right after sendRequest is called, so it comes before either result
                    // event.
                    networkRequest.sendRequest(new RequestCallback() {
                        @Override
                        public void onSuccess(TBResponse tbResponse) {
                            Map<String,String> expoState = new HashMap<>();
                            expoState.put("status","succeed");
                            UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateNotice", 2101,
                                    "cnCreateRegister", "", "", expoState);
                            ToastUtils2.showCustomToast(getContext(), "入驻成功");
                            // Posts a named event on the shared EventBus2 instance after the
                            // success toast.
                            EventBus2.getInstance().sendEvent("gardelix_anchor_entrance_success");
                        }

                        @Override
                        public void onError(TBResponse tbResponse) {
                            Map<String,String> expoState = new HashMap<>();
                            expoState.put("status","failed");
                            // The response's errorMsg goes into both the failure event and the
                            // toast text.
                            expoState.put("errorMsg", tbResponse.errorMsg);
                            UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateNotice", 2101,
                                    "cnCreateRegister", "", "", expoState);
                            ToastUtils2.showCustomToast(getContext(), "入驻失败：" + tbResponse.errorMsg);
                        }
                    }, request);
                    Map<String,String> logClick = new HashMap<>();
                    logClick.put("status", "start");
                    // String.valueOf turns a null applyParam into the text "null" instead of
                    // throwing.
                    logClick.put("params",String.valueOf(request.paramMap));
                    UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateNotice", 2101,
                            "cnCreateRegister", "", "", logClick);
                });

            } else {
                // The plain entrance branch hides every other section and shows only
                // entrance_layout.
                findViewById(R.id.video_layout).setVisibility(GONE);
                findViewById(R.id.live_layout).setVisibility(GONE);
                findViewById(R.id.entrance_layout).setVisibility(VISIBLE);
                findViewById(R.id.confirm_layout).setVisibility(GONE);
                mTvEntranceName.setTextColor(isDarkMode?0xFFFF5000:0xFF7F5454);
                mIvEntranceBackground.setImageUrl(data.register.backgroundImage);
                mIvEntranceIcon.setImageUrl(data.register.image);
                // An empty title hides the name view, instead of showing it with empty text.
                if (TextUtils.isEmpty(data.register.title)) {
                    mTvEntranceName.setVisibility(GONE);
                } else {
                    mTvEntranceName.setText(data.register.title);
                    mTvEntranceName.setVisibility(VISIBLE);
                }
                // Without a link title, the action text and its icon are hidden and no background
                // listener is set here. With one, the title is set on the action view, the icon is
                // shown, and tapping the background passes register.link to Nav.
                if (TextUtils.isEmpty(data.register.linkTitle) || TextUtils.isEmpty(data.register.linkTitle)) {
                    mTvEntranceActionIcon.setVisibility(GONE);
                    mTvEntranceAction.setVisibility(GONE);
                } else {
                    mTvEntranceAction.setText(data.register.linkTitle);
                    mTvEntranceActionIcon.setVisibility(VISIBLE);
                    mIvEntranceBackground.setOnClickListener( v -> Nav.a(getContext()).b(data.register.link));
                }
            }
        }

    }


    /**
     * Only the background drawable tracks the checkbox. The confirm button's click listener checks
     * isChecked itself, so the look and the click guard are kept separately.
     */
    private void updateCofirbBtnStatus(boolean isChecked) {
        if (isChecked) {
            mTvConfirmBtn.setBackgroundResource(R.drawable.bg_decline_link);
        } else {
            mTvConfirmBtn.setBackgroundResource(R.drawable.bg_undecline_link);
        }
    }

}
