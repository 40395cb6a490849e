/*
 * Hosts the search page in a dynamic container. onCreateView builds a DynamicContainer for this
 * fragment, renders the single root layer "layer.message.search.weex" and returns the container's
 * view. When that layer loads, it gets a FragmentSwitchEventProcessor as dispatch parent, which
 * turns a back click into a pop of the activity's back stack. dispatchPageWillAppearEvent relies
 * on mContainer having been created in onCreateView.
 */
package com.taobao.message.x.search.component;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.chat.page.base.ParseUtil;
import com.taobao.message.container.common.component.ComponentInfo;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.custom.protocol.INeedDynamicContainer;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.dynamic.container.CustomPresenterAdapter;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.x.search.page.SearchContainerActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends Fragment implements INeedDynamicContainer {

	private static final String TAG = "SearchFragment";
	private DynamicContainer mContainer;
	private FragmentActivity mActivity;

	private ViewGroup mRootView;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mRootView = container;
		final String identifier = ParseUtil.getIdentifier(getArguments(), null);
		if (getActivity() != null) {
			mActivity = getActivity();
			mContainer = new DynamicContainer(SearchFragment.this, identifier);
			// Only a root named "layer.message.search.weex" gets the back-stack processor; other
			// roots are left untouched.
			mContainer.addCustomPresenter(new CustomPresenterAdapter() {
				@Override
				public void onRootComponentLoaded(String name, IComponentized component) {
					if (name.equals("layer.message.search.weex")) {
						component.setDispatchParent(new FragmentSwitchEventProcessor());
					}
				}
			});
			List<ComponentInfo> componentInfos = new ArrayList<>();
			ComponentInfo root = new ComponentInfo();
			// The requested root name equals the one checked in onRootComponentLoaded above; that
			// match is what attaches the back handling.
			root.bizId = "defaultCommon";
			root.name = "layer.message.search.weex";
			componentInfos.add(root);
			mContainer.render(componentInfos);
		} else {
			MessageLog.e(TAG, "Fragment not attached to an activity.");
		}
		// A clickable root consumes touch events, so taps on its empty areas are not passed on to
		// views behind it.
		mContainer.getView().setClickable(true);
		return mContainer.getView();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
	}

	@Override
	public OpenContext getDynamicContainer() {
		return mContainer;
	}

	@Override
    public void onResume() {
        super.onResume();
    }

	public void dispatchPageWillAppearEvent() {
		NotifyEvent notifyEvent = new NotifyEvent<>(ContractSearchBar.Event.ON_SEARCH_PAGE_WILL_APPEAR, "pageWillAppear");
		mContainer.getLayerManager().notifyLayers(notifyEvent);
	}

	private class FragmentSwitchEventProcessor extends EventProcessor {
		@Override
		public boolean dispatch(BubbleEvent<?> event) {
			// The event is handled only when it is a back click and the back stack holds at least
			// one entry. For example, with one entry, it pops to the previous fragment and returns
			// true.
			if (ContractSearchBar.Event.ON_SEARCH_BACK_CLICK.equals(event.name)
					&& mActivity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
				mActivity.getSupportFragmentManager().popBackStack();
				// After the pop, a SearchContainerActivity host is asked to dispatch its
				// page-will-appear event.
				if (mActivity instanceof SearchContainerActivity) {
					((SearchContainerActivity) mActivity).dispatchPageWillAppearEvent();
				}
				return true;
			}
			// Every other event, and a back click with an empty back stack, returns false and is
			// not handled here.
			return false;
		}
	}
}
