/*
 * Hosts an anchor's assistant area in a live room: a bottom tab strip that switches between up to
 * four panels (online users, goods, chat, new chat), plus a data banner and, in stand-alone mode,
 * a tool panel. The host must call setAssistantEnable first; it copies liveId, pageName, spm and
 * assistantAlone from the arguments and unlocks setUserVisibleHint. The first enabled visibility
 * hint builds every panel once in initView, and each later visible hint re-requests the homepage
 * info. That response decides which tab labels appear and which tab opens, preferring the tab the
 * user last clicked. Tab switches resume only the chosen panel and only while the fragment is
 * visible; onInvisible pauses and onDestroy destroys every panel that exists.
 */
package com.taobao.live4anchor.assistant;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.live4anchor.R;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.AssistantManagerFrame;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.NewChatFrame;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.OnlineUserPanel;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.AssistantData;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.AssistantHomepageInfoData;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.DataBannerView;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.LiveExhibitionView;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.LiveNoticeView;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.tool.ToolPanel;
import com.taobao.pelrerix_opensdk.util.DisplayUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens for clicks on the four tab labels and on the error label, which retries the homepage
 * request.
 */
public class AssistantLiveFrontFragment extends Fragment implements View.OnClickListener {

    /**
     * Set only when the attached context is an AssistantLiveActivity and cleared on detach; the
     * chat panel's mute listener is wired only if this is non-null when initView runs.
     */
    private AssistantLiveActivity mActivity;

    private String mLiveId;
    private String mPageName;
    private String mSpm;
    /**
     * Only ever switched to true, when the "assistantAlone" argument is exactly "true". It decides
     * whether the chat panel and tool panel are built, which cards may show, and whether the
     * request sends version 3.
     */
    private boolean mAssistantAlone;
    /**
     * Stays false until setAssistantEnable runs with non-null arguments, so visibility hints
     * arriving earlier are ignored entirely.
     */
    private boolean mAssistantEnable;

    /**
     * In-flight guard for the homepage request, set before sending and cleared in both callbacks,
     * so repeated visibility or retry taps never overlap requests.
     */
    boolean mRequest;
    /**
     * Mirrors the last onVisible/onInvisible call; the select methods resume a panel only when
     * this is true, so switching tabs while hidden leaves every panel paused.
     */
    boolean mVisible;

    private OnlineUserPanel mOneByOneManagerFrame;
    private NewChatFrame mAssistantNewChatFrame;
    private AssistantManagerFrame mAssistantManagerFrame;
    private ChatAssistantPanel mAssistantChatFrame;
    private ToolPanel mAssistantToolFrame;

    private LiveNoticeView mLiveNoticeFrame;
    private LiveExhibitionView mExhibitionFrame;
    private DataBannerView mDataBannerView;

    private ViewGroup mRoot;

    private TextView mAssistGoodsTxt;
    private TextView mAssistChatTxt;
    private TextView mAssistNewChatTxt;
    private TextView mAssistOneByOneTxt;

