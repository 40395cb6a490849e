/*
 * A popup that holds a tab bar and a pager of beauty and filter pages. The constructor removes
 * background dimming and creates the filter, makeup and face-template managers that every page
 * shares. onCreateContentView inflates the layout, and onCreateView, which reads that layout, must
 * come after it. onCreateView builds the tab list in order: filter, beauty, optional face-shape
 * and makeup tabs gated by remote config and device level, then a general tab. It then binds the
 * list to the tab bar, adapter and pager, and show logs an exposure event.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.ali.alihadeviceevaluator.AliHardware;
import com.taobao.gardelix.framework.view.BasePopupWindow;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.common.ITBOpenCallBack;
import com.taobao.pelrerix_opensdk.util.OrangeUtils;
import com.taobao.pelrerix_opensdk.util.UT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeautyFilterFrame4 extends BasePopupWindow {
    private View mContentView;
    private View mDisabledMask;

    private ITBOpenCallBack mTBOpenCallback;

    private BFTabBarLayout filterTab;
    private NoGestureViewPager filterPager;
    private BeautyFilterAdapter4 filterAdapter;
    /**
     * Filled by onCreateView and passed to the adapter as the same list instance.
     */
    private List<BeautyFilterType> types = new ArrayList<>();
    private FaceTemplateManager mFaceTemplateManager;
    private FilterManager mFilterManager;
    private MakeUpManager mMakeUpManager;
    private String mToken;

    public BeautyFilterFrame4(Context context, ITBOpenCallBack tbOpenCallBack) {
        super(context, R.style.talent_daren_dialog, false);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // Zero dim leaves the content behind the popup at full brightness.
        params.dimAmount = 0;
        this.getWindow().setAttributes(params);
        this.mTBOpenCallback = tbOpenCallBack;

        // One instance of each manager, shared by every page through the adapter.
        mFilterManager = new FilterManager();
        mMakeUpManager = new MakeUpManager();
        mFaceTemplateManager = new FaceTemplateManager(getContext());
    }

    public void setToken(String _token) {
        this.mToken = _token;
    }

    public void onCreateView() {
        filterTab = (BFTabBarLayout) mContentView.findViewById(R.id.kb_beauty_tab);
        mDisabledMask = mContentView.findViewById(R.id.kb_disabled_mask);
        filterPager = (NoGestureViewPager) mContentView.findViewById(R.id.kb_beauty_page);
        filterAdapter = new BeautyFilterAdapter4(mTBOpenCallback, mFilterManager, mFaceTemplateManager, mMakeUpManager);
        BeautyFilterType normalFilter = new BeautyFilterType();
        BeautyFilterType normalBeauty = new BeautyFilterType();
        normalFilter.name = mContext.getResources().getString(R.string.taopai_edit_filter);
        normalFilter.type = "filter";
        normalBeauty.name = mContext.getResources().getString(R.string.taopai_edit_beauty);
        normalBeauty.type = "beauty";
        types.add(normalFilter);
        filterTab.setTabOne(normalFilter.name);
        types.add(normalBeauty);
        filterTab.setTabTwo(normalBeauty.name);
        // A tab is added when its switch is on and the device level is at or below the configured
        // level, e.g. level 1 against "2" passes. Integer.parseInt throws NumberFormatException on
        // a non-numeric setting.
        int deviceLevel = AliHardware.getDeviceLevel();
        if (OrangeUtils.enableFaceShape() && deviceLevel <= Integer.parseInt(OrangeUtils.getEnableFaceShapeLevel())) {
            BeautyFilterType faceShape = new BeautyFilterType();
            faceShape.name = "美型";
            faceShape.type = "face";
            types.add(faceShape);
            filterTab.setTabThree(faceShape.name);
        }

        // The makeup tab reuses the face-shape level setting as its threshold.
        if (OrangeUtils.enableMakeUp() && deviceLevel <= Integer.parseInt(OrangeUtils.getEnableFaceShapeLevel())) {
            BeautyFilterType makeup = new BeautyFilterType();
            makeup.name = "美妆";
            makeup.type = "makeup";
            types.add(makeup);
            filterTab.setTabFour(makeup.name);
        }

        BeautyFilterType normal = new BeautyFilterType();
        normal.name = "通用";
        normal.type = "normal";
        types.add(normal);
        filterTab.setTabFive(normal.name);

        filterTab.setViewPager(filterPager);
        // Types are set before setAdapter so the pager's first getCount sees the full list.
        filterAdapter.setTypes(types);
        // The offscreen limit equals the page count, so every page stays instantiated while tabs
        // are switched.
        filterPager.setOffscreenPageLimit(types.size());
        filterPager.setAdapter(filterAdapter);
    }

    @Override
    public View onCreateContentView() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.kb_beauty_filter, null);
        return mContentView;
    }

    @Override
    public void show() {
        super.show();
        // The exposure event is sent only with a callback, which supplies the page name;
        // account_id comes from Login.
        if(mTBOpenCallback != null) {
            Map<String, String> param = new HashMap<>();
            param.put("account_id", Login.getUserId());
            UT.utShow2(this.mTBOpenCallback.getPageName(), "filterBeauty_EXP", param);
        }
    }
}
