/*
 * Builds a full-screen search page out of a search bar stacked above a Weex view, both obtained
 * asynchronously through injection during componentWillMount. Child props are built from string
 * parameters in the runtime Bundle. Search bar events arriving in handleEvent are translated into
 * Weex events. Container notifications arriving in onReceive either update the bar or are
 * forwarded to Weex. The last typed text is remembered, so it can be resent once the Weex page
 * reports a successful render.
 */
package com.taobao.message.x.search.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.taobao.message.container.annotation.annotaion.Component;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.annotation.model.InjectResult;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.layer.BaseLayer;
import com.taobao.message.container.ui.component.weex.WeexComponent;
import com.taobao.message.container.ui.component.weex.WeexContract;
import com.taobao.message.container.ui.component.weex.WeexVO;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Map;

@ExportComponent(name = WeexSearchLayer.NAME, register = true, preload = true)
public class WeexSearchLayer extends BaseLayer {
    public final static String NAME = "layer.message.search.weex";
    /**
     * Assigned by the generated binder before initComponents runs; null until injection succeeds.
     */
    @Component(assemble = true)
    public ComponentSearchBar mSearchBarComponent;
    @Component(assemble = true)
    public WeexComponent mWeexComponent;
    private LinearLayout mRootView;
    /**
     * Most recent search bar text, kept so it can be replayed to Weex after renderSuccess.
     */
    private CharSequence mLastInput;
    /**
     * Holds the injection subscription started in componentWillMount.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Bundle keys below are the same ones WeexSearchModule.openNewSearchPage writes when it opens
     * a new search page.
     */
    public static final String KEY_URL = "url";
    public static final String KEY_HINT_TEXT = "hintText";
    public static final String KEY_SEARCH_SCOPE_PLACEHOLDER = "searchScopePlaceholder";
    public static final String KEY_DATA = "dataParams";
    public static final String KEY_KEYWORD = "keyword";
    public static final String KEY_DISABLE_INPUT = "disableInput";
    public static final String KEY_ALLOW_BACK = "allowBack";

    public static final String KEY_AUTO_FOCUS = "autoFocus";

