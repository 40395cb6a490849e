/*
 * A collapsible panel that loads tool entries from ActionUtils.onToolResult, keeps the group whose
 * id is "single" and lays its items out in a four-column RecyclerView. onCreateView inflates the
 * stub, wires the expand toggle and the retry-on-error tap, then starts a load; show() starts
 * another whenever no load is pending. Tapping an item runs its action, collapses an expanded
 * panel when the action reports true and sends analytics events. mRequest guards against duplicate
 * loads, and mToolItemUpdate, if set, is told after each successful load and each item tap.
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

import com.taobao.gardelix.framework.frame.BaseFrame;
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

public class AssistantToolFrame extends BaseFrame {

    /**
     * Shown from onLoadStart until a successful load replaces it with the grid; tapping it retries
     * the load.
     */
    View mErrorView;

    private ToolItemAdapter mAdapter;

    RecyclerViewGridLayoutManager mAssistantGridlayout;

    RecyclerView mRecyclerView;

    private String mPageName;

    private String mToken;

    private String mSpm;

    /**
     * True from intData until the onLoadStart callback, not until success; show() and the
     * error-view tap skip loading while it is set.
     */
    private boolean mRequest = false;

    private IToolItemUpdate mToolItemUpdate;

    public AssistantToolFrame(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {

        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.kb_tool_grid_layout);
            View view = viewStub.inflate();
            mRecyclerView = (RecyclerView) view.findViewById(R.id.tool_items_grid);
            mErrorView = view.findViewById(R.id.assistant_tool_error);
            // Four items per row.
            mAssistantGridlayout = new RecyclerViewGridLayoutManager(mContext, 4);
            mRecyclerView.setLayoutManager(mAssistantGridlayout);
            // The stub's parent is the panel whose height and translation onToolClick animates.
            mRoot = (ViewGroup) view.getParent();
            mRoot.findViewById(R.id.assistant_tool_action_parent).setVisibility(View.VISIBLE);
            mRoot.findViewById(R.id.assistant_container_tool_action).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   onToolClick(true);
                }
            });
            mErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!mRequest){
                        intData();
                    }
                }
            });
        }
        mContainer = viewStub;
        intData();
    }

    /**
     * True while the panel is expanded to 250dp; it starts false, so the first toggle tap expands.
     */
    boolean actionUp;

    private ViewGroup mRoot;

    /**
     * false is a no-op. Expanded: slides down by (height - 106dp), then commits a 106dp height.
     * Collapsed: sets a 250dp height at once and slides up from a (250 - 106)dp offset to 0; at
     * density 2 that start offset is 500 - 212 = 288px.
     */
    private void onToolClick(boolean show) {
        if (!show) {
            return;
        }
        final ViewGroup.LayoutParams layoutParams = mRoot.getLayoutParams();
            if (show && actionUp) {
                final int height = PushViewUtils.dip2px(mContext, 106.0F);
                ((TextView) mRoot.findViewById(R.id.assistant_container_tool_action_txt)).setText("展开");
                ((ImageView) mRoot.findViewById(R.id.assistant_container_tool_action_img)).setImageResource(R.drawable.tb_assistant_exhibition_up);
                actionUp = false;
                ObjectAnimator animator = ObjectAnimator.ofFloat(mRoot, "translationY", 0, layoutParams.height- height);
                animator.setDuration(300);
                animator.start();
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        // End and cancel both commit the collapsed height and reset the
                        // translation, so an interrupted slide still leaves a 106dp panel.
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

            } else if (show) {

                // The new height is set before the animator is built so that the start offset is
                // measured from 250dp.
                layoutParams.height = PushViewUtils.dip2px(mContext, 250F);
                ((TextView) mRoot.findViewById(R.id.assistant_container_tool_action_txt)).setText("收起");
                ((ImageView) mRoot.findViewById(R.id.assistant_container_tool_action_img)).setImageResource(R.drawable.tb_assistant_exhibition_down);
                actionUp = true;
                ObjectAnimator animator = ObjectAnimator.ofFloat(mRoot, "translationY", layoutParams.height - PushViewUtils.dip2px(mContext, 106.0F), 0);
                animator.setDuration(300);
                animator.start();
            }
    }

    public void intData() {
        mRequest = true;
        // Asks for the "single" group with the current live id, token and page name, so setData
        // should run before the load for those to be sent.
        ActionUtils.onToolResult(new ToolGroupCallback() {
            @Override
            public void onLoadStart() {
                mRequest = false;
                mErrorView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onLoadSuccess(List<ToolGroup> toolGroups) {
                // Each load builds a new adapter, replacing the previous item list; findTools
                // yields null when no "single" group exists.
                mAdapter = new ToolItemAdapter(mContext, findTools(toolGroups),mSpm);
                mRecyclerView.setAdapter(mAdapter);
                mRecyclerView.setVisibility(View.VISIBLE);
                mErrorView.setVisibility(View.GONE);
                mAdapter.setClickListener(new ToolItemAdapter.ToolClickListener() {
                    @Override
                    public void onItemClick(String name, String action) {
                        Log.d("avsdk","id:"+name+" action:"+action);
                        itemClick( name,action);
                        if(mToolItemUpdate != null){
                            mToolItemUpdate.update();
                        }
                    }
                });
                if(mToolItemUpdate != null){
                    mToolItemUpdate.update();
                }
            }
        },mLiveId,"single",mToken,mPageName);
    }

    /**
     * Returns the items of the first group whose id is "single", or null when none matches.
     */
    private List<ToolGroup.ToolItem> findTools(List<ToolGroup> toolGroups) {
        for (ToolGroup toolGroup : toolGroups) {
            if ("single".equals(toolGroup.id)) {
                return toolGroup.items;
            }
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        show();
    }

    @Override
    public void onPause() {
        super.onPause();
        hide();
    }

    public void itemClick(String id, String action) {

        try {
            // A malformed action makes URI.create throw, and a context that is not an Activity
            // fails the cast below; both end in the toast in the catch block.
            URI uri = URI.create(action);
            String host = uri.getHost();
            boolean show = ActionUtils.actionClick(action, (Activity) mContext);
            // Collapses only when the action reports true and the panel is currently expanded;
            // otherwise onToolClick receives false and does nothing.
            onToolClick(show && actionUp);
            if (!TextUtils.isEmpty(id)) {
                Map<String, String> prop = new HashMap<>();
                prop.put("account_id", Login.getUserId());
                // The live id for this event comes from LiveDataManager rather than from mLiveId.
                if (LiveDataManager.getInstance().getLiveData() != null) {
                    prop.put("live_id", LiveDataManager.getInstance().getLiveData().getString("liveId"));
                }
                prop.put("spm-cnt", mSpm);
                UT.utButtonClick(mPageName, "more_" + id + "_CLK", prop);

            }
            // host is null for actions without an authority part, such as a bare word.
            Map<String,String> properties = new HashMap<>();
            properties.put("id", host);
            properties.put("action", action);
            UT.utCustom(mPageName, 2101, "mlToolBarItemClick", mToken, mLiveId, properties);
        }catch (Exception e){
            Toast.makeText(mContext,"该版本此功能未开放，敬请期待",Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void show() {
        // Reloads the tools every time the frame is shown, unless a load is still pending.
        if(!mRequest){
            intData();
        }
        super.show();
    }

    private String mLiveId;


    /**
     * 初始化数据
     */
    public void setData(String liveId, String pageName,String spm) {
       this.mLiveId = liveId;
       this.mPageName = pageName;
       this.mSpm = spm;
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the update listener so that it is not called after the frame is destroyed.
        mToolItemUpdate = null;
    }


}
