/*
 * Builds a tabbed screen of official-account feeds. On mount it parses the runtime biz data JSON
 * into tab items (show name, tag) and may mount a nested-scroll header component. It then injects
 * the tab header and links it to a ViewPager whose adapter creates one feed layer per tab tag. Tab
 * clicks bubble up as events that move the pager, and page changes call back into the header to
 * select the matching tab, keeping the two in sync. All Rx subscriptions share one
 * CompositeDisposable that is disposed on unmount.
 */
package com.taobao.message.official;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Component;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.annotation.model.InjectResult;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.layer.BaseLayer;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.official.api.OfficialContract;
import com.taobao.message.official.component.OfficialTabHeaderComponent;
import com.taobao.message.uikit.widget.overscroll.OverScrollBounceConfig;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@ExportComponent(name = OfficialMultiChatLayer.NAME, preload = true)
public class OfficialMultiChatLayer extends BaseLayer {
    public static final String NAME = "layer.key.mpm.muti.chat";
    private Activity mContext;
    @Component
    public OfficialTabHeaderComponent mHeadComponent;
    private ViewGroup mRootView;
    private ViewGroup mTabContainer;
    private ViewPager mViewPager;
    private MultiChatPageAdapter mPageAdapter;
    private OfficialContract.Props mProps;
    @Nullable
    private JSONObject bizData;
    /**
     * Shared with the page adapter, so disposing it here also cancels the adapter's feed lookups.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    /**
     * Read once per instance; with the default "1", nested scrolling is on unless config sets
     * another value.
     */
    private final boolean nestedScrollEnable = TextUtils.equals("1", ConfigCenterManager.getBusinessConfig("multiTabLayerNestedScrollEnable", "1"));

    @Nullable
    private IComponentized nestedScrollHeader;

    @Nullable
    private String nestedHeaderComponentName;

    @Override
    public boolean fullScreen() {
        return false;
    }

    @Override
    protected Object getChildProps(String key, Object pageProps) {
        // Children receive the page props unchanged.
        return pageProps;
    }

    @Override
    public void componentWillMount(Object pageProps) {
        super.componentWillMount(pageProps);
        this.mContext = getRuntimeContext().getContext();

        if(nestedScrollEnable){
            this.mRootView = (ViewGroup) LayoutInflater.from(getRuntimeContext().getContext()).inflate(R.layout.official_nested_multichat_layout, null);
        }else{
            this.mRootView = (ViewGroup) LayoutInflater.from(getRuntimeContext().getContext()).inflate(R.layout.official_multichat_layout, null);
        }

        // Order matters. initData fills mProps and nestedHeaderComponentName, which the later
        // steps read. initNestedHeader must run before initViewPager, because the adapter gets a
        // bounce config only if a nested header was created.
        initData();
        initNestedHeader();
        initTab();
        initViewPager();
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // Cancels the pending header injection and any feed-component lookups still subscribed.
        mDisposable.dispose();
    }

    @Override
    public boolean handleEvent(BubbleEvent event) {
        if("component.official.tab.click".equals(event.name)) {
            if(mViewPager != null) {
                // The event payload is the tab index as an Integer. Before the pager exists, the
                // event falls through to the base handler.
                mViewPager.setCurrentItem(((Integer) event.object).intValue());
                return true;
            }
        }
        return super.handleEvent(event);
    }

    private void initData(){
        try{
            // Malformed biz data is rethrown in debug builds. In release it is ignored and an
            // empty object is used, which yields the single default tab.
            bizData = JSON.parseObject(getRuntimeContext().getBizData());
        }catch (Exception e){
            if(Env.isDebug()){
                throw e;
            }
        }
        if(bizData == null){
            bizData = new JSONObject();
        }
        mProps = parseJsonArray();

        // For {"nestedHeader":{"componentName":"x"}} the name is "x"; without that key it stays
        // null and initNestedHeader creates nothing.
        nestedHeaderComponentName = bizData.getJSONObject("nestedHeader") != null ? bizData.getJSONObject("nestedHeader").getString("componentName") : null;

    }



