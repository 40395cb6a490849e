/*
 * Shows a home-page entrance panel in one of several layouts, chosen by which parts of the
 * Entrances data are non-null. The live, video and register sections are applied in that order;
 * each sets layout visibility, so a later section overrides an earlier one, and a register entry
 * always hides the live and video layouts. isNetworkData only picks text colours. In the confirm
 * style, a checkbox gates a register-apply network request whose result is shown as a toast and,
 * on success, broadcast through EventBus2.
 */
package com.taobao.live4anchor.hompage.cardview;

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
import com.taobao.android.nav.Nav;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObject;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * Every constructor calls init, so the child views exist whichever constructor built the view,
 * including inflation from XML.
 */
public class EntrancesView4 extends LinearLayout {

    private TUrlImageView mIvLiveBackground;
    private TUrlImageView mIvVideoBackground;
    private TUrlImageView mIvEntranceBackground;
    private TUrlImageView mIvConfirmBackground;

    private TUrlImageView mIvLiveIcon;
    private TUrlImageView mIvVideoIcon;
    private TUrlImageView mIvEntranceIcon;
    private TextView mTvLiveName;
    private TextView mTvVideoName;
    private TextView mTvConfirmName;
    private TextView mTvEntranceName;
    private TextView mTvEntranceAction;
    private View mTvEntranceActionIcon;
    private TextView mTvConfirmSubTitle;

    private TextView mTvConfirmLinkTitle1;
    private TextView mTvConfirmLinkTitle2;
    private TextView mTvConfirmBtn;
    private CheckBox mTvConfirmCheck;

    public EntrancesView4(Context context) {
        super(context);
        init();
    }

