/*
 * Builds the header, turns clicks into events and applies them in onEvent, and fetches a config
 * plus two tab lists over the network. The constructor wires the views and listeners and applies
 * the default type without posting an event. It then registers with the event center and requests
 * the config, so onDestroy must be called later to unregister. Network callbacks fill each strip's
 * adapter. Selection state lives in each adapter's mPosition and in the tab data itself.
 */
package com.taobao.pelrerix_opensdk.publish4.livevideo;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.gardelix.aliliveframework.event.IEventObserver;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.android.nav.Nav;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.business.AccountTimeMoveLiveConfigInfo;
import com.taobao.pelrerix_opensdk.publish4.livevideo.data.timemoving.TimeMovingConfig;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Controls the header that switches between the by-live and by-goods views. Each view owns a
 * horizontal tab strip loaded from the server. Clicks are posted to PelreRixEventCenter and applied
 * in onEvent, not directly, so any other observer of the same events stays in sync.
 */
public class TimeMovingHeaderTypeController implements IEventObserver {
    /**
     * Type codes carried by the type event and stamped onto TabInfo.type. For the strips,
     * updateTypeView treats any value other than TYPE_GOODS as the live layout.
     */
    public static final int TYPE_LIVE = 1;
    public static final int TYPE_GOODS = 2;

    private RecyclerView mLiveTab;
    private RecyclerView mGoodsTab;

    private TabRecyclerViewAdapter mLiveAdapter;
    private TabRecyclerViewAdapter mGoodsAdapter;

    private View mRootView;
    private TextView mTvLive;
    private TextView mTvGoods;
    private TextView mTvSearch;

    private Context mContext;

    /**
     * The last parsed tab lists. Their result lists are passed to the adapters by reference, and
     * the adapters change entries in place.
     */
    private TimeMovingConfig.Tabs mLiveTabs;
    private TimeMovingConfig.Tabs mGoodsTabs;

    /**
     * initView runs before registration, so the default type is applied directly and logs no
     * tracking event.
     */
    public TimeMovingHeaderTypeController(Context context, View rootView, int defaultType) {
        mContext = context;
        initView(rootView, defaultType);
        PelreRixEventCenter.getInstance().registerObserver(this);

        initConfig();
    }

    private void initConfig() {
        AccountTimeMoveLiveConfigInfo.getInstance().getLiveConfig(new AccountTimeMoveLiveConfigInfo.ILiveConfigNetworkListener() {
            @Override
            public void onSuccess(TBResponse tbResponse, TimeMovingConfig timeMovingConfig) {
                // A null config leaves both labels as laid out, and so does onError. Otherwise
                // showItemTab decides whether the goods label appears and picks the wording of the
                // live label.
                if (timeMovingConfig != null) {
                    if (timeMovingConfig.showItemTab) {
                        mTvGoods.setVisibility(View.VISIBLE);
                        mTvLive.setText("按场次");
                    } else {
                        mTvGoods.setVisibility(View.GONE);
                        mTvLive.setText("直播场次");
                    }
                }
            }
            @Override
        public void onError(TBResponse tbResponse) {

        }
        });
    }


    private void initView(View rootView, int defaultType) {
        mRootView = rootView;
        mTvLive = (TextView) mRootView.findViewById(R.id.timemoving_by_live);
        mTvGoods = (TextView) mRootView.findViewById(R.id.timemoving_by_goods);
        mTvSearch = (TextView) mRootView.findViewById(R.id.timemoving_search_text);

        mLiveTab = (RecyclerView) mRootView.findViewById(R.id.timemoving_live_item_tab);
        mGoodsTab = (RecyclerView) mRootView.findViewById(R.id.timemoving_goods_item_tab);

        // These clicks only post the type event; the labels and strips change when onEvent
        // receives it.
        mTvLive.setOnClickListener((v) -> {
            PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.timemoving_type", TYPE_LIVE);
        });
        mTvGoods.setOnClickListener((v) -> {
            PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.timemoving_type", TYPE_GOODS);
        });
        mRootView.findViewById(R.id.timemoving_setting).setOnClickListener((v) -> {
            PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.timemoving.setting");
        });

        mGoodsTab.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mGoodsTab.setItemAnimator(new DefaultItemAnimator());
        mGoodsAdapter = new TabRecyclerViewAdapter(mContext);
        mGoodsAdapter.setType(TYPE_GOODS);
        mGoodsTab.setAdapter(mGoodsAdapter);

        mLiveTab.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mLiveTab.setItemAnimator(new DefaultItemAnimator());
        mLiveAdapter = new TabRecyclerViewAdapter(mContext);
        mLiveAdapter.setType(TYPE_LIVE);
        mLiveTab.setAdapter(mLiveAdapter);

        // Applied directly rather than posted, so the initial state triggers no event handling.
        updateTypeView(defaultType);

        mTvSearch.setOnClickListener((view) -> {
            Nav.from(mContext).toUri("https://h5.m.taobao.com/liveanchor/timemoving/itemsearch.htm");
        });

        // The tab lists are requested only after both adapters exist, because the callbacks write
        // into them.
        initItemTabData();
    }

    /**
     * Calls the same API twice, first with page "live" and then with page "item", and each result
     * goes to its own adapter. A failure leaves that strip empty.
     */
    private void initItemTabData() {
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.anchor.timemove.tab.list";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;

        Map<String, String> params = new HashMap<>();
        params.put("page", "live");
        tbRequest.paramMap = params;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                if (tbResponse != null && tbResponse.data != null) {
                    // A null result list gives that adapter zero tabs, because its getItemCount
                    // checks for null.
                    mLiveTabs = tbResponse.data.toJavaObject(TimeMovingConfig.Tabs.class);
                    mLiveAdapter.setData(mLiveTabs.result);
                    mLiveAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onError(TBResponse tbResponse) {
            }
        }, tbRequest);

