/*
 * Shows a five-column grid panel of anchor tool items for one tool category. show() requests tool
 * groups for the live session. handleSuccessData() picks the group whose id matches the chosen
 * category and hands its items to the adapter, while a failure swaps in a tappable error view that
 * retries. setData() and setToolType() are meant to be called before the request. The frame also
 * listens on the event center for setting toggles, updates the matching item icons in place, and
 * on item taps runs the action, sends tracking events and notifies an IToolItemUpdate2 listener.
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

import com.valtebex.gardelix.aliliveframework.event.IEventObserver;
import com.valtebex.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.common.ITBOpenCallBack;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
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

public class ToolFrame3Anchor extends AnchorBaseFrame implements IEventObserver  {
    private FrameLayout mRoot;
    private RecyclerView mRecyclerView;
    private View mErrorView;
    private ToolFrameAdapter3 mAdapter;
    private String mLiveID;
    private  String mToken;
    /**
     * Set while a request is pending or after one has succeeded; only handleError() clears it, so
     * intData() does not start another request after a success.
     */
    private boolean mRequest = false;
    /**
     * Set by onDestroy(); it stops intData() from starting any new request.
     */
    private boolean mDestoryed;
    private ToolTypeEnum mToolTypeEnum;
    private IToolItemUpdate2 mToolItemUpdate;
    private TextView mTitle;
    private ITBOpenCallBack mOpenCallBackcallback;
    private Animation mAnimationIn;
    /**
     * Extra items appended after the server items in handleSuccessData(), when not null.
     */
    List<ToolGroup.ToolItem> localToolItems;
    public ToolFrame3Anchor(Context context,ITBOpenCallBack callBack) {
        super(context);
        mOpenCallBackcallback = callBack;
        // Registered here and removed in onDestroy(); events arrive in onEvent() for the names
        // listed by observeEvents().
        PelreRixEventCenter.getInstance().registerObserver(this);
        mAnimationIn = AnimationUtils.loadAnimation(mContext,R.anim.talent_anchor_popup_bottom_in);
    }

    @Override
    public void onCreateView(ViewStub container) {
        if(container != null) {
            container.setLayoutResource(R.layout.kb_tool_frame3);
            mRoot = (FrameLayout) container.inflate();
            mRecyclerView = (RecyclerView) mRoot.findViewById(R.id.tool_recyclerview);
            RecyclerViewGridLayoutManager layoutManager = new RecyclerViewGridLayoutManager(mContext,5);
            // The adapter receives mToken as held at this moment, so setData() has to run before
            // onCreateView() for the adapter to get the token.
            mAdapter = new ToolFrameAdapter3(mContext,"a21171.8904213",mToken);
            // After a tap runs the item's action, the listener is told about the current category.
            mAdapter.setItemClick((name, action) -> {
                itemClick(name,action);
                if(mToolItemUpdate != null) {
                    mToolItemUpdate.updateTool(mToolTypeEnum);
                }
            });
            mRecyclerView.setAdapter(mAdapter);
            mTitle = (TextView) mRoot.findViewById(R.id.tool_title);
            // The title is set only here, so setToolType() must come before onCreateView() for the
            // title to show.
            if(mToolTypeEnum != null) {
                mTitle.setText(mToolTypeEnum.getTitle());
            }
            mRecyclerView.setLayoutManager(layoutManager);
            // Tapping the root area closes the panel.
            mRoot.setOnClickListener((v)->{hide();});


            mErrorView = mRoot.findViewById(R.id.tool_error_txt) ;
            // The error view doubles as a retry button; a retry can start a request because
            // handleError() clears mRequest.
            mErrorView.setOnClickListener((view)->{
                intData();
            });
        }
        mContainer = container;
        // With a null stub nothing is inflated and mRoot stays null, which show(), hide() and
        // isShowing() check for.
        if(mContainer != null) {
            mContainer.setVisibility(View.GONE);
        }
    }
    public void setData(String liveID,String token){
        mLiveID = liveID;
        mToken= token;
    }
    /**
     * The category chosen here selects both the request filter in intData() and the group that
     * findTools() picks.
     */
    public void setToolType(ToolTypeEnum toolTypeEnum){
        mToolTypeEnum = toolTypeEnum;
        if(mToolTypeEnum == null){
        }
    }
    public void setToolItemUpdateListener(IToolItemUpdate2 update){
        mToolItemUpdate = update;
    }

    public  List<ToolGroup.ToolItem> getData(){
        if(mAdapter != null){
            return mAdapter.getData();
        }
        return null;
    }
    /**
     * Starts at most one request at a time; results come back through handleSuccessData() or
     * handleError().
     */
    private void intData(){
        if(mDestoryed){
            return;
        }
        if(mRequest){
            return;
        }
        mRequest = true;

        //淘宝模式
        if(ExtendsCompat.isTaoBao() || (mOpenCallBackcallback!=null && (mOpenCallBackcallback.isGameMode() || mOpenCallBackcallback.isVoiceChatMode()))) {
            String type = null;
            // 游戏模式
            if(mOpenCallBackcallback!=null&&mOpenCallBackcallback.isGameMode()){
                type = "game";
            }
            else if(mOpenCallBackcallback!=null&&mOpenCallBackcallback.isVoiceChatMode()) {
                type = "chatroom";
            }
            // The category argument is the chosen category's value or, with none chosen, the five
            // values joined by commas. With no category, findTools() returns null, so that result
            // always ends in handleError().
            ActionUtils.onToolResultV3(type, new ItoolRequestCallback() {
                @Override
                public void onFailed() {
                    handleError();
                }

                @Override
                public void onSuccess(List<ToolGroup> response) {
                    handleSuccessData(response);
                }
            }, mLiveID, mToolTypeEnum == null ? ToolTypeEnum.goodsValue + "," + ToolTypeEnum.addItemValue + "," + ToolTypeEnum.interactValue + "," + ToolTypeEnum.promotionValue + "," + ToolTypeEnum.moreValue : mToolTypeEnum.getValue(), mToken, "Page_Trace_Anchor_Live");

        }else {
            ActionUtils.onToolResult(new ItoolRequestCallback() {
                @Override
                public void onFailed() {
                    handleError();
                }

                @Override
                public void onSuccess(List<ToolGroup> response) {
                    handleSuccessData(response);
                }
            }, mLiveID, mToolTypeEnum == null ? ToolTypeEnum.goodsValue + "," + ToolTypeEnum.addItemValue + "," + ToolTypeEnum.interactValue + "," + ToolTypeEnum.promotionValue + "," + ToolTypeEnum.moreValue : mToolTypeEnum.getValue(), mToken, "Page_Trace_Anchor_Live");
        }
    }

    /**
     * Needs the views from onCreateView(); an empty response or no matching group is handled as an
     * error.
     */
    public void handleSuccessData(List<ToolGroup> response){
        if(mRecyclerView == null){
            return;
        }
        if(response!= null && response.size() > 0){
            List<ToolGroup.ToolItem> arrayList = findTools(response);
            if(arrayList != null && arrayList.size() > 0){
                if(localToolItems != null){
                    // This appends onto the matched group's own items list from the response, not
                    // onto a copy.
                    arrayList.addAll(localToolItems);
                }
                // mRequest stays true after this, so later show() calls reuse the loaded data
                // instead of requesting again.
                mAdapter.setData(arrayList);
                if(mToolItemUpdate != null && mToolTypeEnum != null){
                    mToolItemUpdate.updateTool(mToolTypeEnum);
                }
                mRecyclerView.setVisibility(View.VISIBLE);
                mErrorView.setVisibility(View.GONE);
            }else {
                handleError();
            }
        }else {
            handleError();
        }
    }
    /**
     * Clearing mRequest lets the next show() or an error-view tap start a new request.
     */
    public void handleError(){
        mRequest = false;
        if(mErrorView != null) {
            mErrorView.setVisibility(View.VISIBLE);
        }
        if(mRecyclerView != null) {
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the items of the first group whose id equals the category value, or null when no
     * category is set or no group matches; listDt must be non-null.
     */
    public List<ToolGroup.ToolItem> findTools(List<ToolGroup> listDt){
        List<ToolGroup.ToolItem> arrayList = null;
        if(mToolTypeEnum == null){
            return null;
        }
        for (ToolGroup toolGroup:listDt) {
            if(mToolTypeEnum.getValue().equals(toolGroup.id)){
                arrayList = toolGroup.items;
                break;
            }
        }
        return arrayList;
    }
    /**
     * spid is the item name from the adapter and url is its action. A malformed or null url, a
     * context that is not an Activity, or a failure inside the action lands in the catch block,
     * shows a short toast and skips both tracking events.
     */
    public void itemClick(String spid,String url){
        try{
            URI uri= URI.create(url);
            String host= uri.getHost();
            // The panel closes only when the action reports that it was handled.
            if(ActionUtils.actionClick(url,(Activity) mContext,mOpenCallBackcallback,mToken)) {
                hide();
            }
            // The per-item click event is sent only for a non-empty name; the generic toolbar
            // click below is sent on every successful pass, with the url host as its id.
            if (!TextUtils.isEmpty(spid)) {
                Map<String, String> properties = new HashMap<String, String>();
                properties.put("account_id", Login.getUserId());
                properties.put("user_id", Login.getUserId());
                if (LiveDataManager.getInstance().getLiveData() != null) {
                    properties.put("live_id", LiveDataManager.getInstance().getLiveData().getString("liveId"));
                }

                properties.put("spm-cnt", "a21171.8904213");
                properties.put("scene", mOpenCallBackcallback != null && mOpenCallBackcallback.isGameMode() ? "game" : "normal");


                UT.utCustom("Page_TaobaoLiveWatch_On", 2101, "Button-more_" + spid + "_CLK", mToken, mLiveID, properties);
            }

            Map<String,String> params = new HashMap<>();
            params.put("id",host);
            params.put("action",url);
            UT.utCustom("Page_Trace_Anchor_Live", 2101, "mlToolBarItemClick", mToken, mLiveID, params);



        }catch (Exception e){
            Toast.makeText(mContext,"该版本此功能未开放，敬请期待",Toast.LENGTH_SHORT).show();
        }

    }
    public boolean isShowing(){
        return mRoot != null && mRoot.getVisibility() == View.VISIBLE;
    }
    @Override
    public void show() {
        // Requests when none is pending or no data is loaded; intData() still returns early while
        // a request is in flight.
        if( (!mRequest) || (mAdapter == null) || (mAdapter.getData() == null)) {

            intData();
        }
        if(mRoot != null) {
            // Attaches and restarts the entry animation each time the panel opens.
            mRoot.setAnimation(mAnimationIn);
            mAnimationIn.start();
        }
        super.show();
    }
    @Override
    public void hide() {
        if(mRoot != null) {
            mAnimationIn.cancel();
        }
        super.hide();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        mToolItemUpdate = null;
        // Blocks further requests; mToolItemUpdate is dropped so that late results no longer
        // notify it.
        mDestoryed = true;
        if(mAnimationIn!=null) {
            mAnimationIn.cancel();
        }
        PelreRixEventCenter.getInstance().unregisterObserver(this);
    }

    @Override
    public String[] observeEvents() {
        return new String[]{"gardelix_anchor_bobao_setting_total","gardelix_anchor_mirror_setting","gardelix_anchor_lensflip_setting","gardelix_anchor_brightness_setting","gardelix_anchor_beauty_filter_on"};
    }

    /**
     * Only the four toggle ids change the flag; every item whose id matches is redrawn at its
     * position through notifyItemChanged.
     */
    private void updateItemIcon(String id,boolean dvSel){
        List<ToolGroup.ToolItem> listItem = getData();
        if(listItem == null || listItem.size() <= 0){
            return;
        }
        for (int i = 0; i < listItem.size(); i++) {
            ToolGroup.ToolItem item = listItem.get(i);
            if(item == null){
                continue;
            }
            if(id.equals(item.id)){
                if("voiceBroadcast".equals(id)||"mirrorImage".equals(id)||"lensFlip".equals(id)||"beautyFilter".equals(id)){
                    item.dvSelected = dvSel;
                }
                mAdapter.notifyItemChanged(i);
            }
        }
    }
    /**
     * params must be a non-null Boolean for the handled names, or the cast or unboxing fails. Each
     * event name maps to one item id, for example the mirror setting to mirrorImage.
     */
    @Override
    public void onEvent(String eventName, Object params) {
        if("gardelix_anchor_bobao_setting_total".equals(eventName)){
            updateItemIcon("voiceBroadcast",(Boolean)params);
        }else if("gardelix_anchor_mirror_setting".equals(eventName)){
            updateItemIcon("mirrorImage",(Boolean)params);
        }else if("gardelix_anchor_lensflip_setting".equals(eventName)){
            updateItemIcon("lensFlip",(Boolean)params);
        }else if("gardelix_anchor_beauty_filter_on".equals(eventName)){
            updateItemIcon("beautyFilter",(Boolean)params);
        }
    }
}