    // Creates the optional header component shown above the tabs when nested scrolling is enabled
    private void initNestedHeader(){
        if(!nestedScrollEnable){
            return;
        }
        if(TextUtils.isEmpty(nestedHeaderComponentName)){
            return;
        }else{
            nestedScrollHeader = getRuntimeContext().createComponent(nestedHeaderComponentName);
        }
        // createComponent may return null, in which case no header is assembled and no bounce
        // config is used later.
        if(nestedScrollHeader == null){
            return;
        }
        assembleComponent(nestedScrollHeader);
        View view = nestedScrollHeader.getUIView();
        // The banner slot is looked up by id and may be missing. In that case the header is
        // assembled but its view is not attached.
        if(view != null && mRootView != null && mRootView.findViewById(R.id.flBanner) != null){
            ((ViewGroup)mRootView.findViewById(R.id.flBanner)).addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private void initTab() {
        mTabContainer = (ViewGroup) mRootView.findViewById(R.id.official_tab_container);
        // Injection goes through the generated binder, and mHeadComponent is set only when its
        // result arrives. So the header is assembled with the tab props inside the callback, and
        // errors are only logged.
        mDisposable.add(InjectHelper.inject(this, getRuntimeContext())
                .subscribe(new Consumer<InjectResult>() {
                    @Override
                    public void accept(InjectResult injectResult) throws Exception {
                        assembleComponent(mHeadComponent, mProps);
                        View view = mHeadComponent.getUIView();
                        if (view != null) {
                            mTabContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            view.setBackgroundResource(R.drawable.msg_game_notice_tab_bg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MessageLog.e("AbsComponent", throwable.toString());
                    }
                }));
        // With one tab or none parsed (the default tab counts as one), the header strip is hidden.
        if (mProps.items.size() <= 1) {
            mTabContainer.setVisibility(View.GONE);
        }
    }

    private void initViewPager() {
        mViewPager = (ViewPager) mRootView.findViewById(R.id.official_view_pager);

        // Feeds get a bounce config only when a nested header exists; otherwise they receive null.
        OverScrollBounceConfig overScrollBounceConfig = nestedScrollHeader == null ? null : new OverScrollBounceConfig(100f, 1f, -2f);
        mPageAdapter = new MultiChatPageAdapter(this, mProps, mDisposable, overScrollBounceConfig);
        mViewPager.setAdapter(mPageAdapter);
        // Keeps one page on each side of the current page alive.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moves the header's selection to the page that was swiped to.
                mHeadComponent.setSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs the adapter for page 0 with a null container, so the first tab's feed component is
        // looked up and assembled before the pager lays out, without adding any view.
        mPageAdapter.instantiateItem(null, 0);
    }

    /**
     * Maps each tabHeader entry to a Pair with first = showName and second = tag. If the key is
     * missing, getJSONArray yields null and size() throws, which is handled like any other parse
     * error.
     */
    private OfficialContract.Props parseJsonArray() {
        OfficialContract.Props props = new OfficialContract.Props();
        props.items = new ArrayList<>();
        try {
            JSONArray tcHeader;
            if (bizData == null) {
                tcHeader  = new JSONArray();
            }else {
                tcHeader =  bizData.getJSONArray("tabHeader");
            }
            int s = tcHeader.size();
            for(int i = 0;i < s; i++) {
                JSONObject jsonObject = tcHeader.getJSONObject(i);
                Pair<String, String> pair = new Pair<String, String>(jsonObject.getString("showName"),jsonObject.getString("tag"));
                props.items.add(pair);
            }
        }catch (Exception e){
            if(Env.isDebug()){
                throw e;
            }
        }
        // Guarantees at least one tab with an empty tag, so the pager always has a page and the
        // adapter a key.
        if(props.items.isEmpty()) {
            Pair<String, String> pair = new Pair<String, String>("全部", "" );
            props.items.add(pair);
        }
        return props;
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @Nullable
    @Override
    public View getUIView() {
        return mRootView;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    /**
     * Pager adapter that gets a feed layer from the runtime context for each tab, keyed by the tab
     * tag. It caches components by tag so that returning to a page reuses the same component, and
     * adds its lookups to the layer's disposable.
     */
    public static class MultiChatPageAdapter extends PagerAdapter {
        private AbsComponentGroup mComponentGroup;
        private OfficialContract.Props mProps;
        private Map<String, IComponentized> mMap;
        private CompositeDisposable mDisposable;
        @Nullable
        private OverScrollBounceConfig overScrollBounceConfig;

        public MultiChatPageAdapter(AbsComponentGroup componentGroup, OfficialContract.Props props, CompositeDisposable disposable){
            this(componentGroup, props, disposable, null);
        }

        public MultiChatPageAdapter(AbsComponentGroup componentGroup, OfficialContract.Props props, CompositeDisposable disposable, @Nullable OverScrollBounceConfig overScrollBounceConfig){
            this.mMap = new HashMap<>();
            this.mComponentGroup = componentGroup;
            this.mProps = props;
            this.mDisposable = disposable;
            this.overScrollBounceConfig = overScrollBounceConfig;
        }

        @Override
        public int getCount() {
            return mProps.items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // A page is identified by its own view, which is what instantiateItem returns.
            return view == o;
        }

        // Feed components are created once per tab tag and cached in mMap
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View pageView = null;
            if (position <= mProps.items.size()) {
                final Pair<String, String> prop = mProps.items.get(position);
                IComponentized component = mMap.get(prop.second);
                if (component == null) {
                    mDisposable.add(mComponentGroup.getRuntimeContext().getComponent("layer.message.official.feed", prop.second)
                            .ofType(OfficialFeedLayer.class)
                            .subscribe(new Consumer<IComponentized>() {
                                @Override
                                public void accept(IComponentized mComponent) throws Exception {
                                    mMap.put(prop.second, mComponent);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    MessageLog.e("AbsComponent", throwable.toString());
                                }
                            }));
                    component = mMap.get(prop.second);
                    // The tag selects which feed the child loads. The gap is fixed at 0, and the
                    // bounce config is null when there is no nested header.
                    OfficialContract.ChildProps childProp = new OfficialContract.ChildProps();
                    childProp.tag = prop.second;
                    childProp.itemGap = 0;
                    childProp.overScrollBounceConfig = overScrollBounceConfig;
                    mComponentGroup.assembleComponent(component, childProp);
                }
                pageView = component.getUIView();
                // A null container, as in the layer's first call, assembles the page without
                // attaching its view.
                if (container != null) {
                    container.addView(pageView);
                }
            }
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is detached; the component stays cached in mMap, so re-creating the
            // page reuses it.
            container.removeView((View) object);
        }
    }
}
