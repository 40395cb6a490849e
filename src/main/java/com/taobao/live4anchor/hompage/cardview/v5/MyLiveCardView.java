/*
 * Binds a home-page "my live" model to a card view with up to two live entries, assigned to
 * mLiveInfo1 and mLiveInfo2 in init. init inflates the layout and caches every child view. setData
 * then fills entry one from item 0 and entry two from item 1. When item 1 has type "assistant",
 * entry two instead shows an assistant entrance: highlighted message text from converTxt, up to
 * three avatars from updateOnlineIcon or clearOnlineIcon, and possibly a one-time confirm popup
 * from showAssistantEntrance. Each shown action sends an exposure event when it is bound and a
 * click event when tapped.
 */
package com.taobao.live4anchor.hompage.cardview.v5;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObjectV8;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.tblive_opensdk.util.ActionUtils;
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

/**
 * Only the constructors call init; setData relies on the fields init filled, so init must run
 * before any setData call.
 */
public class MyLiveCardView extends FrameLayout {

    private CardView mLiveInfo1;

    private CardView mLiveInfo2;

    private TUrlImageView mLiveInfoBg1;

    private TUrlImageView mLiveInfoBg2;

    private TextView mTvActionTitle1;

    private TextView mTvActionTitle2;

    private TextView mTvTitle1;

    private TextView mTvTitle2;

    private TUrlImageView mIvIcon1;

    private TUrlImageView mIvIcon2;

    private View mAssistantEntrance;

    private TextView mAssistantTitle;

    private TUrlImageView mAssistantIcon;

    /**
     * Holds three slots, filled by init from three layout ids in a fixed order; updateOnlineIcon
     * and clearOnlineIcon index exactly 0..2.
     */
    public TUrlImageView[] mOnlinePersonView;

    /**
     * Index-aligned with mOnlinePersonView, so each avatar and its background are always shown or
     * hidden together.
     */
    public TUrlImageView[] mOnlinePersonBgView;

    /**
     * Created lazily on the first popup and reused afterwards, so its buttons are re-bound on each
     * show.
     */
    private ConfirmPopupWindow mAssistantEntrancePop;

    public MyLiveCardView(Context context) {
        super(context);

        init();
    }