    public EntrancesView4(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EntrancesView4(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public EntrancesView4(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.tb_live_fragment_hompage_cardview_entrances_4, this, true);

        mIvLiveBackground = (TUrlImageView)findViewById(R.id.live_background);
        mIvVideoBackground = (TUrlImageView) findViewById(R.id.video_background);
        mIvEntranceBackground = (TUrlImageView) findViewById(R.id.entrance_background);
        mIvConfirmBackground = (TUrlImageView)findViewById(R.id.confirm_background);

        mIvLiveIcon = (TUrlImageView)findViewById(R.id.live_icon);
        mIvVideoIcon = (TUrlImageView)findViewById(R.id.video_icon);
        mTvLiveName = (TextView) findViewById(R.id.live_name);
        mTvVideoName = (TextView) findViewById(R.id.video_name);
        mIvEntranceIcon = findViewById(R.id.entrance_icon);
        mTvEntranceName = findViewById(R.id.entrance_name);
        mTvEntranceAction = findViewById(R.id.entrance_action);
        mTvEntranceActionIcon = findViewById(R.id.entrance_action_icon);

        mTvConfirmLinkTitle1 = findViewById(R.id.confirm_linktitle1);
        mTvConfirmLinkTitle2 = findViewById(R.id.confirm_linktitle2);
        mTvConfirmSubTitle = findViewById(R.id.confirm_subtitle);
        mTvConfirmName = findViewById(R.id.confirm_title);
        mTvConfirmBtn = findViewById(R.id.confirm_btn);
        mTvConfirmCheck = findViewById(R.id.confirm_check);
    }

    /**
     * The tracking event goes out before the null check, so a null entrances is still logged with
     * status "succeed" and no "result" key; non-null data is serialised with fastjson as the
     * result.
     */
    public void setData(final AnchorHomePageObject.Entrances entrances,boolean isNetworkData){
        Map<String,String> map = new HashMap<>();
        map.put("status","succeed");
        if (entrances != null){
            map.put("result", JSONObject.toJSONString(entrances));
        }
        UTTracker.sendCustomEvent("Page_TaobaoLive_HomePage", 2101,"hpEntranceInfo","","",map);
        if (entrances == null) {
            return;
        }

        // The live section hides the confirm and entrance layouts but leaves video_layout as it
        // was.
        if(entrances.live != null){
            findViewById(R.id.live_layout).setVisibility(VISIBLE);
            findViewById(R.id.confirm_layout).setVisibility(GONE);
            findViewById(R.id.entrance_layout).setVisibility(GONE);

            // Network data draws the title in an accent colour, other data in white.
            mTvLiveName.setTextColor(isNetworkData ? 0xffff0040 : 0xffffffff);
            mIvLiveBackground.setImageUrl(entrances.live.backgroundImage);
            mIvLiveIcon.setImageUrl(entrances.live.image);
            mTvLiveName.setText(entrances.live.title);
            // The listener sits on the background image. Type "AnchorEntrances" logs the
            // phone-live click; any other type logs the two become-anchor hits. Either way
            // live.action is then passed to Nav.
            mIvLiveBackground.setOnClickListener((View v) -> {
                if ("AnchorEntrances".equals(entrances.type)){
                    UTTracker.sendButtonClickEvent("Page_TaobaoLive_HomePage","phoneLive_CLK");
                }else{
                    UTTracker.sendControlHit("Page_TaobaoLive_HomePage","Button-shownoliveright");
                    UTTracker.sendButtonClickEvent("Page_TaobaoLive_HomePage","toBeAnchor_CLK");
                }
                Nav.a(getContext())
                        .b(entrances.live.action);
            });
            // The same type test picks which exposure event is logged on each bind.
            if ("AnchorEntrances".equals(entrances.type)) {
                UTTracker.sendExposureEvent("Page_TaobaoLive_HomePage", "phoneLive_EXP", null);
            }
            else{
                UTTracker.sendExposureEvent("Page_TaobaoLive_HomePage", "toBeAnchor_EXP", null);
            }
        }

        // The video section also forces live_layout visible, so it shows even when live is null,
        // with whatever was bound to it before.
        if(entrances.video != null){
            findViewById(R.id.live_layout).setVisibility(VISIBLE);
            findViewById(R.id.video_layout).setVisibility(VISIBLE);
            findViewById(R.id.confirm_layout).setVisibility(GONE);
            findViewById(R.id.entrance_layout).setVisibility(GONE);

            mTvVideoName.setTextColor(isNetworkData ? 0xffff5000 : 0xffffffff);
            mIvVideoBackground.setImageUrl(entrances.video.backgroundImage);
            mIvVideoIcon.setImageUrl(entrances.video.image);
            mTvVideoName.setText(entrances.video.title);
            mIvVideoBackground.setOnClickListener(v -> {
                UTTracker.sendControlHit("Page_TaobaoLive_HomePage","Button-takeVideo_CLK");
                        Nav.a(getContext())
                        .b(entrances.video.action);
            });
        }

        // Whichever register style is chosen hides live_layout and video_layout, so a register
        // entry takes the panel's place over any live or video data bound above.
        if(entrances.register != null){
            //转化成肯定入驻后
            if("confirm".equals(entrances.register.style)){
                findViewById(R.id.live_layout).setVisibility(GONE);
                findViewById(R.id.confirm_layout).setVisibility(VISIBLE);
                findViewById(R.id.video_layout).setVisibility(GONE);
                findViewById(R.id.entrance_layout).setVisibility(GONE);
                mTvConfirmName.setTextColor(isNetworkData ? 0xffff5000 : 0xff7f5454);
                mIvConfirmBackground.setImageUrl(entrances.register.backgroundImage);
                mTvConfirmName.setText(entrances.register.title);
                mTvConfirmSubTitle.setText(entrances.register.subtitle);
                // Each link is bound only when entranceLinks has an entry at that position; a
                // missing link or one without a title or URL is skipped without clearing earlier
                // text or listeners.
                if(entrances.register.entranceLinks != null && entrances.register.entranceLinks.size() > 0 && entrances.register.entranceLinks.get(0) != null && !TextUtils.isEmpty(entrances.register.entranceLinks.get(0).linkTitle)){
                    mTvConfirmLinkTitle1.setText(entrances.register.entranceLinks.get(0).linkTitle);
                    if(!TextUtils.isEmpty(entrances.register.entranceLinks.get(0).link)){
                        mTvConfirmLinkTitle1.setOnClickListener((View v) -> {
                            UTTracker.sendControlHit("Page_TaobaoLive_HomePage","Button-confirmlink1_CLK");
                            Nav.a(getContext())
                                    .b(entrances.register.entranceLinks.get(0).link);
                        });
                    }
                }
                if(entrances.register.entranceLinks != null && entrances.register.entranceLinks.size() > 1 && entrances.register.entranceLinks.get(1) != null && !TextUtils.isEmpty(entrances.register.entranceLinks.get(1).linkTitle)){
                    mTvConfirmLinkTitle2.setText(entrances.register.entranceLinks.get(1).linkTitle);
                    if(!TextUtils.isEmpty(entrances.register.entranceLinks.get(1).link)){
                        mTvConfirmLinkTitle2.setOnClickListener((View v) -> {
                            UTTracker.sendControlHit("Page_TaobaoLive_HomePage","Button-confirmlink2_CLK");
                            Nav.a(getContext())
                                    .b(entrances.register.entranceLinks.get(1).link);
                        });
                    }
                }
                // The listener is installed first, and then the button is synced to the box's
                // current state, so the background is right even if the box never changes.
                mTvConfirmCheck.setOnCheckedChangeListener((buttonView,isChecked) -> {
                    updateCofirbBtnStatus(isChecked);
                });
                updateCofirbBtnStatus(mTvConfirmCheck.isChecked());
                // With the box unchecked the click only shows a toast and sends nothing; the check
                // is read at click time, not from the button's background.
                mTvConfirmBtn.setOnClickListener(v -> {
                    if (!mTvConfirmCheck.isChecked()){
                        ToastUtils2.showToast(getContext(),"请先勾选同意协议");
                    }else{
                        // The request needs login and is parsed into a plain TBResponse; only
                        // errorMsg is read on failure.
                        TBRequest request = new TBRequest();
                        request.apiName = "mtop.taobao.hector.anchor.register.apply";
                        request.apiVersion = "1.0";
                        request.needLogin = true;
                        request.responseClass = TBResponse.class;
                        // paramMap is the server-supplied applyParam as is; the start event below
                        // logs it as text.
                        request.paramMap = entrances.register.applyParam;
                        NetworkRequest networkRequest = new NetworkRequest();
                        networkRequest.sendRequest(new RequestCallback() {
                            @Override
                            public void onSuccess(TBResponse response) {
                                Map<String,String> map = new HashMap<>();
                                map.put("status","succeed");
                                UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateNotice", 2101,"cnCreateRegister","","",map);
                                ToastUtils2.showToast(EntrancesView4.this.getContext(),"入驻成功");
                                // On success other listeners receive
                                // "gardelix_anchor_entrance_success"; this view does not change its
                                // own layout.
                                EventBus2.getInstance().sendEvent("gardelix_anchor_entrance_success");
                            }

                            @Override
                            public void onError(TBResponse response) {
                                Map<String,String> map = new HashMap<>();
                                map.put("status","failed");
                                UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateNotice", 2101,"cnCreateRegister","","",map);
                                ToastUtils2.showToast(EntrancesView4.this.getContext(),"入驻失败：" + response.errorMsg);
                            }
                        },request);
                        // The "start" event is built after sendRequest returns, from the same
                        // paramMap the request carries.
                        Map<String,String> startMap = new HashMap<>();
                        startMap.put("status","start");
                        startMap.put("params",String.valueOf(request.paramMap));
                        UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateNotice", 2101,"cnCreateRegister","","",startMap);
                    }
                });
            }else{
                //如果不是确认入驻，则直接展示跳转入驻
                findViewById(R.id.video_layout).setVisibility(GONE);
                findViewById(R.id.live_layout).setVisibility(GONE);
                findViewById(R.id.entrance_layout).setVisibility(VISIBLE);
                findViewById(R.id.confirm_layout).setVisibility(GONE);

                mTvEntranceName.setTextColor(isNetworkData ? 0xffff5000 : 0xff7f5454);
                mIvEntranceBackground.setImageUrl(entrances.register.backgroundImage);
                mIvEntranceIcon.setImageUrl(entrances.register.image);
                // An empty title hides the name view entirely rather than showing blank text.
                if(TextUtils.isEmpty(entrances.register.title)){
                    mTvEntranceName.setVisibility(GONE);
                }else{
                    mTvEntranceName.setText(entrances.register.title);
                    mTvEntranceName.setVisibility(VISIBLE);
                }
                // When linkTitle is empty the action text and its icon are both GONE, and no click
                // listener is set on the background.
                if(TextUtils.isEmpty(entrances.register.linkTitle) || TextUtils.isEmpty(entrances.register.linkTitle)){
                    mTvEntranceActionIcon.setVisibility(GONE);
                    mTvEntranceAction.setVisibility(GONE);
                }else{
                    mTvEntranceAction.setText(entrances.register.linkTitle);
                    mTvEntranceActionIcon.setVisibility(VISIBLE);
                    // The background click passes register.link to Nav; the link itself is not
                    // checked for emptiness.
                    mIvEntranceBackground.setOnClickListener(view -> {
                        Nav.a(getContext())
                                .b(entrances.register.link);

                    });
                }
            }

        }


    }

    /**
     * Only the button's background follows the checkbox: checked uses bg_decline_link, unchecked
     * bg_undecline_link.
     */
    private void updateCofirbBtnStatus(boolean isCheck){
        if (isCheck){
            mTvConfirmBtn.setBackgroundResource(R.drawable.bg_decline_link);
        }else{
            mTvConfirmBtn.setBackgroundResource(R.drawable.bg_undecline_link);
        }
    }
}
