/*
 * Renders the home page card for the user's own live session and wires its buttons. init inflates
 * the layout and caches the child views; setData then fills them from one MyLive object, decides
 * which optional parts (assistant entrance, online avatars, promotion label, hint bubble, guide
 * popup) are visible, sends exposure tracking events and replaces the click listeners with ones
 * that capture that MyLive. The guide popup is limited to once per live ID, and the hint bubble
 * shows until it has auto-hidden once; both are remembered in preferences keyed by the logged-in
 * user ID. converTxt turns the assistant message into HTML that colors its numbers.
 */
package com.taobao.live4anchor.hompage.cardview;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObject;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.ConfirmPopupWindow;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyLiveCardView4 extends BaseCardView4 {

    private TUrlImageView mIvIcon;
    private TextView mTvTitle;
    private TUrlImageView mIvImage;
    private TextView mTvViewCount;
    private TextView mTvSubTitle;
    private TextView mTvRecommend;
    private TextView mTvLiveTitle;
    private TextView mTvCountinueLive;
    private View mAssistantEntrance;
    private TextView mAssistantTitle;
    private TUrlImageView mAssistantIcon;
    /**
     * Created lazily on the first guide popup and reused afterwards; its button listeners are
     * replaced each time it is shown.
     */
    private ConfirmPopupWindow mAssistantEntrancePop;
    /**
     * Three avatar slots indexed in step with mOnlinePersonBgView; both arrays are created in
     * init, so updateOnlineIcon and clearOnlineIcon rely on init having run first.
     */
    public TUrlImageView[] mOnlinePersonView;
    public TUrlImageView[] mOnlinePersonBgView;
    private TextView mAssistantHint;

    public MyLiveCardView4(Context context) {
        super(context);
    }

    public MyLiveCardView4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLiveCardView4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        // attachToRoot is true, so the layout becomes this view's children and the findViewById
        // calls below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.tb_live_fragment_hompage_cardview_my_live_4, this, true);
        mOnlinePersonView = new TUrlImageView[3];
        mOnlinePersonBgView = new TUrlImageView[3];
        mIvIcon = (TUrlImageView) findViewById(R.id.icon);
        mTvTitle = (TextView) findViewById(R.id.title);
        mIvImage = (TUrlImageView) findViewById(R.id.image);
        mTvViewCount = (TextView) findViewById(R.id.count);
        mTvSubTitle = (TextView) findViewById(R.id.subtitle);
        mTvRecommend = (TextView) findViewById(R.id.recommend);
        mTvLiveTitle = (TextView) findViewById(R.id.live_title);
        mTvCountinueLive = (TextView) findViewById(R.id.continue_live);
        mAssistantEntrance = findViewById(R.id.assistant_entrance);
        mAssistantTitle = (TextView) findViewById(R.id.assistant_title);
        mAssistantIcon = (TUrlImageView) findViewById(R.id.assistant_icon);

        // Slot i here must match background slot i below, because updateOnlineIcon and
        // clearOnlineIcon toggle both at the same index.
        mOnlinePersonView[0] = findViewById(R.id.kb_online_achor1);
        mOnlinePersonView[1] = findViewById(R.id.kb_online_achor2);
        mOnlinePersonView[2] = findViewById(R.id.kb_online_achor3);
        mOnlinePersonBgView[0] = findViewById(R.id.kb_online_achor_bg1);
        mOnlinePersonBgView[1] = findViewById(R.id.kb_online_achor_bg2);
        mOnlinePersonBgView[2] = findViewById(R.id.kb_online_achor_bg3);
        mAssistantHint = (TextView) findViewById(R.id.tv_assistant_hint);
    }

    @Override
    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * Can be called again for new data: each call rewrites texts and visibilities and sets fresh
     * click listeners that capture the new myLive, so clicks use the latest data. myLive must not
     * be null.
     */
    public void setData(final AnchorHomePageObject.MyLive myLive) {
        mTvLiveTitle.setText(myLive.title);
        mTvSubTitle.setText(myLive.subtitle);
        mIvImage.asyncSetImageUrl(myLive.image);
        mIvIcon.asyncSetImageUrl(myLive.icon);

        // The assistant block needs both the entrance data and a target URL, because a tap on the
        // entrance navigates to liveDataUrl; if either is missing the whole block is hidden.
        if (myLive.assistantEntrance != null && !TextUtils.isEmpty(myLive.liveDataUrl)) {

            mAssistantEntrance.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(myLive.assistantEntrance.message)) {
                // converTxt wraps each number in a red font tag and Html.fromHtml renders it as
                // styled text; for example "Up 12.5 views 3" shows 12.5 and 3 in red.
                mAssistantTitle.setText(Html.fromHtml(converTxt(myLive.assistantEntrance.message)));
            }
            //动态载入icon资源


            if (!TextUtils.isEmpty(myLive.assistantEntrance.icon)) {
                mAssistantIcon.asyncSetImageUrl(myLive.assistantEntrance.icon);

                mAssistantIcon.setVisibility(View.VISIBLE);
            } else {
                mAssistantIcon.setVisibility(View.GONE);
            }

            // Avatars are drawn only for a non-empty list; otherwise all three slots are hidden so
            // avatars from an earlier binding do not linger.
            if (myLive.assistantEntrance.avatars != null && myLive.assistantEntrance.avatars.size() > 0) {
                updateOnlineIcon(myLive.assistantEntrance.avatars);
            } else {
                clearOnlineIcon();
            }


            //助理入口引导弹窗
            if (!LiveDataManager.getInstance().isHomePopViewV2Enabled()) {
                // The older guide popup is used only while the V2 home popup is disabled and a
                // popup title is supplied; showAssistantEntrance further limits it to once per
                // live ID.
                if (!TextUtils.isEmpty(myLive.assistantEntrance.popupTitle)) {
                    showAssistantEntrance(myLive.assistantEntrance.popupTitle, myLive.liveDataUrl, myLive.liveId);
                }
            }
            //显示助理提示气泡，5秒后隐藏
            if (PreferenceUtils.getBooleanOrDefault(getContext(),
                    "taolive_assistant_hintshow" + Login.getUserId(), true)) {
                // The key is per user ID and defaults to true, so each account sees the bubble
                // until the delayed task below has hidden it and stored false.
                mAssistantHint.setVisibility(VISIBLE);
                mAssistantHint.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after 5000 ms, hides the bubble and writes false under the same
                        // per-user key, which suppresses it on later bindings.
                        if (mAssistantHint != null) {
                            mAssistantHint.setVisibility(GONE);
                            PreferenceUtils.putBoolean(getContext(),
                                    "taolive_assistant_hintshow" + Login.getUserId(), false);
                        }
                    }
                }, 5000);
            }
            // Exposure event for the assistant entrance, sent on every binding that shows it;
            // live_id is added only when the ID is non-empty.
            Map<String, String> params = new HashMap<>();
            params.put("feed_id", myLive.liveId);
            if (!TextUtils.isEmpty(myLive.liveId)) {
                params.put("live_id", myLive.liveId);
            }
            params.put("account_id", Login.getUserId());
            params.put("user_id", Login.getUserId());
            params.put("spm-cnt", "a21171.b36618358");
            UTTracker.sendCustomEvent("Page_main", 2201, "rtdata_EXP", "", myLive.liveId, params);

        } else {
            mAssistantEntrance.setVisibility(View.GONE);
        }
        // superRecommendUrl takes precedence and gives the promotion label; only without it does
        // superRecommendDataUrl give the traffic-effect label; with neither, the label is hidden.
        if (!TextUtils.isEmpty(myLive.superRecommendUrl)) {
            mTvRecommend.setText("推广");
            mTvRecommend.setVisibility(VISIBLE);
            // One map serves both the exposure event and the click handler, so both report the
            // same feed, account and status, where status is 1 only when type is live.
            final Map<String, String> params = new HashMap<>();
            params.put("feed_id", myLive.liveId);
            params.put("account_id", Login.getUserId());
            params.put("status", "live".equals(myLive.type) ? "1" : "0");
            UTTracker.sendExposureEvent("Page_TaobaoLive_HomePage", "tuiguang", params);
            mTvRecommend.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UTTracker.sendButtonClickEventWithMap("Page_TaobaoLive_Push", "tuiguang", params);
                    Nav.a(getContext()).b(myLive.superRecommendUrl);
                }
            });
        } else if (!TextUtils.isEmpty(myLive.superRecommendDataUrl)) {
            mTvRecommend.setText("引流效果");
            mTvRecommend.setVisibility(VISIBLE);
            final Map<String, String> params = new HashMap<>();
            params.put("feed_id", myLive.liveId);
            params.put("account_id", Login.getUserId());
            params.put("status", "live".equals(myLive.type) ? "1" : "0");
            UTTracker.sendExposureEvent("Page_TaobaoLive_HomePage", "tuiguangxiaoguo", params);
            mTvRecommend.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UTTracker.sendButtonClickEventWithMap("Page_TaobaoLive_Push", "tuiguangxiaoguo", params);
                    Nav.a(getContext()).b(myLive.superRecommendDataUrl);
                }
            });
        } else {
            mTvRecommend.setVisibility(GONE);
        }
        // A pre-live session gets the blue start button and hides the view count; any other
        // liveType gets the red continue button plus the formatted count with a viewing suffix.
        if ("prelive".equals(myLive.liveType)) {
            mTvCountinueLive.setText("开始直播");
            mTvCountinueLive.setBackgroundResource(R.drawable.taolive_live_button_blue);
            mTvCountinueLive.setTextColor(getResources().getColor(R.color.taolive_card_live_blue));
            mTvCountinueLive.setVisibility(VISIBLE);
            mTvViewCount.setVisibility(GONE);
        } else {
            mTvCountinueLive.setText("继续直播");
            mTvCountinueLive.setBackgroundResource(R.drawable.taolive_live_button_red);
            mTvCountinueLive.setTextColor(getResources().getColor(R.color.taolive_card_live_red));
            mTvCountinueLive.setVisibility(VISIBLE);
            mTvViewCount.setVisibility(VISIBLE);
            mTvViewCount.setText(myLive.viewCountFormat + "观看");
        }
        mTvCountinueLive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A publishSource of "-1" marks a session that cannot be started from the app, so
                // a toast says so instead of opening the host page.
                if (!"-1".equals(myLive.publishSource)) {
                    Nav.a(getContext()).b("https://h5.m.taobao.com/taolive/host.html?id=" + myLive.liveId);
                } else {
                    Toast.makeText(getContext(), "天猫中控台创建的直播不能在APP中开播", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The title row opens myLive.action and logs a click under the all-lives tracking name.
        findViewById(R.id.layout_title).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Nav.a(getContext()).b(myLive.action);
                UTTracker.sendButtonClickEvent("Page_main", "mylive_alllive");
            }
        });
        mAssistantEntrance.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation happens before the click event is sent; unlike the exposure event,
                // this event carries no feed_id.
                Nav.a(getContext()).b(myLive.liveDataUrl);
                HashMap<String, String> params = new HashMap<>();

                if (!TextUtils.isEmpty(myLive.liveId)) {
                    params.put("live_id", myLive.liveId);
                }
                params.put("account_id", Login.getUserId());
                params.put("user_id", Login.getUserId());
                params.put("spm-cnt", "a21171.b36618358");

                UTTracker.sendCustomEvent("Page_main", 2101, "rtdata_CLK", "", myLive.liveId, params);
            }
        });
    }


    /**
     * Shows the guide popup at most once per live ID for the current user: the ID is saved under a
     * per-user key before showing, and a later call with the same ID, or with an empty ID, returns
     * at once. Confirm opens liveUrl, logs a click and dismisses; cancel only dismisses.
     */
    private void showAssistantEntrance(final String content, final String liveUrl, final String liveId) {
        if (TextUtils.isEmpty(liveId)
                ||
                (liveId.equals(
                        PreferenceUtils.getString2(getContext(),
                                "taolive_assistant_popshow" + Login.getUserId())))) {
            //如果当前直播已经显示过一次，不再提示。
            return;
        }
        // The close view is hidden, which leaves the confirm and cancel buttons for closing.
        if (mAssistantEntrancePop == null) {
            mAssistantEntrancePop = new ConfirmPopupWindow(getContext());
            mAssistantEntrancePop.hideCloseView();
        }
        // Saved before show(), so even a popup closed without a choice does not come back for this
        // live.
        PreferenceUtils.putString(getContext(), "taolive_assistant_popshow" + Login.getUserId(), liveId);
        mAssistantEntrancePop.setTitle(content);
        mAssistantEntrancePop.setDesc("直播画面监控\n实时数据查看\n助理控场工具");
        mAssistantEntrancePop.setPositiveBtn("确认", new ConfirmPopupWindow.OnBtnClickListener() {
            @Override
            public void onBtnClicked(View v) {
                Nav.a(getContext()).b(liveUrl);
                Map<String, String> params = new HashMap<>();
                params.put("account_id", Login.getUserId());
                if (!TextUtils.isEmpty(liveId)) {
                    params.put("live_id", liveId);
                }
                params.put("user_id", Login.getUserId());
                params.put("account_id", Login.getUserId());
                params.put("spm-cnt", "a21171.b36618358");

                UTTracker.sendCustomEvent("Page_main", 2101, "dataassistant_CLK", "", liveId, params);
                mAssistantEntrancePop.dismiss();
            }
        });
        mAssistantEntrancePop.setNegativeBtn("取消", new ConfirmPopupWindow.OnBtnClickListener() {
            @Override
            public void onBtnClicked(View view) {
                mAssistantEntrancePop.dismiss();
            }
        });
        // The exposure event is sent right after showing, with live_id only when the ID is
        // non-empty.
        mAssistantEntrancePop.show();
        Map<String, String> params = new HashMap<>();
        params.put("account_id", Login.getUserId());
        if (!TextUtils.isEmpty(liveId)) {
            params.put("live_id", liveId);
        }
        params.put("user_id", Login.getUserId());
        params.put("spm-cnt", "a21171.b36618358");
        UTTracker.sendCustomEvent("Page_main", 2201, "dataassistant_EXP", "", liveId, params);

    }

    /**
     * Fills up to three slots from images in order; slot i and its background are shown only when
     * images has a non-empty URL at i. For example, two URLs show slots 0 and 1 and hide slot 2;
     * URLs past the third are ignored.
     */
    private void updateOnlineIcon(List<String> images) {
        for (int i = 0; i < 3; i++) {
            if (i < images.size() && !TextUtils.isEmpty(images.get(i))) {
                mOnlinePersonView[i].setVisibility(View.VISIBLE);
                mOnlinePersonBgView[i].setVisibility(View.VISIBLE);
                mOnlinePersonView[i].asyncSetImageUrl(images.get(i));
            } else {
                mOnlinePersonView[i].setVisibility(View.GONE);
                mOnlinePersonBgView[i].setVisibility(View.GONE);
            }
        }
    }

    //如果可以被数字切割，进行字体处理。
    private String converTxt(String subtitle) {
        // Splits the text at each run of digits and periods and rebuilds it with every run wrapped
        // in a red font tag, keeping the plain text between runs and after the last run. Empty
        // input, text without numbers, or any exception return the input unchanged.
        try {
            if (TextUtils.isEmpty(subtitle)) {
                return subtitle;
            }
            // The class takes digits and periods together, so "12.5" is one run, and a lone "."
            // also counts as a run.
            Pattern p = Pattern.compile("[\\d\\.]+");
            Matcher m = p.matcher(subtitle);
            List<String> list = new ArrayList<>();
            while (m.find()) {
                list.add(m.group());
            }

            // strEnd carries over between iterations, so each search starts just past the previous
            // run. Trace for "Up 12.5 views 3": runs are [12.5, 3]; k=0 copies "Up " then the
            // tagged 12.5; k=1 starts at 3+4=7, finds 3 at 14, and copies " views " then the
            // tagged 3 plus the empty tail after index 15.
            int strBegin = 0;
            int strEnd = 0;
            StringBuilder tempStr = new StringBuilder();
            for (int k = 0; k < list.size(); k++) {
                //普通文本的起始
                strBegin = k == 0 ? 0 : strEnd + list.get(k - 1).length();
                // 需要数值转换颜色的起始
                strEnd = subtitle.indexOf(list.get(k), k == 0 ? 0 : strEnd + list.get(k - 1).length());

                if (strBegin != -1 && strEnd != -1 && list.get(k).length() != 0) {
                    // 设置普通字体样式
                    tempStr.append(subtitle.substring(strBegin, strEnd));
                    //设置特殊字体样式
                    tempStr.append("<font color=#FF0040>" + list.get(k)
                            + "</font>" + (list.size() - 1 == k ? subtitle.substring(strEnd + list.get(k).length()) : ""));
                }
            }
            // An empty builder means no run was found, so the original string is kept.
            if (!TextUtils.isEmpty(tempStr.toString())) {
                subtitle = tempStr.toString();
            }

        } catch (Exception e) {
        }
        return subtitle;
    }

    /**
     * Hides all three avatar slots together with their backgrounds.
     */
    private void clearOnlineIcon() {
        for (int i = 0; i < 3; i++) {
            mOnlinePersonView[i].setVisibility(View.GONE);
            mOnlinePersonBgView[i].setVisibility(View.GONE);
        }
    }


}
