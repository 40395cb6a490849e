/*
 * Toggle button that subscribes to or unsubscribes from the account given by setAccountIdAndType.
 * The view's tag records the current state: updateFollowStatus sets the text, colours, background
 * and tag. onClick reads the tag to choose the cancel or add request, then passes the state the
 * server reports to updateFollowStatus and to the optional listener. updateFollowStatus must run
 * before the first click, because onClick unboxes the tag as an Integer.
 */
package com.taobao.live4anchor.anchorcircle.search.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.taobao.live4anchor.R;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.ConfigValueParser;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

import java.util.HashMap;
import java.util.Map;

public class SubscribeButton extends TIconFontTextView implements View.OnClickListener{
    private String mAccountId;
    /**
     * When true, requests use API version 2.0 and send the id as targetIdEnc; otherwise they use
     * version 1.0 and send it as accountId.
     */
    private boolean mEnc = false;
    /**
     * These tag values mark the current state, and a click with any other tag does nothing.
     */
    private static final int TAG_FOLLOWED = 1000;
    private static final int TAG_UNFOLLOW = 1001;
    private FollowStatusListener mFollowStatusChangeListener;
    /**
     * Optional label for the subscribed state; when it is empty, the default subscribed text is
     * used.
     */
    private String mSubscribeSucTxt;
    public SubscribeButton(Context context) {
        super(context);
        init();
    }

    public SubscribeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SubscribeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    /**
     * mAccountId is sent both as the request id and as user_id in the click tracking event.
     */
    public void setAccountIdAndType(String accountId, boolean isEnc) {
        mAccountId = accountId;
        mEnc = isEnc;
    }

    public void setSubscribeSucTxt(String subcribeTxt) {
        mSubscribeSucTxt = subcribeTxt;
    }

    private void init() {
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both branches build the same request shape and differ only in the API name, how the
        // result is read and the toast texts.
        int tag = (Integer)v.getTag();
        String anchorId;
        String userId;
        //取关
        if (tag == TAG_FOLLOWED) {
            TBRequest request = new TBRequest();
            request.apiName = "mtop.taobao.hector.anchor.moments.subscribe.cancel";
            if (mEnc) {
                request.apiVersion = "2.0";
            } else {
                request.apiVersion = "1.0";
            }
            request.needLogin = true;
            request.responseClass = TBResponse.class;
            Map<String, String> params2 = new HashMap<>();
            if (mEnc) {
                params2.put("targetIdEnc", mAccountId);
            } else {
                params2.put("accountId", mAccountId);
            }
            request.paramMap = params2;

            NetworkRequest networkRequest = new NetworkRequest();
            networkRequest.sendRequest(
                    new RequestCallback() {
                        @Override
                        public void onSuccess(final TBResponse response) {
                            // A success response with null or empty data changes nothing and shows
                            // no toast.
                            if (response != null && response.data != null && !response.data.isEmpty()) {
                                // For the cancel call, result true means the subscription was
                                // removed, so the new follow state is its negation; for example,
                                // result false keeps the button in the subscribed state.
                                boolean result = ConfigValueParser.parseBoolean(response.data.getString("result"));
                                updateFollowStatus(!result);
                                if(!result){
                                    showToast("取消订阅失败");
                                } else {
                                    showToast("取消订阅成功");
                                }
                                if (mFollowStatusChangeListener != null) {
                                    mFollowStatusChangeListener.onFollowStatusChanged(!result);
                                }
                            }
                        }

                        @Override
                        public void onError(final TBResponse response) {
                            // An error only shows a toast, and the button keeps its current state.
                            showToast("取消订阅失败");
                        }
                    },
                    request);

            // The tracking event is sent right after the request is issued, before any response
            // arrives, so it records the tap and not the outcome; anchor_id is the logged-in user.
            Map<String, String> map = new HashMap<>();
            anchorId = Login.getUserId();
            map.put("anchor_id", anchorId);
            userId = mAccountId;
            map.put("user_id", userId);
            map.put("action", "unsubscribe");
            UTTracker.sendCustomEvent("Page_Anchor_circle", 2101, "subscribe_item_CLK", "", "", map);
        } else if (tag == TAG_UNFOLLOW) {
            TBRequest request = new TBRequest();
            request.apiName = "mtop.taobao.hector.anchor.moments.subscribe.add";
            if (mEnc) {
                request.apiVersion = "2.0";
            } else {
                request.apiVersion = "1.0";
            }
            request.needLogin = true;
            request.responseClass = TBResponse.class;
            Map<String, String> params2 = new HashMap<>();
            if (mEnc) {
                params2.put("targetIdEnc", mAccountId);
            } else {
                params2.put("accountId", mAccountId);
            }
            request.paramMap = params2;

            NetworkRequest networkRequest = new NetworkRequest();
            networkRequest.sendRequest(
                    new RequestCallback() {
                        @Override
                        public void onSuccess(final TBResponse response) {
                            if (response != null && response.data != null && !response.data.isEmpty()) {
                                // Here the result maps directly to the follow state, the opposite
                                // reading from the cancel branch.
                                boolean result = ConfigValueParser.parseBoolean(response.data.getString("result"));
                                updateFollowStatus(result);
                                if(result){
                                    showToast("订阅成功\n开播后会收到提醒");
                                } else {
                                    showToast("订阅失败");
                                }
                                if (mFollowStatusChangeListener != null) {
                                    mFollowStatusChangeListener.onFollowStatusChanged(result);
                                }
                            }
                        }

                        @Override
                        public void onError(final TBResponse response) {
                            showToast("订阅失败");
                        }
                    },
                    request);
            Map<String, String> map = new HashMap<>();
            anchorId = Login.getUserId();
            map.put("anchor_id", anchorId);
            userId = mAccountId;
            map.put("user_id", userId);
            map.put("action", "subscribe");
            UTTracker.sendCustomEvent("Page_Anchor_circle", 2101, "subscribe_item_CLK", "", "", map);
        }
    }

    /**
     * Both states use a 12dp text size, and only the followed branch uses mSubscribeSucTxt.
     */
    public void updateFollowStatus(boolean isFollow) {
        if (isFollow) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            setTextColor(Color.parseColor("#999999"));
            if(!TextUtils.isEmpty(mSubscribeSucTxt)){
                setText(mSubscribeSucTxt);
            } else {
                setText("已订阅");
            }
            setBackgroundDrawable(this.getResources().getDrawable(R.drawable.taolive_search_follow_button_bg_follow));
            // The next onClick reads this tag, so it must stay in step with the displayed state.
            this.setTag(TAG_FOLLOWED);
        } else {
            setText("订阅");
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            setTextColor(Color.parseColor("#FF0040"));
            setBackgroundDrawable(this.getResources().getDrawable(R.drawable.taolive_search_follow_button_bg_unfollow));
            this.setTag(TAG_UNFOLLOW);
        }
    }

    private void showToast(String str){
        ToastUtils2.showCustomToast(getContext(), str);
    }

    /**
     * Receives the follow state derived from a successful response that has non-empty data.
     */
    public interface FollowStatusListener {
        void onFollowStatusChanged(boolean isFollow);
    }

    /**
     * Only one listener is held: setting another replaces it, and null turns notifications off.
     */
    public void setOnFollowStatusChangeListener(FollowStatusListener followStatusChangeListener) {
        mFollowStatusChangeListener = followStatusChangeListener;
    }
}