    @Override
    public void componentWillMount(Object obj) {
        super.componentWillMount(obj);
        // The root intercepts every touch passing through it and hides the soft keyboard on
        // ACTION_UP. It still calls super, so the search bar and Weex children receive the event
        // unchanged.
        mRootView = new LinearLayout(getRuntimeContext().getContext()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    hideKeyboard(getRuntimeContext().getContext());
                }
                return super.dispatchTouchEvent(ev);
            }
        };
        mRootView.setOrientation(LinearLayout.VERTICAL);
        mRootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRootView.setBackgroundColor(Color.rgb(244, 244, 244));
        // Children are added only after injection emits. If injection fails, the error is just
        // logged and the root stays an empty grey view.
        mDisposables.add(InjectHelper.inject(this, getRuntimeContext())
                .subscribe((InjectResult result) -> {
                    Context context = getRuntimeContext().getContext();
                    initComponents(context);
                }, (Throwable throwable) -> {
                    MessageLog.e("AbsComponent", throwable.toString());
                }));

    }

    private void initComponents(Context context) {
        // Add order sets the vertical order. The bar takes its natural height on top, and the Weex
        // view fills the remaining space below it.
        mRootView.addView(mSearchBarComponent.getUIView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRootView.addView(mWeexComponent.getUIView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected Object getChildProps(String key, Object parentProps) {
        Bundle params = getRuntimeContext().getParam();
        if ("component.key.base.weex".equals(key)) {
            WeexContract.WeexProps weexProps = new WeexContract.WeexProps();
            WeexVO weexVO = new WeexVO();
            // An explicit url parameter always wins; only when it is absent does Env.getType()
            // choose between the two default pages.
            if (Env.getType() == 0) {
                weexVO.wxUrl = params.getString(KEY_URL, "https://market.m.taobao.com/app/messageplatform/mpsearchcontainer/pages/primaryPageSearch?wh_weex=true");
            } else {
                weexVO.wxUrl = params.getString(KEY_URL, "https://market.wapa.taobao.com/app/messageplatform/mpsearchcontainer/pages/primaryPageSearch?wh_ttid=true");
            }
            // Null when dataParams was not passed.
            weexVO.data = params.getString(KEY_DATA);
            weexProps.setWeexVO(weexVO);
            return weexProps;
        }
        if ("component.message.search.bar".equals(key)) {
            ContractSearchBar.Props searchBarProps = new ContractSearchBar.Props();
            searchBarProps.keyword = params.getString(KEY_KEYWORD);
            searchBarProps.searchScopePlaceholder = params.getString(KEY_SEARCH_SCOPE_PLACEHOLDER);
            searchBarProps.hintText = params.getString(KEY_HINT_TEXT);
            // Each flag is true only for the exact string "1"; a missing key, "0" or e.g. "true"
            // all yield false.
            searchBarProps.allowBack = TextUtils.equals(params.getString(KEY_ALLOW_BACK), "1") ? true : false;
            searchBarProps.autoFocus = TextUtils.equals(params.getString(KEY_AUTO_FOCUS), "1") ? true : false;
            searchBarProps.disableInput = TextUtils.equals(params.getString(KEY_DISABLE_INPUT), "1") ? true : false;
            return searchBarProps;
        }
        return null;
    }

    @Nullable
    @Override
    public View getUIView() {
        return mRootView;
    }

    @Override
    public void onReceive(NotifyEvent event) {
        if ("event.message.search.bar.change.hint".equals(event.name)) {
            String keyword = (String) event.object;
            if (!TextUtils.isEmpty(keyword)) {
                mSearchBarComponent.changeKeyWord(keyword, true);
            }
        } else if ("event.message.search.pageWillAppear".equals(event.name)) {
            NotifyEvent notifyEvent = new NotifyEvent<String>("pageWillAppear");
            mWeexComponent.fireEvent(notifyEvent);
        }
        super.onReceive(event);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public boolean handleEvent(BubbleEvent event) {
        if ("event.message.search.bar.cancel.click".equals(event.name)) {
            // Cancel and back behave identically: both close the hosting activity.
            getRuntimeContext().getContext().finish();
            return true;
        }
        if ("event.message.search.bar.back.click".equals(event.name)) {
            getRuntimeContext().getContext().finish();
            return true;
        }
        if ("event.message.search.bar.textChanged".equals(event.name)) {
            // Stored before forwarding so a later renderSuccess can resend the same text.
            mLastInput = (CharSequence) event.object;
            NotifyEvent notifyEvent = new NotifyEvent<String>("SearchTextChange");
            // The Weex page receives the text under "searchText", e.g. typing "shoe" yields data
            // {"searchText":"shoe"}.
            Map<String, String> map = new HashMap<String, String>(1);
            map.put("searchText",mLastInput.toString());
            notifyEvent.data = map;
            mWeexComponent.fireEvent(notifyEvent);
            return true;
        }
        if ("event.message.search.bar.click".equals(event.name)) {
            NotifyEvent notifyEvent = new NotifyEvent<String>("SearchAreaClick");
            mWeexComponent.fireEvent(notifyEvent);
            return true;
        }
        if ("event.base.weex.renderSuccess".equals(event.name)) {
            // Replays text typed before the Weex page finished rendering; null or empty input
            // sends nothing.
            if (!TextUtils.isEmpty(mLastInput)) {
                NotifyEvent notifyEvent = new NotifyEvent<String>("SearchTextChange");
                Map<String, String> map = new HashMap<String, String>(1);
                map.put("searchText",mLastInput.toString());
                notifyEvent.data = map;
                mWeexComponent.fireEvent(notifyEvent);
            }
        }
        return false;
    }

    /**
     * Works only for an Activity context, using its decor view's window token. Any exception is
     * swallowed and false is returned, as for non-Activity contexts.
     */
    private boolean hideKeyboard(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            try{
                View decorView = activity.getWindow().getDecorView();
                if (decorView != null) {
                    return ((InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(
                                    decorView.getWindowToken(), 0);
                }
            }catch (Exception e){

            }
        }
        return false;
    }

    @Override
    public boolean fullScreen() {
        return true;
    }

    @Override
    public @NonNull
    String getName() {
        return WeexSearchLayer.NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
