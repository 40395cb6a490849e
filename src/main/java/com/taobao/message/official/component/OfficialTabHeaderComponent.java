/*
 * Provides the tab header of the official messages page. On mount it inflates the header layout,
 * adds one tab per props item using the pair's first value as the label, and selects the first
 * tab. Tab clicks are bubbled up as events carrying the position. setSelected moves the selection
 * from outside and logs a click tagged with the pair's second value. Children receive the same
 * props object.
 */
package com.taobao.message.official.component;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.chat.track.TraceUtils;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.official.R;
import com.taobao.message.official.api.OfficialContract;
import com.taobao.message.official.ui.OfficialTabBar;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.HashMap;
import java.util.Map;

@ExportComponent(name = OfficialTabHeaderComponent.NAME, preload = true, register = true)
public class OfficialTabHeaderComponent extends AbsComponentGroup<OfficialContract.Props> {
    public static final String NAME = "component.key.base.tabHeader";
    public static final String NOTIFY_EVENT_TAB_CLICK = "component.official.tab.click";
    private Activity mContext;
    private ViewGroup mRootView;
    private OfficialTabBar mTabBar;
    @Override
    public void componentWillMount(OfficialContract.Props props) {
        super.componentWillMount(props);
        mContext = getRuntimeContext().getContext();
        mRootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.official_multichat_tab, null);
        mTabBar = (OfficialTabBar) mRootView.findViewById(R.id.official_tab_layout);
        mTabBar.setOnTabClickListener(new OfficialTabBar.OnTabClickListener() {
            @Override
            public boolean onTabClick(View v, int position) {
                // The position is the event payload, the same index that setSelected and the props
                // list use.
                dispatch(new BubbleEvent<>(NOTIFY_EVENT_TAB_CLICK, position));
                return false;
            }
        });

        if (props.items != null) {
            for (Pair<String, String> item : props.items) {
                mTabBar.addTab(item.first);
            }
            // Index 0 is selected only when items is non-null; an empty list still makes the call
            // with no tabs added.
            mTabBar.setCurrentTab(0);
        }
    }

    public void setSelected(int index) {
        if (mTabBar != null) {
            mTabBar.setCurrentTab(index);
            reportClick(index);
        }
    }

    private void reportClick(int index) {
        String pageName = getRuntimeContext().getParam().getString("mpm_page_name");
        Map<String, String> kv = new HashMap<>();
        // The index must be valid for props.items: setSelected(2) with two items throws here,
        // after the tab bar has already been asked to select that tab.
        kv.put("messageTag", mProps.items.get(index).second);
        TBS.Adv.ctrlClicked(pageName, CT.Button,
                "select_Click", TraceUtils.toArgs(kv));
    }

    @Nullable
    @Override
    public View getUIView() {
        return mRootView;
    }

    @Override
    protected Object getChildProps(String s, OfficialContract.Props props) {
        // Ignores the child name and hands every child the whole Props.
        return props;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
