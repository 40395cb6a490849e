/*
 * Renders one LiveNotifyMessage as an avatar, a title and a content line, followed by one of three
 * trailing states: an action button, an icon with a count, or nothing. setMessage fills the child
 * views found once in initView and chooses the state from the message fields. When the button is
 * shown, its click opens actionUrl through ActionUtils and sends tracking events. Messages whose
 * type is "103" also send an exposure event from setMessage and a click event from trackClick.
 * Every tracking map carries the user id from Login and, when LiveDataManager holds live data, its
 * liveId.
 */
package com.taobao.pelrerix_opensdk.widget.chat;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.gardelix.framework.message.LiveNotifyMessage;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.Map;

public class LiveNotifyView extends ConstraintLayout {

    private TUrlImageView mIvAvatar;
    private TUrlImageView mIvIcon;
    private TextView mTvTitle;
    private TextView mTvIconNum;
    private TextView mTvContent;
    private TextView mTvAction;

    public LiveNotifyView(Context context) {
        super(context);
        initView(context);
    }

    public LiveNotifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LiveNotifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this. Inflating with this as the root attaches the layout's children
     * directly to this view, so the findViewById calls must come after the inflate. The width
     * wraps content and the height matches the parent.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.kb_live_notify_view, this);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mIvAvatar = findViewById(R.id.iv_avatar);
        mTvTitle = findViewById(R.id.tv_title);
        mTvContent = findViewById(R.id.tv_content);
        mTvAction = findViewById(R.id.action_btn);
        mIvIcon = findViewById(R.id.iv_icon);
        mTvIconNum = findViewById(R.id.tv_icon_num);
    }

    /**
     * A null message changes no view and sends no event, so the previous content stays on screen.
     * Otherwise the text fields are always updated, and the trailing state is chosen from action,
     * actionUrl and iconNum, in that order.
     */
    public void setMessage(final LiveNotifyMessage message) {
        if (message != null) {
            mIvAvatar.asyncSetImageUrl(message.imgUrl);
            mTvTitle.setText(message.title);
            mTvContent.setText(message.content);
            // The button is shown only when both action and actionUrl are non-empty; a label
            // without a URL falls through to the icon-count check.
            if (!TextUtils.isEmpty(message.action) && !TextUtils.isEmpty(message.actionUrl)
            ) { // 显示action
                mIvIcon.setVisibility(GONE);
                mTvIconNum.setVisibility(GONE);
                mTvAction.setVisibility(VISIBLE);
                mTvAction.setText(message.action);
                // Each call installs a new listener bound to this message, replacing the one from
                // the previous message.
                mTvAction.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionUtils.actionClick(message.actionUrl, (Activity) getContext());
                        // The promotion event is sent only when extend has a channelKey entry. The
                        // other keys are cast to String, and a missing key puts a null value in
                        // the map.
                        if(message.extend != null && message.extend.containsKey("channelKey")) {
                            Map<String, String> map = new HashMap<>();
                            map.put("account_id", Login.getUserId());
                            if (LiveDataManager.getInstance().getLiveData() != null) {
                                map.put("live_id", LiveDataManager.getInstance().getLiveData().getString("liveId"));
                            }
                            map.put("channelKey", (String)message.extend.get("channelKey"));
                            map.put("traceInfo", (String)message.extend.get("traceInfo"));
                            map.put("campaignId", (String)message.extend.get("campaignId"));
                            map.put("businessId", (String)message.extend.get("businessId"));
                            map.put("clickMark", (String)message.extend.get("clickMark"));
                            map.put("scene", (String)message.extend.get("scene"));
                            UTTracker.sendCustomEvent("Page_Trace_Anchor_Live",
                                    2101,
                                    "mlPopularizeClick",
                                    null,
                                    null,
                                    map);
                        }
                        // The type-based click event is checked after the action and the optional
                        // promotion event, whether or not channelKey was present.
                        trackClick(message);
                    }
                });
            } else {
                // A positive count shows the text with an x prefix; for example, iconNum 3 gives
                // "x3". A zero or negative count hides all trailing views.
                if (message.iconNum > 0) { // 显示图标数量
                    mTvAction.setVisibility(GONE);
                    mTvIconNum.setVisibility(VISIBLE);
                    mTvIconNum.setText("x" + message.iconNum);
                    if (!TextUtils.isEmpty(message.icon)) {
                        mIvIcon.setVisibility(VISIBLE);
                        mIvIcon.asyncSetImageUrl(message.icon);
                    }
                } else {
                    mTvAction.setVisibility(GONE);
                    mIvIcon.setVisibility(GONE);
                    mTvIconNum.setVisibility(GONE);
                }
            }
        }

        // Runs on every call with a type "103" message, whichever trailing state was chosen, so
        // calling setMessage twice with the same message sends the exposure event twice.
        if (message != null && "103".equals(message.type)) { // 曝光埋点
            Map<String, String> map = new HashMap<>();
            map.put("account_id", Login.getUserId());
            if (LiveDataManager.getInstance().getLiveData() != null) {
                map.put("live_id", LiveDataManager.getInstance().getLiveData().getString("liveId"));
            }
            map.put("spm-cnt", "a21171.8904213");
            map.put("text", message.content);
            if (message.extend != null && message.extend.get("templateId") != null) {
                // Without a "templateId" value in extend, mould_id is left out of the event.
                map.put("mould_id", message.extend.get("templateId").toString());
            }
            UTTracker.sendCustomEventWithLive("Page_TaobaoLiveWatch_On", 2201, "Page_TaobaoLiveWatch_On_Show-tips_EXP", map);
        }
    }

    /**
     * Builds the same fields as the exposure event in setMessage (user id, optional live id,
     * spm-cnt, text, optional mould_id) but sends them as a button click. Any type other than
     * "103" sends nothing.
     */
    private void trackClick(LiveNotifyMessage message) {
        if (message == null) {
            return;
        }
        if ("103".equals(message.type)) { // 点击埋点
            Map<String, String> map = new HashMap<>();
            map.put("account_id", Login.getUserId());
            if (LiveDataManager.getInstance().getLiveData() != null) {
                map.put("live_id", LiveDataManager.getInstance().getLiveData().getString("liveId"));
            }
            map.put("spm-cnt", "a21171.8904213");
            map.put("text", message.content);
            if (message.extend != null && message.extend.get("templateId") != null) {
                map.put("mould_id", message.extend.get("templateId").toString());
            }
            UTTracker.sendButtonClickEventWithMap("Page_TaobaoLiveWatch_On", "tips_CLK", map);
        }
    }
}
