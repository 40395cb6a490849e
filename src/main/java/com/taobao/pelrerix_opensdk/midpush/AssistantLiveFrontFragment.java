/*
 * Runs the assistant's front panel of a live room as a Fragment that hosts up to three switchable
 * tab frames (one-by-one, goods and, in standalone assistant mode, chat) plus side frames for
 * exhibition, tools, notices or a data banner. The host must call setAssistantEnable(true) first;
 * until then setUserVisibleHint does nothing, and after it the first hint builds all frames once
 * through initView and then routes to onVisible or onInvisible. onVisible asks the homepage API
 * which tabs exist, and the response drives updateAssistantCard, which labels the tabs and picks
 * the starting tab. The select methods keep exactly one tab container shown and resumed, and
 * onClick stores the user's choice per user so it is restored on the next response.
 */
package com.taobao.pelrerix_opensdk.midpush;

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
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.SharedPreferencesHelper;
import com.taobao.pelrerix_opensdk.AssistantLiveActivity;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.AssistantChatFrame;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.AssistantGoodsFrame;
import com.taobao.tblive_opensdk.midpush.interactive.datamanagement.OneByOneManagerFrame;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.AssistantData;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.AssistantHomepageInfoData;
import com.taobao.tblive_opensdk.midpush.interactive.datamanagement.weight.DataBannerView;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.LiveDataNoticeFrame;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.LiveExhibitionFrame;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.tool.AssistantToolFrame;
import com.taobao.pelrerix_opensdk.util.PushViewUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The mode flag mAssistantAlone is read from the fragment arguments and decides which frames
 * exist, so the fields below may stay null depending on it.
 */
public class AssistantLiveFrontFragment extends Fragment implements View.OnClickListener {
    private ViewGroup mRoot;
    private String mLiveId;
    private String mPageName;
    private String mSpm;
    private boolean mAssistantAlone;

    private AssistantGoodsFrame mAssistantManagerFrame;
    private OneByOneManagerFrame mOneByOneManagerFrame;
    private AssistantChatFrame mAssistantChatFrame;
    private LiveDataNoticeFrame mLiveNoticeFrame;
    private AssistantLiveActivity mActivity;
    /**
     * Guards initView so the frames are built and attached only once per fragment instance.
     */
    boolean mInit;
    /**
     * Marks a homepage request in flight, so repeated visibility changes or retry clicks don't
     * start a second request; both network callbacks clear it.
     */
    boolean mRequest;
    /**
     * Tracks whether the page is currently shown; the select methods resume the chosen frame only
     * when it is true, so a tab picked while hidden stays paused.
     */
    boolean mVisible;
    private TextView mAssistOneByOneTxt;
    private TextView mAssistGoodsTxt;
    private TextView mAssistChatTxt;

    private LiveExhibitionFrame mExhibitionFrame;
    private AssistantToolFrame mAssistantToolFrame;
    private DataBannerView mDataBannerView;

