/*
 * Builds a two-tab assistant panel for a live session: one tab hosts an OnlineUserPanel, the other
 * an AssistantGoodsFrame, and a data banner sits above them. setAssistantEnable must run first,
 * with arguments present, to read liveId, pageName and spm and turn the fragment on; until then
 * visibility changes are ignored. The first visibility change builds the views once, and each time
 * the fragment turns visible it asks the server which tabs exist. The reply sets the tab titles
 * and picks the tab to select, based on the user's stored choice. Clicking a tab switches the
 * frames, stores the choice per user and sends a tracking event.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.AssistantGoodsFrame;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.OnlineUserPanel;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.AssistantData;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.AssistantHomepageInfoData;
import com.taobao.tblive_opensdk.midpush.interactive.datamanagement.weight.DataBannerView;
import com.taobao.pelrerix_opensdk.util.DisplayUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AssistantLiveFrontSimplifyFragment extends Fragment implements View.OnClickListener{

    /**
     * Both tab labels are found in initView; the select methods use them, so those methods need
     * initView to have run.
     */
    private TextView mAssistOneByOneTxt, mAssistGoodsTxt;
    private ViewGroup mRoot;

    /**
     * Time in seconds when the fragment last turned visible.
     */
    private long mStartTime;
    /**
     * mInit makes initView run only once, mRequest keeps a second homepage request from starting
     * while one is in flight, and mVisible records whether the fragment is visible, so a tab's
     * frame is resumed only then.
     */
    boolean mInit, mRequest, mVisible;
    private OnlineUserPanel mOneByOneManagerFrame;
    private AssistantGoodsFrame mAssistantManagerFrame;
    private String mPageName, mSpm, mLiveId;
    private DataBannerView mDataBannerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Stays false until setAssistantEnable runs with arguments; while false, setUserVisibleHint
     * does nothing beyond the superclass call.
     */
    private boolean mAssistantEnable;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The root is inflated only once and kept across view recreation; a reused root is
        // detached from its old parent first, because a view can have only one parent.
        if (mRoot == null) {
            mRoot = (ViewGroup) inflater.inflate(R.layout.tb_live_artc_front_simplify_layout, null);
        } else if (mRoot.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRoot.getParent()).removeView(mRoot);
        }
        return mRoot;
    }

    /**
     * Creates both tab frames, wires the tab clicks and the retry text, resizes the bottom area
     * and fills the banner. It reads mRoot, so it needs onCreateView to have run.
     */
    private void initView() {
        if (mInit) return;
        mInit = true;
        mOneByOneManagerFrame = new OnlineUserPanel(getContext());
        // Receives the ids set by setAssistantEnable; if those change later, setAssistantEnable
        // passes them to the user panel again.
        mOneByOneManagerFrame.setParams(mLiveId, mPageName, mSpm, false);
        mOneByOneManagerFrame.onCreateView(null);

        mAssistantManagerFrame = new AssistantGoodsFrame(getContext());
        mAssistantManagerFrame.setData(mLiveId, mPageName, mSpm, false);
        mAssistantManagerFrame.onCreateView(null);

        mRoot.findViewById(R.id.one_by_one_txt).setOnClickListener(this);
        mAssistOneByOneTxt = (TextView) mRoot.findViewById(R.id.one_by_one_txt);
        mAssistOneByOneTxt.setOnClickListener(this);
        mAssistGoodsTxt = (TextView) mRoot.findViewById(R.id.assistant_goods_txt);
        mAssistGoodsTxt.setOnClickListener(this);
        mRoot.findViewById(R.id.assistant_container_bottom_error_txt).setOnClickListener(this);

        // One MATCH_PARENT params object is used for both frames, each in its own container.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((ViewGroup) mRoot.findViewById(R.id.one_by_one_container)).addView(mOneByOneManagerFrame.getView(), params);
        ((ViewGroup) mRoot.findViewById(R.id.assistant_goods_container)).addView(mAssistantManagerFrame.getView(), params);

        // The weight is cleared so the fixed height applies: on a 1920-pixel-high screen the
        // bottom area becomes 960 pixels.
        if (mRoot.findViewById(R.id.assistant_container_bottom_parent).getLayoutParams() instanceof LinearLayout.LayoutParams) {

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRoot.findViewById(R.id.assistant_container_bottom_parent).getLayoutParams();
            layoutParams.weight = 0;
            layoutParams.height = 1 * DisplayUtils2.getScreenHeight() / 2;
            mRoot.findViewById(R.id.assistant_container_bottom_parent).requestLayout();
        }

        // Adds a 20dp bottom margin, converted to pixels for this device, under the assistant
        // container.
        if (mRoot.findViewById(R.id.assistant_container_parent).getLayoutParams() instanceof FrameLayout.LayoutParams) {

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRoot.findViewById(R.id.assistant_container_parent).getLayoutParams();
            layoutParams.bottomMargin = DisplayUtils2.dpToPx(getContext(), 20.0f);
            mRoot.findViewById(R.id.assistant_container_parent).requestLayout();
        }

        mDataBannerView = (DataBannerView) mRoot.findViewById(R.id.live_data_banner);
        mDataBannerView.setVisibility(View.VISIBLE);
        // The banner gets a two-item list that holds the same data object twice.
        ArrayList<AssistantData> list = new ArrayList<>();
        AssistantData data = new AssistantData(mLiveId, mPageName, mSpm);
        list.add(data);
        list.add(data);
        mDataBannerView.setData(list);
    }

    /**
     * Reads the ids from the arguments and stores the enable flag. If there are no arguments the
     * flag is left unchanged. When the frames or the banner already exist, they get the new ids.
     */
    public void setAssistantEnable(boolean enable) {
        if (getArguments() != null) {
            mLiveId = getArguments().getString("liveId");
            mPageName = getArguments().getString("pageName");
            mSpm = getArguments().getString("spm");
            if (mOneByOneManagerFrame != null) {
                mOneByOneManagerFrame.setParams(mLiveId, mPageName, mSpm, false);
            }
            if (mDataBannerView != null) {
                ArrayList<AssistantData> list = new ArrayList<>();
                AssistantData data = new AssistantData(mLiveId, mPageName, mSpm);
                list.add(data);
                list.add(data);
                mDataBannerView.setData(list);
            }
            mAssistantEnable = enable;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // initView runs on the first enabled visibility change, whether that change shows or hides
        // the fragment.
        if (!mAssistantEnable) return;
        initView();

        if (getUserVisibleHint()) {
            //fragment可见
            onVisible();
        } else {
            //fragment不可见
            onInvisible();
        }
    }

    public void onVisible() {
        mVisible = true;
        // Reloads the tab setup each time the fragment turns visible, unless a request is still
        // running.
        requestAssistantHomepageInfo();
        if (mDataBannerView != null) {
            mDataBannerView.onResume();
        }
        mStartTime = System.currentTimeMillis()/1000;
    }

    /**
     * Reads the card's "group" array. Each entry of type AssistantItemCard sets and shows the
     * goods tab, and each AssistantUserCard entry sets and shows the one-by-one tab. Entries that
     * are null or not objects are skipped. Then it selects a tab.
     */
    private void updateAssistantCard(JSONObject cardObj) {
        if (cardObj == null || cardObj.getJSONArray("group") == null || !(cardObj.getJSONArray("group") instanceof JSONArray)) {
            return;
        }

        for (Object obj : cardObj.getJSONArray("group")) {
            if (obj == null || !(obj instanceof JSONObject)) {
                continue;
            }

            JSONObject jsonObject = (JSONObject) obj;
            if ("AssistantItemCard".equals(jsonObject.getString("type"))) {

                ((TextView) mRoot.findViewById(R.id.assistant_goods_txt)).setText(jsonObject.getString("title"));
                mRoot.findViewById(R.id.assistant_goods_txt).setVisibility(View.VISIBLE);
            } else if ("AssistantUserCard".equals(jsonObject.getString("type"))) {
                ((TextView) mRoot.findViewById(R.id.one_by_one_txt)).setText(jsonObject.getString("title"));
                mRoot.findViewById(R.id.one_by_one_txt).setVisibility(View.VISIBLE);
            }
        }

        // The stored tab is kept per logged-in user under "kb_assistant_tab_check" plus the user
        // id, with AssistantUserCard as the default.
        String tab = PreferenceUtils.getStringOrDefault(getContext(), "kb_assistant_tab_check" + Login.getUserId(), "AssistantUserCard");

        // If the stored value is empty, the server's defaultChecked value is used instead.
        if (TextUtils.isEmpty(tab)) {
            tab = cardObj.getString("defaultChecked");
        }


        if (!TextUtils.isEmpty(tab)) {
            // A tab is selected only if its label was made visible. AssistantCommentCard prefers
            // the one-by-one tab and falls back to the goods tab. For example, if the stored value
            // is AssistantItemCard but the reply had no item card, no tab is selected.
            if (("AssistantUserCard".equals(tab) || "AssistantCommentCard".equals(tab)) && mRoot.findViewById(R.id.one_by_one_txt).getVisibility() == View.VISIBLE) {
                selectOneByOneFrame();
            } else if (("AssistantItemCard".equals(tab) || "AssistantCommentCard".equals(tab)) && mRoot.findViewById(R.id.assistant_goods_txt).getVisibility() == View.VISIBLE) {
                selectAssistantFrame();
            }
        }
    }

    public void onInvisible() {
        mVisible = false;
        if (mOneByOneManagerFrame != null) {
            mOneByOneManagerFrame.onPause();
        }
        if (mAssistantManagerFrame != null) {
            mAssistantManagerFrame.onPause();
        }
        if (mDataBannerView != null) {
            mDataBannerView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mOneByOneManagerFrame != null) {
            mOneByOneManagerFrame.onDestroy();
        }
        if (mAssistantManagerFrame != null) {
            mAssistantManagerFrame.onDestroy();
        }
        if (mDataBannerView != null) {
            mDataBannerView.onDestroy();
        }
    }

    /**
     * The two tab clicks store the chosen tab for the next updateAssistantCard and send tracking
     * event 2101 with the same parameters; the error text retries the homepage request.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.one_by_one_txt) {
            selectOneByOneFrame();
            PreferenceUtils.putString(getContext(), "kb_assistant_tab_check" + Login.getUserId(), "AssistantUserCard");
            Map<String, String> params = new HashMap<>();
            params.put("account_id", Login.getUserId());
            params.put("user_id", Login.getUserId());
            params.put("live_id", mLiveId);
            params.put("spm-cnt", mSpm);
            UTTracker.sendCustomEvent(mPageName, 2101, "assistant_CLK", "", mLiveId, params);

        } else if (v.getId() == R.id.assistant_goods_txt) {
            selectAssistantFrame();
            PreferenceUtils.putString(getContext(), "kb_assistant_tab_check" + Login.getUserId(), "AssistantItemCard");
            Map<String, String> params = new HashMap<>();
            params.put("account_id", Login.getUserId());
            params.put("user_id", Login.getUserId());
            params.put("live_id", mLiveId);
            params.put("spm-cnt", mSpm);
            UTTracker.sendCustomEvent(mPageName, 2101, "hotitem_CLK", "", mLiveId, params);

        } else if (v.getId() == R.id.assistant_container_bottom_error_txt) {
            requestAssistantHomepageInfo();
        }
    }

    /**
     * Shows the goods frame and highlights its label. The goods frame resumes only while the
     * fragment is visible, and the user panel is always paused.
     */
    private void selectAssistantFrame() {
        mRoot.findViewById(R.id.one_by_one_container).setVisibility(View.GONE);
        mRoot.findViewById(R.id.assistant_goods_container).setVisibility(View.VISIBLE);
        mAssistGoodsTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.kb_assistant_bottom_tab_select_bg);
        mAssistGoodsTxt.setTextColor(0xffff0040);
        mAssistOneByOneTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mAssistOneByOneTxt.setTextColor(0xffffffff);
        if (mVisible) {
            mAssistantManagerFrame.onResume();
        }
        mOneByOneManagerFrame.onPause();
    }

    /**
     * Mirror of selectAssistantFrame: the goods frame is paused first, and the user panel resumes
     * only while the fragment is visible.
     */
    private void selectOneByOneFrame() {
        mRoot.findViewById(R.id.one_by_one_container).setVisibility(View.VISIBLE);
        mRoot.findViewById(R.id.assistant_goods_container).setVisibility(View.GONE);
        mAssistOneByOneTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.kb_assistant_bottom_tab_select_bg);
        mAssistOneByOneTxt.setTextColor(0xffff0040);
        mAssistGoodsTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mAssistGoodsTxt.setTextColor(0xffffffff);
        mAssistantManagerFrame.onPause();
        if (mVisible) {
            mOneByOneManagerFrame.onResume();
        }
    }

    /**
     * Sends one homepage request for the live id. mRequest blocks new calls until either callback
     * clears it, and every path through both callbacks shows the bottom area.
     */
    private void requestAssistantHomepageInfo() {
        if (mRequest) return;

        mRequest = true;
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.iliad.live.assistant.homepage.get";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        HashMap<String, String> params = new HashMap<>();
        params.put("liveId", mLiveId);
        request.paramMap = params;

        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                // Only items of type AssistantCardGroup show the tabs, hide the error view and
                // update the cards; other item types are ignored.
                if (response != null && response.data != null) {

                    AssistantHomepageInfoData data = JSON.parseObject(response.data.toJSONString(), AssistantHomepageInfoData.class);
                    // A response with no items list updates nothing; only card groups of type
                    // AssistantCardGroup update the tabs.
                    if (data.items != null) {
                        for (AssistantHomepageInfoData.AssistantInfoCadrd card : data.items) {

                            if (card != null && "AssistantCardGroup".equals(card.type) ) {
                                mRoot.findViewById(R.id.assistant_container_bottom_tab_parent).setVisibility(View.VISIBLE);
                                mRoot.findViewById(R.id.assistant_container_bottom_error).setVisibility(View.GONE);
                                updateAssistantCard(card.data);
                            }
                        }
                    }


                } else {
                    // An empty reply shows the error view in place of the tabs, and the user can
                    // tap it to retry.
                    mRoot.findViewById(R.id.assistant_container_bottom_tab_parent).setVisibility(View.GONE);
                    mRoot.findViewById(R.id.assistant_container_bottom_error).setVisibility(View.VISIBLE);
                }

                mRoot.findViewById(R.id.assistant_container_bottom_parent).setVisibility(View.VISIBLE);
                mRequest = false;
            }

            @Override
            public void onError(TBResponse response) {
                // The flag is cleared first so a retry can start. The toast is shown only if the
                // server sent a message and the fragment still has a context.
                mRequest = false;
                mRoot.findViewById(R.id.assistant_container_bottom_parent).setVisibility(View.VISIBLE);
                mRoot.findViewById(R.id.assistant_container_bottom_tab_parent).setVisibility(View.GONE);
                mRoot.findViewById(R.id.assistant_container_bottom_error).setVisibility(View.VISIBLE);

                if (response != null && !TextUtils.isEmpty(response.errorMsg) && getContext() != null) {
                    Toast.makeText(getContext(), response.errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }, request);
    }
}
