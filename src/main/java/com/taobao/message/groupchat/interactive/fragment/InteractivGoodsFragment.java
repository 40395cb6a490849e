/*
 * Builds a goods-detail view from the fragment's arguments: onCreateView copies the image, price
 * and content strings into Props, assembles a GoodsDetailComponent with them inside a
 * DynamicContainer, records an exposure event and returns the component's view. Events bubbling up
 * from the component go to the listener given through setGoodsControlListener before normal event
 * processing.
 */
package com.taobao.message.groupchat.interactive.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.chat.interactive.IGoodsControlListener;
import com.taobao.message.chat.interactive.api.GoodsDetailContract;
import com.taobao.message.chat.interactive.api.IInteractivGoodsFragment;
import com.taobao.message.chat.interactive.component.GoodsDetailComponent;
import com.taobao.message.chat.track.UTWrapper;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.launcher.TaoIdentifierProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品详情fragment
 *
 */
public class InteractivGoodsFragment extends Fragment implements IInteractivGoodsFragment {

	/**
	 * Rebuilt by initData on every onCreateView; its fields stay null when no arguments bundle was
	 * supplied.
	 */
	private GoodsDetailContract.Props props;
	/**
	 * Read when an event arrives, not when the view is built, so a listener set after onCreateView
	 * still receives later events.
	 */
	private IGoodsControlListener mGoodsControlListener;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Must run before assembleComponent, which receives props.
		initData();
		DynamicContainer dynamicContainer = new DynamicContainer(getActivity(), TaoIdentifierProvider.getIdentifier());
		GoodsDetailComponent component = new GoodsDetailComponent();
		dynamicContainer.assembleComponent(component, props);
		ViewGroup uiView = (ViewGroup)component.getUIView();
		Map<String,String> track = new HashMap<>(4);
		UTWrapper.recordExpose("Page_ChatInteract_Detail","Goods_Show",null,track);
		// The listener is called first, but the return value always comes from super.handleEvent,
		// so the listener cannot change whether the event counts as handled.
		component.setDispatchParent(new EventProcessor() {
			@Override
			public boolean handleEvent(BubbleEvent<?> event) {
				if(mGoodsControlListener!=null){
					mGoodsControlListener.handleEvent(event);
				}
				return super.handleEvent(event);
			}
		});
		return uiView;
	}


	private void initData() {
		props = new GoodsDetailContract.Props();
		Bundle bundle = getArguments();
		if(bundle!=null){
			props.goodsImage = bundle.getString("goods_image");
			props.goodsPrice = bundle.getString("goods_price");
			props.goodsContent = bundle.getString("goods_content");
		}
	}

	@Override
	public void setGoodsControlListener(IGoodsControlListener listener) {
		this.mGoodsControlListener = listener;
	}
}