    /**
     * Set to wall-clock seconds (milliseconds divided by 1000) each time the page becomes visible.
     */
    private long mStartTime;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity is kept only when the host is an AssistantLiveActivity; otherwise it stays
        // null and initView skips wiring the blacklist callback.
        if(context instanceof AssistantLiveActivity) {
            mActivity = (AssistantLiveActivity)context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the activity after detachment.
        mActivity = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The root view is inflated once and reused across view recreation, so the frames attached
        // in initView survive; a reused root is first removed from its old parent, because a view
        // with a parent cannot be added to a new container.
        if (mRoot == null) {
            // Inflated with a null parent, so the layout's own root params are not resolved
            // against the container.
            mRoot = (ViewGroup) inflater.inflate(R.layout.tb_live_artc_front_layout, null);
        } else if (mRoot.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRoot.getParent()).removeView(mRoot);
        }
        return mRoot;
    }

    /**
     * Expects mRoot already inflated by onCreateView, since every step looks up children in it; it
     * runs from setUserVisibleHint and builds the frames once, choosing layout and frames by
     * mAssistantAlone.
     */
    private void initView() {
        if(mInit) {
            return;
        }

        mInit = true;
        // Each tab frame gets the live id, page name, spm and mode before onCreateView(null)
        // builds its view, which is then attached below.
        mOneByOneManagerFrame = new OneByOneManagerFrame(getContext());
        mOneByOneManagerFrame.setData(mLiveId, mPageName, mSpm, mAssistantAlone);
        mOneByOneManagerFrame.onCreateView(null);

        mAssistantManagerFrame = new AssistantGoodsFrame(getContext());
        mAssistantManagerFrame.setData(mLiveId, mPageName, mSpm, mAssistantAlone);
        mAssistantManagerFrame.onCreateView(null);

        // The chat frame exists only in standalone mode; elsewhere mAssistantChatFrame stays null,
        // which is why the select, pause and destroy paths check it.
        if (mAssistantAlone) {
            mAssistantChatFrame = new AssistantChatFrame(getContext());
            if (mActivity != null) {
                // Forwards a blacklist request from the chat frame to the activity's OnBlackClick.
                mAssistantChatFrame.setOnNewBlackUser((userID, commentId, userNick) -> mActivity.OnBlackClick(userID, commentId, userNick));
            }
            mAssistantChatFrame.setData(mLiveId, mPageName, mSpm, mAssistantAlone);
            mAssistantChatFrame.onCreateView(null);
        }


        mRoot.findViewById(R.id.one_by_one_txt).setOnClickListener(this);
        mAssistOneByOneTxt = mRoot.findViewById(R.id.one_by_one_txt);
        mAssistOneByOneTxt.setOnClickListener(this);
        mAssistGoodsTxt = mRoot.findViewById(R.id.assistant_goods_txt);
        mAssistGoodsTxt.setOnClickListener(this);
        mAssistChatTxt = mRoot.findViewById(R.id.assistant_chat_txt);
        mAssistChatTxt.setOnClickListener(this);

        mRoot.findViewById(R.id.assistant_container_bottom_error_txt).setOnClickListener(this);

        // One MATCH_PARENT params object is shared by every addView call, so each frame fills its
        // tab container.
        FrameLayout.LayoutParams rootParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((ViewGroup)mRoot.findViewById(R.id.one_by_one_container)).addView(mOneByOneManagerFrame.getView(), rootParam);
        ((ViewGroup)mRoot.findViewById(R.id.assistant_goods_container)).addView(mAssistantManagerFrame.getView(), rootParam);
        if (mAssistantAlone && mAssistantChatFrame != null) {
            ((ViewGroup)mRoot.findViewById(R.id.assistant_chat_container)).addView(mAssistantChatFrame.getView(), rootParam);
        }
        // Standalone mode inflates the exhibition and tool frames into their ViewStubs, hides the
        // spacer and swaps the bottom panel's background.
        if (mAssistantAlone) {
            mExhibitionFrame = new LiveExhibitionFrame(getActivity());
            mExhibitionFrame.setData(mLiveId, mPageName, mSpm);
            mExhibitionFrame.onCreateView((ViewStub) mRoot.findViewById(R.id.live_exhibition));
            mRoot.findViewById(R.id.assistant_space).setVisibility(View.GONE);
            mRoot.findViewById(R.id.assistant_container_bottom_parent).setBackground(getContext().getDrawable(R.drawable.kb_online_bg2));

            mAssistantToolFrame = new AssistantToolFrame(getActivity());
            mAssistantToolFrame.setData(mLiveId, mPageName, mSpm);
            mAssistantToolFrame.onCreateView((ViewStub) mRoot.findViewById(R.id.assistant_tools_vs));
        } else {
            mRoot.findViewById(R.id.assistant_tool_action_parent).setVisibility(View.GONE);
            // Outside standalone mode the bottom panel gets a fixed height of half the screen;
            // weight is zeroed so the LinearLayout uses that height, e.g. a 2000 px screen gives
            // 1000 px.
            if (mRoot.findViewById(R.id.assistant_container_bottom_parent).getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)mRoot.findViewById(R.id.assistant_container_bottom_parent).getLayoutParams();
                param.weight = 0f;
                param.height = PushViewUtils.getScreenHeight() * 1 / 2;
                mRoot.findViewById(R.id.assistant_container_bottom_parent).requestLayout();
            }

            // Also lifts the container 20 dp from the bottom, converted to pixels for the current
            // density.
            if (mRoot.findViewById(R.id.assistant_container_parent).getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)mRoot.findViewById(R.id.assistant_container_parent).getLayoutParams();
                param.bottomMargin = PushViewUtils.dip2px(getContext(), 20);
                mRoot.findViewById(R.id.assistant_container_parent).requestLayout();
            }
        }

        // Outside standalone mode, when the LiveDataManager singleton reports new real-time data,
        // a data banner replaces the notice frame; in every other case the notice frame is
        // inflated into its ViewStub.
        if (!mAssistantAlone && LiveDataManager.getInstance().mhasNewRealData) {
            mDataBannerView = mRoot.findViewById(R.id.live_data_banner);
            mDataBannerView.setVisibility(View.VISIBLE);

            ArrayList<AssistantData> data = new ArrayList<>();

            // The banner receives a two-entry list whose entries are the same AssistantData
            // instance.
            AssistantData assistantData = new AssistantData(mLiveId, mPageName, mSpm);
            data.add(assistantData);
            data.add(assistantData);
            mDataBannerView.setData(data);
        } else {
            mLiveNoticeFrame = new LiveDataNoticeFrame(getActivity());
            mLiveNoticeFrame.setData(mLiveId, mPageName, mSpm, mAssistantAlone);
            mLiveNoticeFrame.onCreateView((ViewStub) mRoot.findViewById(R.id.live_actual_interactive));
        }
    }

    private boolean mAssistantEnable;
    /**
     * Loads live id, page name, spm and mode from the arguments and pushes them to any frames that
     * already exist; without arguments it returns early and mAssistantEnable keeps its old value.
     * mAssistantAlone can be set to true here but is never reset to false, and the chat, goods and
     * tool frames are not updated.
     */
    public void setAssistantEnable(boolean assistantEnable) {
        if (getArguments() == null) {
            return;
        }
        mLiveId = getArguments().getString("liveId");
        mPageName = getArguments().getString("pageName");
        mSpm = getArguments().getString("spm");

        // Only the exact string "true" turns on standalone mode; a missing or different value
        // leaves the flag unchanged.
        if (!TextUtils.isEmpty(getArguments().getString("assistantAlone")) &&
                "true".equals(getArguments().getString("assistantAlone"))) {
            mAssistantAlone = true;
        }

        if (mOneByOneManagerFrame != null) {
            mOneByOneManagerFrame.setData(mLiveId, mPageName, mSpm, mAssistantAlone);
        }

        if (mLiveNoticeFrame != null) {
            mLiveNoticeFrame.setData(mLiveId, mPageName, mSpm, mAssistantAlone);
        }

        if (mExhibitionFrame != null) {
            mExhibitionFrame.setData(mLiveId, mPageName, mSpm);
        }

        if (mDataBannerView != null) {
            ArrayList<AssistantData> data = new ArrayList<>();
            AssistantData assistantData = new AssistantData(mLiveId, mPageName, mSpm);
            data.add(assistantData);
            data.add(assistantData);
            mDataBannerView.setData(data);
        }
        // Stored last, so setUserVisibleHint can build the view only after the fields above are
        // loaded.
        mAssistantEnable = assistantEnable;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility hints that arrive before the assistant is enabled are ignored entirely, so
        // neither initView nor the visibility callbacks run.
        if(!mAssistantEnable) {
            return;
        }
        initView();
        // Reads the hint back from the superclass, which has just recorded isVisibleToUser.
        if(getUserVisibleHint()) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    /**
     * Starts the homepage request and resumes the side frames; the tab frames are not resumed here
     * but through the select method that updateAssistantCard calls when the response arrives.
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
        mStartTime = System.currentTimeMillis() / 1000;
    }

    /**
     * Labels and shows each tab named in the card group's "group" array and then selects a
     * starting tab; a null data object or a missing group leaves the tabs untouched.
     */
    private void updateAssistantCard(JSONObject data) {
        if (data == null || data.getJSONArray("group") == null || !(data.getJSONArray("group") instanceof JSONArray)) {
            return;
        }
        JSONArray group = data.getJSONArray("group");

        // Entries are matched by their "type" string and take their label from "title"; unknown
        // types and non-object entries are skipped, and the comment tab is shown only in
        // standalone mode.
        for (Object tab : group) {
            if (tab == null || !(tab instanceof JSONObject)) {
                continue;
            }
            if ("AssistantItemCard".equals(((JSONObject) tab).getString("type"))) {
                ((TextView)mRoot.findViewById(R.id.assistant_goods_txt)).setText(((JSONObject) tab).getString("title"));
                mRoot.findViewById(R.id.assistant_goods_txt).setVisibility(View.VISIBLE);
            } else if ("AssistantUserCard".equals(((JSONObject) tab).getString("type"))) {
                ((TextView)mRoot.findViewById(R.id.one_by_one_txt)).setText(((JSONObject) tab).getString("title"));
                mRoot.findViewById(R.id.one_by_one_txt).setVisibility(View.VISIBLE);
            } else if ("AssistantCommentCard".equals(((JSONObject) tab).getString("type"))) {
                if (mAssistantAlone) {
                    ((TextView)mRoot.findViewById(R.id.assistant_chat_txt)).setText(((JSONObject) tab).getString("title"));
                    mRoot.findViewById(R.id.assistant_chat_txt).setVisibility(View.VISIBLE);
                }
            }
        }

        // Restore the last selected tab, falling back to the server's default
        String userid = Login.getUserId();
        // The stored key is per user id and reads as "AssistantUserCard" when nothing is stored,
        // so the server's defaultChecked value is used only when an empty string was stored.
        String defaultComment = SharedPreferencesHelper.getString(getContext(), "kb_assistant_tab_check" + userid, "AssistantUserCard");

        if (TextUtils.isEmpty(defaultComment)) {
            defaultComment = data.getString("defaultChecked");
        }

        if (TextUtils.isEmpty(defaultComment)) {
            return;
        }

        // && binds tighter than ||, so the comment key maps to the one-by-one tab only outside
        // standalone mode; for example, with "AssistantCommentCard" stored and standalone mode on,
        // both first tests fail and the chat tab is selected. A tab is chosen only when its label
        // was made visible above; otherwise no tab changes.
        if (("AssistantUserCard".equals(defaultComment) || "AssistantCommentCard".equals(defaultComment) && !mAssistantAlone)
                && mRoot.findViewById(R.id.one_by_one_txt).getVisibility() == View.VISIBLE) {
            selectOneByOneFrame();
        } else if (("AssistantItemCard".equals(defaultComment) || "AssistantCommentCard".equals(defaultComment) && !mAssistantAlone)
                && mRoot.findViewById(R.id.assistant_goods_txt).getVisibility() == View.VISIBLE) {
            selectAssistantFrame();
        } else if ("AssistantCommentCard".equals(defaultComment) && mAssistantAlone) {
            selectChatFrame();
        }
    }

    /**
     * Pauses every frame that exists, including the tab frames that are not currently selected.
     */
    public void onInvisible() {
        mVisible = false;
        if (mOneByOneManagerFrame != null) {
            mOneByOneManagerFrame.onPause();
        }
        if(mAssistantManagerFrame != null) {
            mAssistantManagerFrame.onPause();
        }
        if (mAssistantChatFrame != null) {
            mAssistantChatFrame.onPause();
        }
        if(mExhibitionFrame != null) {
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each frame is destroyed only if it was created, since initView may never have run or may
        // have skipped some frames for the current mode.
        if (mOneByOneManagerFrame != null) {
            mOneByOneManagerFrame.onDestroy();
        }
        if(mAssistantManagerFrame != null) {
            mAssistantManagerFrame.onDestroy();
        }
        if (mAssistantChatFrame != null) {
            mAssistantChatFrame.onDestroy();
            // Clears the blacklist callback, whose lambda captures mActivity.
            mAssistantChatFrame.setOnNewBlackUser(null);
        }
        if(mLiveNoticeFrame != null) {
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

    @Override
    public void onClick(View v) {
        // Each tab click selects its frame, stores the tab key under the per-user preference that
        // updateAssistantCard reads back, and logs a custom 2101 event with account, user, live id
        // and spm.
        if(v.getId() == R.id.one_by_one_txt) {
            selectOneByOneFrame();
            String userid = Login.getUserId();
            SharedPreferencesHelper.setString(getContext(), "kb_assistant_tab_check" + userid, "AssistantUserCard");
            Map<String, String> properties = new HashMap<>();
            properties.put("account_id", Login.getUserId());
            properties.put("user_id", Login.getUserId());
            properties.put("live_id", mLiveId);
            properties.put("spm-cnt", mSpm);
            UT.utCustom(mPageName, 2101,"assistant_CLK", "", mLiveId, properties);
        } else if (v.getId() == R.id.assistant_goods_txt) {
            selectAssistantFrame();
            String userId = Login.getUserId();
            SharedPreferencesHelper.setString(getContext(), "kb_assistant_tab_check" + userId, "AssistantItemCard");
            Map<String, String> properties = new HashMap<>();
            properties.put("account_id", Login.getUserId());
            properties.put("user_id", Login.getUserId());
            properties.put("live_id", mLiveId);
            properties.put("spm-cnt", mSpm);
            UT.utCustom(mPageName, 2101, "hotitem_CLK", "", mLiveId, properties);
        } else if (v.getId() == R.id.assistant_chat_txt) {
            selectChatFrame();
            String userId = Login.getUserId();
            SharedPreferencesHelper.setString(getContext(), "kb_assistant_tab_check" + userId, "AssistantCommentCard");
            Map<String, String> properties = new HashMap<>();
            properties.put("account_id", Login.getUserId());
            properties.put("user_id", Login.getUserId());
            properties.put("live_id", mLiveId);
            properties.put("spm-cnt", mSpm);
            UT.utCustom(mPageName, 2101, "comment_CLK", "", mLiveId, properties);
        } else if (v.getId() == R.id.assistant_container_bottom_error_txt) {
            requestAssistantHomepageInfo();
        }
    }

    /**
     * Each select method shows exactly one of the three tab containers, gives its label the
     * selected bottom drawable and color 0xFFFF0040, and resets the other two labels to white with
     * no drawable.
     */
    private void selectAssistantFrame() {
        mRoot.findViewById(R.id.one_by_one_container).setVisibility(View.GONE);
        mRoot.findViewById(R.id.assistant_goods_container).setVisibility(View.VISIBLE);
        mRoot.findViewById(R.id.assistant_chat_container).setVisibility(View.GONE);
        mAssistGoodsTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.kb_assistant_bottom_tab_select_bg);
        mAssistGoodsTxt.setTextColor(0xFFFF0040);
        mAssistChatTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mAssistChatTxt.setTextColor(0xFFFFFFFF);
        mAssistOneByOneTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mAssistOneByOneTxt.setTextColor(0xFFFFFFFF);

        // The goods frame resumes only while the page is visible; the other tab frames are paused
        // so at most one tab frame runs at a time.
        if(mVisible) {
            mAssistantManagerFrame.onResume();
        }
        mOneByOneManagerFrame.onPause();
        // The chat frame is null outside standalone mode, so it is checked here; the goods and
        // one-by-one frames always exist once initView has run.
        if (mAssistantChatFrame != null) {
            mAssistantChatFrame.onPause();
        }
    }

    private void selectChatFrame() {

        mRoot.findViewById(R.id.one_by_one_container).setVisibility(View.GONE);
        mRoot.findViewById(R.id.assistant_goods_container).setVisibility(View.GONE);
        mRoot.findViewById(R.id.assistant_chat_container).setVisibility(View.VISIBLE);

        mAssistChatTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.kb_assistant_bottom_tab_select_bg);
        mAssistChatTxt.setTextColor(0xFFFF0040);
        mAssistOneByOneTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mAssistOneByOneTxt.setTextColor(0xFFFFFFFF);
        mAssistGoodsTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mAssistGoodsTxt.setTextColor(0xFFFFFFFF);

        // Goods and one-by-one are paused before the chat frame resumes, so only the chat frame
        // keeps running.
        mAssistantManagerFrame.onPause();
        mOneByOneManagerFrame.onPause();
        if (mVisible) {
            if (mAssistantChatFrame != null) {
                mAssistantChatFrame.onResume();
            }
        }
    }


    private void selectOneByOneFrame() {
        mRoot.findViewById(R.id.one_by_one_container).setVisibility(View.VISIBLE);
        mRoot.findViewById(R.id.assistant_goods_container).setVisibility(View.GONE);
        mRoot.findViewById(R.id.assistant_chat_container).setVisibility(View.GONE);

        mAssistOneByOneTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.kb_assistant_bottom_tab_select_bg);
        mAssistOneByOneTxt.setTextColor(0xFFFF0040);
        mAssistGoodsTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mAssistGoodsTxt.setTextColor(0xFFFFFFFF);
        mAssistChatTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mAssistChatTxt.setTextColor(0xFFFFFFFF);

        // Mirrors the other select methods: goods and chat are paused, and one-by-one resumes only
        // when the page is visible.
        mAssistantManagerFrame.onPause();
        if (mAssistantChatFrame != null) {
            mAssistantChatFrame.onPause();
        }
        if(mVisible) {
            mOneByOneManagerFrame.onResume();
        }
    }

    /**
     * Fetches which assistant tabs to show; the request needs login, always sends the live id, and
     * adds version "2" only in standalone mode.
     */
    private void requestAssistantHomepageInfo() {
        if(mRequest) {
            return;
        }
        mRequest = true;
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.iliad.live.assistant.homepage.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;

        Map<String, String> paras = new HashMap<>();
        paras.put("liveId", mLiveId);
        if (mAssistantAlone) {
            paras.put("version", "2");
        }
        request.paramMap = paras;
        new NetworkRequest().sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                // A null context means the fragment has been detached, so the flag is released and
                // the views are left untouched.
                if (getContext() == null) {
                    mRequest = false;
                    return;
                }
                if(tbResponse != null && tbResponse.data != null) {
                    // The raw data is re-serialized and parsed into AssistantHomepageInfoData;
                    // only items of type "AssistantCardGroup" show the tab bar, hide the error row
                    // and feed updateAssistantCard.
                    AssistantHomepageInfoData data = JSON.parseObject(tbResponse.data.toJSONString(), AssistantHomepageInfoData.class);
                    if(data.items != null) {
                        for(AssistantHomepageInfoData.AssistantInfoCadrd item: data.items) {
                            if(item != null && "AssistantCardGroup".equals(item.type)) {
                                mRoot.findViewById(R.id.assistant_container_bottom_tab_parent).setVisibility(View.VISIBLE);
                                mRoot.findViewById(R.id.assistant_container_bottom_error).setVisibility(View.GONE);
                                updateAssistantCard(item.data);
                            }
                        }
                    }
                } else {
                    // A response without data shows the error row instead of the tabs, so the user
                    // can tap it to retry.
                    mRoot.findViewById(R.id.assistant_container_bottom_tab_parent).setVisibility(View.GONE);
                    mRoot.findViewById(R.id.assistant_container_bottom_error).setVisibility(View.VISIBLE);
                }
                // The bottom panel is revealed after any successful response, whether it shows
                // tabs or the error row.
                mRoot.findViewById(R.id.assistant_container_bottom_parent).setVisibility(View.VISIBLE);
                mRequest = false;
            }

            @Override
            public void onError(TBResponse tbResponse) {
                // The in-flight flag is cleared before the context check, so a retry stays
                // possible even after detachment.
                mRequest = false;
                if (getContext() == null) {
                    return;
                }
                mRoot.findViewById(R.id.assistant_container_bottom_parent).setVisibility(View.VISIBLE);
                mRoot.findViewById(R.id.assistant_container_bottom_tab_parent).setVisibility(View.GONE);
                mRoot.findViewById(R.id.assistant_container_bottom_error).setVisibility(View.VISIBLE);
                // Shows the server's error message as a short toast only when the response carries
                // a non-empty message.
                if (tbResponse != null && !TextUtils.isEmpty(tbResponse.errorMsg) && getContext() != null) {
                    Toast.makeText(getContext(), tbResponse.errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }, request);
    }
}
