/*
 * Shows a collapsible grid of tool shortcuts for a live session. intData asks
 * ActionUtils.onToolResult for tool groups and shows the items of the group with id "single" in a
 * four-column RecyclerView. When loading fails it shows an error view instead, and tapping that
 * view loads again. A header button collapses or expands the panel with a 300 ms slide. Tapping a
 * tool runs its action, collapses the panel if it is expanded, and sends tracking events. setData
 * should be called before loading, because the live id, page name and spm go into the request and
 * into the events.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.tool;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.RecyclerViewGridLayoutManager;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.tblive_opensdk.util.ToolGroupCallback;
import com.taobao.pelrerix_opensdk.util.PushViewUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssistantToolFrameAnchor extends AnchorBaseFrame {
    private String mLiveId;
    private String mToken;
    private String mPageName;
    private String mSpm;
    /**
     * Set on each load and cleared only in onLoadStart, the callback that shows the error view.
     * After a successful load it stays set, so later show calls and error-view taps do not reload.
     */
    private boolean mRequest = false;
    View mErrorView;
    /**
     * Notified after the tools load and after each tool tap; cleared in onDestroy so it is not
     * called afterwards.
     */
    private IToolItemUpdate mToolItemUpdate;


    public AssistantToolFrameAnchor(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.kb_tool_grid_layout);
            final View rootView = viewStub.inflate();
            mRecyclerView = (RecyclerView) rootView.findViewById(R.id.tool_items_grid);
            mErrorView = rootView.findViewById(R.id.assistant_tool_error);
            // Four tools per row.
            mAssistantGridlayout = new RecyclerViewGridLayoutManager(mContext, 4);
            mRecyclerView.setLayoutManager(mAssistantGridlayout);
            // The parent that held the stub; its height and translation are what the collapse and
            // expand steps animate.
            mRoot = (ViewGroup) rootView.getParent();
            mRoot.findViewById(R.id.assistant_tool_action_parent).setVisibility(View.VISIBLE);
            mRoot.findViewById(R.id.assistant_container_tool_action).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onToolClick(true);
                }
            });
            mErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!mRequest) {
                        intData();
                    }
                }
            });
        }
        mContainer = viewStub;
        intData();
    }

    /**
     * Does nothing when passed false, which is how itemClick skips collapsing. When expanded
     * (actionUp), it collapses to 106dp; otherwise it expands to 250dp.
     */
    private void onToolClick(boolean bool) {
        if (!bool) {
            return;
        }
        final ViewGroup.LayoutParams layoutParams = mRoot.getLayoutParams();
        if (bool && actionUp) {
            final int height = PushViewUtils.dip2px(mContext, 106);
            ((TextView) (mRoot.findViewById(R.id.assistant_container_tool_action_txt))).setText("展开");
            ((ImageView) (mRoot.findViewById(R.id.assistant_container_tool_action_img))).setImageResource(R.drawable.tb_assistant_exhibition_up);
            actionUp = false;

            // Collapsing slides the root down by its current height minus 106dp, measured in
            // pixels. From a 250dp panel it moves down the pixel equivalent of 144dp; the end
            // listener then sets the real height to 106dp and resets the translation.
            final ObjectAnimator animator = ObjectAnimator.ofFloat(mRoot, "translationY", 0, layoutParams.height - height);
            animator.setDuration(300);
            animator.start();
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // End and cancel apply the same final state, so a cancelled slide never leaves
                    // the panel offset or at the wrong height.
                    layoutParams.height = height;
                    mRoot.setTranslationY(0);
                    mRoot.requestLayout();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    layoutParams.height = height;
                    mRoot.setTranslationY(0);
                    mRoot.requestLayout();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else if (bool) {
            final int height = PushViewUtils.dip2px(mContext, 250);
            // The height is set before the slide starts. The slide then runs from an offset of
            // (250 − 106)dp up to 0, so the top rises from where the collapsed top was.
            layoutParams.height = height;
            ((TextView) (mRoot.findViewById(R.id.assistant_container_tool_action_txt))).setText("收起");
            ((ImageView) (mRoot.findViewById(R.id.assistant_container_tool_action_img))).setImageResource(R.drawable.tb_assistant_exhibition_down);
            actionUp = true;

            final ObjectAnimator animator = ObjectAnimator.ofFloat(mRoot, "translationY", layoutParams.height - PushViewUtils.dip2px(mContext, 106), 0);
            animator.setDuration(300);
            animator.start();
        }

    }

    public void intData() {
        mRequest = true;
        // Requests the "single" group with the live id, token and page name. onLoadStart shows the
        // error state; onLoadSuccess shows the grid.
        ActionUtils.onToolResult(new ToolGroupCallback() {
            @Override
            public void onLoadStart() {
                // Clearing the flag lets an error-view tap or the next show try again.
                mRequest = false;
                mErrorView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onLoadSuccess(List<ToolGroup> data) {
                mResult = data;
                // The adapter is rebuilt on every successful load from the items of the "single"
                // group.
                mAdapter = new ToolItemAdapter(mContext, findTools(data), mSpm);
                mRecyclerView.setAdapter(mAdapter);
                mRecyclerView.setVisibility(View.VISIBLE);
                mErrorView.setVisibility(View.GONE);
                mAdapter.setClickListener(new ToolItemAdapter.ToolClickListener() {
                    @Override
                    public void onItemClick(String id, String action) {
                        Log.d("avsdk", "id:" + id + " action:" + action);
                        itemClick(id, action);
                        if (mToolItemUpdate != null) {
                            mToolItemUpdate.update();
                        }
                    }
                });
                if (mToolItemUpdate != null) {
                    mToolItemUpdate.update();
                }
            }
        }, mLiveId, "single", mToken, mPageName);
    }

    /**
     * Returns the items of the first group whose id is "single", or null if no group matches or
     * the list is empty.
     */
    private List<ToolGroup.ToolItem> findTools(List<ToolGroup> data) {
        for (ToolGroup item : data) {
            if ("single".equals(item.id)) {
                return item.items;
            }
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // show reloads the tools unless mRequest is still set.
        show();
    }

    @Override
    public void onPause() {
        super.onPause();
        hide();
    }

    private ToolItemAdapter mAdapter;
    RecyclerView mRecyclerView;
    RecyclerViewGridLayoutManager mAssistantGridlayout;
    private ViewGroup mRoot;
    /**
     * True while expanded to 250dp; starts false, so the first header tap expands the panel.
     */
    boolean actionUp;

    /**
     * The raw groups are kept for the promotion event, which searches only the first group.
     */
    private List<ToolGroup> mResult;

    public void itemClick(String id, String action) {
        try {
            String name = URI.create(action).getHost();
            // Collapses only if actionClick reports that it handled the action and the panel is
            // expanded; otherwise onToolClick receives false and returns.
            onToolClick(ActionUtils.actionClick(action, (Activity) (mContext)) && actionUp);
            if (!TextUtils.isEmpty(id)) {
                Map<String, String> param = new HashMap<>();
                param.put("account_id", Login.getUserId());

                if (LiveDataManager.getInstance().getLiveData() != null) {
                    param.put("live_id", LiveDataManager.getInstance().getLiveData().getString("liveId"));
                }
                param.put("spm-cnt", mSpm);
                // The event name is built from the item id; for example, id "poll" gives
                // "more_poll_CLK".
                UT.utButtonClick(mPageName, "more_" + id + "_CLK", param);
            }

            /**
             * 推广点击的ut
             1  click_name ：’mlPopularizeClick‘.
             2  channelKey
             3  traceInfo
             4  campaignId
             5  businessId
             6  clickMark
             7  scene
             */
            if (id.equals("popularize")) {
                // Finds the item with the matching id in the first group and, if it has an extMap,
                // sends the promotion fields; the search stops at the first match.
                if (mResult != null && mResult.size() > 0) {
                    ToolGroup card = mResult.get(0);
                    if (card.items != null) {
                        for (ToolGroup.ToolItem item : card.items) {
                            if (item.id.equals(id)) {
                                if (item.extMap != null) {
                                    ToolGroup.ExtMap extMap = item.extMap;
                                    Map<String, String> param = new HashMap<>();
                                    param.put("account_id", Login.getUserId());
                                    if (LiveDataManager.getInstance().getLiveData() != null) {
                                        param.put("live_id", LiveDataManager.getInstance().getLiveData().getString("liveId"));
                                    }
                                    param.put("channelKey", extMap.channelKey);
                                    param.put("traceInfo", extMap.traceInfo);
                                    param.put("campaignId", extMap.campaignId);
                                    param.put("businessId", extMap.businessId);
                                    param.put("clickMark", extMap.clickMark);
                                    param.put("scene", extMap.scene);
                                    UT.utCustom(mPageName, 2101, "mlPopularizeClick", mToken, mLiveId, param);
                                }
                                break;
                            }
                        }
                    }
                }
            }

            /**
             * 在工具栏点击任意item
             1   click_name
             2   mlToolBarItemClick
             3   live_id
             4   token
             5   id、action
             */
            Map<String, String> properties = new HashMap<>();
            // The toolbar event uses the URI host as its id, not the item id.
            properties.put("id", name);
            properties.put("action", action);
            UT.utCustom(mPageName, 2101, "mlToolBarItemClick", mToken, mLiveId, properties);
        } catch (Exception e) {
            // Any exception, whether from the action or from tracking, ends here with a toast and
            // skips the events not yet sent.
            Toast.makeText(mContext, "该版本此功能未开放，敬请期待", Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void show() {
        // Reloads only when no load is flagged, which avoids duplicate requests while one is
        // pending or after a success.
        if (!mRequest) {
            intData();
        }
        super.show();
    }

    public void setData(String liveId, String pageName, String spm) {
        mLiveId = liveId;
        mPageName = pageName;
        mSpm = spm;
    }

    @Override
    public void hide() {
        super.hide();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the listener stops further update calls after destroy.
        mToolItemUpdate = null;
    }

}
