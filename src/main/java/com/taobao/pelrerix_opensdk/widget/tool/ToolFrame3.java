/*
 * Shows a bottom popup with a four-column grid of tool items for a live session. The items come
 * from ActionUtils.onToolResult, using the live ID and token passed to setData. The reply is
 * narrowed to the group whose id matches the chosen tool type; with no type set, findTools returns
 * null and the error view shows instead. Clicking an item runs its action URI, hides the popup
 * when the action is handled, and sends analytics. Events from PelreRixEventCenter toggle the
 * selected state of some items. Call setData and setToolType before onCreateView and show, since
 * both read those values.
 */
package com.taobao.pelrerix_opensdk.widget.tool;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.gardelix.aliliveframework.event.IEventObserver;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.framework.frame.BaseFrame;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.common.ITBOpenCallBack;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.RecyclerViewGridLayoutManager;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.tool.ToolGroup;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.tool.ToolTypeEnum;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.ItoolRequestCallback;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToolFrame3 extends BaseFrame implements IEventObserver {

    private RecyclerView mRecyclerView;
    private ToolFrameAdapter3 mAdapter;
    private TextView mTitle;
    private String mLiveID;
    private String mToken;
    private FrameLayout mRoot;
    /**
     * True from the moment a request starts until handleError runs; a success leaves it set, so
     * show and intData skip repeat fetches.
     */
    private boolean mRequest = false;
    private View mErrorView;
    private ITBOpenCallBack mOpenCallBackcallback;
    /**
     * Set in onDestroy; after that, intData issues no more requests.
     */
    private boolean mDestoryed;
    private Animation mAnimationIn;
    private IToolItemUpdate2 mToolItemUpdate;
    private ToolTypeEnum mToolTypeEnum;

    /**
     * Registers for events right away, so events can arrive before onCreateView; updateItemIcon
     * copes because getData returns null until the adapter exists.
     */
    public ToolFrame3(Context context, ITBOpenCallBack callback) {
        super(context);
        mOpenCallBackcallback = callback;
        PelreRixEventCenter.getInstance().registerObserver(this);
        mAnimationIn = AnimationUtils.loadAnimation(mContext, R.anim.talent_popup_bottom_in);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.kb_tool_frame3);
            mRoot = (FrameLayout) viewStub.inflate();
            mRecyclerView = mRoot.findViewById(R.id.tool_recyclerview);
            RecyclerViewGridLayoutManager manager = new RecyclerViewGridLayoutManager(mContext, 4);
            mAdapter = new ToolFrameAdapter3(mContext, "a21171.8904213");
            // After the frame handles a click, the update listener gets the current tool type,
            // which is null if setToolType was never called.
            mAdapter.setItemClick((id, action) -> {
                ToolFrame3.this.itemClick(id, action);
                if (mToolItemUpdate != null) {
                    mToolItemUpdate.updateTool(mToolTypeEnum);
                }
            });
            mRecyclerView.setAdapter(mAdapter);
            mTitle = mRoot.findViewById(R.id.tool_title);
            // The title is set only here, so a tool type set after inflation does not change it.
            if(mToolTypeEnum != null){
                mTitle.setText(mToolTypeEnum.getTitle());
            }
            mRecyclerView.setLayoutManager(manager);
            // A tap on the root outside the grid closes the popup, and a tap on the error text
            // retries the request.
            mRoot.setOnClickListener(v -> hide());
            mErrorView = mRoot.findViewById(R.id.tool_error_txt);
            mErrorView.setOnClickListener(v -> intData());
        }
        // The popup stays hidden after inflation until show runs.
        mContainer = viewStub;
        mContainer.setVisibility(View.GONE);
    }

    public void setData(String liveId, String token) {
        mLiveID = liveId;
        mToken = token;
    }

    public void setToolType(ToolTypeEnum toolTypeEnum) {
        mToolTypeEnum = toolTypeEnum;
        if (mToolTypeEnum == null) {
            return;
        }
    }

    public void setToolItemUpdateListener(IToolItemUpdate2 toolItemUpdateListener) {
        mToolItemUpdate = toolItemUpdateListener;
    }

    /**
     * Returns null before onCreateView has built the adapter.
     */
    public List<ToolGroup.ToolItem> getData() {
        if (mAdapter != null) {
            return mAdapter.getData();
        }
        return null;
    }

    /**
     * The destroyed flag and mRequest together stop a second request while one is pending, and
     * stop all requests after teardown.
     */
    private void intData() {
        if (mDestoryed) {
            return;
        }
        if (mRequest) {
            return;
        }
        mRequest = true;
        // With no tool type, the type argument joins the GOODS, INTERACTIVE, SHARE and MORE values
        // with commas; otherwise it is the single type's value.
        ActionUtils.onToolResult(new ItoolRequestCallback() {
            @Override
            public void onFailed() {
                handleError();
            }

            @Override
            public void onSuccess(List<ToolGroup> list) {
                handleSuccessData(list);
            }
        }, mLiveID, mToolTypeEnum == null ? (ToolTypeEnum.GOODS.getValue() + "," + ToolTypeEnum.INTERACTIVE.getValue()
                +"," + ToolTypeEnum.SHARE.getValue()+"," + ToolTypeEnum.MORE.getValue()) : mToolTypeEnum.getValue(), mToken,"Page_Trace_Anchor_Live" );
    }

    /**
     * Returns early, leaving mRequest set, if the view was never inflated. An empty reply, or one
     * without the matching group, goes to handleError.
     */
    public void handleSuccessData(List<ToolGroup> list) {
        if (mRecyclerView == null) {
            return;
        }
        if (list == null || list.size() <= 0) {
            handleError();
            return;
        }
        List<ToolGroup.ToolItem> list1 = findTools(list);
        if (list1 == null || list1.size() <= 0) {
            handleError();
            return;
        }
        mAdapter.setData(list1);
        // Unlike the click path, the listener is told here only when a tool type is set.
        if (mToolItemUpdate != null && mToolTypeEnum != null) {
            mToolItemUpdate.updateTool(mToolTypeEnum);
        }
        mRecyclerView.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }

    /**
     * Clearing mRequest here is what lets show, or a tap on the error text, fetch again.
     */
    public void handleError() {
        mRequest = false;
        if (mErrorView != null) {
            mErrorView.setVisibility(View.VISIBLE);
        }
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the items of the first group whose id equals the type's value. Returns null when no
     * type is set or no group matches.
     */
    public List<ToolGroup.ToolItem> findTools(List<ToolGroup> list) {
        if (mToolTypeEnum == null) {
            return null;
        }
        for (ToolGroup tg : list) {
            if (mToolTypeEnum.getValue().equals(tg.id)) {
                return tg.items;
            }
        }
        return null;
    }

    public void itemClick(String id, String action) {
        try {
            // A malformed or null action, or a context that is not an Activity, throws here or
            // just below and ends in the toast, with no hide and no analytics.
            URI uri = URI.create(action);
            String host = uri.getHost();
            // The popup hides only when actionClick reports that it handled the action.
            boolean b = ActionUtils.actionClick(action, (Activity) mContext, mOpenCallBackcallback, mToken);
            if (b) {
                hide();
            }
            // Button-click analytics go out only for items with a non-empty id, named "more_" plus
            // the id plus "_CLK". live_id is added only when live data is loaded.
            if (!TextUtils.isEmpty(id)) {
                Map<String, String> p = new HashMap<>();
                p.put("account_id", Login.getUserId());
                if (null != LiveDataManager.getInstance().getLiveData()) {
                    p.put("live_id", LiveDataManager.getInstance().getLiveData().getString("liveId"));
                }
                p.put("spm-cnt", "a21171.8904213");
                UT.utButtonClick("Page_TaobaoLiveWatch_On", "more_" + id + "_CLK", p);
            }
            Map<String, String> properties = new HashMap<>();
            // The host is null for a URI without an authority, and the map then stores null under
            // id.
            properties.put("id", host);
            properties.put("action", action);
            // 增加上传数据
            UT.utCustom("Page_Trace_Anchor_Live", 2101, "mlToolBarItemClick", mToken, mLiveID, properties);
        } catch (Exception e) {
            Toast.makeText(mContext, "该版本此功能未开放，敬请期待", Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isShowing() {
        return mRoot != null && mRoot.getVisibility() == View.VISIBLE;
    }

    @Override
    public void show() {
        // After a success, mRequest is true and the adapter holds data, so nothing is fetched.
        // After an error, mRequest is false, so showing again retries. A pending request is
        // blocked inside intData.
        if (!mRequest || mAdapter == null || mAdapter.getData() == null) {
            intData();
        }
        if (mRoot != null) {
            mRoot.setAnimation(mAnimationIn);
            mAnimationIn.start();
        }
        super.show();
    }

    @Override
    public void hide() {
        if (mRoot != null) {
            // Cancelling stops the entrance animation if hide comes while it is still running.
            mAnimationIn.cancel();
        }
        super.hide();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the listener means a late reply or click after teardown no longer notifies it.
        mToolItemUpdate = null;
        mDestoryed = true;
        if (mAnimationIn != null) {
            mAnimationIn.cancel();
        }
        PelreRixEventCenter.getInstance().unregisterObserver(this);
    }

    /**
     * Only the four listed ids get dvSelected changed, but every item matching itemId is redrawn.
     * Nothing happens before the adapter has data.
     */
    private void updateItemIcon(String itemId, boolean isChecked) {
        List<ToolGroup.ToolItem> list = getData();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ToolGroup.ToolItem item = list.get(i);
                if (item != null && itemId.equals(item.id)) {
                    if ("voiceBroadcast".equals(itemId) || "mirrorImage".equals(itemId) || "lensFlip".equals(itemId)|| "beautyFilter".equals(itemId)) {
                        item.dvSelected = isChecked;
                    }
                    mAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    public void onEvent(String identifier, Object object) {
        // The object must be a non-null Boolean; anything else throws on the cast or on unboxing.
        if ("gardelix_anchor_bobao_setting_total".equals(identifier)) {
            boolean isOpen = (Boolean) object;
            updateItemIcon("voiceBroadcast", isOpen);
        } else if ("gardelix_anchor_mirror_setting".equals(identifier)) {
            updateItemIcon("mirrorImage", (Boolean) object);
        } else if ("gardelix_anchor_lensflip_setting".equals(identifier)) {
            updateItemIcon("lensFlip", (Boolean) object);
        } else if ("gardelix_anchor_beauty_filter_on".equals(identifier)) {
            updateItemIcon("beautyFilter", (Boolean) object);
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[] {
                "gardelix_anchor_bobao_setting_total",
                "gardelix_anchor_mirror_setting",
                "gardelix_anchor_lensflip_setting",
                "gardelix_anchor_brightness_setting",
                "gardelix_anchor_beauty_filter_on",
        };
    }
}