    public MyLiveCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public MyLiveCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * Public and callable again; a second call inflates the layout into this view once more and
     * re-points every field at the newly found children.
     */
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.tb_live_fragment_hompage_cardview_my_live_5, this, true);

        mOnlinePersonView = new TUrlImageView[3];
        mOnlinePersonBgView = new TUrlImageView[3];

        mIvIcon1 = findViewById(R.id.tv_icon1);
        mIvIcon2 = findViewById(R.id.tv_icon2);

        mTvTitle1 = findViewById(R.id.tv_title1);
        mTvTitle2 = findViewById(R.id.tv_title2);

        mLiveInfo1 = findViewById(R.id.my_liveinfo1);
        mLiveInfo2 = findViewById(R.id.my_liveinfo2);

        mLiveInfoBg1 = findViewById(R.id.my_liveinfo_bg1);
        mLiveInfoBg2 = findViewById(R.id.my_liveinfo_bg2);

        mTvActionTitle1 = findViewById(R.id.tb_actiontitle1);
        mTvActionTitle2 = findViewById(R.id.tb_actiontitle2);

        mAssistantTitle = findViewById(R.id.assistant_title);
        mAssistantEntrance = findViewById(R.id.assistant_entrance);
        mAssistantIcon = findViewById(R.id.assistant_icon);

        mOnlinePersonView[0] = findViewById(R.id.kb_online_achor1);
        mOnlinePersonView[1] = findViewById(R.id.kb_online_achor2);
        mOnlinePersonView[2] = findViewById(R.id.kb_online_achor3);

        mOnlinePersonBgView[0] = findViewById(R.id.kb_online_achor_bg1);
        mOnlinePersonBgView[1] = findViewById(R.id.kb_online_achor_bg2);
        mOnlinePersonBgView[2] = findViewById(R.id.kb_online_achor_bg3);

        // Both fields point at the same drawable resource; the first entry uses mActionDrawableBg
        // and the second mDrawableBg.
        mActionDrawableBg = R.drawable.my_liveinfo_bg;
        mDrawableBg = R.drawable.my_liveinfo_bg;
    }

    private int mActionDrawableBg;

    public int mDrawableBg;

    public void setTitle(String title) {
    }

    /**
     * A null model, null item list or empty list hides the whole card and stops. Otherwise item 0
     * fills the first entry, and item 1 fills the second entry only when the list has at least two
     * items.
     */
    public void setData(AnchorHomePageObjectV8.MyLive data) {
        if (data == null || data.liveInfoItems == null || data.liveInfoItems.size() == 0) {
            this.setVisibility(GONE);
            return;
        } else {
            this.setVisibility(VISIBLE);
        }

        AnchorHomePageObjectV8.MyLiveModel firstLiveModel = data.liveInfoItems.get(0);
        if (firstLiveModel != null) {
            mLiveInfo1.setVisibility(VISIBLE);
            final AnchorHomePageObjectV8.MyLiveModel liveModel = firstLiveModel;
            mTvTitle1.setText(firstLiveModel.title);

            // Color strings go through Color.parseColor, which throws IllegalArgumentException on
            // a string it cannot parse; only the action background colour below is guarded by
            // try/catch.
            if (!TextUtils.isEmpty(liveModel.titleColor)) {
                mTvTitle1.setTextColor(Color.parseColor(liveModel.titleColor));
            }

            if (TextUtils.isEmpty(liveModel.icon)) {
                mIvIcon1.setVisibility(GONE);
            } else {
                mIvIcon1.setSkipAutoSize(true);
                mIvIcon1.asyncSetImageUrl(liveModel.icon);
            }

            // Both an action title and an action URL are required. Without them, entry one gets no
            // click listener, no exposure event, and none of the background colour or image
            // handling below, since all of it sits in this else branch.
            if (TextUtils.isEmpty(liveModel.actionTitle) || TextUtils.isEmpty(liveModel.actionUrl)) {
                mTvActionTitle1.setVisibility(GONE);
            } else {
                mTvActionTitle1.setVisibility(VISIBLE);
                mTvActionTitle1.setText(firstLiveModel.actionTitle);
                if (!TextUtils.isEmpty(liveModel.actionTitleColor)) {
                    mTvActionTitle1.setTextColor(Color.parseColor(liveModel.actionTitleColor));
                }

                // The listener captures the final liveModel, so the click reports the item bound
                // at that time.
                mLiveInfo1.setOnClickListener((View view) -> {
                    // A publishSource of "-1" shows a short toast and returns before the action or
                    // the click event runs.
                    if ("-1".equals(liveModel.publishSource)) {
                        Toast.makeText(getContext(), "天猫中控台创建的直播不能在APP中开播", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ActionUtils.actionClick(liveModel.actionUrl);
                    Map<String, String> argMap = new HashMap<>();
                    argMap.put("actionType", liveModel.type);
                    UTTracker.sendCustomEvent("Page_main",
                        2101,
                        "LiveAction_CLK",
                        "",
                        liveModel.liveId,
                        argMap);
                });

                // Sent once per setData call that reaches this branch, not once per real on-screen
                // impression.
                Map<String, String> argMap = new HashMap<>();
                argMap.put("actionType", liveModel.type);
                UTTracker.sendCustomEvent("Page_main", 2201, "LiveAction_EXP", "", liveModel.liveId, argMap);

                // The drawable is read twice, once for the type check and once for use. Only a
                // GradientDrawable can be recoloured, so any other drawable type leaves the action
                // title's background unchanged.
                if (!TextUtils.isEmpty(liveModel.actionBgColor) && getResources()
                    .getDrawable(mActionDrawableBg) instanceof GradientDrawable) {
                    GradientDrawable gradientDrawable = (GradientDrawable)getResources().getDrawable(mActionDrawableBg);
                    // Drawables loaded from the same resource share their constant state; mutate
                    // gives this one its own state so that setColor does not recolour other users
                    // of the resource.
                    gradientDrawable.mutate();
                    // An unparsable colour is swallowed here, and the drawable keeps its resource
                    // colour but is still set as the background.
                    try {
                        gradientDrawable.setColor(Color.parseColor(liveModel.actionBgColor));
                    } catch (Exception e) {
                    }

                    mTvActionTitle1.setBackground(gradientDrawable);
                }

                // A plain background colour takes priority and hides the image layer. With neither
                // a colour nor an image, both are left as they were.
                if (!TextUtils.isEmpty(liveModel.bgColor)) {
                    mLiveInfo1.setCardBackgroundColor(Color.parseColor(liveModel.bgColor));
                    mLiveInfoBg1.setVisibility(GONE);
                } else if (!TextUtils.isEmpty(liveModel.backgroundImage)){
                    mLiveInfoBg1.asyncSetImageUrl(liveModel.backgroundImage);
                    mLiveInfoBg1.setVisibility(VISIBLE);
                }
            }
        } else {
            mLiveInfo1.setVisibility(GONE);
        }

        // With a single item, the second entry is hidden and the method ends.
        if (data.liveInfoItems.size() <= 1) {
            mLiveInfo2.setVisibility(GONE);
            return;
        }

        AnchorHomePageObjectV8.MyLiveModel secondLiveModel = data.liveInfoItems.get(1);
        if (secondLiveModel != null) {
            mLiveInfo2.setVisibility(VISIBLE);
            final AnchorHomePageObjectV8.MyLiveModel liveModel = secondLiveModel;
            mTvTitle2.setText(secondLiveModel.title);
            if (!TextUtils.isEmpty(liveModel.titleColor)) {
                mTvTitle2.setTextColor(Color.parseColor(liveModel.titleColor));
            }

            if (!TextUtils.isEmpty(liveModel.bgColor)) {
                mLiveInfo2.setCardBackgroundColor(Color.parseColor(liveModel.bgColor));
                mLiveInfoBg2.setVisibility(GONE);
            } else if (!TextUtils.isEmpty(liveModel.backgroundImage)){
                mLiveInfoBg2.asyncSetImageUrl(liveModel.backgroundImage);
                mLiveInfoBg2.setVisibility(VISIBLE);
            }

            if (TextUtils.isEmpty(secondLiveModel.icon)) {
                mIvIcon2.setVisibility(GONE);
            } else {
                mIvIcon2.setSkipAutoSize(true);
                mIvIcon2.asyncSetImageUrl(secondLiveModel.icon);
            }

            // For an "assistant" item, the action title is always hidden, and the entrance block
            // replaces it only if the item has an entrance object and an action URL.
            if ("assistant".equals(liveModel.type)) {
                mTvActionTitle2.setVisibility(GONE);
                if (liveModel.assistantEntrance != null && !TextUtils.isEmpty(liveModel.actionUrl)) {
                    mAssistantEntrance.setVisibility(VISIBLE);
                    // One tap sends two click events: one with the assistant map and one with the
                    // generic actionType map that the other entries also use.
                    mLiveInfo2.setOnClickListener((View view) -> {
                        Nav.a(getContext()).b(liveModel.actionUrl);
                        HashMap<String, String> map = new HashMap<>();
                        if (!TextUtils.isEmpty(liveModel.liveId)) {
                            map.put("live_id", liveModel.liveId);
                        }
                        map.put("account_id", Login.getUserId());
                        map.put("user_id", Login.getUserId());
                        map.put("spm-cnt", "a21171.b36618358");
                        UTTracker.sendCustomEvent("Page_main",
                            2101,
                            "rtdata_CLK",
                            "",
                            liveModel.liveId,
                            map);

                        Map<String, String> argMap = new HashMap<>();
                        argMap.put("actionType", liveModel.type);
                        UTTracker.sendCustomEvent("Page_main",
                            2101,
                            "LiveAction_CLK",
                            "",
                            liveModel.liveId,
                            argMap);
                    });
                    Map<String, String> argMap = new HashMap<>();
                    argMap.put("actionType", liveModel.type);
                    UTTracker.sendCustomEvent("Page_main", 2201, "LiveAction_EXP", "", liveModel.liveId, argMap);

                    // An empty message leaves the title text unchanged; a non-empty one has its
                    // numbers wrapped in font tags before Html.fromHtml renders them.
                    if (!TextUtils.isEmpty(liveModel.assistantEntrance.message)) {
                        mAssistantTitle.setText(Html.fromHtml(converTxt(liveModel.assistantEntrance.message)));
                    }
                    if (!TextUtils.isEmpty(liveModel.assistantEntrance.icon)) {
                        mAssistantIcon.asyncSetImageUrl(liveModel.assistantEntrance.icon);
                        mAssistantIcon.setVisibility(VISIBLE);
                    } else {
                        mAssistantIcon.setVisibility(GONE);
                    }

                    // A null or empty avatar list hides all three slots; otherwise
                    // updateOnlineIcon decides slot by slot.
                    if (liveModel.assistantEntrance.avatars == null || liveModel.assistantEntrance.avatars.size() <= 0) {
                        clearOnlineIcon();
                    } else {
                        updateOnlineIcon(liveModel.assistantEntrance.avatars);
                    }

                    // The popup is attempted only when the flag from LiveDataManager is off and a
                    // popup title exists; showAssistantEntrance itself limits how often it really
                    // shows.
                    if (!LiveDataManager.getInstance().isHomePopViewV2Enabled()) {
                        if (!TextUtils.isEmpty(liveModel.assistantEntrance.popupTitle)) {
                            showAssistantEntrance(liveModel.assistantEntrance.popupTitle,
                                liveModel.liveDataUrl, liveModel.liveId);
                        }
                    }

                    HashMap<String, String> map = new HashMap<>();
                    map.put("feed_id", liveModel.liveId);
                    if (!TextUtils.isEmpty(liveModel.liveId)) {
                        map.put("live_id", liveModel.liveId);
                    }
                    map.put("account_id", Login.getUserId());
                    map.put("user_id", Login.getUserId());
                    map.put("spm-cnt", "a21171.b36618358");
                    // The event is tagged with the first item's live id (empty when that item is
                    // null), while the map carries the second item's.
                    UTTracker.sendCustomEvent("Page_main",
                        2201,
                        "rtdata_EXP",
                        "",
                        firstLiveModel != null ? firstLiveModel.liveId : "",
                        map);
                } else {
                    mAssistantEntrance.setVisibility(GONE);
                }
            } else {
                // For an item that is not an assistant, the entrance is hidden, and the action
                // title follows the same rules as entry one, except that its background colour and
                // image are set earlier, outside the action check.
                mAssistantEntrance.setVisibility(GONE);
                if (TextUtils.isEmpty(liveModel.actionTitle) || TextUtils.isEmpty(liveModel.actionUrl)) {
                    mTvActionTitle2.setVisibility(GONE);
                } else {
                    mTvActionTitle2.setVisibility(VISIBLE);
                    mTvActionTitle2.setText(liveModel.actionTitle);
                    if (!TextUtils.isEmpty(liveModel.actionTitleColor)) {
                        mTvActionTitle2.setTextColor(Color.parseColor(liveModel.actionTitleColor));
                    }

                    mLiveInfo2.setOnClickListener((View view) -> {
                        ActionUtils.actionClick(liveModel.actionUrl);
                        Map<String, String> argMap = new HashMap<>();
                        argMap.put("actionType", liveModel.type);
                        UTTracker.sendCustomEvent("Page_main",
                            2101,
                            "LiveAction_CLK",
                            "",
                            liveModel.liveId,
                            argMap);
                    });

                    Map<String, String> argMap = new HashMap<>();
                    argMap.put("actionType", liveModel.type);
                    UTTracker.sendCustomEvent("Page_main", 2201, "LiveAction_EXP", "", liveModel.liveId, argMap);

                    // Same recolouring as entry one, but through mDrawableBg; an unparsable colour
                    // is likewise swallowed.
                    if (!TextUtils.isEmpty(liveModel.actionBgColor) && getResources()
                        .getDrawable(mDrawableBg) instanceof GradientDrawable) {
                        GradientDrawable gradientDrawable = (GradientDrawable)getResources().getDrawable(mDrawableBg);
                        gradientDrawable.mutate();
                        try {
                            gradientDrawable.setColor(Color.parseColor(liveModel.actionBgColor));
                        } catch (Exception e) {
                        }

                        mTvActionTitle2.setBackground(gradientDrawable);
                    }
                }
            }
        }
    }

    // 助理入口弹窗，每场直播只弹一次
    private void showAssistantEntrance(String title, String url, String liveId) {
        // The preference key is built from the user id and stores a single live id. The popup is
        // skipped when the live id is empty or equals the stored one. Only the latest id is kept,
        // so live ids A, B, A would show the popup three times.
        if (TextUtils.isEmpty(liveId) || liveId.equals(PreferenceUtils.getString2(getContext(), "taolive_assistant_popshow" + Login.getUserId()))) {
            return;
        }
        // hideCloseView is applied only when the window is created, since the window is reused
        // afterwards.
        if (mAssistantEntrancePop == null) {
            mAssistantEntrancePop = new ConfirmPopupWindow(getContext());
            mAssistantEntrancePop.hideCloseView();
        }
        // The id is stored before show, so it counts as shown even if the user dismisses the popup
        // without pressing a button.
        PreferenceUtils.putString(getContext(), "taolive_assistant_popshow" + Login.getUserId(), liveId);
        mAssistantEntrancePop.setTitle(title);
        mAssistantEntrancePop.setDesc("直播画面监控\n实时数据查看\n助理控场工具");
        // The confirm handler uses the url and liveId from this call; because the listener is
        // replaced on each show, a reused window never keeps an older url.
        mAssistantEntrancePop.setPositiveBtn("确认", new ConfirmPopupWindow.ButtonClickListener() {
            @Override
            public void onBtnClicked(View view) {
                Nav.a(getContext()).b(url);
                Map<String, String> argMap = new HashMap<>();
                argMap.put("account_id", Login.getUserId());
                if (!TextUtils.isEmpty(liveId)) {
                    argMap.put("live_id", liveId);
                }
                argMap.put("user_id", Login.getUserId());
                argMap.put("account_id", Login.getUserId());
                argMap.put("spm-cnt", "a21171.b36618358");
                UTTracker.sendCustomEvent("Page_main",
                    2101,
                    "dataassistant_CLK",
                    "",
                    liveId,
                    argMap);
                mAssistantEntrancePop.dismiss();
            }
        });
        mAssistantEntrancePop.setNegativeBtn("取消", new ConfirmPopupWindow.ButtonClickListener() {
            @Override
            public void onBtnClicked(View view) {
                mAssistantEntrancePop.dismiss();
            }
        });
        mAssistantEntrancePop.show();
        // The exposure event is sent right after show, with the same account, user and live-id
        // keys as the confirm click.
        Map<String, String> argMap = new HashMap<>();
        argMap.put("account_id", Login.getUserId());
        if (!TextUtils.isEmpty(liveId)) {
            argMap.put("live_id", liveId);
        }
        argMap.put("user_id", Login.getUserId());
        argMap.put("spm-cnt", "a21171.b36618358");
        UTTracker.sendCustomEvent("Page_main",
                2201,
                "dataassistant_EXP",
                "",
                liveId,
                argMap);
    }

    /**
     * Walks the three slots and ignores avatars past the third. For example, ["a", "", "c", "d"]
     * shows slot 0 with "a", hides slot 1 because its URL is empty, shows slot 2 with "c", and
     * drops "d".
     */
    private void updateOnlineIcon(List<String> avatarList) {
        for (int index = 0; index < 3; ++index) {
            if ((index < avatarList.size()) && !TextUtils.isEmpty(avatarList.get(index))) {
                mOnlinePersonView[index].setVisibility(View.VISIBLE);
                mOnlinePersonBgView[index].setVisibility(VISIBLE);
                mOnlinePersonView[index].asyncSetImageUrl(avatarList.get(index));
            } else {
                mOnlinePersonView[index].setVisibility(View.GONE);
                mOnlinePersonBgView[index].setVisibility(GONE);
            }
        }
    }

    /**
     * 将文字中的数字提取，使用 <font color=#FF0040></font>标签包裹
     */
    private String converTxt(String txt) {
        // Any exception while building the markup falls back to returning the original text.
        try {
            if (TextUtils.isEmpty(txt)) {
                return txt;
            }
            // The class matches runs of digits and dots, so "12.5" is one match, and a lone "."
            // such as a sentence-ending period is also a match.
            String regEx = "[\\d\\.]+";
            List<String> numberList = new ArrayList<>();
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(txt);

            //匹配正则 把名字文字过滤掉，只有数字
            while (m.find()) {
                numberList.add(m.group());
            }

            StringBuilder sb = new StringBuilder();

            //生成最终html 使用<font>标签包裹
            int begin = 0;
            // start is where the text copied before each match begins, just after the previous
            // match; begin is where the match itself is found. For "Viewers 120, likes 8", the
            // matches are "120" and "8". Step 0 copies "Viewers " and wraps 120. Step 1 copies
            // from 11 to 19, which is ", likes ", then wraps 8 and appends the empty tail.
            for (int i = 0; i < numberList.size(); i++) {
                int start = i == 0 ? 0 : begin + numberList.get(i - 1).length();
                begin = txt.indexOf(numberList.get(i), begin == 0 ? 0 : begin + numberList.get(i - 1).length());
                // A match that indexOf cannot find again is skipped, so its surrounding text is
                // not copied for that step.
                if (start != -1 && begin != -1 && numberList.get(i).length() != 0) {
                    sb.append(txt, start,begin);
                    // Only the last match appends the rest of the text after it; earlier matches
                    // rely on the next step's copy to cover the gap.
                    sb.append("<font color=#FF0040>" + numberList.get(i) + "</font>" + (numberList.size() - 1 == i ? txt.substring(begin + numberList.get(i).length()) : ""));
                }
            }
            // Empty output means no match was wrapped, so the plain text is returned and
            // Html.fromHtml renders it without highlights.
            if (TextUtils.isEmpty(sb.toString())) {
                return txt;
            } else {
                return sb.toString();
            }

        } catch (Exception e) {
            return txt;
        }
    }

    /**
     * Hides all three avatar slots and their backgrounds; used when the entrance has no avatars,
     * so slots left over from an earlier bind do not stay visible.
     */
    private void clearOnlineIcon() {
        for (int index = 0; index < 3; ++index) {
            mOnlinePersonView[index].setVisibility(View.GONE);
            mOnlinePersonBgView[index].setVisibility(GONE);
        }
    }
}