        // Only the page parameter differs from the first request.
        params = new HashMap<>();
        params.put("page", "item");
        tbRequest.paramMap = params;
        networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                if (tbResponse != null && tbResponse.data != null) {
                    mGoodsTabs = tbResponse.data.toJavaObject(TimeMovingConfig.Tabs.class);
                    mGoodsAdapter.setData(mGoodsTabs.result);
                    mGoodsAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onError(TBResponse tbResponse) {

            }
        }, tbRequest);
    }

    /**
     * Must be called when the header is torn down, because the constructor registered this object
     * with the singleton event center.
     */
    public void onDestroy() {
        PelreRixEventCenter.getInstance().unregisterObserver(this);
    }

    /**
     * For example, type 2 selects and colors the goods label and shows search and the goods strip
     * while hiding the live strip. Type 1 selects the live label, shows the live strip and hides
     * search. Any other value selects neither label but still shows the live strip.
     */
    private void updateTypeView(int type) {
        mTvLive.setSelected((TYPE_LIVE == type));
        mTvLive.setTextColor((TYPE_LIVE != type) ? 0xff110000 : 0xffff0040);
        mTvGoods.setTextColor((TYPE_GOODS != type) ? 0xff110000 : 0xffff0040);
        mTvGoods.setSelected((TYPE_GOODS == type));

        mTvSearch.setVisibility((TYPE_GOODS == type) ? View.VISIBLE : View.GONE);


        mGoodsTab.setVisibility((TYPE_GOODS == type) ? View.VISIBLE : View.GONE);
        mLiveTab.setVisibility((TYPE_GOODS != type) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onEvent(String eventName, Object object) {
        if ("com.taobao.taolive.timemoving_type".equals(eventName)) {
            // The payload must be an Integer or the cast throws. Any type other than TYPE_LIVE is
            // logged as a commodity click.
            updateTypeView((int) object);
            String controlName = (TYPE_LIVE == ((int) object)) ? "live_click": "commodity_click";
            UT.utCustom("explain_manage", 2101, controlName, "", "", null);
        } else if ("com.taobao.taolive.timemoving_item_tab_type".equals(eventName)) {
            // Routes the selected tab to the adapter named by its type. When the click came from
            // this controller's own adapter, mPosition is already set, so this mostly repeats the
            // redraw.
            TimeMovingConfig.TabInfo info = (TimeMovingConfig.TabInfo) object;
            if (info.type == TYPE_GOODS) {
                mGoodsAdapter.mPosition = info.position;
                mGoodsAdapter.notifyDataSetChanged();
            } else if (info.type == TYPE_LIVE) {
                mLiveAdapter.mPosition = info.position;
                mLiveAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[] {
                "com.taobao.taolive.timemoving_type",
                "com.taobao.taolive.timemoving_item_tab_type"
        };
    }

    /**
     * Each strip's adapter knows its type, so a clicked tab can be stamped with it before it is
     * posted.
     */
    private class TabRecyclerViewAdapter extends RecyclerView.Adapter<TabRecyclerViewAdapter.ViewHolder> {

        private List<TimeMovingConfig.TabInfo> mTabList;
        /**
         * Index of the selected tab. It starts at 0, so the first tab is selected before any
         * click.
         */
        private int mPosition = 0;
        private int mType;
        private final LayoutInflater mLayoutInflater;

        public TabRecyclerViewAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(mLayoutInflater.inflate(R.layout.tb_anchor_timemoving_tab_item, parent, false));
        }

        public void setData(List<TimeMovingConfig.TabInfo> list){
            mTabList = list;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // No null check is needed here, because binding happens only when getItemCount is
            // positive, which requires a list.
            holder.tvTitle.setText(mTabList.get(position).tabTitle);
            // Binding the selected tab clears its tabRemind in the shared data. Its hot badge
            // therefore disappears and stays gone even after another tab is picked.
            if (position == mPosition) {
                mTabList.get(position).tabRemind = false;
            }

            if (mTabList.get(position).tabRemind) {
                holder.imgHot.setVisibility(View.VISIBLE);
            } else {
                holder.imgHot.setVisibility(View.GONE);
            }

            // The click uses the position captured at bind time. Stamping type and position onto
            // the tab lets onEvent route the selection to the right adapter.
            holder.tvTitle.setOnClickListener((view) -> {
                // Gives instant feedback before the full redraw that notifyDataSetChanged
                // triggers.
                holder.tvTitle.setTextColor(0xffff0040);
                holder.tvTitle.setSelected(true);
                mPosition = position;
                mTabList.get(position).type = mType;
                mTabList.get(position).position = position;
                PelreRixEventCenter.getInstance().postEvent("com.taobao.taolive.timemoving_item_tab_type", mTabList.get(position));
                notifyDataSetChanged();
            });

            // Color and selected state are set on every bind, because holders are recycled between
            // tabs.
            holder.tvTitle.setTextColor((position == mPosition) ? 0xffff0040 : 0xff110000);
            holder.tvTitle.setSelected((position == mPosition) ? true : false);
        }

        @Override
        public int getItemCount() {
            return mTabList == null ? 0 : mTabList.size();
        }

        public void setType(int type) {
            this.mType = type;
        }
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvTitle;
            View imgHot;
            ViewHolder(View v) {
                super(v);
                tvTitle = (TextView) itemView.findViewById(R.id.timemoving_tab);
                imgHot = itemView.findViewById(R.id.timemoving_tab_hot);
            }
        }
    }

}
