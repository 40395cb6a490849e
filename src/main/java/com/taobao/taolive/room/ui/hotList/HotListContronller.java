/*
 * Hosts the hot-ranking panel as a FrameLayout: it inflates its layout, hands the inner container
 * to a LiveDXBaseFrame and answers that frame's setup callbacks as its ILiveDXAdapter, supplying
 * HotListAdapter, a vertical LinearLayoutManager, HotListBussiness and HotListRequest. Loading
 * starts from init with pull-to-refresh off, and the list is treated as complete after the first
 * load. While attached to a window it also listens on LiveEvent and, on "ranklist_replay", opens
 * the replay recorded in the business object's header.
 */
package com.taobao.taolive.room.ui.hotList;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.live.home.base.RecyclerArrayAdapter;
import com.taobao.live.home.business.BaseListRequest;
import com.taobao.live.home.business.BaseLiveListBusiness;
import com.taobao.live.home.dinamic.base.ILiveDXAdapter;
import com.taobao.live.home.dinamic.base.LiveDXBaseFrame;
import com.taobao.live.home.event.ILiveEventListener;
import com.taobao.live.home.event.LiveEvent;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.utils.ActionUtils;
import com.taobao.taolive.room.utils.NavUtils;
import com.taobao.taolive.room.utils.TrackUtils;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 直播劲爆榜
 */

public class HotListContronller extends FrameLayout implements ILiveDXAdapter, ILiveEventListener {

    private FrameLayout mDxLayout;
    private Context mContext;
    /**
     * Set only by the account constructor; the attribute constructors leave it null, and
     * createRequest copies it as is.
     */
    private String mAccountId;

    private HotListBussiness mHotListBussiness;
    LiveDXBaseFrame mliveDXBaseFrame;
    private ViewGroup mContainer;

    public HotListContronller(@NonNull Context context, String accountId) {
        super(context);
        mContext = context;
        // Assigned before init() so the value is in place when loading starts.
        mAccountId = accountId;
        init();
    }

    public HotListContronller(@NonNull Context context,@Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public HotListContronller(@NonNull Context context,@Nullable AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init(){
        // Guards against building the panel twice.
        if(mContainer == null) {
            // With this view as root the inflated layout is attached to it and the call returns
            // this view, so mContainer is the controller itself.
            mContainer = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.taolive_fandom_hotlist_frame, this);
            mDxLayout = mContainer.findViewById(R.id.taolive_fandom_hotlist_dx_layout);

            // Created before the frame starts loading because createBusiness returns this field
            // rather than a new instance.
            mHotListBussiness = new HotListBussiness();
            mliveDXBaseFrame  = new LiveDXBaseFrame(mContext, this);
            mliveDXBaseFrame.onCreateView(mDxLayout);
            mliveDXBaseFrame.setRefreshEnable(false);
            mliveDXBaseFrame.loadData();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lasts only while attached; it is removed before the parent detach runs.
        LiveEvent.instance().registerListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        LiveEvent.instance().unregisterListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public RecyclerArrayAdapter<IMTOPDataObject> createAdapter() {
        return new HotListAdapter(mContext);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context, RecyclerArrayAdapter<IMTOPDataObject> adapter) {
        return new LinearLayoutManager(mContext);
    }

    @Override
    public RecyclerView.ItemDecoration obtainItemDecoration() {
        return null;
    }

    @Override
    public boolean onJudgeEnd(RecyclerArrayAdapter<IMTOPDataObject> adapter) {
        // Always reports the end, so the list is treated as complete after the first load.
        return true;
    }

    @Override
    public BaseLiveListBusiness createBusiness() {
        return mHotListBussiness;
    }

    @Override
    public BaseListRequest createRequest() {
        HotListRequest request = new HotListRequest();
        request.accountId = mAccountId;
        // liveId is always empty here; accountId is the only value taken from the controller.
        request.liveId = "";
        return request;
    }

    @Override
    public int getNoMoreRes() {
        return R.layout.taolive_fandom_hotlist_nomore;
    }

    @Override
    public int getMoreRes() {
        // Zero means no load-more layout resource.
        return 0;
    }

    @Override
    public int getErrorRes() {
        // Errors reuse the no-more layout.
        return  R.layout.taolive_fandom_hotlist_nomore;
    }

    @Override
    public void onPageError() {
        // A page error hides the whole list container.
        mDxLayout.setVisibility(View.GONE);
    }


    @Override
    public void preProcessOnReload(List<IMTOPDataObject> data) {

    }

    @Override
    public void onLiveEvent(String s, Object o) {
        if("ranklist_replay".equals(s)){
            if(mHotListBussiness != null){
               JSONObject object =  mHotListBussiness.getHeaderObj();
               // Nothing happens until a response carrying a header has been parsed.
               if(object != null){
                   String liveId = object.getString("liveId");
                   if(!TextUtils.isEmpty(liveId)){
                       String url = ActionUtils.getLiveUrl(liveId);
                       if(!TextUtils.isEmpty(url)) {
                           EventBus2.getInstance().postEvent("com.taobao.taolive.room.fandom.close_item_rank", false);
                           // Adds backwardSwitch=true with '?' or '&' depending on whether the URL
                           // already has a query, the same rule the adapter uses; the rank panel
                           // is asked to close just before navigating.
                           NavUtils.nav(mContext, new StringBuilder(url).append(url.contains("?") ? "&backwardSwitch=true" : "?backwardSwitch=true").toString());
                           TrackUtils.trackBtnWithExtras("PlayBack");
                       }
                   }
               }
            }
        }
    }
}