    /**
     * Makes initView a one-time build even though every enabled visibility hint calls it.
     */
    boolean mInit;
    private long mStartTime;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AssistantLiveActivity) {
            mActivity = (AssistantLiveActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps one root view for the fragment's whole life so panels added in initView survive
        // view recreation.
        super.onCreateView(inflater, container, savedInstanceState);
        if (mRoot == null) {
            mRoot = (ViewGroup) inflater.inflate(R.layout.tb_live_artc_front_layout, null);
        } else if (mRoot.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRoot.getParent()).removeView(mRoot);
        }
        return mRoot;
    }

    /**
     * Needs mRoot from onCreateView and the ids from setAssistantEnable, because every panel is
     * bound to liveId, pageName and spm before it builds its own view with a null parent.
     */
    private void initView() {
        if (mInit) {
            return;
        }
        mInit = true;
        mOneByOneManagerFrame = new OnlineUserPanel(getContext());
        mOneByOneManagerFrame.bind(mLiveId, mPageName, mSpm, mAssistantAlone);
        mOneByOneManagerFrame.onCreateView(null);

        mAssistantManagerFrame = new AssistantManagerFrame(getContext());
        mAssistantManagerFrame.bind(mLiveId, mPageName, mSpm, mAssistantAlone);
        mAssistantManagerFrame.onCreateView(null);

        mAssistantNewChatFrame = new NewChatFrame(getContext());
        mAssistantNewChatFrame.bind(mLiveId, mPageName, mSpm, mAssistantAlone);
        mAssistantNewChatFrame.onCreateView(null);

        // The chat panel exists only in stand-alone mode; its listener forwards (userId, nick,
        // duration) mute requests to the activity's forbidUser.
        if (mAssistantAlone) {
            mAssistantChatFrame = new ChatAssistantPanel(getContext());
            if (mActivity != null) {
                mAssistantChatFrame.setChatListener((userId, nick, duration) -> mActivity.forbidUser(userId, nick, duration));
            }
            mAssistantChatFrame.setChatParams(mLiveId, mPageName, mSpm, mAssistantAlone);
            mAssistantChatFrame.onCreateView(null);
        }

        mRoot.findViewById(R.id.one_by_one_txt).setOnClickListener(this);
        mAssistOneByOneTxt = mRoot.findViewById(R.id.one_by_one_txt);
        mAssistOneByOneTxt.setOnClickListener(this);
        mAssistGoodsTxt = mRoot.findViewById(R.id.assistant_goods_txt);
        mAssistGoodsTxt.setOnClickListener(this);
        mAssistChatTxt = mRoot.findViewById(R.id.assistant_chat_txt);
        mAssistChatTxt.setOnClickListener(this);
        mAssistNewChatTxt = mRoot.findViewById(R.id.assistant_new_chat_txt);
        mAssistNewChatTxt.setOnClickListener(this);

        // The error label is the retry control; onClick sends the homepage request again.
        mRoot.findViewById(R.id.assistant_container_bottom_error_txt).setOnClickListener(this);

        // One MATCH_PARENT params object is reused for every addView so each panel fills its
        // container.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup oneByOnePanel = mRoot.findViewById(R.id.one_by_one_container);
        oneByOnePanel.addView(mOneByOneManagerFrame.getView(), lp);

        ViewGroup assistantPanel = mRoot.findViewById(R.id.assistant_goods_container);
        assistantPanel.addView(mAssistantManagerFrame.getView(), lp);

        ViewGroup assistantNewChatPanel = mRoot.findViewById(R.id.assistant_new_chat_container);
        assistantNewChatPanel.addView(mAssistantNewChatFrame.getView(), lp);
        if (mAssistantAlone && mAssistantChatFrame != null) {
            ViewGroup chatPanel = mRoot.findViewById(R.id.assistant_chat_container);
            chatPanel.addView(mAssistantChatFrame.getView(), lp);
        }
        // Stand-alone mode hides the spacer, swaps the bottom background and inflates the tool
        // panel into its ViewStub.
        if (mAssistantAlone) {
            mRoot.findViewById(R.id.assistant_space).setVisibility(View.GONE);
            mRoot.findViewById(R.id.assistant_container_bottom_parent).setBackground(getContext().getDrawable(R.drawable.kb_online_bg2));
            mAssistantToolFrame = new ToolPanel(getActivity());
            mAssistantToolFrame.configure(mLiveId, mPageName, mSpm);
            mAssistantToolFrame.onCreateView((ViewStub) mRoot.findViewById(R.id.assistant_tools_vs));
        } else {
            mRoot.findViewById(R.id.assistant_tool_action_parent).setVisibility(View.GONE);
            if (mRoot.findViewById(R.id.assistant_container_bottom_parent).getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mRoot.findViewById(R.id.assistant_container_bottom_parent).getLayoutParams();
                param.weight = 0;
                param.height = DisplayUtils2.getScreenHeight() * 1 / 2;
                mRoot.findViewById(R.id.assistant_container_bottom_parent).requestLayout();
            }

            // The container parent is also lifted 20 dp from the bottom; both changes apply only
            // if the params have the expected LinearLayout or FrameLayout type.
            if (mRoot.findViewById(R.id.assistant_container_parent).getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) mRoot.findViewById(R.id.assistant_container_parent).getLayoutParams();
                lp2.bottomMargin = DisplayUtils2.dpToPx(getContext(), 20.0F);
                mRoot.findViewById(R.id.assistant_container_parent).requestLayout();
            }
        }

        mDataBannerView = mRoot.findViewById(R.id.live_data_banner);

        mDataBannerView.setVisibility(View.VISIBLE);
        // The banner receives a two-entry list in which both entries are the same AssistantData
        // object built from the current ids.
        ArrayList<AssistantData> assistantDataArrayList = new ArrayList<>();
        AssistantData assistantData = new AssistantData(mLiveId, mPageName, mSpm);
        assistantDataArrayList.add(assistantData);
        assistantDataArrayList.add(assistantData);
        mDataBannerView.setData(assistantDataArrayList);
    }

    /**
     * Does nothing, not even storing enable, when the fragment has no arguments. Otherwise it
     * refreshes the ids and rebinds whichever null-checked views already exist, so a later call
     * updates a built screen.
     */
    public void setAssistantEnable(boolean enable) {
        if (getArguments() != null) {
            mLiveId = getArguments().getString("liveId");
            mPageName = getArguments().getString("pageName");
            mSpm = getArguments().getString("spm");
            // A missing or empty value, or anything but "true", leaves the flag as it was, so it
            // can never be turned back to false here.
            if (!TextUtils.isEmpty(getArguments().getString("assistantAlone")) && "true".equals(getArguments().getString("assistantAlone"))) {
                mAssistantAlone = Boolean.TRUE;
            }
            if (mOneByOneManagerFrame != null) {
                mOneByOneManagerFrame.bind(mLiveId, mPageName, mSpm, mAssistantAlone);
            }
            if (mLiveNoticeFrame != null) {
                mLiveNoticeFrame.bind(mLiveId, mPageName, mSpm, mAssistantAlone);
            }
            if (mExhibitionFrame != null) {
                mExhibitionFrame.bind(mLiveId, mPageName, mSpm);
            }
            if (mDataBannerView != null) {
                ArrayList<AssistantData> assistantDataArrayList = new ArrayList<>();
                AssistantData assistantData = new AssistantData(mLiveId, mPageName, mSpm);
                assistantDataArrayList.add(assistantData);
                assistantDataArrayList.add(assistantData);
                mDataBannerView.setData(assistantDataArrayList);
            }
            // Stored last, so the ids above are already in place when the next visibility hint
            // runs initView.
            mAssistantEnable = enable;
        }
    }

    /**
     * Before enabling this only records the hint. After that the first call builds the views,
     * which relies on onCreateView having already produced mRoot.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!mAssistantEnable) {
            return;
        }
        initView();
        // Reading the hint back after super gives the same value as the parameter.
        if (getUserVisibleHint()) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    /**
     * The tab panels are not resumed here directly; the homepage response re-selects a tab, and
     * that selection resumes the chosen panel because mVisible is already true.
     */
    public void onVisible() {
        mVisible = true;
        requestAssistantHomepageInfo();
        if (mExhibitionFrame != null) {
            mExhibitionFrame.onResume();
        }
        if (mLiveNoticeFrame != null) {
            mLiveNoticeFrame.onResume();
        }
        if (mAssistantToolFrame != null) {
            mAssistantToolFrame.onResume();
        }
        if (mDataBannerView != null) {
            mDataBannerView.onResume();
        }
        // Stored in whole seconds since the epoch.
        mStartTime = System.currentTimeMillis() / 1000;
    }

    /**
     * Reads the "group" array of cards. Each recognised type sets its tab label's title and shows
     * it; comment and new-user cards count only in stand-alone mode. Items that are null or not
     * objects are skipped.
     */
    private void updateAssistantCard(JSONObject data) {
        if (data == null) {
            return;
        }
        JSONArray cardsInfo = data.getJSONArray("group");
        if (cardsInfo == null || !(cardsInfo instanceof JSONArray)) {
            return;
        }
        for (Object info : cardsInfo) {
            if (info == null || !(info instanceof JSONObject)) {
                continue;
            }
            JSONObject item = (JSONObject) info;
            if ("AssistantItemCard".equals(item.getString("type"))) {
                ((TextView) mRoot.findViewById(R.id.assistant_goods_txt)).setText(item.getString("title"));
                mRoot.findViewById(R.id.assistant_goods_txt).setVisibility(View.VISIBLE);
            } else if ("AssistantUserCard".equals(item.getString("type"))) {
                ((TextView) mRoot.findViewById(R.id.one_by_one_txt)).setText(item.getString("title"));
                mRoot.findViewById(R.id.one_by_one_txt).setVisibility(View.VISIBLE);
            } else if ("AssistantCommentCard".equals(item.getString("type")) && mAssistantAlone) {
                ((TextView) mRoot.findViewById(R.id.assistant_chat_txt)).setText(item.getString("title"));
                mRoot.findViewById(R.id.assistant_chat_txt).setVisibility(View.VISIBLE);
            } else if ("AssistantNewUserCard".equals(item.getString("type")) && mAssistantAlone) {
                ((TextView) mRoot.findViewById(R.id.assistant_new_chat_txt)).setText(item.getString("title"));
                mRoot.findViewById(R.id.assistant_new_chat_txt).setVisibility(View.VISIBLE);
            }

        }
        // The stored choice is keyed per logged-in user and defaults to "AssistantNewUserCard", so
        // the server's defaultChecked is used only when this lookup yields an empty string.
        String defaultChecked = PreferenceUtils.getStringOrDefault(getContext(), "kb_assistant_tab_check" + Login.getUserId(), "AssistantNewUserCard");
        if (TextUtils.isEmpty(defaultChecked)) {
            defaultChecked = data.getString("defaultChecked");
        }
        if (TextUtils.isEmpty(defaultChecked)) {
            return;
        }
        // && binds tighter than ||, so this reads (UserCard or (CommentCard and not alone)) and
        // one-by-one label visible. A stored comment choice outside stand-alone mode therefore
        // opens one-by-one, or goods if that label is hidden.
        if (("AssistantUserCard".equals(defaultChecked)
                || "AssistantCommentCard".equals(defaultChecked) && !mAssistantAlone)
                && mRoot.findViewById(R.id.one_by_one_txt).getVisibility() == View.VISIBLE) {
            selectOneByOneFrame();
        } else if ("AssistantNewUserCard".equals(defaultChecked) && mRoot.findViewById(R.id.assistant_new_chat_txt).getVisibility() == View.VISIBLE) {
            selectNewChatFrame();
        } else if (("AssistantItemCard".equals(defaultChecked)
                || "AssistantCommentCard".equals(defaultChecked) && !mAssistantAlone)
                && mRoot.findViewById(R.id.assistant_goods_txt).getVisibility() == View.VISIBLE) {
            selectAssistantFrame();
        } else if ("AssistantCommentCard".equals(defaultChecked) && mAssistantAlone) {
            selectChatFrame();
        }
    }

    /**
     * Pauses every panel that exists, whether or not it was the selected one.
     */
    public void onInvisible() {
        mVisible = false;
        if (mOneByOneManagerFrame != null) {
            mOneByOneManagerFrame.onPause();
        }
        if (mAssistantManagerFrame != null) {
            mAssistantManagerFrame.onPause();
        }
        if (mAssistantChatFrame != null) {
            mAssistantChatFrame.onPause();
        }
        if (mAssistantNewChatFrame != null) {
            mAssistantNewChatFrame.onPause();
        }
        if (mExhibitionFrame != null) {
            mExhibitionFrame.onPause();
        }
        if (mLiveNoticeFrame != null) {
            mLiveNoticeFrame.onPause();
        }
        if (mAssistantToolFrame != null) {
            mAssistantToolFrame.onPause();
        }
        if (mDataBannerView != null) {
            mDataBannerView.onPause();
        }
    }

    /**
     * Destroys every existing panel; the chat listener is cleared so the panel no longer holds the
     * lambda that reaches the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mOneByOneManagerFrame != null) {
            mOneByOneManagerFrame.onDestroy();
        }
        if (mAssistantManagerFrame != null) {
            mAssistantManagerFrame.onDestroy();
        }
        if (mAssistantChatFrame != null) {
            mAssistantChatFrame.onDestroy();
            mAssistantChatFrame.setChatListener(null);
        }
        if (mAssistantNewChatFrame != null) {
            mAssistantNewChatFrame.onDestroy();
        }
        if (mLiveNoticeFrame != null) {
            mLiveNoticeFrame.onDestroy();
        }
        if (mExhibitionFrame != null) {
            mExhibitionFrame.onDestroy();
        }
        if (mAssistantToolFrame != null) {
            mAssistantToolFrame.onDestroy();
        }
        if (mDataBannerView != null) {
            mDataBannerView.onDestroy();
        }
    }

    /**
     * Each tab click selects its panel, stores that card type under the per-user key read by
     * updateAssistantCard so the next response reopens it, and sends a 2101 tracking event whose
     * name identifies the tab.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.one_by_one_txt) {
            selectOneByOneFrame();
            PreferenceUtils.putString(getContext(), "kb_assistant_tab_check" + Login.getUserId(), "AssistantUserCard");
            Map<String, String> args = new HashMap<>();
            args.put("account_id", Login.getUserId());
            args.put("user_id", Login.getUserId());
            args.put("live_id", mLiveId);
            args.put("spm-cnt", mSpm);
            UTTracker.sendCustomEvent(mPageName, 2101, "assistant_CLK", "", mLiveId, args);
        } else if (v.getId() == R.id.assistant_goods_txt) {
            selectAssistantFrame();
            PreferenceUtils.putString(getContext(), "kb_assistant_tab_check" + Login.getUserId(), "AssistantItemCard");
            Map<String, String> args = new HashMap<>();
            args.put("account_id", Login.getUserId());
            args.put("user_id", Login.getUserId());
            args.put("live_id", mLiveId);
            args.put("spm-cnt", mSpm);
            UTTracker.sendCustomEvent(mPageName, 2101, "hotitem_CLK", "", mLiveId, args);
        } else if (v.getId() == R.id.assistant_chat_txt) {
            selectChatFrame();
            PreferenceUtils.putString(getContext(), "kb_assistant_tab_check" + Login.getUserId(), "AssistantCommentCard");
            Map<String, String> args = new HashMap<>();
            args.put("account_id", Login.getUserId());
            args.put("user_id", Login.getUserId());
            args.put("live_id", mLiveId);
            args.put("spm-cnt", mSpm);
            UTTracker.sendCustomEvent(mPageName, 2101, "comment_CLK", "", mLiveId, args);
        } else if (v.getId() == R.id.assistant_new_chat_txt) {
            selectNewChatFrame();
            PreferenceUtils.putString(getContext(), "kb_assistant_tab_check" + Login.getUserId(), "AssistantNewUserCard");
            Map<String, String> args = new HashMap<>();
            args.put("account_id", Login.getUserId());
            args.put("user_id", Login.getUserId());
            args.put("live_id", mLiveId);
            args.put("spm-cnt", mSpm);
            UTTracker.sendCustomEvent(mPageName, 2101, "assistant_new_CLK", "", mLiveId, args);
        } else if (v.getId() == R.id.assistant_container_bottom_error_txt) {
            requestAssistantHomepageInfo();
        }
    }

    /**
     * All four select methods share one pattern: show one container and hide three, give the
     * chosen label the underline drawable and colour 0xFFFF0040, reset the others to white with no
     * drawable, resume the chosen panel only when visible and pause the rest. They assume initView
     * has run, because the goods and one-by-one panels are used without null checks.
     */
    private void selectAssistantFrame() {
        mRoot.findViewById(R.id.one_by_one_container).setVisibility(View.GONE);
        mRoot.findViewById(R.id.assistant_goods_container).setVisibility(View.VISIBLE);
        mRoot.findViewById(R.id.assistant_chat_container).setVisibility(View.GONE);
        mRoot.findViewById(R.id.assistant_new_chat_container).setVisibility(View.GONE);
        // The four arguments are left, top, right and bottom drawables, so only a bottom underline
        // is set; zeros remove any drawable.
        mAssistGoodsTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.kb_assistant_bottom_tab_select_bg);
        mAssistGoodsTxt.setTextColor(0xFFFF0040);
        mAssistChatTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mAssistChatTxt.setTextColor(0xFFFFFFFF);
        mAssistOneByOneTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mAssistOneByOneTxt.setTextColor(0xFFFFFFFF);
        mAssistNewChatTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mAssistNewChatTxt.setTextColor(0xFFFFFFFF);
        if (mVisible) {
            mAssistantManagerFrame.onResume();
        }
        mOneByOneManagerFrame.onPause();
        if (mAssistantChatFrame != null) {
            mAssistantChatFrame.onPause();
        }
        if (mAssistantNewChatFrame != null) {
            mAssistantNewChatFrame.onPause();
        }
    }

    /**
     * The new-chat panel is resumed only while visible, and the goods, one-by-one and chat panels
     * are paused.
     */
    private void selectNewChatFrame() {
        mRoot.findViewById(R.id.one_by_one_container).setVisibility(View.GONE);
        mRoot.findViewById(R.id.assistant_goods_container).setVisibility(View.GONE);
        mRoot.findViewById(R.id.assistant_chat_container).setVisibility(View.GONE);
        mRoot.findViewById(R.id.assistant_new_chat_container).setVisibility(View.VISIBLE);
        mAssistNewChatTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.kb_assistant_bottom_tab_select_bg);
        mAssistNewChatTxt.setTextColor(0xFFFF0040);
        mAssistChatTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mAssistChatTxt.setTextColor(0xFFFFFFFF);
        mAssistOneByOneTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mAssistOneByOneTxt.setTextColor(0xFFFFFFFF);
        mAssistGoodsTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mAssistGoodsTxt.setTextColor(0xFFFFFFFF);
        if (mVisible) {
            if (mAssistantNewChatFrame != null) {
                mAssistantNewChatFrame.onResume();
            }
        }
        mAssistantManagerFrame.onPause();
        mOneByOneManagerFrame.onPause();
        if (mAssistantChatFrame != null) {
            mAssistantChatFrame.onPause();
        }
    }

    /**
     * Selecting chat shows its container even when no chat panel was built outside stand-alone
     * mode; the null checks then skip resuming it.
     */
    private void selectChatFrame() {
        mRoot.findViewById(R.id.one_by_one_container).setVisibility(View.GONE);
        mRoot.findViewById(R.id.assistant_goods_container).setVisibility(View.GONE);
        mRoot.findViewById(R.id.assistant_chat_container).setVisibility(View.VISIBLE);
        mRoot.findViewById(R.id.assistant_new_chat_container).setVisibility(View.GONE);
        mAssistChatTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.kb_assistant_bottom_tab_select_bg);
        mAssistChatTxt.setTextColor(0xFFFF0040);
        mAssistOneByOneTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mAssistOneByOneTxt.setTextColor(0xFFFFFFFF);
        mAssistGoodsTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mAssistGoodsTxt.setTextColor(0xFFFFFFFF);
        mAssistNewChatTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mAssistNewChatTxt.setTextColor(0xFFFFFFFF);
        mAssistantManagerFrame.onPause();
        mOneByOneManagerFrame.onPause();
        if (mVisible) {
            if (mAssistantChatFrame != null) {
                mAssistantChatFrame.onResume();
            }
        }
        if (mAssistantNewChatFrame != null) {
            mAssistantNewChatFrame.onPause();
        }
    }

    /**
     * Opens the online-user panel, resuming it only while visible and pausing the other three.
     */
    private void selectOneByOneFrame() {
        mRoot.findViewById(R.id.one_by_one_container).setVisibility(View.VISIBLE);
        mRoot.findViewById(R.id.assistant_goods_container).setVisibility(View.GONE);
        mRoot.findViewById(R.id.assistant_chat_container).setVisibility(View.GONE);
        mRoot.findViewById(R.id.assistant_new_chat_container).setVisibility(View.GONE);
        mAssistOneByOneTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.kb_assistant_bottom_tab_select_bg);
        mAssistOneByOneTxt.setTextColor(0xFFFF0040);
        mAssistGoodsTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mAssistGoodsTxt.setTextColor(0xFFFFFFFF);
        mAssistChatTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mAssistChatTxt.setTextColor(0xFFFFFFFF);
        mAssistNewChatTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mAssistNewChatTxt.setTextColor(0xFFFFFFFF);
        mAssistantManagerFrame.onPause();
        if (mAssistantChatFrame != null) {
            mAssistantChatFrame.onPause();
        }
        if (mVisible) {
            mOneByOneManagerFrame.onResume();
        }
        if (mAssistantNewChatFrame != null) {
            mAssistantNewChatFrame.onPause();
        }
    }

    /**
     * Returns at once while a request is in flight. Otherwise it sends the homepage request for
     * this live id; stand-alone mode adds version "3".
     */
    private void requestAssistantHomepageInfo() {
        if (mRequest) {
            return;
        }
        mRequest = true;
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.iliad.live.assistant.homepage.get";
        request.apiVersion = "1.0";
        // The request needs a logged-in session.
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("liveId", mLiveId);
        if (mAssistantAlone) {
            paramMap.put("version", "3");
        }
        request.paramMap = paramMap;
        // Both callbacks reveal the bottom area: success with data shows the tabs, while empty
        // data or an error shows the error row instead.
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                if (tbResponse != null && tbResponse.data != null) {
                    String jsonStr = tbResponse.data.toJSONString();
                    // The response data is converted to a JSON string and parsed again into the
                    // typed class to reach its items list.
                    AssistantHomepageInfoData assistantHomepageInfoData = JSON.parseObject(jsonStr, AssistantHomepageInfoData.class);
                    if (assistantHomepageInfoData.items != null) {
                        for (AssistantHomepageInfoData.AssistantInfoCadrd cardData : assistantHomepageInfoData.items) {
                            // Only items of type "AssistantCardGroup" carry tabs; each one found
                            // shows the tab row, hides the error row and feeds its data to
                            // updateAssistantCard.
                            if (cardData != null && "AssistantCardGroup".equals(cardData.type)) {
                                mRoot.findViewById(R.id.assistant_container_bottom_tab_parent).setVisibility(View.VISIBLE);
                                mRoot.findViewById(R.id.assistant_container_bottom_error).setVisibility(View.GONE);
                                updateAssistantCard(cardData.data);
                            }
                        }
                    }
                } else {
                    mRoot.findViewById(R.id.assistant_container_bottom_tab_parent).setVisibility(View.GONE);
                    mRoot.findViewById(R.id.assistant_container_bottom_error).setVisibility(View.VISIBLE);
                }
                mRoot.findViewById(R.id.assistant_container_bottom_parent).setVisibility(View.VISIBLE);
                // Cleared only after the UI update, so another request can start only after this
                // response has been applied.
                mRequest = false;
            }

            @Override
            public void onError(TBResponse tbResponse) {
                // Cleared first so the error label's retry works straight away.
                mRequest = false;
                mRoot.findViewById(R.id.assistant_container_bottom_parent).setVisibility(View.VISIBLE);
                mRoot.findViewById(R.id.assistant_container_bottom_tab_parent).setVisibility(View.GONE);
                mRoot.findViewById(R.id.assistant_container_bottom_error).setVisibility(View.VISIBLE);
                // The toast needs a non-empty server message and a context, which is null once the
                // fragment has detached.
                if (tbResponse != null && !TextUtils.isEmpty(tbResponse.errorMsg) && getContext() != null) {
                    Toast.makeText(getContext(), tbResponse.errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }, request);
    }
}
